/*
 * Shows page JavaScript alert, confirm and prompt calls as native dialogs, and forwards load
 * progress, page titles and fullscreen custom views to the LeoWebview. Each dialog handler returns
 * true, telling WebView that the client owns the dialog, and the listeners resolve the JsResult
 * when the user answers.
 */
package com.leo.browser.explorer;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

public class LeoWebChromeClient extends WebChromeClient {
	private LeoWebview leoWebView;

	LeoWebChromeClient(LeoWebview leoWebView) {
		this.leoWebView = leoWebView;
	}

	@Override
	public void onHideCustomView() {
		leoWebView.onHideCustomView();
		super.onHideCustomView();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The alert can't be dismissed with back, which leaves OK as the only way out.
		new AlertDialog.Builder(view.getContext()).setTitle(R.string.tips).setMessage(message)
		.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
		.setCancelable(false)
		.create()
		.show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		// OK confirms result; Cancel and dismissing with back cancel it.
		new AlertDialog.Builder(view.getContext()).setTitle(R.string.tips).setMessage(message)
		.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
		.setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result))
		.setOnCancelListener(new JsPromptDismissListener(this, result))
		.create()
		.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		LayoutInflater factory = LayoutInflater.from(view.getContext());
		// The prompt layout is filled with the page's message and default text, and the OK
		// listener receives the inflated root, which holds the input field.
		View root = factory.inflate(R.layout.javascript_prompt_dialog, null);
		TextView promptMessage = (TextView) root.findViewById(R.id.JavaScriptPromptMessage);
		promptMessage.setText(message);
		EditText promptInput = (EditText) root.findViewById(R.id.JavaScriptPromptInput);
		promptInput.setText(defaultValue);
		// Back cancels through the same dismiss listener that onJsConfirm uses.
		new AlertDialog.Builder(view.getContext()).setTitle(R.string.tips).setView(root)
		.setPositiveButton(android.R.string.ok, new JsPromptOkListener(this, root, result))
		.setNegativeButton(android.R.string.cancel, new JsPromptCancelListener(this, result))
		.setOnCancelListener(new JsPromptDismissListener(this, result))
		.show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The callback's view is cast to LeoWebview, so this client only works when attached to
		// LeoWebview instances.
		super.onProgressChanged(view, newProgress);
		((LeoWebview) view).updateProgress(newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		((LeoWebview) view).updateAddressBarTitle(view, title);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
		// Unlike progress and title, fullscreen events go to the LeoWebview given at construction,
		// not to the callback's view; showing calls super first, and hiding calls it last.
		leoWebView.onShowCustomView(view, callback);
	}
}
