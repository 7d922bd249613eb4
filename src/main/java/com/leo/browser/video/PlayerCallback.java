/*
 * Receives HtmlVideoPlayer notifications about buffering start and end, the duration once
 * prepared, playback progress and state changes.
 */
package com.leo.browser.video;

public interface PlayerCallback {

    void onBeginBuffering(HtmlVideoPlayer player);

    void onEndBuffering(HtmlVideoPlayer player);

    void onUpdateDuration(HtmlVideoPlayer player, int duration);

    void onUpdateProgress(HtmlVideoPlayer player, int position);

    void onUpdateStatus(HtmlVideoPlayer player);
}
