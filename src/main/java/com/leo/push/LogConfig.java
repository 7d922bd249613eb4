/*
 * Static settings the host assigns before PushService starts. The fields are plain mutable statics
 * that are read later, not copied at startup.
 */
package com.leo.push;

import android.util.Log;

/**
 * What the host app sets before it starts PushService: logLevel (an android.util.Log level) gates
 * util.Logger and paho's AndroidLogger; a non-empty marketId is kept in the preferences and sent
 * as "d" in the device info.
 */
public final class LogConfig {

    public static int logLevel = Log.DEBUG;

    public static String marketId = "";
}
