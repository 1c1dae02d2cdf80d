/*
 * Builds and parses the JSON body of an e-mail sign-up. Fifteen fields go out through getJSON
 * under their own keys and come back through setJSON in the same order, so one request's output
 * restores another request. Fields start as empty strings or 0, and country is the only field with
 * a getter.
 */
package com.cylerex.json;

import org.json.JSONObject;

/**
 * Signs up with e-mail and password, op code "reguser". pwd is the MD5 hex of the password,
 * birthdate is in epoch milliseconds and interestin is 1 for male, 2 for female.
 */
public class RegUserRequest implements FcsCommand {

    /**
     * Non-null defaults keep every key in getJSON's output. A setter given null makes
     * JSONObject.put drop that key, so setJSON on that text stops there.
     */
    private String userid = "";
    private String pwd = "";
    private String devicetype = "";
    private int apptype = 0;
    private String deviceid = "";
    private String phonetype = "";
    private String osver = "";
    private String gcmid = "";
    private String lang = "";
    private int iaid = 0;
    private String nn = "";
    private String gender = "";
    private int interestin = 0;
    private long birthdate = 0;
    private String country = "";

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public void setGcmid(String gcmid) {
        this.gcmid = gcmid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setIaid(int iaid) {
        this.iaid = iaid;
    }

    public void setNn(String nn) {
        this.nn = nn;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInterestin(int interestin) {
        this.interestin = interestin;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * country is the one field a caller can read back without parsing getJSON's output.
     */
    public String getCountry() {
        return country;
    }

    @Override
    public String getJSON() {
        // Ints and the long birthdate are written as JSON numbers, which setJSON reads with getInt
        // and getLong. A numeric string such as "3" would also pass getInt.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userid);
        jsonObject.put("pwd", pwd);
        jsonObject.put("devicetype", devicetype);
        jsonObject.put("apptype", apptype);
        jsonObject.put("deviceid", deviceid);
        jsonObject.put("phonetype", phonetype);
        jsonObject.put("osver", osver);
        jsonObject.put("gcmid", gcmid);
        jsonObject.put("lang", lang);
        jsonObject.put("iaid", iaid);
        jsonObject.put("nn", nn);
        jsonObject.put("gender", gender);
        jsonObject.put("interestin", interestin);
        jsonObject.put("birthdate", birthdate);
        jsonObject.put("country", country);
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there.
     */
    @Override
    public boolean setJSON(String json) {
        // Only the last step in the try clears st. Null or malformed text, a missing key, or a
        // value getInt or getLong cannot convert all return true after the earlier fields were
        // set. Text without "gcmid", for instance, updates userid through osver and leaves gcmid
        // onward unchanged.
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            userid = jsonObject.getString("userid");
            pwd = jsonObject.getString("pwd");
            devicetype = jsonObject.getString("devicetype");
            apptype = jsonObject.getInt("apptype");
            deviceid = jsonObject.getString("deviceid");
            phonetype = jsonObject.getString("phonetype");
            osver = jsonObject.getString("osver");
            gcmid = jsonObject.getString("gcmid");
            lang = jsonObject.getString("lang");
            iaid = jsonObject.getInt("iaid");
            nn = jsonObject.getString("nn");
            gender = jsonObject.getString("gender");
            interestin = jsonObject.getInt("interestin");
            birthdate = jsonObject.getLong("birthdate");
            country = jsonObject.getString("country");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        // Lists every field, pwd included, in getJSON's key order, each value as it is held.
        return "Cmd:RegUserRequest,userid:" + userid + ",pwd:" + pwd + ",devicetype:" + devicetype
                + ",apptype:" + apptype + ",deviceid:" + deviceid + ",phonetype:" + phonetype
                + ",osver:" + osver + ",gcmid:" + gcmid + ",lang:" + lang + ",iaid:" + iaid + ",nn:"
                + nn + ",gender:" + gender + ",interestin:" + interestin + ",birthdate:" + birthdate
                + ",country:" + country;
    }

    @Override
    public String getOptCode() {
        return "reguser";
    }
}
