/*
 * Works out decode sample sizes and scale factors for the image loader. A static cap bounds every
 * result: in both dimensions it is the larger of the GL maximum texture size and 2048.
 * computeTargetSize picks the size to aim for, computeSampleSize gives the decode subsample
 * factor, and computeScale gives the remaining float scale.
 */
package com.leo.imageutil;

import android.opengl.GLES10;

import com.leo.imageloader.cache.ImageSize;
import com.leo.imageloader.cache.ImageTarget;
import com.leo.imageloader.cache.ScaleMode;

public final class ImageSampler
{
  /** 最大bitmap尺寸，即长宽 */
  private static ImageSize maxBitmapSize;

  static
  {
    final int SIZE_DEFAULT = 2048;

    int[] maxTextureSize = new int[1];
    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
    // The array starts at 0, so a query that writes nothing still leaves the 2048 floor.
    int maxSize = Math.max(maxTextureSize[0], SIZE_DEFAULT);
    maxBitmapSize = new ImageSize(maxSize, maxSize);
  }

  /**
   * 获取以最大尺寸进行裁剪的缩放比例
   * @param targetImageSize 图片目标大小
   */
  public static int getScaleForMaxSize(ImageSize targetImageSize)
  {
    final int targetWidth = targetImageSize.getWidth();
    final int targetHeight = targetImageSize.getHeight();
    final int maxWidth = maxBitmapSize.getWidth();
    final int maxHeight = maxBitmapSize.getHeight();
    // For a 5000x3000 target with a 2048 cap: ceil(2.44)=3 and ceil(1.46)=2, giving 3.
    int scale = Math.max((int)Math.ceil(targetWidth / (float)maxWidth), (int)Math.ceil(targetHeight / (float)maxHeight));

    return scale;
  }

  /**
   *
   * @param imageSize 原始图片尺寸
   * @param targetSize 目标尺寸
   * @param resizeType 重设尺寸方式
   * @param isPowerOfTwoSample 是否使用2的倍数来降低精度
   */
  public static int computeSampleSize(ImageSize imageSize, ImageSize targetSize, ScaleMode resizeType, boolean isPowerOfTwoSample)
  {
    int sample = 1;

    int imageWidth = imageSize.getWidth();
    int imageHeight = imageSize.getHeight();
    int targetWidth = targetSize.getWidth();
    int targetHeight = targetSize.getHeight();

    switch (resizeType)
    {
      case FIT_INSIDE:
          if (isPowerOfTwoSample)
          {
            final int halfWidth = imageWidth / 2;
            final int halfHeight = imageHeight / 2;
            // Doubles while either half-dimension exceeds the target. For 4000x3000 to 500x500 it
            // stops at 4 (halves 500 and 375).
            while ((halfWidth / sample > targetWidth) || (halfHeight / sample > targetHeight))
              sample *= 2;
          }
          else
          {
            // Integer ratios; the same example gives max(8, 6) = 8.
            sample = Math.max(imageWidth / targetWidth, imageHeight / targetHeight);
          }
          break;
      case CROP:
          if (isPowerOfTwoSample)
          {
            final int halfWidth = imageWidth / 2;
            final int halfHeight = imageHeight / 2;
            // CROP doubles only while both half-dimensions exceed the target.
            while ((halfWidth / sample > targetWidth) && (halfHeight / sample > targetHeight))
              sample *= 2;
          }
          else
          {
            // The smaller ratio is taken: min(8, 6) = 6 for that example.
            sample = Math.min(imageWidth / targetWidth, imageHeight / targetHeight);
          }
          break;
      default:
          break;
    }

    // Integer division yields 0 when the image is smaller than the target.
    if (sample <= 0)
    {
      sample = 1;
    }

    final int maxWidth = maxBitmapSize.getWidth();
    final int maxHeight = maxBitmapSize.getHeight();
    // A 10000 px width with a 2048 cap goes 1, 2, 4, 8 in power-of-two mode, or up to 5 (2000 px)
    // otherwise.
    while ((imageWidth / sample > maxWidth) || (imageHeight / sample > maxHeight))
    {
      if (isPowerOfTwoSample)
        sample *= 2;
      else
        sample++;
    }

    return sample;
  }

  public static ImageSize computeTargetSize(ImageTarget target, ImageSize fallbackSize)
  {
    int targetWidth = target.getWidth();
    // Each dimension falls back on its own when it is zero or negative.
    if (targetWidth <= 0)
    {
      targetWidth = fallbackSize.getWidth();
    }

    int targetHeight = target.getHeight();
    if (targetHeight <= 0)
    {
      targetHeight = fallbackSize.getHeight();
    }

    return new ImageSize(targetWidth, targetHeight);
  }

  public static float computeScale(ImageSize srcSize, ImageSize destSize, ScaleMode resizeType, boolean isPowerOfTwoScale)
  {
    float scale = 1;

    final int srcWidth = srcSize.getWidth();
    final int srcHeight = srcSize.getHeight();
    final int destWidth = destSize.getWidth();
    final int destHeight = destSize.getHeight();

    final float widthScale = srcWidth / (float)destWidth;
    final float heightScale = srcHeight / (float)destHeight;

    int targetWidth = srcWidth;
    int targetHeight = srcHeight;
    // FIT_INSIDE fits the side with the larger ratio exactly and CROP the smaller; for 2000x1000
    // into 500x500 that gives 500x250 and 1000x500.
    if (((resizeType == ScaleMode.FIT_INSIDE) && (widthScale >= heightScale)) || ((resizeType == ScaleMode.CROP) && (widthScale < heightScale)))
    {
      targetWidth = destWidth;
      targetHeight = (int)(srcHeight / widthScale);
    }
    else
    {
      targetHeight = destHeight;
      targetWidth = (int)(srcWidth / heightScale);
    }

    // Without the flag only a shrink of both sides counts, so 500x250 gives 0.25; with it 100x100
    // into 200x200 gives 2.
    if (((!isPowerOfTwoScale) && (targetWidth < srcWidth) && (targetHeight < srcHeight)) || ((isPowerOfTwoScale) && (targetWidth != srcWidth) && (targetHeight != srcHeight)))
    {
      scale = targetWidth / (float)srcWidth;
    }

    return scale;
  }
}
