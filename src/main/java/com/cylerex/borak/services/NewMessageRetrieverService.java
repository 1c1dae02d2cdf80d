package com.cylerex.borak.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cylerex.borak.common.asyncTask.NewMessageRetriverAsyncTask;

/**
 * Started service that fetches the messages newer than the given id. Each start runs one
 * NewMessageRetriverAsyncTask, which stores the messages and broadcasts the change; the service
 * stops itself once the last started fetch has ended.
 */
public class NewMessageRetrieverService extends Service {

    private static final String EXTRA_LAST_MESSAGE_ID = "lastMessageId";

    public static Intent getNewInstance(Context context, long lastMessageId) {
        Intent intent = new Intent(context, NewMessageRetrieverService.class);
        intent.putExtra(EXTRA_LAST_MESSAGE_ID, lastMessageId);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        long lastMessageId = intent.getLongExtra(EXTRA_LAST_MESSAGE_ID, 0);
        // The task cancels itself when offline; either ending stops the service.
        new NewMessageRetriverAsyncTask(this, lastMessageId) {
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                stopSelf(startId);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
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
