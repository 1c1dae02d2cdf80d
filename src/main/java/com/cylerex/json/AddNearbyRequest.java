package com.cylerex.json;

import org.json.JSONObject;

/**
 * Posts a nearby message, op code "addnearby": its text, the time window in epoch milliseconds and
 * the place where it is posted.
 */
public class AddNearbyRequest implements FcsCommand {

    private String content = "";
    private long start_time = 0;
    private long end_time = 0;
    private double lat = 0;
    private double lon = 0;

    public void setContent(String content) {
        this.content = content;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        jsonObject.put("start_time", start_time);
        jsonObject.put("end_time", end_time);
        jsonObject.put("lat", lat);
        jsonObject.put("lon", lon);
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
            content = jsonObject.getString("content");
            start_time = jsonObject.getLong("start_time");
            end_time = jsonObject.getLong("end_time");
            lat = jsonObject.getDouble("lat");
            lon = jsonObject.getDouble("lon");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:AddNearbyRequest,content:" + content + ",start_time:" + start_time
                + ",end_time:" + end_time + ",lat:" + lat + ",lon:" + lon;
    }

    @Override
    public String getOptCode() {
        return "addnearby";
    }
}
