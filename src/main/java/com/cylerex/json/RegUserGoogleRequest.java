/*
 * Builds and parses the JSON body of a Google sign-up. Setters fill sixteen fields, and getJSON
 * writes each one under its own key. setJSON reads them back in the same order, so one request's
 * getJSON output restores another request, which test() prints to show. Fields start as empty
 * strings or 0.
 */
package com.cylerex.json;

import org.json.JSONObject;

/**
 * Signs up with a Google account, op code "regusergoogle". birthdate is in epoch milliseconds and
 * interestin is 1 for male, 2 for female.
 */
public class RegUserGoogleRequest implements FcsCommand {

    /**
     * Every field starts non-null, so getJSON writes its key. A setter given null makes
     * JSONObject.put drop that key, and setJSON on such output then stops at it.
     */
    private String email = "";
    private String usergoogleid = "";
    private String usergoogletoken = "";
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserGoogleId(String usergoogleid) {
        this.usergoogleid = usergoogleid;
    }

    public void setUsergoogletoken(String usergoogletoken) {
        this.usergoogletoken = usergoogletoken;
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
     * Prints a request and its reparsed copy, in the way of MessageSubmitRequest.test().
     */
    public static void test() {
        // Fills every field so the printed JSON has all sixteen keys. birthdate is given in epoch
        // milliseconds, and interestin 2 follows the class's coding.
        RegUserGoogleRequest request = new RegUserGoogleRequest();
        request.setEmail("someone@example.com");
        request.setUserGoogleId("1234567890");
        request.setUsergoogletoken("GOOGLE_TOKEN_PLACEHOLDER");
        request.setDevicetype("android");
        request.setApptype(2);
        request.setDeviceid("device-1");
        request.setPhonetype("phone");
        request.setOsver("10");
        request.setGcmid("123");
        request.setIaid(7);
        request.setLang("en_US");
        request.setNn("nick");
        request.setGender("M");
        request.setInterestin(2);
        request.setBirthdate(631152000000L);
        request.setCountry("MY");

        String out = request.getJSON();
        System.out.println("req->" + out);

        // A fresh request shows the round trip. setJSON fills it from out, and req2 prints the
        // same keys and values as req, though JSONObject may order them differently. If a key
        // fails to read, the fields from that key on stay at their defaults.
        RegUserGoogleRequest request2 = new RegUserGoogleRequest();
        request2.setJSON(out);
        System.out.println("req2->" + request2.getJSON());
    }

    @Override
    public String getJSON() {
        // Ints and the long birthdate go in as JSON numbers, not strings; setJSON reads them back
        // with getInt and getLong.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);
        jsonObject.put("usergoogleid", usergoogleid);
        jsonObject.put("usergoogletoken", usergoogletoken);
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
        // st starts true, and only the last step of the try clears it. Null or malformed text, a
        // missing key, or a value getInt or getLong cannot turn into a number all return true, and
        // the fields assigned before that point keep their new values. For example, text lacking
        // "deviceid" sets email through apptype and leaves deviceid onward as they were.
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            email = jsonObject.getString("email");
            usergoogleid = jsonObject.getString("usergoogleid");
            usergoogletoken = jsonObject.getString("usergoogletoken");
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
        // One line of name:value pairs in getJSON's key order, each value as it is held, including
        // usergoogletoken.
        return "Cmd:RegUserGoogleRequest,email:" + email + ",usergoogleid:" + usergoogleid
                + ",usergoogletoken:" + usergoogletoken + ",devicetype:" + devicetype + ",apptype:"
                + apptype + ",deviceid:" + deviceid + ",phonetype:" + phonetype + ",osver:" + osver
                + ",gcmid:" + gcmid + ",lang:" + lang + ",iaid:" + iaid + ",nn:" + nn + ",gender:"
                + gender + ",interestin:" + interestin + ",birthdate:" + birthdate + ",country:"
                + country;
    }

    @Override
    public String getOptCode() {
        // This op code names the command; getJSON gives only its body.
        return "regusergoogle";
    }
}
