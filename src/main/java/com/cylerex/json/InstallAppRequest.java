package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for the install id of this device, op code "installapp".
 */
public class InstallAppRequest implements FcsCommand {

    private String deviceid = "";

    public void setDeviceId(String deviceid) {
        this.deviceid = deviceid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceid", deviceid);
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
            deviceid = jsonObject.getString("deviceid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:InstallAppRequest,deviceid:" + deviceid;
    }

    @Override
    public String getOptCode() {
        return "installapp";
    }
}
