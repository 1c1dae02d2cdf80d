package com.cylerex.json;

import org.json.JSONArray;

/**
 * Answer to "findfriends": the users found, each with "nn", "age", "aboutme", "iToken", "sex",
 * "qrC" and "friendid". Result 6 means none.
 */
public class FindFriendsResponse extends ListResponse {

    public FindFriendsResponse() {
        super("friendlist");
    }

    public JSONArray getFriendlist() {
        return getList();
    }

    @Override
    public String getOptCode() {
        return "findfriends";
    }
}
