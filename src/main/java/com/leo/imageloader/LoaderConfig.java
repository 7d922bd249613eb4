/*
 * An immutable bundle read by ImageLoader and LoadTask: the application context, the pool's size
 * and thread priority, the shared memory and disk caches, and the fallback decode size. The
 * constructor is package-private, so LoaderConfigBuilder.build makes it.
 */
package com.leo.imageloader;

import android.content.Context;

import com.leo.imageloader.cache.DiskCache;
import com.leo.imageloader.cache.ImageSize;
import com.leo.imageloader.cache.MemoryCache;

/** ImageLoader's setup; made by LoaderConfigBuilder. */
public final class LoaderConfig
{
  final Context context;
  final int threadPoolSize;
  final int threadPriority;
  /**
   * One instance is shared by every load; LoadTask writes decoded bitmaps into it from the loader
   * threads.
   */
  final MemoryCache memoryCache;
  final DiskCache diskCache;
  /** The size an image is decoded for when its view's size is not known yet: the screen's. */
  final ImageSize maxImageSize;

  LoaderConfig(Context context, int threadPoolSize, int threadPriority, MemoryCache memoryCache, DiskCache diskCache, ImageSize maxImageSize)
  {
    this.context = context;
    this.threadPoolSize = threadPoolSize;
    this.threadPriority = threadPriority;
    this.memoryCache = memoryCache;
    this.diskCache = diskCache;
    this.maxImageSize = maxImageSize;
  }
}
