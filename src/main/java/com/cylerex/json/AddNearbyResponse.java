package com.cylerex.json;

/**
 * Answer to "addnearby": result 1 when the nearby message was posted.
 */
public class AddNearbyResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "addnearby";
    }
}
