package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "regusergoogle": result 1 and the new access token in aToken. Callers read it through
 * getJSON.
 */
public class RegUserGoogleResponse implements FcsCommand {

    private int result = 0;
    private String aToken = "";

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("aToken", aToken);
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
            aToken = jsonObject.optString("aToken");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:RegUserGoogleResponse,result:" + result + ",aToken:" + aToken;
    }

    @Override
    public String getOptCode() {
        return "regusergoogle";
    }
}
