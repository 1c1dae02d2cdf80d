/*
 * Shows a feed of shouts from a local database, keeps it in sync with a server, and opens a
 * shout's comments when started from a notification. onResume drives loading: it shows cached
 * shouts first and then starts GetShoutListTask fetches whose results are written to the database
 * through addShoutToLocalDb before the list is rebuilt from the database with
 * showUpdatedShoutList. Pull-to-refresh, a spinner filter and scroll-triggered paging all use this
 * same fetch, store and reload path. The adapter, the gender filter and the paging counter are
 * shared fields that these paths read and change. Subclasses change behaviour by overriding the
 * protected hooks near the end, mainly getUserEmail, which switches between the general feed and
 * one user's shouts.
 */
package com.cylerex.borak.shout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.common.AsyncTaskResultHandler;
import com.cylerex.borak.common.GetShoutDetailsForAdminTask;
import com.cylerex.borak.common.GetShoutListTask;
import com.cylerex.borak.profile.me.adapters.ShoutsRecyclerAdapter;
import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.profile.shout.ShoutAddFragment;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.FcsAnalyticsTracker;
import com.cylerex.borak.utils.ScrollTabHolderFragment;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base feed fragment whose protected hooks (getUserEmail, getPosition, inUserProfilePage,
 * canAddNewPost, getIsEmptyHeaderSupportNeeded) return general-feed defaults, so a subclass can
 * reuse the loading flow for a profile page by overriding them.
 */
public class ShoutsFragment extends ScrollTabHolderFragment {

    private static final String TAG = "ShoutsFragment";
    private static final int LOAD_SHOUT_LIMIT = 5;
    protected RecyclerView shoutsRecyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SwipyRefreshLayout doubleSwipyRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private ShoutsRecyclerAdapter shoutsRecyclerAdapter;
    private boolean shoutUpdated = true;
    private long scrollToShoutId = 0; /* set when the page is opened from a notification */
    /**
     * Filter code sent to the server: the spinner's first two entries map to 1 and 2 and its third
     * entry maps to 0, and onCreateOptionsMenu reverses this mapping to restore the selection.
     */
    private int genderPref = 0;

    private boolean isRevMobSessionStarted = false;
    private ViewGroup adViewContainer;
    private AdView mAdView;

    private boolean isShoutCheckedAlready = false;
    /**
     * Highest scroll total that has already started an older-page fetch; onScrolled only fetches
     * when the total exceeds it, so one threshold starts one request.
     */
    private int total_shown_shout_list_items = 0;
    /**
     * Holds the time taken in onResume until onPause, which replaces it with the elapsed time.
     */
    private long analytic_start_time = 0;
    /**
     * Static, so it is shared by every instance; when true, the next onResume skips its server
     * fetches once and then clears the flag.
     */
    public static boolean prevent_getShoutList_calling = false;

    // skips the selection callback fired when the spinner is first set up
    private boolean is_option_item_created = false;

