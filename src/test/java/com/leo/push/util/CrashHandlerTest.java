package com.leo.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.leo.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

	@Test
	public void aCrashRestartsPushServiceAndACrashMeanwhileIsDropped() throws Exception {
		// The handler keeps the first context it is given for good: start from none.
		Field instance = CrashHandler.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadow = shadowOf(app);
		CrashHandler handler = CrashHandler.getInstance(app);

		Thread crashed = new Thread(() -> handler.uncaughtException(Thread.currentThread(), new RuntimeException("first")));
		crashed.start();
		Intent stopped = null;
		for (int i = 0; i < 500 && stopped == null; i++) {
			Thread.sleep(20);
			stopped = shadow.getNextStoppedService();
		}
		assertNotNull("the service was not stopped", stopped);
		assertEquals(PushService.class.getName(), stopped.getComponent().getClassName());

		handler.uncaughtException(Thread.currentThread(), new RuntimeException("second"));
		assertNull(shadow.getNextStoppedService());
		assertNull(shadow.peekNextStartedService());

		crashed.interrupt(); // cuts the ten-second wait short
		crashed.join(5000);
		assertEquals(PushService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
	}
}
