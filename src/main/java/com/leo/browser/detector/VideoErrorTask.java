/*
 * Runs on the UI thread after a failed sniff. It always reports the failure through StatsReporter,
 * then asks DetectorActivity for the error view with a DetectorCompletionBridge callback, which is
 * shown only while a loading run is open.
 */
package com.leo.browser.detector;

import com.leo.browser.sdk.StatsReporter;

final class VideoErrorTask
    implements Runnable
{

    final DetectorHelper helper;

    VideoErrorTask(DetectorHelper detectorhelper)
    {
        helper = detectorhelper;
    }

    @Override
    public final void run()
    {
        StatsReporter.report(helper.context, 1, "sniff", "failed");
        DetectorActivity.showError(helper.context, new DetectorCompletionBridge(this));
    }
}
