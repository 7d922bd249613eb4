/*
 * Whether a player is shown embedded in the page or full screen.
 */
package com.leo.browser.video;

enum PlayerMode {
    embedded, fullScreen
}
