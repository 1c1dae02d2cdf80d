/*
 * Drives the account screens under Robolectric against the stub server that the base class starts,
 * then checks what each screen shows and what the server and local preferences hold afterwards.
 * Each test opens activities with open, fills fields with type, and clicks buttons or dialog
 * buttons. It then polls with waitFor, which idles the main looper between checks, so background
 * requests can finish. Screen changes are read from the shadow's queue of started intents through
 * nextScreen, and messages come from ShadowDialog's latest dialog. The later tests sign users up
 * straight through the request handler and store the token in UserPreferences, so the main page
 * opens already signed in.
 */
package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.settings.PassCodeCheckActivity;
import com.cylerex.borak.signup.LoginActivity;
import com.cylerex.borak.signup.SignUpWithGoogleActivity;
import com.cylerex.borak.signup.SignupActivity;
import com.cylerex.borak.signup.SignupSecondActivity;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account jobs against the stub server: e-mail sign-up, Google sign-up and sign-in, profile
 * completion, log-in and forgot password, log out, delete account and set passcode.
 */
public class AccountTest extends BorakTestBase {

    /**
     * Application context, set again before every test; used to resolve string resources and to
     * read the preferences the app writes.
     */
    private Context context;

    /**
     * Runs before each test: grants the phone-state, storage and camera permissions on the shadow
     * application, so any check the app makes for them succeeds without a permission prompt.
     */
    @Before
    public void grantPermissions() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * The result the Google sign-in screen hands back: the account the Google client reads from it.
     */
    static Intent googleResult(String googleId, String email) throws Exception {
        // The token is derived from the Google id, so each id yields a distinct, matching token.
        // The expiry is Long.MAX_VALUE / 2000, which is far in the future, and multiplying it by
        // 1000 still fits in a long (it gives Long.MAX_VALUE / 2).
        JSONObject json = new JSONObject().put("id", googleId).put("tokenId", "id-token-" + googleId).put("email", email)
                .put("expirationTime", String.valueOf(Long.MAX_VALUE / 2000)).put("obfuscatedIdentifier", googleId)
                .put("grantedScopes", new org.json.JSONArray());
        // The JSON is parsed by GoogleSignInAccount.zaa into an account object, which is handed
        // back to LoginActivity through receiveResult.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(json.toString()));
    }

