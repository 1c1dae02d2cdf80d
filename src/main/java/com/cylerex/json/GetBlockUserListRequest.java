package com.cylerex.json;

/**
 * Asks for the users that the token's user blocked, op code "getblockuserlist". It has no fields.
 */
public class GetBlockUserListRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "getblockuserlist";
    }
}
