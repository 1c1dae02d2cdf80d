package com.cylerex.json;

import org.json.JSONArray;

/**
 * Answer to "getblockuserlist": blocklist, whose items hold the blocked user's "friendid". Result 6
 * means none.
 */
public class GetBlockUserListResponse extends ListResponse {

    public GetBlockUserListResponse() {
        super("blocklist");
    }

    public JSONArray getBlocklist() {
        return getList();
    }

    @Override
    public String getOptCode() {
        return "getblockuserlist";
    }
}
