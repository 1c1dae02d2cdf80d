package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Asks for every chat session of the token's user, op code "getchatsessionlist". It has no
 * fields.
 */
public class GetChatSessionListRequest implements FcsCommand {

    @Override
    public String getJSON() {
        return new JSONObject().toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            new JSONObject(json);
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetChatSessionListRequest";
    }

    @Override
    public String getOptCode() {
        return "getchatsessionlist";
    }
}
