package com.cylerex.json;

/**
 * Answer to "blockuser": result 1 when the user was blocked.
 */
public class BlockUserResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "blockuser";
    }
}
