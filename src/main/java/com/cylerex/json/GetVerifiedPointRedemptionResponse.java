package com.cylerex.json;

/**
 * Answer to "getverifiedpointredemption": result 1 when the redemption was confirmed.
 */
public class GetVerifiedPointRedemptionResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "getverifiedpointredemption";
    }
}
