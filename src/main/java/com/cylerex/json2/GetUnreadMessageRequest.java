package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Asks for the messages sent to the token's user, in every session, whose id is above mid, op
 * code "getunreadmessage".
 */
public class GetUnreadMessageRequest implements FcsCommand {

    private long mid = 0;

    public void setMid(long mid) {
        this.mid = mid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mid);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            setMid(new JSONObject(json).getLong("mid"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetUnreadMessageRequest,mid:" + mid;
    }

    @Override
    public String getOptCode() {
        return "getunreadmessage";
    }
}
