/*
 * An immutable set of per-request choices that ImageLoader, LoadTask and DisplayTask read: which
 * placeholder resources to show, whether to use the memory and disk caches, whether to follow the
 * EXIF orientation, and the bitmap config to decode with. Every field is copied from a
 * DisplayOptionsBuilder at construction.
 */
package com.leo.imageloader;

import android.graphics.Bitmap;

/** How ImageLoader shows one kind of image; made by DisplayOptionsBuilder. */
public final class DisplayOptions
{
  /** Drawable resources shown while loading, for an empty uri and on failure; 0 for none. */
  final int imageOnLoading;
  final int imageForEmptyUri;
  final int imageOnFail;
  final boolean resetViewBeforeLoading;
  final boolean cacheInMemory;
  final boolean cacheOnDisc;
  final boolean considerExif;
  final Bitmap.Config bitmapConfig;

  /**
   * The constructor is package-private, so DisplayOptionsBuilder.build is how one is made.
   */
  DisplayOptions(DisplayOptionsBuilder builder)
  {
    this.imageOnLoading = builder.imageOnLoading;
    this.imageForEmptyUri = builder.imageForEmptyUri;
    this.imageOnFail = builder.imageOnFail;
    this.resetViewBeforeLoading = builder.resetViewBeforeLoading;
    this.cacheInMemory = builder.cacheInMemory;
    this.cacheOnDisc = builder.cacheOnDisc;
    this.considerExif = builder.considerExif;
    this.bitmapConfig = builder.bitmapConfig;
  }
}
