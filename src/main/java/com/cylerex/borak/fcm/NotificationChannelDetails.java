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

    /**
     * The channel of message notifications while message sound is off. A channel's sound is fixed
     * when it is made, so the silent and sounding notifications need a channel each.
     */
    static String silentMessage(Context context) {
        return context.getString(R.string.nav_chat_silent);
    }

    static String shout(Context context) {
        return context.getString(R.string.nav_shout);
    }
}
