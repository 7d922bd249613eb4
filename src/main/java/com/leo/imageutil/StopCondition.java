package com.leo.imageutil;

public abstract interface StopCondition
{
  public abstract boolean isComplete(int current, int total);
}
