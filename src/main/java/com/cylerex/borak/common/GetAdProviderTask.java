/*
 * Fetches the ad switching settings in the background with the stored token. On the main thread it
 * hands the response to the caller's handler only when the result is 1. Other results are dropped
 * without notice.
 */
package com.cylerex.borak.common;

import android.content.Context;
import android.util.Log;

import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.AdsSwitchingResponse;

public class GetAdProviderTask extends CustomAsyncTask<String, Void, AdsSwitchingResponse> {

    private String TAG = getClass().getName();

    private Context context;
    private final AdProviderTaskResponseHandler taskResponseHandler;

    public interface AdProviderTaskResponseHandler {
        // This method should be called to process task result.
        public void processResult(AdsSwitchingResponse response);
    }

    public GetAdProviderTask(Context context, AdProviderTaskResponseHandler taskResponseHandler) {
        super(context);
        this.context = context;
        this.taskResponseHandler = taskResponseHandler;
    }

    @Override
    protected AdsSwitchingResponse doInBackground(String... args) {
        return ServerRequestHandler.getAdsSwitchingResponse(UserPreferences.getToken(context));
    }

    @Override
    protected void onPostExecute(AdsSwitchingResponse response) {
        try {
            // This log line runs before the result check, so a null response throws here, is
            // caught below, and the handler is never called.
            Log.d(TAG, "SEARCH, SHOUT AdsSwitchingResponse response.getResult= " + response.printJSONArray());
            if (response.getResult() == 1) {
                taskResponseHandler.processResult(response);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
