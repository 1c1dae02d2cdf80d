package com.cylerex.json;

/**
 * Answer to "deleteshout": result 1 when the shout was deleted.
 */
public class DeleteShoutResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "deleteshout";
    }
}
