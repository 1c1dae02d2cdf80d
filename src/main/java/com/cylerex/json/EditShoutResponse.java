package com.cylerex.json;

/**
 * Answer to "editshout": result 1 when the shout was changed.
 */
public class EditShoutResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "editshout";
    }
}
