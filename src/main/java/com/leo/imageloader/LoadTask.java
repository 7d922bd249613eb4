/*
 * Does the slow half of displayImage on a loader thread. run skips all work if the view no longer
 * wants this key; otherwise it finds the file (disk cache, download or local path), decodes it
 * sampled down to the target size and, if asked, turned upright by EXIF, and stores it in the
 * memory cache. It always posts a DisplayTask to the main thread, with a null bitmap standing for
 * failure or cancel. As a StopCondition, it also lets a running download end once the view wants
 * another image.
 */
package com.leo.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.leo.imageloader.cache.ImageLoadCallback;
import com.leo.imageloader.cache.ImageSize;
import com.leo.imageloader.cache.ImageTarget;
import com.leo.imageloader.cache.ScaleMode;
import com.leo.imageutil.ImageSampler;
import com.leo.imageutil.IoUtils;
import com.leo.imageutil.Logger;
import com.leo.imageutil.StopCondition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads one image on a loader thread and hands it to the main thread. */
final class LoadTask implements Runnable, StopCondition
{
  /**
   * Timeouts are in milliseconds: 5 seconds to connect and 20 seconds between reads.
   */
  private static final int CONNECT_TIMEOUT = 5 * 1000;
  private static final int READ_TIMEOUT = 20 * 1000;

  private final ImageLoader loader;
  private final String uri;
  private final String key;
  private final ImageTarget target;
  private final ImageSize targetSize;
  private final ScaleMode scaleMode;
  private final DisplayOptions options;
  private final ImageLoadCallback callback;

  LoadTask(ImageLoader loader, String uri, String key, ImageTarget target, ImageSize targetSize, ScaleMode scaleMode, DisplayOptions options, ImageLoadCallback callback)
  {
    this.loader = loader;
    this.uri = uri;
    this.key = key;
    this.target = target;
    this.targetSize = targetSize;
    this.scaleMode = scaleMode;
    this.options = options;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    Bitmap bitmap = null;
    // Even when the load is skipped, a DisplayTask is still posted with null; it checks reuse
    // again and reports the cancel.
    if (!loader.isViewReused(target, key))
    {
      try
      {
        bitmap = loadBitmap();
      }
      catch (IOException e)
      {
        // An IOException, including the FileNotFoundException thrown below, is only logged and
        // leaves the bitmap null.
        Logger.logException(e);
      }
      catch (OutOfMemoryError e)
      {
        // OutOfMemoryError is caught so that an image too large to decode fails this one load
        // rather than ending the loader thread.
        Logger.logException(e);
      }
      if ((bitmap != null) && (options.cacheInMemory))
        loader.config.memoryCache.put(key, bitmap);
    }
    // Posted on every path, so the callback hears about every outcome except success.
    loader.handler.post(new DisplayTask(loader, bitmap, key, target, options, callback));
  }

  /** IoUtils goes on with a download while this holds: while the view still waits for the image. */
  @Override
  public boolean shouldContinue(int current, int total)
  {
    // current and total are ignored; only whether the view still wants this key decides.
    return !loader.isViewReused(target, key);
  }

  /** The decoded image, or null when it can't be had or its download was stopped. */
  private Bitmap loadBitmap() throws IOException
  {
    File file;
    // keepFile false means the file was downloaded only for this decode and is deleted afterwards.
    boolean keepFile = true;
    if (uri.startsWith("http://") || uri.startsWith("https://"))
    {
      // A file already in the disk cache is kept even when cacheOnDisc is off.
      file = loader.config.diskCache.get(uri);
      if (file == null)
      {
        file = download();
        // download returns null when the copy was stopped because the view moved on.
        if (file == null)
          return null;
        keepFile = options.cacheOnDisc;
      }
    }
    else if (uri.startsWith("file:"))
    {
      // Only the "file:" prefix is cut, so "file:/tmp/a.jpg" becomes "/tmp/a.jpg".
      file = new File(uri.substring("file:".length()));
    }
    else
    {
      // Anything that is neither http(s) nor file: is taken as a plain path.
      file = new File(uri);
    }
    if (!file.isFile())
      throw new FileNotFoundException(file.getPath());

    try
    {
      return decode(file.getPath());
    }
    finally
    {
      // finally deletes an uncached download even when decoding throws.
      if (!keepFile)
        file.delete();
    }
  }

