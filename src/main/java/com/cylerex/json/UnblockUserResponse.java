package com.cylerex.json;

/**
 * Answer to "unblockuser": result 1 when the users were unblocked.
 */
public class UnblockUserResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "unblockuser";
    }
}
