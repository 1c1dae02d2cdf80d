package com.cylerex.json;

import org.json.JSONObject;

/**
 * Checks the point balance for a gift and deducts its price, op code "checkpointbalancededuct".
 */
public class GetCheckPointBalanceDeductRequest implements FcsCommand {

    private int giftid = 0;
    private String uid = "";

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("giftid", giftid);
        jsonObject.put("uid", uid);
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
            giftid = jsonObject.getInt("giftid");
            uid = jsonObject.getString("uid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetCheckPointBalanceDeductRequest,giftid:" + giftid + ",uid:" + uid;
    }

    @Override
    public String getOptCode() {
        return "checkpointbalancededuct";
    }
}
