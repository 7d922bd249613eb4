/*
 * Handles MediaPlayer errors for HtmlVideoPlayer, and is also called directly when prepareAsync
 * throws or the prepare timeout fires. It ends buffering, resets the player, sets state ERROR,
 * stops the ticker and notifies the element, the callback and the stats reporter.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;

import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.util.Logger;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final HtmlVideoPlayer owner;
    ErrorListener(HtmlVideoPlayer owner) {
        this.owner = owner;
    }
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.info("HtmlVideo", "get error on video "+this.owner.url+" : "+what+"  "+extra);
        // Code -38, MEDIA_ERROR_UNKNOWN and a second error while already in ERROR are not handled;
        // returning false makes MediaPlayer call the completion listener next, which does nothing
        // once the state is ERROR.
        if((what == -38 || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) || this.owner.state.equals(PlayerState.ERROR)){
            return false;
        }
        this.owner.endBuffering();
        try {
            // stop() and reset() can throw in some player states; the exception is only printed so
            // the ERROR steps below still run.
            this.owner.player.stop();
            this.owner.player.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.owner.state = PlayerState.ERROR;
        this.owner.handler.removeCallbacks(this.owner.progressTask);
        this.owner.host.setAttribute("error", what);
        this.owner.host.onElementError(this);
        if (this.owner.listener != null) {
            this.owner.listener.onUpdateStatus(this.owner);
        }
        StatsReporter.report(owner.host.getController().getContext(), 1, "video_player", "error");
        return false;
    }
}
