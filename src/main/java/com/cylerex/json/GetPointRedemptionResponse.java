package com.cylerex.json;

/**
 * Answer to "getpointredemption": result 1 when the redemption was started.
 */
public class GetPointRedemptionResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "getpointredemption";
    }
}
