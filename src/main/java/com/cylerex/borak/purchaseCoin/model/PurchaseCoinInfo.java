/*
 * Plain data holder for one purchase record: a local id, the Google order id and token, a package
 * id, and a time stored as a long. It has only getters and setters with no checks, so unset fields
 * stay 0 or null.
 */
package com.cylerex.borak.purchaseCoin.model;

public class PurchaseCoinInfo {
    private int id;
    private String googleOrderId;
    private String googleToken;

    private int packageId;
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
