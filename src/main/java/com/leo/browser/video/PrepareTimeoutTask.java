/*
 * Posted by HtmlVideoPlayer 60 seconds after prepareAsync; unless a prepared listener removes it
 * first, it reports MEDIA_ERROR_TIMED_OUT through the shared ErrorListener.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;

final class PrepareTimeoutTask implements Runnable {
    final HtmlVideoPlayer owner;
    PrepareTimeoutTask(HtmlVideoPlayer owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.errorListener.onError(owner.player, MediaPlayer.MEDIA_ERROR_TIMED_OUT, 0);
    }
}
