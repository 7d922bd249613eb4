/*
 * A process-wide singleton that needs a LoaderConfig from init before displayImage is called.
 * displayImage runs on the main thread: it records a key made of the uri and the target size for
 * the view, serves a memory-cache hit at once, and otherwise shows a placeholder and queues a
 * LoadTask. The pool's queue is a LockedDeque, so the newest request is taken first. LoadTask and
 * DisplayTask call isViewReused to drop work for a view that has been given another key since.
 */
package com.leo.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.leo.cache.LockedDeque;
import com.leo.imageloader.cache.ImageLoadCallback;
import com.leo.imageloader.cache.ImageSize;
import com.leo.imageloader.cache.ImageTarget;
import com.leo.imageutil.ImageSampler;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows images from http(s):// and file:// uris and local paths in ImageViews: from the memory
 * cache at once, else loaded on a pool of threads (downloads through the disk cache), decoded
 * down to the view's size and set on the main thread.
 */
public final class ImageLoader
{
  public static final String TAG = "ImageLoader";

  /**
   * volatile makes the double-checked locking in getInstance publish a fully built instance.
   */
  private static volatile ImageLoader instance;

  /**
   * These are volatile so that loader threads reading config and handler see the values init
   * wrote.
   */
  volatile LoaderConfig config;
  volatile Handler handler;
  private ExecutorService executor;
  /** The key of the image each view was last asked to show; a load for another key is cancelled. */
  private final Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

  public static ImageLoader getInstance()
  {
    if (instance == null)
    {
      synchronized (ImageLoader.class)
      {
        if (instance == null)
          instance = new ImageLoader();
      }
    }
    return instance;
  }

  private ImageLoader()
  {
  }

  /** Sets the configuration; a later call replaces it and stops the earlier threads. */
  public synchronized void init(LoaderConfig config)
  {
    // shutdownNow interrupts the old threads and drops their queued LoadTasks, which then never
    // post a result, so those views keep whatever they showed.
    if (executor != null)
      executor.shutdownNow();
    this.config = config;
    // Results are posted through a Handler on the main looper, which is why DisplayTask can touch
    // views.
    this.handler = new Handler(Looper.getMainLooper());
    // Core and maximum sizes are equal and keep-alive is 0, so the pool keeps exactly
    // threadPoolSize threads; because the queue is unbounded, extra tasks wait instead of starting
    // new threads.
    this.executor = new ThreadPoolExecutor(config.threadPoolSize, config.threadPoolSize, 0L, TimeUnit.MILLISECONDS,
        new LockedDeque<Runnable>(), new LoaderThreadFactory(config.threadPriority));
  }

  public void displayImage(String uri, ImageView imageView, DisplayOptions options)
  {
    displayImage(uri, imageView, options, null);
  }

  /**
   * Shows the image at uri in imageView. Call on the main thread. callback, when not null, is
   * told on the main thread when the image can't be shown.
   */
  public void displayImage(String uri, ImageView imageView, DisplayOptions options, ImageLoadCallback callback)
  {
    // config is read without the lock, so init must already have run.
    if (config == null)
      throw new IllegalStateException("ImageLoader must be init with a LoaderConfig before use");
    // An empty uri first removes the view's key, so a load still running for this view sees it as
    // reused and is cancelled.
    if ((uri == null) || (uri.length() == 0))
    {
      viewKeys.remove(imageView);
      if (options.imageForEmptyUri != 0)
        imageView.setImageResource(options.imageForEmptyUri);
      else
        imageView.setImageDrawable(null);
      // An empty uri counts as a failure for the callback.
      if (callback != null)
        callback.onLoadingFailed();
      return;
    }

    ImageTarget target = new ImageTarget(imageView);
    ImageSize targetSize = ImageSampler.computeTargetSize(target, config.maxImageSize);
    // The target size is part of the key, so one uri decoded for views of different sizes is
    // cached separately; for example, uri "pic.jpg" with a 200x150 target gives "pic.jpg_200x150".
    String key = uri + "_" + targetSize.getWidth() + "x" + targetSize.getHeight();
    // The key is recorded before any load starts, so a later call for the same view replaces it
    // and older LoadTasks then see themselves as reused.
    viewKeys.put(imageView, key);

    // With cacheInMemory off, the cache is not even read.
    Bitmap bitmap = options.cacheInMemory ? config.memoryCache.get(key) : null;
    if (bitmap != null)
    {
      imageView.setImageBitmap(bitmap);
      return;
    }
    if (options.imageOnLoading != 0)
      imageView.setImageResource(options.imageOnLoading);
    else if (options.resetViewBeforeLoading)
      imageView.setImageDrawable(null);
    // The scale mode is read here on the main thread and handed to the LoadTask.
    executor.execute(new LoadTask(this, uri, key, target, targetSize, target.getScaleMode(), options, callback));
  }

  /** Whether the view is gone or was asked to show another image than the one of key since. */
  boolean isViewReused(ImageTarget target, String key)
  {
    ImageView view = target.getImageView();
    // The view is null when the target no longer has it. Because key.equals(null) is false, a view
    // whose key was removed also counts as reused.
    return (view == null) || (!key.equals(viewKeys.get(view)));
  }

  /** Makes the loading threads, at the configured priority. */
  private static final class LoaderThreadFactory implements ThreadFactory
  {
    /**
     * Counting starts at 1, so the threads of each factory are named image-loader-1,
     * image-loader-2 and so on.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final int priority;

    LoaderThreadFactory(int priority)
    {
      this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable)
    {
      Thread thread = new Thread(runnable, "image-loader-" + threadNumber.getAndIncrement());
      // The priority comes from the config; Thread.setPriority throws IllegalArgumentException for
      // values outside MIN_PRIORITY to MAX_PRIORITY.
      thread.setPriority(priority);
      return thread;
    }
  }
}
