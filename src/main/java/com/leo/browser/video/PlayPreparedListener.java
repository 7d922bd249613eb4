/*
 * Prepared callback that prepare installs: it does the same bookkeeping as the pause variant, then
 * starts playback and reports a play event and the network type to StatsReporter.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;

import com.leo.browser.download.DownloadService;
import com.leo.browser.sdk.StatsReporter;

final class PlayPreparedListener implements MediaPlayer.OnPreparedListener {


    final HtmlVideoPlayer owner;
    PlayPreparedListener(HtmlVideoPlayer owner) {
        this.owner = owner;
    }
    @Override
    public final void onPrepared(MediaPlayer player) {
        owner.endBuffering();
        // Cancels the 60-second prepare timeout; left queued, it would move the playing player
        // into ERROR.
        owner.handler.removeCallbacks(owner.timeoutTask);
        int duration = owner.player.getDuration();
        if (owner.listener != null) {
            owner.listener.onUpdateDuration(owner, duration);
        }
        owner.notifySizeChanged(owner.player.getVideoWidth(), owner.player.getVideoHeight());
        // PAUSED must be set before play(), because play() ignores a player still in LOADING;
        // play() then moves it to PLAYING and fires "play".
        owner.state = PlayerState.PAUSED;
        owner.host.fireEvent("loadedmetadata");
        owner.host.fireEvent("canplay");
        owner.notifyStatus();
        owner.notifyProgress(owner.player.getCurrentPosition());
        owner.play();
        StatsReporter.report(owner.host.getController().getContext(), 1, "video_player", "play");
        // Any network type other than mobile is reported as wifi.
        final String network = DownloadService.getNetworkType(owner.host.getController().getContext())==ConnectivityManager.TYPE_MOBILE?"mobile":"wifi";
        StatsReporter.report(owner.host.getController().getContext(), 1, "video_player_network", network);
    }
}
