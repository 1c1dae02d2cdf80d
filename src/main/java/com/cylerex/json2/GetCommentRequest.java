/*
 * Carries two long ids as the JSON body of a comment query. getJSON writes both as numbers,
 * setJSON reads them back, and getOptCode gives the command name.
 */
package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Asks for the comments of shout sid, op code "getcomment". Callers always send rid 0.
 */
public class GetCommentRequest implements FcsCommand {

    private long sid = 0;
    private long rid = 0;

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sid", sid);
        jsonObject.put("rid", rid);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // sid is stored before rid is read. Text that lacks rid therefore still changes sid,
            // while the method returns true, its failure value.
            setSid(jsonObject.getLong("sid"));
            setRid(jsonObject.getLong("rid"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetCommentRequest,sid:" + sid + ",rid:" + rid;
    }

    @Override
    public String getOptCode() {
        return "getcomment";
    }
}
