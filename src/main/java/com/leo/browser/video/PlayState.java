/*
 * Playback lifecycle states that VideoElementController.changePlayState moves between.
 */
package com.leo.browser.video;

enum PlayState {
    uninit,
    inited,
    waitsource,
    playing
}
