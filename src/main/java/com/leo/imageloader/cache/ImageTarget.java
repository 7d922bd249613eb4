/*
 * Reads an ImageView's size and crop mode through a weak reference. Once the view has been
 * collected, the width and height read 0 and the mode reads FIT_INSIDE, and no call throws.
 */
package com.leo.imageloader.cache;

import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** The ImageView an image is loaded for, held weakly so a recycled row can be collected. */
public final class ImageTarget
{
  private final WeakReference<ImageView> viewRef;

  public ImageTarget(ImageView view)
  {
    this.viewRef = new WeakReference<ImageView>(view);
  }

  public ImageView getImageView()
  {
    return viewRef.get();
  }

  /** The view's width, else the width its layout params set; 0 or less when not known yet. */
  public int getWidth()
  {
    ImageView view = viewRef.get();
    if (view == null)
      return 0;
    int width = view.getWidth();
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // Before layout the view reports 0, so the layout params' width is used instead. That can be
    // MATCH_PARENT (-1) or WRAP_CONTENT (-2), which callers see as a value of 0 or less.
    if ((width <= 0) && (params != null))
      width = params.width;
    return width;
  }

  /** The view's height, else the height its layout params set; 0 or less when not known yet. */
  public int getHeight()
  {
    ImageView view = viewRef.get();
    if (view == null)
      return 0;
    int height = view.getHeight();
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // Same fallback as getWidth: a height of -1 or -2 from the params also reads as not known.
    if ((height <= 0) && (params != null))
      height = params.height;
    return height;
  }

  /** CROP for a view that crops its image (CENTER_CROP), FIT_INSIDE for the others. */
  public ScaleMode getScaleMode()
  {
    ImageView view = viewRef.get();
    // Only CENTER_CROP maps to CROP; CENTER, FIT_XY and every other scale type count as
    // FIT_INSIDE.
    if ((view != null) && (view.getScaleType() == ImageView.ScaleType.CENTER_CROP))
      return ScaleMode.CROP;
    return ScaleMode.FIT_INSIDE;
  }
}
