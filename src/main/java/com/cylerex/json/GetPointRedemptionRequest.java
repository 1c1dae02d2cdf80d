package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks to redeem points to a phone number, op code "getpointredemption".
 */
public class GetPointRedemptionRequest implements FcsCommand {

    private String msisdn = "";

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msisdn", msisdn);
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
            msisdn = jsonObject.getString("msisdn");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetPointRedemptionRequest,msisdn:" + msisdn;
    }

    @Override
    public String getOptCode() {
        return "getpointredemption";
    }
}
