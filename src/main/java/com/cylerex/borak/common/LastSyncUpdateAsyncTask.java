package com.cylerex.borak.common;

import android.content.Context;
import android.util.Log;

import com.cylerex.borak.R;
import com.cylerex.borak.utils.DeviceInfo;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.LastSyncUpdateResponse;
import com.cylerex.model.SyncRequestDetail;

/**
 * Reports one event to the server's last-sync log: a page shown or left, a sign-up step, a
 * purchase attempt or result. The report carries app and OS version, install id and nickname, and
 * is sent once; a failed report is not repeated.
 */
public class LastSyncUpdateAsyncTask extends CustomAsyncTask<Void, Void, LastSyncUpdateResponse> {

    private static final String TAG = "LastSyncUpdateAsync";

    private final Context context;
    private final SyncRequestDetail detail;

    public LastSyncUpdateAsyncTask(Context context, SyncRequestDetail detail) {
        super(context);
        this.context = context;
        this.detail = detail;
    }

    @Override
    protected LastSyncUpdateResponse doInBackground(Void... params) {
        String appVersion = context.getString(R.string.app_version).replace("Version: ", "");
        String token = UserPreferences.getToken(context);
        // Events before login go out with the same placeholder token as the subscription reports.
        token = TaskUtils.isEmpty(token) ? "noatoken" : token;
        return ServerRequestHandler.lastSyncUpdate(token, UserPreferences.getLoggedInUserNickName(context),
                UserPreferences.getIaId(context), appVersion, DeviceInfo.getOSVersionName(), detail, 0);
    }

    @Override
    protected void onPostExecute(LastSyncUpdateResponse response) {
        super.onPostExecute(response);
        if (response != null) {
            Log.d(TAG, detail.getString() + " result= " + response.getResult());
        }
    }
}
