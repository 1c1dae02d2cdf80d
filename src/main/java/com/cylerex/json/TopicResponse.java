package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "topic": a topic to talk about.
 */
public class TopicResponse implements FcsCommand {

    private int result = 0;
    private String topic = "";

    public int getResult() {
        return result;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("topic", topic);
        return jsonObject.toString();
    }

    /**
     * Returns false when the text holds a result. Anything else, null included, leaves the fields
     * as they were and returns true. A missing key reads as empty or 0.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("result");
            topic = jsonObject.optString("topic");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:TopicResponse,result:" + result + ",topic:" + topic;
    }

    @Override
    public String getOptCode() {
        return "topic";
    }
}
