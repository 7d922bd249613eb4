/*
 * Calls the listener held in the right button's tag with the dialog and index 0, the same index
 * the left button sends.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;
import android.view.View;

final class TwoButtonRightClickListener
  implements View.OnClickListener
{
  final TwoButtonDialog dialog;
  
  TwoButtonRightClickListener(TwoButtonDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    ((DialogInterface.OnClickListener)this.dialog.rightButton.getTag()).onClick(this.dialog, 0);
  }
}
