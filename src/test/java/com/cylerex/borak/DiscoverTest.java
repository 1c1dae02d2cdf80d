/*
 * Exercises the main page's discovery features against the stub server, which all tests of the
 * class share. Each test registers other users through the request handler with other, then signs
 * a new user in through signIn. It drives drawer items, fragments, dialogs, the accelerometer and
 * pushes, and checks the screen as well as server or local database state. The static counter
 * keeps e-mails unique across tests. Users are set apart from other tests' users by gender and
 * birth year, which put them inside or outside the searched age ranges. Navigation is read through
 * page, the fragment currently in the content frame. Most checks poll with waitFor, because
 * requests run in the background.
 */
package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.common.Pages;
import com.cylerex.borak.dialogbox.QuestionOfTheDayDialog;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.extras.RangeSeekBar;
import com.cylerex.borak.match.MatchFragment;
import com.cylerex.borak.nearby.NearbyAddFragment;
import com.cylerex.borak.nearby.data.Nearby;
import com.cylerex.borak.newRegisterUserSearch.NewRegisterUserSearchFragment;
import com.cylerex.borak.profile.friends.FriendsProfileFragment;
import com.cylerex.borak.search.SearchCriteriaFragment;
import com.cylerex.borak.search.SearchFragment;
import com.cylerex.borak.search.SearchItem;
import com.cylerex.borak.services.CreateChatSessionService;
import com.cylerex.borak.services.UserInfoRetrieverService;
import com.cylerex.borak.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Discover jobs against the stub server: search, search criteria, a friend's profile, new
 * users and the ambassador's shake message, who viewed me, nearby posts, and the question of the
 * day leading to the match page. Users of all tests share one stub server, so each test picks
 * ages and names of its own.
 */
public class DiscoverTest extends BorakTestBase {

    private static int users = 0;
    private Application app;

    @Before
    public void setUp() {
        // The application the tests read preferences from and whose started services they inspect.
        app = RuntimeEnvironment.getApplication();
        // A new process starts with an empty search list.
        SearchFragment.searchItemList.clear();
    }

    /** Registers another user on the stub server and returns its sign-up answer (aToken, qrcode). */
    private static JSONObject other(String nick, String gender, String birth) {
        // The e-mail is the lower-cased nickname followed by the next counter value.
        JSONObject answer = signUp(nick.toLowerCase() + (++users) + "@example.com", "secret1", nick, gender, birth);
        // The QR code is read from the profile and added to the answer. It is the key that profile
        // opening, the local tables and service extras use for this user in the tests below.
        return answer.put("qrcode", ServerRequestHandler.getUserProfileResponse(answer.getString("aToken")).getQrcode());
    }

