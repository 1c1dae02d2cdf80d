package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for the point packages on sale, op code "getbuypointslist". It has no fields.
 */
public class GetBuyPointsListRequest implements FcsCommand {

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetBuyPointsListRequest";
    }

    @Override
    public String getOptCode() {
        return "getbuypointslist";
    }
}
