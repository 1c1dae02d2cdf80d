/*
 * Each start command runs its own background thread, so overlapping starts fetch and store the
 * session list concurrently, and each reassigns the shared updateIntent. A session counts as
 * changed only when its last message id differs from the stored one, and every insert or update
 * sends its own "data changed" broadcast. A response lacking the session list key also broadcasts,
 * so listeners refresh even when nothing was stored. The hand-off to the message services happens
 * only when at least one session is stored locally.
 */
package com.cylerex.borak.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the chat session list, stores sessions that are new or changed, and then starts
 * NewMessageRetrieverService and ChatSessionsMessageRetrieverService.
 */
public class ChatSessionsRetrieverService extends Service {
    private final String TAG = getClass ().getName ();

    private Intent updateIntent;

    public ChatSessionsRetrieverService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Action "data changed" with no extras, used for every refresh broadcast this service
        // sends.
        updateIntent = new Intent("data changed");

        Log.d(TAG, "service started");

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Service running");

                retrieveChatListFromServer();

            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    private void retrieveChatListFromServer() {

        String token = UserPreferences.getToken(getApplicationContext());


        JSONObject responseResult = ChatRequestHandler.getChatSessionList(token);
        Log.d(TAG, "responseResult = " + responseResult.toString());
        try {
            // Without the list key nothing is stored, but listeners are still told to refresh.
            if (!responseResult.has(FcsKeys.JSON_Chat_Session_List)) {
                sendBroadcast(updateIntent);
                Log.d(TAG, "UI refresh broadcast sent");
                return;
            }

            JSONArray chatListArray = responseResult.getJSONArray(FcsKeys.JSON_Chat_Session_List);
            // An empty list returns without a broadcast or starting the message services.
            if (!isValidChatSessions(chatListArray)) {
                return;
            }

            // read chat session data
            for (int i = 0; i < chatListArray.length() - 1; i++) {

                JSONObject jsonObject = chatListArray.getJSONObject(i);
                // Empty entries are skipped, and parsing continues with the next one.
                if (TaskUtils.isEmpty(jsonObject)) continue;

                ChatSession chatSession = getChatSessionData(jsonObject);
                checkAndStoreChatSessionData(chatSession);
                Log.d(TAG, "responseResult: csid= " + chatSession.getId() + ", lastMessageId= " +
                        chatSession.getLastMsgId());
            }

            // start message retrieve service
            if (!DBRequestHandler.chatSessionIsEmpty()) {
                // The last message id is looked up by the user's own QR code, and new-message
                // retrieval continues from there.
                long lastMessageId = TaskUtils.getLastMessageID(getApplicationContext(), UserPreferences.getQrCode(getApplicationContext()));
                startNewMessageRetrieverService(lastMessageId);
                // The sessions' earlier messages, which the new-message fetch above skips.
                startService(new Intent(getApplicationContext(), ChatSessionsMessageRetrieverService.class)
                        .putExtra("chatListMessageRetrieve", true));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void startNewMessageRetrieverService(long lastMessageId) {
        startService(NewMessageRetrieverService.getNewInstance(getApplicationContext(), lastMessageId));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isValidChatSessions(JSONArray chatListArray) {
        if (chatListArray == null) {
            return false;
        }

        return chatListArray.length() > 0;
    }

    /**
     * New sessions are inserted and known ones updated only when their last message id changed;
     * either path broadcasts, so N changed sessions give N broadcasts.
     */
    private void checkAndStoreChatSessionData(ChatSession chatSession) {

        if (DBRequestHandler.isChatSessionExist(chatSession.getId())) {

            ChatSession oldSession = DBRequestHandler.getChatSession(chatSession.getId());

            if (isEqualChatSession(oldSession, chatSession)) return;

            DBRequestHandler.updateChatSessionData(chatSession);

        } else {
            DBRequestHandler.insertChatSessionData(chatSession);
        }

        // broadcast fragment UI refresh
        sendBroadcast(updateIntent);
        Log.d(TAG, "UI refresh broadcast sent");

        Log.d(TAG, "insert to local: CSID:" + chatSession.getId() + ", Name:" + chatSession
                .getName());
    }

    private boolean isEqualChatSession(ChatSession oldSession, ChatSession newSession) {
        // Only lastMsgId is compared, so a session whose name or token changed but whose last
        // message did not is left as stored.
        return oldSession.getLastMsgId() == newSession.getLastMsgId();
    }

    private ChatSession getChatSessionData(JSONObject jsonObject) throws JSONException {
        ChatSession chatSession = new ChatSession();

        chatSession.setLastMsgId(jsonObject.getLong("lastmsgid"));
        chatSession.setLastUnreadMsg(jsonObject.getString("lastunreadmesssage"));
        // csid arrives as a string and is parsed to an int; a non-numeric value throws
        // NumberFormatException, which is not caught.
        chatSession.setId(Integer.parseInt(jsonObject.getString("csid")));
        chatSession.setTime(jsonObject.getString("datecreated"));
        chatSession.setName(jsonObject.getString("name"));
        // Commas are stripped from friendid and chatsessiontoken before storing, e.g. "7,8"
        // becomes "78".
        chatSession.setMemberId(jsonObject.getString("friendid")
                .replaceAll(",", ""));
        chatSession.setCsToken(jsonObject.getString("chatsessiontoken").replaceAll(",", ""));

        return chatSession;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service stopped");
    }
}
