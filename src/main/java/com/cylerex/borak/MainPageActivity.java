/*
 * Runs the main signed-in screen: a navigation drawer whose items swap fragments into the content
 * frame, plus the background work that keeps chat, points and profile data current while the
 * screen is visible. onCreate builds the drawer, routes any push-notification extras to a page,
 * and creates the broadcast receivers. onResume registers those receivers, starts the retriever
 * services and a retry thread for push registration; onPause unregisters the receivers, stops the
 * thread and stops the services. The drawer list, its chat item and the saved selected-drawer
 * index kept by TaskUtils are shared by drawer clicks, notification routing and unread-count
 * updates. Nested CustomAsyncTask subclasses send sign-off, match, push-ID, chat-deletion,
 * like/comment and photo-upload requests, and most refresh the visible fragment when they finish.
 */
package com.cylerex.borak;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.cylerex.borak.chat.ChatListFragment;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.chat.conversation.drawthis.DrawFragment;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsActivity;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.common.LastSyncUpdateAsyncTask;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.common.MessageSenderAsyncTask;
import com.cylerex.borak.common.NetworkStateChangeReceiver;
import com.cylerex.borak.common.NoItemHandler;
import com.cylerex.borak.common.OnDrawerItemClickListener;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.dialogbox.DialogButtonListener;
import com.cylerex.borak.dialogbox.FcsAlertDialog;
import com.cylerex.borak.dialogbox.QuestionOfTheDayDialog;
import com.cylerex.borak.drawer.DrawerItem;
import com.cylerex.borak.drawer.DrawerRecyclerAdapter;
import com.cylerex.borak.drawer.MoreOptionsFragment;
import com.cylerex.borak.environment.FcsEnvironment;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.extras.FragmentCallbacks;
import com.cylerex.borak.interfaces.DialogCallback;
import com.cylerex.borak.interfaces.MessageSenderCallback;
import com.cylerex.borak.localdatabase.DBAdapter;
import com.cylerex.borak.match.MatchFragment;
import com.cylerex.borak.newRegisterUserSearch.NewRegisterUserSearchFragment;
import com.cylerex.borak.profile.ProfileEditPopUpFragment;
import com.cylerex.borak.profile.me.MeProfileFragment;
import com.cylerex.borak.profileloveguru.ProfileLoveGuruPagerAdapter;
import com.cylerex.borak.proportionalimageviewer.FcsCacheManager;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.search.SearchFragment;
import com.cylerex.borak.services.ChatSessionsMessageRetrieverService;
import com.cylerex.borak.services.ChatSessionsRetrieverService;
import com.cylerex.borak.services.NewMessageRetrieverService;
import com.cylerex.borak.services.TotalPointRetrieverService;
import com.cylerex.borak.services.UpdateChatFriendDetailService;
import com.cylerex.borak.services.UserInfoRetrieverService;
import com.cylerex.borak.settings.PassCodeCheckActivity;
import com.cylerex.borak.settings.SettingsFeedbackFragment;
import com.cylerex.borak.settings.SettingsFragment;
import com.cylerex.borak.shout.ShoutsFragment;
import com.cylerex.borak.signup.PrivacyPolicyActivity;
import com.cylerex.borak.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.borak.tutorial.TutorialIndicatorActivity;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.FcsAnalyticsTracker;
import com.cylerex.borak.utils.FileUtils;
import com.cylerex.borak.utils.FreeMessageAndPostChecker;
import com.cylerex.borak.utils.ImageCompresser;
import com.cylerex.borak.utils.NetworkUtils;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.borak.visitedProfile.VisitedProfileFragment;
import com.cylerex.json.FindFriendsResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json.UploadProfilePictureResponse;
import com.cylerex.json2.InsertCommentResponse;
import com.cylerex.json2.LikeOrHugResponse;
import com.cylerex.model.Normal;
import com.cylerex.model.PurchaseResultDetail;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of its fragments, dialogs, drawer adapter, bandwidth sampler
 * and message sender, so those components call back into this activity. The activity then forwards
 * the call to whichever fragment currently fills R.id.content_frame, or to a tab inside it.
 */
