package com.cylerex.json;

/**
 * Answer to "getallgiftdetails": result 1 with the gift list.
 */
public class GetAllGiftDetailsResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "getallgiftdetails";
    }
}
