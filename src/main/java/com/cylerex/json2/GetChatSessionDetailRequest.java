/*
 * Builds and parses the JSON body of a one-field request. getJSON writes csid as a number, and
 * setJSON reads it back.
 */
package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Asks for one chat session as the token's user sees it, op code "getchatsessiondetail".
 */
public class GetChatSessionDetailRequest implements FcsCommand {

    private int csid = 0;

    public void setCsid(int csid) {
        this.csid = csid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("csid", csid);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            // getInt throws when csid is absent or not numeric, and then the flag is never
            // cleared. So the method returns true on failure and false on success.
            setCsid(new JSONObject(json).getInt("csid"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetChatSessionDetailRequest,csid:" + csid;
    }

    @Override
    public String getOptCode() {
        return "getchatsessiondetail";
    }
}
