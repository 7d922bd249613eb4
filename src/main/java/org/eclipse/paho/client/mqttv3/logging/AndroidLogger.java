/*
 * Implements the Paho client's Logger interface for Android, discarding every message and trace
 * call. Whether logging counts as enabled depends only on the shared static threshold
 * LogConfig.logLevel, compared against the Android priority that convertLevel gives for FINE.
 * formatMessage is the only method that uses its arguments, filling MessageFormat placeholders.
 * Instances keep no state, so setResourceName and initialise may be called in any order, or never.
 */
package org.eclipse.paho.client.mqttv3.logging;

import android.util.Log;

import com.leo.push.LogConfig;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Logger whose message methods all have empty bodies, so nothing is printed; only isLoggable
 * and formatMessage return a result. PushService registers it with LoggerFactory.setLogger.
 */
public class AndroidLogger implements Logger {

	/**
	 * No name is stored, so later calls behave the same whatever tag is set.
	 */
	@Override
	public final void setResourceName(String logTag) {
	}

	@Override
	public final boolean isLoggable(int level) {

		// Always evaluated at the FINE level, whatever level is passed in
		int logLevel = convertLevel(Logger.FINE);

        // Log.DEBUG is 3, so this is true only when the threshold is at most 2, e.g. Log.VERBOSE,
        // and false for 3 or above; the level argument never changes the result.
        return logLevel > LogConfig.logLevel;
	}

	@Override
	public final void initialise(ResourceBundle messageCatalog, String loggerID,
			String resourceName) {
	}

	@Override
	public final void fine(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void fine(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void finer(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void finer(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void fine(String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	@Override
	public final void severe(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void severe(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void severe(String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	@Override
	public final void warning(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void warning(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void warning(String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	@Override
	public final void info(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void info(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void info(String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	@Override
	public final void config(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void config(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void config(String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	@Override
	public final void finest(String sourceClass, String sourceMethod, String msg) {
	}

	@Override
	public final void finest(String sourceClass, String sourceMethod, String msg,
			Object[] inserts) {
	}

	@Override
	public final void finest(String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	@Override
	public final void finer(String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	/**
	 * The level is passed explicitly here but is neither checked nor used.
	 */
	@Override
	public final void log(int level, String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	@Override
	public final void trace(int level, String sourceClass, String sourceMethod, String msg,
			Object[] inserts, Throwable ex) {
	}

	@Override
	public final String formatMessage(String msg, Object[] inserts) {
		// With null inserts msg comes back untouched, so braces and quotes stay literal; with
		// inserts, "id {0}" and {"7"} gives "id 7", and even an empty array sends msg through
		// MessageFormat, which drops single quotes.
		return inserts == null ? msg : MessageFormat.format(msg, inserts);
	}

	/**
	 * No trace buffer is kept, so there is nothing to dump.
	 */
	@Override
	public final void dumpTrace() {
	}

    /**
     * Maps each Paho level to an Android priority one step more severe than its name suggests,
     * e.g. INFO to WARN and SEVERE to ASSERT; in this class it is only called with FINE.
     */
    private static int convertLevel (int level) {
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
            // FINER and FINEST share VERBOSE, the lowest Android priority.
            case Logger.FINEST:
                return Log.VERBOSE;

            // Unrecognised levels are treated like FINE.
            default:
                return Log.DEBUG;
        }
    }
}
