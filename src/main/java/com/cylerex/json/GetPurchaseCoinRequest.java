package com.cylerex.json;

import org.json.JSONObject;

/**
 * Reports a Google Play coin purchase, op code "purchasecoin": the package, the install id, the
 * order id and token and the purchase time in epoch milliseconds.
 */
public class GetPurchaseCoinRequest implements FcsCommand {

    private int packageid = 0;
    private long iaid = 0;
    private String googleorderid = "";
    private String googletoken = "";
    private long purchasedate = 0;

    public void setPackageId(int packageid) {
        this.packageid = packageid;
    }

    public void setIaid(long iaid) {
        this.iaid = iaid;
    }

    public void setGoogleOrderId(String googleorderid) {
        this.googleorderid = googleorderid;
    }

    public void setGoogleToken(String googletoken) {
        this.googletoken = googletoken;
    }

    public void setPurchaseDate(long purchasedate) {
        this.purchasedate = purchasedate;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("packageid", packageid);
        jsonObject.put("iaid", iaid);
        jsonObject.put("googleorderid", googleorderid);
        jsonObject.put("googletoken", googletoken);
        jsonObject.put("purchasedate", purchasedate);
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
            packageid = jsonObject.getInt("packageid");
            iaid = jsonObject.getLong("iaid");
            googleorderid = jsonObject.getString("googleorderid");
            googletoken = jsonObject.getString("googletoken");
            purchasedate = jsonObject.getLong("purchasedate");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetPurchaseCoinRequest,packageid:" + packageid + ",iaid:" + iaid
                + ",googleorderid:" + googleorderid + ",googletoken:" + googletoken
                + ",purchasedate:" + purchasedate;
    }

    @Override
    public String getOptCode() {
        return "purchasecoin";
    }
}
