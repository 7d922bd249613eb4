/*
 * Sets up process-wide services when the app starts and keeps a static list of live activities so
 * all of them can be finished together. The browser activity adds itself in onCreate and removes
 * itself in onDestroy, and finishAllActivities calls finish on each entry.
 */
package com.leo.browser.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.leo.browser.detector.ManifestFetcher;
import com.leo.browser.sdk.StatsReporter;
import com.leo.imageloader.ImageLoader;
import com.leo.imageloader.LoaderConfig;
import com.leo.imageloader.LoaderConfigBuilder;

import java.util.ArrayList;
import java.util.List;

public class LeoApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	private static LeoApplication instance;
	private static List activities;
	
	public static LeoApplication getInstance() {
		return instance;
	}
	
	public static void registerActivity(Activity activity) {
		activities.add(activity);
	}
	
	public static void finishAllActivities() {
		if(activities != null) {
			for(Object obj : activities) {
				Activity a = (Activity) obj;
				a.finish();
			}
		}
	}
	
	public static void unregisterActivity(Activity activity) {
		activities.remove(activity);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ManifestFetcher.getInstance().init( this );
		StatsReporter.init(this);
		
		instance = this;

		// Image loader set to 3 worker threads at priority 3, a memory cache share of 12 percent
		// and a disk cache of 100 * 1024 * 1024 = 104857600 bytes.
		LoaderConfig config = new LoaderConfigBuilder(getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(3)
				.memoryCacheSizePercentage(12)
				.diskCacheSize(100 * 1024 * 1024)
				.useDefaults()
				.build()
				;
		ImageLoader.getInstance().init(config);
		// registerActivity and unregisterActivity need this list, which exists in time because
		// Application.onCreate runs before any activity is created.
		if(activities == null) {
			activities = new ArrayList();
		}
		// Becomes the handler for uncaught exceptions on every thread that has no handler of its
		// own.
		Thread.setDefaultUncaughtExceptionHandler(com.leo.push.util.CrashHandler.getInstance(this));
		startService(new android.content.Intent(this, com.leo.push.PushService.class));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
