/*
 * Drives the main page and the screens it reaches under Robolectric, with each test signing up its
 * own user against the stub server and then tapping through real views. The helpers chain
 * together: signedIn stores the user's token in the shared field and in preferences, more opens a
 * row of More, settingsList goes on to Settings, and tap, press and menu act on lists, dialogs and
 * the toolbar. Fragment changes and server calls finish asynchronously, so steps wait with waitFor
 * or idle the main looper before asserting. Preferences, the local database and the static
 * BlockList.userList are read directly to check what the screens did.
 */
package com.cylerex.borak.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.BorakTestBase;
import com.cylerex.borak.LauncherActivity;
import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.localdatabase.DBAdapter;
import com.cylerex.borak.share.ShareFragment;
import com.cylerex.borak.signup.PrivacyPolicyActivity;
import com.cylerex.borak.signup.SignupActivity;
import com.cylerex.borak.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and the screens reached from it, the drawer's feedback and terms, sharing and the rate
 * prompt, signed in against the stub server.
 */
public class SettingsTest extends BorakTestBase {

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the L keeps products such as 5 * DAY
     * in long arithmetic when backdating sessions and messages.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.cylerex.borak";

    /**
     * The Robolectric application, so preferences saved here are the ones the activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by signedIn, then swapped out and restored when the test needs a refused request.
     */
    private String token;

