package com.cylerex.json;

import org.json.JSONObject;

/**
 * Search filter of FindFriendsRequest: the wanted gender ("1" male, "2" female), the age range and
 * the greatest distance.
 */
public class FindFriendsFilter {

    private String gender = "";
    private int agemin = 0;
    private int agemax = 0;
    private long distance = 0;

    public FindFriendsFilter(String gender, Integer agemin, Integer agemax, Long distance) {
        this.gender = gender;
        this.agemin = agemin;
        this.agemax = agemax;
        this.distance = distance;
    }

    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gender", gender);
        jsonObject.put("agemin", agemin);
        jsonObject.put("agemax", agemax);
        jsonObject.put("distance", distance);
        return jsonObject.toString();
    }
}
