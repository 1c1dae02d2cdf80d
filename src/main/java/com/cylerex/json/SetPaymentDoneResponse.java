package com.cylerex.json;

/**
 * Answer to "setpaymentdone": result 1 when the payment was recorded.
 */
public class SetPaymentDoneResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "setpaymentdone";
    }
}
