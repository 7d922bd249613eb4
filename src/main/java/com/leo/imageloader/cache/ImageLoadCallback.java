package com.leo.imageloader.cache;

/** Told on the main thread when an image could not be shown. */
public interface ImageLoadCallback
{
  /** The image could not be read, downloaded or decoded. */
  public void onLoadingFailed();

  /** The view was asked to show another image before this one was loaded. */
  public void onLoadingCancelled();
}
