/*
 * Carries a comment's text, the target shout id and a response type as the JSON body sent under
 * "insertcomment". getJSON writes the three keys, and setJSON reads them back, returning false
 * only when all three were read.
 */
package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Adds a comment to shout sid_rid, op code "insertcomment". resp_type is the value of
 * ResponseType (1 for a comment).
 */
public class InsertCommentRequest implements FcsCommand {

    private String content = "";
    private long sid_rid = 0;
    private int resp_type = 0;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSid_rid(long sid_rid) {
        this.sid_rid = sid_rid;
    }

    public void setResp_type(int resp_type) {
        this.resp_type = resp_type;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        // content is put in as a string, so JSONObject.toString escapes any quotes and control
        // characters in it.
        jsonObject.put("content", content);
        jsonObject.put("sid_rid", sid_rid);
        jsonObject.put("resp_type", resp_type);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Keys are read in the order content, sid_rid, resp_type. A missing later key leaves
            // the values already set by the earlier setters in place.
            setContent(jsonObject.getString("content"));
            setSid_rid(jsonObject.getLong("sid_rid"));
            setResp_type(jsonObject.getInt("resp_type"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:InsertCommentRequest,content:" + content + ",sid_rid:" + sid_rid + ",resp_type:" + resp_type;
    }

    @Override
    public String getOptCode() {
        return "insertcomment";
    }
}
