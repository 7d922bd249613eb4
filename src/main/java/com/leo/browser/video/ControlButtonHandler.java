/*
 * Binds an image button to the full-screen control view through LockButton's constructor, keeping
 * its own view reference.
 */
package com.leo.browser.video;

import android.widget.ImageButton;

final class ControlButtonHandler extends LockButton {
    final VideoFullScreenControlView view;

    public ControlButtonHandler( VideoFullScreenControlView view,  ImageButton button) {
        super(view, button);
        this.view = view;
    }
}
