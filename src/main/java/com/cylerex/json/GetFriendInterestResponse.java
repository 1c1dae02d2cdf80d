package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "getfriendinterest": the interests as text.
 */
public class GetFriendInterestResponse implements FcsCommand {

    private int result = 0;
    private String interests = "";

    public int getResult() {
        return result;
    }

    public String getInterests() {
        return interests;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("interests", interests);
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
            interests = jsonObject.optString("interests");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetFriendInterestResponse,result:" + result + ",interests:" + interests;
    }

    @Override
    public String getOptCode() {
        return "getfriendinterest";
    }
}
