package com.cylerex.json;

/**
 * Answer to "getpointhistory": result 1 with the point history.
 */
public class GetPointHistoryResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "getpointhistory";
    }
}
