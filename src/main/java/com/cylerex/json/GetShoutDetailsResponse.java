package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "getshoutdetails": the shout's text and photosection, its picture tokens joined by
 * commas. Result 0 marks an answer that is not valid.
 */
public class GetShoutDetailsResponse implements FcsCommand {

    private int result = 0;
    private String shouttext = "";
    private String photosection = "";

    public int getResult() {
        return result;
    }

    public String getShouttext() {
        return shouttext;
    }

    public String getPhotosection() {
        return photosection;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("shouttext", shouttext);
        jsonObject.put("photosection", photosection);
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
            shouttext = jsonObject.optString("shouttext");
            photosection = jsonObject.optString("photosection");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetShoutDetailsResponse,result:" + result + ",shouttext:" + shouttext
                + ",photosection:" + photosection;
    }

    @Override
    public String getOptCode() {
        return "getshoutdetails";
    }
}
