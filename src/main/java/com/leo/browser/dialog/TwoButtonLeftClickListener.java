/*
 * Calls the DialogInterface.OnClickListener held in the left button's tag with the dialog and
 * index 0; the tag must hold such a listener.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;
import android.view.View;

final class TwoButtonLeftClickListener
  implements View.OnClickListener
{
  final TwoButtonDialog dialog;
  
  TwoButtonLeftClickListener(TwoButtonDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    ((DialogInterface.OnClickListener)this.dialog.leftButton.getTag()).onClick(this.dialog, 0);
  }
}
