package com.leo.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.leo.browser.app.HostApplication;
import com.leo.push.util.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The real app's start: it installs CrashHandler and starts PushService (PushServiceTest runs the service). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PushStartTest {

	@Test
	public void theAppInstallsCrashHandlerAndStartsPushService() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		Thread.setDefaultUncaughtExceptionHandler(null);
		Intent intent = shadowOf(app).getNextStartedService();
		while (intent != null && !PushService.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(app).getNextStartedService();
		}
		assertNotNull("the app did not start PushService", intent);
	}
}
