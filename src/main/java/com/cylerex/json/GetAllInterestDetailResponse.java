package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "getallinterestdetail": interestlist, whose items hold "interestid", "interest",
 * "interestnameid" and "interestname". Callers read it through getJSON.
 */
public class GetAllInterestDetailResponse implements FcsCommand {

    private int result = 0;
    private JSONArray interestlist = new JSONArray();

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("interestlist", interestlist);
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
            JSONArray list = jsonObject.optJSONArray("interestlist");
            interestlist = list != null ? list : new JSONArray();
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetAllInterestDetailResponse,result:" + result + ",interestlist:"
                + interestlist.length();
    }

    @Override
    public String getOptCode() {
        return "getallinterestdetail";
    }
}
