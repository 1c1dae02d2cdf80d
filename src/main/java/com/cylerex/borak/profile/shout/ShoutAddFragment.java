/*
 * Adds a new shout from the shared post form in ShoutPostFragment. The update menu item checks
 * that an image has been chosen and that TaskUtils.canSendShout allows sending, then runs
 * ShoutAddTask. The task reads the user's token when it is created, uploads the text, image path
 * and token in the background, and on a result of 1 builds a local Shout that mirrors the post. It
 * stores that shout with DBRequestHandler, refreshes the remaining-shout count and closes the
 * screen; the text and image path come from the base fragment's EditText and fields.
 */
package com.cylerex.borak.profile.shout;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.AddShoutResponse;

public class ShoutAddFragment extends ShoutPostFragment {

    private ProgressDialog processingProgressDialog;
    private final String TAG = this.getClass().getName();

    /**
     * Reads no arguments, so shoutId, shoutText and shoutImages keep their defaults and the form
     * opens empty unless saved state is restored.
     */
    @Override
    public void getBundleData() {
    }

    @Override
    public String getTitle() {
        return getString(R.string.add_shout);
    }


    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("shout_add");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.me_shout_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void showProcessingDialog() {
        processingProgressDialog = ProgressDialog.show(ownerActivity, getString(R.string.please_wait),
                getString(R.string.shout_adding), true);
        processingProgressDialog.setCancelable(false);
    }

    /**
     * The null check is needed because the dialog exists only after showProcessingDialog has run.
     */
    private void hideProcessingDialog() {

        if (processingProgressDialog != null) {
            processingProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_shout_update) {
            // An image is required when adding: text alone is refused with the fill-in alert, and
            // false is returned without calling super.
            if (TaskUtils.isEmpty(imageFilePath)) {
                ViewUtils.alertUser(ownerActivity, getString(R.string.shout_fill_in_message));
                return false;
            } else if (TaskUtils.canSendShout(ownerActivity, ownerActivity)) {
                // When canSendShout returns false nothing is sent and the form stays as it is.
                new ShoutAddTask(ownerActivity).execute();
            }
        } else if (item.getItemId() == android.R.id.home) {

            ownerActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    class ShoutAddTask extends CustomAsyncTask<String, Void, AddShoutResponse> {

        String userQR, userToken;
        public ShoutAddTask(Context context) {
            super(context,getString(R.string.please_wait),getString(R.string.shout_adding));

            log( "--add shout ShoutAddTask");

            // The QR code and token are read when the task is built on the UI thread; only
            // userToken is passed on by doInBackground.
            userQR = UserPreferences.getQrCode(ownerActivity);
            userToken = UserPreferences.getToken(ownerActivity);

            log( "--add shout ShoutAddTask");
        }

        @Override
        protected AddShoutResponse doInBackground(String... params) {
            // getShoutText reads the EditText at send time, so the text sent is whatever the field
            // holds when the task runs.
            return ServerRequestHandler.addShout(getShoutText(), imageFilePath, userToken);
        }


        @Override
        protected void onPostExecute(AddShoutResponse addShoutResponse) {
            super.onPostExecute(addShoutResponse);
            // A null response throws on getResult and lands in the catch below. So does a null
            // user. The catch then leaves the screen if the server accepted the shout, else shows
            // the failure toast.
            try {
                log( " --shout adding onPostEx: result=" + addShoutResponse.getResult());
                // Only a result of 1 counts as success; any other value shows the failure toast
                // and leaves the screen open.
                if (addShoutResponse.getResult() == 1) {
                    String shoutAddingMessage = ownerActivity.getString(R.string.shout_adding);
                    Toast.makeText(ownerActivity, shoutAddingMessage, Toast.LENGTH_LONG).show();

                    // The stored row is filled locally rather than fetched: zero counts, not liked
                    // or hugged, approval status 1, post time as the current UTC time in a string,
                    // and the image as the local compressed file path.
                    Shout newShout = new Shout();

                    newShout.setId(addShoutResponse.getShoutedid());//used the shout id from the response("shoutedid")
                    newShout.setImageURL(TaskUtils.isNotEmpty(imageFilePath) ? imageFilePath : "");
                    newShout.setApprovalStatus(1);
                    newShout.setUserId(UserPreferences.LoggedInUserInfo.getQRCode(ownerActivity));
                    newShout.setUserProfile(UserPreferences.LoggedInUserInfo.getUser(ownerActivity));
                    newShout.setUser_pp_token(UserPreferences.LoggedInUserInfo.getUser(ownerActivity).getPhotoToken());
                    // The profile picture link is built from the user's photo token through
                    // ServerRequestHandler.getPictureLink.
                    newShout.getUserProfile().setProfilePictureLink(ServerRequestHandler.getPictureLink(newShout.getUser_pp_token()));
                    newShout.getUserProfile().setEmail(newShout.getUserId());
                    newShout.setIsLiked(false);
                    newShout.setIsHugged(false);
                    newShout.setText(getShoutText());
                    newShout.setPostTime("" + TaskUtils.getCurrentSystemTimeInUtc());
                    newShout.setHugCount(0);
                    newShout.setLikeCount(0);
                    newShout.setCommentCount(0);
                    newShout.setUser_nn(UserPreferences.LoggedInUserInfo.getUser(ownerActivity).getNickName());
                    newShout.setIsRowUpdateNeeded(0);

                    {
                        // gender filter: 1 = male, 2 = female, 0 = other
                        String gender = UserPreferences.LoggedInUserInfo.getUser(ownerActivity).getGender();
                        // equalsIgnoreCase lets "m" and "f" match too, and a null gender falls
                        // through to 0 because the literal is the receiver.
                        if ("M".equalsIgnoreCase(gender)) {
                            newShout.setGender_filter(1);
                        } else if ("F".equalsIgnoreCase(gender)) {
                            newShout.setGender_filter(2);
                        } else {
                            newShout.setGender_filter(0);
                        }
                    }


                    // Stores the shout and refreshes the remaining count before leaving; if any of
                    // these steps throws, the catch still closes the screen because the result was
                    // 1.
                    addShoutToLocalDb(newShout);
                    TaskUtils.updateRemainingShoutNumber(ownerActivity);
                    ownerActivity.onBackPressed();

                } else {
                    Toast.makeText(ownerActivity, getString(R.string.shout_adding_failed), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (addShoutResponse != null && addShoutResponse.getResult() == 1) {
                    ownerActivity.onBackPressed();
                } else {
                    Toast.makeText(ownerActivity, ownerActivity.getString(R.string.shout_adding_failed), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Inserts or updates the given shout in the local database through DBRequestHandler.
     */
    private void addShoutToLocalDb(Shout shout) {
         DBRequestHandler.insertOrUpdateShout(shout);
    }

    private void fetchShoutDetail() {
    }

}
