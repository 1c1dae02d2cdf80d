/*
 * Carries a session id as the single JSON field of an unread-count query. getJSON writes csid, and
 * setJSON reads it back.
 */
package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Asks how many messages of session csid the token's user has not read, op code
 * "selectunreadmessagecount".
 */
public class SelectUnreadMessageCountRequest implements FcsCommand {

    private int csid = 0;

    public void setCsid(int csid) {
        this.csid = csid;
    }

    @Override
    public String getJSON() {
        // For example, csid 9 yields {"csid":9}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("csid", csid);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            // Returns true, its failure value, when the text is null, malformed or lacks csid. In
            // that case csid keeps its old value.
            setCsid(new JSONObject(json).getInt("csid"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:SelectUnreadMessageCountRequest,csid:" + csid;
    }

    @Override
    public String getOptCode() {
        return "selectunreadmessagecount";
    }
}
