/*
 * Default action for both TwoButtonDialog buttons: dismisses the dialog that reports the click,
 * whatever index it passes.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;

final class TwoButtonDismissListener
  implements DialogInterface.OnClickListener
{
  final TwoButtonDialog dialog;
  
  TwoButtonDismissListener(TwoButtonDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
