package com.cylerex.borak.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylerex.borak.giftAndCoin.task.GiftBalanceAsyncTask;
import com.cylerex.json.GetGiftBalanceResponse;

/**
 * Started service that refreshes the user's coin balance (the server's total point balance).
 * Each start runs one GiftBalanceAsyncTask, which stores the balance and broadcasts the change;
 * the service stops itself once the last started refresh has ended.
 */
public class TotalPointRetrieverService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new GiftBalanceAsyncTask(this) {
            @Override
            protected void onPostExecute(GetGiftBalanceResponse response) {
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
