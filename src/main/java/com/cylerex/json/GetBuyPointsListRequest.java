package com.cylerex.json;

/**
 * Asks for the point packages on sale, op code "getbuypointslist". It has no fields.
 */
public class GetBuyPointsListRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "getbuypointslist";
    }
}
