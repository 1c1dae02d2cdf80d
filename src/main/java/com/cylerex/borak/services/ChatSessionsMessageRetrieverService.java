/*
 * Keeps a deque of chat session ids and drains it on a single background worker, fetching for each
 * session the messages newer than the last one stored locally and saving them. onCreate seeds the
 * deque from the database; each start command can push one session to the front or append every
 * stored session, then starts a worker unless one is running. The workerRunning flag and the
 * worker's empty-queue check share the service's own lock, so at most one worker loops at a time
 * and an id queued while a worker exits still gets a new worker. A "data changed" broadcast
 * follows any batch that adds or re-ids messages.
 */
package com.cylerex.borak.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSessionsMessageRetrieverService extends Service {

    private final String TAG = getClass().getName();

    private String sessionToken;
    private Intent updateIntent;
    private Thread thread;
    /**
     * Guarded by the service's monitor: set when a worker is started and cleared by that worker
     * just before it exits on an empty queue.
     */
    private boolean workerRunning;

    /**
     * Duplicates are allowed, so a session queued twice is fetched twice; the second fetch starts
     * after whatever the first one stored.
     */
    LinkedBlockingDeque<Integer> chatSessionsQueue = new LinkedBlockingDeque<>();

    @Override public void onCreate() {
        super.onCreate();

        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);

        // Reads the session id list from the database with the flag true; the same call is used
        // when a start command asks for every session.
        List<Integer> chatSessionIdList = DBRequestHandler.getChatSessionIdList(true);
        if (chatSessionIdList.size() > 0) {
            chatSessionsQueue.addAll(chatSessionIdList);
        }
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        // The system can pass a null intent when it restarts the service; no new work is queued
        // then, and no worker is started.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Chat session ID is received
        if (intent.hasExtra("chat session id")) {
            int sessionID = intent.getIntExtra("chat session id", -1);
            // Goes to the front so that a specifically requested session is fetched before the
            // bulk of the queue.
            chatSessionsQueue.addFirst(sessionID);
        }

        if (intent.hasExtra("chatListMessageRetrieve") && intent.getBooleanExtra
                ("chatListMessageRetrieve", false)) {

            chatSessionsQueue.addAll(DBRequestHandler.getChatSessionIdList(true));
        }

        // Creates a thread to process all message
        synchronized (this) {
            if (!workerRunning) {
                workerRunning = true;

                thread = new Thread(new Runnable() {

                    @Override public void run() {
                        while (true) {
                            Integer sessionId;
                            synchronized (ChatSessionsMessageRetrieverService.this) {
                                // Polling and clearing workerRunning happen under the same lock
                                // that onStartCommand holds while checking the flag, so an id
                                // added just before the check is never left without a worker.
                                sessionId = chatSessionsQueue.poll();
                                if (sessionId == null) {
                                    workerRunning = false;
                                    return;
                                }
                            }
                            // Runs outside the lock so start commands can keep queuing ids during
                            // network and database work.
                            retrieveChatSessionMessageFromServer(sessionId);
                        }
                    }
                });
                thread.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private boolean isThreadRunning(Thread thread) {
        if (thread == null) {
            return false;
        }
        return thread.isAlive();
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Asks the server for messages after the newest stored id, e.g. last local id 41 requests from
     * 42. A missing "chatslist", an empty list or a JSONException ends the call, and an exception
     * partway through skips the remaining entries and the broadcast.
     */
    private void retrieveChatSessionMessageFromServer(int sessionId) {
        sessionToken = UserPreferences.getToken(getApplicationContext());
        long lastMessageId = DBRequestHandler.getLastMessageId(sessionId);
        JSONObject chatSessionResponse = ChatRequestHandler.getMessage(sessionToken, sessionId,
                lastMessageId + 1);
        Log.d(TAG, "chat session response " + chatSessionResponse);
        JSONArray chatSessionList = new JSONArray();
        if (chatSessionResponse != null) {
            try {
                if (chatSessionResponse.has("chatslist")) {
                    chatSessionList = chatSessionResponse.getJSONArray("chatslist");
                    if (!isValidChatSessions(chatSessionList)) {
                        return;
                    }
                    boolean messageAdded = false;
                    boolean messageStatUpdated = false;
                    for (int i = 0; i < chatSessionList.length(); i++) {
                        if (chatSessionList.get(i) == JSONObject.NULL) {
                            continue;
                        }

                        JSONObject chatContent = chatSessionList.getJSONObject(i);
                        String chatMsg = chatContent.getString("message");

                        String keyword = chatContent.getString("keyword");
                        long timeId = chatContent.getLong("mid");
                        // The server sends datetime as a string and it is parsed to a long; a
                        // non-numeric value throws NumberFormatException, which is not caught
                        // here.
                        Long datetime = Long.parseLong(chatContent.getString("datetime"));
                        String localId = chatContent.getString("dupid");
                        String memberEmail = chatContent.getString("userid");

                        int messageStatus = getMessageStatus(chatContent);
                        Log.d("CSMsgRetrieverService", " messageStatus=" + messageStatus);


                        int contentType = getMessageContentType(chatContent);

                        // An unknown server id is inserted. A known id leads to the message stored
                        // at the same session and datetime, if any, having its local id replaced
                        // by the server id.
                        if (!DBRequestHandler.messageAlreadyExist(timeId)) {
                            messageAdded |= DBRequestHandler.insertMessage(timeId, memberEmail, sessionId,
                                    chatMsg, messageStatus + "", datetime, contentType, chatContent
                                            .toString
                                                    (), localId);
                        } else if (DBRequestHandler.messageAlreadyExistCheckByTime(sessionId,
                                datetime)) {
                            long idInLocal = DBRequestHandler.getMessageByTime(sessionId, datetime)
                                    .getMsgId();
                            messageStatUpdated = DBRequestHandler.updateMessageId(idInLocal, timeId);

                        }

                    }

                    // broadcast UI refresh
                    if (messageAdded || messageStatUpdated) {
                        // Sent at most once per session batch, however many messages changed.
                        getApplicationContext().sendBroadcast(updateIntent);
                        Log.d(TAG, "UI refresh broadcast sent");
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isaGiftContent(int contentType) {
        return Message.MESSAGE_CONTENT_TYPE.GIFT.ordinal() == contentType;
    }

    /**
     * Clamps negative content types to 0, e.g. -3 becomes 0.
     */
    private int getMessageContentType(JSONObject chatContent) throws JSONException {
        int content = chatContent.getInt("content_type");
        return content < 0 ? 0 : content;
    }

    private boolean isValidChatSessions(JSONArray chatSessionList) {
        if (chatSessionList == null) {
            return false;
        }
        return chatSessionList.length() > 0;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service stopping");

        // Emptying the deque makes the worker's next poll return null, so it stops after the
        // session it is currently fetching.
        if (chatSessionsQueue != null) {
            chatSessionsQueue.clear();
        }

        if (isThreadRunning(thread)) {
            thread.interrupt();
        }
    }

    /**
     * Returns the status recorded for the current user in "statuslist", matching "userid" after
     * trimming. It returns -1 when the list is missing, no entry matches, or an entry reached has
     * an empty id or the stored user id is empty.
     */
    private int getMessageStatus(JSONObject chatContent) throws JSONException {
        if (!chatContent.has("statuslist")) {
            return -1;
        }

        JSONArray jsonArray = chatContent.getJSONArray("statuslist");
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.isNull(i)) {
                continue;
            }

            JSONObject memberJSON = jsonArray.getJSONObject(i);
            String messageSenderEmail = memberJSON.getString("userid");
            String userEmail = UserPreferences.getEmail(getApplicationContext());

            if (TaskUtils.isEmpty(messageSenderEmail) || TaskUtils.isEmpty(userEmail)) {
                return -1;
            }

            if (TaskUtils.isEqual(messageSenderEmail.trim(), userEmail.trim())) {
                return memberJSON.getInt("status");
            }
        }

        return -1;
    }
}
