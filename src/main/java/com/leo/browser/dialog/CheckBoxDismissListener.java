/*
 * Default action for both CheckBoxMessageDialog buttons: dismisses the dialog that reports the
 * click, whatever index it passes.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;

final class CheckBoxDismissListener
  implements DialogInterface.OnClickListener
{
  final CheckBoxMessageDialog dialog;
  
  CheckBoxDismissListener(CheckBoxMessageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
