/*
 * Carries a message id, a session id and a status code as the JSON body of a read-status update.
 * getJSON writes all three, and setJSON reads them back in that order.
 */
package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Sets the token's user's status (2 = seen) on every message of session csid up to message mid,
 * op code "updatelastmessagestatus".
 */
public class UpdateLastMessageStatusRequest implements FcsCommand {

    private long mid = 0;
    private int csid = 0;
    /**
     * With the default 0, the request carries status 0 rather than 2.
     */
    private int status = 0;

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setCsid(int csid) {
        this.csid = csid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mid);
        jsonObject.put("csid", csid);
        jsonObject.put("status", status);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Reads mid, then csid, then status. If a later key is missing, the earlier fields
            // keep their new values and the method still returns true.
            setMid(jsonObject.getLong("mid"));
            setCsid(jsonObject.getInt("csid"));
            setStatus(jsonObject.getInt("status"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:UpdateLastMessageStatusRequest,mid:" + mid + ",csid:" + csid + ",status:" + status;
    }

    @Override
    public String getOptCode() {
        return "updatelastmessagestatus";
    }
}
