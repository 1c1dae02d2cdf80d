package com.cylerex.json;

/**
 * Answer to "getbuypointslist": result 1 with the point packages.
 */
public class GetBuyPointsListResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "getbuypointslist";
    }
}
