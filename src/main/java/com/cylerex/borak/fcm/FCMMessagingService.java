/*
 * Handles Firebase Cloud Messaging callbacks. A new token is stored, marked as not yet registered
 * to the server, and announced by broadcast. Each incoming data message is unwrapped into a Bundle
 * under "message" and handed to FCMProcessMessage.
 */
package com.cylerex.borak.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.cylerex.borak.utils.FcsAnalyticsTracker;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
            UserPreferences.saveGcmRegistrationId(getApplicationContext(), s);

            // The new token starts out unregistered with the server, whatever the flag held for an
            // earlier token.
            UserPreferences.setIsGcmRegisteredToFcServer(getApplicationContext(), false);
            Intent gcmRegistrationComplete = new Intent(
                    "gcmRegistered");
            gcmRegistrationComplete.putExtra("gcmRegistrationId",
                    s);
            getApplicationContext().sendBroadcast(gcmRegistrationComplete);

            FcsAnalyticsTracker.reportEventAnalytics("GCM ID RECEIVED " + s,
                    "GCM registration flow");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            String content = remoteMessage.getData().toString();
            Bundle bundle = new Bundle();
            if(TaskUtils.isNotEmpty(content)) {
                // The data map's toString gives text such as {body={"content":...}}. Removing
                // "{body=" and then the last character leaves {"content":...}, so this relies on a
                // single body entry.
                content = content.replace("{body=","");
                content = content.substring(0, content.length() - 1);
                bundle.putString("message", content);
                FCMProcessMessage processMessage = new FCMProcessMessage(getApplicationContext());
                processMessage.handleMessage(bundle);
            }

        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }


}
