package com.cylerex.json;

import org.json.JSONArray;

/**
 * Answer to "getnearbylist": nearbylist, whose items hold "nid", "content", "distance" (metres),
 * "start_time", "end_time", "friendid", "Nickname" and "photosection". Result 6 means none.
 */
public class GetNearbyListResponse extends ListResponse {

    public GetNearbyListResponse() {
        super("nearbylist");
    }

    public JSONArray getNearbylist() {
        return getList();
    }

    @Override
    public String getOptCode() {
        return "getnearbylist";
    }
}
