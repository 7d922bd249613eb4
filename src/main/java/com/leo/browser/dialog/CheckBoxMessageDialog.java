/*
 * Shows a message with a check box and two buttons, inflated from message_checkbox_dialog. Each
 * button keeps its DialogInterface.OnClickListener in its view tag, and a View.OnClickListener
 * invokes it on click. Both buttons start as dismiss, and only the right one can be replaced.
 * isCheckBoxChecked lets that listener read the box.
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

/**
 * MessageWithCheckbox
 * 
 */
public final class CheckBoxMessageDialog extends BaseDialog {
	private Context context;

	TextView leftButton;
	TextView rightButton;
	private TextView titleView,contentView;
	private ImageView iconView,spaceView;
	private CheckBox checkBox;

	public CheckBoxMessageDialog(Context context) {
		super(context, R.style.bt_dialog);
		this.context = context;

		View dlgView = LayoutInflater.from(this.context).inflate(
				R.layout.message_checkbox_dialog, null);
		titleView = (TextView) dlgView.findViewById(R.id.dlg_title);
		contentView = (TextView) dlgView.findViewById(R.id.content);
		iconView = (ImageView) dlgView.findViewById(R.id.dlg_left_icon);
		leftButton = (TextView) dlgView.findViewById(R.id.dlg_left_btn);
		rightButton = (TextView) dlgView.findViewById(R.id.dlg_right_btn);
		spaceView = (ImageView) dlgView.findViewById(R.id.space_view);
		checkBox = (CheckBox) dlgView.findViewById(R.id.clear_history_checkbox);
		
		DialogInterface.OnClickListener onDismissListener = new CheckBoxDismissListener(this);
		// The left button is wired directly rather than through a setter, and no public method
		// here replaces its dismiss action.
		leftButton.setTag(onDismissListener);
		leftButton.setOnClickListener(new CheckBoxLeftClickListener(this));
		setRightListener(onDismissListener);
		setContentView(dlgView);
		setCanceledOnTouchOutside(true);
	}
	
	public void setRightListener(DialogInterface.OnClickListener listener) {
		rightButton.setTag(listener);
		rightButton.setOnClickListener(new CheckBoxRightClickListener(this));
	}
	
	/**
	 * A null title shows the tips string resource instead.
	 */
	public void setDialogTitle(final String title) {
		if(null != title) {
			titleView.setText(title);
		} else {
			titleView.setText(R.string.tips);
		}
	}
	
	/**
	 * Reads the live state, so a listener called on a button click sees what the user ticked.
	 */
	public boolean isCheckBoxChecked() {
		return checkBox.isChecked();
	}
	
	/**
	 * A null argument leaves the current text; setRightText and setCheckBoxText treat null the
	 * same way.
	 */
	public void setContentText(String text) {
		if(null != text) {
			contentView.setText(text);
		}
	}
	
	public void setRightText(String text) {
		if(null != text) {
			rightButton.setText(text);
		}
	}
	
	public void setCheckBoxText(String text) {
		if(null != text) {
			checkBox.setText(text);
		}
	}
}
