/*
 * OK-button handler for a JavaScript confirm dialog: it holds the pending JsResult and confirms it
 * on click, ignoring which button index is passed.
 */
package com.leo.browser.explorer;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 弹出窗口点击确定按钮的监听器
 * 
 */
final class JsConfirmOkListener implements DialogInterface.OnClickListener {
	final JsResult result;
	final LeoWebChromeClient chromeClient;

	/**
	 * 弹出窗口点击事件监听器构造函数
	 * 
	 * @param chromeClient
	 *            客户端
	 * @param result
	 *            弹出窗口
	 */
	JsConfirmOkListener(final LeoWebChromeClient chromeClient,
			final JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	/*
	 * 点击确定后执行confirm方法(non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Confirming makes the page's confirm() call return true.
		result.confirm();
	}
}
