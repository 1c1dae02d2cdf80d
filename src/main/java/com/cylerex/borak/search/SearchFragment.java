/*
 * Shows a paginated list of people from a server search, backed by the static searchItemList, in
 * which a null entry stands for the loading row. onResume and refreshFragmentView start a
 * FindAllFriendTask when the user's gender is known, is_firstLoad is set and no request is
 * running. The task sends either the chosen filter or default criteria, and its result goes to
 * processSearchResult, which advances lastSearchIndex, saves the raw list and appends rows through
 * updateSearchItems. The filter button or menu item opens SearchCriteriaFragment, whose callback
 * resets paging and stores the new filter.
 */
package com.cylerex.borak.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.FcsAnalyticsTracker;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.FindFriendsResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class deals with showing people filtered according to user preferences
 */
public class SearchFragment extends FcsFragment {

    private String TAG = SearchFragment.class.getName();

    private RecyclerView searchRecyclerView;
    FloatingActionButton fabBtnFilter;

    /**
     * Offset sent to the server as the start of the next page; it grows by each returned list's
     * length in processSearchResult and goes back to 0 when a new filter is chosen.
     */
    private int lastSearchIndex = 0;

    /**
     * Criteria string from SearchCriteriaFragment; while it is empty, FindAllFriendTask sends the
     * built-in default criteria instead.
     */
    private String filterString;
    private boolean searchFilterChanged = false;
    /**
     * True from the task's onPreExecute until processSearchResult runs, so onResume and
     * refreshFragmentView do not start a second request in the meantime.
     */
    private boolean itemLoading = false;
    private boolean isNoMoreRecord = false;
    /**
     * Static, so it is shared by every instance and outlives this one; any response except code 6
     * clears it, after which resuming no longer fetches.
     */
    public static boolean is_firstLoad = true;
    /**
     * Unread message count shown in the menu badge; read from the database in onCreate and
     * replaced by onChatCountUpdate.
     */
    private int chatCount = 0;
    private ViewGroup adViewContainer;
    private LocalBroadcastManager localBroadcastManager;
    private long startTime;

    OnChatClickListener onChatClickListener;
    SearchItemAdapter2 searchItemAdapter2;

    /**
     * Static list handed to the adapter; a null element marks the loading row, so code finds and
     * drops it with indexOf(null) and remove(null), and each change must be followed by the
     * matching notify call on the adapter.
     */
    public static List<SearchItem> searchItemList = new ArrayList<>();

    // ANALYTICS
    private long analytic_start_time = 0;

    /**
     * Implemented by the host activity; onAttach casts the activity to it and a tap on the chat
     * badge calls it.
     */
    public interface OnChatClickListener {
        void onChatClick();
    }

    @Override
    public void setPermission() {
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Seeds the list with the null loader row only when it is empty, so a list left over from
        // an earlier instance is reused as it is.
        if (searchItemList.size() == 0)
            searchItemList.add(null);
        chatCount = DBRequestHandler.getTotalUnreadMessageCount();
        super.onCreate(savedInstanceState);
        // Retains this instance across configuration changes, so onCreate and onDestroy, which
        // register and unregister the ad receiver, are not run again for a rotation.
        setRetainInstance(true);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cylerex.borak.ADSBOARDCAST_RECEIVER");
        localBroadcastManager.registerReceiver(broadcastReceiver_ads_to_search_fragment,intentFilter);
    }

