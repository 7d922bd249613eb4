/*
 * Writes to logcat under ImageLoader.TAG; debug output needs both flags, while the other levels
 * need only logEnabled.
 */
package com.leo.imageutil;

import android.util.Log;

import com.leo.imageloader.ImageLoader;

public final class Logger
{
  private static volatile boolean debugEnabled = false;
  private static volatile boolean logEnabled = true;

  private static void log(int priority, Throwable ex, String message, Object... args)
  {
    if (logEnabled)
    {
      // Formats only when arguments are given, so a message containing % with no arguments is
      // printed as it is.
      if (args.length > 0)
      {
        message = String.format(message, args);
      }
      if (ex != null)
      {
        // With an exception, a null message is replaced by the exception's message and the stack
        // trace is appended on a new line.
        if (message == null)
        {
          message = ex.getMessage();
        }
        message = String.format("%1$s\n%2$s", new Object[] { message, Log.getStackTraceString(ex) });
      }
      Log.println(priority, ImageLoader.TAG, message);
    }
  }

  public static void debug(String message, Object... args)
  {
    if (debugEnabled)
      log(Log.DEBUG, null, message, args);
  }

  /**
   * 打印Exception日志
   * @param ex 异常
   */
  public static void logException(Throwable ex)
  {
    // Logs only the exception's text and stack trace, at error level.
    log(Log.ERROR, ex, null, new Object[0]);
  }

  /**
   * 设置是否启用debug信息打印
   * @param enable 是否启用
   */
  public static void setDebugEnabled(boolean enable)
  {
    debugEnabled = enable;
  }

  public static void info(String message, Object... args)
  {
    log(Log.INFO, null, message, args);
  }

  public static void warn(String message, Object... args)
  {
    log(Log.WARN, null, message, args);
  }

  public static void error(String message, Object... args)
  {
    log(Log.ERROR, null, message, args);
  }
}
