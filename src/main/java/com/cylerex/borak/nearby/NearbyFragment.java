/*
 * Shows nearby posts fetched from the server for the device's GPS position, and lets the user open
 * a chat with a post's author or open a screen for adding a post. A request starts when the view
 * is created and again when the GPS callbacks report a connection or a failure. Each request runs
 * in GetNearbyListTask, and a successful response is parsed by updateNearbyList into the shared
 * nearbyList. That same list backs NearbyAdapter and decides whether the empty placeholder shows,
 * so each change to it is followed by showNoItemView and notifyDataSetChanged.
 */
package com.cylerex.borak.nearby;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsGpsFragment;
import com.cylerex.borak.nearby.data.Nearby;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.GetNearbyListResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends FcsGpsFragment {

    private static final String TAG = "NearbyFragment";
    ListView listView;
    View noItemView;
    /**
     * Single list instance shared with the adapter; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps reading the same object.
     */
    List<Nearby> nearbyList = new ArrayList<>();
    private NearbyAdapter nearbyAdapter;
    GetNearbyListTask getNearbyListTask;

    /**
     * Takes the current fix from getGpsLocation and starts a new task with its coordinates; the
     * field is overwritten on each call, so only the latest task is referenced.
     */
    private void getNearByListFromServer() {
        Location location = getGpsLocation();
        Log.d(TAG, "lat, lon: " + location.getLatitude() + ", " + location.getLongitude());
        getNearbyListTask = new GetNearbyListTask(ownerActivity, location.getLatitude(), location.getLongitude());
        getNearbyListTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setupActionBar();

        // The request starts before initializeView assigns nearbyAdapter, so updateNearbyList
        // relies on the response being handled after the view has been built.
        getNearByListFromServer();

        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        initializeView(view);
        activityCallbacks.onFragmentSelected("NEARBY_FRAGMENT");
        return view;
    }

    private void openChattingPage(int position) {
        // Combines the post text and its formatted time range, e.g. "Coffee?\n9.05PM - 11.30PM",
        // for the conversation screen.
        String messagePost = nearbyList.get(position).getNearbyText() + "\n" +
                nearbyList.get(position).getNearbyTime();

        Bundle args = new Bundle();
        args.putString("NEARBY_MESSAGE_POST", messagePost);
        args.putString("nn", nearbyList.get(position).getUser().getNickName());
        args.putString("friendid", nearbyList.get(position).getUser().getEmail());
        args.putString("iToken", nearbyList.get(position).getUser().getPhotoToken());

        Fragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        // Kept in the back stack so that going back returns to this list.
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);
    }

    private void initializeView(View view) {


        listView = (ListView)view.findViewById(R.id.nearbyListView);
        noItemView = view.findViewById(R.id.noItemView);

        nearbyAdapter = new NearbyAdapter(nearbyList, ownerActivity);
        // The list is still empty at this point, so the placeholder stays visible until a response
        // fills the list.
        showNoItemView();
        listView.setAdapter(nearbyAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on entries whose friendid equals the value from UserPreferences.getQrCode
                // do nothing; every other entry opens a chat.
                if(!nearbyList.get(position).getUser().getEmail()
                        .equals(UserPreferences.getQrCode(ownerActivity)))
                    openChattingPage(position);
            }
        });

        FloatingActionButton addNearbyButton = (FloatingActionButton)view.findViewById(R.id.addNearbyButton);
        addNearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new NearbyAddFragment();
                ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);
            }
        });
    }

    private void setupActionBar() {
        ownerActivity.getSupportActionBar().show();
        ownerActivity.getSupportActionBar().setTitle(getString(R.string.nearby_page_title));
    }

    @Override
    protected void onGpsConnected() {
        // A refetch is made both when GPS connects and when it fails, using whatever location
        // getGpsLocation returns then.
        getNearByListFromServer();
    }

    @Override
    protected void onGpsConnectionFailed() {
        getNearByListFromServer();
    }

    public void showNoItemView() {
        if (nearbyList.size() == 0) {
            noItemView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the placeholder keeps its space in the layout.
            noItemView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateNearbyList(JSONArray nearbyListJsonArray) {
        // A null array leaves the current list and views unchanged.
        if (nearbyListJsonArray == null) {
            return;
        }

        try {
            // Because the list is cleared first, a JSONException partway through leaves only the
            // entries parsed before the bad one; the catch still lets the refresh below run.
            nearbyList.clear();
            for (int i = 0; i < nearbyListJsonArray.length(); i++) {
                JSONObject obj = nearbyListJsonArray.getJSONObject(i);
                Nearby nearby = new Nearby();
                nearby.setNearbyId(obj.getInt("nid"));
                nearby.setNearbyText(obj.getString("content"));
                nearby.setDistance(obj.getDouble("distance"));
                nearby.setStartTime(obj.getLong("start_time"));
                nearby.setEndTime(obj.getLong("end_time"));

                String formattedTime = getTime(obj.getLong("start_time"),
                        obj.getLong("end_time"));

                nearby.setNearbyTime(formattedTime);

                User user = new User();
                user.setEmail(obj.getString("friendid"));
                user.setNickName(obj.getString("Nickname"));
                user.setPhotoToken(obj.getString("photosection"));
                nearby.setUser(user);

                nearbyList.add(nearby);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showNoItemView();
        nearbyAdapter.notifyDataSetChanged();
    }

    /**
     * Formats both times in the local time zone with the pattern hh.mma and joins them with a
     * dash; e.g. 09.05PM and 11.30PM give "9.05PM - 11.30PM".
     */
    private String getTime(long mStartTime, long mEndTime) {

        // the leading zero of the hour is dropped
        String startDateInString = TaskUtils.getDateInFormat(mStartTime, "hh.mma", TaskUtils.LOCAL_TIME_ZONE);
        if (startDateInString.startsWith("0")) {
            // replaceFirst removes the first '0', which the check guarantees is the leading one;
            // "10.05AM" does not start with '0' and is left whole.
            startDateInString = startDateInString.replaceFirst("0", "");
        }

        String endDateInString = TaskUtils.getDateInFormat(mEndTime, "hh.mma", TaskUtils.LOCAL_TIME_ZONE);
        if (endDateInString.charAt(0) == '0') {
            endDateInString = endDateInString.replaceFirst("0", "");
        }

        String result = startDateInString + " - " + endDateInString;

        return result;
    }


    /**
     * Fetches the nearby list for one coordinate pair and hands a successful result back to the
     * enclosing fragment.
     */
    class GetNearbyListTask extends CustomAsyncTask<String, Void, GetNearbyListResponse> {

        public GetNearbyListTask(Context context, double lat, double lng) {
            super(context);

            mContext = context;
            mLatitude = lat;
            mLongitude = lng;
            Log.d("NearbyFragment", "lat, lon: " + mLatitude + ", "  + mLongitude);
        }

        Context mContext;
        double mLatitude;
        double mLongitude;

        @Override
        protected GetNearbyListResponse doInBackground(String... strings) {
            // Sends the stored token with the coordinates captured when the task was built, not a
            // later GPS fix.
            return ServerRequestHandler.getNearbyList(
                    UserPreferences.getToken(mContext),
                    mLatitude,
                    mLongitude);
        }

        @Override
        protected void onPostExecute(GetNearbyListResponse result) {
            super.onPostExecute(result);

            // Result code 1 refreshes the list and 6 shows a toast; a null response or any other
            // code leaves the screen unchanged.
            if (result != null) {
                Log.d(TAG, "result.getResult " + result.getResult());
                if (result.getResult() == 1) {
                    Log.d(TAG, "result.getNearbyList() " + result.getNearbylist());
                    updateNearbyList(result.getNearbylist());
                } else if (result.getResult() == 6) {
                    Toast.makeText(ownerActivity, R.string.toast_no_post, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
