/*
 * Builds the settings screen: a list of eight rows whose click position picks the action, plus a
 * footer showing the app version and the pending message count. Rows 0, 1 and 5 push other
 * fragments onto the back stack. Rows 2 and 3 toggle the row's switch. Row 6 clears chat messages
 * on a worker thread after a confirmation dialog, and row 7 deletes the account through an async
 * server task after confirmation. A local broadcast receiver is registered in onCreateView and
 * unregistered in onDestroyView, and it rewrites the footer text whenever a pending-count update
 * arrives.
 */
package com.cylerex.borak.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.environment.FcsEnvironment;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class SettingsFragment extends FcsFragment {

    private static final String TAG = SettingsFragment.class.getCanonicalName();

    /**
     * Row labels in click-position order: index i here is the position tested in the click
     * listener, so reordering this array changes which action each row triggers.
     */
    String[] settingItem;
    private List<String> mDataSourceList = new ArrayList<>();
    /**
     * Holds a fragment only between its creation and its launch inside one click branch; each
     * launching branch sets it back to null after pushing the fragment.
     */
    Fragment toLaunchFragment = null;
    private ListView settingListView;
    /**
     * Footer view kept as a field so the pending-count receiver can rewrite its text after the
     * view is built.
     */
    TextView versionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityCallbacks.onFragmentSelected("SETTING_FRAGMENT");
        setupActionBar();
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Eight labels, so the rows take positions 0 to 7, matching the branches in the click
        // listener below.
        settingItem = new String[]{getString(R.string.setting_item_suggestion), getString(R.string.setting_item_passcode), getString(R.string.setting_item_notify),
                getString(R.string.setting_msg_send_receive_sound), getString(R.string.setting_item_loveguru),
                getString(R.string.setting_item_block), getString(R.string.setting_item_clear),getString(R.string.delete_my_account)};

        settingListView = (ListView) view.findViewById(R.id.fragmentSettingsList);

        SettingAdapter adapter = new SettingAdapter(getActivity(), getActivity(), settingItem);

        // Listen for pending message count updates
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cylerex.borak.SETTINGS_PENDING_MSG_RECEIVER");
        // requireNonNull fails fast if the fragment is not attached to a context. This
        // registration must be matched by the unregister in onDestroyView, and every onCreateView
        // call registers the same receiver instance again.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).registerReceiver(receiverPendingMsgCounter, filter);

        // Add Version
        String versionAndPending = FcsEnvironment.getAppVersion(ownerActivity) + "  " + DBRequestHandler.getPendingMessages().size();
        // The footer text is the version string, two spaces, then the size of the pending-message
        // list; for example, 3 pending messages give the version followed by "  3".
        versionText = new TextView(ownerActivity);
        versionText.setText(versionAndPending);
        versionText.setGravity(Gravity.CENTER);
        versionText.setTextSize(17);
        // The footer is added before setAdapter, an order ListView required on older platform
        // versions. As the ninth item it gets click position 8, which no branch handles, so
        // tapping it does nothing.
        settingListView.addFooterView(versionText);

        settingListView.setAdapter(adapter);
        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {

                    // When the helper reports that it opened a mail app, the in-app feedback
                    // fragment is skipped; otherwise that fragment is shown instead.
                    if (TaskUtils.open_default_mail_app_to_send_suggestion_and_feedback(ownerActivity)) {
                        return;
                    }

                    toLaunchFragment = new SettingsFeedbackFragment();
                    getActivity().setTitle(R.string.suggestion_feedback);

                    if (toLaunchFragment != null) {
                        ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
                        toLaunchFragment = null;
                    }
                }

                if (position == 1) {
                    toLaunchFragment = new PassCodeCheckFragment();
                    getActivity().setTitle(R.string.passcode);

                    if (toLaunchFragment != null) {
                        ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
                        toLaunchFragment = null;
                    }
                }

                // Positions 2 and 3 flip the row's notification or message sound switch, which
                // stores the setting. Position 5 opens the block list.
                if (position == 2 || position == 3) {
                    ((CompoundButton) view.findViewById(R.id.switchSettingItem)).toggle();

                }

                // Position 4 only clears the held fragment, so tapping this row launches nothing.
                if (position == 4) {
                    toLaunchFragment = null;

                }

                if (position == 5) {
                    toLaunchFragment = new SettingsBlocklistFragment();
                    getActivity().setTitle(R.string.block_list);

                    if (toLaunchFragment != null) {
                        ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
                        toLaunchFragment = null;
                    }
                }

                if (position == 6) {
                    // Shows a confirmation dialog first; the clear runs only from the positive
                    // button, and the negative button just dismisses.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.setting_cleat_chat_confirmation))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Runs on the worker thread started below, so the
                                            // database work does not block the UI thread.
                                            DBRequestHandler.deleteMessageThatsOlderthenThreeDays(ownerActivity);

                                            // Notify that chat session messages changed
                                            Intent updata_ui = new Intent("data changed");
                                            updata_ui.putExtra("chat session message udpated", true);
                                            // A system-wide sendBroadcast with action "data
                                            // changed" and a boolean extra, unlike the local
                                            // manager used for the pending count; any receiver
                                            // registered for that action is notified.
                                            ownerActivity.sendBroadcast(updata_ui);
                                        }
                                    });
                                    // start() runs deletion and broadcast on a background thread,
                                    // so onClick returns without waiting for them.
                                    thread.start();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }

                if(position==7){
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.delete_my_account_message))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // ownerActivity becomes the task's context, which
                                    // onPostExecute later casts to MainPageActivity.
                                    new DeleteAccountTask(ownerActivity).execute();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }


            }
        });

        if (toLaunchFragment != null) {
            ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, toLaunchFragment);
        }
        return view;
    }

    @Override
    public void setFragmentName() {
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so the receiver stops writing to
        // versionText once the view is gone; requireNonNull throws if the fragment is already
        // detached.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).unregisterReceiver(receiverPendingMsgCounter);
        super.onDestroyView();
    }

    private void setupActionBar() {
        this.ownerActivity.getSupportActionBar().show();
        this.ownerActivity.getSupportActionBar().setTitle(getString(R.string.action_settings));
    }

    // Refreshes the version and pending message count footer
    private final BroadcastReceiver receiverPendingMsgCounter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: settingsPendingMsgCounter");
            // Acts only on the action registered in onCreateView. The count is re-read from the
            // database on each broadcast rather than taken from intent extras.
            if (intent.getAction().equals("com.cylerex.borak.SETTINGS_PENDING_MSG_RECEIVER")) {
                Log.d(TAG, "onReceive: SETTINGS_PENDING_MSG_RECEIVER");
                String versionAndPending = FcsEnvironment.getAppVersion(ownerActivity) + "  " + DBRequestHandler.getPendingMessages().size();
                versionText.setText(versionAndPending);
            }
        }
    };

    /**
     * Sends the account deletion request with the stored token off the UI thread; on success it
     * hands control to the host activity. If mContext is not a MainPageActivity, the cast throws
     * and is caught, so the error toast shows.
     */
    class DeleteAccountTask extends CustomAsyncTask<String, Void, JSONObject>{
        Context mContext;
        public DeleteAccountTask(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Returns the server's JSON reply unchanged; it is interpreted in onPostExecute on the
            // UI thread.
            return ServerRequestHandler.deleteAccount(UserPreferences.getToken(mContext));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try{
                // Only a "result" of "1" counts as success; getString also turns a numeric 1 into
                // "1". A null result or a missing key throws inside the try, is printed, and
                // shows the error toast.
                if(result.getString("result").equals("1")){
                    ((MainPageActivity)mContext).handleDeleteAccount();
                }else{
                    // Any other "result" value, such as "0", only shows the retry toast and leaves
                    // the account screen as it is.
                    Toast.makeText(ownerActivity,ownerActivity.getString(R.string.error_try_again),Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(ownerActivity,ownerActivity.getString(R.string.error_try_again),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes several chat sessions on the server, then removes old local messages and notifies
     * both chat-data and conversation listeners.
     */
    class DeleteChatSessionTask extends CustomAsyncTask<String, Void, JSONObject> {

        Context mContext;
        int[] csIds;

        public DeleteChatSessionTask(Context context, List<Integer> csidlist) {
            super(context);
            this.mContext = context;
            // Unboxes the id list into a primitive array for the request. An empty list yields an
            // empty array, and a null element throws NullPointerException here in the constructor.
            csIds = new int[csidlist.size()];
            for (int i=0;i<csidlist.size();i++){
                csIds[i] = csidlist.get(i);
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ChatRequestHandler.deleteMultipleChatSession(UserPreferences.getToken(mContext),csIds);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.d(TAG, "JSON SubmitMessageTask" + result);

            try {
                // The reply is only logged. The success toast, the local deletion and both
                // broadcasts run for any result, including null.
                Toast.makeText(ownerActivity, getString(R.string.setting_cleat_chat_success), Toast.LENGTH_SHORT).show();
                DBRequestHandler.deleteMessageThatsOlderthenThreeDays(ownerActivity);

                // Notify that chat session messages changed
                Intent updata_ui = new Intent("data changed");
                updata_ui.putExtra("chat session message udpated", true);
                ownerActivity.sendBroadcast(updata_ui);

                // Updating conversation ui
                Intent updateConversation = new Intent("com.cylerex.borak.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
                // This second notification goes through the local manager, so it reaches only
                // receivers inside this app registered for that action.
                LocalBroadcastManager.getInstance(ownerActivity).sendBroadcast(updateConversation);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