    /** The message of the dialog shown last. */
    private static String lastMessage() {
        // Expects the latest dialog to have the standard message view; any other dialog would make
        // the cast or getText call fail.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the positive button of either AlertDialog class; DatePickerDialog extends the
     * framework one, so it is covered too. It then idles the main looper so the click's posted
     * work, such as listeners, dismissal and activity starts, runs before the caller checks
     * results.
     */
    private static void pressYes(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns that one's class name. */
    private static String nextScreen(Activity activity) throws Exception {
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so a second call yields the next
        // start, not the same one again.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /**
     * setup runs create, start and resume, and visible attaches the window so views can take
     * clicks.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Sets the text directly, without key events; the id must belong to an EditText or the cast
     * throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks a birth date in the sign-up form's date picker. */
    private static void pickBirthDate(Activity activity) {
        // The picker opened by this click must be the latest dialog, because the next line casts
        // it to DatePickerDialog.
        activity.findViewById(R.id.activitySignUpSetBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 3, 2);
        // Confirming through pressYes also idles the looper, so the form has the chosen date
        // before the next step.
        pressYes(picker);
    }

    /**
     * The form's checks are hit one at a time, each shown as a dialog message: nickname length,
     * then e-mail format, then password match. The sign-up that follows succeeds. A second sign-up
     * with the same e-mail gets the server's 102 warning and stays on the form.
     */
    @Test
    public void emailSignUpChecksTheFormAndWarnsOnASecondSignUp() throws Exception {
        // The sign-up form is reached through the login screen's button, and the intent this
        // starts is reused later to open the form a second time.
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btn_login_signup).performClick();
        Intent toSignUp = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), toSignUp.getComponent().getClassName());

        // The controller is kept so the activity can be paused and resumed while its request is in
        // flight.
        ActivityController<SignupActivity> page = Robolectric.buildActivity(SignupActivity.class, toSignUp).setup().visible();
        SignupActivity signUp = page.get();
        // A one-character nickname fails the first check, before any other field is looked at.
        type(signUp, R.id.activitySignUp2NickName, "C");
        signUp.findViewById(R.id.sign_up_2_next_btn).performClick();
        assertEquals(context.getString(R.string.nickname_minimum_3_chracter), lastMessage());
        type(signUp, R.id.activitySignUp2NickName, "Cat");
        // Every field is now valid except the e-mail, so the next message can only come from the
        // e-mail check.
        type(signUp, R.id.et_signup_email, "cat-at-example.com");
        type(signUp, R.id.et_signup_pass, "secret1");
        type(signUp, R.id.et_signup_repass, "secret1");
        signUp.findViewById(R.id.sign_up_2_next_btn).performClick();
        assertEquals(context.getString(R.string.email_address_not_valid), lastMessage());
        type(signUp, R.id.et_signup_email, "cat@example.com");
        // With the e-mail now valid, only the password confirmation is wrong.
        type(signUp, R.id.et_signup_repass, "secret2");
        signUp.findViewById(R.id.sign_up_2_next_btn).performClick();
        assertEquals(context.getString(R.string.password_doesnt_match), lastMessage());
        type(signUp, R.id.et_signup_repass, "secret1");
        pickBirthDate(signUp);
        signUp.findViewById(R.id.sign_up_2_next_btn).performClick();
        // A brief switch away while the request runs keeps its result.
        page.pause().resume();
        // The main page starts even though the activity went through pause and resume after the
        // click.
        assertEquals(MainPageActivity.class.getName(), nextScreen(signUp));
        assertEquals("cat@example.com", UserPreferences.getEmail(context));
        // The saved token gets result 1 from the profile call; the logout test expects this same
        // call to stop giving 1.
        assertEquals(1, ServerRequestHandler.getUserProfileResponse(UserPreferences.getToken(context)).getResult());

        // A fresh form, opened from the same intent, uses the same e-mail with another password.
        SignupActivity again = open(SignupActivity.class, toSignUp);
        type(again, R.id.activitySignUp2NickName, "Cat");
        type(again, R.id.et_signup_email, "cat@example.com");
        type(again, R.id.et_signup_pass, "other1");
        type(again, R.id.et_signup_repass, "other1");
        pickBirthDate(again);
        again.findViewById(R.id.sign_up_2_next_btn).performClick();
        // The duplicate is reported after a server round trip, so the test waits for the 102
        // warning text instead of reading it at once.
        waitFor(() -> context.getString(R.string.server_warning_102).equals(lastMessage()));
        // No activity start was recorded, so the form stays on screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * A Google sign-up whose country lookup finds nothing, then one whose lookup succeeds, then
     * sign-in on the login screen. Signing in with the same Google id returns to the main page
     * with a new token, while an unknown id goes to Google sign-up.
     */
    @Test
    public void googleSignUpThenGoogleSignIn() throws Exception {
        // The extras the Google sign-up screen reads: e-mail, Google id, and a token shaped the
        // way googleResult derives it for the same id.
        Intent fromTutorial = new Intent(context, SignUpWithGoogleActivity.class)
                .putExtra("email", "dee@example.com").putExtra("id", "g-dee").putExtra("token", "id-token-g-dee");
        // A lookup that finds no country is tried once more, then left.
        SignUpWithGoogleActivity noCountry = open(SignUpWithGoogleActivity.class, fromTutorial);
        // About three seconds of idling give the first lookup and its retry time to finish while
        // the stub has no entry for the local address.
        long looked = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > looked);
        server.setCountry("127.0.0.1", "MY");
        // Three more seconds would let any late retry fill the field; the assertion below shows
        // that none did.
        long later = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals("", ((EditText) noCountry.findViewById(R.id.country_edit_text)).getText().toString());
        // A second screen, opened after the table entry exists, gets the country.
        SignUpWithGoogleActivity signUp = open(SignUpWithGoogleActivity.class, fromTutorial);
        type(signUp, R.id.activitySignUp2NickName, "Dee");
        // This screen picks a year through a fragment dialog tagged YearPickerDialog, not a
        // DatePickerDialog. Idling first lets the fragment transaction commit, so
        // findFragmentByTag can find it.
        signUp.findViewById(R.id.activitySignUpSetBirthday).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment yearPicker = (DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag("YearPickerDialog");
        pressYes(yearPicker.getDialog());
        // The country comes from the IP-to-country lookup, which the stub answers from its table.
        waitFor(() -> ((EditText) signUp.findViewById(R.id.country_edit_text)).getText().toString().equals("Malaysia"));
        signUp.findViewById(R.id.sign_up_2_next_btn).performClick();
        assertEquals(MainPageActivity.class.getName(), nextScreen(signUp));
        // Kept so the test can show that the later Google sign-in issues a different token.
        String firstToken = UserPreferences.getToken(context);
        assertEquals("dee@example.com", UserPreferences.getEmail(context));
        // The server stores the two-letter code the lookup returned, while the field showed the
        // country's name.
        assertEquals("MY", ServerRequestHandler.getUserProfileResponse(firstToken).getCc());

        // Clears the stored user so the login screen starts signed out.
        TaskUtils.clearUserInfo(context);
        LoginActivity login = open(LoginActivity.class, null);
        ((android.view.ViewGroup) login.findViewById(R.id.btn_login_google)).getChildAt(0).performClick();
        // The click on the sign-in button's first child starts the Google sign-in screen for a
        // result; that request is captured here.
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // The same start is also queued among the plain started activities. The empty loop drains
        // that queue so nextScreen returns the main page and not the sign-in screen.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the sign-in screen's start is listed among the started activities too
        }
        // Returns the account for the id that signed up above, as if the Google screen finished
        // with RESULT_OK.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, googleResult("g-dee", "dee@example.com"));
        assertEquals(MainPageActivity.class.getName(), nextScreen(login));
        assertTrue(UserPreferences.isTokenSet(context));
        assertNotEquals(firstToken, UserPreferences.getToken(context));

        // A Google account the server does not know goes on to sign-up.
        ((android.view.ViewGroup) login.findViewById(R.id.btn_login_google)).getChildAt(0).performClick();
        google = shadowOf(login).getNextStartedActivityForResult();
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the sign-in screen's start is listed among the started activities too
        }
        // An id the server has never seen, with its own e-mail.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, googleResult("g-new", "new@example.com"));
        assertEquals(SignUpWithGoogleActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void profileCompletionNeedsAPhotoAndUploadsIt() throws Exception {
        // Signs up through the request handler and stores the token and e-mail, so the user counts
        // as signed in without going through the sign-up screens.
        UserPreferences.saveToken(context, signUp("eve@example.com", "secret1", "Eve", "F", "1994-02-03").getString("aToken"));
        UserPreferences.saveEmail(context, "eve@example.com");
        // The screen has no start in the app (README); it is opened for the signed-in user as
        // ViewUtils starts it.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).get();
        // The launcher is only built, not set up, and serves as the context ViewUtils starts from;
        // only the intent it records is used.
        ViewUtils.startSecondSignUpSecondActivity(launcher);
        Intent toSecond = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SignupSecondActivity.class.getName(), toSecond.getComponent().getClassName());

        SignupSecondActivity second = open(SignupSecondActivity.class, toSecond);
        type(second, R.id.activitySignUp2NickName, "Evie");
        pickBirthDate(second);
        // Nickname and birth date are filled but no photo is chosen, so the form stops at the
        // photo message.
        second.findViewById(R.id.sign_up_2_next_btn).performClick();
        assertEquals(context.getString(R.string.select_profile_picture), lastMessage());

        // A real 400 by 400 JPEG is written into the cache, so the gallery result points at a
        // readable image file.
        File photo = new File(context.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Selecting the menu item directly makes the screen start its pick intent for a result,
        // which is captured on the next line.
        second.onContextItemSelected(new RoboMenuItem(2)); // the photo menu's gallery item
        ShadowActivity.IntentForResult gallery = shadowOf(second).getNextStartedActivityForResult();
        // Returns the file's URI as the picked image; the screen answers by starting a crop
        // activity for a result.
        shadowOf(second).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(second).getNextStartedActivityForResult();
        // The crop intent names its output file in EXTRA_OUTPUT. The test copies the photo there
        // itself, doing the crop app's work.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(photo.toPath(), new File(cropped.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Reports the crop as finished, with the same output URI.
        shadowOf(second).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Drops the gallery and crop starts still in the queue, so nextScreen sees only the start
        // that follows the next click.
        shadowOf(second).clearNextStartedActivities();
        second.findViewById(R.id.sign_up_2_next_btn).performClick();
        assertEquals(MainPageActivity.class.getName(), nextScreen(second));

        // The profile's photo section value is the token the stub server serves the uploaded image
        // under.
        String photoToken = ServerRequestHandler.getUserProfileResponse(UserPreferences.getToken(context)).getPhotosection();
        try (InputStream in = new URL(server.getBaseUrl() + "/app?token=" + photoToken + "&accesstoken=x").openStream()) {
            // The first two bytes must be 0xFF 0xD8, the JPEG start-of-image marker, showing that
            // the server holds the JPEG that was uploaded.
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            assertEquals((byte) 0xFF, head[0]);
            assertEquals((byte) 0xD8, head[1]);
        }
    }

    /**
     * Forgot password with an unknown e-mail gets the 104 warning, and with a known one the
     * reset-sent message. A wrong password gets 103 and stores no token, and the right one opens
     * the main page.
     */
    @Test
    public void loginSignsInAndSendsAPasswordReset() throws Exception {
        // The account exists only on the server; nothing is saved in preferences, so the login
        // screen opens signed out.
        signUp("fay@example.com", "secret1", "Fay", "F", "1992-05-06");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_login_email, "nobody@example.com");
        // Forgot password reads only the e-mail field; the password field is still empty at this
        // point.
        login.findViewById(R.id.tv_forgot_password).performClick();
        waitFor(() -> context.getString(R.string.server_warning_104).equals(lastMessage()));
        type(login, R.id.et_login_email, "fay@example.com");
        login.findViewById(R.id.tv_forgot_password).performClick();
        waitFor(() -> context.getString(R.string.reset_password_sent).equals(lastMessage()));

        type(login, R.id.et_login_pass, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> context.getString(R.string.server_warning_103).equals(lastMessage()));
        // A failed login leaves no token behind.
        assertFalse(UserPreferences.isTokenSet(context));
        type(login, R.id.et_login_pass, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainPageActivity.class.getName(), nextScreen(login));
        assertEquals("fay@example.com", UserPreferences.getEmail(context));
    }