  private File download() throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection)new URL(uri).openConnection();
    connection.setConnectTimeout(CONNECT_TIMEOUT);
    connection.setReadTimeout(READ_TIMEOUT);
    InputStream is = null;
    try
    {
      is = connection.getInputStream();
      // The task passes itself as the StopCondition, so the copy can end early once the view wants
      // another image.
      return loader.config.diskCache.save(uri, is, this);
    }
    finally
    {
      // The stream is closed and the connection disconnected whether save returns a file, returns
      // null or throws.
      IoUtils.closeQuietly(is);
      connection.disconnect();
    }
  }

  /** Decodes the file sampled down to the target size, turned upright when options.considerExif. */
  private Bitmap decode(String path)
  {
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, only the size is read and no pixels are allocated.
    BitmapFactory.decodeFile(path, bounds);
    // A file BitmapFactory can't read leaves a size of 0 or less, so the decode ends here with
    // null.
    if ((bounds.outWidth <= 0) || (bounds.outHeight <= 0))
      return null;

    int orientation = options.considerExif ? readOrientation(path) : ExifInterface.ORIENTATION_NORMAL;
    // These four orientations swap width and height; for example, a 4000x3000 file tagged
    // ROTATE_90 is measured as 3000x4000, so sampling compares the target with the image as it
    // will be shown.
    boolean sideways = (orientation == ExifInterface.ORIENTATION_ROTATE_90) || (orientation == ExifInterface.ORIENTATION_ROTATE_270)
        || (orientation == ExifInterface.ORIENTATION_TRANSPOSE) || (orientation == ExifInterface.ORIENTATION_TRANSVERSE);
    ImageSize imageSize = sideways ? new ImageSize(bounds.outHeight, bounds.outWidth) : new ImageSize(bounds.outWidth, bounds.outHeight);

    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    // inSampleSize n decodes 1/n of the width and height; for example, 4 turns 4000x3000 into
    // 1000x750.
    decodeOptions.inSampleSize = ImageSampler.computeSampleSize(imageSize, targetSize, scaleMode, true);
    decodeOptions.inPreferredConfig = options.bitmapConfig;
    Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
    if (bitmap == null)
      return null;
    // The orientation is applied after sampling, so only the smaller bitmap is transformed.
    return applyOrientation(bitmap, orientation);
  }

  private static int readOrientation(String path)
  {
    try
    {
      // A missing tag falls back to ORIENTATION_NORMAL, and so does an unreadable file below.
      return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }
    catch (IOException e)
    {
      Logger.warn("Can't read EXIF of %s", path);
      return ExifInterface.ORIENTATION_NORMAL;
    }
  }

  /** The bitmap turned and flipped as the EXIF orientation tells. */
  private static Bitmap applyOrientation(Bitmap bitmap, int orientation)
  {
    Matrix matrix = new Matrix();
    switch (orientation)
    {
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
          matrix.setScale(-1, 1);
          break;
      case ExifInterface.ORIENTATION_ROTATE_180:
          matrix.setRotate(180);
          break;
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
          matrix.setScale(1, -1);
          break;
      case ExifInterface.ORIENTATION_TRANSPOSE:
          matrix.setRotate(90);
          // postScale runs after the rotation: turned 90 degrees and then mirrored left to right.
          matrix.postScale(-1, 1);
          break;
      case ExifInterface.ORIENTATION_ROTATE_90:
          matrix.setRotate(90);
          break;
      case ExifInterface.ORIENTATION_TRANSVERSE:
          matrix.setRotate(-90);
          // Turned -90 degrees and then mirrored left to right.
          matrix.postScale(-1, 1);
          break;
      case ExifInterface.ORIENTATION_ROTATE_270:
          matrix.setRotate(-90);
          break;
      default:
          // NORMAL and any unknown value leave the bitmap as it is, without a copy.
          return bitmap;
    }
    Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    // createBitmap can hand back the source itself, so the source is recycled only when a new
    // bitmap was made.
    if (turned != bitmap)
      bitmap.recycle();
    return turned;
  }
}
