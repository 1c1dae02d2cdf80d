package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "getuserprofile": the profile of the token's user. qrcode is the user's id everywhere;
 * photosection and photosection1 are the profile and cover photo tokens, cc the country code,
 * interestlist interest ids joined by commas, and ambassador_status 1 allows messaging all new
 * users. The JSON is kept in the preferences and read back.
 */
public class GetUserProfileResponse implements FcsCommand {

    private int result = 0;
    private String qrcode = "";
    private String email = "";
    private String nickname = "";
    private String age = "";
    private String gender = "";
    private int interestin = 0;
    private String aboutme = "";
    private String interestlist = "";
    private String photosection = "";
    private String photosection1 = "";
    private String cc = "";
    private int state = 0;
    private String msisdn = "";
    private int ambassador_status = 0;

    public int getResult() {
        return result;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public int getInterestin() {
        return interestin;
    }

    public String getAboutme() {
        return aboutme;
    }

    public String getInterestlist() {
        return interestlist;
    }

    public String getPhotosection() {
        return photosection;
    }

    public String getPhotosection1() {
        return photosection1;
    }

    public String getCc() {
        return cc;
    }

    public int getState() {
        return state;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getAmbassador_status() {
        return ambassador_status;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("qrcode", qrcode);
        jsonObject.put("email", email);
        jsonObject.put("nickname", nickname);
        jsonObject.put("age", age);
        jsonObject.put("gender", gender);
        jsonObject.put("interestin", interestin);
        jsonObject.put("aboutme", aboutme);
        jsonObject.put("interestlist", interestlist);
        jsonObject.put("photosection", photosection);
        jsonObject.put("photosection1", photosection1);
        jsonObject.put("cc", cc);
        jsonObject.put("state", state);
        jsonObject.put("msisdn", msisdn);
        jsonObject.put("ambassador_status", ambassador_status);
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
            qrcode = jsonObject.optString("qrcode");
            email = jsonObject.optString("email");
            nickname = jsonObject.optString("nickname");
            age = jsonObject.optString("age");
            gender = jsonObject.optString("gender");
            interestin = jsonObject.optInt("interestin");
            aboutme = jsonObject.optString("aboutme");
            interestlist = jsonObject.optString("interestlist");
            photosection = jsonObject.optString("photosection");
            photosection1 = jsonObject.optString("photosection1");
            cc = jsonObject.optString("cc");
            state = jsonObject.optInt("state");
            msisdn = jsonObject.optString("msisdn");
            ambassador_status = jsonObject.optInt("ambassador_status");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetUserProfileResponse,result:" + result + ",qrcode:" + qrcode + ",email:"
                + email + ",nickname:" + nickname + ",age:" + age + ",gender:" + gender
                + ",interestin:" + interestin + ",aboutme:" + aboutme + ",interestlist:"
                + interestlist + ",photosection:" + photosection + ",photosection1:" + photosection1
                + ",cc:" + cc + ",state:" + state + ",msisdn:" + msisdn + ",ambassador_status:"
                + ambassador_status;
    }

    @Override
    public String getOptCode() {
        return "getuserprofile";
    }
}
