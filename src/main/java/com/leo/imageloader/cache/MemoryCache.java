/*
 * Keeps decoded bitmaps in an LruCache that is sized in bytes. On each put it first evicts the
 * other keys that the comparator treats as the same image, so only the newest size stays.
 */
package com.leo.imageloader.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.leo.imageutil.Comparators;

import java.util.Comparator;

/**
 * Decoded bitmaps by key (uri + "_" + width + "x" + height), the least recently used dropped
 * first once they take more than the given number of bytes. One size of an image is kept: a new
 * size replaces the others.
 */
public final class MemoryCache
{
  private final LruCache<String, Bitmap> cache;
  private final Comparator keyComparator = Comparators.createComparator();

  public MemoryCache(int maxSize)
  {
    cache = new LruCache<String, Bitmap>(maxSize)
    {
      @Override
      protected int sizeOf(String key, Bitmap bitmap)
      {
        // Each entry costs rowBytes × height. For example, a 100×50 ARGB_8888 bitmap has 400 row
        // bytes, so it counts 20000 toward maxSize.
        return bitmap.getRowBytes() * bitmap.getHeight();
      }
    };
  }

  public Bitmap get(String key)
  {
    return cache.get(key);
  }

  @SuppressWarnings("unchecked")
  public synchronized void put(String key, Bitmap bitmap)
  {
    // snapshot() iterates over a copy, so removing entries does not disturb the loop. Making put
    // synchronized stops two puts from interleaving the scan and the insert.
    for (String cachedKey : cache.snapshot().keySet())
    {
      // The key itself is skipped, because the put below replaces it anyway.
      if ((keyComparator.compare(key, cachedKey) == 0) && (!cachedKey.equals(key)))
        cache.remove(cachedKey);
    }
    cache.put(key, bitmap);
  }
}
