/*
 * Shows a title, a check box and two buttons from the dialog_two_button layout. Each button keeps
 * its DialogInterface.OnClickListener in its view tag, and a View.OnClickListener calls it on
 * click. Both start as dismiss, and only the right one has a setter. isCheckBoxChecked reads the
 * box's live state for that listener to consult.
 */
package com.leo.browser.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

public final class TwoButtonDialog extends BaseDialog {
	private Context context;

	TextView leftButton;
	TextView rightButton;
	private TextView titleView;
	private ImageView iconView,spaceView;
	private CheckBox checkBox;

	public TwoButtonDialog(Context context) {
		super(context, R.style.bt_dialog);
		this.context = context;

		View dlgView = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_two_button, null);
		titleView = (TextView) dlgView.findViewById(R.id.dlg_title);
		iconView = (ImageView) dlgView.findViewById(R.id.dlg_left_icon);
		leftButton = (TextView) dlgView.findViewById(R.id.dlg_left_btn);
		rightButton = (TextView) dlgView.findViewById(R.id.dlg_right_btn);
		spaceView = (ImageView) dlgView.findViewById(R.id.space_view);
		checkBox = (CheckBox) dlgView.findViewById(R.id.clear_history_checkbox);
		
		DialogInterface.OnClickListener onDismissListener = new TwoButtonDismissListener(this);
		// The left button is wired directly and keeps its dismiss action, as no public method here
		// replaces it.
		leftButton.setTag(onDismissListener);
		leftButton.setOnClickListener(new TwoButtonLeftClickListener(this));
		setRightListener(onDismissListener);
		setContentView(dlgView);
		setCanceledOnTouchOutside(true);
	}
	
	public void setRightListener(DialogInterface.OnClickListener listener) {
		rightButton.setTag(listener);
		rightButton.setOnClickListener(new TwoButtonRightClickListener(this));
	}
	
	/**
	 * A null title shows the tips string resource.
	 */
	public void setDialogTitle(final String title) {
		if(null != title) {
			titleView.setText(title);
		} else {
			titleView.setText(R.string.tips);
		}
	}
	
	public boolean isCheckBoxChecked() {
		return checkBox.isChecked();
	}
	
	/**
	 * A null argument keeps the current label.
	 */
	public void setRightText(String text) {
		if(null != text) {
			rightButton.setText(text);
		}
	}
}
