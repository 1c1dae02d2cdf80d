/*
 * Holds the outcome of a purchase (result text, package id, purchase date, order id, token and a
 * dupid) as a SyncRequestDetail. The constructor fixes its transaction type to
 * REQUEST_PURCHASE_RESULT. getJSON writes that type under "tt" plus six capitalized keys, and
 * setJSON reads back the six keys but not "tt", so the type always comes from the constructor.
 * test() prints one object's JSON and string form, then loads that JSON into a second object.
 */
package com.cylerex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResultDetail extends SyncRequestDetail {

    private String result;
    private String packageId;
    private String purchaseDate;
    private String gOrderId;
    private String googleToken;
    /**
     * Boxed, so it stays null until set; org.json's put with a null value leaves the key out, as
     * it does for any null string field.
     */
    private Long dupid;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getgOrderId() {
        return gOrderId;
    }

    public void setgOrderId(String gOrderId) {
        this.gOrderId = gOrderId;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public Long getDupid() {
        return dupid;
    }

    public void setDupid(Long dupid) {
        this.dupid = dupid;
    }

    public PurchaseResultDetail()
    {
        // Every instance, including one filled by setJSON, reports this type.
        setTranType(REQUEST_PURCHASE_RESULT);
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tt", getTranType());
        jsonObject.put("Result", getResult());
        jsonObject.put("PId",getPackageId());
        jsonObject.put("PurchaseDate",getPurchaseDate());
        jsonObject.put("GOrderId",getgOrderId());
        jsonObject.put("GoogleToken",getGoogleToken());
        jsonObject.put("Dupid",getDupid());
        return jsonObject.toString();
    }

    @Override
    public boolean  setJSON(String jsonText) {
        // false means all six keys were read; true means failure.
        boolean reasonCode = true;
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            setResult(jsonObject.getString("Result"));
            setPackageId(jsonObject.getString("PId"));
            setPurchaseDate(jsonObject.getString("PurchaseDate"));
            setgOrderId(jsonObject.getString("GOrderId"));
            setGoogleToken(jsonObject.getString("GoogleToken"));
            // When Dupid is absent, as in test() where it is never set, this throws, and the
            // method returns true with the other five fields already set.
            setDupid(jsonObject.getLong("Dupid"));
            reasonCode = false;
        }
        catch (JSONException e) {

        }
        return reasonCode;
    }

    @Override
    public String getString() {
        return "tranType:" + getTranType() + ",result:" + getResult() + ",packageId:" + getPackageId() +
        ",purchaseDate:" + getPurchaseDate() + ",gOrderId:" + getgOrderId() + ",googleToken:" + getGoogleToken() + ",Dupid:" + getDupid();
    }

    public static void test()
    {
        String msg;
        PurchaseResultDetail purchaseErrorDetail = new PurchaseResultDetail();
        purchaseErrorDetail.setResult("success");
        purchaseErrorDetail.setPackageId("1234");
        purchaseErrorDetail.setPurchaseDate("201804041046");
        purchaseErrorDetail.setgOrderId("5678");
        purchaseErrorDetail.setGoogleToken("GOOGLE_TOKEN_PLACEHOLDER");
        msg = purchaseErrorDetail.getJSON();
        System.out.println("json1 >" + msg);
        System.out.println("String1 >" + purchaseErrorDetail.getString());

        PurchaseResultDetail purchaseErrorDetail2 = new PurchaseResultDetail();
        purchaseErrorDetail2.setJSON(msg);
        // Serializes the first object again; only the String2 line reflects the second object.
        String msg2 = purchaseErrorDetail.getJSON();
        System.out.println("json2 >" + msg2);
        System.out.println("String2 >" + purchaseErrorDetail2.getString());
    }

}
