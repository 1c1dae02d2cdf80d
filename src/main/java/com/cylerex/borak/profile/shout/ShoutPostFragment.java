/*
 * Shared base for the add and edit shout screens: it builds a form of a text field, an image slot
 * and a delete button, and keeps the shout's state in fields that subclasses read when sending.
 * Subclasses supply getBundleData, getTitle and setFragmentName, all called from onCreateView.
 * Tapping the image opens a context menu for camera or gallery, and the result comes back in
 * onActivityResult, which compresses the picture, rejects it if too large and otherwise shows it
 * and sets imageFilePath. These fields are saved and restored across recreation under matching
 * Bundle keys.
 */
package com.cylerex.borak.profile.shout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.dialogbox.FcsAlertDialog;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.ImageCompresser;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.ViewUtils;

import java.io.File;

public abstract class ShoutPostFragment extends FcsFragment {

    private String TAG = ShoutPostFragment.class.getName();
    protected EditText etShoutText;
    private ImageView ivShoutImage;
    private FcsImageLoader imageLoader;
    protected ImageButton imageDeleteButton;


    protected long shoutId;
    protected String shoutText;
    /**
     * Image the shout already had, shown after the first layout and cleared by the delete button.
     */
    protected String shoutImages;
    /**
     * Path of the compressed image picked in this session; null when none was picked, the pick was
     * rejected or the image was deleted.
     */
    protected String imageFilePath;
    protected boolean isImageSelected;

    /**
     * File the camera writes into, kept so request 2 can compress it, and saved in
     * onSaveInstanceState so it survives recreation.
     */
    private File capturedImagePath;
    /**
     * Context menu item ids, matched in onContextItemSelected.
     */
    protected final int CONTEXT_MENU_CAMERA = 1;
    protected final int CONTEXT_MENU_GALLERY = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("on create view");
        // getBundleData runs before saved state is restored, so restored values override the
        // arguments, and both run before the EditText is filled from shoutText.
        getBundleData();
        imageLoader = new FcsImageLoader();
        View view = inflater.inflate(R.layout.fragment_post_shout, null);

