package com.cylerex.json;

/**
 * Asks for the ad providers of the search and shout pages, op code "adsswitching". It has no
 * fields.
 */
public class AdsSwitchingRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "adsswitching";
    }
}
