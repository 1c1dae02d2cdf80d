/*
 * Sends locally pending chat messages to the server in the background and reconciles the local
 * database with each reply. doInBackground loads the pending list and walks it in order, choosing
 * a path by content type: gifts go through sendGift; images and drawings are uploaded first and
 * then submitted with the returned media reference; correct draw-game guesses are submitted as
 * NORMAL; everything else is submitted directly. After each accepted send it fires local
 * broadcasts. The running flag is written during the pass and read in onPostExecute: a result-2
 * reply clears it, stops the pass and suppresses the closing signal to the host.
 */
package com.cylerex.borak.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.interfaces.MessageSenderCallback;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.SendGiftResponse;
import com.cylerex.json2.UploadMediaResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSenderAsyncTask extends CustomAsyncTask<Void, Void, Void> {
    /**
     * Used for the network check, preferences, broadcasts and toasts, and also passed to the
     * superclass.
     */
    Context context;
    /**
     * Starts true and is cleared only when a reply carries result 2; a pass that ends any other
     * way leaves it true.
     */
    private boolean running;
    /**
     * Null when the context does not implement MessageSenderCallback; onPostExecute then falls
     * back to a broadcast.
     */
    MessageSenderCallback mCallback = null;

    public MessageSenderAsyncTask(Context context) {
        super(context);
        this.context = context;
        this.running = true;
        try {
            // Any context that does not implement the interface throws ClassCastException here,
            // which is caught so the task still works with a plain context.
            mCallback = (MessageSenderCallback) context;
        } catch (ClassCastException castException) {
            /* Null Pattern : Done deliberately*/
            mCallback = null;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The whole pending list is fetched once and processed in a single pass.
        submitMessageToServerAndUpdateLocalDB(DBRequestHandler.getPendingMessages());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Skipped after a result-2 refusal, so the host is not signalled after a refused send.
        if (running) {
            if (mCallback != null) {
                mCallback.onStartMessageSenderAsyncTask();
            } else {
                // Unlike the local broadcasts sent elsewhere, this fallback goes out through
                // context.sendBroadcast with the action "data changed".
                Intent intent = new Intent("data changed");
                intent.putExtra("START_MESSAGE_SENDER_TASK", true);
                context.sendBroadcast(intent);
            }
        }
    }

    private void submitMessageToServerAndUpdateLocalDB(List<Message> messages) {
        UploadMediaResponse uploadMediaResponse;
        JSONObject response;
        try {
            // Without a network the pass does nothing and every message stays pending; running
            // stays true, so onPostExecute still signals.
            if (TaskUtils.isNetworkAvailable(context)) {
                for (Message message : messages) {
                    // Messages with a chat-session id of zero or less are left pending and not
                    // sent.
                    if (message.getCsId() <= 0) continue;
                    if (isaGift(message.getContentType())) {
                        // The message text must parse as the integer gift id; a
                        // NumberFormatException falls to the outer catch and ends the whole pass
                        // with running still true.
                        SendGiftResponse sendGiftResponse = ServerRequestHandler.sendGift(UserPreferences.getToken(context), Integer.parseInt(message.getMessage()), message.getCsId(), message.getDrawKeyword(), message.getTime(), message.getMessageDupid());
                        if (!checkAndProcessGiftObject(message, sendGiftResponse)) {
                            running = false;
                            return;
                        }
                        sendBroadcastToSettings();
                        // Skips the content-type chain below once the gift has been handled.
                        continue;
                    }
                    if (isAnImage(message.getContentType()) || isaDrawing(message.getContentType())) {
                        uploadMediaResponse = ChatRequestHandler.uploadMedia(UserPreferences.getToken(context), message.getCsId(), 0L, new String[]{message.getMessage().trim()});
                        // Any upload result other than 1 leaves the message unsubmitted and
                        // unchanged, so it stays pending for a later pass.
                        if (uploadMediaResponse.getResult() == 1) {
                            // The local path is replaced by the server media reference and
                            // persisted before submitting, so the stored row holds what is sent.
                            message.setMessage(uploadMediaResponse.getMedia());
                            updateMessageContentToLocalDb(message);
                            response = ChatRequestHandler.submitMessage(UserPreferences.getToken(context), message);
                            if (!checkAndProcessObject(message, response)) {
                                running = false;
                                return;
                            }
                            sendBroadcastToSettings();
                        }
                    } else if (isDrawGameCorrectGuess(message.getContentType())) {
                        // The type is switched to NORMAL only for the submit call and restored
                        // straight after, so the reply handling and the in-memory message keep
                        // DRAW_GAME_CORRECT_GUESS.
                        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
                        response = ChatRequestHandler.submitMessage(UserPreferences.getToken(context), message);
                        message.setContentType(Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS);
                        if (!checkAndProcessObject(message, response)) {
                            running = false;
                            return;
                        } else {
                            // Asks the conversation UI to refresh; the image and drawing path
                            // sends only the settings broadcast, not this one.
                            Intent intent1 = new Intent("com.cylerex.borak.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                            sendBroadcastToSettings();
                        }
                    } else {
                        response = ChatRequestHandler.submitMessage(UserPreferences.getToken(context), message);
                        if (!checkAndProcessObject(message, response)) {
                            running = false;
                            return;
                        } else {
                            Intent intent1 = new Intent("com.cylerex.borak.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                            sendBroadcastToSettings();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, whether network, JSON or parse, ends the pass at that message; the
            // messages after it are not attempted and running stays true.
            e.printStackTrace();
        }
    }

    private void sendBroadcastToSettings() {
        // Local broadcast with the settings pending-message action, sent after every accepted
        // send.
        Intent intent = new Intent("com.cylerex.borak.SETTINGS_PENDING_MSG_RECEIVER");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void updateMessageContentToLocalDb(Message message) {
        // Keyed by the local msgId, whereas delivery reconciliation below uses the temporary
        // message id.
        DBRequestHandler.updateMessageContent(message.getMsgId(), message.getMessage());
    }

    private boolean isAnImage(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE;
    }

    private boolean isaDrawing(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING;
    }

    private boolean isDrawGameCorrectGuess(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS;
    }

    /**
     * Returns false only for result "2", after posting a toast to the main thread. A null response
     * or any other result lets the loop continue without updating the message.
     */
    private boolean checkAndProcessObject(Message message, JSONObject response) throws JSONException {
        if (response != null) {
            // On result 1 the server msgid and datetime reconcile the local row, and the stored
            // last message id only moves upward: with 120 stored, a reply of 118 leaves 120, and a
            // reply of 125 stores 125. A missing "msgid" or "datetime" throws JSONException, which
            // ends the pass.
            if (TaskUtils.isEqual(response.getString("result"), "1")) {
                long msgid = response.getLong("msgid");
                checkAndUpdateDeliveryStatus(msgid, message, response.getLong("datetime"));
                if (msgid > UserPreferences.getLastMsgId(context)) {
                    UserPreferences.setLastMsgId(context, msgid);
                }
                return true;
            }
            if (TaskUtils.isEqual(response.getString("result"), "2")) {
                // The toast is posted to the main looper because this runs from doInBackground,
                // off the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getString(R.string.chatsend_result_code_2), Toast.LENGTH_LONG).show());
                return false;
            }
        }
        return true;
    }

    private boolean isaGift(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.GIFT;
    }

    /**
     * Gift version of checkAndProcessObject that reads the typed response's integer result: 1
     * reconciles and advances the last id, 2 toasts and returns false, and null or any other
     * result returns true.
     */
    private boolean checkAndProcessGiftObject(Message message, SendGiftResponse response) {
        if (response != null) {
            if (response.getResult() == 1) {
                long msgid = response.getMsgid();
                checkAndUpdateDeliveryStatus(msgid, message, response.getDatetime());
                if (msgid > UserPreferences.getLastMsgId(context)) {
                    UserPreferences.setLastMsgId(context, msgid);
                }
                return true;
            }
            if (response.getResult() == 2) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getString(R.string.chatsend_result_code_2), Toast.LENGTH_LONG).show());
                return false;
            }
        }
        return true;
    }

    private void checkAndUpdateDeliveryStatus(long msgid, Message message, long messageTime) {

        // When the server id is already stored, the temporary row is deleted so the message does
        // not appear twice; otherwise that row takes the server id, status 4 and the server time.
        if (DBRequestHandler.messageAlreadyExist(msgid)) {
            //Response is delayed.
            //Delete this message.
            DBRequestHandler.deleteMessage(message.getTempMessageId());
        } else {
            DBRequestHandler.updateMessageIdAndStatusAndTime(message.getTempMessageId(), msgid, 4, messageTime);
        }

    }
}
