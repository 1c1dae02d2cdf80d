package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "getnearbylist": nearbylist, whose items hold "nid", "content", "distance" (metres),
 * "start_time", "end_time", "friendid", "Nickname" and "photosection". Result 6 means none.
 */
public class GetNearbyListResponse implements FcsCommand {

    private int result = 0;
    private JSONArray nearbylist = new JSONArray();

    public int getResult() {
        return result;
    }

    public JSONArray getNearbylist() {
        return nearbylist;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("nearbylist", nearbylist);
        return jsonObject.toString();
    }

    /**
     * Returns false when the text holds a result. Anything else, null included, leaves the fields
     * as they were and returns true. A missing key reads as empty or 0.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("result");
            JSONArray list = jsonObject.optJSONArray("nearbylist");
            nearbylist = list != null ? list : new JSONArray();
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetNearbyListResponse,result:" + result + ",nearbylist:" + nearbylist.length();
    }

    @Override
    public String getOptCode() {
        return "getnearbylist";
    }
}
