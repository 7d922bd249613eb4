/*
 * Cancel-button handler for a JavaScript dialog shown by LeoWebChromeClient. Clicking it cancels
 * the JsResult, which ends the page's dialog as dismissed, so a confirm() call returns false.
 */
package com.leo.browser.explorer;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * webview 弹出窗口取消按钮监听器
 * 
 */
final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	final JsResult result;
	/**
	 * Stored, but onClick never reads it.
	 */
	final LeoWebChromeClient chromeClient;

	/**
	 * 监听器的构造函数
	 * 
	 * @param chromeClient
	 *            客户端
	 * @param result
	 *            弹出窗口
	 */
	JsConfirmCancelListener(final LeoWebChromeClient chromeClient,
			final JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	/*
	 * 点击取消按钮后执行cancel方法(non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		result.cancel();
	}
}
