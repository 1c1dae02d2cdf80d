package com.cylerex.json;

/**
 * Asks for the user's point history, op code "getpointhistory". It has no fields.
 */
public class GetPointHistoryRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "getpointhistory";
    }
}
