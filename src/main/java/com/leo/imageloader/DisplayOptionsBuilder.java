/*
 * A fluent builder for DisplayOptions in which each setter stores one value and returns this, and
 * build copies the current values into a new DisplayOptions. The defaults are no placeholder
 * images, no view reset, no caching in memory or on disk, no EXIF handling and ARGB_8888 decoding.
 * The builder can be reused, and each later build reflects the changes made since.
 */
package com.leo.imageloader;

import android.graphics.Bitmap;

public final class DisplayOptionsBuilder
{
  int imageOnLoading = 0;
  int imageForEmptyUri = 0;
  int imageOnFail = 0;
  boolean resetViewBeforeLoading = false;
  /**
   * Off by default, so displayImage neither reads nor fills the memory cache unless this is set.
   */
  boolean cacheInMemory = false;
  /**
   * Off by default, so LoadTask deletes a freshly downloaded file after decoding it; a file
   * already in the disk cache is kept either way.
   */
  boolean cacheOnDisc = false;
  boolean considerExif = false;
  Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

  /** The drawable shown while the image loads; 0 for none. */
  public DisplayOptionsBuilder showImageOnLoading(int resId)
  {
    this.imageOnLoading = resId;
    return this;
  }

  /** The drawable shown for an empty uri; 0 for none. */
  public DisplayOptionsBuilder showImageForEmptyUri(int resId)
  {
    this.imageForEmptyUri = resId;
    return this;
  }

  /** The drawable shown when the image can't be loaded; 0 for none. */
  public DisplayOptionsBuilder showImageOnFail(int resId)
  {
    this.imageOnFail = resId;
    return this;
  }

  /** Whether the view is emptied while the image loads (when there is no loading image). */
  public DisplayOptionsBuilder resetViewBeforeLoading(boolean reset)
  {
    this.resetViewBeforeLoading = reset;
    return this;
  }

  /**
   * When true, displayImage shows a cached bitmap at once, and LoadTask stores each decoded bitmap
   * under its key of uri plus target size.
   */
  public DisplayOptionsBuilder cacheInMemory(boolean cache)
  {
    this.cacheInMemory = cache;
    return this;
  }

  /** Whether a downloaded image stays in the disk cache. */
  public DisplayOptionsBuilder cacheOnDisc(boolean cache)
  {
    this.cacheOnDisc = cache;
    return this;
  }

  /** Whether a JPEG is turned upright as its EXIF orientation tells. */
  public DisplayOptionsBuilder considerExif(boolean consider)
  {
    this.considerExif = consider;
    return this;
  }

  /**
   * Passed to BitmapFactory as inPreferredConfig; for example, RGB_565 uses 2 bytes per pixel
   * where ARGB_8888 uses 4.
   */
  public DisplayOptionsBuilder bitmapConfig(Bitmap.Config config)
  {
    this.bitmapConfig = config;
    return this;
  }

  public DisplayOptions build()
  {
    return new DisplayOptions(this);
  }
}
