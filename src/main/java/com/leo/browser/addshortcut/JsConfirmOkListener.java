/*
 * Handles the OK button of a page's JavaScript confirm dialog: clicking it confirms the held
 * JsResult, so the page's confirm call returns true.
 */
package com.leo.browser.addshortcut;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener
{
	final JsResult result;
	final ShortcutWebChromeClient client;

	JsConfirmOkListener( ShortcutWebChromeClient shortcutwebchromeclient, JsResult jsresult )
	{
		client = shortcutwebchromeclient;
		result = jsresult;
	}

	public void onClick( DialogInterface dialog, int whichButton )
	{
		result.confirm();
	}
}
