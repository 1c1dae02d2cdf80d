package com.cylerex.json;

import org.json.JSONObject;

/**
 * Confirms a point redemption with the code sent to the phone, op code
 * "getverifiedpointredemption".
 */
public class GetVerifiedPointRedemptionRequest implements FcsCommand {

    private String msisdn = "";
    private String verification_code = "";

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msisdn", msisdn);
        jsonObject.put("verification_code", verification_code);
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
            verification_code = jsonObject.getString("verification_code");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetVerifiedPointRedemptionRequest,msisdn:" + msisdn + ",verification_code:"
                + verification_code;
    }

    @Override
    public String getOptCode() {
        return "getverifiedpointredemption";
    }
}
