package com.cylerex.json;

import org.json.JSONObject;

/**
 * Searches users, op code "findfriends": position (gpslog is the longitude), the number of items
 * already received and an optional filter, left out when none is set.
 */
public class FindFriendsRequest implements FcsCommand {

    private double gpslat = 0;
    private double gpslog = 0;
    private int record_index = 0;
    private FindFriendsFilter filter;

    public void setGpslat(double gpslat) {
        this.gpslat = gpslat;
    }

    public void setGpslog(double gpslog) {
        this.gpslog = gpslog;
    }

    public void setRecord_index(int record_index) {
        this.record_index = record_index;
    }

    public void setFilter(FindFriendsFilter filter) {
        this.filter = filter;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gpslat", gpslat);
        jsonObject.put("gpslog", gpslog);
        jsonObject.put("record_index", record_index);
        if (filter != null) {
            jsonObject.put("filter", new JSONObject(filter.getJSON()));
        }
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
            gpslog = jsonObject.getDouble("gpslog");
            record_index = jsonObject.getInt("record_index");
            if (jsonObject.has("filter")) {
                JSONObject f = jsonObject.getJSONObject("filter");
                filter = new FindFriendsFilter(f.getString("gender"), f.getInt("agemin"), f.getInt("agemax"),
                        f.getLong("distance"));
            }
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:FindFriendsRequest,gpslat:" + gpslat + ",gpslog:" + gpslog + ",record_index:"
                + record_index + ",filter:" + (filter == null ? "" : filter.getJSON());
    }

    @Override
    public String getOptCode() {
        return "findfriends";
    }
}
