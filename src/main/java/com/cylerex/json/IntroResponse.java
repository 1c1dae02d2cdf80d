package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "intro": the opening line, in which %1% stands for the user's nickname.
 */
public class IntroResponse implements FcsCommand {

    private int result = 0;
    private String message = "";

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("message", message);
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
            message = jsonObject.optString("message");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:IntroResponse,result:" + result + ",message:" + message;
    }

    @Override
    public String getOptCode() {
        return "intro";
    }
}
