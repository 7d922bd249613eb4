/*
 * An uncaught-exception handler that stops PushService when a crash arrives, sleeps 10 seconds on
 * the crashing thread, then starts the service again. A handling flag makes any crash arriving
 * during that window return at once. There is one instance per process, built with the first
 * Context passed in, and later contexts are ignored.
 */
package com.leo.push.util;

import android.content.Context;
import android.content.Intent;

import com.leo.push.PushService;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final static String TAG = "PushExceptionHandler";
	private static CrashHandler instance;
	private Context context;
	private boolean handling;

	private CrashHandler(Context context) {
		this.context = context;
	}
	
	public static CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		
		return instance;
	}
	
	private synchronized void setHandling(boolean handling) {
		this.handling = handling;
	}
	
	private synchronized boolean isHandling() {
		return this.handling;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// The check and the set sit in one synchronized block so that two crashing threads cannot
		// both get through. The flag is cleared only after the restart.
		synchronized (this) {
			if (isHandling()) {
				Logger.verbose(TAG, "[uncaughtException] processing last crash, ignore");
				return;
			}
			
			setHandling(true);
		}
		Logger.verbose(TAG, "[uncaughtException] thread = " + Thread.currentThread().getName());
		ex.printStackTrace();
		Logger.verbose(TAG, "throw into black hole: " + ex.toString());
		Intent intent = new Intent();
		intent.setClass(context, PushService.class);
		context.stopService(intent);
		
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Logger.debug(TAG, "give a chance to restart push service");
		intent.setClass(context, PushService.class);
		context.startService(intent);
		setHandling(false);
	}

}
