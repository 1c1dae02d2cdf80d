package com.cylerex.json;

import org.json.JSONObject;

/**
 * Deletes the shout with id shoutedid, op code "deleteshout".
 */
public class DeleteShoutRequest implements FcsCommand {

    private String shoutedid = "";

    public void setShoutedid(String shoutedid) {
        this.shoutedid = shoutedid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("shoutedid", shoutedid);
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
            shoutedid = jsonObject.getString("shoutedid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:DeleteShoutRequest,shoutedid:" + shoutedid;
    }

    @Override
    public String getOptCode() {
        return "deleteshout";
    }
}
