/*
 * Immutable pixel width and height pair; nothing checks the values, so zero or negative sizes are
 * kept as given.
 */
package com.leo.imageloader.cache;

/** Width and height of an image or of the place it is shown in, in pixels. */
public final class ImageSize
{
  private final int width;
  private final int height;

  public ImageSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }
}
