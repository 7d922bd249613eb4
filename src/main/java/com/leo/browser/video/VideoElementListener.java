/*
 * Receives a VideoElement's changes; the Object source is whatever the event's caller passed,
 * which may be an HtmlVideoController.
 */
package com.leo.browser.video;

import android.graphics.Rect;

public interface VideoElementListener {

    void onBoundsChanged(Rect rect);

    void onLoad();

    void onPause();

    void onResume();

    void onPosterChanged(String url);

    void onSrcChanged(String src);

    void onElementPlay(Object src);

    void onElementPlaying(Object src);

    void onElementPause(Object src);

    void onElementError(Object src);

    void onRemoved();
}
