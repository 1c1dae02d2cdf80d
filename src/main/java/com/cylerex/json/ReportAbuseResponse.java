package com.cylerex.json;

/**
 * Answer to "reportabuse": result 1 when the report was stored, 7 when this user was already
 * reported.
 */
public class ReportAbuseResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "reportabuse";
    }
}
