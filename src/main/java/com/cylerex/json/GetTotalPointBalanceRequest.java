package com.cylerex.json;

/**
 * Asks for the user's point balance, op code "gettotalpointbalance". It has no fields.
 */
public class GetTotalPointBalanceRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "gettotalpointbalance";
    }
}
