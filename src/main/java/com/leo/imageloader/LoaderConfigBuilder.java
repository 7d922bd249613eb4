/*
 * Collects the loader's settings and turns them into a LoaderConfig. build sizes the memory cache
 * as a percentage of the heap, places the disk cache under the app's cache directory and takes the
 * fallback size from the screen. Every value starts at 0; useDefaults replaces values that are 0
 * or less, and build uses whatever is there, so calling useDefaults before build fills the gaps.
 */
package com.leo.imageloader;

import android.content.Context;
import android.util.DisplayMetrics;

import com.leo.imageloader.cache.DiskCache;
import com.leo.imageloader.cache.ImageSize;
import com.leo.imageloader.cache.MemoryCache;

import java.io.File;

public final class LoaderConfigBuilder
{
  private static final int DEFAULT_THREAD_POOL_SIZE = 3;
  /**
   * Thread.NORM_PRIORITY - 2 is 3, below the usual 5, so loading yields to the UI thread.
   */
  private static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 2;
  private static final int DEFAULT_MEMORY_CACHE_SIZE_PERCENTAGE = 12;
  /**
   * 50 MiB in bytes: 50 * 1024 * 1024 = 52428800.
   */
  private static final int DEFAULT_DISK_CACHE_SIZE = 50 * 1024 * 1024;
  /** The disk cache's directory under the app's cache dir. */
  private static final String DISK_CACHE_DIR = "images";

  private final Context context;
  private int threadPoolSize = 0;
  private int threadPriority = 0;
  private int memoryCacheSizePercentage = 0;
  private int diskCacheSize = 0;

  public LoaderConfigBuilder(Context context)
  {
    // Only the application context is kept, so the config holds no Activity.
    this.context = context.getApplicationContext();
  }

  /** How many images load at once. */
  public LoaderConfigBuilder threadPoolSize(int size)
  {
    this.threadPoolSize = size;
    return this;
  }

  /** The priority of the loading threads (Thread.MIN_PRIORITY to Thread.MAX_PRIORITY). */
  public LoaderConfigBuilder threadPriority(int priority)
  {
    this.threadPriority = priority;
    return this;
  }

  /** The part of the app's heap, in percent, the memory cache may take. */
  public LoaderConfigBuilder memoryCacheSizePercentage(int percentage)
  {
    this.memoryCacheSizePercentage = percentage;
    return this;
  }

  /** The bytes the disk cache's files may take. */
  public LoaderConfigBuilder diskCacheSize(int size)
  {
    this.diskCacheSize = size;
    return this;
  }

  /** Gives each value not set the loader's default. */
  public LoaderConfigBuilder useDefaults()
  {
    if (threadPoolSize <= 0)
      threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
    // Zero or negative counts as unset, so threadPriority(0) also gets the default.
    if (threadPriority <= 0)
      threadPriority = DEFAULT_THREAD_PRIORITY;
    if (memoryCacheSizePercentage <= 0)
      memoryCacheSizePercentage = DEFAULT_MEMORY_CACHE_SIZE_PERCENTAGE;
    if (diskCacheSize <= 0)
      diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
    return this;
  }

  public LoaderConfig build()
  {
    // The heap is divided before multiplying. For example, with a 256 MiB heap and 12 percent,
    // 268435456 / 100 * 12 = 32212248 bytes; min keeps the result within an int.
    int memoryCacheSize = (int)Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 100 * memoryCacheSizePercentage);
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // The screen's width and height in pixels become maxImageSize, the size used when a view's own
    // size is not known yet.
    return new LoaderConfig(context, threadPoolSize, threadPriority, new MemoryCache(memoryCacheSize),
        new DiskCache(new File(context.getCacheDir(), DISK_CACHE_DIR), diskCacheSize),
        new ImageSize(metrics.widthPixels, metrics.heightPixels));
  }
}
