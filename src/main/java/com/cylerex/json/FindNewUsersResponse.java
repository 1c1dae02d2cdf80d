package com.cylerex.json;

import org.json.JSONArray;

/**
 * Answer to "findnewusers": the users found, each with "nn", "age", "aboutme", "iToken", "sex",
 * "qrC" and "friendid". Result 6 means none; items also carry "Create_Date".
 */
public class FindNewUsersResponse extends ListResponse {

    public FindNewUsersResponse() {
        super("friendlist");
    }

    public JSONArray getFriendlist() {
        return getList();
    }

    @Override
    public String getOptCode() {
        return "findnewusers";
    }
}
