package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Opens a chat session with the users in userlist (their QR codes, comma-separated), op code
 * "createchatsession". The server hands back the existing session when there is one.
 */
public class CreateChatSessionRequest implements FcsCommand {

    private String subject = "";
    private long datetime = 0;
    private String userlist = "";
    private int chat_session_type = 0;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setUserlist(String userlist) {
        this.userlist = userlist;
    }

    public void setChat_session_type(int chat_session_type) {
        this.chat_session_type = chat_session_type;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("subject", subject);
        jsonObject.put("datetime", datetime);
        jsonObject.put("userlist", userlist);
        jsonObject.put("chat_session_type", chat_session_type);
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read; a missing key stops the filling there.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            setSubject(jsonObject.getString("subject"));
            setDatetime(jsonObject.getLong("datetime"));
            setUserlist(jsonObject.getString("userlist"));
            setChat_session_type(jsonObject.getInt("chat_session_type"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:CreateChatSessionRequest,subject:" + subject + ",datetime:" + datetime
                + ",userlist:" + userlist + ",chat_session_type:" + chat_session_type;
    }

    @Override
    public String getOptCode() {
        return "createchatsession";
    }
}
