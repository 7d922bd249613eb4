/*
 * Shows a titled message with a single bottom button, inflated from dialog_message with the left
 * icon hidden. The bottom button's tag holds a MessageDismissListener that MessageClickListener
 * calls on tap, so the button closes the dialog. Nothing in this class replaces that listener.
 */
package com.leo.browser.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

public final class MessageDialog
  extends BaseDialog
{
  private DialogInterface.OnClickListener listener = null;
  private Context context;
  private ImageView iconView;
  private TextView titleView;
  private TextView contentView;
  private TextView bottomButton;
  
  public MessageDialog(Context c)
  {
    super(c, R.style.bt_dialog);
    this.context = c.getApplicationContext();
    View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_message, null);
    this.iconView = ((ImageView)view.findViewById(R.id.dlg_left_icon));
    this.iconView.setVisibility(View.GONE);
    this.titleView = ((TextView)view.findViewById(R.id.dlg_title));
    this.contentView = ((TextView)view.findViewById(R.id.dlg_content));
    this.bottomButton = ((TextView)view.findViewById(R.id.dlg_bottom_btn));
    this.bottomButton.setVisibility(View.VISIBLE);
    if (this.listener == null)
    {
      MessageDismissListener dismissListener = new MessageDismissListener(this);
      if (dismissListener != null)
      {
        this.listener = dismissListener;
        this.bottomButton.setTag(dismissListener);
        this.bottomButton.setOnClickListener(new MessageClickListener(this));
      }
    }
    
    setContentView(view);
  }
  
  /**
   * A null title falls back to the tips string resource.
   */
  public final void setDialogTitle(String title)
  {
    if (title != null) {
      this.titleView.setText(title);
    } else {
      this.titleView.setText(R.string.tips);
    }
  }
  
  /**
   * A null argument leaves the current content unchanged.
   */
  public final void setContentText(String content)
  {
    if (content != null) {
      this.contentView.setText(content);
    }
  }
}
