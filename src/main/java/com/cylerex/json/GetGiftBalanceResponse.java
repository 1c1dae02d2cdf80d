package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "getgiftbalance": the user's coin balance in total_points.
 */
public class GetGiftBalanceResponse implements FcsCommand {

    private int result = 0;
    private int total_points = 0;

    public int getResult() {
        return result;
    }

    public int getTotal_points() {
        return total_points;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("total_points", total_points);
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
            total_points = jsonObject.optInt("total_points");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetGiftBalanceResponse,result:" + result + ",total_points:" + total_points;
    }

    @Override
    public String getOptCode() {
        return "getgiftbalance";
    }
}
