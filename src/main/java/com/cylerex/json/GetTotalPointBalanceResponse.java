package com.cylerex.json;

/**
 * Answer to "gettotalpointbalance": result 1 with the point balance.
 */
public class GetTotalPointBalanceResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "gettotalpointbalance";
    }
}
