/*
 * Invokes the DialogInterface.OnClickListener stored in the clicked view's own tag, passing the
 * MessageDialog and index 0.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;
import android.view.View;

final class MessageClickListener
  implements View.OnClickListener
{
  final MessageDialog dialog;
  
  MessageClickListener(MessageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    ((DialogInterface.OnClickListener)view.getTag()).onClick(this.dialog, 0);
  }
}