    /** Signs a user up, stores its token as the sign-up screen does and opens the main page. */
    private MainPageActivity signedIn(String email) throws Exception {
        // signUp comes from the base class; its answer carries the new user's token under
        // "aToken".
        JSONObject answer = signUp(email, "secret1", "Sam", "M", "1990-01-01");
        token = answer.getString("aToken");
        // The token is stored before the activity is built, so setup() runs its lifecycle with the
        // user already signed in.
        UserPreferences.saveToken(context, token);
        return Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    /**
     * Whatever fragment currently fills the content frame, or null before the first transaction
     * lands.
     */
    private static Fragment shown(MainPageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Measuring with 0 specs (unspecified) and laying out 1000 × 4000 makes lists create and bind
     * their rows, so getChildAt and findViewHolderForAdapterPosition return real views.
     */
    private static <T extends View> T laidOut(T view) {
        view.measure(0, 0);
        view.layout(0, 0, 1000, 4000);
        return view;
    }

    /** Opens More, then taps its row of the given item. */
    private static void more(MainPageActivity activity, FcsKeys.DRAWER_MORE_ITEMS item) throws Exception {
        // The wait rechecks fragment, view and recycler on each poll, since the More fragment and
        // its view appear only after the transaction commits.
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.MORE);
        waitFor(() -> shown(activity) != null && shown(activity).getView() != null
                && shown(activity).getView().findViewById(R.id.moreRecyclerView) != null);
        RecyclerView list = laidOut(shown(activity).getView().findViewById(R.id.moreRecyclerView));
        // Relies on the enum ordinal matching the adapter position; the tall layout keeps every
        // row bound so the holder is not null.
        list.findViewHolderForAdapterPosition(item.ordinal()).itemView.performClick();
    }

    /** More, Settings: the settings list, laid out. */
    private static ListView settingsList(MainPageActivity activity) throws Exception {
        more(activity, FcsKeys.DRAWER_MORE_ITEMS.SETTING);
        // Waits until Settings has replaced More and created its view before the list is fetched.
        waitFor(() -> shown(activity) instanceof SettingsFragment && shown(activity).getView() != null);
        return laidOut(shown(activity).getView().findViewById(R.id.fragmentSettingsList));
    }

    private static void tap(ListView list, int position) {
        // Passes the position as the id too; child index equals position only because every row is
        // laid out.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Presses a button of the dialog shown last (the platform's or AppCompat's). */
    private static void press(int button) {
        // The latest shown dialog may be either AlertDialog class, which share no type, so each is
        // cast separately.
        Object dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        }
        // Runs the work the click posted, such as dismissing the dialog and committing any
        // fragment change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the action bar's menu, as the fragments put it there. */
    private static void menu(MainPageActivity activity, int id) throws Exception {
        // Fragments add their menu items after they attach, so the item is awaited before being
        // triggered.
        waitFor(() -> ((Toolbar) activity.findViewById(R.id.appBar)).getMenu().findItem(id) != null);
        ((Toolbar) activity.findViewById(R.id.appBar)).getMenu().performIdentifierAction(id, 0);
    }

    private static String qrCode(JSONObject signUpAnswer) throws Exception {
        // Looks up the profile with the sign-up token; its QR code is the id that blocking calls
        // take.
        return ServerRequestHandler.getUserProfileResponse(signUpAnswer.getString("aToken")).getQrcode();
    }

    private static void message(long id, String sender, int csId, long time) {
        // Every message gets the text "hello " plus its id and a last argument "d" plus its id, so
        // no two are alike; the other arguments are fixed.
        DBRequestHandler.insertMessage(id, sender, csId, "hello " + id, "0", time, 0, "{}", "d" + id);
    }

    /**
     * A fake resolver entry whose label is the activity name, so list rows show that name and can
     * be matched against it.
     */
    private static ResolveInfo app(String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        info.nonLocalizedLabel = activityName;
        return info;
    }

    @Test
    public void settingsRowsDoWhatTheCodeRoutes() throws Exception {
        MainPageActivity activity = signedIn("set@example.com");
        ListView list = settingsList(activity);
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // Nine rows, the last being a footer showing the version, two spaces and the count of
        // pending messages.
        assertEquals(9, list.getCount());
        TextView footer = (TextView) list.getChildAt(8);
        assertEquals(version + "  0", footer.getText().toString());
        // One pending message plus the broadcast the fragment listens for; idling delivers it, and
        // the count goes from 0 to 1.
        DBAdapter.getInstance().insertMessage(1, "me", 1, "pending", "5", "5", System.currentTimeMillis(), 0, "", "", "{}", "p1");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cylerex.borak.SETTINGS_PENDING_MSG_RECEIVER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(version + "  1", footer.getText().toString());

        // Rows 2 and 3 hold the notification and sound switches; the new user starts with
        // notifications off and sound on.
        CompoundButton notify = list.getChildAt(2).findViewById(R.id.switchSettingItem);
        CompoundButton sound = list.getChildAt(3).findViewById(R.id.switchSettingItem);
        assertFalse(notify.isChecked());
        assertTrue(sound.isChecked());
        // Clicking each switch writes its preference at once, inverting both defaults.
        notify.performClick();
        sound.performClick();
        assertTrue(UserPreferences.isPushNotificationOn(context));
        assertFalse(UserPreferences.isMsgSoundOn(context));

        // Row 1 opens the passcode check; popping back rebuilds the settings view, so the list is
        // fetched and laid out again.
        tap(list, 1);
        waitFor(() -> shown(activity) instanceof PassCodeCheckFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        list = laidOut(shown(activity).getView().findViewById(R.id.fragmentSettingsList));
        // Row 4 leaves the user on Settings.
        tap(list, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SettingsFragment);
        // Tapping the notification and sound rows flips their switches back.
        tap(list, 2);
        tap(list, 3);
        assertFalse(UserPreferences.isPushNotificationOn(context));
        assertTrue(UserPreferences.isMsgSoundOn(context));
        // Row 5 opens the block list; the list is fetched again after coming back for the same
        // reason as above.
        tap(list, 5);
        waitFor(() -> shown(activity) instanceof SettingsBlocklistFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        list = laidOut(shown(activity).getView().findViewById(R.id.fragmentSettingsList));

        // A refused deletion keeps the user on the page with a toast.
        UserPreferences.saveToken(context, "unknown");
        tap(list, 7);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.getString(R.string.error_try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // With the real token the deletion succeeds, finishing the page, starting the launcher and
        // blanking the stored token.
        UserPreferences.saveToken(context, token);
        tap(list, 7);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", UserPreferences.getToken(context));
        // The deleted account's profile lookup now answers with result 105 rather than the
        // profile.
        assertEquals(105, ServerRequestHandler.getUserProfileResponse(token).getResult());
    }

    @Test
    public void blockListShowsAndUnblocksUsers() throws Exception {
        // Three other users are signed up first, only for their QR codes, before the signed-in
        // user blocks each on the server.
        String ann = qrCode(signUp("ann@example.com", "secret1", "Ann", "F", "1995-04-02"));
        String bea = qrCode(signUp("bea@example.com", "secret1", "Bea", "F", "1996-04-02"));
        String cat = qrCode(signUp("cat@example.com", "secret1", "Cat", "F", "1997-04-02"));
        MainPageActivity activity = signedIn("blk@example.com");
        for (String qr : new String[]{ann, bea, cat}) {
            // Each block call must answer "1" before the list is opened.
            assertEquals("1", ServerRequestHandler.blockUser(token, qr).getString("result"));
        }
        ListView settings = settingsList(activity);
        tap(settings, 5);
        // The fragment fills the static BlockList.userList from the server, so the test waits for
        // all three entries.
        waitFor(() -> shown(activity) instanceof SettingsBlocklistFragment && BlockList.userList.size() == 3);
        ListView list = laidOut(shown(activity).getView().findViewById(R.id.listViewFromDB));
        assertEquals(3, list.getCount());
        // Blocked users are also recorded in the local database.
        assertTrue(DBRequestHandler.isUserBlocked(bea));

        // The row is found by its shown name, which carries a trailing comma; with no match, row
        // stays null and the click throws.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString().equals("Bea,")) {
                row = list.getChildAt(i);
            }
        }
        // Deleting one row unblocks that user both locally and on the server, leaving two entries
        // in each.
        row.findViewById(R.id.item_delete).performClick();
        waitFor(() -> BlockList.userList.size() == 2);
        assertFalse(DBRequestHandler.isUserBlocked(bea));
        assertEquals(2, ServerRequestHandler.getBlockUserListResponse(token).getBlocklist().length());

        // The toolbar's remove action empties the list and the local record.
        menu(activity, R.id.action_block_remove);
        waitFor(() -> BlockList.userList.isEmpty());
        assertEquals(0, ((ListView) shown(activity).getView().findViewById(R.id.listViewFromDB)).getCount());
        assertFalse(DBRequestHandler.isUserBlocked(ann));
        // With no one blocked, the server's block-list lookup answers with result 6.
        assertEquals(6, ServerRequestHandler.getBlockUserListResponse(token).getResult());
    }

    @Test
    public void clearChatsRemovesOnlyOldAndEmptySessions() throws Exception {
        MainPageActivity activity = signedIn("clr@example.com");
        // Session 11 was last active five days ago, 12 and 13 now; 11 holds message 101, 12 holds
        // 102 (five days old) and 103 (two days old), and 13 holds none.
        long now = System.currentTimeMillis();
        DBAdapter db = DBAdapter.getInstance();
        db.insertChatSession(11, 0, "old", "Old", "t11", "", "" + (now - 5 * DAY));
        db.insertChatSession(12, 0, "new", "New", "t12", "", "" + now);
        db.insertChatSession(13, 0, "none", "None", "t13", "", "" + now);
        message(101, "old", 11, now - 5 * DAY);
        message(102, "new", 12, now - 5 * DAY);
        message(103, "new", 12, now - 2 * DAY);

        // Row 6 asks for confirmation before clearing.
        tap(settingsList(activity), 6);
        press(DialogInterface.BUTTON_POSITIVE);
        // The deletion runs on its own thread, off the UI thread.
        waitFor(() -> DBRequestHandler.getAllMessageList().size() == 2
                && DBRequestHandler.getModifiedChatSessionList(context, false).size() == 1);
        // Only session 12 survives, with both its messages, so even 102 stays: old session 11 goes
        // with message 101 and empty session 13 goes too.
        assertEquals(12, DBRequestHandler.getModifiedChatSessionList(context, false).get(0).getId());
    }

    @Test
    public void feedbackGoesToTheMailAppOrTheForm() throws Exception {
        MainPageActivity activity = signedIn("fbk@example.com");
        // Row 0 opens the feedback form.
        tap(settingsList(activity), 0);
        waitFor(() -> shown(activity) instanceof SettingsFeedbackFragment && shown(activity).getView() != null);
        // With an empty field, saving only shows a toast asking for details and posts nothing to
        // the server.
        menu(activity, R.id.action_feedback_update);
        assertEquals(activity.getString(R.string.suggestion_feedback_details), ShadowToast.getTextOfLatestToast());
        assertTrue(serverList("feedback").isEmpty());

        ((TextView) shown(activity).getView().findViewById(R.id.etfeedback)).setText("More filters, please");
        // With text, saving posts it, thanks the user and returns to the tab host; the stored
        // record ends with the text after a colon.
        menu(activity, R.id.action_feedback_update);
        waitFor(() -> shown(activity) instanceof TabHostFragmentSearchChatShout);
        assertEquals(activity.getString(R.string.thank_u_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(serverList("feedback").get(0).toString().endsWith(": More filters, please"));

        // Registers one mail app for plain-text sends, so the drawer's feedback item starts that
        // component directly with the support address as first recipient.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"));
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SUGGESTION_FEEDBACK);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals(activity.getString(R.string.cylerex_gmail_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The drawer item leaves the tab host in place after the mail app starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof TabHostFragmentSearchChatShout);
    }

    @Test
    public void termsOpenFromTheDrawerAndTheSignUpPage() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // The sign-up page's terms link opens the privacy policy screen.
        signup.findViewById(R.id.textView4).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());

        MainPageActivity activity = signedIn("trm@example.com");
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.TERMS_AND_CONDITION);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The drawer's intent is handed to a new policy activity, so its extras decide the title;
        // the page must show the terms title and the policy text.
        PrivacyPolicyActivity terms = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        assertEquals(terms.getString(R.string.termsandcondition), terms.getSupportActionBar().getTitle());
        assertTrue(texts(terms.getWindow().getDecorView()).contains(terms.getString(R.string.privacy_policy_text)));
    }

    /**
     * Gathers the text of every TextView in the tree depth first, each followed by a newline;
     * views that are neither text nor groups add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void shareSendsTheStoreLink() throws Exception {
        MainPageActivity activity = signedIn("shr@example.com");
        // More, Share starts a chooser whose wrapped send intent carries the store link.
        more(activity, FcsKeys.DRAWER_MORE_ITEMS.SHARE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));

        // Two apps registered for plain-text sends appear as two rows, labelled with their
        // activity names in registration order.
        Intent query = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, app("com.example.chat", "com.example.chat.Share"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, app("com.facebook.katana", "com.facebook.katana.Share"));
        ViewUtils.launchFragmentKeepingInBackStack(activity, new ShareFragment());
        waitFor(() -> shown(activity) instanceof ShareFragment && shown(activity).getView() != null);
        ListView apps = laidOut(shown(activity).getView().findViewById(R.id.shareListView));
        assertEquals(2, apps.getCount());
        assertEquals("com.example.chat.Share", ((TextView) apps.getChildAt(0).findViewById(R.id.tvShareAppName)).getText().toString());
        // Tapping the first row starts that app's component directly with the store link as text.
        tap(apps, 0);
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat.Share", direct.getComponent().getClassName());
        assertEquals(STORE_LINK, direct.getStringExtra(Intent.EXTRA_TEXT));
        // INTERNET is granted at install on a device; the Facebook library checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // The second row starts the library's own activity, not the registered component.
        tap(apps, 1);
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    @Test
    public void ratePromptFollowsReceivedMessages() throws Exception {
        MainPageActivity activity = signedIn("rat@example.com");
        // Saving the profile gives UserPreferences the user's own QR code, used as sender for the
        // sent messages.
        UserPreferences.LoggedInUserInfo.saveUserProfile(context, ServerRequestHandler.getUserProfileResponse(token));
        String me = UserPreferences.getQrCode(context);
        long now = System.currentTimeMillis();
        DBAdapter.getInstance().insertChatSession(21, 0, "fr", "Fr", "t21", "", "" + now);
        // Four received and four sent messages bring no prompt when Chat opens.
        for (int i = 1; i <= 4; i++) {
            message(i, "fr", 21, now);
            message(100 + i, me, 21, now);
        }
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.CHAT);
        assertNull(ShadowDialog.getLatestDialog());

        // One more received message, five in all, makes Chat show the rating prompt.
        message(5, "fr", 21, now);
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.CHAT);
        assertEquals(activity.getString(R.string.google_play_prompt_title), ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Accepting opens the store page by market URI and syncs a record of the click to the
        // server.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.cylerex.borak", market.getDataString());
        waitFor(() -> serverList("syncRecords").toString().contains("user_clicked_rating_button"));

        // Reset forgets earlier dialogs, so the null check sees only what this visit to Chat
        // shows.
        ShadowDialog.reset();
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.CHAT);
        assertNull(ShadowDialog.getLatestDialog());
        // Five more received messages, ten in all, bring the prompt back; declining it opens the
        // feedback form.
        for (int i = 6; i <= 10; i++) {
            message(i, "fr", 21, now);
        }
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.CHAT);
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> shown(activity) instanceof SettingsFeedbackFragment);
    }
}
