/*
 * Stores a received gift as a GIFT message in the local database on a background thread, then
 * broadcasts a data-changed intent. If the chat session and its detail are already stored locally,
 * the message is written at once. Otherwise the session detail is first fetched from the server
 * and saved, and only then is the message written. Nothing happens when the message id is
 * negative.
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

public class NewGiftRetrieverAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Intent updateIntent;
    private long messageID;
    private String qrc;
    private int csid, gid;
    private String time;

    /**
     * Cancelling here only marks the task as cancelled; every field is still filled below.
     */
    public NewGiftRetrieverAsyncTask(Context _context, String qrc,
                                     long messageID, String time,
                                     int csid, int gid) {
        if (!NetworkUtils.isNetworkAvailable(_context)) {
            cancel(true);
        }

        this.context = _context;
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);

        this.qrc = qrc;
        this.messageID = messageID;
        this.time = time;
        this.csid = csid;
        this.gid = gid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A negative id skips all work, so nothing is stored or broadcast.
        if (messageID >= 0) {
            saveGift();
        }
        return null;
    }

    /**
     * The message carries the gift id as its text and the user's own QR code as its draw keyword.
     * The two branches differ only in whether the session detail must be fetched first. When the
     * server result is not 1, nothing is stored or broadcast.
     */
    private void saveGift() {
        Message message = new Message();
        message.setMsgId(messageID);
        message.setUid(qrc);
        message.setCsId(csid);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.GIFT);
        message.setStatus(0);
        message.setSendStatus(4);
        message.setMessage(Integer.toString(gid));
        message.setDrawKeyword(UserPreferences.getQrCode(context));
        // time must be a decimal long string; anything else makes parseLong throw
        // NumberFormatException out of doInBackground.
        message.setTime(Long.parseLong(time));

        if (chatSessionDetailFoundInDb(message.getCsId())) {
            TaskUtils.inserOrUpdateMessageToLocalDb(message);
            context.sendBroadcast(updateIntent);
        } else {
            GetChatSessionDetailResponse res =
                    ChatRequestHandler.getChatSessionDetail(UserPreferences.getToken(context),
                            message.getCsId());
            if (res.getResult() == 1) {
                storeChatSessionDetailToDB(TaskUtils.getChatSessionFromResponse(res));
                TaskUtils.inserOrUpdateMessageToLocalDb(message);
                context.sendBroadcast(updateIntent);
            }
        }
    }

    /**
     * Returns false without writing when the stored session has the same last message id;
     * otherwise it updates or inserts. For example, a stored last id of 40 and a fetched 40 gives
     * false, while a fetched 41 triggers an update. saveGift ignores the result.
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

    private boolean isEqualChatSession(ChatSession session1, ChatSession session2) {
        return session1.getLastMsgId() == session2.getLastMsgId();
    }

    /**
     * Both the session row and its detail must exist; the detail lookup runs only when the session
     * exists.
     */
    private boolean chatSessionDetailFoundInDb(int chatSessionID) {
        return DBRequestHandler.isChatSessionExist(chatSessionID)
                && DBRequestHandler.isChatSessionDetailExist(context, chatSessionID);
    }
}
