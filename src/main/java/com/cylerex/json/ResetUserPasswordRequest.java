package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for a password reset of the account userid (an e-mail), op code "resetuserpassword".
 */
public class ResetUserPasswordRequest implements FcsCommand {

    private String userid = "";

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userid);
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
            userid = jsonObject.getString("userid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:ResetUserPasswordRequest,userid:" + userid;
    }

    @Override
    public String getOptCode() {
        return "resetuserpassword";
    }
}
