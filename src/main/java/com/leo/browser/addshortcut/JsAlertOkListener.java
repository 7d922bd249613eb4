/*
 * Handles the OK button of a page's JavaScript alert dialog: clicking it confirms the held
 * JsResult, so the page's alert call returns and the script resumes.
 */
package com.leo.browser.addshortcut;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener
{
	final JsResult result;
	final ShortcutWebChromeClient client;

	JsAlertOkListener( ShortcutWebChromeClient shortcutwebchromeclient, JsResult jsresult )
	{
		client = shortcutwebchromeclient;
		result = jsresult;
	}

	public void onClick( DialogInterface dialog, int whichButton )
	{
		result.confirm();
	}
}
