/*
 * Sends Google Analytics hits of four kinds (events, exceptions, timings and screen views) through
 * the shared tracker in FcsApplication.fcsTracker. Each report method first sets the tracker's
 * screen name and then sends one hit. Because the tracker keeps that value, later hits also carry
 * it until it is set again. The tracker must exist before any method here runs, or the call fails
 * with NullPointerException.
 */
package com.cylerex.borak.utils;

import com.cylerex.borak.FcsApplication;
import com.cylerex.borak.common.LoggedInUser;
import com.google.android.gms.analytics.HitBuilders;

public class FcsAnalyticsTracker {

    /**
     * Fixed human-readable labels; it is the value strings, not the field names, that reach the
     * tracker when they are passed in.
     */
    public static class SCREENS {
        public static final String LOGIN_SUCCESSFUL = "login successful";
        public static final String LOGIN_FAIL = "login fail";
        public static final String SIGNUP_SUCCESSFUL = "sign up successful";
        public static final String SIGNUP_FAIL = "sign up fail";
        public static final String CAMERA_SOURCE_SELECTED = "camera source selected";
        public static final String GALLERY_SOURCE_SELECTED = "gallery source selected";
        public static final String SHARED_ON_FB = "shared on facebook";
        public static final String SHARING = "sharing";
    }

    /**
     * Sends the event as the action, with a category built from LoggedInUser's email text joined
     * by " - ", so a LoggedInUser instance must be available.
     */
    public static void reportEventAnalyticsWithUserInfo(String event) {
        reportEventAnalytics(event, LoggedInUser.getInstance().getEmail() + " - " + LoggedInUser.getInstance().getEmail());
    }

    /**
     * The event string serves both as the screen name and as the event action, while category
     * fills the event category.
     */
    public static void reportEventAnalytics(String event, String category) {
        FcsApplication.fcsTracker.setScreenName(event);
        FcsApplication.fcsTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(event)
                .build());
    }

    /**
     * The description is used both as the screen name and as the exception hit's description.
     */
    public static void reportExceptionAnalytics(String description) {
        FcsApplication.fcsTracker.setScreenName(description);
        FcsApplication.fcsTracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(description)
                .build());
    }

    /**
     * The Long value is unboxed for setValue, so a null value throws NullPointerException. The
     * variable and label are always the same fixed text, and only the category and value vary.
     */
    public static void reportTimingAnalytics(String screenName, String category,Long value) {
        FcsApplication.fcsTracker.setScreenName(screenName);
        FcsApplication.fcsTracker.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(value)
                .setVariable("User Time On Screen")
                .setLabel("User Time On Screen")
                .build());

    }

    /**
     * The screen view hit carries no fields of its own and takes its screen from the name set on
     * the line before.
     */
    public static void reportScreenAnalytics(String screenName) {
        FcsApplication.fcsTracker.setScreenName(screenName);
        FcsApplication.fcsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
