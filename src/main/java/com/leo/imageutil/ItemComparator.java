/*
 * Makes the sizes of one image compare equal by comparing only the part of the key before its last
 * underscore.
 */
package com.leo.imageutil;

import java.util.Comparator;

/**
 * Compares memory cache keys, which read uri + "_" + width + "x" + height, by the uri before the
 * last "_" alone: the sizes of one image compare equal.
 */
final class ItemComparator implements Comparator<String>
{
  @Override
  public int compare(String key1, String key2)
  {
    // For example, "a_b_10x20" and "a_b_30x40" both reduce to "a_b".
    String uri1 = key1.substring(0, key1.lastIndexOf('_'));
    String uri2 = key2.substring(0, key2.lastIndexOf('_'));
    return uri1.compareTo(uri2);
  }
}
