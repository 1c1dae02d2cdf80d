package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "addshout": result 1 and the id of the new shout in shoutedid.
 */
public class AddShoutResponse implements FcsCommand {

    private int result = 0;
    private long shoutedid = 0;

    public int getResult() {
        return result;
    }

    public long getShoutedid() {
        return shoutedid;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("shoutedid", shoutedid);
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
            shoutedid = jsonObject.optLong("shoutedid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:AddShoutResponse,result:" + result + ",shoutedid:" + shoutedid;
    }

    @Override
    public String getOptCode() {
        return "addshout";
    }
}
