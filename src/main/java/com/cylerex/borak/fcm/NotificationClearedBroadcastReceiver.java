/*
 * Whenever this receiver fires, it deletes every push notification record stored locally, whatever
 * the intent contains.
 */
package com.cylerex.borak.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylerex.borak.utils.DBRequestHandler;

public class NotificationClearedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DBRequestHandler.removeAllPushNotification();
    }
}
