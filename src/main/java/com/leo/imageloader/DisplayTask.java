/*
 * Runs on the main thread after a LoadTask finishes and settles what the view shows. If the view
 * was collected or has since been given another key, it drops the result and reports a cancel;
 * otherwise it sets the bitmap, or, when the bitmap is null, shows the fail image if one is set
 * and reports failure.
 */
package com.leo.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.leo.imageloader.cache.ImageLoadCallback;
import com.leo.imageloader.cache.ImageTarget;

/** Sets a loaded image, or the fail image, on the main thread. */
final class DisplayTask implements Runnable
{
  private final ImageLoader loader;
  /** null when the image could not be loaded. */
  private final Bitmap bitmap;
  private final String key;
  private final ImageTarget target;
  private final DisplayOptions options;
  private final ImageLoadCallback callback;

  DisplayTask(ImageLoader loader, Bitmap bitmap, String key, ImageTarget target, DisplayOptions options, ImageLoadCallback callback)
  {
    this.loader = loader;
    this.bitmap = bitmap;
    this.key = key;
    this.target = target;
    this.options = options;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    // view may be null, but isViewReused counts a null view as reused, so the code below never
    // uses a null view.
    ImageView view = target.getImageView();
    if (loader.isViewReused(target, key))
    {
      if (callback != null)
        callback.onLoadingCancelled();
      return;
    }
    if (bitmap != null)
    {
      // Success sends nothing to the callback, which only hears about cancels and failures.
      view.setImageBitmap(bitmap);
      return;
    }
    if (options.imageOnFail != 0)
      view.setImageResource(options.imageOnFail);
    if (callback != null)
      callback.onLoadingFailed();
  }
}
