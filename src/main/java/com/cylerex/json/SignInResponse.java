package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "signin": the access token, the user's QR code, userstatus (1 when the profile is
 * complete) and nickname.
 */
public class SignInResponse implements FcsCommand {

    private int result = 0;
    private String aToken = "";
    private String qrcode = "";
    private int userstatus = 0;
    private String nickname = "";

    public int getResult() {
        return result;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("aToken", aToken);
        jsonObject.put("qrcode", qrcode);
        jsonObject.put("userstatus", userstatus);
        jsonObject.put("nickname", nickname);
        return jsonObject.toString();
    }

    /**
     * Returns false when the text holds a result. Anything else, null included, leaves the fields
     * as they were and returns true. A missing key reads as empty or 0.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("result");
            aToken = jsonObject.optString("aToken");
            qrcode = jsonObject.optString("qrcode");
            userstatus = jsonObject.optInt("userstatus");
            nickname = jsonObject.optString("nickname");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:" + getClass().getSimpleName() + ",result:" + result + ",aToken:" + aToken
                + ",qrcode:" + qrcode + ",userstatus:" + userstatus + ",nickname:" + nickname;
    }

    @Override
    public String getOptCode() {
        return "signin";
    }
}
