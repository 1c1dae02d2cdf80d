/*
 * Carries another user's profile between JSON text and typed fields. setJSON parses a server
 * answer or a stored copy into the fields, and getJSON writes the same keys back out, so the
 * stored text can later be read back into a fresh instance. The setters let a caller fill a
 * profile before writing it.
 */
package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "getfrienduserprofile": another user's profile. photosection and photosection1 are the
 * profile and cover photo tokens, state is 0 for none, 1 for gold and 2 for silver VIP, and
 * interestlist holds interest ids joined by commas. The JSON is also kept in the preferences and
 * the friend-profile table and read back.
 */
public class GetFriendUserProfileResponse implements FcsCommand {

    /**
     * This is the only key setJSON requires. A missing or non-numeric result makes it return true.
     */
    private int result = 0;
    private String qrcode = "";
    private String email = "";
    private String nickname = "";
    /**
     * age has no setter, so only setJSON changes it.
     */
    private String age = "";
    private String gender = "";
    private String photosection = "";
    private String photosection1 = "";
    /**
     * report_count and state are ints. optInt gives 0 when the key is missing or not numeric.
     */
    private int report_count = 0;
    private String country = "";
    private int state = 0;
    private String aboutme = "";
    private String interestlist = "";
    private String msisdn = "";

    public int getResult() {
        return result;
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

    public String getPhotosection() {
        return photosection;
    }

    public String getPhotosection1() {
        return photosection1;
    }

    public int getReportCount() {
        return report_count;
    }

    public String getCountry() {
        return country;
    }

    public int getState() {
        return state;
    }

    public String getAboutme() {
        return aboutme;
    }

    public String getInterestlist() {
        return interestlist;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhotosection(String photosection) {
        this.photosection = photosection;
    }

    public void setPhotosection1(String photosection1) {
        this.photosection1 = photosection1;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setInterestlist(String interestlist) {
        this.interestlist = interestlist;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        // result is written as text, for example "1", and getInt in setJSON parses it back to 1,
        // so a getJSON string read by setJSON gives the same result.
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("qrcode", qrcode);
        jsonObject.put("email", email);
        jsonObject.put("nickname", nickname);
        jsonObject.put("age", age);
        jsonObject.put("gender", gender);
        jsonObject.put("photosection", photosection);
        jsonObject.put("photosection1", photosection1);
        // These two numbers are written as JSON numbers, not text like result.
        jsonObject.put("report_count", report_count);
        jsonObject.put("country", country);
        jsonObject.put("state", state);
        jsonObject.put("aboutme", aboutme);
        jsonObject.put("interestlist", interestlist);
        jsonObject.put("msisdn", msisdn);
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
            // result is read first, so when getInt throws, no field has been touched yet.
            result = jsonObject.getInt("result");
            // Every later read uses opt methods, which fall back instead of throwing. For example
            // {"result":1,"nickname":"Ann"} sets nickname to "Ann", every other string to "" and
            // both ints to 0, replacing older values.
            qrcode = jsonObject.optString("qrcode");
            email = jsonObject.optString("email");
            nickname = jsonObject.optString("nickname");
            age = jsonObject.optString("age");
            gender = jsonObject.optString("gender");
            photosection = jsonObject.optString("photosection");
            photosection1 = jsonObject.optString("photosection1");
            report_count = jsonObject.optInt("report_count");
            country = jsonObject.optString("country");
            state = jsonObject.optInt("state");
            aboutme = jsonObject.optString("aboutme");
            interestlist = jsonObject.optString("interestlist");
            msisdn = jsonObject.optString("msisdn");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        // The values are joined as key:value pairs without escaping, so a comma inside aboutme
        // cannot be told apart from a separator.
        return "Cmd:GetFriendUserProfileResponse,result:" + result + ",qrcode:" + qrcode + ",email:"
                + email + ",nickname:" + nickname + ",age:" + age + ",gender:" + gender
                + ",photosection:" + photosection + ",photosection1:" + photosection1
                + ",report_count:" + report_count + ",country:" + country + ",state:" + state
                + ",aboutme:" + aboutme + ",interestlist:" + interestlist + ",msisdn:" + msisdn;
    }

    @Override
    public String getOptCode() {
        // The answer shares the request's op code "getfrienduserprofile", which pairs it with
        // GetFriendUserProfileRequest.
        return "getfrienduserprofile";
    }
}
