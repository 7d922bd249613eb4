/*
 * Default button action for AlarmDialog: dismisses whichever dialog reports the click, ignoring
 * the button index.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;

final class AlarmDismissListener
  implements DialogInterface.OnClickListener
{
  final AlarmDialog dialog;
  
  AlarmDismissListener(AlarmDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
