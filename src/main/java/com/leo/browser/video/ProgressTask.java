/*
 * Ticker that publishes the playback position: it sets the element's currentTime, notifies the
 * callback and ends buffering once the position differs from the previous tick.
 */
package com.leo.browser.video;

final class ProgressTask implements Runnable {
    final HtmlVideoPlayer owner;
    ProgressTask(HtmlVideoPlayer owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        try {
            final int currentPosition = owner.player.getCurrentPosition();
            // Milliseconds become seconds for the attribute, e.g. 12500 becomes 12.5.
            owner.host.setAttribute("currentTime", currentPosition / 1000F);
            owner.notifyProgress(currentPosition);
            if (owner.lastPosition != currentPosition) {
                owner.endBuffering();
            }
            owner.lastPosition = currentPosition;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Rescheduling in finally keeps the ticker running after an exception; only
            // removeCallbacks on the handler stops it.
            owner.handler.postDelayed(this, 1000);
        }
    }
}
