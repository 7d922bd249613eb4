/*
 * Dialog base whose instances all use the bt_dialog style, whatever theme value is passed in.
 */
package com.leo.browser.dialog;

import android.app.Dialog;
import android.content.Context;

import com.cool1.coolbrowser.R;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, R.style.bt_dialog);
	}
}
