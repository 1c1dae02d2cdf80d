/*
 * Runs one server request per stored admin shout, in list order, on a background thread, and
 * changes the local shout table as each reply comes. The two id lists are filled there and read on
 * the main thread only after the run ends. A cancelled run stops between requests and, as
 * AsyncTask then skips onPostExecute, reports nothing, even for rows it already changed.
 */
package com.cylerex.borak.common;

import androidx.appcompat.app.AppCompatActivity;

import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetShoutDetailsResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the stored admin shouts against the server. A shout the server reports as deleted
 * (result 6) is removed from the local table; one whose shout type changed is stored with the new
 * type. The handler then gets the ids through deletedShouts and updateShoutType, each only when
 * it has any.
 */
public class GetShoutDetailsForAdminTask extends CustomAsyncTask<Void, Void, Void> {

    /**
     * Reply code for a shout gone from the server; 1 means the shout was found, and any other code
     * leaves the stored shout as it is.
     */
    private static final int RESULT_DELETED = 6;

    private final AppCompatActivity activity;
    private final List<Shout> adminShouts;
    private final AsyncTaskResultHandler resultHandler;
    /**
     * Ids are kept as decimal text, e.g. shout id 42 becomes "42".
     */
    private final List<String> deletedIds = new ArrayList<>();
    private final List<String> updatedIds = new ArrayList<>();

    public GetShoutDetailsForAdminTask(AppCompatActivity activity, List<Shout> adminShouts,
                                       AsyncTaskResultHandler resultHandler) {
        super(activity);
        this.activity = activity;
        this.adminShouts = adminShouts;
        this.resultHandler = resultHandler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String token = UserPreferences.getToken(activity);
        for (Shout shout : adminShouts) {
            if (isCancelled()) break;
            GetShoutDetailsResponse response = ServerRequestHandler.getShoutDetails(shout.getId() + "", token);
            if (response.getResult() == RESULT_DELETED) {
                DBRequestHandler.deleteShoutBy(shout.getId());
                deletedIds.add(shout.getId() + "");
            } else if (response.getResult() == 1) {
                try {
                    JSONObject reply = new JSONObject(response.getJSON());
                    // A reply without shout_type changes nothing; e.g. stored type 1 and reply
                    // type 2 rewrites the row with 2 and records the id.
                    if (reply.has("shout_type") && reply.optInt("shout_type") != shout.getShout_type()) {
                        shout.setShout_type(reply.optInt("shout_type"));
                        DBRequestHandler.updateShout(shout);
                        updatedIds.add(shout.getId() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (!deletedIds.isEmpty()) {
            resultHandler.deletedShouts(deletedIds);
        }
        if (!updatedIds.isEmpty()) {
            resultHandler.updateShoutType(updatedIds);
        }
    }
}
