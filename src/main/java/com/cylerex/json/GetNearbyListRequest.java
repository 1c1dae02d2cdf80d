package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for the nearby messages around a place, op code "getnearbylist".
 */
public class GetNearbyListRequest implements FcsCommand {

    private double gpslat = 0;
    private double gpslon = 0;

    public void setGpsLat(double gpslat) {
        this.gpslat = gpslat;
    }

    public void setGpsLon(double gpslon) {
        this.gpslon = gpslon;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gpslat", gpslat);
        jsonObject.put("gpslon", gpslon);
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
            gpslat = jsonObject.getDouble("gpslat");
            gpslon = jsonObject.getDouble("gpslon");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetNearbyListRequest,gpslat:" + gpslat + ",gpslon:" + gpslon;
    }

    @Override
    public String getOptCode() {
        return "getnearbylist";
    }
}
