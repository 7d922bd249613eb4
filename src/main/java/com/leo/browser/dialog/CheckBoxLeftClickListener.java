/*
 * Calls the DialogInterface.OnClickListener held in the left button's tag with the dialog and
 * index 0; the tag must hold such a listener or the cast fails.
 */
package com.leo.browser.dialog;

import android.content.DialogInterface;
import android.view.View;

final class CheckBoxLeftClickListener
  implements View.OnClickListener
{
  final CheckBoxMessageDialog dialog;
  
  CheckBoxLeftClickListener(CheckBoxMessageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    ((DialogInterface.OnClickListener)this.dialog.leftButton.getTag()).onClick(this.dialog, 0);
  }
}
