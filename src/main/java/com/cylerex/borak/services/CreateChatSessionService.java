package com.cylerex.borak.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.borak.chat.conversation.SendMessageElementsModelClass;
import com.cylerex.borak.common.CreateChatSessionTask;
import com.cylerex.borak.common.OnChatSessionCreate;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.json2.CreateChatSessionResponse;

/**
 * Started service that opens a chat session with a user and sends the message waiting for it.
 * The intent carries "subject" (the partner's nickname), "uids" (the partner's QR code),
 * "chatSessionType", "messageElements" and "imageToken" (the partner's photo). CreateChatSessionTask
 * does the work; on success the new session id is broadcast locally to the conversation page. The
 * service stops itself when the task has ended.
 */
public class CreateChatSessionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String uids = intent.getStringExtra("uids");
        final SendMessageElementsModelClass messageElements =
                (SendMessageElementsModelClass) intent.getSerializableExtra("messageElements");
        OnChatSessionCreate onChatSessionCreate = new OnChatSessionCreate() {
            @Override
            public void sendMessage(int csid) {
                Intent created = new Intent(TaskUtils.CREATE_CHATSESSION_SERVICE);
                created.putExtra("uids", uids);
                created.putExtra("mChatSessionId", csid);
                created.putExtra("type", messageElements.getMessageType());
                if (messageElements.getContentType() != null) {
                    created.putExtra("contentType", messageElements.getContentType());
                }
                LocalBroadcastManager.getInstance(CreateChatSessionService.this).sendBroadcast(created);
            }
        };
        new CreateChatSessionTask(this, intent.getStringExtra("subject"), uids,
                intent.getIntExtra("chatSessionType", 3), intent.getStringExtra("imageToken"),
                messageElements, onChatSessionCreate) {
            @Override
            protected void onPostExecute(CreateChatSessionResponse response) {
                super.onPostExecute(response);
                stopSelf(startId);
            }
        }.execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
