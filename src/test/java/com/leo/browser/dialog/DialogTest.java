/*
 * Checks AlarmDialog's two buttons under Robolectric. The right button passes 1 as the button
 * value to the listener given to setRightListener and leaves the dialog open. The left button then
 * closes it without a second call.
 */
package com.leo.browser.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cool1.coolbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogTest {

	@Test
	public void confirmRunsItsListenerAndCancelOnlyDismisses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AlarmDialog dialog = new AlarmDialog(activity);
		// Starts at -1 so a listener that never ran can't pass for one that reported 1; a one-slot
		// array lets the lambda write it.
		final int[] which = { -1 };
		dialog.setRightListener((d, w) -> which[0] = w);
		dialog.show();
		dialog.findViewById(R.id.dlg_right_btn).performClick();
		assertEquals(1, which[0]);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dlg_left_btn).performClick();
		assertFalse(dialog.isShowing());
		// Still 1 after the left click, so dismissing did not call the right listener again.
		assertEquals(1, which[0]);
	}
}
