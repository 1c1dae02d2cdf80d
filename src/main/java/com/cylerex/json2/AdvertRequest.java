package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Asks the chat server for the ad slots to show, op code "advertlist". It has no fields.
 */
public class AdvertRequest implements FcsCommand {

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
        return "Cmd:AdvertRequest";
    }

    @Override
    public String getOptCode() {
        return "advertlist";
    }
}
