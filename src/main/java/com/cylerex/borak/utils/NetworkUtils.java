package com.cylerex.borak.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Connection checks made before server calls. The connectivity logic itself lives in TaskUtils.
 */
public class NetworkUtils {

    /**
     * True while a connection is up or still coming up.
     */
    public static boolean hasInternetConnection(AppCompatActivity activity) {
        return TaskUtils.isInternetAvailable(activity);
    }

    /**
     * True only when a connection is established.
     */
    public static boolean isNetworkAvailable(Context context) {
        return TaskUtils.isNetworkAvailable(context);
    }
}