    /**
     * Replaced by each new fetch, so it refers only to the most recent task.
     */
    private GetShoutListTask shoutListTask;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Reloads the banner ad when the ads broadcast arrives; it is registered only between onStart
     * and onStop, and only on the general feed.
     */
    private BroadcastReceiver broadcastReceiver_ads_to_shout_fragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction().equals("com.cylerex.borak.ADSBOARDCAST_RECEIVER"))) {
                TaskUtils.showAdmobBannerAd(ownerActivity, adViewContainer, 1);
            }
        }
    };

    /**
     * Applies permission set 1 for this screen after the base class has applied its own.
     */
    @Override
    public void setPermission() {
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, 1);

    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("shout");
    }

    /**
     * The broadcast manager is only created for the general feed; onStart and onStop check the
     * same condition before they use it, so on a user page it stays null and is never touched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUserShoutPage() == false) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isUserShoutPage() == false) {
            // register UI Update Broad Cast Receiver for Ads Update
            IntentFilter filters = new IntentFilter();
            filters.addAction("com.cylerex.borak.ADSBOARDCAST_RECEIVER");
            localBroadcastManager.registerReceiver(broadcastReceiver_ads_to_shout_fragment, filters);
        }
    }

    @Override
    public void onStop() {
        // This condition must match the one in onStart, so that only a registered receiver is
        // unregistered.
        if (isUserShoutPage() == false)
            localBroadcastManager.unregisterReceiver(broadcastReceiver_ads_to_shout_fragment);
        super.onStop();
    }

    /**
     * The adapter must exist before initShoutList runs, because initShoutList attaches it to the
     * RecyclerView; setUpActionBar runs first so the options menu is enabled before the menu is
     * built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_shout, null);
        setUpActionBar();
        shoutsRecyclerAdapter = new ShoutsRecyclerAdapter(ownerActivity, ownerActivity, inUserProfilePage());
        initShoutList(mainView);
        initPostNewShoutView(mainView);
        setFragmentName();

        adViewContainer = (ViewGroup) mainView.findViewById(R.id.ad_view_container);
        TaskUtils.showAdmobBannerAd(ownerActivity, adViewContainer, 1);

        return mainView;
    }

    /**
     * Builds the gender filter spinner only on the general feed; choosing an item clears the list
     * and refetches from id "0" with the new filter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (inUserProfilePage() == false) {
            ownerActivity.getMenuInflater().inflate(R.menu.shout_list_fragment_menu, menu);
            final Spinner spinner = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.spinner));
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(ownerActivity, R.array.shout_menu_items, R.layout.custom_spinner_item_shout_menu_item);
            adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selection made in code below would also fire this callback, so the flag
                    // is reset to false just before it and this first call is skipped; only later
                    // choices by the user reload the list.
                    if (is_option_item_created == true) {
                        shoutsRecyclerAdapter.clearShouts();
                        // Worked mapping: position 0 gives 1, position 1 gives 2, and position 2
                        // is overridden to 0.
                        genderPref = position + 1;
                        if (position == 2) {
                            genderPref = 0;
                        }
                        getShoutsFromServer("0", true, 2, genderPref);
                    }
                    is_option_item_created = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

            spinner.setOnItemSelectedListener(listener);
            spinner.setAdapter(adapter);
            is_option_item_created = false;
            // Reverse mapping: pref 0 selects position 2, and pref 1 or 2 selects position pref -
            // 1, that is 0 or 1.
            if (genderPref == 0) {
                spinner.setSelection(2);
            } else {
                spinner.setSelection(genderPref - 1);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Runs on every resume and also from refreshFragmentView, so it both restores the cached list
     * and starts new fetches each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getIsEmptyHeaderSupportNeeded()) {
            shoutsRecyclerAdapter.setEmptyHeaderNeeded(true);
            shoutsRecyclerAdapter.configureEmptyHeader();
        }
        shoutsRecyclerAdapter.addLoaderAtTop();
        Bundle b = getArguments();
        // A notification payload takes priority over loading the feed; getShoutsFromBundle clears
        // the arguments so this branch runs only once.
        if (b != null && b.containsKey("NOTIFICATION_EXTRA")) {
            getShoutsFromBundle(b.getBundle("NOTIFICATION_EXTRA"));
        } else {

            int logged_in_user_gender = TaskUtils.get_logegdIn_user_gender(ownerActivity);
            // Cached shouts are shown before the server answers; a logged-in gender of 1 gives
            // filter 2, and any other value except -1 gives filter 1.
            if (localDbHasShout() && (logged_in_user_gender != -1)) {
                genderPref = (logged_in_user_gender == 1) ? 2 : 1;
                showUpdatedShoutList(genderPref);
            }
            if (logged_in_user_gender != -1) {
                genderPref = (logged_in_user_gender == 1) ? 2 : 1;
                // Consumes the static skip flag: a set flag suppresses exactly one round of
                // fetches and is cleared afterwards.
                if (prevent_getShoutList_calling == false) {
                    getShoutsFromServer(getLastShoutIdToString(), false, 2, genderPref);
                    getShoutDetailsForAdminPost(getLastShoutIdToString());
                }
                prevent_getShoutList_calling = false;
            }
        }

        // Starts the visit timer that onPause turns into an elapsed time.
        analytic_start_time = TaskUtils.getCurrentSystemTime();

    }

    /**
     * Refreshes by repeating the whole onResume flow, including its server fetches.
     */
    @Override
    public void refreshFragmentView(Intent intent) {
        super.refreshFragmentView(intent);
        onResume();
    }

    /**
     * Clears the adapter before reloading from the database, so rows are not shown twice after a
     * fetch.
     */
    private void showUpdatedShoutList(int gender_pref) {
        shoutsRecyclerAdapter.clearShouts();
        showShoutListFromLocal(gender_pref);

    }

    /**
     * A user page loads that user's shouts by email; the feed instead asks the database using the
     * last shout id the adapter holds.
     */
    private void showShoutListFromLocal(int gender_pref) {
        log("showShoutListFromLocal last Shout ID from list =" + getLastShoutIDFromAdapter());
        if (isUserShoutPage()) {
            addShoutToAdapter(DBRequestHandler.getShoutListByEmail(getUserEmail()), false);
        } else {
            addShoutToAdapter(DBRequestHandler.getShoutList(getLastShoutIDFromAdapter()), false);
        }
    }

    /**
     * Unpacks a notification: "message" holds JSON whose "content" string is itself JSON with
     * "type" and "shoutid". If parsing fails, body stays "" and the id stays -1, so no scroll
     * target is set and the comments screen opens with -1.
     */
    private void getShoutsFromBundle(Bundle bundle) {
        if (bundle == null)
            return;

        JSONObject jsonData = null;
        String body = "";
        long shout_id = -1;

        String message = bundle.getString("message");
        try {
            JSONObject data = new JSONObject(message);
            jsonData = new JSONObject(data.getString("content"));
            body = jsonData.getString("type");
            shout_id = Long.parseLong(jsonData.getString("shoutid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only types "6" to "9" record the shout as the scroll target.
        switch (body) {
            case "6":
            case "7":
            case "8":
            case "9":
                scrollToShoutId = shout_id;
                break;
        }
        Shout shout = new Shout();
        shout.setId(shout_id);
        List<Shout> shoutList = new ArrayList<>();
        shoutList.add(shout);

        // Opens the comments for the notified shout with an empty second argument, keeping this
        // feed on the back stack.
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, ShoutCommentsFragment.newInstance(shout.getId(), ""));

        // Clearing the arguments stops a later onResume from handling the same notification again.
        getArguments().clear();
    }

    /**
     * The page counts as a user page when getUserEmail is not empty according to
     * TaskUtils.isNotEmpty.
     */
    protected boolean isUserShoutPage() {
        log("isUserShoutPage getUserEmail= " + getUserEmail());
        return TaskUtils.isNotEmpty(getUserEmail());
    }

    /**
     * Sets up the title and the options menu only when getUserEmail is empty; otherwise the action
     * bar is left as the host set it.
     */
    protected void setUpActionBar() {
        if (TaskUtils.isEmpty(getUserEmail())) {

            setHasOptionsMenu(true);

            ActionBar actionBar = ownerActivity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(geTitle());
        }
    }

    private String geTitle() {
        return getString(R.string.nav_shout);
    }

    /**
     * INVISIBLE keeps the button's layout space while hiding it; the click listener is attached in
     * both cases.
     */
    private void initPostNewShoutView(View mainView) {
        FloatingActionButton postNewShoutButton = (FloatingActionButton) mainView.findViewById(R.id.fragmentShoutPostNewShout);
        if (canAddNewPost() == false) {
            postNewShoutButton.setVisibility(View.INVISIBLE);
        }
        postNewShoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoutAddFragment shoutAddFragmentShoutAdd = new ShoutAddFragment();
                ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, shoutAddFragmentShoutAdd);
            }
        });
    }

    /**
     * Wires the list to the adapter and sets up two loading triggers: scroll paging for older
     * shouts and a two-way pull refresh.
     */
    private void initShoutList(View mainView) {
        linearLayoutManager = new LinearLayoutManager(ownerActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        shoutsRecyclerView = (RecyclerView) mainView.findViewById(R.id.fragmentShoutShoutsRecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.shoutSwipeRefresh);
        doubleSwipyRefreshLayout = (SwipyRefreshLayout) mainView.findViewById(R.id.swipyrefreshlayout);

        shoutsRecyclerView.setHasFixedSize(false);
        shoutsRecyclerView.setLayoutManager(linearLayoutManager);
        shoutsRecyclerView.setAdapter(shoutsRecyclerAdapter);
        shoutsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                log("on scroll ");
                // Visible children, total items and the first visible position combine into how
                // far the user has scrolled.
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                // Lets the holder that owns this tab react to scrolling, identified by
                // getPosition.
                if (mScrollTabHolder != null) mScrollTabHolder.onScroll(recyclerView, dx, dy, getPosition());

                log("visibleItemCount =" + visibleItemCount);
                log("pastVisibleItems =" + pastVisibleItems);
                log("totalItemCount =" + totalItemCount);

                if (isUserShoutPage() == false) {
                    // load older shouts from the server every 20 scrolled items
                    if (((visibleItemCount + pastVisibleItems) % 20 == 0) && (MainPageActivity.latest_Shout_Id_Saved_In_Local_Db != 0) && ((MainPageActivity.latest_Shout_Id_Saved_In_Local_Db < Long.parseLong(UserPreferences.getLastShoutIdFromList(getContext()))) && (visibleItemCount + pastVisibleItems > total_shown_shout_list_items))) {

                        // Example: 6 visible rows with the first visible at 14 gives 20, which is
                        // a multiple of 20 and above 0, so one fetch starts and 20 is stored;
                        // returning to 20 does not fetch again, and the next fetch needs 40.
                        total_shown_shout_list_items = (visibleItemCount + pastVisibleItems);
                        // The position after the last counted row, 21 in the example, is where the
                        // list is scrolled once the older page has been stored.
                        getShoutsFromServerForScrollUpdate(UserPreferences.getLastShoutIdFromList(getContext()), visibleItemCount + pastVisibleItems + 1, genderPref);
                    }
                }

            }
        });

        doubleSwipyRefreshLayout.setOnRefreshListener(
                new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // Pulling from the top asks for newer shouts after the last stored id
                        // (fetch type 2); pulling from the bottom asks for older ones from the
                        // smallest stored id (fetch type 1).
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            getShoutsFromServer(getLastShoutIdToString(), true, 2, genderPref);
                        } else {
                            getShoutsFromServer(DBRequestHandler.getMinShoutID(ownerActivity), true, 1, genderPref);
                        }
                    }
                }
        );
    }


    private String getLastShoutIdToString() {
        return "" + getLastShoutId(false);
    }

    /**
     * Reads the last stored shout id; the flag picks which table DBRequestHandler reads.
     */
    private long getLastShoutId(boolean fromUserTable) {
        return DBRequestHandler.getLastShoutID(ownerActivity, fromUserTable);
    }


    /**
     * Treats any positive last id from the user table as proof that cached shouts exist.
     */
    private boolean localDbHasShout() {
        return getLastShoutId(true) > 0;
    }

    /**
     * Starts an async fetch whose only used callback stores the results and rebuilds the list from
     * the database, so the list always shows database contents rather than the raw server
     * response.
     */
    private void getShoutsFromServer(final String lastShoutId, final boolean forceRefresh, final int fetchType, final int gender) {
        Log.d(TAG, "getShoutsFromServer calling , getUserEmail()=" + getUserEmail() + " forceRefresh= " + forceRefresh);
        // A user page always sends "0" and ignores lastShoutId; the feed sends the given id.
        String shoutID = "" + (TaskUtils.isEmpty(getUserEmail()) ? lastShoutId : "0");
        shoutListTask = new GetShoutListTask(ownerActivity, getUserEmail(), shoutID, forceRefresh, fetchType, gender, new AsyncTaskResultHandler() {
            @Override
            public void processResult(List<?> result, String args, boolean update, int genderFilter) {
                addShoutToLocalDb((List<Shout>) result, update, genderFilter);
            }

            @Override
            public void deletedShouts(List<String> shoudIds) {

            }

            @Override
            public void updateShoutType(List<String> shoudIds) {

            }

            @Override
            public void processResult(Object result, int fetchType) {

            }
        });
        shoutListTask.execute();

    }

    /**
     * Runs only when getUserEmail is empty and the database holds admin shouts; the task reports
     * shouts that were deleted or had their type changed, and both cases rebuild the list from the
     * database.
     */
    private void getShoutDetailsForAdminPost(final String lastShoutId) {
        if (TaskUtils.isEmpty(getUserEmail()) == false) return;
        List<Shout> shoutInvodkedArr = DBRequestHandler.getAdminShoutList(0);
        if (shoutInvodkedArr != null && shoutInvodkedArr.size() > 0) {
            GetShoutDetailsForAdminTask getShoutdetailsForAdminTask = new GetShoutDetailsForAdminTask(ownerActivity, shoutInvodkedArr, new AsyncTaskResultHandler() {
                @Override
                public void processResult(List<?> result, String args, boolean update, int fetchType) {

                }

                @Override
                public void deletedShouts(List<String> shoudIds) {
                    updateTheList(true, genderPref);
                }

                @Override
                public void updateShoutType(List<String> shoudIds) {
                    updateTheList(true, genderPref);
                }

                @Override
                public void processResult(Object result, int fetchType) {

                }
            });
            getShoutdetailsForAdminTask.execute();
        }

    }

    /**
     * Loads an older page (fetch type 1, forced) and then scrolls to the given position; any
     * exception raised while storing or scrolling is caught and dropped.
     */
    private void getShoutsFromServerForScrollUpdate(String lastShoutId, final int position, int gender) {
        shoutListTask = new GetShoutListTask(ownerActivity, getUserEmail(), "" + lastShoutId, true, 1, gender, new AsyncTaskResultHandler() {
            @Override
            public void processResult(List<?> result, String args, boolean update, int genderFilter) {
                try {
                    addShoutToLocalDb((List<Shout>) result, update, genderFilter);
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void deletedShouts(List<String> shoudIds) {

            }

            @Override
            public void updateShoutType(List<String> shoudIds) {

            }

            @Override
            public void processResult(Object result, int fetchType) {

            }
        });
        shoutListTask.execute();

    }

    /**
     * Each shout is inserted or updated and then checked for a changed detail row, and the list is
     * rebuilt once after the whole batch instead of once per shout.
     */
    private void addShoutToLocalDb(List<Shout> shoutFound, boolean forceRefresh, int gender) {
        for (Shout shout : shoutFound) {
            DBRequestHandler.insertOrUpdateShout(shout);
            setIfRowUpdateNeeded(shout);
        }
        log("addShoutToLocalDb shoutFound.size() added= " + shoutFound.size() + " forceRefresh= " + forceRefresh);
        updateTheList(forceRefresh, gender);
    }

    /**
     * Rebuilds the list from the database for the given filter.
     */
    private void updateTheList(boolean forceRefresh, int gender) {
        showUpdatedShoutList(gender);
    }

    private boolean adapterHasNoShout() {
        return getLoadedShoutCount() <= 4;
    }

    /**
     * Flags a row only when both the shout and its stored detail already exist, so a new shout is
     * never flagged.
     */
    private void setIfRowUpdateNeeded(Shout newShout) {

        long shout_id = newShout.getId();
        if (DBRequestHandler.isShoutIdExistInDB(shout_id)) {
            if (DBRequestHandler.isShoutDetailExistInDB(shout_id)) {
                Shout oldShout = DBRequestHandler.getShoutDetailById(shout_id);
                boolean needDbUpdate = shoutUpdateNeeded(newShout, oldShout);
                Log.d(TAG, "setIfRowUpdateNeeded shoutUpdateNeeded=" + needDbUpdate);
                if (needDbUpdate == true) {
                    DBRequestHandler.setRowUpdateNeeded(shout_id, true);
                }
            }
        }

    }


    /**
     * Example: 3 stored likes and 4 new likes gives true; the check compares only like, comment
     * and hug counts.
     */
    private boolean shoutUpdateNeeded(Shout newShout, Shout oldShout) {
        if (oldShout.getLikeCount() != newShout.getLikeCount() || oldShout.getCommentCount() != newShout.getCommentCount() || oldShout.getHugCount() != newShout.getHugCount())
            return true;
        return false;
    }

    /**
     * An empty result sets the adapter's no-shout state and stops its loader instead of adding
     * rows; the pull refresh indicator is stopped in both cases.
     */
    private void addShoutToAdapter(List<Shout> shoutFound, boolean forceUpdate) {
        if (shoutFound.size() > 0) {
            shoutsRecyclerAdapter.addShouts(shoutFound, forceUpdate);
        } else {
            shoutsRecyclerAdapter.setIsNoShoutFound(true);
            shoutsRecyclerAdapter.setIsLoading(false);
            shoutsRecyclerAdapter.notifyDataSetChanged();
        }
        doubleSwipyRefreshLayout.setRefreshing(false);
    }

    /**
     * Cancels the adapter's pending detail requests, then turns the start time into elapsed time
     * and reports it only when it is positive.
     */
    @Override
    public void onPause() {

        shoutsRecyclerAdapter.cancelShoutDetailsRequestingTask();

        if (inUserProfilePage() == false) {
            analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;
            if (analytic_start_time > 0)
            {
                FcsAnalyticsTracker.reportTimingAnalytics("ALBUM FRAGMENT","Album Page flow",analytic_start_time);
            }
        }
        super.onPause();
    }

    /**
     * Returns 0 before the adapter exists.
     */
    private int getLoadedShoutCount() {
        return shoutsRecyclerAdapter != null ? shoutsRecyclerAdapter.getItemCount() : 0;
    }

    /**
     * Returns 0 before the adapter exists, so a database query can run before onCreateView.
     */
    private long getLastShoutIDFromAdapter() {
        return shoutsRecyclerAdapter != null ? shoutsRecyclerAdapter.getLastLoadedShoutId() : 0;
    }

    /**
     * Returns the literal four-letter string "null"; subclasses override this to pick a user, and
     * isUserShoutPage, setUpActionBar and the fetch methods all branch on it.
     */
    protected String getUserEmail() {
        return "null";
    }

    /**
     * Tab index passed to the scroll tab holder in onScrolled; subclasses override it.
     */
    protected int getPosition() {
        return 0;
    }


    /**
     * When overridden to true, onResume makes the adapter configure an empty header row.
     */
    public boolean getIsEmptyHeaderSupportNeeded() {
        return false;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    /**
     * Gates the options menu, adapter mode and timing report; subclasses override it for profile
     * pages.
     */
    protected boolean inUserProfilePage() {
        return false;
    }

    /**
     * When overridden to false, the post button is hidden.
     */
    protected boolean canAddNewPost() {
        return true;
    }


}
