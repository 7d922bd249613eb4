/*
 * OK-button handler for a JavaScript prompt dialog: on click it reads the text typed into the
 * prompt's input field and confirms the pending JsPromptResult with it.
 */
package com.leo.browser.explorer;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.cool1.coolbrowser.R;

/**
 * promt类型的webview 弹出窗口确定按钮监听器
 * 
 */
final class JsPromptOkListener implements DialogInterface.OnClickListener {
	final JsPromptResult result;
	final View view;
	final LeoWebChromeClient chromeClient;

	/**
	 * promt类型的webview 弹出窗口确定按钮监听器 构造函数
	 * 
	 * @param chromeClient
	 *            客户端
	 * @param view
	 *            包含输入框的弹出窗口视图
	 * @param result
	 *            弹出窗口
	 */
	JsPromptOkListener(final LeoWebChromeClient chromeClient,
			final View view, final JsPromptResult result) {
		this.chromeClient = chromeClient;
		this.view = view;
		this.result = result;
	}

	/*
	 * 点击确定后获取填入的值，并执行confirm操作(non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The view must contain an EditText with id JavaScriptPromptInput, or this lookup fails;
		// an untouched field gives an empty string, not null.
		final String value = ((EditText) view
				.findViewById(R.id.JavaScriptPromptInput)).getText()
				.toString();
		// The string passed here becomes the return value of the page's prompt() call.
		result.confirm(value);
	}
}
