package com.cylerex.json;

/**
 * Answer to "gcmupdate": result 1 when the push id was stored.
 */
public class GCMUpdateResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "gcmupdate";
    }
}
