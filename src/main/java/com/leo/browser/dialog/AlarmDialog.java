/*
 * Shows a two-button alert from the dialog_alarm layout. Each button keeps its
 * DialogInterface.OnClickListener in its view tag, and a small View.OnClickListener reads that tag
 * on click and calls it with the dialog and 0 for left or 1 for right. Both buttons dismiss until
 * setLeftListener or setRightListener swaps the tag, and a tap outside the dialog also cancels it.
 */
package com.leo.browser.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

public final class AlarmDialog
  extends BaseDialog
{
  ClickCallback callback;
  private Context context;
  private TextView titleView;
  private TextView contentView;
  private ImageView iconView;
  TextView leftButton;
  TextView rightButton;
  
  public AlarmDialog(Context context)
  {
    super(context, R.style.bt_dialog);
    this.context = context.getApplicationContext();
    View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_alarm, null);
    this.titleView = ((TextView)view.findViewById(R.id.dlg_title));
    this.contentView = ((TextView)view.findViewById(R.id.dlg_content));
    this.iconView = ((ImageView)view.findViewById(R.id.dlg_left_icon));
    this.leftButton = ((TextView)view.findViewById(R.id.dlg_left_btn));
    this.rightButton = ((TextView)view.findViewById(R.id.dlg_right_btn));
    DialogInterface.OnClickListener dismissListener = new AlarmDismissListener(this);
    setLeftListener(dismissListener);
    setRightListener(dismissListener);
    setContentView(view);
    setCanceledOnTouchOutside(true);
  }
  
  /**
   * Storing the listener in the tag lets the click handler read whichever one was set last; a new
   * View.OnClickListener is also attached on every call.
   */
  public final void setLeftListener(DialogInterface.OnClickListener listener)
  {
    this.leftButton.setTag(listener);
    this.leftButton.setOnClickListener(new AlarmLeftClickListener(this));
  }
  
  /**
   * A null text leaves the current content unchanged.
   */
  public final void setContentText(String text)
  {
    if (text != null) {
      this.contentView.setText(text);
    }
  }
  
  public final void setRightListener(DialogInterface.OnClickListener listener)
  {
    this.rightButton.setTag(listener);
    this.rightButton.setOnClickListener(new AlarmRightClickListener(this));
  }
}
