package com.cylerex.model;

import org.json.JSONObject;

/**
 * Sent when the user starts a purchase, before the store answers. It uses the keys of
 * PurchaseResultDetail: "PId" for the product and "PurchaseDate" as yyyyMMddHHmm.
 */
public class PurchaseAttemptDetail extends SyncRequestDetail {

    private String packageId = "";
    private String purchaseDate = "";

    public PurchaseAttemptDetail() {
        setTranType(REQUEST_PURCHASE_ATTEMPT);
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tt", getTranType());
        jsonObject.put("PId", packageId);
        jsonObject.put("PurchaseDate", purchaseDate);
        return jsonObject.toString();
    }

    /**
     * Returns false when both keys were read.
     */
    @Override
    public boolean setJSON(String jsonText) {
        boolean reasonCode = true;
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            setPackageId(jsonObject.getString("PId"));
            setPurchaseDate(jsonObject.getString("PurchaseDate"));
            reasonCode = false;
        } catch (Exception e) {

        }
        return reasonCode;
    }

    @Override
    public String getString() {
        return "tranType:" + getTranType() + ",packageId:" + packageId + ",purchaseDate:" + purchaseDate;
    }
}
