/*
 * Ends playback for HtmlVideoPlayer: unless the player is already in ERROR, it marks it paused,
 * stops the progress ticker, reports progress and status, and fires "ended".
 */
package com.leo.browser.video;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final HtmlVideoPlayer owner;
    CompletionListener(HtmlVideoPlayer owner) {
        this.owner = owner;
    }
    @Override
    public final void onCompletion(MediaPlayer player) {
        if (!owner.state.equals(PlayerState.ERROR)) {
            owner.state = PlayerState.PAUSED;
            // With position at 0, a later play() seeks back to the start whenever the player's
            // current position is not 0.
            owner.position = 0;
            owner.handler.removeCallbacks(owner.progressTask);
            owner.notifyProgress(owner.player.getCurrentPosition());
            owner.notifyStatus();
            owner.host.fireEvent("ended");
        }
    }
}
