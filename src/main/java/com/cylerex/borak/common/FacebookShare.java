/*
 * Shares a link to the app's store page through the Facebook share dialog, with either a fixed
 * description or text from the caller. One instance is kept per Activity, and getInstance builds a
 * new one when another Activity is passed in. The constructor sets up the SDK and dialog,
 * registers the result callback and checks once whether link content can be shown. Results are
 * written only to the log.
 */
package com.cylerex.borak.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShare {
    /**
     * Built from the Activity passed in; a later getInstance call with a different Activity
     * rebuilds it for that Activity.
     */
    private static FacebookShare facebookShare;
    private final Activity mActivity;
    private String TAG = getClass().getName();
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private boolean canPresentShareDialog;
    /**
     * Every outcome is only logged. onSuccess logs a result only when a post id is present.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, String.format("Error: %s", error.toString()));
            String title = "Error";
            String alertMessage = error.getMessage();
            showResult(title, alertMessage);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "Success! sharing post");
            if (result.getPostId() != null) {
                String title = "Success";
                String id = result.getPostId();
                String alertMessage = "Successfully Posted over FB";
                showResult(title, alertMessage);
            }
        }

        private void showResult(String title, String alertMessage) {
            Log.d(TAG, " FACEBOOK RESPONSE RESUTL " + alertMessage);
        }
    };

    private FacebookShare(Activity context) {
        mActivity = context;
        // The SDK is initialised before the CallbackManager and ShareDialog are created.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Checked only once, here. Both share methods rely on this stored value rather than asking
        // again.
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);
    }

    public static FacebookShare getInstance(Activity context) {
        // Compares Activity objects by identity, so a recreated Activity of the same type also
        // gets a new instance.
        if (facebookShare == null || facebookShare.mActivity != context) {
            facebookShare = new FacebookShare(context);
        }
        return facebookShare;
    }

    private void showAlertDialog(String title, String alertMessage) {
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(alertMessage)
                .setPositiveButton("ok", null)
                .show();
    }

    //This method is using for sharing googleplay download link over Facebook
    public void shareGooglePlayStoreDownloadLink() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("Cylerex Social ")
                .setContentDescription("GET it now >>> ")
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.cylerex.borak"))
                .build();
        // When the dialog cannot be shown, the call returns without any message to the user.
        if (canPresentShareDialog) {
            shareDialog.show(content);
        }

    }

    /**
     * The caller's text becomes the link description, while the title and store URL are the same
     * as in the download-link share.
     */
    public void share(String status) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("Cylerex Social ")
                .setContentDescription(status)
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.cylerex.borak"))
                .build();
        if (canPresentShareDialog) {
            shareDialog.show(content);
        }
    }

}
