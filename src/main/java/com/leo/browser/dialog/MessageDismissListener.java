/*
 * Bottom-button action for MessageDialog: dismisses the dialog reporting the click and ignores the
 * index.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;

final class MessageDismissListener
  implements DialogInterface.OnClickListener
{
  final MessageDialog dialog;
  
  MessageDismissListener(MessageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
