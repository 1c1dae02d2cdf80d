package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for another user's interests, op code "getfriendinterest".
 */
public class GetFriendInterestRequest implements FcsCommand {

    private String friendid = "";
    private int common = 0;

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public void setCommon(int common) {
        this.common = common;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendid", friendid);
        jsonObject.put("common", common);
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
            common = jsonObject.getInt("common");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetFriendInterestRequest,friendid:" + friendid + ",common:" + common;
    }

    @Override
    public String getOptCode() {
        return "getfriendinterest";
    }
}
