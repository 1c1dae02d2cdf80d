/*
 * Each broadcast it receives, while the network is available, starts a new MessageSenderAsyncTask
 * with the receiver's context, so that task signals by broadcast unless the context implements its
 * callback.
 */
package com.cylerex.borak.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylerex.borak.utils.TaskUtils;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TaskUtils.isNetworkAvailable(context)) {
            try {
                new MessageSenderAsyncTask(context).execute();
            } catch (Exception e) {
                // A failure to start the task is only logged, and the receiver returns normally.
                e.printStackTrace();
            }
        }
    }
}
