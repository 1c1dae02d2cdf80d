package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for the profile of the user with a QR code, op code "getuserprofilebyqrcode".
 */
public class GetUserProfileByQRCodeRequest implements FcsCommand {

    private String qrcode = "";

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("qrcode", qrcode);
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
            qrcode = jsonObject.getString("qrcode");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetUserProfileByQRCodeRequest,qrcode:" + qrcode;
    }

    @Override
    public String getOptCode() {
        return "getuserprofilebyqrcode";
    }
}
