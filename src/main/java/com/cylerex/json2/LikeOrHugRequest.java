package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Likes or hugs a shout or a comment, op code "likeorhug". sid is the shout id for response
 * types 2 and 3 and the comment id for 4 and 5.
 */
public class LikeOrHugRequest implements FcsCommand {

    private String sid = "";
    private int response_type = 0;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setResponse_type(int response_type) {
        this.response_type = response_type;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sid", sid);
        jsonObject.put("response_type", response_type);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            setSid(jsonObject.getString("sid"));
            setResponse_type(jsonObject.getInt("response_type"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:LikeOrHugRequest,sid:" + sid + ",response_type:" + response_type;
    }

    @Override
    public String getOptCode() {
        return "likeorhug";
    }
}
