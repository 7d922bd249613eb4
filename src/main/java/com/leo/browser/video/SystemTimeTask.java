/*
 * Clock task that sets the full-screen view's system time label to the current time in 24-hour
 * HH:MM form, then posts the view's mUpdateSystemTime runnable again one second later so the label
 * keeps updating.
 */
package com.leo.browser.video;

import android.text.format.Time;

final class SystemTimeTask implements Runnable {
    final VideoFullScreenControlView view;
    private Time time;

    SystemTimeTask( VideoFullScreenControlView view) {
        this.view = view;
        this.time = new Time();
    }

    @Override
    public final void run() {
        this.time.setToNow();
        this.view.mSystemTimeView.setText(this.time.format("%H:%M"));
        this.view.postDelayed(this.view.mUpdateSystemTime, 1000L);
    }
}
