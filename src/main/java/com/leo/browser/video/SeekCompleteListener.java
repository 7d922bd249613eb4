/*
 * Seek-complete callback that bind attaches to each player; it takes no action, leaving buffering
 * from seekTo to ProgressTask.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final HtmlVideoPlayer owner;
    SeekCompleteListener(HtmlVideoPlayer owner) {
        this.owner = owner;
    }
    @Override
    public final void onSeekComplete(MediaPlayer mp) {}
}
