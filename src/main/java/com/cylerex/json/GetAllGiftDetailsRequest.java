package com.cylerex.json;

/**
 * Asks for the gift list, op code "getallgiftdetails". It has no fields.
 */
public class GetAllGiftDetailsRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "getallgiftdetails";
    }
}
