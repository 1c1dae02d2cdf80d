package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for a page of shouts, op code "getshoutlist". friendid "" means every user; fetchtype 1 asks
 * for shouts older than lastshoutoutid and 2 for newer ones. genderpref (1 male, 2 female posters)
 * is left out while it is 0.
 */
public class GetShoutListRequest implements FcsCommand {

    private String friendid = "";
    private String lastshoutoutid = "";
    private int fetchtype = 0;
    private int genderpref = 0;

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public void setLastshoutoutid(String lastshoutoutid) {
        this.lastshoutoutid = lastshoutoutid;
    }

    public void setFetchType(int fetchtype) {
        this.fetchtype = fetchtype;
    }

    public void setGenderPref(int genderpref) {
        this.genderpref = genderpref;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendid", friendid);
        jsonObject.put("lastshoutoutid", lastshoutoutid);
        jsonObject.put("fetchtype", fetchtype);
        if (genderpref != 0) {
            jsonObject.put("genderpref", genderpref);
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
            friendid = jsonObject.getString("friendid");
            lastshoutoutid = jsonObject.getString("lastshoutoutid");
            fetchtype = jsonObject.getInt("fetchtype");
            if (jsonObject.has("genderpref")) {
                genderpref = jsonObject.getInt("genderpref");
            }
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetShoutListRequest,friendid:" + friendid + ",lastshoutoutid:" + lastshoutoutid
                + ",fetchtype:" + fetchtype + ",genderpref:" + genderpref;
    }

    @Override
    public String getOptCode() {
        return "getshoutlist";
    }
}
