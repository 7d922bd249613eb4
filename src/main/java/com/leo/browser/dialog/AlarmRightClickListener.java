/*
 * Forwards right-button clicks to the DialogInterface.OnClickListener stored in the right button's
 * tag, passing the dialog and index 1.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;
import android.view.View;

final class AlarmRightClickListener
  implements View.OnClickListener
{
  final AlarmDialog dialog;
  
  AlarmRightClickListener(AlarmDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    ((DialogInterface.OnClickListener)this.dialog.rightButton.getTag()).onClick(this.dialog, 1);
  }
}
