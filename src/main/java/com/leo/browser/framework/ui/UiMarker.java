package com.leo.browser.framework.ui;

/**
 * Marks the app's own widgets. It declares no methods.
 */
public interface UiMarker {
}
