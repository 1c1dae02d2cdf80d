package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "installapp": the install id of this device in iaid.
 */
public class InstallAppResponse implements FcsCommand {

    private int result = 0;
    private int iaid = 0;

    public int getResult() {
        return result;
    }

    public int getIaid() {
        return iaid;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("iaid", iaid);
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
            iaid = jsonObject.optInt("iaid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:InstallAppResponse,result:" + result + ",iaid:" + iaid;
    }

    @Override
    public String getOptCode() {
        return "installapp";
    }
}
