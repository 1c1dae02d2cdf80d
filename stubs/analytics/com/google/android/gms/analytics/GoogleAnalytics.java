package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (play-services-analytics): the only served version (8.4.0) can't
 * run beside the other Play services libraries, and the analytics service can't be had here.
 * It hands out trackers that write their hits to the log.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Hits go to the log at once, so there is nothing to dispatch later.
     */
    public void setLocalDispatchPeriod(int seconds) {
    }

    /**
     * The tracker configuration (an xml resource) names the tracking id, which a log needs not.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
