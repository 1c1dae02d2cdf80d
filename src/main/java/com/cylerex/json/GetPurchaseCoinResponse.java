package com.cylerex.json;

/**
 * Answer to "purchasecoin": result 1 when the purchase was credited, duplicates included.
 */
public class GetPurchaseCoinResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "purchasecoin";
    }
}
