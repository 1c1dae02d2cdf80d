package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for a payment id for the package pid, op code "getpaymentid".
 */
public class GetPaymentIdRequest implements FcsCommand {

    private String pid = "";

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            pid = jsonObject.getString("pid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetPaymentIdRequest,pid:" + pid;
    }

    @Override
    public String getOptCode() {
        return "getpaymentid";
    }
}
