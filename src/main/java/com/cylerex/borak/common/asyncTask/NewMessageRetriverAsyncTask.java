/*
 * Pulls unread messages from the server on a background thread and writes them into the local
 * database, fetching any missing chat session detail first. Each non-empty JSON entry becomes a
 * Message. Messages from blocked users only advance the blocked-user last id. Other messages are
 * inserted or matched to an existing local copy, and a data-changed intent is broadcast after each
 * of them. The same intent is also broadcast when the response is invalid or holds no messages.
 */
package com.cylerex.borak.common.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.NetworkUtils;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json2.GetChatSessionDetailResponse;
import com.cylerex.json2.GetUnreadMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageRetriverAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Intent updateIntent;
    private long messageId;

    /**
     * Cancelling here only marks the task as cancelled; the fields are filled regardless.
     */
    public NewMessageRetriverAsyncTask(Context _context, long message_id) {
        if (!NetworkUtils.isNetworkAvailable(_context)) {
            cancel(true);
        }

        this.context = _context;
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);
        messageId = message_id;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A negative id skips the server call entirely, so nothing is stored or broadcast.
        if (messageId >= 0) {
            retrieveNewMessageFromServer();
        }

        return null;
    }

    private void retrieveNewMessageFromServer() {
        GetUnreadMessageResponse unreadMessageResponse =
                ChatRequestHandler.getUnreadMessage(UserPreferences.getToken(context), messageId);

        // Any exception ends the loop at the failing entry: later entries are skipped, and writes
        // already made stay in place.
        try {
            if (validResponse(unreadMessageResponse) && containsMessages(unreadMessageResponse)) {
                Message message;
                JSONArray ja = unreadMessageResponse.getChatslist();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    // Empty JSON objects are skipped without any write or broadcast.
                    if (!TaskUtils.isEmpty(jsonObject)) {
                        message = TaskUtils.getMessageFromJson(context, jsonObject);
                        // Keeps the stored last id at the maximum seen. With 100 stored, id 105
                        // raises it to 105, while 98 leaves it at 100. This runs for blocked
                        // senders too.
                        if(message.getMsgId() > UserPreferences.getLastMsgId(context)){
                            UserPreferences.setLastMsgId(context, message.getMsgId());
                        }
                        message.setStatus(0);
                        message.setSendStatus(4);

                        // Blocked senders get status 2 and only raise the blocked-user last id;
                        // their message is neither written to the database nor broadcast.
                        if (DBRequestHandler.isUserBlocked(message.getUid())) {
                            message.setStatus(2);
                            if (message.getMsgId() > UserPreferences.getBlockedUserLastMsgId(context)) {
                                UserPreferences.setBlockedUserLastMsgId(context, message.getMsgId());
                            }
                        } else {
                            if (chatSessionDetailFoundInDb(message.getCsId())) {
                                storeMessageToLocalDB(message);
                                context.sendBroadcast(updateIntent);
                            } else {
                                // The session detail is missing locally, so it is fetched and
                                // saved before the message. If the server result is not 1, the
                                // message is dropped without a broadcast.
                                GetChatSessionDetailResponse chatSessionDetailResponse = getChatSessionDetails(context, message.getCsId());
                                if (validResponse(chatSessionDetailResponse)) {
                                    storeChatSessionDetailToDB(TaskUtils.getChatSessionFromResponse(chatSessionDetailResponse));
                                    storeMessageToLocalDB(message);
                                    context.sendBroadcast(updateIntent);
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached when the result is not 1 or the list is empty, so listeners are still
                // notified.
                context.sendBroadcast(updateIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validResponse(GetChatSessionDetailResponse response) {
        return response.getResult() == 1;
    }

    /**
     * Returns false without writing when the stored session's last message id equals the fetched
     * one; otherwise it updates or inserts. The caller ignores the result.
     */
    private boolean storeChatSessionDetailToDB(ChatSession chatSession) {
        boolean isRetriveSuccessfull;
        if (DBRequestHandler.isChatSessionExist(chatSession.getId())) {
            ChatSession oldChatSession = DBRequestHandler.getChatSession(chatSession.getId());
            if (isEqualChatSession(oldChatSession, chatSession)) {
                isRetriveSuccessfull = false;
            } else {
                isRetriveSuccessfull = DBRequestHandler.updateChatSessionData(chatSession);
            }
        } else {
            isRetriveSuccessfull = DBRequestHandler.insertChatSessionData(chatSession);
        }

        return isRetriveSuccessfull;
    }

    private GetChatSessionDetailResponse getChatSessionDetails(Context context, int chatSessionID) {
        return ChatRequestHandler.getChatSessionDetail(UserPreferences.getToken(context),
                chatSessionID);
    }

    /**
     * Inserts when the message id is new. When the id is already stored, it looks for a message in
     * the same session at the same time and rewrites that row's id to the incoming one. If no such
     * message exists, it returns false and writes nothing. The broadcast in the caller follows
     * either way.
     */
    private boolean storeMessageToLocalDB(Message message) {
        boolean messageStored = false;

        if (messageNotExist(message)) {
            messageStored = DBRequestHandler.insertMessage(message);
        } else {
            if (messageAlreadyExistCheckByTime(message)) {
                Message m = DBRequestHandler.getMessageByTime(message.getCsId(), message.getTime());
                messageStored = DBRequestHandler.updateMessageId(m.getMsgId(), message.getMsgId());
            }
        }


        return messageStored;
    }

    private boolean messageAlreadyExistCheckByTime(Message message) {
        return DBRequestHandler.messageAlreadyExistCheckByTime(message.getCsId(), message.getTime());
    }

    private boolean messageNotExist(Message message) {
        return !DBRequestHandler.messageAlreadyExist(message.getMsgId());
    }

    private boolean chatSessionDetailFoundInDb(int chatSessionID) {
        return DBRequestHandler.isChatSessionExist(chatSessionID)
                && DBRequestHandler.isChatSessionDetailExist(context, chatSessionID);
    }

    private boolean containsMessages(GetUnreadMessageResponse unreadMessageResponse) {
        return unreadMessageResponse.getChatslist().length() > 0;
    }

    /**
     * Returns true only when the result is 1; the list length does not change the outcome.
     */
    private boolean validResponse(GetUnreadMessageResponse unreadMessageResponse) {
        if (unreadMessageResponse.getResult() == 1) {
            return true;
        } else if (unreadMessageResponse.getChatslist().length() > 0) {
        }

        return false;
    }

    private boolean isEqualChatSession(ChatSession session1, ChatSession session2) {
        return session1.getLastMsgId() == session2.getLastMsgId();
    }
}
