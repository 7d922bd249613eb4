package com.leo.browser.video;

import android.view.View;

final class FullScreenClickListener implements View.OnClickListener {
    final VideoFullScreenControlView view;

    FullScreenClickListener( VideoFullScreenControlView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.mPlayer.getElementController().enterEmbedded();
    }
}
