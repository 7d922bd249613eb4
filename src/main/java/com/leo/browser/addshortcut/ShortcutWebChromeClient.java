/*
 * Replaces the WebView's own JavaScript alert and confirm prompts with AlertDialogs built on the
 * activity, and mirrors page progress and title onto the activity window. Each dialog's buttons
 * get listeners holding the same JsResult, and returning true tells the WebView that the dialog
 * will settle that result itself.
 */
package com.leo.browser.addshortcut;

import android.app.AlertDialog;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

final class ShortcutWebChromeClient extends WebChromeClient
{
	final AddShortcutActivity activity;

	ShortcutWebChromeClient( AddShortcutActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert( WebView view, String url, String message, JsResult result )
	{
		AlertDialog.Builder b = new AlertDialog.Builder( activity );
		b.setTitle( "Alert" );
		b.setMessage( message );
		b.setPositiveButton( android.R.string.ok,
			new JsAlertOkListener( this , result ) );
		// Not cancelable, so the dialog can only close through a button; a back-press dismissal
		// would leave the JsResult unanswered and the page script waiting.
		b.setCancelable( false );
		b.create();
		b.show();
		return true;
	}

	@Override
	public boolean onJsConfirm( WebView view, String url, String message, JsResult result )
	{
		AlertDialog.Builder b = new AlertDialog.Builder( activity );
		b.setTitle( "confirm" );
		b.setMessage( message );
		b.setPositiveButton( android.R.string.ok,
			new JsConfirmOkListener( this , result ) );
		b.setNegativeButton( android.R.string.cancel,
			new JsConfirmCancelListener( this , result ) );
		b.setCancelable( false );
		b.create();
		b.show();
		return true;
	}

	@Override
	public void onProgressChanged( WebView view, int newProgress )
	{
		// WebView reports progress as 0 to 100 while the window progress bar runs 0 to 10000, so
		// 50 percent becomes 5000.
		activity.getWindow().setFeatureInt( Window.FEATURE_PROGRESS, newProgress * 100 );
		super.onProgressChanged( view, newProgress );
	}

	@Override
	public void onReachedMaxAppCacheSize( long spaceNeeded, long totalUsedQuota,
		WebStorage.QuotaUpdater quotaUpdater )
	{
		// Grants twice the space asked for, so a request for 2 MB raises the quota to 4 MB.
		quotaUpdater.updateQuota( spaceNeeded * 2 );
	}

	@Override
	public void onReceivedTitle( WebView view, String title )
	{
		activity.setTitle( title );
		super.onReceivedTitle( view, title );
	}
}