    /** Signs a new user in as the sign-up screen does, opens the main page and loads the profile. */
    private MainPageActivity signIn(String nick, String gender, String birth) throws Exception {
        String email = nick.toLowerCase() + (++users) + "@example.com";
        UserPreferences.saveToken(app, signUp(email, "secret1", nick, gender, birth).getString("aToken"));
        UserPreferences.saveEmail(app, email);
        // The flag is set before the main page is created, so the page starts as it would right
        // after a login.
        TaskUtils.setUserJustLoginFlag(app, true);
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        Intent started;
        // Robolectric only records service starts. The loop drains them and runs just the
        // user-info service by hand, which fetches the profile this method waits for.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(UserInfoRetrieverService.class.getName())) {
                Robolectric.buildService(UserInfoRetrieverService.class, started).create().startCommand(0, 1);
            }
        }
        waitFor(() -> LoggedInUser.getInstance().getUserProfile(app) != null);
        return activity;
    }

    private static Fragment page(MainPageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A null item gives a null name instead of being skipped, because the list can hold nulls,
     * which card also steps over.
     */
    private static List<String> searchNames() {
        List<String> names = new ArrayList<>();
        for (SearchItem item : SearchFragment.searchItemList) {
            names.add(item == null ? null : item.getUserName());
        }
        return names;
    }

    /** The card of the named user on the search page. */
    private static View card(MainPageActivity activity, String name) throws Exception {
        List<SearchItem> items = SearchFragment.searchItemList;
        RecyclerView list = activity.findViewById(R.id.friendsRecyclerView);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getUserName().equals(name)) {
                // Scrolls the row into view; waitFor with a condition that is always true just
                // idles the looper once, so the row's view holder gets bound before it is looked
                // up.
                list.scrollToPosition(i);
                waitFor(() -> true);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Reached only if no non-null item has that user name.
        throw new AssertionError(name + " not listed");
    }

    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Drags the age bar's thumb at one age to another, as a finger does. */
    private static void drag(RangeSeekBar<?> bar, int from, int to) {
        // Maps an age to an x position: the track runs from one thumb radius in from each edge,
        // over the 42 steps of ages 18 to 60. On a bar 300 px wide at density 2, the radius is 24
        // px and a step is (300 - 48) / 42 = 6 px, so age 52 lies at 24 + 6 * 34 = 228 px.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float step = (bar.getWidth() - 2 * radius) / (60 - 18);
        long now = SystemClock.uptimeMillis();
        // Pressing at the starting age grabs that thumb, and the move and release put it at the
        // target. All three events share one time and sit 5 px below the bar's top.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, radius + step * (from - 18), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, radius + step * (to - 18), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, radius + step * (to - 18), 5, 0));
    }

    /** The default search lists users of the other gender aged 18 to 40; a card opens the profile, a long press the menu. */
    @Test
    public void searchListsMatchesAndOpensProfileOrChat() throws Exception {
        // One user inside the default 18 to 40 range and one born far too early to be in it.
        other("Adam", "M", "1995-01-01");
        other("Bob", "M", "1950-01-01");
        // The signed-in user is a woman, so the search lists men.
        MainPageActivity activity = signIn("Dana", "F", "1980-01-01");
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SEARCH);
        waitFor(() -> searchNames().contains("Adam"));
        assertFalse(searchNames().contains("Bob"));
        // The result is also saved in preferences under the users' names.
        assertTrue(UserPreferences.getSearchResult(activity).contains("Adam"));

        card(activity, "Adam").performClick();
        waitFor(() -> page(activity) instanceof FriendsProfileFragment);
        // The friend page shows the nickname followed by a comma.
        waitFor(() -> text(page(activity).getView(), R.id.tvMeName).equals("Adam,"));
        activity.getSupportFragmentManager().popBackStackImmediate();

        // A long press opens a menu with two items; position 1 opens a conversation with that
        // user.
        card(activity, "Adam").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ((android.app.AlertDialog) menu).getListView();
        assertEquals(2, items.getCount());
        items.performItemClick(null, 1, 1);
        waitFor(() -> page(activity) instanceof ConversationFragment);
    }

    /** A search that nobody matches says "no records". */
    @Test
    public void searchWithoutMatchesSaysNoRecords() throws Exception {
        MainPageActivity activity = signIn("Zeke", "M", "1990-01-01");
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SEARCH);
        // An empty list alone could mean the search has not finished yet; the no-records dialog
        // confirms that it finished with nothing.
        waitFor(() -> SearchFragment.searchItemList.isEmpty());
        assertEquals(activity.getString(R.string.no_records_found), latestDialogMessage());
    }

    /** The age range is saved, the next search sends it, and the criteria page opens with it again. */
    @Test
    public void searchCriteriaAreSavedAndSent() throws Exception {
        // One user past 40 and one young one; the default range lists only the young one.
        other("Earl", "M", "1975-06-01");
        other("Fred", "M", "2000-06-01");
        MainPageActivity activity = signIn("Gina", "F", "1981-01-01");
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SEARCH);
        waitFor(() -> searchNames().contains("Fred"));
        assertFalse(searchNames().contains("Earl"));

        activity.findViewById(R.id.fab_image_button).performClick();
        waitFor(() -> page(activity) instanceof SearchCriteriaFragment);
        // Moves the upper thumb from 60 to 52, then the lower one from 18 to 46, leaving a range
        // of 46 to 52.
        drag(activity.findViewById(R.id.seekBarAge), 60, 52);
        drag(activity.findViewById(R.id.seekBarAge), 18, 46);
        // The update menu item saves the range, stored as strings, and runs a new search.
        shadowOf(activity).clickMenuItem(R.id.action_me_update);
        assertEquals("52", UserPreferences.getSearchCriteria(activity).get("SEARCH_AGE_Max"));
        // With the new range, the older user matches and the young one drops out.
        waitFor(() -> searchNames().contains("Earl"));
        assertFalse(searchNames().contains("Fred"));

        activity.findViewById(R.id.fab_image_button).performClick();
        waitFor(() -> page(activity) instanceof SearchCriteriaFragment);
        // Reopening the criteria shows the saved range as "46 to 52".
        assertEquals("46 to 52", text(activity.findViewById(android.R.id.content), R.id.textViewAgeResult));
    }

    /** A friend's profile from the server, then from the cache while under five minutes old; chat and gift act on it. */
    @Test
    public void friendProfileShowsServerOrFreshCache() throws Exception {
        String hank = other("Hank", "M", "1990-03-03").getString("qrcode");
        MainPageActivity activity = signIn("Iris", "F", "1982-01-01");
        openProfile(activity, hank);
        // The country text comes last, as a country name for the MY code stored at sign-up, so the
        // test waits for it before reading the other fields.
        waitFor(() -> text(page(activity).getView(), R.id.tvCountry).equals("Malaysia"));
        View view = page(activity).getView();
        assertEquals("Hank,", text(view, R.id.tvMeName));
        // The expected age is computed the same way, in whole years from the birth date to today.
        assertEquals(String.valueOf(Period.between(LocalDate.parse("1990-03-03"), LocalDate.now()).getYears()), text(view, R.id.tvMeAge));
        // Without VIP state the tag is hidden and the not-serious note is shown; the profile has
        // two tabs.
        assertEquals(View.GONE, view.findViewById(R.id.iv_vip_tag).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_not_serious).getVisibility());
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) view.findViewById(R.id.fragmentMeTabs)).getTabCount());

        // A profile cached under five minutes ago is shown without asking the server.
        JSONObject cached = new JSONObject(DBRequestHandler.getFriendProfile(hank).getJSON()).put("nickname", "Hank VIP").put("state", 1);
        // Rewrites the cached copy with a changed nickname and state 1, stamped now, so the
        // changed nickname can only appear if the cache is used.
        DBRequestHandler.updateFriendProfile(hank, "Hank VIP", "", cached.toString(), TaskUtils.getCurrentSystemTime());
        // Popping the back stack closes the profile, so opening it again builds the fragment anew.
        activity.getSupportFragmentManager().popBackStackImmediate();
        openProfile(activity, hank);
        waitFor(() -> text(page(activity).getView(), R.id.tvMeName).equals("Hank VIP,"));
        assertEquals(View.VISIBLE, page(activity).getView().findViewById(R.id.iv_vip_tag).getVisibility());

        // An older copy is fetched again.
        DBRequestHandler.updateFriendProfile(hank, "Hank VIP", "", cached.toString(), TaskUtils.getCurrentSystemTime() - 6 * 60 * 1000);
        activity.getSupportFragmentManager().popBackStackImmediate();
        openProfile(activity, hank);
        // The copy was stamped 6 * 60 * 1000 ms, six minutes, in the past, which is beyond the
        // five-minute limit, so the server's nickname comes back.
        waitFor(() -> text(page(activity).getView(), R.id.tvMeName).equals("Hank,"));

        // Gift: once confirmed, a chat session carrying it is created with the friend.
        waitFor(() -> UserPreferences.getGiftBalance(activity) > 0);
        // Keeps the current dialog, so the wait below can tell when the gift click has shown a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        page(activity).getView().findViewById(R.id.iv_gift).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(latestDialogMessage().contains("38"));
        // Empties the started-services queue, so the next recorded start is the one the
        // confirmation causes.
        while (shadowOf(app).getNextStartedService() != null) {
            // Services started so far are not the gift's.
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles once, so the click's posted work starts the service.
        waitFor(() -> true);
        Intent gift = shadowOf(app).getNextStartedService();
        assertEquals(CreateChatSessionService.class.getName(), gift.getComponent().getClassName());
        // The service gets the friend's QR code as its uids extra.
        assertEquals(hank, gift.getStringExtra("uids"));

        // The chat menu item opens a conversation whose friendid argument is that same QR code.
        shadowOf(activity).clickMenuItem(R.id.action_chat);
        waitFor(() -> page(activity) instanceof ConversationFragment);
        assertEquals(hank, page(activity).getArguments().getString("friendid"));
    }

    private static void openProfile(MainPageActivity activity, String qr) throws Exception {
        // Opens the friend page the way other screens do, then waits until the friend page is in
        // the content frame.
        ViewUtils.openFriendProfilePage(qr, activity, true);
        waitFor(() -> page(activity) instanceof FriendsProfileFragment);
    }

    /** New users since the last query fill the local table; an ambassador's shake messages each of them. */
    @Test
    public void newUsersAreListedAndAmbassadorShakeMessagesThem() throws Exception {
        JSONObject kurt = other("Kurt", "M", "1991-01-01");
        JSONObject liam = other("Liam", "M", "1992-01-01");
        MainPageActivity activity = signIn("Mona", "F", "1983-01-01");
        // An operator makes Mona an ambassador; the app learns it with her profile.
        server.setAmbassadorStatus(LoggedInUser.getInstance().getUserProfile(app).getQrcode(), 1);
        // Running the user-info service again fetches the profile with the new status; the next
        // line waits until it has been stored.
        Robolectric.buildService(UserInfoRetrieverService.class).create().startCommand(0, 1);
        waitFor(() -> LoggedInUser.getInstance().getUserProfile(app).getAmbassador_status() == 1);

        // Robolectric's sensor manager has no accelerometer unless one is added. It is added
        // before the page is opened, so it exists by the time the page registers its listener.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.NEW_REGISTER_SEARCH);
        // Both new users have to reach the local table, and the time of the last query has to be
        // saved as a value above 0.
        waitFor(() -> DBRequestHandler.isNewRegUserExist(kurt.optString("qrcode")) && DBRequestHandler.isNewRegUserExist(liam.optString("qrcode")));
        assertTrue(UserPreferences.getNewRegLastTime(activity) > 0);
        RecyclerView list = activity.findViewById(R.id.friendsRecyclerView);
        // The list shows every row in the local table.
        waitFor(() -> list.getAdapter().getItemCount() == DBRequestHandler.GetAllNewRegUser().size());

        // A shake, as the accelerometer reports it to the page's ShakeDetector.
        for (int i = 0; i < 20; i++) {
            // Twenty readings of 40 on the x axis, far above gravity, 50 ms apart. Timestamps are
            // in nanoseconds, so milliseconds are multiplied by 1,000,000; the message prompt
            // appears after these readings.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{40, 0, 0}).setTimestamp((SystemClock.elapsedRealtime() + i * 50L) * 1000000L).build());
        }
        // Waits for a dialog that has the message field, which tells the prompt apart from any
        // earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ed_message) != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.ed_message)).setText("Welcome to Borak!");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each messaged user leaves the list (its row stays, hidden).
        waitFor(() -> !String.valueOf(DBRequestHandler.GetAllNewRegUser()).contains(kurt.optString("qrcode") + "\"")
                && !String.valueOf(DBRequestHandler.GetAllNewRegUser()).contains(liam.optString("qrcode") + "\""));
        // The first messaged user now has an entry in the chat table.
        assertTrue(DBRequestHandler.isUserExistInChatTable(kurt.optString("qrcode")));
        // The page drops the users who were just messaged, so a later shake does not message them again.
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        // The next pass of the message sender delivers the queued messages.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each recipient reads its unread messages with its own token until the welcome text shows
        // up, proving the queued messages reached the server.
        for (JSONObject friend : new JSONObject[]{kurt, liam}) {
            waitFor(() -> String.valueOf(ChatRequestHandler.getUnreadMessage(friend.optString("aToken"), 0).getChatslist())
                    .contains("Welcome to Borak!"));
        }
    }

    /** A male user's new-users page shows only the local table and asks the server nothing. */
    @Test
    public void newUsersOfMaleUserComeFromLocalTableOnly() throws Exception {
        // A woman is registered, but the male user's page must not fetch her from the server.
        other("Lena", "F", "1979-01-01");
        MainPageActivity activity = signIn("Xavi", "M", "1990-01-01");
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.NEW_REGISTER_SEARCH);
        waitFor(() -> page(activity) instanceof NewRegisterUserSearchFragment);
        // Sleeps a second and then idles, giving any background request time to run. The checks
        // then show that none ran: the last-query time is still 0 and the local table is empty.
        Thread.sleep(1000);
        waitFor(() -> true);
        assertEquals(0, UserPreferences.getNewRegLastTime(activity));
        assertTrue(DBRequestHandler.GetAllNewRegUser().isEmpty());
    }

    /** Two users open Pia's profile; the server's pushes (type 17) list them, newest first, each opening its profile. */
    @Test
    public void whoViewedMeListsPushedViewsNewestFirst() throws Exception {
        JSONObject nina = other("Nina", "M", "1990-01-01");
        JSONObject omar = other("Omar", "M", "1991-01-01");
        MainPageActivity activity = signIn("Pia", "F", "1984-01-01");
        // Registers the push token on the stub, so the server can queue pushes for this user.
        PushTest.registerPushToken("fcm-pia");
        String pia = LoggedInUser.getInstance().getUserProfile(app).getQrcode();
        for (JSONObject viewer : new JSONObject[]{nina, omar}) {
            // Each viewer opens the profile with its own token, the first viewer first, which
            // makes the server queue view pushes for the profile's owner.
            ServerRequestHandler.getFriendUserProfileResponse(viewer.getString("aToken"), pia);
        }
        deliverPushes("fcm-pia");
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.PROFILE_VIEWED);
        waitFor(() -> true);
        RecyclerView list = activity.findViewById(R.id.recyclerViewVisitedProfile);
        // Two viewers give two rows, and the later viewer is on top.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Omar", text(first, R.id.tvVisitedProfileName));
        first.performClick();
        waitFor(() -> page(activity) instanceof FriendsProfileFragment);
        // The friend page receives the viewer's QR code under the email argument.
        assertEquals(omar.getString("qrcode"), page(activity).getArguments().getString("email"));
    }

    /** The Nearby tab lists posts around the (stand-in) location, adds one with its times, and opens a chat. */
    @Test
    public void nearbyAddsListsAndOpensChat() throws Exception {
        JSONObject quinn = other("Quinn", "M", "1990-01-01");
        long now = System.currentTimeMillis();
        // A post by the other user, valid from one hour ago to one hour ahead, at the coordinates
        // that are queried again later.
        ServerRequestHandler.addNearby(quinn.getString("aToken"), "Coffee at the park", now - 3600000, now + 3600000, 3.15, 101.7);
        MainPageActivity activity = signIn("Rosa", "F", "1978-01-01");
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SEARCH);
        waitFor(() -> true);
        // The host's TabHost draws no tab views; a tap on the Nearby tab selects tab 3 (Pages.NEARBY).
        ((TabHost) page(activity).getView()).setCurrentTab(Pages.NEARBY.ordinal());
        // The tab's content is created when the tab is switched, so the list view may not exist
        // yet; the test waits for it and for its first row.
        waitFor(() -> activity.findViewById(R.id.nearbyListView) != null
                && ((ListView) activity.findViewById(R.id.nearbyListView)).getCount() > 0);

        activity.findViewById(R.id.addNearbyButton).performClick();
        waitFor(() -> page(activity) instanceof NearbyAddFragment);
        ((EditText) activity.findViewById(R.id.nearbyPostEt)).setText("Lunch anyone?");
        // From now until the end of the day.
        ((TimePicker) activity.findViewById(R.id.timePickerFrom)).setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        ((TimePicker) activity.findViewById(R.id.timePickerFrom)).setMinute(Calendar.getInstance().get(Calendar.MINUTE));
        ((TimePicker) activity.findViewById(R.id.timePickerTo)).setHour(23);
        ((TimePicker) activity.findViewById(R.id.timePickerTo)).setMinute(59);
        // Adds the post with the times picked above, from now until 23:59 today.
        shadowOf(activity).clickMenuItem(R.id.action_item_add);
        waitFor(() -> activity.getString(R.string.nearby_post_success).equals(ShadowToast.getTextOfLatestToast()));
        // Reads the posts back as the other user from the same coordinates and finds the new post
        // by its text.
        JSONArray posts = ServerRequestHandler.getNearbyList(quinn.getString("aToken"), 3.15, 101.7).getNearbylist();
        JSONObject mine = null;
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("content").equals("Lunch anyone?")) {
                mine = posts.getJSONObject(i);
            }
        }
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(mine.getLong("end_time"));
        // In local time the end must be 23:59, that is 23 * 60 + 59 = 1439 minutes after midnight.
        assertEquals(23 * 60 + 59, end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE));

        ListView list = activity.findViewById(R.id.nearbyListView);
        // Once the list holds as many rows as the server returned, the other user's post is
        // clicked.
        waitFor(() -> list.getCount() == posts.length());
        for (int i = 0; i < list.getCount(); i++) {
            if (((Nearby) list.getAdapter().getItem(i)).getNearbyText().equals("Coffee at the park")) {
                list.performItemClick(null, i, i);
            }
        }
        waitFor(() -> page(activity) instanceof ConversationFragment);
        // The conversation opens with the post's text at the start of its NEARBY_MESSAGE_POST
        // argument.
        assertTrue(page(activity).getArguments().getString("NEARBY_MESSAGE_POST").startsWith("Coffee at the park"));
    }

    /** The question of the day is asked once; an answer finds users who share it and opens the match page. */
    @Test
    public void questionOfTheDayAnswerOpensMatch() throws Exception {
        // Four users of the same age, for the answer's filter to find.
        for (String nick : new String[]{"Sam", "Tom", "Uwe", "Vic"}) {
            other(nick, "M", "1993-05-05");
        }
        // The question has three answer entries, and the last one is empty.
        server.setQuestionOfTheDay(new JSONObject().put("question", "Do you like hiking?").put("icon", "")
                .put("interestName", "Hiking").put("answerlist", new JSONArray()
                        .put(new JSONObject().put("answer", "Yes").put("filter", "1,30,35,7500"))
                        .put(new JSONObject().put("answer", "No").put("filter", ""))
                        .put(new JSONObject())));
        // The host's clock starts in 1970; the device clock reads today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // try/finally clears the question on the shared server even if an assertion fails, so
        // later tests see no question.
        try {
            MainPageActivity activity = signIn("Wren", "F", "1979-01-01");
            // The dialog shows up after sign-in without any user action.
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(QuestionOfTheDayDialog.class.getName()) != null);
            DialogFragment question = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(QuestionOfTheDayDialog.class.getName());
            assertEquals("Do you like hiking?", text(question.getDialog().getWindow().getDecorView(), R.id.tvMessage));
            ListView answers = question.getDialog().findViewById(R.id.listViewQuestion);
            // Only two answers are listed, so the empty entry is left out.
            assertEquals(2, answers.getCount());
            answers.performItemClick(null, 0, 0);
            waitFor(() -> page(activity) instanceof MatchFragment);
            assertTrue(text(page(activity).getView(), R.id.textView_match_interest).contains("Hiking"));
            // Answering records that the question was shown today.
            assertTrue(TaskUtils.getIsFastQuestionShowedToday(activity));
        } finally {
            server.setQuestionOfTheDay(null);
        }
    }

    /** Answering "No" goes to the search page instead of looking for matches. */
    @Test
    public void questionOfTheDayNoOpensSearch() throws Exception {
        // Here the only answer with text is No; its empty filter leads to search, not to matching.
        server.setQuestionOfTheDay(new JSONObject().put("question", "Do you like chess?").put("icon", "")
                .put("interestName", "Chess").put("answerlist", new JSONArray()
                        .put(new JSONObject().put("answer", "No").put("filter", ""))
                        .put(new JSONObject())));
        // Sets the device clock to the host's current time, as the previous test does, before the
        // question is asked.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        try {
            MainPageActivity activity = signIn("Yola", "F", "1978-01-01");
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(QuestionOfTheDayDialog.class.getName()) != null);
            DialogFragment question = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(QuestionOfTheDayDialog.class.getName());
            ((ListView) question.getDialog().findViewById(R.id.listViewQuestion)).performItemClick(null, 0, 0);
            // Answering No selects the search drawer item and shows the tabbed search host.
            waitFor(() -> TaskUtils.getNavigationDrawerSelectedItem(activity) == FcsKeys.DRAWER_ITEMS.SEARCH.ordinal()
                    && page(activity) instanceof TabHostFragmentSearchChatShout);
        } finally {
            server.setQuestionOfTheDay(null);
        }
    }
}
