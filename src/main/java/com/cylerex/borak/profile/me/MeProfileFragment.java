/*
 * Shows the logged-in user's own profile page and lets them replace their profile and cover
 * photos. A tap on either image stores which image is being replaced and opens a camera-or-gallery
 * context menu. The chosen source reports back through onActivityResult, where the stored image
 * type picks the handler. A cover image is compressed, previewed in a dialog and uploaded on OK. A
 * profile image is first sent to a square crop, then compressed, shown rounded and uploaded. A
 * successful upload restarts the profile retrieval service, and refreshFragmentView redraws the
 * page from the cached profile once a payload marks it loaded. capturedImagePath carries the
 * camera file across the capture, the crop and any instance-state restore.
 */
package com.cylerex.borak.profile.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.profile.ProfileFragment;
import com.cylerex.borak.profile.commons.Interest;
import com.cylerex.borak.services.UserInfoRetrieverService;
import com.cylerex.borak.utils.FcsAnalyticsTracker;
import com.cylerex.borak.utils.FileUtils;
import com.cylerex.borak.utils.ImageCompresser;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.FcsCommand;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json.UploadProfilePictureResponse;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeProfileFragment extends ProfileFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares one list; editProfile hands it unchanged to the edit
     * fragment under the key "key".
     */
    public static ArrayList<Interest> interestList = new ArrayList<Interest>();

    private String mHeaderTitle;

    /**
     * Markers stored in mImageType, not request codes; onActivityResult compares against these to
     * choose between the profile and cover handlers.
     */
    private final int PICK_IMAGE_PRO = 20;
    private final int PICK_IMAGE_COVER = 40;
    /**
     * Item ids for the two context-menu entries built in onCreateContextMenu and matched in
     * onContextItemSelected.
     */
    private final int CONTEXT_MENU_CAMERA = 1;
    private final int CONTEXT_MENU_GALLERY = 2;
    private String profileImagePath;
    private String coverImagePath;

    /**
     * Set in onClick before the menu opens and read when the picker, camera or crop result
     * returns, so it must hold its value across those round trips.
     */
    private int mImageType;
    /**
     * File the camera writes into; reset to null for gallery picks, so cropTakenImage knows to use
     * the intent's data URI instead.
     */
    private File capturedImagePath;

    /**
     * Holds the resume timestamp while resumed; onPause overwrites it with the elapsed duration.
     */
    private long analytic_start_time = 0;

    /**
     * Latest upload tasks, kept only so cancelRunningTask can cancel them when the fragment pauses
     * or stops.
     */
    UploadCoverPhotoTask uploadCoverTask;
    UploadProfilePhotoTask profilePhotoTask;

    public static MeProfileFragment newInstance()
    {
        return new MeProfileFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the camera file path saved in onSaveInstanceState, so a camera result delivered
        // after recreation can still locate the captured file.
        if(savedInstanceState != null) {
            log ("onActivityCreated" + savedInstanceState.toString());
            if (!savedInstanceState.containsKey("capturedImagePath"))
                return;
            String imagePath = savedInstanceState.getString("capturedImagePath");
            capturedImagePath = new File(imagePath);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The header comes from selectPhoto, so it reads either the cover or the profile prompt
        // depending on which image was tapped.
        menu.setHeaderTitle(getHeaderTitle());
        menu.add(Menu.NONE, CONTEXT_MENU_CAMERA, Menu.NONE, getString(R.string.take_photo));
        menu.add(Menu.NONE, CONTEXT_MENU_GALLERY, Menu.NONE, getString(R.string.chose_gallery_photo));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CONTEXT_MENU_CAMERA:
                takeImageFromCamera();
                break;
            case CONTEXT_MENU_GALLERY:
                takeImageFromGallery();
                break;
        }
        // The return value always comes from the superclass, whichever item was handled.
        return super.onContextItemSelected(item);
    }

    private void takeImageFromCamera() {
        // Launches only when permission 4 is granted; the capture result later arrives with
        // request code 2, which getTakenImagePath relies on.
        if(isPermissionAllowed(4))
            capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);
        else
            TaskUtils.checkAndApplyPermission(this, 4);
    }

    private void takeImageFromGallery() {
        if(isPermissionAllowed(1)) {
            // Cleared so a path left over from an earlier camera capture is not cropped instead of
            // the gallery pick; the picker reports with request code 1.
            capturedImagePath = null;
            ViewUtils.takeImageFromGallery(this, getString(R.string.select_image), 1);
        }
        else
            TaskUtils.checkAndApplyPermission(this, 1);
    }

    private boolean isPermissionAllowed(int permission) {
        return TaskUtils.isPermissionAllowed(ownerActivity, permission);
    }

    /**
     * The title has to be set before openContextMenu, because onCreateContextMenu reads it while
     * building the menu; registering and then opening shows the menu on a plain tap.
     */
    protected void selectPhoto(View view, String title){
        setHeaderTitle(title);
        registerForContextMenu(view);
        ownerActivity.openContextMenu(view);
    }

    public void setHeaderTitle(String mHeaderTitle) {
        this.mHeaderTitle = mHeaderTitle;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d("MeProfile", "onRequestPermissionsResult requestCode= " + requestCode);
        // Logs the request code and, for codes 1 and 4, walks the permission and grant arrays in
        // parallel by index.
        if(requestCode == 1 || requestCode == 4) {
            for(int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                int checkGranted = grantResults[i];
            }

        }
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    public void setImageType(int typePhoto) {
        this.mImageType = typePhoto;
    }

    public int getImageType() {
        return mImageType;
    }

    @Override
    public ProfileFragment.PROFILE_TYPE getProfileType()
    {
        return ProfileFragment.PROFILE_TYPE.ME;
    }

    @Override
    public FcsCommand getUserProfile() {
        // The cached profile is used unless isProfileUpdated is set; otherwise the service is
        // started. The method always returns null, so callers get no command back and the page
        // fills in later.
        GetUserProfileResponse cachedProfile = UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity);
        if(cachedProfile != null && !isProfileUpdated)
            updateMePage(cachedProfile);
        else
            loadUserProfileFromServer();
        return null;
    }

    @Override
    public void updateUserProfile()
    {
        // Reruns the same cache-or-server choice as getUserProfile.
        getUserProfile();
    }

    @Override
    public void loadUserProfileFromServer() {
        // Only starts UserInfoRetrieverService; no data comes back here, and the page is redrawn
        // later through refreshFragmentView.
        Intent intent = new Intent(ownerActivity, UserInfoRetrieverService.class);
        ownerActivity.startService(intent);
    }

    @Override
    public String getEmailFromBundle() {
        log ("user QR in me " + LoggedInUser.getInstance().getUserQRCode());
        // On the own-profile page the stored QR code is what is returned in place of an email.
        return LoggedInUser.getInstance().getUserQRCode();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.me_page_title);
    }

    /**
     * A null profile returns at once. Any NullPointerException from a missing field or view is
     * caught and printed, which leaves the views after the failing step unchanged.
     */
    private void updateMePage(GetUserProfileResponse userProfile){
        if (userProfile == null)
            return;
        profileTabViewPagerAdapter.notifyDataSetChanged();
        try {
            String profilName = userProfile.getNickname();
            // Concatenation turns the numeric age into text, so 25 becomes "25".
            String profileAge = userProfile.getAge() + "";
            String profileGender = userProfile.getGender();
            String profileCoverPhotoPath = userProfile.getPhotosection1();
            String finalProfilePic = userProfile.getPhotosection();
            String countryCode = userProfile.getCc();
            String country = TaskUtils.getCountryNameByCode(countryCode);

            // Appends a comma, so the nickname "nick" shows as "nick,".
            tvName.setText(profilName + ",");
            tvAge.setText(profileAge);

            // An unrecognised country code yields null and is shown as blank, not as the text
            // "null".
            if (country == null)
                country = "";
            tvCountryCode.setText(country);

            setProfilePhoto(finalProfilePic);

            // An empty link falls back to the bundled background drawable instead of loading an
            // image.
            String coverPhoto = ServerRequestHandler.getPictureLink(profileCoverPhotoPath);
            if (TaskUtils.isNotEmpty(coverPhoto))
                imageLoader.displayImage(ownerActivity, coverPhoto, ivCoverPhoto);
            else {
                ivCoverPhoto.setImageDrawable(ownerActivity.getResources().getDrawable(R.drawable.photo_background));
            }

            // "M" selects the boy icon and any other value the girl icon; a null gender throws
            // here and lands in the catch below.
            ivGenderPic.setImageResource(profileGender.equals("M") ? R.drawable.sex_boy : profileGender.equals("F") ? R.drawable.sex_girl : R.drawable.sex_girl);
            userProfile.getState();

            // A tap opens the subscription dialog from the owning activity.
            tvNotSerious.setOnClickListener(v -> ViewUtils.showSubscriptionToChatAlertDialog(ownerActivity, ownerActivity));

            // Plan 0 hides the VIP tag and shows the prompt only to male users, plan 2 shows gold
            // and plan 1 silver. Any other value leaves both views as they were, as does plan 0
            // for non-male users.
            int subscribedType = TaskUtils.subscribedItemPlan(ownerActivity);
            if (subscribedType == 0){
                ivVipTag.setVisibility(View.GONE);
                if (profileGender.equals("M"))
                    tvNotSerious.setVisibility(View.VISIBLE);
            } else if (subscribedType == 2){
                ivVipTag.setImageResource(R.drawable.gold_vip);
                ivVipTag.setVisibility(View.VISIBLE);
                tvNotSerious.setVisibility(View.GONE);
            } else if (subscribedType == 1){
                ivVipTag.setImageResource(R.drawable.silver_vip);
                ivVipTag.setVisibility(View.VISIBLE);
                tvNotSerious.setVisibility(View.GONE);
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Defers loading until the next global layout pass of the profile ImageView.
     */
    private void setProfilePhoto(String finalProfilePic) {
        ViewTreeObserver observer = ivProfilePhoto.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first, so the image loads once per call and not on
                // every later layout.
                ivProfilePhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                String profilePhoto = ServerRequestHandler.getPictureLink(finalProfilePic);
                // An empty link shows the default photo drawable instead.
                if (TaskUtils.isNotEmpty(profilePhoto) )
                    imageLoader.displayImage(ownerActivity, profilePhoto, ivProfilePhoto);
                else {
                    ivProfilePhoto.setImageDrawable(ownerActivity.getResources().getDrawable(R.drawable.photo));
                }
            }
        };
        observer.addOnGlobalLayoutListener(listener);
    }

    @Override
    public void setUpActionBar()
    {
        // Required so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().setTitle(getTitle());
    }

    @Override
    public void setFragmentCallBacks()
    {
        // Tells the hosting activity that the page identified as "me_profile" is now selected.
        activityCallbacks.onFragmentSelected("me_profile");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflates the page menu into the supplied menu with the activity's inflater before the
        // superclass adds its own items.
        ownerActivity.getMenuInflater().inflate(R.menu.me_page_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_me_edit) {
            editProfile();
        }

        // The edit item still falls through to the superclass, so its return value decides whether
        // the event counts as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The image type is stored before the menu opens, because the later activity result
        // carries only a request code and not which image was tapped.
        if(v.getId() == R.id.imageButtonCovorPhoto) {
            setImageType(PICK_IMAGE_COVER);
            selectPhoto(v,  getString(R.string.select_cover_photo));
        } else if(v.getId() == R.id.imageViewProfilePic) {
            setImageType(PICK_IMAGE_PRO);
            log("onActivityResult set Image Type= " + getImageType());
            selectPhoto(v, getString(R.string.select_profile_photo));
        }

    }

    /**
     * Passes the shared interest list and the current update listener to the edit fragment and
     * pushes it onto the back stack, so Back returns here.
     */
    private void editProfile() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key", interestList);
        MeProfileEditFragment fragment = new MeProfileEditFragment();
        fragment.setProfileUpdateListener(profileUpdateListener);
        fragment.setArguments(bundle);
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)    {
        AppCompatActivity activity = ownerActivity;
        // Cancelled or failed picks, captures and crops are dropped without a message.
        if(resultCode != AppCompatActivity.RESULT_OK) {
            return;
        }

        // Routing uses the stored image type; the request code is passed through so each handler
        // can tell gallery, camera and crop results apart.
        if(getImageType() == PICK_IMAGE_PRO) {
            handleProfilePicture(requestCode, data);
        }
        else if(getImageType() == PICK_IMAGE_COVER) {
            handleCoverPicture(requestCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        log("onSavedInstanceState capturedImagePath=" + capturedImagePath);
        // Saved only when a path exists, so the containsKey check on restore tells the two cases
        // apart.
        if(!TaskUtils.isEmpty(capturedImagePath))
            outState.putString("capturedImagePath", capturedImagePath.toString());
    }

    /**
     * Cover images skip cropping. Any exception while resolving or compressing aborts silently,
     * and an empty result shows a toast. Otherwise a preview dialog appears, and only its OK
     * button puts the image on the cover view and uploads it.
     */
    private void handleCoverPicture(int requestCode, Intent data) {
        try {
            String imagePath = getTakenImagePath(requestCode, data);
            coverImagePath = ImageCompresser.compressImage(ownerActivity, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if(TaskUtils.isEmpty(coverImagePath)) {
            Toast.makeText(ownerActivity, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
        builder.setCancelable(true);

        View contentView = ownerActivity.getLayoutInflater().inflate(R.layout.custom_dialog_imageview_layout, null);
        ImageView dialogImageView = contentView.findViewById(R.id.iv_dialog_imgView);
        ViewUtils.setImageToImageView(ownerActivity, dialogImageView, coverImagePath);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the cover view is set and the upload starts.
                dialog.cancel();
                ViewUtils.setImageToImageView(ownerActivity, ivCoverPhoto, coverImagePath);
                uploadCoverPhotoToServer(coverImagePath);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setTitle(R.string.select_cover_photo);
        builder.setView(contentView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Runs in two passes. A gallery or camera result goes to the cropper. The crop result, which
     * comes back here because mImageType still holds PICK_IMAGE_PRO, is compressed, shown rounded
     * and uploaded.
     */
    private void handleProfilePicture(int requestCode, Intent data) {
        log("onActivityResult PICK_IMAGE_PRO");
        if (requestCode == Crop.REQUEST_CROP) {
            try {
                String imagePath = getCroppedImagePath(data);
                profileImagePath = ImageCompresser.compressImage(ownerActivity, imagePath);
                log("onActivityResult profileImagePath" + profileImagePath);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if(TaskUtils.isEmpty(profileImagePath)) {
                Toast.makeText(ownerActivity, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
                return;
            }

            // The local image appears right away; the server copy arrives only after the upload
            // succeeds and the profile reloads.
            ViewUtils.setRoundedImageToImageView(ownerActivity, ivProfilePhoto, profileImagePath);
            uploadProfilePhotoToServer(profileImagePath);
        }
        else {
            cropTakenImage(data);
            // Cleared once the crop source has been built, so a later result does not reuse this
            // capture.
            capturedImagePath = null;
        }
    }

    private void cropTakenImage(Intent data) {
        // A camera capture supplies its file; otherwise the gallery intent's data URI is cropped.
        if(TaskUtils.isEmpty(capturedImagePath))
            beginCrop(data.getData());
        else
            beginCrop(Uri.fromFile(capturedImagePath));
    }

    private String getCroppedImagePath(Intent data) {
        String imagePath = null;
        // A null intent yields a null path, which goes on to the compressor as-is.
        if (data != null) {
            Uri uri = Crop.getOutput(data);
            imagePath = FileUtils.getPath(ownerActivity, uri);
        }
        return imagePath;
    }

    private void beginCrop(Uri source) {
        // Uses one fixed name in the cache directory, so each crop overwrites the previous output.
        Uri destination = Uri.fromFile(new File(ownerActivity.getCacheDir(), "cropped"));
        // Forces a 1:1 crop. Starting it with this fragment routes the crop result back to this
        // fragment's onActivityResult.
        Crop.of(source, destination).asSquare().start(ownerActivity, MeProfileFragment.this);
    }

    private String getTakenImagePath(int requestCode, Intent data) {
        log("onActivityResult requestCode=" + requestCode + " data=" + data);
        // Request code 1 (gallery) needs a non-null intent and data URI; code 2 (camera) uses the
        // saved capture file; any other code returns null.
        if(requestCode == 1 && data != null && data.getData() != null) {
            Uri photoUri = data.getData();
            return FileUtils.getPath(ownerActivity, photoUri);
        }
        else if(requestCode == 2) {
            return capturedImagePath.toString();
        }
        return null;
    }

    private void uploadCoverPhotoToServer(String imageFilePath) {
        log("imageFilePath :"+imageFilePath);
        // Stored in a field so pausing or stopping the fragment can cancel the upload.
        uploadCoverTask= new UploadCoverPhotoTask(ownerActivity, imageFilePath);
        uploadCoverTask.execute();
    }

    private void uploadProfilePhotoToServer(String imageFilePath) {
        log("imageFilePath :"+imageFilePath);
        // Stored in a field so pausing or stopping the fragment can cancel the upload.
        profilePhotoTask = new UploadProfilePhotoTask(ownerActivity, imageFilePath);
        profilePhotoTask.execute();
    }

    @Override
    public boolean isProfileAlreadySaved() {
        return false;
    }

    @Override
    public void setEditOption() {

    }

    @Override
    public Bundle getBundleData() {
        return null;
    }

    /**
     * Uploads the cover file with the stored token in the background. On the main thread, a result
     * of "1" reloads the profile and shows the approval toast, and any other code goes to the
     * warning handler.
     */
    class UploadCoverPhotoTask extends CustomAsyncTask<String, Void, JSONObject> {

        Context mContext;
        String filePath;
        public UploadCoverPhotoTask(Context context, String filePath){
            super(context);
            mContext = context;
            this.filePath = filePath;

        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject jResult = ServerRequestHandler.uploadProfileBackground(
                    UserPreferences.getToken(mContext), filePath);
            return jResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                log("onPostExecute cover photo upload = JSON " + result);
                // Success is checked on the string "1", while the failure path reads the same
                // field as an int. A null result or missing field ends in one of the catches and
                // only prints a stack trace.
                if (result.getString("result").equals("1")) {
                    loadUserProfileFromServer();
                    Toast.makeText(mContext,
                            ownerActivity.getString(R.string.toast_post_approval), Toast.LENGTH_LONG).show();

                } else {
                    ServerWarningResponseHandler.handleResult(mContext,
                            result.getInt("result"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the cover task, but with a typed response whose integer result 1 means success.
     */
    class UploadProfilePhotoTask extends CustomAsyncTask<String, Void, UploadProfilePictureResponse> {

        Context mContext;
        String filePath;
        public UploadProfilePhotoTask(Context context, String filePath){
            super(context);
            mContext = context;
            this.filePath = filePath;
        }

        @Override
        protected UploadProfilePictureResponse doInBackground(String... arg0) {
            UploadProfilePictureResponse response = ServerRequestHandler.uploadProfilePicure(
                    UserPreferences.getToken(mContext), filePath);
            return response;
        }

        @Override
        protected void onPostExecute(UploadProfilePictureResponse uploadResponse) {
            super.onPostExecute(uploadResponse);
            try {
                log("onPostExecute Profile photo upload =" + uploadResponse.getResult());
                // Here the toast appears before the reload starts, the reverse of the cover task's
                // order.
                if (uploadResponse.getResult() == 1) {
                    Toast.makeText(mContext,
                            ownerActivity.getString(R.string.toast_post_approval), Toast.LENGTH_LONG).show();
                    loadUserProfileFromServer();
                } else {
                    ServerWarningResponseHandler.handleResult(mContext, uploadResponse.getResult());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records when the page became visible, so onPause can measure the time spent on it.
        analytic_start_time = TaskUtils.getCurrentSystemTime();
    }

    @Override
    public void onPause() {
        // Uploads are cancelled before the page goes to the background; cancel(true) allows
        // interrupting work already in progress.
        cancelRunningTask();

        // Turns the start time into elapsed time, for example 25000 minus 10000 gives 15000. Only
        // a positive duration is reported.
        analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;
        if(analytic_start_time > 0)
            FcsAnalyticsTracker.reportTimingAnalytics("USER PROFILE FRAGMENT", "User Profile Page flow", analytic_start_time);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cancelling again here covers any task started between pause and stop.
        cancelRunningTask();
        super.onStop();
    }

    private void cancelRunningTask(){
        if(uploadCoverTask != null) {
            uploadCoverTask.cancel(true);
        }

        if(profilePhotoTask != null) {
            profilePhotoTask.cancel(true);
        }
    }

    @Override
    public void refreshFragmentView(Intent payloadIntent) {
        // Redraws only when the payload marks the profile as loaded, and then reads the cached
        // profile rather than the payload itself.
        if(isProfileLoaded(payloadIntent)) {
            log("refresh fragment view for my profile");
            updateMePage(UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity));
        }

    }

    private boolean isProfileLoaded(Intent payloadIntent) {
        if(payloadIntent == null)
            return false;

        // The key only has to be present; its value is never read.
        return payloadIntent.hasExtra("profileLoaded");
    }
}