public class MainPageActivity extends FcsActivity implements ColorPickerDialogFragment.ColorPickerDialogListener,
        FragmentCallbacks, ChatListFragment.OnFragmentInteractionListener,
        QuestionOfTheDayDialog.AnswerSelectedListener,
        ConnectionClassManager.ConnectionClassStateChangeListener,
        OnDrawerItemClickListener, SearchFragment.OnChatClickListener,
        NoItemHandler,
        DrawFragment.OnDrawingSelect,
        ProfileLoveGuruPagerAdapter.OnProfileLoveGuruButtonClickedListener,
        MessageSenderCallback {
    /**
     * Drawer entry for chat, added fourth in getDrawerListAdapter (index 3). The data-changed
     * receiver rewrites its count and calls notifyItemChanged(3), so that index must stay in step
     * with the order of the list.
     */
    private DrawerItem chatData;
    /**
     * Holds at most one pending send. onStartMessageSenderAsyncTask cancels the previous timer
     * before scheduling a new one, so several triggers within a second result in a single send.
     */
    private Timer messageSenderTimer;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Reaches the search tab through two fragment managers: the activity's own to find the tab
     * host in the content frame, then the tab host's child manager by the nav_search tag. If
     * another page is showing, or that tab has not been created yet, nothing is updated.
     */
    public void updateSearchPageWithCount(int chatCount) {
        FcsFragment current_frgmt = (FcsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (current_frgmt != null && current_frgmt instanceof TabHostFragmentSearchChatShout) {
            FcsFragment selected_frgmt = (FcsFragment) ((TabHostFragmentSearchChatShout) current_frgmt).getChildFragmentManager().findFragmentByTag(getString(R.string.nav_search));
            if (selected_frgmt != null && selected_frgmt instanceof SearchFragment) {
                ((SearchFragment) selected_frgmt).onChatCountUpdate(chatCount);
            }
        }
    }

    /**
     * Same lookup as updateSearchPageWithCount, but for the tab tagged nav_chat. The chat list
     * re-reads its count itself, so no number is passed.
     */
    public void updateChatPage() {
        FcsFragment current_frgmt = (FcsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (current_frgmt != null && current_frgmt instanceof TabHostFragmentSearchChatShout) {
            FcsFragment selected_frgmt = (FcsFragment) ((TabHostFragmentSearchChatShout) current_frgmt).getChildFragmentManager().findFragmentByTag(getString(R.string.nav_chat));
            if (selected_frgmt != null && selected_frgmt instanceof ChatListFragment) {
                ((ChatListFragment) selected_frgmt).onChatCountUpdate();
            }
        }
    }

    /**
     * Handles only request codes 1 and 4, the codes this activity uses for the gallery and
     * camera/startup permission requests. Results are checked one permission at a time, so a
     * single request can both show a rationale and forward a grant to the fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
            case 4:
                for (int p = 0; p < permissions.length; p++) {
                    String permission = permissions[p];
                    // A denied permission with a rationale available gets the explanatory dialog.
                    // Once Android stops offering a rationale, which happens after the user
                    // chooses not to be asked again, a snackbar is shown in the content frame
                    // instead.
                    if (grantResults[p] == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            showRationaleAlert(requestCode);
                        } else {
                            ViewUtils.showSnackBarForPermission((FrameLayout) findViewById(R.id.content_frame), this);
                        }
                    } else {
                        // The forward runs once per granted permission. A request that grants two
                        // permissions therefore reaches the fragments twice with the same arrays.
                        callFragmentToProceed(requestCode, permissions, grantResults);
                    }
                }
                break;
        }
    }

    /**
     * Passes the permission result to every non-null top-level fragment of the support manager.
     * Child fragments inside a tab host receive it only if their parent passes it on.
     */
    private void callFragmentToProceed(int requestCode, String[] permissions, int[] grantResults) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null)
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The shared dialog field prevents a second rationale dialog from stacking on a visible one.
     * This matters because several denied permissions in one result each call this method. OK asks
     * again with the same request code; Cancel just closes the dialog.
     */
    private void showRationaleAlert(final int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new FcsAlertDialog(this, getString(R.string.permission_rationale_message_camera_storage));
        dialog.setPositiveButton(getString(R.string.ok), new DialogButtonListener() {
            @Override
            public void onDialogButtonClick() {
                requestForPermissions(requestCode);
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new DialogButtonListener() {
            @Override
            public void onDialogButtonClick() {

            }
        });

        dialog.show();
    }

    /**
     * Goes back through TaskUtils with the original code, so the result returns to
     * onRequestPermissionsResult under the same case.
     */
    private void requestForPermissions(int requestCode) {
        TaskUtils.checkAndApplyPermission(this, requestCode);
    }

    public static final String TAG = "MainPageActivity";
    private DrawerRecyclerAdapter drawerRecyclerAdapter;
    private RecyclerView drawerRecyclerView;
    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * mDrawerTitle is the activity title captured in onCreate and shown while the drawer is open.
     * mTitle is the current page title: it is set by every page selection and restored when the
     * drawer closes.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    List<DrawerItem> dataList;
    private Fragment fragmentToLaunch;
    Toolbar applicationBar;
    private String fragmentName;
    /**
     * Counts back presses made while no fragment is on the back stack. handleAppFinish reads it,
     * and onDrawerClosed resets it to zero.
     */
    private int backPressedCount;
    /**
     * A DRAWER_ITEMS ordinal. A drawer click stores the clicked position here, and onDrawerClosed
     * acts on it once the closing animation settles.
     */
    private int drawerItemToOpen;
    /**
     * JSON of the user whose context menu is open. openDialog sets it before opening the menu, and
     * the profile and chat menu actions read it.
     */
    private String userInfoJson;
    private Handler handler_chatFriendDetail;
    private Runnable runnable_chatFriendDetail;
    MatchFrenTask matchFrenTask;
    FcsAlertDialog dialog;
    private Intent userInfoRetriever;
    private Intent totalPointRetriever;
    private Intent chatSessionRetriever;
    private Intent newMessageRetriever;
    private Intent update_chatsession_user_image_intent;
    /**
     * Static flag that other classes can read. It is true from onStart/onResume until onPause,
     * onStop or onDestroy clears it.
     */
    public static boolean app_is_forground = false;
    /**
     * Cached drawer badge text: an empty string when there are no unread messages, otherwise the
     * count in decimal.
     */
    private String unreadMessageCount = "";

    /**
     * Keeps the toolbar in step with the back stack, switching between the drawer icon and an up
     * arrow. It is added in onResume and removed in onPause.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                public void onBackStackChanged() {
                    updateDrawerToggle();
                }
            };

    private BroadcastReceiver dataChangedBroadcastReceiver;
    private BroadcastReceiver gcmIdReceiver;
    /**
     * Item IDs for the two context-menu entries built in onCreateContextMenu and matched in
     * onContextItemSelected.
     */
    private static final int CONTEXT_OPEN_PROFILE = 33;
    private static final int CONTEXT_OPEN_CHAT = 44;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * The push-registration retry thread. threadRunning is its loop condition; onResume sets it
     * true and onPause sets it false before interrupting the thread.
     */
    private Thread concurrentThread;
    private boolean threadRunning;
    /**
     * True from the start of a push-ID upload until GCMUpdateTask.onPostExecute.
     * processGcmRegistrationId reads it to avoid starting a second upload.
     */
    private Boolean isOnProccess = false;
    /**
     * Camera output file. It is set by takeImageFromCamera and cleared for gallery picks and after
     * cropping starts, so cropTakenImage can tell which source to crop.
     */
    private File capturedImagePath;
    /**
     * Restored as true from the saved state. Its job is to stop handlePushNotificationData from
     * selecting a drawer item again after the system recreates the activity, because the fragment
     * manager restores the page itself.
     */
    private boolean isKilledBySystem = false;
    private Intent messageSender;
    private String profileImagePath;
    private boolean is_loveguru_for_profile_already_checked = false;
    /**
     * Static counter read by show_inApp_purchase_prompt, which resets it to 0 once it reaches 3.
     */
    public static int industrial_ads_shown_count = 0;
    public static long latest_Shout_Id_Saved_In_Local_Db = 0;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Static switch checked in onCreate before the ad-related setup runs.
     */
    public static boolean can_show_ads = true;
    private ViewPager pager_dialog_pp_loveguru;
    private AlertDialog dialog_pp_loveguru;
    private Snackbar drawerSnackbare;

    /**
     * The order of steps matters here. The layout must be set before initNavigationDrawer looks up
     * views; LoggedInUser.init must run before getDrawerListAdapter reads the profile; and
     * isKilledBySystem must be restored before handlePushNotificationData checks it. The data and
     * push-ID receivers are only created here; onResume registers them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        // Resets the stored notification counter to zero each time this screen is created.
        UserPreferences.setNotificationCounter(getBaseContext(), 0L);
        // Replaces the StrictMode thread policy with one that permits all operations, so
        // main-thread disk and network calls are not reported by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        MobileAds.initialize(this, getString(R.string.adMob_app_id));
        TaskUtils.showCurrentDeviceResolutionType(this);
        // Sends a push registration ID that was stored earlier but not yet accepted by the server.
        // This happens before the retry thread starts in onResume.
        checkAndUpdateGcmIdToServer();

        LoggedInUser.getInstance().init(this);

        // Both titles start as the activity label; page selection later replaces mTitle.
        mTitle = mDrawerTitle = getTitle();

        // Build a GoogleSignInClient with the options specified by gso.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestIdToken(getString(R.string.google_auth_server_id))
                .build();
        // The sign-in client is kept for handleLogOut and handleDeleteAccount, which sign out of
        // the Google account or revoke its access.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        if (savedInstanceState != null) {
            isKilledBySystem= savedInstanceState.getBoolean("isKilledBySystem");
        }
        // Builds the drawer and sets the support action bar. handlePushNotificationData runs after
        // it because page opening uses the drawer adapter and setTitle needs the action bar.
        initNavigationDrawer();
        handlePushNotificationData();



        // Handles "data changed" broadcasts. The extras choose the extra work done: a rate prompt
        // after a chat-page move, a delayed message send, an unread-count refresh, or a profile
        // reload. The visible fragment is refreshed in every case with a non-null intent.
        dataChangedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent only refreshes the visible fragment and skips all extra checks.
                if (intent == null) {
                    refreshOnlyVisibleFragment(null);
                    return;
                }
                boolean is_chat_page_moved_intent =intent.getBooleanExtra("chat_page_moved",false);
                if(is_chat_page_moved_intent){
                    check_and_show_google_play_rate_prompt();
                }
                boolean start_messagesender_task = intent.getBooleanExtra("START_MESSAGE_SENDER_TASK", false);
                if (start_messagesender_task) {
                    onStartMessageSenderAsyncTask();
                }
                refreshOnlyVisibleFragment(intent);
                //region ChatCount Update
                boolean is_chat_count_updated = intent.getBooleanExtra("chat session message udpated", false);
                // The count is recomputed from the local database rather than taken from the
                // intent.
                if (is_chat_count_updated) {
                    int totcha = DBRequestHandler.getTotalUnreadMessageCount();
                    unreadMessageCount = totcha > 0 ? "" + totcha : "";
                    // An unchanged count returns at this point. That return also skips the profile
                    // block below, even when the same broadcast carries profileLoaded.
                    if (chatData.getCount().equals(unreadMessageCount)) {
                        return;
                    }
                    chatData.setCount(unreadMessageCount);
                    drawerRecyclerAdapter.notifyItemChanged(3);
                    try {
                        // An empty count string is not parsed. For example, if unread messages
                        // drop from 5 to 0, the chat item is cleared and the chat page is told to
                        // update, but the search page keeps its last number because no value is
                        // sent to it.
                        if (TaskUtils.isNotEmpty(unreadMessageCount)) {
                            updateSearchPageWithCount(Integer.parseInt(unreadMessageCount));
                        }
                        updateChatPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //endregion
                //region Profile Update
                boolean is_profile_loaded = intent.getBooleanExtra("profileLoaded", false);
                if (is_profile_loaded) {
                    // After a profile load, the drawer header is redrawn from the stored profile,
                    // and the photo-tips check may run; that check happens at most once per
                    // activity instance.
                    updateDrawerAdapter(UserPreferences.LoggedInUserInfo.getUserProfile(MainPageActivity.this));
                    initialize_loveguru_for_profile();
                }
                //endregion
            }
        };

        // Receives a freshly issued push registration ID on "gcmRegistered" broadcasts and passes
        // it on to the server-upload path.
        gcmIdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String gcmId = intent.getStringExtra("gcmRegistrationId");
                processGcmRegistrationId(context, gcmId);
            }
        };
        if (can_show_ads)
            TaskUtils.adRelatedInformationMethod(this);
        // On the first load after the flag is set, the search page is marked for a first load and
        // the image cache is cleared. The flag is then turned off so later launches skip this
        // step.
        if (TaskUtils.get_first_load(MainPageActivity.this)) {
            SearchFragment.is_firstLoad = true;
            new FcsImageLoader().clearCache();
            TaskUtils.set_first_load(MainPageActivity.this, false);
        }
        // Reads the newest shout ID already in the local database into a static field, then resets
        // the stored last-shout preference to 0.
        latest_Shout_Id_Saved_In_Local_Db = DBRequestHandler.getLastShoutID(MainPageActivity.this,true);
        UserPreferences.setLastShoutId(this, 0);
        // Starts the chat-friend detail service once per creation. onDestroy stops it through
        // stopUpdateChatFriendDetailServiceHandler.
        runUpdateChatFriendDetailService(this,false);
        checkAndGrantPermissions();
        check_auto_start_permission();
        // Old shouts are deleted and newly registered users refreshed on separate background
        // threads, so these database calls do not block creation.
        deleteOldShouts();
        FreeMessageAndPostChecker.updateTimeFromNet(MainPageActivity.this);
        updateNewRegUserSearchInLocalDB();
        showQuestionOfTheDay();
        // Unlike the other receivers, the network receiver lives from onCreate to onDestroy: it is
        // registered here and unregistered in unregisterNetworkChanges.
        mNetworkReceiver = new NetworkStateChangeReceiver();
        registerNetworkBroadcastForNougat();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs a Firebase Analytics "sign_up" event with method "sign_up" each time this screen is
        // created.
        Bundle bundle = new Bundle();
        bundle.putString("method", "sign_up");
        mFirebaseAnalytics.logEvent("sign_up", bundle);

    }

    private void checkAndGrantPermissions() {
        // Request code 4 is the camera/storage code. onResume calls this again, so the check
        // repeats each time the screen returns to the foreground.
        TaskUtils.checkAndApplyPermission(this, 4);
    }
    /**
     * The stored count of chat-page moves must be 5 or less before TaskUtils is asked whether to
     * prompt. Above 5, the prompt is not considered.
     */
    private void check_and_show_google_play_rate_prompt() {
        int chat_page_move_count = UserPreferences.getgooglePlayRatePrompt(this);
        if (chat_page_move_count <= 5) {
            boolean can_show_google_play_prompt = TaskUtils.can_show_google_play_rate_prompt(this, chat_page_move_count);
            if (can_show_google_play_prompt)
                show_google_play_rate_prompt();
        }

    }

    /**
     * The positive button logs a sync event and opens the store page for the app. The negative
     * button goes to the feedback drawer item. The neutral button only closes the alert.
     */
    private void show_google_play_rate_prompt() {
        ViewUtils.showAlert(this,
                getString(R.string.google_play_prompt_title),
                getString(R.string.google_play_prompt_description),
                getString(R.string.google_play_prompt_rate),
                getString(R.string.google_play_prompt_send_feedback),
                getString(R.string.google_play_prompt_cancle),
                true, new DialogCallback() {
                    @Override
                    public void OnPressedYesButton() {
                        // GO TO GOOGLE PLAY TO RATE
                        Normal  normal = new Normal();
                        normal.setTranType("user_clicked_rating_button");
                        new LastSyncUpdateAsyncTask(MainPageActivity.this, normal).execute();
                        TaskUtils.show_google_play_app_page(MainPageActivity.this);
                    }

                    @Override
                    public void OnPressedNeutralButton() {
                    }

                    @Override
                    public void OnPressedNoButton() {
                        // SEND FEEDBACK
                        selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SUGGESTION_FEEDBACK);
                    }
                }
        );
    }

    /**
     * Runs the brand check once: the preference is set whether or not a brand-specific alert was
     * shown. brand_type 0 means no alert.
     */
    private void check_auto_start_permission() {
        boolean enabled = UserPreferences.getautobootpref(this);
        if (enabled == false) {
            int brand_type = TaskUtils.get_brand_for_autostart();
            if (brand_type > 0) {
                ViewUtils.show_autostart_alert(this,brand_type);
            }
            UserPreferences.setautobootpref(this);
        }
    }

    /**
     * Can be called from the retry thread or from a broadcast, so the work is posted to the UI
     * thread. It uploads only while the server has not yet accepted a registration. The toast
     * appears only when the environment type is 1.
     */
    private void processGcmRegistrationId(final Context context, final String gcmRegistrationId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!UserPreferences.isGcmRegisteredToFcServer(MainPageActivity.this)) {
                    if (FcsEnvironment.getAppEnvironment().getType() == 1) {
                        Toast.makeText(context, "GCM ID received", Toast.LENGTH_SHORT).show();
                    }
                    // isOnProccess is true from the start of the upload until onPostExecute, so a
                    // retry tick during an upload does not start a second one.
                    if (!isOnProccess) {
                        // Unlike checkAndUpdateGcmIdToServer, which sends the stored QR code, this
                        // path sends the stored token as the first parameter of the upload.
                        updateGcmIdToServer(UserPreferences.getToken(getBaseContext()), gcmRegistrationId);
                    }
                }
            }
        });
    }


    /**
     * Every registration, start and sampling step here has a matching undo in onPause.
     * threadRunning is set to true before runConcurrentTask so that the new thread's loop
     * condition already holds when it starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkAndGrantPermissions();
        // The stored profile can be null, for example before the first profile load; in that case
        // the drawer header keeps what it has.
        if (UserPreferences.LoggedInUserInfo.getUserProfile(MainPageActivity.this) != null) {
            updateDrawerAdapter(UserPreferences.LoggedInUserInfo.getUserProfile(MainPageActivity.this));
        }
        app_is_forground = true;
        Normal  normal = new Normal();
        normal.setTranType("app_main_view_resume");
        new LastSyncUpdateAsyncTask(this, normal).execute();
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from inside this app.
        // Registering them on every resume requires the unregister calls in onPause.
        registerReceiver(dataChangedBroadcastReceiver, new IntentFilter("data changed"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(gcmIdReceiver, new IntentFilter("gcmRegistered"), Context.RECEIVER_NOT_EXPORTED);
        // Registering the listener and starting sampling together drive onBandwidthStateChange
        // while the screen is visible. onPause removes the listener and stops sampling.
        ConnectionClassManager.getInstance().register(this);
        DeviceBandwidthSampler.getInstance().startSampling();
        // The shouts page flag is passed as is_ad_showing. When it is true, startServices skips
        // the incremental new-message fetch.
        startServices(ShoutsFragment.prevent_getShoutList_calling);
        threadRunning = true;


        runConcurrentTask();
        // This call only obtains the application's billing processor; the result is not used here.
        checkPurchasedProduct();

        // Shows the purchase prompt only when the static ad counter has reached 3.
        show_inApp_purchase_prompt();
        Log.d(TAG , "CheckResumeApp = ");
        BillingProcessor billingProcessor = (FcsApplication.getBillingProcessor(this));
        if(billingProcessor!=null) {
            // If the billing processor reports a subscription item to sync, it is sent to the
            // server through LastSyncUpdateAsyncTask.
            PurchaseResultDetail lastSyncVItem = TaskUtils.getInitializeSubsDetailForLastSync(billingProcessor, TaskUtils.getSubcribtionItemList(billingProcessor));
            if (lastSyncVItem != null) {
                new LastSyncUpdateAsyncTask(this, lastSyncVItem).execute();
            }
            Log.d(TAG , "CheckResumeAppBill = ");
        }else{
            Log.d(TAG , "CheckResumeAppBillNull = ");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        app_is_forground = true;
    }

    /**
     * The foreground flag is cleared before super.onPause. The rest undoes what onResume set up,
     * in roughly the same order.
     */
    @Override
    protected void onPause() {
        app_is_forground = false;
        super.onPause();
        Normal normal = new Normal();
        normal.setTranType("app_main_view_pause");
        new LastSyncUpdateAsyncTask(this, normal).execute();
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        threadRunning = false;
        // threadRunning is cleared first, so once the interrupt wakes the sleeping thread it makes
        // one more initGooglePushServices call and then leaves its loop.
        concurrentThread.interrupt();
        unregisterReceiver(dataChangedBroadcastReceiver);
        unregisterReceiver(gcmIdReceiver);
        ConnectionClassManager.getInstance().remove(this);
        DeviceBandwidthSampler.getInstance().stopSampling();
        stopServices();
    }

    @Override
    protected void onStop() {
        app_is_forground = false;
        super.onStop();
    }

    /**
     * The foreground flag is cleared and the friend-detail service stopped first. Then the image
     * cache is trimmed if it is over its limit, the billing processor is released, and the network
     * receiver is unregistered before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        app_is_forground = false;
        stopUpdateChatFriendDetailServiceHandler();
        deleteCachedImageIfLimitCrossed();
        BillingProcessor billingProcessor = (FcsApplication.getBillingProcessor(this));
        if(billingProcessor != null)
            billingProcessor.release();
        unregisterNetworkChanges();
        super.onDestroy();
    }

    /**
     * A counter value of 3 or more resets it to 0 and shows the prompt. For example, after the
     * third ad this method shows the prompt once; after the second it does nothing.
     */
    void show_inApp_purchase_prompt() {
        if (industrial_ads_shown_count >= 3) {
            industrial_ads_shown_count = 0;
            ViewUtils.show_inApp_purchase_prompt(MainPageActivity.this, MainPageActivity.this);
        }
    }

    /**
     * Only older images are removed, and only when the cache size exceeds the limit set by
     * FcsCacheManager.
     */
    private void deleteCachedImageIfLimitCrossed() {
        if (FcsCacheManager.getInstance().isFileSIzeExistsTheLimit()) {
            FcsCacheManager.getInstance().clearOnlyOldImages();
        }
    }

    /**
     * A live thread left from an earlier resume is reused instead of starting a second one. The
     * thread reads the shared concurrentThread field for its interrupt check.
     */
    private void runConcurrentTask() {
        if (isThreadRunning(concurrentThread)) {
            return;
        }

        concurrentThread = new Thread(new Runnable() {
            int seriesIndex = 0;

            @Override
            public void run() {
                // retry push registration with growing delays of 4, 8, 16 and 32 seconds
                while (threadRunning && !concurrentThread.isInterrupted()) {
                    int seconds;
                    ++seriesIndex;

                    try {
                        // seriesIndex is increased before this line, so the delays are 2·2^1 = 4,
                        // then 8, 16 and 32 seconds.
                        seconds = (int) (2 * Math.pow(2, (double) seriesIndex));
                        Thread.sleep(seconds * 1000);

                        // After a 32-second wait, seriesIndex goes back to 0, so the next wait is
                        // 4 seconds again and the series repeats.
                        if (seconds >= 32) {
                            seriesIndex = 0;
                        }
                    } catch (InterruptedException e) {
                    }
                    // Runs after every wait. It returns at once after the server has accepted a
                    // registration, so the loop continues but does no network work.
                    initGooglePushServices();
                }
            }
        });

        concurrentThread.start();
    }

    /**
     * A null thread counts as not running, which covers the first resume, before any thread has
     * been created.
     */
    private boolean isThreadRunning(Thread thread) {
        if (thread == null) {
            return false;
        }

        return thread.isAlive();
    }

    private void checkPurchasedProduct() {
        FcsApplication.getBillingProcessor(this);
    }

    /**
     * Needs a stored registration ID, a stored QR code, and no earlier server acceptance; if any
     * of these is missing, nothing is sent.
     */
    private void checkAndUpdateGcmIdToServer() {
        if (!UserPreferences.isGcmRegisteredToFcServer(this)) {
            String gcmRegistrationId = UserPreferences.getGcmRegistrationId(this);
            String qrCode = UserPreferences.getQrCode(this);

            if (!TaskUtils.isEmpty(gcmRegistrationId) && !TaskUtils.isEmpty(qrCode)) {
                updateGcmIdToServer(qrCode, gcmRegistrationId);
            }
        }

        return;
    }

    /**
     * Calls refreshFragmentView(null) on each attached top-level fragment. A null entry ends the
     * whole loop with return instead of skipping only that entry, and every non-null fragment is
     * cast to FcsFragment.
     */
    private void refreshAllAttachedFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment == null) {
                return;
            }

            Log.e(TAG, "refresh : " + fragment.getClass().getName());
            final FcsFragment fcsFragment = (FcsFragment) fragment;

            if (fcsFragment == null) {
                continue;
            }

            fcsFragment.refreshFragmentView(null);
        }
    }

    /**
     * Only the fragment in the content frame is refreshed; instanceof is false for null, so an
     * empty frame is ignored.
     */
    private void refreshOnlyVisibleFragment(Intent intent) {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (frag instanceof FcsFragment)
            ((FcsFragment) frag).refreshFragmentView(intent);
    }

    @Override
    public void onChatListFragmentInteraction(String id) {
    }


    /**
     * Service intents are checked for null because startServices creates some of them only on
     * certain paths. The chat-session-message service is stopped through a new intent for its
     * class, since stopService matches services by component.
     */
    private void stopServices() {
        if(userInfoRetriever!=null) {
                stopService(userInfoRetriever);
        }
        if(chatSessionRetriever!=null) {
            stopService(chatSessionRetriever);
        }
        if(newMessageRetriever!=null) {
                stopService(newMessageRetriever);

        }
        Intent chatSessionsMessageRetriever = new Intent(this,ChatSessionsMessageRetrieverService.class);
        stopService(chatSessionsMessageRetriever);
        stopService(totalPointRetriever);

    }
    /**
     * Just after login, full user-info and chat-session retrieval starts and the just-logged-in
     * flag is cleared. Otherwise only messages newer than the last stored message ID are fetched,
     * and an ID of 0 skips the fetch. The total-point service starts on both paths.
     */
    private void startServices(boolean is_ad_showing) {
        long last_message_in_sqLite;
        try {
            if(TaskUtils.isUserLoginJustNow(this)) {
                userInfoRetriever = new Intent(this, UserInfoRetrieverService.class);
                startService(userInfoRetriever);

                chatSessionRetriever = new Intent(this, ChatSessionsRetrieverService.class);
                startService(chatSessionRetriever);
                TaskUtils.setUserJustLoginFlag(this,false);
            }else{
                last_message_in_sqLite = TaskUtils.getLastMessageID(this, UserPreferences.getQrCode(this));
                // Forcing the ID to 0 means no new-message service is started while the flag is
                // set. For example, a stored last ID of 812 with is_ad_showing true starts only
                // the total-point service.
                if (is_ad_showing) {//Avoiding old messages to show more time in statusbar till the messages are not seen
                    last_message_in_sqLite = 0;
                }
                if (last_message_in_sqLite != 0) {
                    newMessageRetriever = NewMessageRetrieverService.getNewInstance(this, last_message_in_sqLite);
                    startService(newMessageRetriever);
                }

            }
            totalPointRetriever = new Intent(this, TotalPointRetrieverService.class);
            startService(totalPointRetriever);
        }catch(IllegalStateException e){
        }


    }

    /**
     * Schedules a new-message fetch 60 seconds from now. Each run reposts itself for another 60
     * seconds and uses the latest stored message ID.
     */
    private void autoUpdater(final Context cntxt) {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                long last_message_in_sqLite = TaskUtils.getLastMessageID(MainPageActivity.this, UserPreferences.getQrCode(MainPageActivity.this));
                newMessageRetriever = NewMessageRetrieverService.getNewInstance(cntxt, last_message_in_sqLite);
                startService(newMessageRetriever);
                handler.postDelayed(this, 60000);
            }
        }, 60000);

    }
    /**
     * The static running flag is set before the service starts;
     * stopUpdateChatFriendDetailServiceHandler clears it again. The intent is kept so that the
     * same service can be stopped later.
     */
    private void runUpdateChatFriendDetailService(Context cnt,boolean from_resume) {
            update_chatsession_user_image_intent = UpdateChatFriendDetailService.getNewInstance(cnt, UserPreferences.getToken(this));
            UpdateChatFriendDetailService.running = true;
            startService(update_chatsession_user_image_intent);
    }

    /**
     * Runs the local new-registered-user update on its own thread, so the database work stays off
     * the UI thread during onCreate.
     */
    private void updateNewRegUserSearchInLocalDB() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                TaskUtils.updateNewRegUserSearchInLocalDB();
            }
        });
                t.start();
    }

    /**
     * Any exception from stopping the service, for example when no intent was ever created, is
     * swallowed so onDestroy can continue.
     */
    private void stopUpdateChatFriendDetailServiceHandler() {
        try {
            UpdateChatFriendDetailService.running = false;
            stopService(update_chatsession_user_image_intent);
        } catch (Exception ig) {

        }
        Log.d("servicedebug","thread stopped");
    }



    private boolean userFirstLogin() {
        return isChatTableEmpty();
    }

    private boolean isUserLoginJustNow() {
        return TaskUtils.isUserLoginJustNow(this);
    }

    private boolean isChatTableEmpty() {
        return DBRequestHandler.isEmptyChatSessionTable();
    }

    /**
     * Creates the adapter before the RecyclerView so the list is filled when it is attached. The
     * toggle subclass defers navigation until the drawer has fully closed. On a fresh login the
     * drawer opens straight away.
     */
    private void initNavigationDrawer() {
        applicationBar = (Toolbar) findViewById(R.id.appBar);
        applicationBar.inflateMenu(R.menu.menu_main_page);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerRecyclerAdapter = getDrawerListAdapter();
        drawerRecyclerView = (RecyclerView) findViewById(R.id.drawerRecyclerView);
        drawerRecyclerView.setHasFixedSize(true);
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerRecyclerView.setAdapter(drawerRecyclerAdapter);
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                applicationBar,  /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Redraws the drawer from the saved selection. The current action-bar title is
                // stored in mTitle so onDrawerClosed can put it back.
                updateDrawerAdapter(null);
                mTitle = getSupportActionBar().getTitle();
                setTitle(mDrawerTitle);
                invalidateOptionsMenu();

            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Because && binds tighter than ||, MORE is always reopened, and any other item
                // opens only when it differs from the saved page and is not negative. For example,
                // with SEARCH saved, tapping CHAT's position opens CHAT; tapping SEARCH again does
                // nothing.
                int currentActiveFragInDrawer = TaskUtils.getNavigationDrawerSelectedItem(getBaseContext());
                if (isMoreSelected(drawerItemToOpen) || currentActiveFragInDrawer != drawerItemToOpen && drawerItemToOpen >= 0) {
                    // The clicked adapter position is used directly as a DRAWER_ITEMS ordinal, so
                    // the item order in getDrawerListAdapter and the enum order must match.
                    selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.values()[drawerItemToOpen]);
                }
                // Closing the drawer restarts the back-press count toward exit.
                backPressedCount = 0;
                setTitle(mTitle);
                invalidateOptionsMenu(); // recreate options menu so that new objects of menus can be displayed

            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        setSupportActionBar(applicationBar);
        // A fresh login opens the drawer so the user starts by choosing a page.
        boolean is_first_login = isUserLoginJustNow();
        if(is_first_login) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
        }

    }

    /**
     * Compares against MORE's ordinal because drawerItemToOpen holds ordinals, not enum values.
     */
    private boolean isMoreSelected(int drawerItemToOpen) {
        return FcsKeys.DRAWER_ITEMS.MORE.ordinal() == drawerItemToOpen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        logInfo("OnActivityResult called");

        // Codes 2 (camera) and 1 (gallery) come from the take-photo helpers, and REQUEST_CROP
        // comes from the crop library. Cancelled results are not handled.
        if ((requestCode == 2 || requestCode == 1 || requestCode == Crop.REQUEST_CROP) && resultCode == RESULT_OK) {
            handleProfilePicture(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The header at index 0 is refreshed only when a profile is passed. The saved drawer selection
     * is always re-read and marked; a null-pointer exception from missing profile fields, or an
     * out-of-range selection, is caught without stopping the final notify call.
     */
    private void updateDrawerAdapter(GetUserProfileResponse userProfileResponse) {
        drawerItemToOpen = TaskUtils.getNavigationDrawerSelectedItem(getApplicationContext());
        Log.d("MainPage", "current page =" + drawerItemToOpen);
        if (userProfileResponse != null) {
            try {
                    // The header line joins nickname and age with a comma; nickname N and age 25
                    // give "N, 25".
                    String text = userProfileResponse.getNickname() + ", " + userProfileResponse.getAge();
                    String profPicUrl = userProfileResponse.getPhotosection();
                    String bgPicUrl = userProfileResponse.getPhotosection1();
                    String email = UserPreferences.getEmail(this);
                    dataList.get(0).setPersonNameAge(text);
                    dataList.get(0).setEmail(email);
                    dataList.get(0).setProPic(profPicUrl);
                    dataList.get(0).setBackground(bgPicUrl);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        try {
            dataList.get(drawerItemToOpen).setIsSelected(true);
        } catch (Exception e) {
        }
        drawerRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the fixed drawer list: a header, then the page items in DRAWER_ITEMS order. Without a
     * stored profile, the header gets an empty name and the literal string "null" for both picture
     * URLs.
     */
    private DrawerRecyclerAdapter getDrawerListAdapter() {

        String name = "";
        String email = "";
        String profilePicUrl = "null";
        String bgPicUrl = "null";
        LoggedInUser loggedInUser = LoggedInUser.getInstance();

        GetUserProfileResponse userProfileJson = loggedInUser.getUserProfile(this);
        email = UserPreferences.getEmail(this);
        if (userProfileJson != null) {
            String nametxt = userProfileJson.getNickname();
            String agetxt = userProfileJson.getAge();
            name = nametxt + ", " + agetxt;
            profilePicUrl = userProfileJson.getPhotosection();
            bgPicUrl = userProfileJson.getPhotosection1();
        }
        dataList = new ArrayList<DrawerItem>();
        dataList.add(new DrawerItem(name, email, profilePicUrl, bgPicUrl));
        dataList.add(new DrawerItem(R.drawable.search_icon, R.drawable.search_icon_active, getString(R.string.new_reg_page_title), "", true));
        dataList.add(new DrawerItem(R.drawable.search_icon, R.drawable.search_icon_active, getString(R.string.nav_search), "", true));
        int totcha = DBRequestHandler.getTotalUnreadMessageCount();
        Log.d(TAG,totcha+" =totalUnreadMessageNumber");
        // Same badge rule as the data-changed receiver: 0 gives "", and 7 gives "7".
        unreadMessageCount = totcha > 0 ? "" + totcha : "";

        // Kept in a field so later unread-count changes can update this item without searching the
        // list.
        chatData = (new DrawerItem(R.drawable.chat_icon, R.drawable.chat_icon_active, getString(R.string.nav_chat),
                "",
                false));
        chatData.setCount(unreadMessageCount);
        dataList.add(chatData);
        dataList.add(new DrawerItem(R.drawable.album_icon, R.drawable.album_icon_active, getString(R.string.nav_shout), "",
                true));
        dataList.add(new DrawerItem(R.drawable.me_icon, R.drawable.me_icon_active, getString(R.string.nav_me), "", false));
        dataList.add(new DrawerItem(R.drawable.view_icon, R.drawable.view_icon_active, getString(R.string.visited_profile_page_title), "", false));
        dataList.add(new DrawerItem(R.drawable.ic_info_black, R.drawable.ic_info_black, getString(R.string.tips), "", false));
        dataList.add(new DrawerItem(R.drawable.more_icon, R.drawable.more_icon_active, getString(R.string.more_page_title), "", false));
        dataList.add(new DrawerItem(R.drawable.ic_feedback_black_24px, R.drawable.ic_feedback__active, getString(R.string.suggestion_feedback), "", false));
        dataList.add(new DrawerItem(R.drawable.ic_feedback_black_24px, R.drawable.ic_feedback__active, getString(R.string.termsandcondition), "", false));
        return new DrawerRecyclerAdapter(this, dataList, this);

    }

    /**
     * setTitle(int) from Activity also ends up here, so the chat title from
     * selectNavigationDrawerItem is adjusted as well. Male users without a subscription see the
     * not_serious text in parentheses after the chat title; all other titles pass through
     * unchanged.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title.equals(getResources().getString(R.string.chat_page_title))) {
            StringBuilder sb = new StringBuilder(getResources().getString(R.string.chat_page_title));
            if (TaskUtils.is_logegdIn_user_male(this) && !TaskUtils.isUserSubscribed(this)) {
                sb.append(" (");
                sb.append(getResources().getString(R.string.not_serious));
                sb.append(")");
            }

            title = sb.toString();
        }
        getSupportActionBar().setTitle(title);
    }



    @Override
    public void onBackPressed() {
        // An open profile-edit popup is closed first and takes precedence over the drawer and exit
        // handling.
        if (getSupportFragmentManager().findFragmentByTag(ProfileEditPopUpFragment.class.getName()) != null) {
            getSupportFragmentManager().popBackStackImmediate();
            return;
        }
        try {
            // At the root of the back stack, back does not close the activity; it opens the drawer
            // and counts the press. Deeper in the stack, the normal back behaviour pops a
            // fragment.
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
				mDrawerLayout.openDrawer(Gravity.LEFT);
                backPressedCount++;
                handleAppFinish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Presses are counted while the drawer stays open. The first press opens the drawer, the
     * second shows the "press again" toast, and the third and later ones open the home screen. The
     * activity is not finished, only moved behind the launcher.
     */
    private void handleAppFinish() {
        if (backPressedCount == 2) {
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_LONG).show();
        }
        if (backPressedCount > 2) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Page items each set a fragment, title and mTitle, and save the selection for the next
     * launch. The three tab pages share TabHostFragmentSearchChatShout and differ only in pageNo:
     * 0 search, 1 chat, 2 shout.
     */
    public void selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS drawerItem) {
        drawerRecyclerAdapter.notifyDataSetChanged();
        fragmentToLaunch = null;
        switch (drawerItem) {
            case MY_PROFILE:
            // MY_PROFILE and ME open the same page and are both saved as ME.
            case ME:
                fragmentToLaunch = new MeProfileFragment();
                setTitle(R.string.me_page_title);
                mTitle = getString(R.string.me_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.ME);
                break;

            case SEARCH:
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                Bundle search_bundle = new Bundle();
                search_bundle.putInt("pageNo",0);
                fragmentToLaunch.setArguments(search_bundle);
                setTitle(R.string.search_page_title);
                mTitle = getString(R.string.search_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SEARCH);
                break;
            case NEW_REGISTER_SEARCH:
                fragmentToLaunch = new NewRegisterUserSearchFragment();
                Bundle newRegBundle = new Bundle();
                newRegBundle.putInt("pageNo", 0);
                fragmentToLaunch.setArguments(newRegBundle);
                setTitle(R.string.new_reg_page_title);
                mTitle = getString(R.string.new_reg_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.NEW_REGISTER_SEARCH);
                break;

            case CHAT:
                check_and_show_google_play_rate_prompt();
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                Bundle tabChatBundle = new Bundle();
                tabChatBundle.putInt("pageNo",1);
                fragmentToLaunch.setArguments(tabChatBundle);
                setTitle(R.string.chat_page_title);
                mTitle = getString(R.string.chat_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.CHAT);
                break;
            case SHOUT:
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                Bundle tabShoutbundle = new Bundle();
                tabShoutbundle.putInt("pageNo",2);
                fragmentToLaunch.setArguments(tabShoutbundle);
                setTitle(R.string.nav_shout);
                mTitle = getString(R.string.nav_shout);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SHOUT);
                break;

            case PROFILE_VIEWED:
                fragmentToLaunch = new VisitedProfileFragment();
                setTitle(R.string.visited_profile_page_title);
                mTitle = getString(R.string.visited_profile_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.PROFILE_VIEWED);
                break;

            case MORE:
                fragmentToLaunch = new MoreOptionsFragment();
                setTitle(R.string.more_page_title);
                mTitle = getString(R.string.more_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.MORE);
                break;

            case SUGGESTION_FEEDBACK:
                // Open default mail app to send feedback
                boolean is_mail_app_opened = TaskUtils.open_default_mail_app_to_send_suggestion_and_feedback(this);
                if(is_mail_app_opened) {
                    return;
                }

                fragmentToLaunch = new SettingsFeedbackFragment();
                setTitle(R.string.suggestion_feedback);
                mTitle = getString(R.string.suggestion_feedback);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SUGGESTION_FEEDBACK);
                break;
            case TERMS_AND_CONDITION:
                // Terms open in a separate activity, so no fragment is launched and the saved
                // selection does not change.
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case CHAT_TIPS:
                // Chat tips show the tips dialog with the non-photo pages and leave the current
                // page as it is.
                show_profile_loveguru_alertdialog(false);
                return;
            // Any other item, including the header, opens the shout tab and saves SHOUT.
            default:
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                Bundle tabShoutOtherbundle = new Bundle();
                tabShoutOtherbundle.putInt("pageNo",2);
                fragmentToLaunch.setArguments(tabShoutOtherbundle);
                setTitle(R.string.nav_shout);
                mTitle = getString(R.string.nav_shout);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SHOUT);

        }

        // Null means the case handled itself without a page change.
        if (fragmentToLaunch != null) {
            ViewUtils.openNavigationDrawerItems(this, fragmentToLaunch);
        }
    }

    /**
     * Unlike the main drawer, SETTING does not save a selection, and logout, subscription and
     * share open no fragment. Only the default case saves SHOUT.
     */
    private void selectMoreNavigationDrawerItem(FcsKeys.DRAWER_MORE_ITEMS drawerItem) {
        drawerRecyclerAdapter.notifyDataSetChanged();
        Fragment fragment = null;
        switch (drawerItem) {
            case SETTING:
                fragment = new SettingsFragment();
                setTitle(R.string.setting_page_title);
                mTitle = getString(R.string.setting_page_title);
                break;

            case LOGOUT:
                showSignOffPrompt();
                break;

            case SUBSCRIPTION:
                ViewUtils.showSubscriptionToChatAlertDialog(this, MainPageActivity.this);
                break;

            case SHARE:
                TaskUtils.shareAppUrl(MainPageActivity.this);
                break;


            default:
                fragment = new TabHostFragmentSearchChatShout();
                Bundle tabShoutOtherbundle = new Bundle();
                tabShoutOtherbundle.putInt("pageNo",2);
                fragment.setArguments(tabShoutOtherbundle);
                setTitle(R.string.nav_shout);
                mTitle = getString(R.string.nav_shout);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SHOUT);

        }

        if (fragment != null) {
            ViewUtils.openNavigationDrawerItems(this, fragment);
        }
    }


    /**
     * Like the CHAT drawer case, but it also forwards the notification bundle under
     * NOTIFICATION_EXTRA for the tab host to read. It redraws the drawer after saving the
     * selection so the highlight matches.
     */
    private void openChatListPage(Bundle otherInfoBundle) {
        check_and_show_google_play_rate_prompt();
        Fragment fragment = new TabHostFragmentSearchChatShout();
        Bundle tabChatBundle = new Bundle();
        tabChatBundle.putInt("pageNo",1);
        if(otherInfoBundle!=null) {
            tabChatBundle.putBundle("NOTIFICATION_EXTRA", otherInfoBundle);
        }
        fragment.setArguments(tabChatBundle);
        setTitle(R.string.chat_page_title);
        mTitle = getString(R.string.chat_page_title);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.CHAT);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Asks the server's question of the day, at most once a day. QuestionOfTheDayDialog reports the
     * answer to onAnswerSelected below, from the last saved location.
     */
    private void showQuestionOfTheDay() {
        // The shown-today flag is set only after a dialog has actually been shown, so a failed or
        // rejected fetch is tried again on the next creation.
        if (TaskUtils.getIsFastQuestionShowedToday(this)) {
            return;
        }
        // The server request runs on a new thread; only the dialog step is posted back to the UI
        // thread.
        new Thread(() -> {
            JSONObject question = ServerRequestHandler.fastQuestionRequest(UserPreferences.getToken(this));
            runOnUiThread(() -> {
                // Showing a DialogFragment after onSaveInstanceState would throw, so the dialog is
                // dropped if the activity has already saved its state. A result other than 1, or a
                // null response, also shows nothing.
                if (question != null && question.optInt("result") == 1 && !getSupportFragmentManager().isStateSaved()) {
                    TaskUtils.setIsFastQuestionShowed(this);
                    // Index 0 is passed as latitude and index 1 as longitude.
                    Double[] latLon = UserPreferences.getCurrentLatLon(this);
                    QuestionOfTheDayDialog.newInstance(question.optString("interestName"), question.optString("question"),
                            question.optJSONArray("answerlist"), question.optString("icon"), latLon[0], latLon[1])
                            .show(getSupportFragmentManager(), QuestionOfTheDayDialog.class.getName());
                }
            });
        }).start();
    }

    @Override
    public void onAnswerSelected(String interestName, String selectedAnswerFqid, Double latitude, Double longitude, String page) {
        // The answer becomes a friend search near the given location, and MatchFrenTask picks
        // between the match page and the search page.
        matchFrenTask = new MatchFrenTask(this, latitude, longitude, selectedAnswerFqid, interestName);
        matchFrenTask.execute();
    }

    @Override
    public void onAnswerSelected(boolean isAnswerSelected, String interestName) {
        // This overload ignores its arguments and opens the search page.
        selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SEARCH);
    }

    @Override
    public void onBandwidthStateChange(final ConnectionQuality bandwidthState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status view is hidden for every quality value. The callback can arrive off
                // the UI thread, so the change is posted to it.
                findViewById(R.id.networkStatusView).setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onDrawerItemClick(int position) {
        // Only closes the drawer and records the target. Navigation happens in onDrawerClosed. The
        // assignment comes after updateDrawerAdapter, which would otherwise replace
        // drawerItemToOpen with the saved selection.
        mDrawerLayout.closeDrawer(drawerRecyclerView);
        updateDrawerAdapter(null);
        drawerItemToOpen = position;
    }

    @Override
    public void onMoreDrawerItemClick(int position) {
        // The position is used directly as a DRAWER_MORE_ITEMS ordinal.
        selectMoreNavigationDrawerItem(FcsKeys.DRAWER_MORE_ITEMS.values()[position]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_page, menu);
        return true;
    }


    @Override
    public void onFragmentSelected(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    @Override
    public void onProfileUpdated(GetUserProfileResponse userProfileResponse) {
        // Redraws the drawer header from the given profile; the no-argument overload below only
        // re-marks the selection.
        updateDrawerAdapter(userProfileResponse);
    }

    @Override
    public void onProfileUpdated() {
        updateDrawerAdapter(null);
    }

    private void showSignOffPrompt() {
        // Cancel and neutral only close the alert; OK starts the server sign-off.
        ViewUtils.show_alert_with_yes_no_button(this, getString(R.string.signOff_prompt_message) , getString(R.string.ok), getString(R.string.cancel), true, new DialogCallback() {
            @Override
            public void OnPressedYesButton() {
                signOff();
            }

            @Override
            public void OnPressedNeutralButton() {
            }

            @Override
            public void OnPressedNoButton() {
            }
        });
    }

    private void signOff() {
        // Sign-off runs in SignOffTask, which logs out locally once the server call returns.
        new SignOffTask(this).execute();
    }

    @Override
    public void onChatClick() {
        openChatListPage(null);
    }

    @Override
    public void showNoItemView(int message) {
        // The message resource ID is forwarded to the fragment in the content frame when that
        // fragment is an FcsFragment.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (frag instanceof FcsFragment)
            ((FcsFragment) frag).showNoItemView(message);
    }

    @Override
    public void onDrawingSelectedListener(File file) {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A chosen drawing reaches the conversation only when a ConversationFragment fills the
        // content frame; otherwise it is dropped.
        if (frag instanceof ConversationFragment) {
            ((ConversationFragment) frag).updateDrawing(file);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The two entries use the IDs that onContextItemSelected checks, and both actions read
        // userInfoJson.
        menu.setHeaderTitle(getString(R.string.choose_one));
        menu.add(0, CONTEXT_OPEN_PROFILE, 0, getString(R.string.profile_tab));
        menu.add(0, CONTEXT_OPEN_CHAT, 0, getString(R.string.chat_page_title));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CONTEXT_OPEN_PROFILE:
                openFriendProfile();
                return true;
            case CONTEXT_OPEN_CHAT:
                openConversationPage();
                return true;

        }
        return super.onContextItemSelected(item);
    }

    private void openConversationPage() {
        ViewUtils.openConversationPage(getUserInfo(), MainPageActivity.this);
    }

    private void openFriendProfile() {
        try {
            // The stored user JSON must contain "qrC" for the profile to open. Without it nothing
            // happens, and unparsable JSON is only logged.
            JSONObject object = new JSONObject(getUserInfo());
            if (object.has("qrC")) {
                ViewUtils.openFriendProfilePage(object.getString("qrC"), MainPageActivity.this, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getUserInfo() {
        return userInfoJson;
    }

    /**
     * The JSON is stored before the menu opens, so the item handlers read the data for this view.
     */
    public void openDialog(View view, String userInfo) {
        setUserInfoJson(userInfo);
        registerForContextMenu(view);
        openContextMenu(view);
    }

    private void setUserInfoJson(String userInfoJson) {
        this.userInfoJson = userInfoJson;
    }

    /**
     * Clears the shared search result list when the task is created. The local logout in
     * onPostExecute runs whatever the server returned, including null.
     */
    class SignOffTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;

        public SignOffTask(Context context) {
            super(context);
            Log.d(TAG, "signOff SignOffTask ");
            mContext = context;
            SearchFragment.searchItemList = new ArrayList<>();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ServerRequestHandler.signOff(UserPreferences.getToken(mContext));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                handleLogOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the chosen answer and location into a server friend search that uses the
     * fast-question filter, starting at offset 0.
     */
    class MatchFrenTask extends CustomAsyncTask<String, Void, FindFriendsResponse> {
        Context mContext;
        double mLatitude;
        double mLongitude;
        String fqid;
        String interestName;

        public MatchFrenTask(Context context, double latitude, double longitude, String fqid, String interestName) {
            super(context);
            mContext = context;
            mLatitude = latitude;
            mLongitude = longitude;
            this.fqid = fqid;
            this.interestName = interestName;

        }

        @Override
        protected FindFriendsResponse doInBackground(String... params) {
            return ServerRequestHandler.findAllFrenRequest(UserPreferences.getToken(mContext), mLatitude, mLongitude, 0, fqid, FcsKeys.FILTER_FAST_QUESTION_KEY);
        }

        @SuppressWarnings("Since15")
        @Override
        protected void onPostExecute(FindFriendsResponse response) {
            super.onPostExecute(response);

            // A null response, a result other than 1, or a friend list whose length() is not above
            // 2 all fall back to the search page.
            if (response == null) {
                selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SEARCH);
                return;
            }
            if (response.getResult() == 1 && response.getFriendlist().length() > 2) {
                openMatchFragment(response, interestName);
            } else {
                selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SEARCH);
            }

        }


    }

    /**
     * The match page replaces the content frame without being added to the back stack, so back
     * from it uses the root behaviour in onBackPressed.
     */
    private void openMatchFragment(FindFriendsResponse response, String interestName) {
        final String friendList = response.getJSON().toString();
        Fragment matchFragment = new MatchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_FREN", friendList);
        bundle.putString(FcsKeys.JSON_FAST_QUESTION_INTEREST_NAME, interestName);
        matchFragment.setArguments(bundle);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, matchFragment).commit();
    }


    /**
     * Services stop and local user data is cleared before any Google sign-out. When a Google
     * account is signed in, the login screen opens and the activity finishes only after sign-out
     * completes.
     */
    private void handleLogOut() {
        stopServices();

        TaskUtils.clearUserInfo(getApplicationContext());

        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener(this,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            ViewUtils.startLoginActivity(MainPageActivity.this);
                            finish();
                        }
                    });
        } else {
            ViewUtils.startLoginActivity(this);
            finish();
        }
    }
    /**
     * Same order as handleLogOut, but it revokes Google access instead of signing out and goes to
     * the launcher activity instead of login.
     */
    public void handleDeleteAccount() {
        stopServices();
        TaskUtils.clearUserInfo(getApplicationContext());
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            mGoogleSignInClient.revokeAccess()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            ViewUtils.startLauncherActivity(MainPageActivity.this);
                            finish();
                        }
                    });
        } else {
            ViewUtils.startLauncherActivity(this);
            finish();
        }
    }
    /**
     * Called from the retry thread. It stops once the server has accepted a registration, and
     * otherwise re-sends any stored ID through processGcmRegistrationId. Exceptions are printed so
     * the loop keeps running.
     */
    private void initGooglePushServices() {
        try {
            if (UserPreferences.isGcmRegisteredToFcServer(this)) {
                return;
            }
            String gcmId = UserPreferences.getGcmRegistrationId(this);
            if (TaskUtils.isNotEmpty(gcmId)) {
                processGcmRegistrationId(this, gcmId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its drawable for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // While the drawer indicator is shown, the toggle consumes the home press; when it is not,
        // the home press acts as back.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }else if(item != null && item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void updateDrawerToggle() {
        if (mDrawerToggle == null) {
            return;
        }
        // With no back-stack entries the toolbar shows the drawer icon; one or more entries show
        // the up arrow instead.
        boolean isRoot = getSupportFragmentManager().getBackStackEntryCount() == 0;
        mDrawerToggle.setDrawerIndicatorEnabled(isRoot);
        getSupportActionBar().setDisplayShowHomeEnabled(!isRoot);
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isRoot);
        getSupportActionBar().setHomeButtonEnabled(!isRoot);
        if (isRoot) {
            // Returning to the root re-syncs the toggle so the back arrow turns back into the drawer icon
            mDrawerToggle.syncState();
        }
    }

    /**
     * Routes a launch intent to a page. With extras, passcode and token checks come first, then
     * NOTIFICATION_EXTRA decides the page. Without extras, the saved drawer page reopens unless
     * the activity was restored after being killed.
     */
    private void handlePushNotificationData() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // finish() does not end this method, so the routing below still runs after the
                // passcode activity starts.
                if (UserPreferences.isPasscodeSet(this)) {
                    if (TaskUtils.isAppForground(this)) {
                        Intent i = new Intent(this, PassCodeCheckActivity.class);
                        startActivity(i);
                        finish();
                    }

                }
                if (!UserPreferences.isTokenSet(this)) {
                    launchTutorialActivity();
                }
                boolean isPushInfoSet = false;
                if (extras.containsKey("NOTIFICATION_EXTRA")) {
                    try {
                        // push notification is expected to have sub-bundle object : if not then open the chat screen
                        Bundle notificationBundle = extras.getBundle("NOTIFICATION_EXTRA");
                        // The "message" string is expected to hold JSON whose "content" field is
                        // itself a JSON string carrying "type". For example, a content of
                        // {"type":"17"} opens the viewed-profile page.
                        String jsonText = notificationBundle.getString("message");
                        String jsonVal = "";
                        boolean isException = false;
                        try {
                            JSONObject jsonObj = new JSONObject(jsonText);
                            JSONObject jsonObject = new JSONObject(jsonObj.getString("content"));
                            jsonVal = jsonObject.getString("type");
                        } catch (Exception e) {
                            e.printStackTrace();
                            isException = true;
                        }
                        // Checks run in a fixed order: multiple users, then parse failure, then
                        // shout types, then type 17, then messageType "10&11", then postType. The
                        // first match sets isPushInfoSet.
                        if (notificationBundle.containsKey("multipleUsers")) {
                            openChatPage();
                            isPushInfoSet = true;
                        } else if (isException) {
                            openSearchPage();
                            isPushInfoSet = true;
                        } else if (TaskUtils.isNotEmpty(jsonVal) && (jsonVal.equals("4") || jsonVal.equals("5") || jsonVal.equals("7") || jsonVal.equals("6") || jsonVal.equals("8")
                                || jsonVal.equals("9"))) {
                            openShoutPage(notificationBundle);
                            isPushInfoSet = true;
                        } else if (TaskUtils.isNotEmpty(jsonVal) && jsonVal.equals("17")) {
                            openViewedProfilePage();
                            isPushInfoSet = true;

                        } else if (extras.containsKey("messageType") && extras.getString("messageType").equals("10&11")) {
                            openProfilePage(notificationBundle);
                            isPushInfoSet = true;
                        } else if (notificationBundle.containsKey("postType")) {
                            isPushInfoSet = true;
                            // DEEP LINKING FOR SHOUT AND PROFILE
                            if (TaskUtils.isEqual(notificationBundle.getString("postType"), "shout")) {
                                openShoutPage(notificationBundle);
                            } else if (TaskUtils.isEqual(notificationBundle.getString("postType"), "profile")) {
                                openProfilePage(notificationBundle);
                            }

                            // DEEP LINKING FOR UPLOADED POST STATUS
                            String approvedStatus = notificationBundle.getString("approved");
                            if(TaskUtils.isEqual(approvedStatus, "Yes")){
                                Toast.makeText(this, notificationBundle.getString("lastunreadmesssage"), Toast.LENGTH_LONG).show();
                            } else if(TaskUtils.isEqual(approvedStatus, "No")){
                                ViewUtils.alertUser(this, getResources().getString(R.string.toast_post_approve_failed));
                            }
                        }
                        // Anything left over is treated as a chat message. A non-empty "csid"
                        // opens the chat tab with the bundle, an empty one opens the plain chat
                        // page, and a missing message or missing "csid" falls back to
                        // openChatPage.
                        if (!isPushInfoSet) {
                            // CHECK IF PUSH NOTIFICATION FOR CHAT MESSAGE
                            String json = notificationBundle.getString("message");
                            try {
                                if (json != null) {
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONObject contentObject = new JSONObject(jsonObject.getString("content"));
                                    String csid = contentObject.getString("csid");
                                    if (!TaskUtils.isEmpty(csid)) {
                                        openChatListPage(notificationBundle);
                                    } else {
                                        selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.CHAT);
                                    }
                                } else {
                                    openChatPage();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                openChatPage();
                            }
                        }
                    } catch (Exception e) {
                        openChatPage();
                    }
                } else {
                    openChatPage();
                }
                // Clearing the extras stops a later call with the same intent from routing to the
                // same notification page again.
                getIntent().replaceExtras((Bundle) null);
            } else {
                // Reopens the last saved page by ordinal. After a system kill the fragment manager
                // restores the page instead.
                drawerItemToOpen = TaskUtils.getNavigationDrawerSelectedItem(getApplicationContext());
                if(!isKilledBySystem) {
                    selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.values()[drawerItemToOpen]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each open*Page helper mirrors a case of selectNavigationDrawerItem. The selection is saved
     * before updateDrawerAdapter, because that method reads the saved selection to set the
     * highlight.
     */
    private void openViewedProfilePage() {
        VisitedProfileFragment fragment = new VisitedProfileFragment();
        setTitle(R.string.visited_profile_page_title);
        mTitle = getString(R.string.visited_profile_page_title);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.PROFILE_VIEWED);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    private void openShoutPage(Bundle notificationBundle) {
        Fragment fragment = new TabHostFragmentSearchChatShout();
        Bundle tabShoutbundle = new Bundle();
        tabShoutbundle.putInt("pageNo",2);
        // The notification bundle goes to the shout tab only when there is one; openShoutPage is
        // also called with notification bundles from the postType branch.
        if(notificationBundle != null) {
            tabShoutbundle.putBundle("NOTIFICATION_EXTRA", notificationBundle);
        }
        fragment.setArguments(tabShoutbundle);

        setTitle(getString(R.string.nav_shout));
        mTitle = getString(R.string.nav_shout);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SHOUT);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    private void openSearchPage() {
        Fragment fragment = new TabHostFragmentSearchChatShout();
        Bundle search_bundle = new Bundle();
        search_bundle.putInt("pageNo",0);
        fragment.setArguments(search_bundle);

        setTitle(getString(R.string.nav_search));
        mTitle = getString(R.string.nav_search);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SEARCH);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    private void openProfilePage(Bundle notificationBundle) {
        Fragment fragment = MeProfileFragment.newInstance();
        // Without a notification bundle, the profile fragment keeps whatever arguments newInstance
        // gave it.
        if (notificationBundle != null) {
            Bundle bundle = new Bundle();
            bundle.putBundle("NOTIFICATION_EXTRA", notificationBundle);
            fragment.setArguments(bundle);
        }

        setTitle(R.string.me_page_title);
        mTitle = getString(R.string.me_page_title);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.ME);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    private void openChatPage() {
        check_and_show_google_play_rate_prompt();
        Fragment fragment = new TabHostFragmentSearchChatShout();
        Bundle tabChatBundle = new Bundle();
        tabChatBundle.putInt("pageNo",1);
        fragment.setArguments(tabChatBundle);

        setTitle(R.string.chat_page_title);
        mTitle = getString(R.string.chat_page_title);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.CHAT);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    /**
     * The tutorial replaces this screen; finish() returns without stopping the caller, which keeps
     * running.
     */
    private void launchTutorialActivity() {
        startActivity(new Intent(this, TutorialIndicatorActivity.class));
        finish();
    }

    /**
     * params[0] is the identity sent to the server (QR code or token) and params[1] the
     * registration ID.
     */
    class GCMUpdateTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;
        private String gcmId;

        public GCMUpdateTask(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            this.gcmId = params[1];
            return ServerRequestHandler.GCMUpdate(params[0], params[1]);
        }

        @SuppressWarnings("Since15")
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {

                // The in-progress flag is cleared before the result is read, so a retry can start
                // even if parsing fails.
                isOnProccess = false;

                // Only result "1" marks the registration as accepted. That stops the retry loop
                // from sending it again and turns on push notifications; other values are reported
                // to analytics and retried on a later cycle.
                if (result.getString("result").equals("1")) {

                    UserPreferences.setPushNotification(mContext, true);

                    UserPreferences.setIsGcmRegisteredToFcServer(mContext, true);

                    if (FcsEnvironment.getAppEnvironment().getType() == 1) {
                        Toast.makeText(getBaseContext(), "GCM ID SET ON SERVER", Toast.LENGTH_SHORT).show();
                    }

                    FcsAnalyticsTracker.reportEventAnalytics("GCM SET ON SERVER", "GCM registration flow");

                } else {
                    FcsAnalyticsTracker.reportEventAnalytics("GCM SET FAILED ON SERVER", "GCM registration flow");
                    if (FcsEnvironment.getAppEnvironment().getType() == 1) {
                        Toast.makeText(getBaseContext(), "GCM ID SET FAILED ON SERVER", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                FcsAnalyticsTracker.reportExceptionAnalytics(e.getMessage());
            }
        }
    }

    /**
     * An empty ID or identity returns before the flag is set, so the flag is set only when an
     * upload actually starts.
     */
    private void updateGcmIdToServer(String qrCode, String gcmRegistrationId) {
        if (TaskUtils.isEmpty(gcmRegistrationId) || TaskUtils.isEmpty(qrCode)) {
            return;
        }
        isOnProccess = true;
        new GCMUpdateTask(this).execute(qrCode, gcmRegistrationId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A later onCreate reads this flag as "restored after a kill" and skips reselecting the
        // drawer page.
        outState.putBoolean("isKilledBySystem", true);
    }

    public void deleteChatList(int[] csIdList) {
        // An empty list, or no connection, skips both the server call and the local deletion.
        if(csIdList.length > 0 && NetworkUtils.hasInternetConnection(this)) {
            new DeleteChatSessionTask(this, csIdList).execute();
        }
    }

    public void insertCommentLikeHugToServer(Context ownerActivity, String shoutIdAndRid, ResponseType responseType, String comment) {
        new InsertCommentLikeHugTask(ownerActivity, shoutIdAndRid, responseType, comment).execute();
    }

    public void insertLikeHugToServer(Context ownerActivity, String shoutIdAndRid, ResponseType responseType) {
        new InsertLikeHugTask(ownerActivity, shoutIdAndRid, responseType).execute();
    }

    /**
     * Local rows are deleted and the page refreshed after the server call, whatever its result.
     */
    class DeleteChatSessionTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;
        int[] csIdList;

        public DeleteChatSessionTask(Context context, int[] csIds) {
            super(context);
            mContext = context;
            this.csIdList = csIds;
            Log.d(TAG, "JSON DeleteChatSessionTask csIdList.length" + csIdList.length);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ChatRequestHandler.deleteMultipleChatSession(UserPreferences.getToken(mContext), csIdList);
        }

        @SuppressWarnings("Since15")
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            Log.d(TAG, "JSON DeleteChatSessionTask" + result);
            deleteChatListFromLocalDb(csIdList);
            refreshOnlyVisibleFragment(null);
        }


    }

    class InsertCommentLikeHugTask extends CustomAsyncTask<String, Void, InsertCommentResponse> {
        Context context;
        ResponseType responseType;
        String content;
        String shoutIdRid;

        public InsertCommentLikeHugTask(Context context, String shoutIdAndRid, ResponseType responseType, String comment) {
            super(context);
            this.context = context;
            // String concatenation turns a null ID into the text "null" instead of passing null
            // on.
            this.shoutIdRid = "" + shoutIdAndRid;
            this.responseType = responseType;
            this.content = comment;
            Log.d("CommentLikeHug Task", "shoutIdRid=" + shoutIdAndRid + ", responseType=" + responseType + ", content=" + content);
        }

        @Override
        protected InsertCommentResponse doInBackground(String... params) {
            return ChatRequestHandler.insertCommentLikeHug(UserPreferences.getToken(context), shoutIdRid, content, responseType);
        }

        @SuppressWarnings("Since15")
        @Override
        protected void onPostExecute(InsertCommentResponse result) {
            Log.d("CommentLikeHug Task", "InsertCommentResponse " + result.getJSON());
            try {
                // Only a result of 1 refreshes the visible page; errors, including a null result
                // inside the try, are printed.
                if (result.getResult() == 1) {
                    refreshOnlyVisibleFragment(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    class InsertLikeHugTask extends CustomAsyncTask<String, Void, LikeOrHugResponse> {


        Context context;
        String shoutIdRid;
        ResponseType responseType;

        public InsertLikeHugTask(Context context, String shoutIdAndRid, ResponseType responseType) {
            super(context);
            this.context = context;
            // Same null-to-"null" conversion as the comment task.
            this.shoutIdRid = "" + shoutIdAndRid;
            this.responseType = responseType;
        }

        @Override
        protected LikeOrHugResponse doInBackground(String... params) {
            return ChatRequestHandler.insertLikeHug(UserPreferences.getToken(context), shoutIdRid, responseType);
        }

        @SuppressWarnings("Since15")
        @Override
        protected void onPostExecute(LikeOrHugResponse result) {
            try {
                if (result.getResult() == 1) {
                    refreshOnlyVisibleFragment(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds an SQL IN list while deleting each session's messages. For example, {3, 7, 9} gives
     * "(3,7,9)". deleteChatList makes sure the array is not empty, so "()" is not produced from
     * that caller.
     */
    private void deleteChatListFromLocalDb(int[] csIdList) {

        String whereClause = "(";
        boolean first = true;
        for (int csId : csIdList) {
            whereClause += ((first) ? "" : ",") + csId;
            first = false;

            // delete all chats of this session from the chat message table
            DBAdapter.getInstance().deleteAllMessagesByCSid(csId);
        }
        whereClause += ")";
        Log.d(TAG, "delete cslist " + whereClause);
        DBAdapter.getInstance().deleteChatSessionList(whereClause);
    }

    private void deleteOldShouts() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a separate thread so the deletion does not block onCreate.
                DBRequestHandler.deleteOldShouts();
            }
        });
        t.start();
    }

    @Override
    public void onStartMessageSenderAsyncTask() {
        // Cancelling the previous timer drops its pending send; errors from cancelling are
        // ignored.
        if (messageSenderTimer != null) {
            try {
                messageSenderTimer.cancel();
            } catch (Exception ig) {
            }
        }
        messageSenderTimer = new Timer();
        // The send starts one second later on the timer thread, and only if a network is available
        // at that moment. Nothing is retried when it is not.
        messageSenderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (TaskUtils.isNetworkAvailable(MainPageActivity.this)) {
                    MessageSenderAsyncTask messageSender = new MessageSenderAsyncTask(MainPageActivity.this);
                    messageSender.execute();
                }
            }
        }, 1000);

    }

    class UploadProfilePhotoTask extends CustomAsyncTask<String, Void, UploadProfilePictureResponse> {
        Context mContext;
        String filePath;

        public UploadProfilePhotoTask(Context context, String filePath) {
            super(context);
            mContext = context;
            this.filePath = filePath;
        }

        @Override
        protected UploadProfilePictureResponse doInBackground(String... params) {
            return ServerRequestHandler.uploadProfilePicure(UserPreferences.getToken(mContext), filePath);
        }

        @Override
        protected void onPostExecute(UploadProfilePictureResponse result) {
            super.onPostExecute(result);

            try {
                // On success, a toast is shown and the user-info service is restarted so the new
                // photo is fetched. Other result codes go to the shared server-warning handler.
                if (result.getResult() == 1) {
                    Toast.makeText(mContext, getString(R.string.toast_post_submit), Toast.LENGTH_LONG).show();
                    startService(new Intent(mContext, UserInfoRetrieverService.class));

                } else {
                    ServerWarningResponseHandler.handleResult(mContext, result.getResult());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // region Take Photo
    private boolean isPermissionAllowed(int permissionCode) {
        return TaskUtils.isPermissionAllowed(this, permissionCode);
    }


    private void takeImageFromCamera() {
        // Camera capture needs permission code 4 and returns under request code 2. The file is
        // kept for cropTakenImage. Without permission, only the request is made, and the user must
        // try again after granting it.
        if (isPermissionAllowed(4)) {
            capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);
        } else {
            TaskUtils.checkAndApplyPermission(this, 4);
        }
    }

    private void takeImageFromGallery() {
        // The captured path is cleared so that cropping takes the picked image from the result
        // intent. The result returns under request code 1.
        if (isPermissionAllowed(1)) {
            capturedImagePath = null;
            ViewUtils.takeImageFromGallery(this, getString(R.string.select_image), 1);
        } else {
            TaskUtils.checkAndApplyPermission(this, 1);
        }

    }

    private void beginCrop(Uri source) {

        // Every crop writes to the same "cropped" file in the cache directory, replacing the
        // previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void cropTakenImage(Intent data)  {
        // An empty captured path means a gallery pick, so the source comes from the result intent;
        // otherwise the camera file is used.
        if (TaskUtils.isEmpty(capturedImagePath)) {
            beginCrop(data.getData());
        } else {
            beginCrop(Uri.fromFile(capturedImagePath));
        }
    }

    private void handleProfilePicture(int requestCode, Intent data) {
        // A profile picture takes two steps: a camera or gallery result starts a square crop, and
        // the crop result is compressed and uploaded. A compression error or empty path stops
        // before the upload.
        if (requestCode == Crop.REQUEST_CROP) {
            String croppedImagePath = null;
            try {
                croppedImagePath = ImageCompresser.compressImage(this, getCroppedImagePath(data));
                profileImagePath = croppedImagePath;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (TaskUtils.isEmpty(croppedImagePath)) {
                Toast.makeText(this, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
                return;
            }
            uploadProfilePhotoToServer(profileImagePath);
        } else {
            cropTakenImage(data);
            // Cleared after the crop starts, so a later gallery pick does not reuse the camera
            // file.
            capturedImagePath = null;
        }
    }
    // endregion

    private String getCroppedImagePath(Intent data)  {
        // Without result data the path stays null, and the compression step then handles it.
        String path = null;
        if (data != null) {
            Uri croppedImageUri = Crop.getOutput(data);
            path = FileUtils.getPath(this, croppedImageUri);
        }

        return path;
    }

    private void uploadProfilePhotoToServer(String croppedImagePath) {
        new UploadProfilePhotoTask(this, croppedImagePath).execute();
    }

    // region Profile LOVEGURU FAQ Dialog
    private void initialize_loveguru_for_profile() {
        // Runs at most once per activity instance. The photo-tips dialog is shown only when the
        // stored profile picture URL is empty by TaskUtils.isEmpty.
        if (!is_loveguru_for_profile_already_checked) {
            GetUserProfileResponse profile = LoggedInUser.getInstance().getUserProfile(MainPageActivity.this);
            String profile_pic_url = profile != null ? profile.getPhotosection() : "null";
            boolean is_url_empty = TaskUtils.isEmpty(profile_pic_url);
            if (is_url_empty) {
                show_profile_loveguru_alertdialog(true);
            }
            is_loveguru_for_profile_already_checked = true;
        }
    }

    private void show_profile_loveguru_alertdialog(boolean is_photo_tips) {
        try {
            // The dialog cannot be cancelled by back or an outside tap, so it closes through the
            // adapter's cancel or upload buttons. Both are handled by the callbacks below and use
            // the stored pager and dialog fields.
            AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.DialogStyle);
            adb.setCancelable(false);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom_dialog_profile_picture_loveguru, null);
            pager_dialog_pp_loveguru = (ViewPager) dialogView.findViewById(R.id.viewpager_loveguru_pp);
            ProfileLoveGuruPagerAdapter adapter = new ProfileLoveGuruPagerAdapter(this, is_photo_tips);
            pager_dialog_pp_loveguru.setAdapter(adapter);
            adb.setView(dialogView);
            dialog_pp_loveguru = adb.create();
            dialog_pp_loveguru.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_pp_loveguru.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void OnProfileLoveGuruCancelButtonClicked(boolean is_from_photo_tips) {
        try {
            if (pager_dialog_pp_loveguru != null && dialog_pp_loveguru != null) {
                dialog_pp_loveguru.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnProfileLoveGuruPreviousButtonClicked(boolean is_from_photo_tips) {
        try {
            // Moves back one page, but not below page 0.
            if (pager_dialog_pp_loveguru != null && dialog_pp_loveguru != null && pager_dialog_pp_loveguru.getCurrentItem() > 0) {
                pager_dialog_pp_loveguru.setCurrentItem(pager_dialog_pp_loveguru.getCurrentItem() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnProfileLoveGuruNextButtonClicked(boolean is_from_photo_tips) {
        try {
            if (pager_dialog_pp_loveguru != null && dialog_pp_loveguru != null) {
                // The last page index is 6 for photo tips and 7 otherwise; the Next button stops
                // there.
                int max_size = is_from_photo_tips ? 6 : 7;
                if (pager_dialog_pp_loveguru.getCurrentItem() < max_size) {
                    pager_dialog_pp_loveguru.setCurrentItem(pager_dialog_pp_loveguru.getCurrentItem() + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnProfileLoveGuruUploadProfilePictureButtonClicked(boolean is_from_photo_tips) {
        try {
            if (pager_dialog_pp_loveguru != null && dialog_pp_loveguru != null) {
                // The tips dialog closes before the source chooser opens.
                dialog_pp_loveguru.cancel();
                initialize_upload_profile_picture_alert_dialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize_upload_profile_picture_alert_dialog() {
        try {
            String[] options = new String[]{getString(R.string.take_photo), getString(R.string.chose_gallery_photo)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.select_profile_photo));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Option 0 starts the camera path and option 1 the gallery path, matching the
                    // order of the options array.
                    if (which == 0) {
                        takeImageFromCamera();
                    } else if (which == 1) {
                        takeImageFromGallery();
                    }
                }
            });
            AlertDialog d = builder.create();
            d.show();
        } catch (Exception e) {

        }
    }

    // endregion

        private void registerNetworkBroadcastForNougat() {
            // Both branches register the same connectivity filter. On API levels below M no
            // receiver is registered, and unregisterNetworkChanges catches the
            // IllegalArgumentException that unregistering then throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                registerReceiver(mNetworkReceiver,  new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }

    protected void unregisterNetworkChanges() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here so onDestroy can finish.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
