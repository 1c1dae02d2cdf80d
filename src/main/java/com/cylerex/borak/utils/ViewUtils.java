package com.cylerex.borak.utils;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.cylerex.borak.FcsApplication;
import com.cylerex.borak.LauncherActivity;
import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.common.FcsActivity;
import com.cylerex.borak.common.ToolbarFcsActivity;
import com.cylerex.borak.dialogbox.FcsAlertDialog;
import com.cylerex.borak.dialogbox.FcsDialogHandler;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.inappbillingv3.InAppBillingConfig;
import com.cylerex.borak.interfaces.DialogCallback;
import com.cylerex.borak.interfaces.ReportDialogCallback;
import com.cylerex.borak.profile.friends.FriendsProfileFragment;
import com.cylerex.borak.purchaseCoin.PurchaseCoinFragment;
import com.cylerex.borak.signup.LoginActivity;
import com.cylerex.borak.signup.SignupSecondActivity;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

/**
 * Navigation and dialog helpers shared by the screens: page changes in MainPageActivity's
 * content_frame, the app's alert dialogs, picture loading and the camera and gallery pickers.
 */
public class ViewUtils {

    // region Pages

    /**
     * Replaces the page in content_frame and keeps the old one on the back stack, so Back
     * returns to it. The context must be (or wrap) MainPageActivity.
     */
    public static void launchFragmentKeepingInBackStack(Context context, Fragment fragment) {
        String tag = fragment.getClass().getName();
        getFragmentManager(context).beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Drops the top back stack entry first (the pop-up or list that led here), so Back from the
     * new page skips it.
     */
    public static void launchFragmentKeepingInBackStackAndPopLauncherFragment(AppCompatActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().popBackStack();
        launchFragmentKeepingInBackStack(activity, fragment);
    }

    /**
     * Shows a fragment over the current page. A DialogFragment opens as a dialog; any other
     * fragment is laid over content_frame and tagged with its class name, and Back removes it.
     */
    public static void launchPopUpFragment(Context context, Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager(context);
        String tag = fragment.getClass().getName();
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(fragmentManager, tag);
        } else {
            fragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    /**
     * Opens a top-level page of the drawer: the back stack is emptied and the page replaces what
     * content_frame holds, so Back on it reaches MainPageActivity's drawer handling.
     */
    public static void openNavigationDrawerItems(AppCompatActivity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * Another user's profile, by QR code. showChatIcon adds the chat action to its menu.
     */
    public static void openFriendProfilePage(String friendQrCode, Context context, boolean showChatIcon) {
        openFriendProfilePage(friendQrCode, null, context, showChatIcon);
    }

    /**
     * As above; the user's JSON from a search card, when given, fills the page before the
     * profile is loaded.
     */
    public static void openFriendProfilePage(String friendQrCode, String friendInfoJson, Context context, boolean showChatIcon) {
        Bundle bundle = new Bundle();
        bundle.putString("email", friendQrCode);
        bundle.putBoolean("showChatIcon", showChatIcon);
        if (friendInfoJson != null) {
            bundle.putString("USER_INFO_JSON", friendInfoJson);
        }
        Fragment fragment = new FriendsProfileFragment();
        fragment.setArguments(bundle);
        launchFragmentKeepingInBackStack(context, fragment);
    }

    /**
     * The logged-in user's own profile, opened as the drawer's "Me" page.
     */
    public static void openProfilePage(Context context) {
        ((MainPageActivity) TaskUtils.getActivity(context)).selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.ME);
    }

    /**
     * Chat with the user whose JSON (as on a search card) is given. ConversationFragment finds an
     * existing chat session with that user, or shows the person card.
     */
    public static void openConversationPage(String friendInfoJson, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_FREN", friendInfoJson);
        Fragment fragment = new ConversationFragment();
        fragment.setArguments(bundle);
        launchFragmentKeepingInBackStack(context, fragment);
    }

    private static FragmentManager getFragmentManager(Context context) {
        return ((FragmentActivity) TaskUtils.getActivity(context)).getSupportFragmentManager();
    }
    // endregion

    // region Activities

    public static void startLauncherActivity(MainPageActivity activity) {
        activity.startActivity(new Intent(activity, LauncherActivity.class));
    }

    public static void startLoginActivity(MainPageActivity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void startSecondSignUpSecondActivity(LauncherActivity activity) {
        activity.startActivity(new Intent(activity, SignupSecondActivity.class));
    }
    // endregion

    // region Dialogs

    /**
     * A message with an OK button. The context must be (or wrap) an Activity.
     */
    public static void alertUser(Context context, String message) {
        FcsDialogHandler.showDialog(TaskUtils.getActivity(context), "", message,
                context.getString(R.string.ok), null, "", null);
    }

    /**
     * A message with two buttons; the callback hears which one was pressed.
     */
    public static void show_alert_with_yes_no_button(Context context, String message, String yesButtonText,
                                                     String noButtonText, boolean isCancelable,
                                                     final DialogCallback callback) {
        FcsDialogHandler.showDialog(TaskUtils.getActivity(context), "", message,
                yesButtonText, () -> callback.OnPressedYesButton(),
                noButtonText, () -> callback.OnPressedNoButton(), isCancelable);
    }

    /**
     * A titled message with positive, negative and neutral buttons, reported to the callback as
     * yes, no and neutral.
     */
    public static void showAlert(MainPageActivity activity, String title, String message, String yesButtonText,
                                 String noButtonText, String neutralButtonText, boolean isCancelable,
                                 final DialogCallback callback) {
        FcsAlertDialog dialog = new FcsAlertDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(yesButtonText, () -> callback.OnPressedYesButton());
        dialog.setNegativeButton(noButtonText, () -> callback.OnPressedNoButton());
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText,
                (d, which) -> callback.OnPressedNeutralButton());
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    /**
     * Asks for a report reason under the given title, with the hint in the input field. The
     * callback gets the reason only when one was typed.
     */
    public static void show_report_alert_dialog(Context context, String title, String hint,
                                                final ReportDialogCallback callback) {
        final EditText reasonInput = new EditText(context);
        reasonInput.setHint(hint);
        FrameLayout container = new FrameLayout(context);
        int padding = TaskUtils.dpToPx(20, context);
        container.setPadding(padding, 0, padding, 0);
        container.addView(reasonInput);

        new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle(title)
                .setView(container)
                .setPositiveButton(R.string.send, (dialog, which) -> {
                    String reason = reasonInput.getText().toString().trim();
                    if (TaskUtils.isNotEmpty(reason)) {
                        callback.OnPressedYesButton(reason);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Confirms a gift of the given price against the coin balance; yes sends it.
     */
    public static void show_gift_alert(Activity activity, int price, int balance, DialogCallback callback) {
        show_alert_with_yes_no_button(activity, activity.getString(R.string.utils_gift_confirm, price, balance),
                activity.getString(R.string.send), activity.getString(R.string.cancel), true, callback);
    }

    /**
     * Opens the coin packages page, where a pack is bought through Google Play.
     */
    public static void showCoinPurchaseAlertDialog(Activity context, Activity ownerActivity) {
        launchFragmentKeepingInBackStack(ownerActivity, new PurchaseCoinFragment());
    }

    /**
     * Lists the subscription plans. Picking one starts TaskUtils.subscribeItem, which runs every
     * billing check and the Google Play subscription flow.
     */
    public static void showSubscriptionToChatAlertDialog(Context context, final Activity ownerActivity) {
        new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle(R.string.utils_subscription_title)
                .setItems(R.array.utils_subscription_plans, (dialog, which) -> {
                    String item = InAppBillingConfig.subcribedItems[which];
                    // Named so that a billing error is reported against this plan.
                    FcsApplication.billing_package_type = item;
                    TaskUtils.subscribeItem(ownerActivity, item);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Offers to remove the ads; yes shows the subscription plans.
     */
    public static void show_inApp_purchase_prompt(final MainPageActivity context, final MainPageActivity ownerActivity) {
        show_alert_with_yes_no_button(context, context.getString(R.string.utils_inapp_purchase_prompt),
                context.getString(R.string.yes), context.getString(R.string.no), true, new DialogCallback() {
                    @Override
                    public void OnPressedYesButton() {
                        showSubscriptionToChatAlertDialog(context, ownerActivity);
                    }

                    @Override
                    public void OnPressedNoButton() {
                    }

                    @Override
                    public void OnPressedNeutralButton() {
                    }
                });
    }

    /**
     * Asks the user to let the app start on its own, so messages keep arriving; yes opens the
     * phone maker's auto-start settings (brand code from TaskUtils.get_brand_for_autostart).
     */
    public static void show_autostart_alert(final MainPageActivity activity, final int brandType) {
        show_alert_with_yes_no_button(activity, activity.getString(R.string.utils_autostart_message),
                activity.getString(R.string.action_settings), activity.getString(R.string.cancel), true,
                new DialogCallback() {
                    @Override
                    public void OnPressedYesButton() {
                        TaskUtils.start_autostart_activity(activity, brandType);
                    }

                    @Override
                    public void OnPressedNoButton() {
                    }

                    @Override
                    public void OnPressedNeutralButton() {
                    }
                });
    }

    /**
     * A spinning "loading" dialog, for example while an ad loads. Back closes it.
     */
    public static AlertDialog showLoadingAlertDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.custom_alertdialog_progreesbar, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(R.string.loading);
        ((ProgressBar) view.findViewById(R.id.progreebar)).setIndeterminate(true);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogStyle)
                .setView(view)
                .create();
        dialog.show();
        return dialog;
    }

    public static void hideLoadingAlertDialog(AlertDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * For a permission the system will no longer ask for: says it is needed and offers the app's
     * settings screen, where it can be granted.
     */
    public static void showSnackBarForPermission(View view, final FcsActivity activity) {
        Snackbar.make(view, R.string.need_parmission, Snackbar.LENGTH_LONG)
                .setAction(R.string.action_settings, v -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }

    public static void hideSoftKeyboard(ToolbarFcsActivity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
    // endregion

    // region Pictures

    public static void loadProfilePicUsingPicasso(Context context, String pictureLink, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(pictureLink).into(imageView);
    }

    /**
     * Shows a local picture file (or a link).
     */
    public static void setImageToImageView(AppCompatActivity activity, ImageView imageView, String imagePath) {
        Glide.with(activity.getApplicationContext()).load(imagePath).into(imageView);
    }

    /**
     * As setImageToImageView, cropped to a circle, as profile photos are shown.
     */
    public static void setRoundedImageToImageView(AppCompatActivity activity, ImageView imageView, String imagePath) {
        Glide.with(activity.getApplicationContext()).load(imagePath).circleCrop().into(imageView);
    }

    public static void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View child = signInButton.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(buttonText);
                return;
            }
        }
    }

    /**
     * Starts the camera app for the given request code. The owner is the Activity or Fragment
     * whose onActivityResult gets the answer. The photo is written to the returned file, which the
     * camera app reaches through the app's GenericFileProvider (authority package + ".provider").
     */
    public static File takeImageFromCamera(ComponentCallbacks owner, int requestCode) {
        File imageFile = TaskUtils.getNewImageFileForCamera();
        Context context = getContext(owner);
        Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(owner, intent, requestCode);
        return imageFile;
    }

    /**
     * Lets the user pick a picture, in a chooser with the given title. The owner's
     * onActivityResult gets its Uri (FileUtils.getPath turns it into a file path).
     */
    public static void takeImageFromGallery(ComponentCallbacks owner, String chooserTitle, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(owner, Intent.createChooser(intent, chooserTitle), requestCode);
    }

    private static Context getContext(ComponentCallbacks owner) {
        return owner instanceof Fragment ? ((Fragment) owner).requireActivity() : (Context) owner;
    }

    private static void startActivityForResult(ComponentCallbacks owner, Intent intent, int requestCode) {
        if (owner instanceof Fragment) {
            ((Fragment) owner).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) owner).startActivityForResult(intent, requestCode);
        }
    }
    // endregion
}
