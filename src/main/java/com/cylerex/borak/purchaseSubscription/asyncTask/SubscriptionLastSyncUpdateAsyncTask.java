/*
 * Uploads stored subscription purchase records to the server one per task, chaining a new task for
 * each next record. Each task handles infos.get(pointer). In the background it builds a
 * PurchaseResultDetail from that record plus the stored user credentials and calls
 * ServerRequestHandler.lastSyncUpdate. In onPostExecute a result of 1 deletes that record's
 * database row, and a new task is started with pointer + 1 unless the succeeded record was the
 * last. Every task in the chain shares the same infos list, and deleting rows never removes
 * entries from it, so indexes stay stable.
 */
package com.cylerex.borak.purchaseSubscription.asyncTask;

import android.content.Context;
import android.util.Log;

import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.purchaseSubscription.model.PurchaseSubscriptionInfo;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.DeviceInfo;
import com.cylerex.borak.utils.NetworkUtils;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.LastSyncUpdateResponse;
import com.cylerex.model.PurchaseResultDetail;

import java.util.Date;
import java.util.List;

public class SubscriptionLastSyncUpdateAsyncTask extends CustomAsyncTask<Void, Void, LastSyncUpdateResponse> {

    private static final String TAG = "SubLastSyncUpdateAsync";
    Context context;
    private List<PurchaseSubscriptionInfo> infos;
    /**
     * A fresh detail object per task, filled only from the record at pointer.
     */
    private PurchaseResultDetail message;
    /**
     * Index into infos of the one record this task sends.
     */
    private int pointer;

    public SubscriptionLastSyncUpdateAsyncTask(Context context, List<PurchaseSubscriptionInfo> infos, int pointer) {
        super(context);

        this.context = context;
        this.pointer = pointer;
        this.infos = infos;
        message = new PurchaseResultDetail();
    }

    @Override
    protected LastSyncUpdateResponse doInBackground(Void... params) {
        if (this.isCancelled()) {
            return null;
        }

        // The pointer check is what ends the chain on the failure path, because onPostExecute's
        // last branch starts pointer + 1 even after the final record. Example: with 2 records and
        // the second failing, a task with pointer 2 is started, 2 < 2 is false, and it cancels
        // without sending.
        if (!UserPreferences.isTokenSet(context) || !(pointer < infos.size()) || !NetworkUtils.isNetworkAvailable(context)) {
            this.cancel(true);
            return null;
        }

        // Removes the "Version: " prefix from the string resource so only the version text is
        // sent.
        String appliaction_version = context.getString(R.string.app_version).replace("Version: ", "");
        String os_version = DeviceInfo.getOSVersionName();
        int iaId = UserPreferences.getIaId(context);
        String token = UserPreferences.getToken(context);
        String nickName = UserPreferences.getLoggedInUserNickName(context);
        // An empty token is replaced by a fixed placeholder string before sending.
        token = TaskUtils.isEmpty(token) ? "noatoken" : token;

        // An iaId of 0 counts as no user id; the task cancels and nothing is sent or deleted.
        if (iaId == 0) {
            this.cancel(true);
            return null;
        }

        message.setResult(infos.get(pointer).getResult());
        message.setPackageId(infos.get(pointer).getPackageId());
        // Date(long) takes milliseconds since the epoch, so the stored time is read as an epoch
        // millisecond value.
        message.setPurchaseDate(TaskUtils.getDateInFormatforLastSync(new Date(infos.get(pointer).getTime())));
        message.setgOrderId(infos.get(pointer).getGoogleOrderId());
        message.setGoogleToken(infos.get(pointer).getGoogleToken());
        message.setResult(infos.get(pointer).getResult());
        // Set to the current UTC time on each attempt, so a resend of the same record carries a
        // new value.
        message.setDupid(TaskUtils.getCurrentSystemTimeInUtc());
        LastSyncUpdateResponse result = ServerRequestHandler.lastSyncUpdate(token, nickName, iaId, appliaction_version, os_version, message, 0);


        return result;
    }

    @Override
    protected void onPostExecute(LastSyncUpdateResponse lastSyncUpdateResponse) {
        super.onPostExecute(lastSyncUpdateResponse);

        if (this.isCancelled()) {
            return;
        }

        Log.d(TAG, " isCancelledSub= ");
        // Success on the last record: pointer + 1 >= size means no further task is started. The
        // inner range check keeps get() in bounds.
        if (!(lastSyncUpdateResponse == null) && lastSyncUpdateResponse.getResult() == 1 && (pointer + 1 >= infos.size())) {
            if (pointer < infos.size()) {
                DBRequestHandler.deletePurchaseSubscriptionInfo(infos.get(pointer).getId());
            }

            Log.d(TAG, " isNotNullSub= ");

        } else if (!(lastSyncUpdateResponse == null) && lastSyncUpdateResponse.getResult() == 1) {
            DBRequestHandler.deletePurchaseSubscriptionInfo(infos.get(pointer).getId());

            // A new task is built for the next index instead of reusing this one, since each task
            // holds its own pointer and message.
            SubscriptionLastSyncUpdateAsyncTask subscriptionLastSyncUpdateAsyncTask = new SubscriptionLastSyncUpdateAsyncTask(context, infos, pointer + 1);
            subscriptionLastSyncUpdateAsyncTask.execute();

            Log.d(TAG, " elseSub= ");
        } else {
            // A null response or a result other than 1 keeps that row stored and starts a task
            // for the next entry; the kept row is sent again on a later sync.
            SubscriptionLastSyncUpdateAsyncTask subscriptionLastSyncUpdateAsyncTask = new SubscriptionLastSyncUpdateAsyncTask(context, infos, pointer + 1);
            subscriptionLastSyncUpdateAsyncTask.execute();
            Log.d(TAG, " isNullSub= ");
        }
    }
}
