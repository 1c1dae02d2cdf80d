/*
 * Gives out one shared instance that reads a stored GCM registration id from user preferences.
 * registerGCM passes a non-empty stored id straight to the caller's listener. When the id is empty
 * it starts an AsyncTask instead; that task returns an empty string and its onPostExecute does
 * nothing further, so the listener is not called on that path. isPlayServiceAvailable checks
 * Google Play services separately and can show a resolution dialog or close the activity.
 */
package com.cylerex.borak.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Looks up the stored GCM registration id and hands it to a listener.
 * Doesn't handle notifications
 */
public class GCMRegistration {

    private static final String TAG = "Corvin";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static GCMRegistration gcmRegistration = null;
    private Intent gcmRegistered = new Intent("gcmRegistered");
    /**
     * Holds the id last read by registerGCM.
     */
    private String gcmRegistrationId;

    /**
     * Gets an instance
     */
    public static GCMRegistration getInstance() {
        if (gcmRegistration == null)
            gcmRegistration = new GCMRegistration();

        return gcmRegistration;
    }

    public static boolean isPlayServiceAvailable(final Activity activity) throws Exception{
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Returns false for any non-success code. A user-recoverable error shows the resolution
        // dialog and keeps the activity open; any other error finishes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                alertUserAboutPlayService(activity, resultCode);
            } else {
                activity.finish();
            }
            return false;
        }
        return true;
    }

    private static void alertUserAboutPlayService(final Activity activity, final int resultCode) {
        // The dialog is posted to the UI thread, so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The request code 9000 is what the activity receives back in onActivityResult
                    // when the dialog's resolution flow returns.
                    GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } catch (Exception e) {
                    // Showing the dialog can fail if the activity window is already gone; that
                    // case is only logged.
                    Log.e("leak", "WINDOW LEAKED ");
                }
            }
        });
    }

    /**
     * Register Device to GCM if any registration id is not found
     */
    public void registerGCM(Context context, GcmIdReceivedHandler receivedInterface) {
        gcmRegistrationId = getRegistrationId(context);
        Log.d("GCM", "gcm registration id " + gcmRegistrationId);

        if (TextUtils.isEmpty(gcmRegistrationId)) {
            registerInBackground(context);
        } else {
            receivedInterface.gcmIdReceived(gcmRegistrationId);
        }
    }

    /**
     * Get Registration id for GCM
     */
    private String getRegistrationId(Context context) {
        final String previousGCmId = UserPreferences.getGcmRegistrationId(context);
        final String registrationId;

        // Normalises a missing stored id to the empty string, which registerGCM tests with
        // TextUtils.isEmpty.
        if (TaskUtils.isEmpty(previousGCmId)) {
            Log.i(TAG, "gcm registration id not found.");
            registrationId = "";
        } else {
            registrationId = previousGCmId;
        }
        return registrationId;
    }

    /**
     * Starts the background registration task
     */
    private void registerInBackground(Context context) {
        new registerInBackgroundAsync(context).execute();
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Wraps a missing package in an unchecked RuntimeException rather than returning a
            // fallback value.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Inner class, so it is tied to the singleton that created it; it keeps the context passed in.
     */
    private class registerInBackgroundAsync extends AsyncTask<Void, Void, String> {
        private Context context = null;

        public registerInBackgroundAsync(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Produces an empty result that onPostExecute passes only to the superclass.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * gcm registration id received listener
     */
    public interface GcmIdReceivedHandler {
        void gcmIdReceived(String inGcmId);
    }
}
