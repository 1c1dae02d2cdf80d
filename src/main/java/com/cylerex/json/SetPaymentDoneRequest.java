/*
 * Carries a finished payment's id, order id and status code, which getJSON writes under three
 * fixed keys, setJSON reads back and getString renders as one log line. Fields start at 0 or
 * empty, so an unset field still goes out under its key.
 */
package com.cylerex.json;

import org.json.JSONObject;

/**
 * Reports a finished payment, op code "setpaymentdone".
 */
public class SetPaymentDoneRequest implements FcsCommand {

    private int paymentid = 0;
    private String order_id = "";
    private String google_status_code = "";

    public void setPaymentid(int paymentid) {
        this.paymentid = paymentid;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setGoogle_status_code(String google_status_code) {
        this.google_status_code = google_status_code;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("paymentid", paymentid);
        jsonObject.put("order_id", order_id);
        jsonObject.put("google_status_code", google_status_code);
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there.
     */
    @Override
    public boolean setJSON(String json) {
        // st turns false only after the last read succeeds, and fields read before a failure keep
        // their new values: from {"paymentid":5}, paymentid becomes 5, getString("order_id")
        // throws, and the result is true.
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // org.json's getInt also takes a numeric string, so "paymentid":"5" reads as 5.
            paymentid = jsonObject.getInt("paymentid");
            order_id = jsonObject.getString("order_id");
            google_status_code = jsonObject.getString("google_status_code");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:SetPaymentDoneRequest,paymentid:" + paymentid + ",order_id:" + order_id
                + ",google_status_code:" + google_status_code;
    }

    @Override
    public String getOptCode() {
        return "setpaymentdone";
    }
}
