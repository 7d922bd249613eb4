package org.eclipse.paho.client.mqttv3.logging;

import android.util.Log;

import com.leo.push.LogConfig;

import java.util.ResourceBundle;

/**
 * Logger whose message methods all have empty bodies, so nothing is printed; only isLoggable
 * returns a result.
 */
public class AndroidLogger implements Logger {

	@Override
	public final void setResourceName(String logTag) {
	}

	@Override
	public final boolean isLoggable(int level) {

		// Always evaluated at the FINE level, whatever level is passed in
		int logLevel = convertLevel(Logger.FINE);

        // Strictly greater: DEBUG is 3, so this is true only when LogConfig.logLevel is below 3.
        return logLevel > LogConfig.logLevel;
	}

	@Override
	public final void initialise(ResourceBundle messageCatalog, String loggerID,
			String resourceName) {
	}

	@Override
	public final void a(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void a(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void b(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void b(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void a(String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

    private static int convertLevel (int level) {
        // Each level lands one step above its like-named android.util.Log level, e.g. INFO becomes
        // WARN.
        switch (level) {
            case Logger.SEVERE:
                return Log.ASSERT;
            case Logger.WARNING:
                return Log.ERROR;
            case Logger.INFO:

                return Log.WARN;
            case Logger.CONFIG:
                return Log.INFO;
            case Logger.FINE:
                return Log.DEBUG;
            case Logger.FINER:
            case Logger.FINEST:
                return Log.VERBOSE;

            // Unknown levels are treated like FINE.
            default:
                return Log.DEBUG;
        }
    }
}
