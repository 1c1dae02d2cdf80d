/*
 * Routes the user at launch and then finishes itself, so it is not left on the back stack. A
 * stored passcode sends the user to the passcode check first. Otherwise a stored token opens the
 * main page, and with neither the tutorial opens.
 */
package com.cylerex.borak;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cylerex.borak.settings.PassCodeCheckActivity;
import com.cylerex.borak.signup.LoginActivity;
import com.cylerex.borak.tutorial.TutorialIndicatorActivity;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;

/**
 * Launch activity that forwards to the passcode check, the main page or the tutorial.
 */
public class LauncherActivity extends Activity {
    private static final String TAG = LauncherActivity.class.getName();
    private ProgressDialog loading_dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigateToActivities();

    }

    /**
     * Order matters: the passcode is checked before the token, so a user who has both goes to the
     * passcode check.
     */
    private void navigateToActivities() {
        if (UserPreferences.isPasscodeSet(this)) {
            launchPassCodeActivity();
        } else if (UserPreferences.isTokenSet(this)) {
            launchMainPageActivity();
        }else {
            Log.d(TAG, "user token not found");
            launchTutorialActivity();
        }
    }

    /**
     * Shows or hides the loading dialog.
     *
     * @param show if true, show the loading dialog.
     */
    private void showLoadingDialog(boolean show) {
        // Showing while a dialog already exists does nothing, so repeated calls never stack
        // dialogs.
        if (show) {
            if (loading_dialog == null) {
                loading_dialog = new ProgressDialog(this);
                loading_dialog.setMessage(getString(R.string.add_fren_loading_title));
                loading_dialog.setCancelable(false);
                loading_dialog.show();
            }
        } else {
            if (loading_dialog != null) {
                loading_dialog.hide();
                loading_dialog.cancel();
                // Cleared so that the next show creates a fresh dialog instead of reusing the
                // cancelled one.
                loading_dialog = null;
            }
        }
    }

    private void closeApp() {
        finish();
    }



    /**
     * True for API level 23 and above, so SDK_INT 22 gives false and 23 gives true.
     */
    private boolean isDeviceOSMarshmallow() {
        int version = Build.VERSION.SDK_INT;
        Log.d(TAG, " device OS version " + version);
        if (version >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    private void launchSignupSecondActivity() {
        ViewUtils.startSecondSignUpSecondActivity(this);
    }

    private void launchMainPageActivity() {
        // Each launch helper calls finish after starting its target, so pressing Back there leaves
        // the app instead of returning here.
        Intent intent = new Intent(this, MainPageActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchTutorialActivity() {
        Intent intent = new Intent(this, TutorialIndicatorActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchPassCodeActivity() {
        Intent intent = new Intent(this, PassCodeCheckActivity.class);
        startActivity(intent);
        finish();
    }


}
