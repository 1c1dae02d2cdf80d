package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (see GoogleAnalytics): each hit goes to the log,
 * with the screen name set last.
 */
public class Tracker {

    private String screenName = "";

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Analytics", screenName + " " + hit);
    }
}
