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
		// Back is consumed only while the WebView has history to go back to.
		if ( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && activity.webView.canGoBack() )
		{
			activity.webView.goBack();
			return true;
		} else
		{
			return false;
		}
	}
}
