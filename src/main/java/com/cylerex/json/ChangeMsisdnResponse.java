package com.cylerex.json;

/**
 * Answer to "changemsisdn": result 1 when the number was changed.
 */
public class ChangeMsisdnResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "changemsisdn";
    }
}
