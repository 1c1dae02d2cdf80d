package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "adsswitching": the ad providers, each with "adType", "page" and an "adData" list.
 */
public class AdsSwitchingResponse implements FcsCommand {

    private int result = 0;
    private JSONArray adslist = new JSONArray();

    public int getResult() {
        return result;
    }

    public JSONArray getAdslist() {
        return adslist;
    }

    /**
     * The ad list as text, for logs.
     */
    public String printJSONArray() {
        return adslist.toString();
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("adslist", adslist);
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
            JSONArray list = jsonObject.optJSONArray("adslist");
            adslist = list != null ? list : new JSONArray();
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:AdsSwitchingResponse,result:" + result + ",adslist:" + adslist.length();
    }

    @Override
    public String getOptCode() {
        return "adsswitching";
    }
}
