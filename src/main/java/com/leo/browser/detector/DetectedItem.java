/*
 * Holds one detected video parsed from the result JSON: name, url, info and referer, filled field
 * by field by DetectorActivity.
 */
package com.leo.browser.detector;

final class DetectedItem
{

    public String name;
    public String url;
    public String info;
    public String referer;
    final DetectorActivity activity;

    private DetectedItem(DetectorActivity detectoractivity)
    {
        activity = detectoractivity;
    }

    DetectedItem(DetectorActivity detectoractivity, byte byte0)
    {
        this(detectoractivity);
    }
}
