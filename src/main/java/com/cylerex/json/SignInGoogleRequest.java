/*
 * Holds the fields of a sign-in through a Google account, which getJSON writes as JSON, setJSON
 * reads back in the same key order and getString renders as one log line. apptype and iaid go out
 * as numbers and the other four as strings. Each field starts at 0 or empty, so every key is
 * present even when its setter was never called.
 */
package com.cylerex.json;

import org.json.JSONObject;

/**
 * Signs in with a Google account, op code "signingoogle".
 */
public class SignInGoogleRequest implements FcsCommand {

    private int apptype = 0;
    private String gcmid = "";
    private int iaid = 0;
    private String email = "";
    private String usergoogleid = "";
    private String usergoogletoken = "";

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public void setGcmid(String gcmid) {
        this.gcmid = gcmid;
    }

    public void setIaid(int iaid) {
        this.iaid = iaid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserGoogleid(String usergoogleid) {
        this.usergoogleid = usergoogleid;
    }

    public void setUserGoogleToken(String usergoogletoken) {
        this.usergoogletoken = usergoogletoken;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("apptype", apptype);
        jsonObject.put("gcmid", gcmid);
        jsonObject.put("iaid", iaid);
        jsonObject.put("email", email);
        jsonObject.put("usergoogleid", usergoogleid);
        jsonObject.put("usergoogletoken", usergoogletoken);
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there.
     */
    @Override
    public boolean setJSON(String json) {
        // The fields fill in key order until the first throw, and those already read stay changed:
        // text with apptype, gcmid and iaid but no email updates those three, keeps the old email,
        // usergoogleid and usergoogletoken, and returns true.
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            apptype = jsonObject.getInt("apptype");
            gcmid = jsonObject.getString("gcmid");
            iaid = jsonObject.getInt("iaid");
            email = jsonObject.getString("email");
            usergoogleid = jsonObject.getString("usergoogleid");
            usergoogletoken = jsonObject.getString("usergoogletoken");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        // Lists all six fields in the order getJSON writes them.
        return "Cmd:SignInGoogleRequest,apptype:" + apptype + ",gcmid:" + gcmid + ",iaid:" + iaid
                + ",email:" + email + ",usergoogleid:" + usergoogleid + ",usergoogletoken:"
                + usergoogletoken;
    }

    @Override
    public String getOptCode() {
        // SignInGoogleResponse returns the same op code, which ties the request to its answer.
        return "signingoogle";
    }
}
