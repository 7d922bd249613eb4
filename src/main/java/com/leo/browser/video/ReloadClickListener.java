/*
 * Reloads the whole page holding the inline video, reached through the control's host, its
 * controller and then the webview.
 */
package com.leo.browser.video;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

    final VideoElementControlView elementControl;

    ReloadClickListener(VideoElementControlView view) {
        elementControl = view;
    }

    @Override
    public final void onClick(View v) {
        elementControl.getVideoControl().getHost().getController().getWebview().reload();
    }
}
