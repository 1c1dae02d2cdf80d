/*
 * Shows the user's chat sessions in a RecyclerView and keeps that list in step with the local
 * database. List reloads read the database on worker threads and hand the result back to the UI
 * thread, where it is compared with the current list and swapped in only if it differs. The
 * fragment has three view modes (normal, delete and select), kept in viewMode and pushed to the
 * adapter; updateView switches between them and reloads the list in normal mode. Deleting sessions
 * goes from selection, through a confirmation dialog and a server request task, to local database
 * deletion and back to normal mode. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, re-applies the current mode when the conversation service signals a
 * change.
 */
package com.cylerex.borak.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.adapters.ChatListRecyclerAdapter;
import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.common.NoItemHandler;
import com.cylerex.borak.dialogbox.DialogButtonListener;
import com.cylerex.borak.dialogbox.FcsDialogHandler;
import com.cylerex.borak.localdatabase.DBAdapter;
import com.cylerex.borak.services.NewMessageRetrieverService;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.FcsAnalyticsTracker;
import com.cylerex.borak.utils.NetworkUtils;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatListFragment extends FcsFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = ChatListFragment.class.getCanonicalName();

    /**
     * Set from the host activity in onAttach; stays null when the host does not implement
     * NoItemHandler, and is handed to the adapter either way.
     */
    NoItemHandler noItemHandler;
    ChatListRecyclerAdapter chatSessionRecyclerAdapter;

    /**
     * Backing list shared by reference with the adapter. updateChatList and the delete paths
     * change it in place so the adapter sees the change, while updateChatListByCount replaces the
     * reference and passes the new list through updateList.
     */
    protected List<ChatSession> chatSessions = new ArrayList<ChatSession>();

    private static Thread chatListThread;
    /**
     * Bumped on each updateChatList call; a posted result is applied only if its captured id still
     * equals this value.
     */
    private int chatListRequestId;

    RecyclerView recyclerViewChat;
    SwipeRefreshLayout swipeRefreshLayout;
    View viewNoChat;
    LinearLayout linearLayoutDelete;
    Button btnDelete;
    Button btnCancel;
    private TextView tv_emptyView = null;

    /**
     * Session ids waiting for the delete confirmation, filled by deleteChatSelection or
     * onItemLongClick and read when the Yes button is pressed.
     */
    private int[] selectedCsid;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Holds one of "LIST_NORMAL_MODE", "LIST_DELETE_MODE" or "LIST_SELECT_MODE", as set through
     * updateView.
     */
    private String viewMode;
    /**
     * Holds the onResume timestamp until onPause overwrites it with the elapsed time.
     */
    private long analytic_start_time = 0;

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    /**
     * The "gid" argument makes hasGiftItemSelected true, so opening a conversation forwards the
     * gift id and pops this fragment from the back stack.
     */
    public static FcsFragment newInstance(int giftId) {
        Bundle bundle = new Bundle();
        bundle.putInt("gid", giftId);
        FcsFragment fcsFragment = new ChatListFragment();
        fcsFragment.setArguments(bundle);
        return fcsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement NoItemHandler, the cast throws, the exception is only
            // printed, and noItemHandler stays null.
            noItemHandler = (NoItemHandler) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPermission() {
        super.setPermission();

        TaskUtils.checkAndApplyPermission(this.ownerActivity, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from onCreate to onDestroy, so it can fire while the view is gone;
        // updateView returns early when there is no activity.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cylerex.borak.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
        localBroadcastManager.registerReceiver(broadcastReceiver_service_to_frangment, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        setFragmentName();
        // The layout depends on whether the database has sessions when the view is created. Only
        // the empty variant has tv_empty_list, so a null tv_emptyView means the normal layout is
        // in use.
        if (DBRequestHandler.chatSessionIsEmpty()) {
            view = inflater.inflate(R.layout.fragment_chat_list001, container, false);
            tv_emptyView = view.findViewById(R.id.tv_empty_list);

        } else {
            view = inflater.inflate(R.layout.fragment_chat_list, container, false);
            tv_emptyView = null;
        }
        initializeView(view);

        setupActionBar(getResources().getString(R.string.chat_page_title), true);
        // Normal mode resets the title and starts updateChatList, so each view creation loads the
        // list.
        updateView("LIST_NORMAL_MODE");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ownerActivity.invalidateOptionsMenu();
        // Stores -1 as the active chat session id while this list is on screen.
        UserPreferences.setActiveChatSessionId(ownerActivity, -1);
        DBRequestHandler.removeAllPushNotification();

        // With no sessions stored, the reload is skipped. Otherwise refreshFragmentView reaches
        // updateChatList twice, and only the result of the second call is applied.
        if (!DBRequestHandler.chatSessionIsEmpty()) {
            refreshFragmentView(null);
        }

        Bundle bundle = getArguments();
        // A notification launch nests its extras under "NOTIFICATION_EXTRA". The arguments are
        // cleared before the conversation opens, so a later onResume, for example after returning
        // from that conversation, does not open it again.
        if (bundle != null && bundle.containsKey("NOTIFICATION_EXTRA")) {
            bundle = bundle.getBundle("NOTIFICATION_EXTRA");
            getArguments().clear();
            openConversationPage(bundle);
        }
        // Analytics timing start
        analytic_start_time = TaskUtils.getCurrentSystemTime();

    }


    @Override
    public void onPause() {
        // Turns the start time into an elapsed time in place. For example, resumed at 10000 and
        // paused at 25000 reports 15000. A non-positive result is not reported.
        analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;
        if (analytic_start_time > 0)
            FcsAnalyticsTracker.reportTimingAnalytics("CHAT FRAGMENT", "Chat Page flow", analytic_start_time);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterReceiver(broadcastReceiver_service_to_frangment);
    }

    private void initializeView(View view) {
        recyclerViewChat = view.findViewById(R.id.recyclerViewChatList);
        swipeRefreshLayout = view.findViewById(R.id.shoutSwipeRefresh);
        viewNoChat = view.findViewById(R.id.noChatView);

        // The adapter receives the chatSessions instance itself, so in-place clear and addAll
        // calls on it are enough to update it.
        chatSessionRecyclerAdapter = new ChatListRecyclerAdapter(ownerActivity, chatSessions, noItemHandler, getArguments());
        recyclerViewChat.setAdapter(chatSessionRecyclerAdapter);
        recyclerViewChat.setLayoutManager(new LinearLayoutManager(ownerActivity, LinearLayoutManager.VERTICAL, false));
        recyclerViewChat.setHasFixedSize(true);
        recyclerViewChat.setItemViewCacheSize(20);
        recyclerViewChat.setDrawingCacheEnabled(true);
        recyclerViewChat.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe handler does not stop the spinner; that happens in refreshFragmentView
                // or onChatCountUpdate. The list is reloaded only when undelivered messages exist,
                // but the retriever service is started on every swipe.
                log("swipe onRefresh getShoutsFromServer calling");
                //for new messages
                if (DBRequestHandler.getTotalUnDeliveredMessageCount() > 0)
                    updateChatList();

                startNewMessageRetrieverService();
            }
        });

        linearLayoutDelete = view.findViewById(R.id.linearLayoutDelete);
        btnDelete = view.findViewById(R.id.delete_btn);
        btnDelete.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(this);

    }

    @Override
    public void refreshFragmentView(Intent data) {
        // Stops any swipe spinner before the reload begins.
        swipeRefreshLayout.setRefreshing(false);
        log("refreshFragmentView calling");
        updateChatList();
        updateView("LIST_NORMAL_MODE");
    }

    private BroadcastReceiver broadcastReceiver_service_to_frangment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-applying the current mode reloads the list in normal mode, while in delete or
            // select mode it clears every selection flag.
            if (intent.getAction().equals("com.cylerex.borak.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI")) {
                updateView(getViewMode());
            }
        }
    };

    public interface OnFragmentInteractionListener {
        void onChatListFragmentInteraction(String uri);
    }

    private void startNewMessageRetrieverService() {
        // The value read for the logged-in user's QR code is passed to
        // NewMessageRetrieverService.getNewInstance to build the service intent.
        long lastMessageReceivedTime = TaskUtils.getLastMessageID(ownerActivity, UserPreferences.getQrCode(ownerActivity));
        Intent newMessageRetrieverServiceIntent = NewMessageRetrieverService.getNewInstance(ownerActivity, lastMessageReceivedTime);
        ownerActivity.startService(newMessageRetrieverServiceIntent);
    }

    private void updateChatList() {
        try {

            // The thread field is static and holds the most recently started refresh. Every call
            // starts its own thread, and only the result of this instance's latest call is
            // applied; results of earlier calls are discarded.
            final int requestId = ++chatListRequestId;
            // The Handler is bound to the calling thread's looper, normally the main thread.
            // The database read runs on the worker, and the comparison and list swap are posted
            // back here so the list and adapter are only touched on that thread.
            final Handler handler = new Handler();
            chatListThread = new Thread(new Runnable() {
                public void run() {
                    final List<ChatSession> chatSessionList = DBRequestHandler.getModifiedChatSessionList(ownerActivity, true);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requestId != chatListRequestId)
                                return;

                            // Compares sizes first and then each pair at the same index. Identical
                            // data leaves the list and adapter untouched, which avoids a redraw.
                            boolean sessionDataChanged = isSessionDataChanged(chatSessions, chatSessionList);
                            Log.d(TAG, "sessionDataChanged= " + sessionDataChanged);
                            if (sessionDataChanged) {
                                // The list is emptied and then refilled in place, with the adapter
                                // notified after each step, so the adapter keeps the same
                                // reference.
                                chatSessions.clear();
                                chatSessionRecyclerAdapter.notifyDataSetChanged();
                                chatSessions.addAll(chatSessionList);
                                chatSessionRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            chatListThread.start();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void handleDeleteChatSessionPromptAlertDialog() {
        long timer7Days = UserPreferences.get7DayTimerToDeleteOldChatSessions(ownerActivity);
        // A stored value of 0 means no timer exists yet, so the first call only starts it and
        // shows no prompt. For example, if the timer was set on day 0, a call on day 8 gives an
        // elapsed value of 8, which is at least 7, so the timer restarts and the prompt appears if
        // any session is older than 3 days.
        if (timer7Days == 0) {
            //set timer
            UserPreferences.set7DayTimerToDeleteOldChatSessions(ownerActivity, TaskUtils.getCurrentSystemTime());
        } else {
            long elapseDay = TaskUtils.getTimeDeffInDays(TaskUtils.getCurrentSystemTime(), timer7Days);
            if (elapseDay >= 7) {
                //reset 7 day time
                UserPreferences.set7DayTimerToDeleteOldChatSessions(ownerActivity, TaskUtils.getCurrentSystemTime());
                List<ChatSession> inactiveChatsession = getInactiveChatsessionListFor3Days();
                if (inactiveChatsession.size() > 0) {
                    showDeleteChatsessionPrompt();
                }
            }
        }
    }

    /**
     * Uses a strict comparison, so a session whose difference works out to exactly 3 days is kept.
     * The check relies on each session's lastMessageTime.
     */
    private List<ChatSession> getInactiveChatsessionListFor3Days() {
        List<ChatSession> inactiveChatsession = new ArrayList<>();
        for (ChatSession chatSession : chatSessions) {
            long elapseDay = TaskUtils.getTimeDeffInDays(TaskUtils.getCurrentSystemTime(), chatSession.getLastMessageTime());
            if (elapseDay > 3) {
                inactiveChatsession.add(chatSession);
            }
        }
        return inactiveChatsession;
    }

    /**
     * Splits chatSessions with List.contains, which relies on ChatSession.equals. Inactive ids are
     * removed from the local database, and then the in-memory list is refilled with the remaining
     * sessions.
     */
    private void deleteInactiveChatsessionListFor3DaysAndUpdateView() {
        List<ChatSession> inactiveChatsessionList = getInactiveChatsessionListFor3Days();

        List<ChatSession> activeSessionList = new ArrayList<>();
        for (ChatSession chatSession : chatSessions) {
            if (!inactiveChatsessionList.contains(chatSession)) {
                activeSessionList.add(chatSession);
            }
        }

        int[] csIdList = new int[inactiveChatsessionList.size()];
        for (int i = 0; i < inactiveChatsessionList.size(); i++) {
            csIdList[i] = inactiveChatsessionList.get(i).getId();
        }

        deleteChatListFromLocalDb(csIdList);

        chatSessions.clear();
        chatSessionRecyclerAdapter.notifyDataSetChanged();
        chatSessions.addAll(activeSessionList);
        chatSessionRecyclerAdapter.notifyDataSetChanged();
    }

    private void showDeleteChatsessionPrompt() {
        try {


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    ownerActivity, R.style.DialogStyle);
            // Not cancelable, so the dialog closes only through Yes or No.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(ownerActivity.getString(R.string.delete_chat_session_older_than_3_days));
            alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    //delete chatsession which is > 3 days old.
                    new DeleteOldMessageAndUpdateView().execute();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Deletes old messages off the UI thread. onPostExecute then returns to normal mode, which
     * reloads the list, and sends a system broadcast with action "data changed". Because this is a
     * system broadcast rather than a local one, this fragment's own local receiver does not get
     * it.
     */
    private class DeleteOldMessageAndUpdateView extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            DBRequestHandler.deleteMessageThatsOlderthenThreeDays(ownerActivity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            updateView("LIST_NORMAL_MODE");

            Intent intent = new Intent("data changed");
            intent.putExtra("chat session message udpated", true);
            ownerActivity.sendBroadcast(intent);
        }
    }


    /**
     * Clears the list and then reads sessions in pages of 10 on a worker thread. Each changed page
     * is merged on the UI thread. A page shorter than 10 ends the loop. For example, 23 sessions
     * give offsets 0, 10 and 20 with pages of 10, 10 and 3, and the loop stops after the third
     * page.
     */
    private void updateChatListByCount() {

        try {
            chatSessions.clear();
            chatSessionRecyclerAdapter.updateList(chatSessions);
            chatSessionRecyclerAdapter.notifyDataSetChanged();

            new Thread(new Runnable() {
                public void run() {
                    int offset = 0;
                    while (true) {
                        final List<ChatSession> chatSessionList = DBRequestHandler.getChatSessionListByCount(ownerActivity, offset, 10);

                        boolean sessionDataChanged = isSessionDataChanged(chatSessions, chatSessionList);

                        if (sessionDataChanged) {

                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    // Builds a new list from the current sessions plus the page,
                                    // removes repeated member ids, and replaces the chatSessions
                                    // reference. Because the reference changes, the adapter has to
                                    // be given the new list through updateList.
                                    List<ChatSession> activeChatSessionlist = new ArrayList<>(chatSessions);
                                    activeChatSessionlist.addAll(chatSessionList);
                                    chatSessions = getNotRepeatingList(activeChatSessionlist);

                                    chatSessionRecyclerAdapter.updateList(chatSessions);
                                    chatSessionRecyclerAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        if (chatSessionList.size() < 10) {
                            break;
                        }
                        offset += 10;
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the same sessions in a different order count as changed. Any exception thrown
     * here makes the method return false, meaning unchanged.
     */
    private boolean isSessionDataChanged(List<ChatSession> csLists, List<ChatSession> chatSessionList) {
        try {

            if (csLists.size() != chatSessionList.size()) {
                log("size is " + csLists.size() + " " + chatSessionList.size());
                return true;
            } else {
                for (int i = 0; i < csLists.size(); i++) {
                    if (!isEqual(csLists.get(i), chatSessionList.get(i)))
                        return true;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * Keeps the first session seen for each member id. For example, member ids [a, b, a] become
     * [a, b], with the earlier a kept.
     */
    private List<ChatSession> getNotRepeatingList(List<ChatSession> clist) {
        List<ChatSession> chatSessionList = new ArrayList<>();

        for (ChatSession chatSession : clist) {
            boolean isPresent = false;
            for (ChatSession cs2 : chatSessionList) {
                if (TaskUtils.isEqual(chatSession.getMemberId(), cs2.getMemberId())) {
                    isPresent = true;
                    break;
                }
            }
            if (!isPresent) {
                chatSessionList.add(chatSession);
            }
        }
        return chatSessionList;
    }

    /**
     * Two sessions match only if id, unread count and last message id are equal, and the trimmed
     * name, last unread text and time strings are equal. If any string field is null, trim throws,
     * and the method returns false, so the lists count as changed.
     */
    private boolean isEqual(ChatSession chatSession, ChatSession chatSession1) {
        try {
            if (chatSession.getId() != chatSession1.getId())
                return false;
            if (chatSession.getUnreadMsgCount() != chatSession1.getUnreadMsgCount())
                return false;
            if (chatSession.getLastMsgId() != chatSession1.getLastMsgId())
                return false;
            if (!TaskUtils.isEqual(chatSession.getName().trim(), chatSession1.getName().trim()))
                return false;
            if (!TaskUtils.isEqual(chatSession.getLastUnreadMsg().trim(), chatSession1.getLastUnreadMsg().trim()))
                return false;
            if (!TaskUtils.isEqual(chatSession.getTime().trim(), chatSession1.getTime().trim()))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void updateView(String mode) {
        try {

            // Returns before any view or resource is touched when the fragment has no activity.
            if (getActivity() == null)
                return;
            setViewMode(mode);
            linearLayoutDelete.setVisibility((mode == "LIST_DELETE_MODE") ? View.VISIBLE : View.GONE);
            // Entering delete or select mode clears every selection flag and passes false to
            // setupActionBar, which hides the options menu and its remove action.
            if (mode == "LIST_DELETE_MODE" || mode == "LIST_SELECT_MODE") {
                for (ChatSession c : chatSessions) {
                    c.setIsSelected(false);
                }
                setupActionBar(getResources().getString((mode == "LIST_SELECT_MODE") ? R.string.chat_page_title_when_select_friend : R.string.chat_page_title_when_remove_chat), false);
            } else if (mode == "LIST_NORMAL_MODE") {
                setupActionBar(getResources().getString(R.string.chat_page_title), true);
                updateChatList();
            }
            chatSessionRecyclerAdapter.notifyDataSetChanged();

            // Only hides the empty-list text. Nothing in this method shows it again.
            if (chatSessions != null && !chatSessions.isEmpty() && tv_emptyView != null) {
                tv_emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void setupActionBar(String title, boolean IsDisplayOption) {

        // Only the default title gets the suffix. For a logged-in male user without a
        // subscription, title T becomes "T (N)", where N is the not_serious string.
        if (title.equals(getResources().getString(R.string.chat_page_title))) {

            StringBuilder titleBuilder = new StringBuilder(getResources().getString(R.string.chat_page_title));
            if (TaskUtils.is_logegdIn_user_male(ownerActivity) && !TaskUtils.isUserSubscribed(ownerActivity)) {
                titleBuilder.append(" (");
                titleBuilder.append(getResources().getString(R.string.not_serious));
                titleBuilder.append(")");
            }
            title = titleBuilder.toString();

        }

        // Passing false hides the chat menu while a delete or select mode is active.
        setHasOptionsMenu(IsDisplayOption);
        ownerActivity.getSupportActionBar().setTitle(title);
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("chat_list_fragment");
    }

    public String getViewMode() {
        return viewMode;
    }

    /**
     * Also forwards the mode to the adapter and redraws it. The adapter is null until
     * initializeView has run.
     */
    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;

        if (chatSessionRecyclerAdapter != null) {
            chatSessionRecyclerAdapter.setViewMode(viewMode);
            chatSessionRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_btn:
                deleteChatSelection();
                break;
            case R.id.cancel_btn:
                updateView("LIST_NORMAL_MODE");
                break;
        }
    }

    /**
     * The Yes listener reads selectedCsid when it is clicked, not when the dialog opens. The No
     * button has no listener, so it only closes the dialog.
     */
    private void openAlertDialog(String message) {
        FcsDialogHandler.showDialog(ownerActivity, null, message, getString(R.string.yes),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {
                        deleteChatList(selectedCsid);
                    }
                },
                getString(R.string.no), null);
    }

    //onDialogButtonClick: Delete all the selected chat?
    private void deleteChatSelection() {
        // Collects the ids of selected sessions. If none are selected, the dialog still opens, but
        // deleteChatList does nothing.
        List<Integer> cs_id_list = new ArrayList<Integer>();
        for (ChatSession cs : chatSessions) {
            if (cs.isSelected())
                cs_id_list.add(cs.getId());
        }
        int[] cList = new int[cs_id_list.size()];
        for (int i = 0; i < cs_id_list.size(); i++) {
            cList[i] = cs_id_list.get(i);
        }
        this.selectedCsid = cList;

        openAlertDialog(getString(R.string.delete_selected_chat));
    }

    private void deleteChatList(int[] cList) {
        // Sends the delete request only when there are ids and a connection. Otherwise the list
        // and database stay as they are.
        if (cList.length > 0 && NetworkUtils.hasInternetConnection(ownerActivity))
            new DeleteChatSessionTask(ownerActivity, cList).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes chatSessions directly. Select mode toggles the flag and also opens
        // that conversation.
        if (getViewMode().equals("LIST_DELETE_MODE")) {
            chatSessions.get(position).setIsSelected(!chatSessions.get(position).isSelected());
            chatSessionRecyclerAdapter.notifyDataSetChanged();
        } else if (getViewMode().equals("LIST_SELECT_MODE")) {
            chatSessions.get(position).setIsSelected(!chatSessions.get(position).isSelected());
            chatSessionRecyclerAdapter.notifyDataSetChanged();
            openConversationPage(position);
        } else if (getViewMode().equals("LIST_NORMAL_MODE")) {
            openConversationPage(position);
        }
    }

    /**
     * Sends the delete request on a background thread. onPostExecute then deletes the same ids
     * locally, shows the success toast and returns to normal mode, all without reading the
     * response beyond logging it.
     */
    class DeleteChatSessionTask extends CustomAsyncTask<String, Void, JSONObject> {

        Context mContext;
        int[] csIdList;

        public DeleteChatSessionTask(Context c, int[] cList) {
            super(c);
            mContext = c;
            csIdList = cList;
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            String token = UserPreferences.getToken(mContext);
            JSONObject chatSessionJsonObject = ChatRequestHandler.deleteMultipleChatSession(token, csIdList);
            return chatSessionJsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject chatSessionJsonObject) {
            super.onPostExecute(chatSessionJsonObject);
            Log.d(TAG, "JSON SubmitMessageTask" + chatSessionJsonObject);
            deleteChatListFromLocalDb(csIdList);
            Toast.makeText(mContext, mContext.getString(R.string.delete_chat_success), Toast.LENGTH_SHORT).show();
            updateView("LIST_NORMAL_MODE");
        }

    }

    /**
     * Passes the session id as an int and the other fields as strings. When a gift id is present,
     * it is forwarded along with the send_gift flag, and the launch also pops this fragment.
     */
    private void openConversationPage(int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("csid", chatSessions.get(position).getId());
        bundle.putString("lastmsgid", "" + chatSessions.get(position).getLastMsgId());
        bundle.putString("name", "" + chatSessions.get(position).getName());
        bundle.putString("friendid", "" + chatSessions.get(position).getMemberId());
        bundle.putString("chatsessiontoken", chatSessions.get(position).getCsToken());

        if (hasGiftItemSelected()) {
            bundle.putInt("gid", getArguments().getInt("gid"));
            bundle.putBoolean("send_gift", true);
        }

        Fragment fragment = new ConversationFragment();
        fragment.setArguments(bundle);

        if (hasGiftItemSelected())
            ViewUtils.launchFragmentKeepingInBackStackAndPopLauncherFragment(ownerActivity, fragment);
        else
            ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);
    }

    /**
     * Wraps the notification extras under the same "NOTIFICATION_EXTRA" key for the conversation
     * fragment.
     */
    private void openConversationPage(Bundle bundle) {

        Bundle bundle1 = new Bundle();
        bundle1.putBundle("NOTIFICATION_EXTRA", bundle);
        log(" openConversationPage bundle:- " + bundle1.toString());
        Fragment fragment = new ConversationFragment();
        fragment.setArguments(bundle1);
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);
    }

    private boolean hasGiftItemSelected() {
        return getArguments() != null && getArguments().containsKey("gid");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

        // A long press selects only this session for deletion. When the name is empty, a name is
        // built from the member id for the prompt text.
        String name = chatSessions.get(position).getName();
        selectedCsid = new int[]{chatSessions.get(position).getId()};

        if (TaskUtils.isEmpty(name)) {
            name = TaskUtils.getNameFromEmail(chatSessions.get(position).getMemberId());
        }

        openAlertDialog(getString(R.string.delete_chat_with) + " ''" + name + "''?");
        return true;
    }

    @Override
    public void showNoItemView(int visibility) {
        viewNoChat.setVisibility(visibility);
    }

    /**
     * Stops the swipe spinner, then reloads the list.
     */
    public void onChatCountUpdate() {
        swipeRefreshLayout.setRefreshing(false);
        updateChatList();
    }

    /**
     * Deletes each session's messages first, then the sessions themselves, using a parenthesized
     * id list. For example, [4, 9] becomes "(4,9)", and an empty array becomes "()".
     */
    private void deleteChatListFromLocalDb(int[] csidlist) {
        String csidListString = "";
        boolean isFirstIndex = true;
        for (int csid : csidlist) {
            csidListString += (isFirstIndex) ? "" : ",";
            csidListString += csid;
            isFirstIndex = false;
            DBAdapter.getInstance().deleteAllMessagesByCSid(csid);
        }
        csidListString = "(" + csidListString + ")";
        Log.d(TAG, "delete cs list " + csidListString);

        DBAdapter.getInstance().deleteChatSessionList(csidListString);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.chat_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The remove action switches the list into delete mode.
            case R.id.action_chat_remove:
                updateView("LIST_DELETE_MODE");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true for any argument.
     */
    private boolean hasNewData(JSONObject jsonObject) {
        return true;
    }

    /**
     * Recomputes each session's display time, unread count and last message text from the first
     * message returned for that session. The sessions are changed on the background thread, and
     * the adapter is notified in onPostExecute.
     */
    class loadChatSessionDataAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            for (ChatSession chatSession : chatSessions) {
                List<Message> chatMessageList = DBRequestHandler.getMessageListByCsId(chatSession.getId());
                long lastMsgTime = 0;
                int unReadMessageCount = 0;
                long lastMsgId = 0;

                // A session with no messages gets an unread count of 0 and keeps its earlier time
                // and text, because the setters below only run for positive values.
                if (chatMessageList.size() > 0) {
                    lastMsgTime = chatMessageList.get(0).getTime();
                    lastMsgId = chatMessageList.get(0).getMsgId();
                    unReadMessageCount = DBRequestHandler.getUnreadMessageCount(chatMessageList);
                }

                if (lastMsgTime > 0) {
                    chatSession.setTime(TaskUtils.getTimeDifferenceFromNow(ownerActivity, lastMsgTime));
                    chatSession.setLastMessageTime(lastMsgTime);
                }
                chatSession.setUnreadMsgCount(unReadMessageCount);

                if (lastMsgId > 0) {
                    chatSession.setLastUnreadMsg(DBRequestHandler.getMessageTextForChatList(ownerActivity, chatMessageList.get(0), chatSession.getName()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            chatSessionRecyclerAdapter.notifyDataSetChanged();
        }
    }
}
