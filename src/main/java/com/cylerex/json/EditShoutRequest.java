package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes a shout's text, op code "editshout". photoid holds local image paths; getJSON sends each
 * readable file as its Base64 text and is left out when no photo is set.
 */
public class EditShoutRequest implements FcsCommand {

    private long shoutid = 0;
    private String shouttext = "";
    private String[] photoid;

    public void setShoutid(long shoutid) {
        this.shoutid = shoutid;
    }

    public void setShoutText(String shouttext) {
        this.shouttext = shouttext;
    }

    public void setPhotoid(String[] photoid) {
        this.photoid = photoid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("shoutid", shoutid);
        jsonObject.put("shouttext", shouttext);
        if (photoid != null) {
            jsonObject.put("photoid", FcsApi.encodeFiles(photoid));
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
            shoutid = jsonObject.getLong("shoutid");
            shouttext = jsonObject.getString("shouttext");
            if (jsonObject.has("photoid")) {
                JSONArray array = jsonObject.getJSONArray("photoid");
                photoid = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    photoid[i] = array.getString(i);
                }
            }
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:EditShoutRequest,shoutid:" + shoutid + ",shouttext:" + shouttext + ",photoid:"
                + (photoid == null ? 0 : photoid.length);
    }

    @Override
    public String getOptCode() {
        return "editshout";
    }
}
