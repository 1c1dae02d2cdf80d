package com.cylerex.model;

import org.json.JSONObject;

/**
 * Detail sent inside a last-sync update. Its transaction type travels under the key "tt" and
 * tells the server what happened, for example a screen being shown or a purchase. This base
 * writes and reads the type alone; subclasses with more fields add their own keys.
 */
public abstract class SyncRequestDetail {

    public static final String REQUEST_PURCHASE_RESULT = "purchase_result";
    public static final String REQUEST_PURCHASE_ATTEMPT = "purchase_attempt";
    public static final String REQUEST_ENTER_EMAIL = "enter_email";
    public static final String REQUEST_SIGNUP_FAIL = "signup_fail";

    private String tranType = "";

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tt", getTranType());
        return jsonObject.toString();
    }

    /**
     * Returns false when the type was read.
     */
    public boolean setJSON(String jsonText) {
        boolean reasonCode = true;
        try {
            setTranType(new JSONObject(jsonText).getString("tt"));
            reasonCode = false;
        } catch (Exception e) {

        }
        return reasonCode;
    }

    public String getString() {
        return "tranType:" + getTranType();
    }
}
