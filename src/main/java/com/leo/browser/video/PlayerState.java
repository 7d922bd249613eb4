/*
 * States of HtmlVideoPlayer; in LOADING and ERROR its size, position and duration getters return
 * 0.
 */
package com.leo.browser.video;

/**
 * 视频播放状态信息
 *
 */
public enum PlayerState {
    LOADING(),
    PLAYING(),
    PAUSED(),
    ERROR();
}
