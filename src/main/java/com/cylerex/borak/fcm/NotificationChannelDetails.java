package com.cylerex.borak.fcm;

import android.content.Context;

import com.cylerex.borak.R;

/**
 * Channel titles come from string resources, so they follow the app's locale.
 */
class NotificationChannelDetails {
    static String whoViewMyProfile(Context context) {
        return context.getString(R.string.visited_profile_page_title);
    }

    static String message(Context context) {
        return context.getString(R.string.nav_chat);
    }

    static String shout(Context context) {
        return context.getString(R.string.nav_shout);
    }
}
