package com.cylerex.json;

import org.json.JSONObject;

/**
 * Sends the user's feedback text, op code "feedback".
 */
public class FeedbackRequest implements FcsCommand {

    private String feedback = "";

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("feedback", feedback);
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
            feedback = jsonObject.getString("feedback");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:FeedbackRequest,feedback:" + feedback;
    }

    @Override
    public String getOptCode() {
        return "feedback";
    }
}
