/*
 * Two fitting modes, picked per view by ImageTarget.getScaleMode from the view's scale type.
 */
package com.leo.imageloader.cache;

/** How an image is fitted to its view: wholly inside it, or filling it and cropped. */
public enum ScaleMode
{
  FIT_INSIDE, CROP
}
