package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "getimage": the user's photo token in iToken and nickname in nn.
 */
public class getImageResponse implements FcsCommand {

    private int result = 0;
    private String iToken = "";
    private String nn = "";

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("iToken", iToken);
        jsonObject.put("nn", nn);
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
            iToken = jsonObject.optString("iToken");
            nn = jsonObject.optString("nn");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:getImageResponse,result:" + result + ",iToken:" + iToken + ",nn:" + nn;
    }

    @Override
    public String getOptCode() {
        return "getimage";
    }
}
