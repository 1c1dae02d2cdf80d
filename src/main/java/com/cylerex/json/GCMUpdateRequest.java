package com.cylerex.json;

import org.json.JSONObject;

/**
 * Registers the device's push id, op code "gcmupdate". The key keeps the spelling gmcid of its
 * setter.
 */
public class GCMUpdateRequest implements FcsCommand {

    private String gmcid = "";
    private int type = 0;

    public void setGmcid(String gmcid) {
        this.gmcid = gmcid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gmcid", gmcid);
        jsonObject.put("type", type);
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
            gmcid = jsonObject.getString("gmcid");
            type = jsonObject.getInt("type");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GCMUpdateRequest,gmcid:" + gmcid + ",type:" + type;
    }

    @Override
    public String getOptCode() {
        return "gcmupdate";
    }
}
