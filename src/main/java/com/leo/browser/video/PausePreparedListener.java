/*
 * Prepared callback that pause installs while loading: it ends buffering, cancels the timeout,
 * reports duration, size, status and progress, fires "loadedmetadata" and "canplay", and leaves
 * the player PAUSED.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;

final class PausePreparedListener implements MediaPlayer.OnPreparedListener {
    final HtmlVideoPlayer owner;
    PausePreparedListener(HtmlVideoPlayer owner) {
        this.owner = owner;
    }
    @Override
    public final void onPrepared(MediaPlayer player) {
        owner.endBuffering();
        // Without this removal PrepareTimeoutTask would still fire 60 seconds after prepareAsync
        // and push the ready player into ERROR.
        owner.handler.removeCallbacks(owner.timeoutTask);
        int duration = owner.player.getDuration();
        if (owner.listener != null) {
            owner.listener.onUpdateDuration(owner, duration);
        }
        owner.notifySizeChanged(owner.player.getVideoWidth(), owner.player.getVideoHeight());
        owner.state = PlayerState.PAUSED;
        owner.host.fireEvent("loadedmetadata");
        owner.host.fireEvent("canplay");
        owner.notifyStatus();
        owner.notifyProgress(owner.player.getCurrentPosition());
        owner.host.onElementPause(this);
    }
}
