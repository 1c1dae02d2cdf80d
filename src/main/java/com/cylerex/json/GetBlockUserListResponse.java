package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "getblockuserlist": blocklist, whose items hold the blocked user's "friendid". Result 6
 * means none.
 */
public class GetBlockUserListResponse implements FcsCommand {

    private int result = 0;
    private JSONArray blocklist = new JSONArray();

    public int getResult() {
        return result;
    }

    public JSONArray getBlocklist() {
        return blocklist;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("blocklist", blocklist);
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
            JSONArray list = jsonObject.optJSONArray("blocklist");
            blocklist = list != null ? list : new JSONArray();
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetBlockUserListResponse,result:" + result + ",blocklist:" + blocklist.length();
    }

    @Override
    public String getOptCode() {
        return "getblockuserlist";
    }
}
