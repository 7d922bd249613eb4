/*
 * Handles a dialog being cancelled, for example by the back key or a touch outside it, by
 * cancelling the held JsResult so page script is not left waiting.
 */
package com.leo.browser.explorer;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Prompt或Confirm窗口被取消时的监听器
 * 
 */
final class JsPromptDismissListener implements DialogInterface.OnCancelListener {
	final JsResult result;
	final LeoWebChromeClient chromeClient;

	/**
	 * 监听器构造函数
	 * 
	 * @param chromeClient
	 *            客户端
	 * @param result
	 *            弹出窗口
	 */
	JsPromptDismissListener(final LeoWebChromeClient chromeClient,
			final JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	/*
	 * 窗口被取消时的操作，Cancel掉弹出窗口(non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnCancelListener#onCancel(android.content
	 * .DialogInterface)
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		// Takes any JsResult, so the same listener serves alert, confirm and prompt dialogs.
		result.cancel();
	}
}
