package com.cylerex.json;

import org.json.JSONObject;

/**
 * Deletes the account of the access token, op code "deleteaccount". It has no fields.
 */
public class DeleteRequest implements FcsCommand {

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
        return "Cmd:DeleteRequest";
    }

    @Override
    public String getOptCode() {
        return "deleteaccount";
    }
}
