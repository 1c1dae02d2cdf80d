package com.cylerex.json;

/**
 * Answer to "checkpointbalancededuct": result 1 when the price was deducted.
 */
public class GetCheckPointBalanceDeductResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "checkpointbalancededuct";
    }
}
