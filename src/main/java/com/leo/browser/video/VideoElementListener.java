package com.leo.browser.video;

import android.graphics.Rect;

/**
 * Object parameters carry the event source; a HtmlVideoController source marks events raised by
 * the controller.
 */
public interface VideoElementListener {

    void onBoundsChanged(Rect rect);

    void onEnterFullScreen();

    void onPause();

    void onResume();

    void onPosterChanged(String str);

    void onSrcChanged(String str);

    void onElementEvent(Object obj);

    void onElementEnded(Object obj);

    void onElementError(Object obj);

    void onElementPlay(Object obj);

    void onRemoved();
}