    /** Signs a user in and opens the main page's More list, as the drawer's More item does. */
    private MainPageActivity mainPageSignedIn(String email) throws Exception {
        // Signs the user up on the server and saves the session locally before the main page is
        // created, so the page opens signed in.
        UserPreferences.saveToken(context, signUp(email, "secret1", "Gil", "M", "1991-07-08").getString("aToken"));
        UserPreferences.saveEmail(context, email);
        MainPageActivity main = open(MainPageActivity.class, null);
        main.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.MORE);
        // Idling lets the More fragment commit and bind its list before any item is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The RecyclerView is measured and laid out by hand at 720 by 1280, so its view holders exist.
     * The item's position is taken from the enum's ordinal, so the list order has to match the
     * enum order.
     */
    private static void clickMoreItem(MainPageActivity main, FcsKeys.DRAWER_MORE_ITEMS item) {
        RecyclerView more = main.findViewById(R.id.moreRecyclerView);
        more.measure(0, 0);
        more.layout(0, 0, 720, 1280);
        more.findViewHolderForAdapterPosition(item.ordinal()).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Opens the settings list from More. The tests below click fixed positions in it: 1 for the
     * passcode and 7 for delete account.
     */
    private static ListView settings(MainPageActivity main) {
        clickMoreItem(main, FcsKeys.DRAWER_MORE_ITEMS.SETTING);
        return main.findViewById(R.id.fragmentSettingsList);
    }

    @Test
    public void logoutSignsOffAndClearsTheUser() throws Exception {
        MainPageActivity main = mainPageSignedIn("gil@example.com");
        String token = UserPreferences.getToken(context);
        // A local user row for this e-mail, so the test can show that logout removes it.
        DBRequestHandler.insertUser("gil@example.com", "Gil", "", "{}");
        clickMoreItem(main, FcsKeys.DRAWER_MORE_ITEMS.LOGOUT);
        // Confirms the logout question.
        pressYes(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        assertFalse(UserPreferences.isTokenSet(context));
        assertNull(DBRequestHandler.getUserById("gil@example.com"));
        // Once logged out, the old token no longer gets result 1 from the server.
        assertNotEquals(1, ServerRequestHandler.getUserProfileResponse(token).getResult());
    }

    @Test
    public void deleteAccountRemovesItFromTheServer() throws Exception {
        MainPageActivity main = mainPageSignedIn("hal@example.com");
        ListView list = settings(main);
        // A null view is enough here, because performItemClick passes only the position and id to
        // the click listener.
        list.performItemClick(null, 7, 7);
        pressYes(ShadowDialog.getLatestDialog());
        // Unlike logout, deleting the account leads to the launcher, not to the login screen.
        assertEquals(LauncherActivity.class.getName(), nextScreen(main));
        assertFalse(UserPreferences.isTokenSet(context));
        // Signing in with the same e-mail and the same MD5 of the password no longer gets result
        // 1.
        assertNotEquals(1, ServerRequestHandler.signIn("hal@example.com", TaskUtils.toMD5("secret1"), 0).getResult());
    }

    @Test
    public void passcodeSetInSettingsGatesTheNextStart() throws Exception {
        MainPageActivity main = mainPageSignedIn("ida@example.com");
        // Position 1 opens passcode entry; idling lets it appear before the digits are typed.
        settings(main).performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Enters the code through the start tests' helper on the main page that now shows the
        // passcode screen.
        StartTest.typeCode(main, "4711");
        assertEquals("4711", UserPreferences.getPasscode(context));
        // A fresh launcher, set up after the passcode is saved, starts the passcode check as its
        // next screen.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(PassCodeCheckActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
