/*
 * Fetches the signed-in user's profile on a background thread each time the service is started
 * and, if the server reports success, stores it in LoggedInUser and UserPreferences. It then reads
 * the gift balance and broadcasts a "data changed" intent. The intent is built once in onCreate
 * and reused for every start, so its extras persist between runs. No broadcast is sent when the
 * profile result is anything other than 1.
 */
package com.cylerex.borak.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetGiftBalanceResponse;
import com.cylerex.json.GetUserProfileResponse;

public class UserInfoRetrieverService extends Service {
    private static final String TAG = UserInfoRetrieverService.class.getName();

    /**
     * Reused broadcast for every completed load; created in onCreate, which the framework runs
     * before any onStartCommand.
     */
    private Intent infoLoaded;

    public UserInfoRetrieverService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        infoLoaded = new Intent("data changed");
        infoLoaded.putExtra("profileLoaded", true);
        infoLoaded.putExtra("profileCompleted", false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start spawns its own thread, so overlapping starts can run concurrently and write
        // the same preferences and singleton.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = UserPreferences.getToken(getBaseContext());
                GetUserProfileResponse getUserProfileResponse = ServerRequestHandler.getUserProfileResponse(token);
                // A result of 1 is the only case treated as success; any other value skips saving
                // and the broadcast.
                if(getUserProfileResponse.getResult() == 1) {
                    infoLoaded.putExtra("profileLoaded", true);
                    LoggedInUser.getInstance().init(getBaseContext());
                    LoggedInUser.getInstance().setResult(getUserProfileResponse);

                    UserPreferences.LoggedInUserInfo.saveUserProfile(getBaseContext(), getUserProfileResponse);
                    // An empty MSISDN in the response leaves any previously stored value
                    // untouched.
                    if(!TaskUtils.isEmpty(getUserProfileResponse.getMsisdn())) {
                        UserPreferences.setMsisdn(getBaseContext(), getUserProfileResponse.getMsisdn());
                    }

                    // The QR code is read from preferences only after the profile has been saved
                    // above, so this call depends on that order.
                    GetGiftBalanceResponse getGiftBalanceResponse = ServerRequestHandler.getGiftBalance(UserPreferences.getToken(getApplicationContext()), UserPreferences.LoggedInUserInfo.getQRCode(getApplicationContext()));
                    if(getGiftBalanceResponse != null && getGiftBalanceResponse.getResult() == 1) {
                        UserPreferences.setGiftBalance(getApplicationContext(), getGiftBalanceResponse.getTotal_points());
                    }
                    // Sent even when the gift balance request fails or returns null, so listeners
                    // may see an unchanged balance.
                    sendBroadcast(infoLoaded);
                }
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
