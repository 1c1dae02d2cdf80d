package com.cylerex.json;

/**
 * Answer to "signoff": result 1 when the session was ended.
 */
public class SignOffResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "signoff";
    }
}
