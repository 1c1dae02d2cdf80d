/*
 * Holds the fields of an e-mail and password sign-in, which getJSON writes as JSON, setJSON reads
 * back and getString renders as one log line. apptype and iaid are numbers and the rest are
 * strings. Each field starts at 0 or empty, so every key goes out even if its setter was not
 * called.
 */
package com.cylerex.json;

import org.json.JSONObject;

/**
 * Signs in with e-mail and password, op code "signin". pwd is the MD5 hex of the password.
 */
public class SignInRequest implements FcsCommand {

    private int apptype = 0;
    private String gcmid = "";
    private String userid = "";
    private String pwd = "";
    private int iaid = 0;

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public void setGcmid(String gcmid) {
        this.gcmid = gcmid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setIaid(int iaid) {
        this.iaid = iaid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("apptype", apptype);
        jsonObject.put("gcmid", gcmid);
        jsonObject.put("userid", userid);
        // getJSON hashes nothing, so pwd goes out exactly as it was passed to setPwd.
        jsonObject.put("pwd", pwd);
        jsonObject.put("iaid", iaid);
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there.
     */
    @Override
    public boolean setJSON(String json) {
        // Reads run apptype, gcmid, userid, pwd, iaid and stop at the first throw: if iaid is
        // "abc", getInt fails after the first four fields have already changed, and the result is
        // true.
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            apptype = jsonObject.getInt("apptype");
            gcmid = jsonObject.getString("gcmid");
            userid = jsonObject.getString("userid");
            pwd = jsonObject.getString("pwd");
            iaid = jsonObject.getInt("iaid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:SignInRequest,apptype:" + apptype + ",gcmid:" + gcmid + ",userid:" + userid
                + ",pwd:" + pwd + ",iaid:" + iaid;
    }

    @Override
    public String getOptCode() {
        return "signin";
    }
}
