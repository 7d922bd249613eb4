package com.leo.browser.addshortcut;

import android.view.KeyEvent;
import android.view.View;

final class ShortcutKeyListener implements android.view.View.OnKeyListener
{
	final AddShortcutActivity activity;

	ShortcutKeyListener( AddShortcutActivity addshortcutactivity )
	{
		activity = addshortcutactivity;
	}

	public boolean onKey( View v, int keyCode, KeyEvent event )
	{
		// 0 is KeyEvent.ACTION_DOWN and 4 is KEYCODE_BACK; back is consumed only while the WebView
		// has history to go back to.
		if ( event.getAction() == 0 && keyCode == 4 && activity.webView.canGoBack() )
		{
			activity.webView.goBack();
			return true;
		} else
		{
			return false;
		}
	}
}
