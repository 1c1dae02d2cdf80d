package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "findfriends": the users found, each with "nn", "age", "aboutme", "iToken", "sex",
 * "qrC" and "friendid". Result 6 means none.
 */
public class FindFriendsResponse implements FcsCommand {

    private int result = 0;
    private JSONArray friendlist = new JSONArray();

    public int getResult() {
        return result;
    }

    public JSONArray getFriendlist() {
        return friendlist;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("friendlist", friendlist);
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
            JSONArray list = jsonObject.optJSONArray("friendlist");
            friendlist = list != null ? list : new JSONArray();
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:FindFriendsResponse,result:" + result + ",friendlist:" + friendlist.length();
    }

    @Override
    public String getOptCode() {
        return "findfriends";
    }
}
