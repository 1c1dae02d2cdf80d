package com.cylerex.borak.common;

import android.util.Log;

import com.cylerex.borak.FcsApplication;
import com.cylerex.borak.utils.DeviceInfo;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.InstallAppResponse;

/**
 * Registers this install with the app server and stores the install id ("iaid") it returns, which
 * sign-up, login, purchases and last-sync reports send. attempt counts the requests made so far:
 * a reply without an id starts the next attempt while online, up to MAX_ATTEMPTS, the same number
 * of reads the tutorial page makes while waiting for the id.
 */
public class GetIaIdAsyncTask extends CustomAsyncTask<Void, Void, Integer> {

    private static final String TAG = "GetIaIdAsyncTask";
    private static final int MAX_ATTEMPTS = 10;

    private final FcsApplication application;
    private final int attempt;

    public GetIaIdAsyncTask(FcsApplication application, int attempt) {
        super(application);
        this.application = application;
        this.attempt = attempt;
    }

    /**
     * Returns the install id from the reply, or 0 when the reply has none or no result 1.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        String token = UserPreferences.getToken(application);
        InstallAppResponse response = ServerRequestHandler.getIaId(TaskUtils.isEmpty(token) ? "" : token,
                DeviceInfo.getDeviceId(application));
        return response.getResult() == 1 ? response.getIaid() : 0;
    }

    @Override
    protected void onPostExecute(Integer iaId) {
        super.onPostExecute(iaId);
        Log.d(TAG, "attempt " + attempt + " iaid= " + iaId);
        if (iaId > 0) {
            UserPreferences.setIaId(application, iaId);
        } else if (attempt < MAX_ATTEMPTS && TaskUtils.isNetworkAvailable(application)) {
            new GetIaIdAsyncTask(application, attempt + 1).execute();
        }
    }
}
