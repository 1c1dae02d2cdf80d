package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Unblocks users, op code "unblockuser" for the one friendid. FcsApi.performMultipleUnblockUser
 * sends friendidlist under "unblockusers"; the list is left out while it is not set.
 */
public class UnblockUserRequest implements FcsCommand {

    private String friendid = "";
    private String[] friendidlist;

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public void setFriendidlist(String[] friendidlist) {
        this.friendidlist = friendidlist;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendid", friendid);
        if (friendidlist != null) {
            jsonObject.put("friendidlist", new JSONArray(Arrays.asList(friendidlist)));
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
            if (jsonObject.has("friendidlist")) {
                JSONArray array = jsonObject.getJSONArray("friendidlist");
                friendidlist = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    friendidlist[i] = array.getString(i);
                }
            }
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:UnblockUserRequest,friendid:" + friendid + ",friendidlist:"
                + (friendidlist == null ? 0 : friendidlist.length);
    }

    @Override
    public String getOptCode() {
        return "unblockuser";
    }
}
