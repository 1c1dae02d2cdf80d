package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for the coin balance of the user with the QR code qrc, op code "getgiftbalance".
 */
public class GetGiftBalanceRequest implements FcsCommand {

    private String qrc = "";

    public void setQrc(String qrc) {
        this.qrc = qrc;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("qrc", qrc);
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
            qrc = jsonObject.getString("qrc");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetGiftBalanceRequest,qrc:" + qrc;
    }

    @Override
    public String getOptCode() {
        return "getgiftbalance";
    }
}
