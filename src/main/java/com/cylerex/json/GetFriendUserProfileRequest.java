package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for the profile of the user with the QR code friendid, op code "getfrienduserprofile".
 */
public class GetFriendUserProfileRequest implements FcsCommand {

    private String friendid = "";

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendid", friendid);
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
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetFriendUserProfileRequest,friendid:" + friendid;
    }

    @Override
    public String getOptCode() {
        return "getfrienduserprofile";
    }
}
