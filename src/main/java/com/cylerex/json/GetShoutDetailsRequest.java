package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for one shout, op code "getshoutdetails".
 */
public class GetShoutDetailsRequest implements FcsCommand {

    private String shoutoutid = "";

    public void setShoutoutid(String shoutoutid) {
        this.shoutoutid = shoutoutid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("shoutoutid", shoutoutid);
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
            shoutoutid = jsonObject.getString("shoutoutid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetShoutDetailsRequest,shoutoutid:" + shoutoutid;
    }

    @Override
    public String getOptCode() {
        return "getshoutdetails";
    }
}
