/*
 * Marker interface with no methods; AlarmDialog declares a field of this type.
 */
package com.leo.browser.dialog;

public interface ClickCallback {
}
