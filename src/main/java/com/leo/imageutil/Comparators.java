/*
 * Factory that returns a new ItemComparator instance on every call.
 */
package com.leo.imageutil;

import java.util.Comparator;

public final class Comparators
{
  public static Comparator createComparator()
  {
    return new ItemComparator();
  }
}
