/*
 * Prepared callback that load installs: it seeks to the position saved before reloading, marks the
 * player PAUSED and starts the ticker without starting playback.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;

final class SeekPreparedListener implements MediaPlayer.OnPreparedListener {
    final HtmlVideoPlayer owner;
    private int position = 0;

    public SeekPreparedListener(HtmlVideoPlayer owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        // 切换到播放准备完成状态
        owner.handler.removeCallbacks(owner.timeoutTask);
        owner.notifySizeChanged(owner.player.getVideoWidth(), owner.player.getVideoHeight());
        owner.state = PlayerState.PAUSED;
        owner.notifyStatus();
        // seekTo sets lastPosition and begins buffering, and endBuffering below clears the flag;
        // position is set to the same target so play() resumes from it.
        owner.seekTo(this.position);
        owner.position = this.position;
        this.owner.endBuffering();
        owner.handler.postDelayed(this.owner.progressTask, 0);
    }

}
