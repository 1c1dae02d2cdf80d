package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks the love guru for a topic to talk about with the user with the QR code qrc, op code "topic".
 */
public class TopicRequest implements FcsCommand {

    private String qrc = "";

    public void setQrC(String qrc) {
        this.qrc = qrc;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("qrc", qrc);
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            qrc = jsonObject.getString("qrc");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:TopicRequest,qrc:" + qrc;
    }

    @Override
    public String getOptCode() {
        return "topic";
    }
}
