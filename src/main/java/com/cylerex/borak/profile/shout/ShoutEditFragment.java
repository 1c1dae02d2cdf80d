/*
 * Edits an existing shout on the shared post form, taking its id, text and image from the fragment
 * arguments. The update menu item accepts text, a newly picked image or the kept original image,
 * shows a blocking dialog and runs ShoutEditTask, which sends id, text, image path and token to
 * the server. On a "result" of "1" it rewrites the stored local shout with the new text and image
 * and closes the screen; other results show a failure toast. The image view gets no click listener
 * here, so the image can only be kept or removed with the delete button.
 */
package com.cylerex.borak.profile.shout;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ShoutEditFragment extends ShoutPostFragment {

    private ProgressDialog processingProgressDialog;
    private final String TAG = this.getClass().getName();

    @Override
    public void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // All three keys must be present; if any one is missing none is read, and the fields keep
        // their defaults, with shoutId staying 0.
        if (bundle.containsKey("shoutText") && bundle.containsKey("shoutId") && bundle.containsKey("shoutImages")) {
            shoutText = bundle.getString("shoutText", "");
            shoutId = bundle.getLong("shoutId", -1);
            shoutImages = bundle.getString("shoutImages", "");
            Log.d(TAG, "shout images " + shoutImages);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.me_shout_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_shout_update) {
            // Unlike adding, text alone is enough; the edit is refused only when the text, the new
            // image path and the original image are all empty.
            if (TaskUtils.isEmpty(getShoutText())
                    && TaskUtils.isEmpty(imageFilePath)
                    && TaskUtils.isEmpty(shoutImages)) {
                ViewUtils.alertUser(ownerActivity, getString(R.string.shout_fill_in_message));
                return false;
            } else {
                // The dialog is shown before the task starts and dismissed first thing in
                // onPostExecute.
                showProcessingDialog();
                new ShoutEditTask(ownerActivity).execute();
            }
        } else if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, " fragmentName inside edit");
            ownerActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overlays the form onto a stored shout: a new file path wins, else shoutImages, which is null
     * after the delete button. Example: no new pick and the original kept gives the original image
     * URL.
     */
    private Shout getShout(Shout shout) {
        shout.setImageURL(TaskUtils.isNotEmpty(imageFilePath) ? imageFilePath : shoutImages);
        shout.setText(getShoutText());
        return shout;
    }

    @Override
    public String getTitle() {
        return getString(R.string.edit);
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("shout_edit");
    }


    class ShoutEditTask extends CustomAsyncTask<String, Void, JSONObject> {

        public ShoutEditTask(Context context) {
            super(context);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String token = UserPreferences.getToken(ownerActivity);
            Log.d(TAG, " shout id " + shoutId + " token " + token);
            // imageFilePath is null when no new image was picked. A deleted image leaves both it and
            // shoutImages empty, and "" asks the server to drop the shout's image.
            return ServerRequestHandler.editShout(shoutId, getShoutText(),
                    TaskUtils.isEmpty(imageFilePath) && TaskUtils.isEmpty(shoutImages) ? "" : imageFilePath, token);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            hideProcessingDialog();
            try {
                // The result is read as a string and compared with "1"; a missing key throws
                // JSONException, which is only printed, leaving the screen open with no toast.
                String result = jsonObject.getString("result");
                if (result.equals("1")) {
                    Toast.makeText(ownerActivity, getString(R.string.successfully_updated_post), Toast.LENGTH_SHORT).show();
                    deleteShoutFromLocalDb();
                    ownerActivity.onBackPressed();

                } else {
                    Toast.makeText(ownerActivity, getString(R.string.updating_failed), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void showProcessingDialog() {
        processingProgressDialog = ProgressDialog.show(ownerActivity, "Please wait ...",
                "Shout Adding ...", true);
        processingProgressDialog.setCancelable(false);
    }

    private void hideProcessingDialog() {
        processingProgressDialog.dismiss();
    }

    /**
     * Loads the stored shout by shoutId, applies the edited text and image through getShout, and
     * writes it back with updateShout.
     */
    private void deleteShoutFromLocalDb() {
        Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
        shout = getShout(shout);
        DBRequestHandler.updateShout(shout);
    }

    /**
     * Left empty so tapping the image opens no camera or gallery menu on this screen.
     */
    @Override
    protected void registerClickListenerToShoutImageView() {

    }
}
