package com.cylerex.borak.common;

import androidx.appcompat.app.AppCompatActivity;

import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetShoutListResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of shouts: everyone's when userEmail is empty (or "null"), else that user's.
 * fetchType 2 asks for shouts newer than lastShoutId and 1 for older ones; genderPref 0 means all
 * posters. The shouts go to processResult(shouts, lastId, forceRefresh, genderPref), which stores
 * them; a failed request hands on an empty list, so the page still reloads from the local table.
 */
public class GetShoutListTask extends CustomAsyncTask<Void, Void, List<Shout>> {

    private final AppCompatActivity activity;
    private final String userEmail;
    private final String lastShoutId;
    private final boolean forceRefresh;
    private final int fetchType;
    private final int genderPref;
    private final AsyncTaskResultHandler resultHandler;

    public GetShoutListTask(AppCompatActivity activity, String userEmail, String lastShoutId, boolean forceRefresh,
                            int fetchType, int genderPref, AsyncTaskResultHandler resultHandler) {
        super(activity);
        this.activity = activity;
        this.userEmail = userEmail;
        this.lastShoutId = lastShoutId;
        this.forceRefresh = forceRefresh;
        this.fetchType = fetchType;
        this.genderPref = genderPref;
        this.resultHandler = resultHandler;
    }

    @Override
    protected List<Shout> doInBackground(Void... params) {
        List<Shout> shouts = new ArrayList<>();
        GetShoutListResponse response = ServerRequestHandler.getUserShoutList(userEmail, lastShoutId,
                UserPreferences.getToken(activity), fetchType, genderPref);
        try {
            JSONObject reply = new JSONObject(response.getJSON());
            JSONArray shoutList = reply.optJSONArray("shoutlist");
            if (response.getResult() == 1 && shoutList != null) {
                for (int i = 0; i < shoutList.length(); i++) {
                    JSONObject item = shoutList.optJSONObject(i);
                    if (item == null) continue;
                    Shout shout = new Shout();
                    GetShoutDetailsTask.fillShout(item, shout);
                    shouts.add(shout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouts;
    }

    /**
     * On the main feed the oldest id received is saved as "lastshoutidfromlist", from which the
     * feed loads older shouts while scrolling.
     */
    @Override
    protected void onPostExecute(List<Shout> shouts) {
        super.onPostExecute(shouts);
        String lastId = lastShoutId;
        if (!shouts.isEmpty()) {
            long oldestId = shouts.get(0).getId();
            for (Shout shout : shouts) {
                oldestId = Math.min(oldestId, shout.getId());
            }
            lastId = "" + oldestId;
            if (TaskUtils.isEmpty(userEmail)) {
                UserPreferences.setLastShoutIdFromList(activity, lastId);
            }
        }
        resultHandler.processResult(shouts, lastId, forceRefresh, genderPref);
    }
}
