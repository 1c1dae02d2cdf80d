package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads a profile photo, op code "uploadprofilepicture". mediaid holds local image paths; getJSON
 * sends each readable file as its Base64 text.
 */
public class UploadProfilePictureRequest implements FcsCommand {

    private String[] mediaid;

    public void setMediaid(String[] mediaid) {
        this.mediaid = mediaid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        if (mediaid != null) {
            jsonObject.put("mediaid", FcsApi.encodeFiles(mediaid));
        }
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there. File entries come back as the text that was sent, Base64 data instead of paths.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("mediaid")) {
                JSONArray array = jsonObject.getJSONArray("mediaid");
                mediaid = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    mediaid[i] = array.getString(i);
                }
            }
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:" + getClass().getSimpleName() + ",mediaid:"
                + (mediaid == null ? 0 : mediaid.length);
    }

    @Override
    public String getOptCode() {
        return "uploadprofilepicture";
    }
}
