package com.cylerex.borak.purchaseSubscription.model;

/**
 * Holds one stored subscription purchase that still has to be reported to the server: package id,
 * Google order id and token, purchase time and the result text ("success" or "Fail").
 */
public class PurchaseSubscriptionInfo {
    private int id;
    private String packageId;
    private String googleOrderId;
    private String googleToken;
    private long time;
    private String result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    /**
     * Purchase time in milliseconds.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
