/*
 * Turns MediaPlayer info events into HtmlVideoPlayer buffering state. A buffering start during
 * playback sets buffering and records the position, so ProgressTask clears it once the position
 * moves; a buffering end is consumed with no action, and other codes are reported as unhandled.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;

final class InfoListener implements MediaPlayer.OnInfoListener {
    final HtmlVideoPlayer owner;
    InfoListener(HtmlVideoPlayer owner) {
        this.owner = owner;
    }
    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean handled;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (this.owner.player.isPlaying()) {
                    this.owner.beginBuffering();
                    this.owner.lastPosition = this.owner.player.getCurrentPosition();
                }
                handled = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
