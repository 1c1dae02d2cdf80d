package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for the users who signed up after lastrequest (epoch milliseconds), op code "findnewusers".
 */
public class FindNewUsersRequest implements FcsCommand {

    private long lastrequest = 0;

    public void setLastrequest(long lastrequest) {
        this.lastrequest = lastrequest;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lastrequest", lastrequest);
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
            lastrequest = jsonObject.getLong("lastrequest");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:FindNewUsersRequest,lastrequest:" + lastrequest;
    }

    @Override
    public String getOptCode() {
        return "findnewusers";
    }
}
