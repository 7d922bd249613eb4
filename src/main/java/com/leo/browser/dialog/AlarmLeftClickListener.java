/*
 * Forwards left-button clicks to the DialogInterface.OnClickListener stored in the left button's
 * tag, passing the dialog and index 0.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;
import android.view.View;

final class AlarmLeftClickListener
  implements View.OnClickListener
{
  final AlarmDialog dialog;
  
  AlarmLeftClickListener(AlarmDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    ((DialogInterface.OnClickListener)this.dialog.leftButton.getTag()).onClick(this.dialog, 0);
  }
}
