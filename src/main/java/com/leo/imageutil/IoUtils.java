/*
 * Stream helpers for the image loader: closing without errors and a buffered copy that a
 * StopCondition can cancel.
 */
package com.leo.imageutil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils
{
  public static void closeQuietly(Closeable closeable)
  {
    // Skips null; any exception from close is swallowed.
    if (closeable != null)
      try
      {
        closeable.close();
      }
      catch (Exception e)
      {
      }
  }

  private static boolean shouldStop(StopCondition stopCondition, int bytesCopied, int streamLength)
  {
    // The stop request is honoured only below 75% of the expected length; at 800 of 1000 bytes the
    // copy goes on.
    if ((stopCondition != null) && (!stopCondition.shouldContinue(bytesCopied, streamLength)) && ((bytesCopied * 100 / streamLength) < 75))
    {
      return true;
    }
    return false;
  }

  public static boolean copyStream(InputStream is, OutputStream os, StopCondition stopCondition, int bufferSize) throws IOException
  {
    boolean copied = false;
    int streamSize = is.available();
    // available() is only an estimate; when it reports nothing, a fixed default total is used for
    // the percentage.
    if (streamSize <= 0)
    {
      streamSize = 512000;
    }
    byte[] buffer = new byte[bufferSize];

    if (!(shouldStop(stopCondition, 0, streamSize)))
    {
      int bytesCopied = 0;
      int bytesCount;
      while ((bytesCount = is.read(buffer, 0, bufferSize)) != -1)
      {
        os.write(buffer, 0, bytesCount);
        bytesCopied += bytesCount;

        if (shouldStop(stopCondition, bytesCopied, streamSize))
        {
          // A cancelled copy returns false without flushing, and neither stream is closed here.
          return false;
        }
      }
      copied = true;

      os.flush();
    }
    return copied;
  }
}
