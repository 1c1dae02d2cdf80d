/*
 * Carries a message id and a session id as the JSON body of a message query. getJSON writes both,
 * and setJSON reads them back.
 */
package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Asks for the messages of session csid whose id is mid or higher, op code "getmessage".
 */
public class GetMessageRequest implements FcsCommand {

    /**
     * With the default 0, any message whose id is 0 or higher matches.
     */
    private long mid = 0;
    private int csid = 0;

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setCsid(int csid) {
        this.csid = csid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mid);
        jsonObject.put("csid", csid);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // mid is read as a long and csid as an int. If csid is missing, mid has already been
            // replaced by the time the method returns true.
            setMid(jsonObject.getLong("mid"));
            setCsid(jsonObject.getInt("csid"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetMessageRequest,mid:" + mid + ",csid:" + csid;
    }

    @Override
    public String getOptCode() {
        return "getmessage";
    }
}
