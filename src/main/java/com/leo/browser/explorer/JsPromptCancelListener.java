/*
 * Cancel-button handler for a JavaScript prompt dialog: it holds the pending JsPromptResult and
 * cancels it on click, so the prompt ends without a value.
 */
package com.leo.browser.explorer;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * promt类型的webview 弹出窗口取消按钮监听器
 * 
 */
final class JsPromptCancelListener implements DialogInterface.OnClickListener {
	final JsPromptResult result;
	final LeoWebChromeClient chromeClient;

	/**
	 * promt类型的webview 弹出窗口取消按钮监听器 构造函数
	 * 
	 * @param chromeClient
	 *            客户端
	 * @param result
	 *            弹出窗口
	 */
	JsPromptCancelListener(final LeoWebChromeClient chromeClient,
			final JsPromptResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	/*
	 * 点击取消后执行cancel操作(non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Cancelling makes the page's prompt() call return null, not an empty string.
		result.cancel();
	}
}