    /**
     * Reloads the banner ad into adViewContainer when the local ad broadcast arrives; registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver_ads_to_search_fragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.cylerex.borak.ADSBOARDCAST_RECEIVER")) {
                TaskUtils.showAdmobBannerAd(ownerActivity,adViewContainer,3);
            }
        }
    };

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected(getResources().getString(R.string.search_page_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Title and options menu are set before inflating; the banner is then loaded and the
        // recycler view attached to an adapter over the shared list.
        setActionBar();
        setFragmentName();

        View view = inflater.inflate(R.layout.fragment_search, container,
                false);
        initFilterButton(view);
        searchItemAdapter2 = new SearchItemAdapter2(ownerActivity, searchItemList);
        adViewContainer = view.findViewById(R.id.ad_view_container);
        TaskUtils.showAdmobBannerAd(ownerActivity,adViewContainer,3);
        initSearchItemRecyclerView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        analytic_start_time = TaskUtils.getCurrentSystemTime();
        startTime = System.currentTimeMillis();
        // Fetches only when the user's gender is known (not -1), no earlier response has cleared
        // is_firstLoad and no request is in flight.
        if (TaskUtils.get_logegdIn_user_gender(ownerActivity) != -1 && is_firstLoad && !itemLoading)
            getSearchData();
    }

    @Override
    public void refreshFragmentView(Intent data) {
        super.refreshFragmentView(data);
        if (TaskUtils.get_logegdIn_user_gender(ownerActivity) != -1 && is_firstLoad && !itemLoading)
            getSearchData();
    }

    @Override
    public void onPause() {

        // Turns the stored start time into elapsed time, which is reported only when positive.
        analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;
        if (analytic_start_time > 0)
            FcsAnalyticsTracker.reportTimingAnalytics("SEARCH FRAGMENT", "Search Page flow", analytic_start_time);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterReceiver(broadcastReceiver_ads_to_search_fragment);
        super.onDestroy();
    }

    private void initFilterButton(View view) {
        fabBtnFilter = view.findViewById(R.id.fab_image_button);
        fabBtnFilter.setOnClickListener(view1 -> openSearchCriteria());
    }

    /**
     * init the search recycler view and its adapter
     */
    private void initSearchItemRecyclerView(View view) {
        // A one-column grid whose span lookup gives every position span 1, so it lays out as a
        // single list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ownerActivity, 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;

            }
        });

        searchRecyclerView = (RecyclerView) view.findViewById(R.id.friendsRecyclerView);
        searchRecyclerView.setHasFixedSize(false);
        searchRecyclerView.setLayoutManager(gridLayoutManager);
        searchRecyclerView.setAdapter(searchItemAdapter2);

    }

    private void getFriendsFromServer() {
        // Latitude and longitude go out as 0.0; doInBackground reads this fragment's
        // lastSearchIndex field directly when it builds the request.
        new FindAllFriendTask(ownerActivity, lastSearchIndex, 0.0, 0.0).execute();
    }

    private void setActionBar() {
        ActionBar actionBar = ownerActivity.getSupportActionBar();
        actionBar.show();
        actionBar.setTitle(R.string.search_page_title);
        setHasOptionsMenu(true);
    }

    private void initializeSearchFragmentApiCalls() {
        getFriendsFromServer();
        // Cleared only after the request has been started.
        searchFilterChanged = false;
    }

    /**
     * Appends one page: removes the loader row first, shows a toast and stops if the array is
     * empty, else parses each object into a SearchItem, skips repeats and notifies one inserted
     * range. Example: with 10 rows listed and 5 new objects of which 1 repeats, oldSize is 10 and
     * 4 rows are inserted from position 10.
     */
    public void updateSearchItems(JSONArray friendListJson) {

        if (friendListJson == null)
            return;
        try {
            //remove loading item in recycler view.
            int loaderPosition = searchItemList.indexOf(null);
            if (searchItemList.remove(null))
                searchItemAdapter2.notifyItemRemoved(loaderPosition);
            if (!isFriendFound(friendListJson)) {
                Toast.makeText(ownerActivity, getString(R.string.friend_not_found), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            int oldSize = searchItemList.size();
            int increaseItemCount = 0;
            for (int i = 0; i < friendListJson.length(); i++) {
                // A JSON null element ends the loop, so objects after it are not read.
                if (friendListJson.isNull(i))
                    break;
                try {
                    SearchItem searchItem = new SearchItem();
                    // A missing key throws JSONException, which skips only this object.
                    searchItem.setUserName(friendListJson.getJSONObject(i).getString("nn"));
                    searchItem.setUserAge(friendListJson.getJSONObject(i).getString("age"));
                    searchItem.setUserAbout(friendListJson.getJSONObject(i).getString("aboutme"));

                    searchItem.setImageSrc(friendListJson.getJSONObject(i).getString("iToken"));
                    searchItem.setGender(friendListJson.getJSONObject(i).getString("sex"));
                    searchItem.setIsOnline(false);
                    // The whole object is kept as text; SearchItem.equals compares this string,
                    // and the contains check below relies on that to drop repeats.
                    searchItem.setUserInfoJson(friendListJson.getJSONObject(i).toString());
                    if (!searchItemList.contains(searchItem)) {
                        searchItemList.add(searchItem);
                        increaseItemCount++;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Items are only appended at the end, so one range notification from the old size
            // covers all of them.
            searchItemAdapter2.notifyItemRangeInserted(oldSize, increaseItemCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isFriendFound(JSONArray result) {
        // Rejects null, JSON null and an empty array.
        return result != null && result != JSONObject.NULL && result.length() >= 1;
    }

    /*
     * Fetch data required by search page from server.
     */
    private void getSearchData() {
        initializeSearchFragmentApiCalls();
    }

    /*
     * Called when new messages are received Updates the count of unread message
     */
    public void onChatCountUpdate(int nCount) {
        // Invalidating the menu makes onCreateOptionsMenu run again and redraw the badge with this
        // count.
        chatCount = nCount;
        ownerActivity.invalidateOptionsMenu();
    }

    /**
     * Code 1 is a normal page: is_firstLoad is cleared, lastSearchIndex grows by the page length,
     * the raw list is saved and appended. Example: with lastSearchIndex 20 and a 10-item page, the
     * next request starts at 30.
     */
    private void processSearchResult(FindFriendsResponse resultForSearch) {
        try {
            // Cleared before the response is read, so a null response, whose NullPointerException
            // is caught below, still leaves the fragment able to fetch again.
            itemLoading = false;

            Log.d(TAG, "VALUE Of resultcode: " + resultForSearch.getResult());
            if (resultForSearch.getResult() == 1) {
                is_firstLoad = false;
                int appendSize = resultForSearch.getFriendlist().length();
                Log.d(TAG, "the length is: " + appendSize);
                lastSearchIndex = lastSearchIndex + appendSize;
                UserPreferences.saveSearchResult(ownerActivity, resultForSearch
                        .getFriendlist().toString());
                updateSearchItems(resultForSearch.getFriendlist());
                return;
            }


            // Code 6 is acted on only when the list holds nothing but the loader row: the loader
            // is dropped, isNoMoreRecord set and warning 150 shown. Any other code shows its own
            // warning and then processes the page the same way as code 1.
            switch (resultForSearch.getResult()) {
                case 6:
                    // Update no more records to last record loading item
                    if (searchItemList.size() == 1 && searchItemList.get(0) == null) {
                        isNoMoreRecord = true;
                        searchItemList.remove(null);
                        searchItemAdapter2.notifyItemRemoved(searchItemList.size() - 1);
                        ServerWarningResponseHandler.handleResult(ownerActivity, 150);
                    }
                    break;
                default:
                    ServerWarningResponseHandler.handleResult(ownerActivity, resultForSearch.getResult());
                    is_firstLoad = false;
                    int appendSize = resultForSearch.getFriendlist().length();
                    lastSearchIndex = lastSearchIndex + appendSize;
                    UserPreferences.saveSearchResult(ownerActivity, resultForSearch.getFriendlist().toString());
                    updateSearchItems(resultForSearch.getFriendlist());

                    break;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * One page request: onPreExecute sets itemLoading, doInBackground calls the server, and
     * onPostExecute passes the response to processSearchResult.
     */
    class FindAllFriendTask extends CustomAsyncTask<String, Void, FindFriendsResponse> {
        int searchIndex;
        Context mContext;
        double mLatitude;
        double mLongitude;

        public FindAllFriendTask(Context context,
                                 int lastSearchIndex, double latitude, double longitude) {
            super(context);
            this.mContext = context;
            this.mLatitude = latitude;
            this.mLongitude = longitude;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            itemLoading = true;

        }

        @Override
        protected FindFriendsResponse doInBackground(String... params) {

            FindFriendsResponse searchResultLocation;
            String mToken = UserPreferences.getToken(mContext);

            // A non-empty filter is sent with FcsKeys.FILTER_SEARCH_CRITERIA_KEY; otherwise the
            // default criteria below go with an empty key.
            if (TaskUtils.isNotEmpty(filterString)) {
                searchResultLocation = ServerRequestHandler.findAllFrenRequest(mToken, mLatitude, mLongitude,
                        lastSearchIndex, filterString, FcsKeys.FILTER_SEARCH_CRITERIA_KEY);
                return delayUnhandledResult(searchResultLocation);
            }

            // Default criteria: opposite gender, age 18 to 40, distance 7500
            int userGender = 1;
            // Gender code 2 is requested for a male user and 1 otherwise, so for a male user the
            // criteria string is "2,18,40,7500".
            if (TaskUtils.isLoggedInUserMale(mContext)) {
                userGender = 2;
            }
            String age = "18";
            String age2 = "40";
            String distance = "7500";
            searchResultLocation = ServerRequestHandler.findAllFrenRequest(
                    mToken, mLatitude, mLongitude, lastSearchIndex, userGender + "," + age + "," + age2 + "," + distance, "");

            return delayUnhandledResult(searchResultLocation);

        }

        @Override
        protected void onPostExecute(FindFriendsResponse resultForSearch) {
            super.onPostExecute(resultForSearch);
            processSearchResult(resultForSearch);
        }

        /**
         * Holds back any non-null response whose code is neither 1 nor 6 for 15 seconds before
         * returning it; an interrupt ends the wait early and restores the thread's interrupted
         * flag.
         */
        private FindFriendsResponse delayUnhandledResult(FindFriendsResponse response) {
            if (response != null && response.getResult() != 1 && response.getResult() != 6) {
                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return response;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the same criteria screen as the floating button; the call still falls through to
        // the superclass.
        if (item.getItemId() == R.id.action_search_filter) {
            openSearchCriteria();
        }

        return super.onOptionsItemSelected(item);
    }

    private void openSearchCriteria() {
        SearchCriteriaFragment fragment = new SearchCriteriaFragment();
        // The listener resets paging: lastSearchIndex goes to 0, isNoMoreRecord to false, the
        // shared list is emptied and the new filter is kept for the next FindAllFriendTask.
        fragment.setFilterListener(filterString -> {

            lastSearchIndex = 0;
            isNoMoreRecord = false;
            searchItemList.clear();
            searchItemAdapter2.notifyDataSetChanged();
            this.filterString = filterString;
            searchFilterChanged = true;

        });
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflated through the activity's inflater; the badge is hidden when there are no unread
        // messages, and a tap on it goes to the host's OnChatClickListener.
        ownerActivity.getMenuInflater().inflate(R.menu.search_page, menu);
        View messageActionView = menu.findItem(R.id.action_chat_count).getActionView();
        TextView tvCount = (TextView) messageActionView.findViewById(R.id.tvCount);
        tvCount.setVisibility(chatCount > 0 ? View.VISIBLE : View.INVISIBLE);
        tvCount.setText("" + chatCount);
        messageActionView.setOnClickListener(view -> {
            onChatClickListener.onChatClick();
        });
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement OnChatClickListener; any other activity raises a
        // ClassCastException at attach time.
        try {
            onChatClickListener = (OnChatClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Callback taking one filter string.
     */
    interface SearchFilter {
        void filterSearchResult(String filter);
    }


}
