package com.cylerex.json;

/**
 * Answer to "getpaymentid": result 1 with the payment id.
 */
public class GetPaymentIdResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "getpaymentid";
    }
}
