package com.cylerex.json;

/**
 * Answer to "lastsyncupdate": result 1 when the report was taken.
 */
public class LastSyncUpdateResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "lastsyncupdate";
    }
}
