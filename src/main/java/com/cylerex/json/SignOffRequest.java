package com.cylerex.json;

/**
 * Ends the session of the access token, op code "signoff". It has no fields.
 */
public class SignOffRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "signoff";
    }
}
