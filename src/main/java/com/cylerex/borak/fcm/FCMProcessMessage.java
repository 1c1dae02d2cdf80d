/*
 * Turns one push payload into local updates and on-screen notifications. handleMessage parses the
 * "message" string as JSON, then parses its "content" field again as JSON and dispatches on that
 * inner "type". When either parse or the type lookup fails, the raw content string is posted as a
 * free-format notification instead. Each handler reads its own keys and may update cached shouts
 * or profile views, or start a background retriever. It then configures the shared
 * PushNotificationHandler instance and asks it to post. handleMessage ends by broadcasting "data
 * changed" whatever happened before.
 */
package com.cylerex.borak.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylerex.borak.common.asyncTask.NewGiftRetrieverAsyncTask;
import com.cylerex.borak.common.asyncTask.NewMessageRetriverAsyncTask;
import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMProcessMessage {
    /**
     * Used for preferences, database-backed handlers, background tasks and broadcasts, so one
     * instance serves a single payload.
     */
    private Context context;

    public FCMProcessMessage(Context context){
        this.context = context;
    }
    protected void handleMessage(Bundle intent) {
        // Extract the message
        if (!intent.isEmpty()) {
            String msg = intent.getString("message");
            JSONObject m = null;
            boolean isFreeFormat = false;
            // Extract push type
            String type = "";
            try {
                // The expected shape is {"content":"{\"type\":\"1\",\"nn\":...}"}, with the inner
                // fields held as JSON text inside the outer object.
                m = new JSONObject(msg);
                JSONObject content = new JSONObject(m.getString("content"));
                // A missing "type" key throws like a parse error, so such payloads are routed to
                // the free-format branch rather than dropped.
                type = content.getString("type");
            } catch (Exception e) {
                e.printStackTrace();
                isFreeFormat = true;
            }
            if (isFreeFormat) {
                try {
                    // The payload is parsed again because m may still be null if the first parse
                    // failed. If "content" is also missing, nothing is posted, but the broadcast
                    // below still goes out.
                    m = new JSONObject(msg);
                    String pl = m.getString("content");
                    freeFormatNotification(intent, pl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TaskUtils.isNotEmpty(type) && type.equals("1")) {
                chatMessageNotification(intent, type);
            } else if (TaskUtils.isNotEmpty(type) && type.equals("2")) {
                giftMessageNotification(intent, type);
            } else if((TaskUtils.isNotEmpty(type) && type.equals("10")) ||
                    (TaskUtils.isNotEmpty(type) && type.equals("11"))) {
                pictureApprovalNotification(intent, type);
            } else if (TaskUtils.isNotEmpty(type) && type.equals("4")) {
                shoutLikedNotification(intent, type);
            } else if (TaskUtils.isNotEmpty(type) && type.equals("5")) {
                shoutHuggedNotification(intent, type);
            } else if (TaskUtils.isNotEmpty(type) && type.equals("7")) {
                shoutCommentNotification(intent, type);
            } else if (TaskUtils.isNotEmpty(type) && type.equals("6")) {
                shoutCommentedOnShoutNotification(intent, type);
            } else if (TaskUtils.isNotEmpty(type) && type.equals("8")) {
                shoutCommentLikedNotification(intent, type);
            } else if (TaskUtils.isNotEmpty(type) && type.equals("9")) {
                shoutCommentHuggedNotification(intent, type);
            } else if(TaskUtils.isNotEmpty(type) && type.equals("17")) {
                viewedProfileNotification(intent, type);
            }

        }

        // Sent on every call, including an empty bundle or an unhandled type, so receivers of
        // "data changed" refresh after each push.
        Intent newChatSessionMessage = new Intent(
                "data changed");
        newChatSessionMessage.putExtra("chat session message udpated", true);
        context.sendBroadcast(newChatSessionMessage);
    }

    /**
     * Keys are read in order, and a missing key jumps to the catch with the later fields left at
     * their defaults. For example, a payload without "csid" keeps chatSessionId at -1 and userIds
     * empty, so the guard below skips everything.
     */
    private void chatMessageNotification(Bundle intent, String type) {
        String msg = intent.getString("message");
        JSONObject m1 = null;
        JSONObject content1 = null;

        String userIds = "";
        int chatSessionId = -1;
        String nickName = "";
        String messageId = "";
        String notificationImage="";
        try {
            m1 = new JSONObject(msg);
            content1 = new JSONObject(m1.getString("content"));
            nickName = content1.getString("nn");
            messageId = content1.getString("mid");
            // notificationImage receives the same "type" value that selected this branch, not a
            // separate image key.
            notificationImage = content1.getString("type");
            chatSessionId = Integer.parseInt(content1
                    .getString("csid"));
            userIds = content1.getString("uids");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TaskUtils.isNotEmpty(userIds)) {
            // mid must parse as a long. For mid "42", the retriever is started with 41.
            long midLong = Long.parseLong(messageId);
            // The retriever runs only when a positive session id was parsed, but the notification
            // is still posted without it.
            if (chatSessionId > 0) {
                startNewMessageRetrievingService(midLong - 1);
            }
            // processing new message
            PushNotificationHandler handler = PushNotificationHandler.getInstance();
            // handlePushNotification takes only the context, so what it posts comes from this
            // initializeHandler call on the shared instance. The two calls must stay together and
            // in this order.
            handler.initializeHandler(intent, userIds, chatSessionId, nickName, type, notificationImage);
            handler.handlePushNotification(context);

            // Sound handing
            if (UserPreferences.isMsgSoundOn(context)) {
                handler.receiveMsgSound(context);
            } else {
                handler.receiveMsgSoundNotification(context);
            }
        }
    }

    /**
     * Unlike chat, "csid" and "gid" are read with getInt, and the message id is passed to the
     * retriever unchanged.
     */
    private void giftMessageNotification(Bundle intent, String type) {
        String msg = intent.getString("message");
        JSONObject m1 = null;
        JSONObject content1 = null;
        String qrc = "";
        String nickName = "";
        String messageId = "";
        String datetime = "";
        String notificationImage = "";
        int chatSessionId = -1;
        int giftId = -1;
        try {
            m1 = new JSONObject(msg);
            content1 = new JSONObject(m1.getString("content"));
            nickName = content1.getString("nn");
            messageId = content1.getString("mid");
            notificationImage = content1.getString("type");
            chatSessionId = content1.getInt("csid");
            qrc = content1.getString("qrc");
            datetime = content1.getString("datetime");
            giftId = content1.getInt("gid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The gift is skipped when no sender QR code was parsed or when it equals the QR code
        // stored for the current user.
        if (TaskUtils.isNotEmpty(qrc)
                && !TaskUtils.isEqual(qrc,
                UserPreferences
                        .getQrCode(context))) {
            long midLong = Long.parseLong(messageId);
            if (chatSessionId > 0) {
                startNewGIftRetriverService(qrc, midLong, datetime,
                        chatSessionId, giftId);
            }

            // processing new message
            PushNotificationHandler handler = PushNotificationHandler.getInstance();
            handler.initializeHandler(intent, qrc, chatSessionId, nickName, type, notificationImage);
            handler.handlePushNotification(context);
        }
    }

    /**
     * Picture approval types 10 and 11 need no payload fields, so only the bundle and the type are
     * forwarded.
     */
    private void pictureApprovalNotification(Bundle intent, String type) {
        PushNotificationHandler handler = PushNotificationHandler.getInstance();
        handler.initializeHandler(intent, type);
        handler.handlePushNotification(context);
    }

    private void freeFormatNotification(Bundle intent, String pl) {
        PushNotificationHandler handler = PushNotificationHandler.getInstance();
        // The unparsed content string is passed with the fixed type "12" in place of one read from
        // the payload.
        handler.initializeHandler(intent, pl, "12");
        handler.handlePushNotification(context);
    }

    /**
     * The whole body sits in one catch of Exception. A missing key, a non-numeric shoutid, or a
     * failure in the database or logged-in user lookup ends the handler quietly, with no
     * notification.
     */
    private void shoutLikedNotification(Bundle intent, String type) {
        try {
            String msg = intent.getString("message");
            JSONObject m1 = new JSONObject(msg);
            JSONObject content1 = new JSONObject(m1.getString("content"));
            String nickName = content1.getString("nn");
            long shoutId = Long.parseLong(content1.getString("shoutid"));
            // The like count changes only for shouts already cached locally. It is bumped even
            // when the liker is the current user; only the notification is suppressed then.
            if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
                Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
                shout.setLikeCount(shout.getLikeCount() + 1);
                DBRequestHandler.insertOrUpdateShout(shout);
            }
            if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
                PushNotificationHandler handler = PushNotificationHandler.getInstance();
                handler.initializeHandler(intent, nickName, shoutId, 0, type);
                handler.handlePushNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If parsing fails, nickName stays empty and shoutId stays -1, and the notification step below
     * is still reached because it sits outside the try.
     */
    private void shoutHuggedNotification(Bundle intent, String type) {
        String msg = intent.getString("message");
        JSONObject m1 = null;
        JSONObject content1 = null;
        String nickName = "";
        long shoutId = -1;
        try {
            m1 = new JSONObject(msg);
            content1 = new JSONObject(m1.getString("content"));
            nickName = content1.getString("nn");
            shoutId = Long.parseLong(content1.getString("shoutid"));
            // As with likes, the cached hug count is increased whatever the sender's nickname is.
            if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
                Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
                shout.setHugCount(shout.getHugCount() + 1);
                DBRequestHandler.insertOrUpdateShout(shout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler handler = PushNotificationHandler.getInstance();
            handler.initializeHandler(intent, nickName, shoutId, 0, type);
            handler.handlePushNotification(context);
        }
    }

    /**
     * Unlike likes and hugs, the cached comment count here is increased only when the commenter is
     * not the current user.
     */
    private void shoutCommentNotification(Bundle intent, String type) {
        String msg = intent.getString("message");
        JSONObject m1 = null;
        JSONObject content1 = null;
        String nickName = "";
        long shoutId = -1;
        try {
            m1 = new JSONObject(msg);
            content1 = new JSONObject(m1.getString("content"));
            nickName = content1.getString("nn");
            shoutId = Long.parseLong(content1.getString("shoutid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
                Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
                shout.setCommentCount(shout.getCommentCount() + 1);
                DBRequestHandler.insertOrUpdateShout(shout);
            }
            PushNotificationHandler handler = PushNotificationHandler.getInstance();
            handler.initializeHandler(intent, nickName, shoutId, 0, type);
            handler.handlePushNotification(context);
        }
    }

    /**
     * "othernn" is the commenter and "ownernn" the shout's owner. The first decides whether
     * anything happens at all, and both are passed to the handler.
     */
    private void shoutCommentedOnShoutNotification(Bundle intent, String type) {
        String msg = intent.getString("message");
        JSONObject m1 = null;
        JSONObject content1 = null;
        String otherNickName = "";
        String ownerNickName  = "";
        long shoutId = -1;
        try {
            m1 = new JSONObject(msg);
            content1 = new JSONObject(m1.getString("content"));
            otherNickName = content1.getString("othernn");
            ownerNickName = content1.getString("ownernn");
            shoutId = Long.parseLong(content1.getString("shoutid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!TaskUtils.isEqual(otherNickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            // The cached comment count is raised only when the current user is neither the
            // commenter nor the shout's owner, and the shout is stored locally.
            if(!TaskUtils.isEqual(ownerNickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName()) && DBRequestHandler.isShoutIdExistInDB(shoutId)) {
                Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
                shout.setCommentCount(shout.getCommentCount() + 1);
                DBRequestHandler.insertOrUpdateShout(shout);
            }
            PushNotificationHandler handler = PushNotificationHandler.getInstance();
            handler.initializeHandler(intent, otherNickName, ownerNickName, shoutId, 0, type);
            handler.handlePushNotification(context);
        }
    }

    /**
     * Comment likes and hugs change no cached counts; they only notify when the sender is someone
     * else.
     */
    private void shoutCommentLikedNotification(Bundle intent, String type) {
        String msg = intent.getString("message");
        JSONObject m1 = null;
        JSONObject content1 = null;
        String nickName = "";
        long shoutId = -1;
        try {
            m1 = new JSONObject(msg);
            content1 = new JSONObject(m1.getString("content"));
            nickName = content1.getString("nn");
            shoutId = Long.parseLong(content1.getString("shoutid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler handler = PushNotificationHandler.getInstance();
            handler.initializeHandler(intent, nickName, shoutId, 0, type);
            handler.handlePushNotification(context);
        }
    }

    private void shoutCommentHuggedNotification(Bundle intent, String type) {
        String msg = intent.getString("message");
        JSONObject m1 = null;
        JSONObject content1 = null;
        String nickName = "";
        long shoutId = -1;
        try {
            m1 = new JSONObject(msg);
            content1 = new JSONObject(m1.getString("content"));
            nickName = content1.getString("nn");
            shoutId = Long.parseLong(content1.getString("shoutid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler handler = PushNotificationHandler.getInstance();
            handler.initializeHandler(intent, nickName, shoutId, 0, type);
            handler.handlePushNotification(context);
        }
    }

    /**
     * The visit is stored only if "nn", "qrc" and "pToken" all parse, since the insert follows
     * them inside the try. It is stamped with the current system time as a decimal string.
     */
    private void viewedProfileNotification(Bundle intent, String type) {
        String m1Data = intent.getString("message");
        JSONObject m1 = null;
        JSONObject content1 = null;
        String nn = "";
        String qrc = "";
        String pToken = "";
        try {
            m1 = new JSONObject(m1Data);
            content1 = new JSONObject(m1.getString("content"));
            nn = content1.getString("nn");
            qrc = content1.getString("qrc");
            pToken = content1.getString("pToken");
            DBRequestHandler.insertViewedUserProfile(qrc, pToken, nn, Long.toString(TaskUtils.getCurrentSystemTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed parse leaves all three values empty, and the notification is still posted
        // unless the current user's nickname compares equal to the empty nn.
        if(!TaskUtils.isEqual(nn, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler handler = PushNotificationHandler.getInstance();
            handler.initializeHandler(intent, nn, qrc, pToken, type);
            handler.handlePushNotification(context);
        }
    }

    /**
     * Starts retrieving the newly arrived message in the background.
     * @param messageId
     */
    private void startNewMessageRetrievingService(long messageId) {
        // An IllegalStateException from creating or starting the task is dropped, so the chat
        // notification after this call is still posted.
        try {
            NewMessageRetriverAsyncTask newMessageRetriverAsyncTask =
                    new NewMessageRetriverAsyncTask(context, messageId);
            newMessageRetriverAsyncTask.execute();
        } catch (IllegalStateException e) {
            //Intentionally ignored
        }
    }
    /**
     * Starts retrieving a newly arrived gift in the background.
     * @param qrCode
     * @param messageId
     * @param datetime
     * @param chatSessionId
     * @param giftId
     */
    private void startNewGIftRetriverService(String qrCode, long messageId,
                                             String datetime, int chatSessionId, int giftId) {

        // As with messages, an IllegalStateException here is dropped, so the gift notification
        // after this call still goes out.
        try {
            NewGiftRetrieverAsyncTask newGiftRetrieverAsyncTask =
                    new NewGiftRetrieverAsyncTask(context, qrCode, messageId, datetime, chatSessionId, giftId);
            newGiftRetrieverAsyncTask.execute();
        } catch (IllegalStateException e) {
            //Intentionally ignored
        }
    }
}
