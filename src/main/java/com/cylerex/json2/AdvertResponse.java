package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "advertlist": the ad slots, each with "type" (1 banner, 2 interstitial), "slot_id",
 * "status" (1 enabled) and "ads_id".
 */
public class AdvertResponse implements FcsCommand {

    private int result = 0;
    private JSONArray adslist = new JSONArray();

    public int getResult() {
        return result;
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
     * Returns false when the text holds a result. Anything else, null included, leaves the
     * fields as they were and returns true. A missing list reads as an empty one.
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
        return "Cmd:AdvertResponse,result:" + result + ",adslist:" + adslist.length();
    }

    @Override
    public String getOptCode() {
        return "advertlist";
    }
}
