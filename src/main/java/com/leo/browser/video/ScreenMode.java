/*
 * Display modes of an embedded video, moved between by VideoElementController.changeScreenMode.
 */
package com.leo.browser.video;

public enum ScreenMode {
    uninit,
    preview,
    embedded,
    fullScreen
}