        if (savedInstanceState != null) {
            setSaveInstanceData(savedInstanceState);
        }
        etShoutText = (EditText) view.findViewById(R.id.etShoutText);
        if (TaskUtils.isNotEmpty(shoutText)) {
            etShoutText.setText(shoutText);
        }
        ivShoutImage = (ImageView) view.findViewById(R.id.ivShoutImage);
        // Subclasses may override this to leave the image view without a picker.
        registerClickListenerToShoutImageView();
        setImageToShoutImageView();
        imageDeleteButton = (ImageButton) view.findViewById(R.id.ibShoutImageDelete);
        // Clears every image source at once, so with imageFilePath and shoutImages both empty the
        // edit task sends "" to drop the image. The view shrinks back to a centred 70 by 70
        // placeholder.
        imageDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isImageSelected = false;
                capturedImagePath = null;
                imageFilePath = null;
                shoutImages = null;
                imageDeleteButton.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(70, 70);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                ivShoutImage.setLayoutParams(layoutParams);
                ivShoutImage.setImageResource(R.drawable.add_picture);
            }
        });
        boolean isImageEmpty = TaskUtils.isEmpty(shoutImages);
        // Turns on the options menu and shows the subclass's title, then lets the subclass report
        // its fragment name.
        setUpActionBar();
        setFragmentName();
        return view;
    }

    public abstract void getBundleData();

    private void setSaveInstanceData(Bundle savedInstanceState) {
        log("Shout Add: setSaveInstanceData");
        shoutId = savedInstanceState.getLong("shoutId");
        shoutText = savedInstanceState.getString("shoutText");
        shoutImages = savedInstanceState.getString("shoutImages");
        isImageSelected = savedInstanceState.getBoolean("isImageSelected");
        imageFilePath = savedInstanceState.getString("imageFilePath");
        // The key exists only when a camera file was set before saving; new File(null) would
        // throw.
        if (savedInstanceState.containsKey("capturedImagePath")) {
            capturedImagePath = new File(savedInstanceState.getString("capturedImagePath"));
        }
    }

    protected void registerClickListenerToShoutImageView() {
        ivShoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the view on each click and opens its context menu right away, which
                // leads to onCreateContextMenu.
                registerForContextMenu(v);
                ownerActivity.openContextMenu(v);
            }
        });
    }

    private void setImageToShoutImageView() {
        // Waits for the first layout pass, then loads shoutImages at full size if present; the
        // listener removes itself so this runs only once.
        ivShoutImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!TaskUtils.isEmpty(shoutImages)) {
                    setLayoutParamsToMatchParent();

                    imageLoader.displayImage(ownerActivity, shoutImages, ivShoutImage);
                }
                ivShoutImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public String getShoutText() {
        // The text is passed through TaskUtils.addSpaceBeforeNewLine, and both subclasses send and
        // store this processed result.
        return TaskUtils.addSpaceBeforeNewLine(etShoutText.getText().toString());
    }

    private void setUpActionBar() {
        setHasOptionsMenu(true);
        ActionBar actionBar = ownerActivity.getSupportActionBar();
        actionBar.setTitle(getTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled or failed pick returns here and leaves the image
        // and fields unchanged.
        if (resultCode != -1) {
            return;
        }

        // The shown image is cleared before either branch, so a rejected pick leaves the slot
        // empty rather than showing the old picture.
        ivShoutImage.setImageResource(0);
        ivShoutImage.setImageDrawable(null);
        ivShoutImage.invalidate();
        // Request 1 is the gallery, as takeImageFromGallery passes; the picked URI is compressed
        // to a file whose path becomes imageFilePath.
        if (requestCode == 1 && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String selectedImagePath;
            Log.d(TAG, "image uri " + uri);
            try {
                selectedImagePath = ImageCompresser.compressImage(ownerActivity, uri);
                imageFilePath = selectedImagePath;
            } catch (Exception e) {
                e.printStackTrace();
                imageFilePath = null;
                Toast.makeText(ownerActivity, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TaskUtils.isEmpty(selectedImagePath)) {
                Toast.makeText(ownerActivity, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
                return;
            }
            long imageSize = new File(imageFilePath).length();
            Log.d(TAG, " image size " + imageSize + " format " + TaskUtils.humanReadableByteCount(imageSize, true));
            // The size check runs on the compressed file; when isMoreThanMB with limit 1 returns
            // true the alert clears imageFilePath, so nothing is sent and isImageSelected is left
            // as it was.
            boolean isVideoSignificantlyLarge = TaskUtils.isMoreThanMB(imageSize, 1, false);
            if (isVideoSignificantlyLarge) {
                alertOnLargeImageSelection();
            } else {
                setLayoutParamsToMatchParent();
                ViewUtils.setImageToImageView(ownerActivity, ivShoutImage, imageFilePath);
                isImageSelected = true;
            }
        }
        // Request 2 is the camera, as takeImageFromCamera passes, and compresses the file in
        // capturedImagePath. A compression failure returns without a toast and keeps the earlier
        // imageFilePath.
        if (requestCode == 2) {
            String selectedImagePath;
            try {
                selectedImagePath = ImageCompresser.compressImage(ownerActivity, capturedImagePath.toString());
                imageFilePath = selectedImagePath;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (TaskUtils.isEmpty(selectedImagePath)) {
                Toast.makeText(ownerActivity, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
                return;
            }
            long imageSize = new File(imageFilePath).length();
            Log.d(TAG, " image size " + imageSize + " format " + TaskUtils.humanReadableByteCount(imageSize, true));
            boolean isVideoSignificantlyLarge = TaskUtils.isMoreThanMB(imageSize, 1, false);
            if (isVideoSignificantlyLarge) {
                alertOnLargeImageSelection();
            } else {

                setLayoutParamsToMatchParent();
                ViewUtils.setImageToImageView(ownerActivity, ivShoutImage, imageFilePath);
                isImageSelected = true;
            }
        }
    }

    private void setLayoutParamsToMatchParent() {
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        ivShoutImage.setLayoutParams(layoutParams);
    }

    /**
     * Clearing imageFilePath here keeps the oversized file out of the add and edit requests.
     */
    private void alertOnLargeImageSelection() {
        new FcsAlertDialog(ownerActivity, getString(R.string.toast_select_image_1mb)).show();
        imageFilePath = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(getString(R.string.select_image));
        menu.add(Menu.NONE, CONTEXT_MENU_CAMERA, 0, getString(R.string.take_photo));
        menu.add(Menu.NONE, CONTEXT_MENU_GALLERY, 0, getString(R.string.chose_gallery_photo));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids other than the two menu items fall through to the superclass unchanged.
        switch (item.getItemId()) {
            case CONTEXT_MENU_CAMERA:
                takeImageFromCamera();
                break;
            case CONTEXT_MENU_GALLERY:
                takeImageFromGallery();
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void takeImageFromCamera() {
        // Without the permission it only asks for it and returns, so no camera is opened on this
        // tap.
        if (isPermissionAllowed(4)) {
            // The returned file is kept so onActivityResult can find the camera's output.
            capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);
            Log.d("picture", capturedImagePath.toString());
        } else {
            TaskUtils.checkAndApplyPermission(ownerActivity, 4);
        }
    }

    private void takeImageFromGallery() {
        if (isPermissionAllowed(1)) {
            ViewUtils.takeImageFromGallery(this, getString(R.string.select_image), 1);
        } else {
            TaskUtils.checkAndApplyPermission(ownerActivity, 1);
        }
    }

    private boolean isPermissionAllowed(int cameraConst) {
        return TaskUtils.isPermissionAllowed(ownerActivity, cameraConst);
    }

    public abstract String getTitle();

    @Override
    public abstract void setFragmentName();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("shoutId", shoutId);
        outState.putString("shoutText", shoutText);
        outState.putString("shoutImages", shoutImages);
        outState.putString("imageFilePath", imageFilePath);
        if (capturedImagePath != null)
            outState.putString("capturedImagePath", capturedImagePath.getAbsolutePath());
        outState.putBoolean("isImageSelected", isImageSelected);
        log("Shout Add: onSaveInstanceState");
    }
}
