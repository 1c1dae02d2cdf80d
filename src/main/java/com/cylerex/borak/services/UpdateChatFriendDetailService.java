package com.cylerex.borak.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.localdatabase.DBAdapter;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.json.GetFriendUserProfileResponse;

import java.util.List;

/**
 * Started service that refreshes the partner of every stored chat session from the server: the
 * cached friend profile, and the session's name and photo token when they changed. It makes one
 * pass on a worker thread, broadcasts "data changed" if a session changed, then stops itself.
 * Clearing running ends the pass early.
 */
public class UpdateChatFriendDetailService extends Service {

    private static final String TAG = "UpdateChatFriendDetail";
    private static final String EXTRA_TOKEN = "token";

    /**
     * True while a pass may run; the host sets it before starting the service and clears it to
     * stop.
     */
    public static volatile boolean running;

    public static Intent getNewInstance(Context context, String token) {
        Intent intent = new Intent(context, UpdateChatFriendDetailService.class);
        intent.putExtra(EXTRA_TOKEN, token);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String token = intent.getStringExtra(EXTRA_TOKEN);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (updateChatFriends(token)) {
                    sendBroadcast(new Intent("data changed"));
                }
                running = false;
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Returns true when at least one session row was changed.
     */
    private boolean updateChatFriends(String token) {
        boolean changed = false;
        List<Integer> chatSessionIds = DBRequestHandler.getChatSessionIdList();
        for (int csid : chatSessionIds) {
            if (!running) break;
            ChatSession session = readChatSession(csid);
            if (session == null || TaskUtils.isEmpty(session.getMemberId())) continue;
            String friendId = session.getMemberId();
            GetFriendUserProfileResponse profile = ServerRequestHandler.getFriendUserProfileResponse(token, friendId);
            if (profile.getResult() != 1) continue;

            long now = TaskUtils.getCurrentSystemTime();
            if (DBRequestHandler.isFriendProfileInserted(friendId)) {
                DBRequestHandler.updateFriendProfile(friendId, profile.getNickname(), profile.getPhotosection(), profile.getJSON(), now);
            } else {
                DBRequestHandler.insertFriendProfile(friendId, profile.getNickname(), profile.getPhotosection(), profile.getJSON(), now);
            }

            if (!profile.getNickname().equals(session.getName()) || !profile.getPhotosection().equals(session.getCsToken())) {
                // Read again right before writing, so a message stored meanwhile keeps its preview.
                session = readChatSession(csid);
                if (session == null) continue;
                session.setName(profile.getNickname());
                session.setCsToken(profile.getPhotosection());
                changed |= DBRequestHandler.updateChatSessionData(session);
                Log.d(TAG, "chat session " + csid + " now shows " + profile.getNickname());
            }
        }
        return changed;
    }

    /**
     * The stored session row with its raw date, or null when there is none.
     */
    private ChatSession readChatSession(int csid) {
        Cursor cursor = DBAdapter.getInstance().getChatSession(csid);
        try {
            if (cursor == null || !cursor.moveToFirst()) return null;
            return new ChatSession(cursor.getLong(cursor.getColumnIndex("lastMsgId")), csid,
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("lastUnreadMessage")),
                    cursor.getString(cursor.getColumnIndex("date")),
                    cursor.getString(cursor.getColumnIndex("membersId")),
                    cursor.getString(cursor.getColumnIndex("chatSessionToken")));
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
