package com.cylerex.borak.common;

import android.content.Context;
import android.util.Log;

import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json2.AdvertResponse;

import org.json.JSONObject;

/**
 * Fetches the ad slot list ("adslist": type, slot_id, status, ads_id per entry) from the chat
 * server and hands the reply to the listener. A failed request hands on null, so the stored list
 * stays in use.
 */
public class GetAdverterListTask extends CustomAsyncTask<Void, Void, JSONObject> {

    private static final String TAG = "GetAdverterListTask";

    private final Context context;
    private final ResponseListener responseListener;

    public GetAdverterListTask(Context context, ResponseListener responseListener) {
        super(context);
        this.context = context;
        this.responseListener = responseListener;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        AdvertResponse response = ServerRequestHandler.getAdverterListResponse(UserPreferences.getToken(context));
        if (response.getResult() != 1) {
            return null;
        }
        try {
            return new JSONObject(response.getJSON());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        super.onPostExecute(reply);
        Log.d(TAG, "ad list " + reply);
        responseListener.response(reply);
    }
}
