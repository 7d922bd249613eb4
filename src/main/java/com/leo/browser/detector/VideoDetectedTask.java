/*
 * Carries a detection result from the JavaScript bridge to the UI thread and passes it to
 * DetectorActivity, which drops it unless a loading run is still open.
 */
package com.leo.browser.detector;

final class VideoDetectedTask
    implements Runnable
{

    final DetectorHelper helper;
    final String json;
    final String title;

    VideoDetectedTask(DetectorHelper detectorhelper, String s, String s1)
    {
        helper = detectorhelper;
        title = s;
        json = s1;
    }

    @Override
    public final void run()
    {
        DetectorActivity.showResult(helper.context, title, json);
    }
}
