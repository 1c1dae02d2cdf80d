package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Answer to "uploadmedia": the picture token (media) under which the server stored the image.
 * It becomes the text of the chat message that is sent next.
 */
public class UploadMediaResponse implements FcsCommand {

    private int result = 0;
    private String media = "";

    public int getResult() {
        return result;
    }

    public String getMedia() {
        return media;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("media", media);
        return jsonObject.toString();
    }

    /**
     * Returns false when the text holds a result. Anything else, null included, leaves the
     * fields as they were and returns true.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("result");
            media = jsonObject.optString("media");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:UploadMediaResponse,result:" + result + ",media:" + media;
    }

    @Override
    public String getOptCode() {
        return "uploadmedia";
    }
}
