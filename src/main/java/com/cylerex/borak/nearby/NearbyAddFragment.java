/*
 * Form for posting a nearby message with a from/to time window. The two time pickers default to
 * five minutes from now and two hours after that. The add menu item turns the pickers into start
 * and end milliseconds, reads the GPS location from the base class and runs AddNearbyTask with the
 * user token. On a success code the task toasts and navigates back. The nearbyTask field stays
 * non-null while a request runs, which blocks a second submit.
 */
package com.cylerex.borak.nearby;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsGpsFragment;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.AddNearbyResponse;

import java.util.Calendar;
import java.util.Date;

public class NearbyAddFragment extends FcsGpsFragment {
    private static final String TAG = "NearbyAddFragment";
    EditText postEt;
    /**
     * Non-null while a post request is running. onPostExecute clears it on every outcome.
     */
    AddNearbyTask nearbyTask;
    TimePicker pickerFrom, pickerTo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupActionBar();
        View rootView = inflater.inflate(R.layout.fragment_nearby_add, container, false);
        initializeView(rootView);
        // Tells the host activity, through its callback, which screen is now shown.
        activityCallbacks.onFragmentSelected("NEARBY_ADD_FRAGMENT");
        return rootView;
    }

    private void initializeView(View rootView) {
        postEt = (EditText) rootView.findViewById(R.id.nearbyPostEt);
        pickerFrom = (TimePicker) rootView.findViewById(R.id.timePickerFrom);
        pickerTo = (TimePicker) rootView.findViewById(R.id.timePickerTo);
        Calendar currentTime = getCurrentTime();
        // Calendar rolls the minutes into the hour. For example, 10:58 gives a from time of 11:03
        // and a to time of 13:03.
        currentTime.add(Calendar.MINUTE, 5);
        pickerFrom.setCurrentHour(currentTime.get(Calendar.HOUR_OF_DAY));
        pickerFrom.setCurrentMinute(currentTime.get(Calendar.MINUTE));
        // This can cross midnight: from 23:05 gives to 01:05. The pickers keep only hour and
        // minute, so getPickerTimeInToMillis has to work out the day again.
        currentTime.add(Calendar.HOUR_OF_DAY, 2);
        pickerTo.setCurrentHour(currentTime.get(Calendar.HOUR_OF_DAY));
        pickerTo.setCurrentMinute(currentTime.get(Calendar.MINUTE));
    }

    private Calendar getCurrentTime() {
        long currentTimeMillis = TaskUtils.getCurrentSystemTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTimeMillis);
        return cal;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "click");
        if(item.getItemId() == R.id.action_item_add){
            String post = postEt.getText().toString();
            // Both empty text and a request still running show the same no-post toast.
            if(post.length() > 0 && nearbyTask == null){
                addNearbyPost(post);

            } else {
                Toast.makeText(ownerActivity, R.string.toast_no_post, Toast.LENGTH_SHORT).show();
            }
        }
        // The home arrow behaves like back.
        if(item.getItemId() == android.R.id.home){
            ownerActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void addNearbyPost(String text) {
        // The start time always falls on today's date.
        long startTime = getPickerTimeInMillis(pickerFrom.getCurrentHour(), pickerFrom.getCurrentMinute(), null);
        long endTime = getPickerTimeInToMillis(pickerTo, pickerFrom);
        Location location = getGpsLocation();
        Log.d(TAG, "params: "+text + ", " + location.getLatitude() + ", " + location.getLongitude() + ", "
        + startTime + ", " + endTime);
        nearbyTask = new AddNearbyTask(ownerActivity,text,location.getLatitude(),location.getLongitude(),startTime,endTime);
        nearbyTask.execute();
    }

    private long getPickerTimeInToMillis(TimePicker pickerTo,TimePicker pickerFrom) {
        // adjust for correct day
        int boolStart= pickerFrom.getCurrentHour()>=12?1:0;
        int boolEnd= pickerTo.getCurrentHour()<12?1:0;
        // Both flags are 0 or 1, so the bitwise AND is the same as a logical AND.
        if((boolStart & boolEnd)!=0){
            Calendar cal = Calendar.getInstance();
            // The default lenient Calendar carries day overflow into the next month, so the 31st
            // plus one becomes the 1st of the following month.
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)+1);
            cal.set(Calendar.HOUR_OF_DAY, pickerTo.getCurrentHour());
            cal.set(Calendar.MINUTE,pickerTo.getCurrentMinute());
            Log.d(TAG, "getPickerTimeInToMillis " + "hour " + pickerTo.getCurrentHour() +
                    " cal.getTimeInMillis() " + cal.getTimeInMillis() + " cal hour " + cal.getTime());
            Log.d(TAG," cal.date " + new Date(cal.getTimeInMillis()).toString());
            return getPickerTimeInMillis(pickerTo.getCurrentHour(),pickerTo.getCurrentMinute(),cal);
        }
        else
            return getPickerTimeInMillis(pickerTo.getCurrentHour(),pickerTo.getCurrentMinute(),null);
    }

    /**
     * Sets hour and minute on the given calendar, or on a new one for today. The passed calendar
     * is changed in place. Seconds and milliseconds keep the current time's values, so the result
     * is not on an exact minute.
     */
    private long getPickerTimeInMillis(int hour, int minute, Calendar cal) {
        if (cal == null){
            cal = Calendar.getInstance();
        }
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        Log.d(TAG, "" + " hour " + hour +
                " cal.getTimeInMillis() " + cal.getTimeInMillis() + " cal hour " + cal.getTime());
        Log.d(TAG," cal.date " + new Date(cal.getTimeInMillis()).toString());
        return cal.getTimeInMillis();
    }

    @Override
    protected void onGpsConnected() {

    }

    @Override
    protected void onGpsConnectionFailed() {

    }

    class AddNearbyTask extends CustomAsyncTask<String, Void, AddNearbyResponse> {
        Context mContext;
        String text;
        double mLatitude;
        double mLongitude;
        long startTimeLong;
        long endTimeLong;

        public AddNearbyTask(Context context, String text, double latitude, double longitude,long startTimeLong,long endTimeLong) {
            super(context);
            mContext = context;
            this.text = text;
            this.mLatitude = latitude;
            this.mLongitude = longitude;
            this.startTimeLong = startTimeLong;
            this.endTimeLong = endTimeLong;
        }

        @Override
        protected AddNearbyResponse doInBackground(String... params) {
            // The values come from the constructor fields, captured at submit time, rather than
            // from the execute arguments.
            AddNearbyResponse result = ServerRequestHandler.
                    addNearby(UserPreferences.getToken(mContext), text, this.startTimeLong, this.endTimeLong, mLatitude, mLongitude);
            return result;
        }

        @Override
        protected void onPostExecute(AddNearbyResponse result) {
            super.onPostExecute(result);
            Log.d(TAG, "result.getResult " + (result != null ? result.getResult() : "null"));
            if (result != null) {
                // A result code of 1 means success. Any other code shows an error toast, and a
                // null result shows nothing.
                if (result.getResult() == 1) {
                    Log.d(TAG, "result.getJSON() " + result.getJSON());
                    Toast.makeText(mContext, mContext.getString(R.string.nearby_post_success), Toast.LENGTH_SHORT).show();
                    ownerActivity.onBackPressed();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.error_adding), Toast.LENGTH_SHORT).show();
                }
            }
            // Clearing the field lets the add action submit again.
            nearbyTask = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void setupActionBar() {
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected, so the add item would not exist.
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().show();
        ownerActivity.getSupportActionBar().setTitle(getString(R.string.nearby_page_title));
    }
}
