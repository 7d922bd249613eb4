/*
 * Single-method callback that FinishAndNotifyClickListener runs after finishing the detector
 * screen.
 */
package com.leo.browser.detector;

interface DetectorCompletionCallback {
    public void onComplete();
}
