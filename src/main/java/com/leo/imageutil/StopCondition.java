/*
 * Asked during a copy with the bytes copied and the expected total; returning false requests a
 * stop.
 */
package com.leo.imageutil;

public interface StopCondition
{
  public boolean shouldContinue(int current, int total);
}
