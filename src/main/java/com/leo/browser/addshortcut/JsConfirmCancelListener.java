/*
 * Handles the Cancel button of a page's JavaScript confirm dialog: clicking it cancels the held
 * JsResult, so the page's confirm call returns false.
 */
package com.leo.browser.addshortcut;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener
{
	final JsResult result;
	final ShortcutWebChromeClient client;

	JsConfirmCancelListener( ShortcutWebChromeClient shortcutwebchromeclient, JsResult jsresult )
	{
		client = shortcutwebchromeclient;
		result = jsresult;
	}

	public void onClick( DialogInterface dialog, int whichButton )
	{
		result.cancel();
	}
}
