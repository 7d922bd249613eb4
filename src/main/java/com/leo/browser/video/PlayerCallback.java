package com.leo.browser.video;

/**
 * Every call site in the player checks for a null callback first. Positions are in milliseconds.
 */
public interface PlayerCallback {

    void onBeginBuffering(HtmlVideoPlayer html5VideoView);

    void onEndBuffering(HtmlVideoPlayer html5VideoView);

    void onUpdateDuration(HtmlVideoPlayer p1, int duration);

    void onUpdateProgress(HtmlVideoPlayer p1, int position);

    void onUpdateStatus(HtmlVideoPlayer p1);
}
