package com.leo.browser.video;

/**
 * 播放尺寸监听器
 */
public interface VideoSizeListener {

    /**
     * onSizeChanged callback
     *
     * @param width  int
     * @param height int
     */
    void onSizeChanged(int width, int height);
}
