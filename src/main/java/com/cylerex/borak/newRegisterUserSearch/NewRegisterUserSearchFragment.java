/*
 * Shows newly registered users in a single-column list and, for users with ambassador status 1,
 * lets a phone shake start sending one typed message to all of them. When the view is created,
 * users for whom TaskUtils.is_logegdIn_user_male is false get a server fetch (FindAllFriendTask).
 * The fetched users are written into the local new-user table keyed by "qrC", and the list is
 * rebuilt from that table, as it also is on every resume. A confirmed shake dialog starts
 * SendMesaageToAllNewUserAsyncTask, which messages each listed user through an existing or newly
 * created chat session. It then deletes that user from the table and rebuilds the list when it
 * ends. The confirm dialog is held in a static field, so it is shared by every instance of this
 * fragment.
 */
package com.cylerex.borak.newRegisterUserSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.chat.conversation.SendMessageElementsModelClass;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.search.SearchFragment;
import com.cylerex.borak.search.SearchItem;
import com.cylerex.borak.search.SearchItemAdapter2;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.FcsAnalyticsTracker;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.FindNewUsersResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json2.CreateChatSessionResponse;
import com.squareup.seismic.ShakeDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterUserSearchFragment extends FcsFragment implements ShakeDetector.Listener {
    /**
     * Unread message total, read once in onCreate and shown on the menu badge; resuming does not
     * refresh it.
     */
    private int chatCount = 0;
    /**
     * Rebuilds assign a fresh list object instead of clearing this one, so a running send task
     * keeps iterating the list it was given.
     */
    private List<SearchItem> searchItemList;
    /**
     * Holds the resume time while the fragment is visible; onPause overwrites it with the elapsed
     * duration.
     */
    private long analytic_start_time = 0L;
    private RecyclerView searchRecyclerView;
    SearchItemAdapter2 searchItemAdapter2;
    SearchFragment.OnChatClickListener onChatClickListener;
    SensorManager sensorManager;
    ShakeDetector shakeDetector;
    /**
     * Static, so one confirm dialog is tracked across all instances; every button or cancel path
     * resets it to null.
     */
    private static AlertDialog SEND_MESSAGE_ALL_USER_DIALOG = null;
    /**
     * Kept so hearShake can refuse to open the dialog while a send is pending or running.
     */
    private SendMesaageToAllNewUserAsyncTask sendMesaageToAllNewUserAsyncTask;
    @Override
    public void setPermission() {
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the count exists before the menu badge is built.
        chatCount = DBRequestHandler.getTotalUnreadMessageCount();
        super.onCreate(savedInstanceState);
        // A retained instance keeps these fields, including the shake detector and running task,
        // across configuration changes.
        this.setRetainInstance(true);
        GetUserProfileResponse userProfile = UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity);
        // Only ambassador-status-1 users get a shake detector; for everyone else both fields stay
        // null, and onResume/onPause skip the sensor.
        if(userProfile!= null && userProfile.getAmbassador_status() == 1 ){
            sensorManager = (SensorManager) ownerActivity.getSystemService(Context.SENSOR_SERVICE);
            shakeDetector = new ShakeDetector( this );
            shakeDetector.setSensitivity(20);
        }else{
            sensorManager = null;
            shakeDetector= null;
        }
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected(ownerActivity.getResources().getString(R.string.new_reg_page_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBar();
        setFragmentName();
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchItemList = new ArrayList<>();
        // A single null entry is placed in the list until results arrive; processSearchResult and
        // the local rebuild remove it.
        searchItemList.add(null);
        searchItemAdapter2 = new SearchItemAdapter2(ownerActivity, searchItemList);
        initSearchItemRecyclerView(view);
        // The server fetch runs only when is_logegdIn_user_male is false; otherwise the list comes
        // solely from the local table on resume.
        if(!TaskUtils.is_logegdIn_user_male(ownerActivity)){
            FindAllFriendTask findAllFriendTask = new FindAllFriendTask(ownerActivity);
            findAllFriendTask.execute();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the visibility timer; onPause turns it into a duration.
        analytic_start_time = TaskUtils.getCurrentSystemTime();
        if(shakeDetector!=null && sensorManager!=null){
            shakeDetector.start(sensorManager);
        }
        // Rebuilding from the local table here means results stored by an earlier fetch or send
        // appear as soon as the fragment is visible.
        updateSearchItemsFromLocalDB();
    }

    @Override
    public void refreshFragmentView(Intent data) {
        super.refreshFragmentView(data);
        // Calls onResume directly, so the timer restarts, the shake detector is started again and
        // the list is rebuilt.
        onResume();
    }

    @Override
    public void onPause() {
        // Example: resumed at 1000 and paused at 4500 gives 3500, which is reported; a
        // non-positive result is not reported.
        analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;
        if(analytic_start_time > 0){
            FcsAnalyticsTracker.reportTimingAnalytics("NEW USERS FRAGMENT",
                    "New Users Page flow",analytic_start_time);
        }

        // Stop Listening to sensor
        if(shakeDetector!=null){
            shakeDetector.stop();
        }
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // The dialog is static, so it is dismissed here to keep it from outliving this view.
        if (SEND_MESSAGE_ALL_USER_DIALOG != null) {
            SEND_MESSAGE_ALL_USER_DIALOG.dismiss();
            SEND_MESSAGE_ALL_USER_DIALOG = null;
        }
        super.onDestroyView();
    }

    private void initSearchItemRecyclerView(View view) {
        // One span with every item taking one span gives a plain single-column list.
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(ownerActivity,1);
        recyclerLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        searchRecyclerView = (RecyclerView) view.findViewById(R.id.friendsRecyclerView);
        // The list size changes with every rebuild, so a fixed size is not declared.
        searchRecyclerView.setHasFixedSize(false);
        searchRecyclerView.setLayoutManager(recyclerLayoutManager);
        searchRecyclerView.setAdapter(searchItemAdapter2);
    }

    private void setActionBar() {
        ActionBar actionBar = ownerActivity.getSupportActionBar();
        if(actionBar != null){
            actionBar.show();
            actionBar.setTitle(R.string.new_reg_page_title);
            // Requesting an options menu only when an action bar exists means onCreateOptionsMenu,
            // and the chat badge, are skipped without one.
            setHasOptionsMenu(true);

        }
    }

    /**
     * Drops the null entry, then appends one SearchItem per JSON object. The range is announced
     * only if the loop finishes. A null element returns at once, keeping items already added
     * without a range notification. An entry missing any of the five keys is skipped by its own
     * catch.
     */
    public void updateSearchItems(JSONArray friendsJSON) {
        if(friendsJSON == null){
            return;
        }
        try {
            searchItemList.remove(null);
            searchItemAdapter2.notifyItemRemoved(searchItemList.size()-1);
            // An empty array shows the not-found toast and adds nothing.
            if (!isFriendFound(friendsJSON)) {
                Toast.makeText(ownerActivity, ownerActivity.getString(R.string.friend_not_found), Toast.LENGTH_LONG).show();
                return;
            }

            int start = searchItemList.size() - 1;
            int count = 0;

            for(int i=0; i<friendsJSON.length(); i++) {
                if(!friendsJSON.isNull(i)) {
                    try {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setUserName(friendsJSON.getJSONObject(i).getString("nn"));
                        searchItem.setUserAge(friendsJSON.getJSONObject(i).getString("age"));
                        searchItem.setUserAbout(friendsJSON.getJSONObject(i).getString("aboutme"));
                        searchItem.setImageSrc(friendsJSON.getJSONObject(i).getString("iToken"));
                        searchItem.setGender(friendsJSON.getJSONObject(i).getString("sex"));
                        searchItem.setIsOnline(false);
                        searchItem.setUserInfoJson(friendsJSON.getJSONObject(i).toString());
                        searchItemList.add(searchItem);
                        count++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    return;
                }
            }
            searchItemAdapter2.notifyItemRangeInserted(start, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False for null, for JSONObject.NULL or for zero length; true for any array with at least one
     * element.
     */
    private boolean isFriendFound(JSONArray friendsJSON) {
        return friendsJSON == JSONObject.NULL || friendsJSON == null
                ? false : !(friendsJSON.length() < 1);
    }

    /**
     * Result 1 stamps the last-fetch time and stores the returned list. Result 6 and every other
     * value run the same branch: remove the null entry, show the not-found toast and rebuild from
     * the local table alone. A null response throws on getResult and is caught, leaving the list
     * as it was.
     */
    private void processSearchResult(FindNewUsersResponse response) {
        try {
            int result = response.getResult();
            if (result == 1) {
                UserPreferences.setNewRegLastTime(ownerActivity,TaskUtils.getCurrentSystemTime());
                LoadAndUpdateLocalDB(response.getFriendlist());
            }else if(result == 6){
                // The index is taken before removal so the adapter is told the exact position that
                // disappeared; if no null entry is left, nothing is announced.
                int placeholderIndex = searchItemList.indexOf(null);
                if (searchItemList.remove(null)) {
                    searchItemAdapter2.notifyItemRemoved(placeholderIndex);
                }
                Toast.makeText(ownerActivity, ownerActivity.getString(R.string.friend_not_found), Toast.LENGTH_LONG).show();
                LoadAndUpdateLocalDB(null);
            }else{
                int placeholderIndex = searchItemList.indexOf(null);
                if (searchItemList.remove(null)) {
                    searchItemAdapter2.notifyItemRemoved(placeholderIndex);
                }
                Toast.makeText(ownerActivity, ownerActivity.getString(R.string.friend_not_found), Toast.LENGTH_LONG).show();
                LoadAndUpdateLocalDB(null);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.menu_new_reg_user, menu);

        // Get the chat count MenuItem and its action view
        MenuItem item = menu.findItem(R.id.action_chat_count);
        View view = item.getActionView();
        TextView textViewCount = (TextView) view.findViewById(R.id.tvCount);
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is zero
        // or less.
        textViewCount.setVisibility(chatCount > 0 ? View.VISIBLE : View.INVISIBLE);
        textViewCount.setText(chatCount+"");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks go to the listener captured from the activity in onAttach.
                onChatClickListener.onChatClick();
            }
        });
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement SearchFragment.OnChatClickListener; otherwise the
            // fragment fails at attach time with a ClassCastException.
            onChatClickListener = (SearchFragment.OnChatClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Fetches new users off the main thread and hands the response back to processSearchResult on
     * the main thread.
     */
    class FindAllFriendTask extends CustomAsyncTask<String, Void, FindNewUsersResponse> {
        Context mContext;

        public FindAllFriendTask(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected FindNewUsersResponse doInBackground(String... arg0) {
            String token = UserPreferences.getToken(mContext);
            // The request runs synchronously inside the background thread with the stored login
            // token.
            return ServerRequestHandler.findAllNewUserRequest(mContext,token);
        }

        @Override
        protected void onPostExecute(FindNewUsersResponse result) {
            super.onPostExecute(result);
            processSearchResult(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // On cancellation no server data is stored; the list is rebuilt from the table, which
            // also clears the null entry.
            LoadAndUpdateLocalDB(null);
        }

    }

    /**
     * Stores each non-null user from last index to first: inserted if its "qrC" is not yet in the
     * table, updated otherwise. A JSON error skips only that entry. A null argument stores
     * nothing, and both cases finish by rebuilding the list from the table.
     */
    private void LoadAndUpdateLocalDB(JSONArray friendList){


        if(friendList != null){
            for (int i = (friendList.length()-1); i >= 0; i--) {
                if(!friendList.isNull(i)) {
                    try {
                        if(!DBRequestHandler.isNewRegUserExist(friendList.getJSONObject(i).getString("qrC"))){
                            DBRequestHandler.InsertNewRegUser(friendList.getJSONObject(i).getString("qrC")
                                    ,friendList.getJSONObject(i).toString());
                        }else{
                            DBRequestHandler.UpdateNewRegUser(friendList.getJSONObject(i).getString("qrC")
                                    ,friendList.getJSONObject(i).toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        updateSearchItemsFromLocalDB();



    }
    /**
     * Parses each stored JSON string into a SearchItem, skipping any string that fails to parse or
     * lacks one of the five keys. The rebuilt list gets a new adapter attached to the recycler
     * view. Because the field receives a new list object, a send task holding the previous list is
     * unaffected.
     */
    public void updateSearchItemsFromLocalDB() {
        List<String> friendsDbList = DBRequestHandler.GetAllNewRegUser();
        if(friendsDbList.size() > 0 ){           // Rebuild the list from the new users stored locally
            searchItemList = null;
            searchItemList = new ArrayList<>();
            // The current adapter is notified before the list is filled; a new adapter replaces it
            // after the loop.
            searchItemAdapter2.notifyDataSetChanged();
            for (String searchItemJson : friendsDbList ) {
                try {
                    JSONObject infoJsons = new JSONObject(searchItemJson);
                    SearchItem searchItem = new SearchItem();
                    searchItem.setUserName(infoJsons.getString("nn"));
                    searchItem.setUserAge(infoJsons.getString("age"));
                    searchItem.setUserAbout(infoJsons.getString("aboutme"));
                    searchItem.setImageSrc(infoJsons.getString("iToken"));
                    searchItem.setGender(infoJsons.getString("sex"));
                    searchItem.setIsOnline(false);
                    searchItem.setUserInfoJson(infoJsons.toString());
                    searchItemList.add(searchItem);
                } catch (JSONException e) {

                }
            }
            searchItemAdapter2 = new SearchItemAdapter2(ownerActivity, searchItemList) ;
            searchRecyclerView.setAdapter(searchItemAdapter2);
            searchItemAdapter2.notifyDataSetChanged();
        }else{
            try{
                // A list holding only the null entry counts as non-empty, so the loading entry is
                // also cleared here; any exception leaves the screen unchanged.
                if(!searchItemList.isEmpty()){   // the local table is empty, so drop whatever the list still shows
                    searchItemList = new ArrayList<>();
                    searchItemAdapter2.notifyDataSetChanged();
                    searchItemAdapter2 = new SearchItemAdapter2(ownerActivity, searchItemList) ;
                    searchRecyclerView.setAdapter(searchItemAdapter2);
                    searchItemAdapter2.notifyDataSetChanged();
                }
            }
            catch (Exception e){

            }
        }
    }

    @Override
    public void hearShake() {
        // The list must be non-empty and no send task may be pending or running; a finished or
        // never-created task allows a new dialog.
        if(!searchItemList.isEmpty()){
            if(sendMesaageToAllNewUserAsyncTask == null || (sendMesaageToAllNewUserAsyncTask.getStatus() != AsyncTask.Status.RUNNING
                    && sendMesaageToAllNewUserAsyncTask.getStatus() != AsyncTask.Status.PENDING)) {
                show_alert_for_send_message_all_new_user();
            }
        }
    }

    private void show_alert_for_send_message_all_new_user() {
        try{
            // A second shake while the dialog is showing does nothing.
            if (SEND_MESSAGE_ALL_USER_DIALOG == null || !SEND_MESSAGE_ALL_USER_DIALOG.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity,R.style.DialogStyle);
                builder.setCancelable(true);
                LayoutInflater factory = ownerActivity.getLayoutInflater();
                final View inputTextMsgDialogView = factory.inflate(
                        R.layout.custom_alert_send_message_all_new_user, null);
                final EditText ed_message = (EditText) inputTextMsgDialogView.findViewById(R.id.ed_message);
                builder.setPositiveButton(ownerActivity.getText(R.string.send), (dialog, which) -> {
                    dialog.cancel();
                    // A message that TaskUtils.isNotEmpty rejects is dropped silently and no task
                    // starts.
                    if (TaskUtils.isNotEmpty(ed_message.getText().toString()) ) {
                        // The task receives the list object current at this moment, and later
                        // rebuilds replace the field rather than this object.
                        sendMesaageToAllNewUserAsyncTask = new SendMesaageToAllNewUserAsyncTask(searchItemList,ed_message.getText().toString());
                        sendMesaageToAllNewUserAsyncTask.execute();
                    }
                    SEND_MESSAGE_ALL_USER_DIALOG = null;
                });
                builder.setNegativeButton(ownerActivity.getText(R.string.cancel), (dialog, which) -> {
                    dialog.cancel();
                    SEND_MESSAGE_ALL_USER_DIALOG = null;
                });
                // Covers back-press and outside-touch dismissal; dialog.cancel() in the buttons
                // also reaches this listener, so the field ends up null on every path.
                builder.setOnCancelListener(dialog -> SEND_MESSAGE_ALL_USER_DIALOG = null);
                builder.setView(inputTextMsgDialogView);
                SEND_MESSAGE_ALL_USER_DIALOG = builder.create();
                SEND_MESSAGE_ALL_USER_DIALOG.show();
            }
        }catch (Exception e){

        }
    }

    /**
     * Sends one message to each user in a given list on a background thread while a non-cancelable
     * progress dialog is shown. A user is deleted from the new-user table only after a successful
     * send, and the list is rebuilt when the task ends or is cancelled.
     */
    private class SendMesaageToAllNewUserAsyncTask extends AsyncTask<Void,Integer,Void>{
        List<SearchItem> searchItems ;
        String message;
        AlertDialog dialog;
        ProgressBar progressBar;
        TextView tv_message;

        SendMesaageToAllNewUserAsyncTask(List<SearchItem> searchItems,String message){
            this.message = message;
            this.searchItems = searchItems;
            // Runs in the constructor, which the dialog's send button calls on the main thread, so
            // the progress dialog exists before execute.
            showSendingDialog();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // One message object is built once and reused for every recipient.
            SendMessageElementsModelClass smemc = new SendMessageElementsModelClass();
            smemc.setMessageType(FcsKeys.MESSAGE_TYPE.NORMAL_MESSAGE);
            smemc.setChatText(message);
            int c =0;
            for(SearchItem searchItem :searchItems){
                // Checked once per user, so a cancel takes effect before the next recipient.
                if(isCancelled()){
                    break;
                }
                String searchItemInfoJson  = searchItem.getUserInfoJson();

                try {
                    JSONObject jobj = new JSONObject(searchItemInfoJson);
                    String nn = jobj.getString("nn");
                    String ai = jobj.getString("iToken");
                    String qrC = jobj.getString("qrC");

                    // An existing chat row is reused; otherwise a session is created with type 3
                    // and the first message is sent through it.
                    if(DBRequestHandler.isUserExistInChatTable(qrC)){
                        ChatSession chatSesion = DBRequestHandler.getChatSessionBy(qrC);
                        TaskUtils.sendMessage(ownerActivity, chatSesion.getId(), message);
                    }else{
                        createChatSession(nn, qrC, 3, ai, smemc);
                    }
                    // Any exception in this try skips the delete and the progress update. This
                    // includes a missing key, a creation failure or a send error, so that user
                    // stays in the table and reappears after the rebuild. Example: with 5 users
                    // where the second fails, c reaches 4 and the bar stops at 4 of 5.
                    DBRequestHandler.DeleteNewRegUser(qrC);
                    // c counts only users that got through, and the progress bar follows that
                    // count. The label uses the loop position that is sent with it.
                    publishProgress(++c, searchItems.indexOf(searchItem));

                }catch (Exception e){

                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if(progressBar!=null){
                progressBar.setProgress(values[0]);
            }
            if(tv_message!=null){
                // The second value is the loop position of the user that was just sent.
                tv_message.setText("Sending "+searchItems.get(values[1]).getUserName());
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(dialog!=null && dialog.isShowing()){
                dialog.cancel();
                progressBar = null;
                tv_message = null;
            }
            // Users sent to were deleted from the table, so only users that failed remain after
            // this rebuild.
            updateSearchItemsFromLocalDB();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(dialog!=null && dialog.isShowing()){
                dialog.cancel();
                progressBar = null;
                tv_message = null;
            }
            // AsyncTask calls onCancelled instead of onPostExecute once cancelled, so the rebuild
            // happens here too.
            updateSearchItemsFromLocalDB();
        }

        private void showSendingDialog(){
            AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity,R.style.DialogStyle);
            // Back-press and outside touch cannot close it; only the Cancel button stops sending.
            builder.setCancelable(false);
            LayoutInflater factory = ownerActivity.getLayoutInflater();
            final View v = factory.inflate(R.layout.custom_alertdialog_progreesbar, null);
            tv_message = (TextView) v.findViewById(R.id.tv_message);
            progressBar = (ProgressBar) v.findViewById(R.id.progreebar);
            // The maximum is the list size, while progress counts only successful sends.
            progressBar.setMax(searchItems.size());
            progressBar.setProgress(0);
            builder.setNegativeButton(ownerActivity.getText(R.string.cancel), (dialog, which) -> {
                dialog.cancel();
                // cancel(true) may interrupt the background thread; the loop's isCancelled check
                // stops further users.
                SendMesaageToAllNewUserAsyncTask.this.cancel(true);
            });
            builder.setView(v);
            dialog = builder.create();
            dialog.show();
        }

        /**
         * Makes a synchronous network request on the task's background thread. The thrown
         * IllegalStateException is caught in doInBackground, which keeps the user in the new-user
         * table.
         */
        private void createChatSession(String subject, String userUids, int csType, String ai, SendMessageElementsModelClass smemc) {
            boolean created = false;
            try {
                CreateChatSessionResponse response = ChatRequestHandler.createChatSession(UserPreferences.getToken(ownerActivity), subject, userUids, csType);
                // A session is stored and messaged only when the result is 1 and csid is positive.
                // Result 1 with a non-positive csid stores nothing. Any other result goes to the
                // warning handler. When no session was created, the method throws afterwards.
                if (response.getResult() == 1) {
                    if (response.getCsid() > 0) {
                        int csid = response.getCsid();
                        updateInfoToLocalDb(csid,subject,userUids,ai);
                        created = true;
                        TaskUtils.sendMessage(ownerActivity,csid,smemc.getChatText());
                    }
                }else{
                    ServerWarningResponseHandler.handleResult(ownerActivity, response.getResult());
                }
            } catch (Exception e) {

            }
            if (!created) {
                throw new IllegalStateException("Chat session was not created");
            }
        }

        /**
         * The session is stored before the first message is sent. It starts with last message id
         * 0, an empty unread text and the current time as a string; an existing row with the same
         * id is updated instead of duplicated.
         */
        private void updateInfoToLocalDb(int csid, String subject, String userUids, String ai) {
            ChatSession chatSession = new ChatSession();
            chatSession.setId(csid);
            chatSession.setName(subject);
            chatSession.setMemberId(userUids);
            chatSession.setLastMsgId(0);
            chatSession.setLastUnreadMsg("");
            chatSession.setCsToken(ai);
            chatSession.setTime(TaskUtils.getCurrentSystemTime()+"");
            if(!DBRequestHandler.isChatSessionExist(csid)){
                DBRequestHandler.insertChatSessionData(chatSession);
            }else{
                DBRequestHandler.updateChatSessionData(chatSession);
            }
        }
    }
}
