/*
 * The two states of a scroll: at rest or scrolling.
 */
package com.leo.browser.framework.ui;

enum ScrollState {
    REST,
    SCROLLING
}
