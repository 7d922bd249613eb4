/*
 * Two constants, HMS and MS, with no fields or methods.
 */
package com.leo.browser.video;

enum TimeFormat {
    HMS,
    MS
}
