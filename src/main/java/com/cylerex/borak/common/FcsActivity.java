package com.cylerex.borak.common;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the app. It gives its subclasses log helpers tagged with their class name.
 */
public class FcsActivity extends AppCompatActivity {

    protected void logDebug(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    protected void logInfo(String message) {
        Log.i(getClass().getSimpleName(), message);
    }
}
