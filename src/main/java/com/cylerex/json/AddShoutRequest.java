package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a shout, op code "addshout". refid carries the poster's access token. photoid holds local
 * image paths; getJSON sends each readable file as its Base64 text and is left out when no photo is
 * set.
 */
public class AddShoutRequest implements FcsCommand {

    private String shouttext = "";
    private String refid = "";
    private String[] photoid;

    public void setShouttext(String shouttext) {
        this.shouttext = shouttext;
    }

    public void setRefId(String refid) {
        this.refid = refid;
    }

    public void setPhotoid(String[] photoid) {
        this.photoid = photoid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("shouttext", shouttext);
        jsonObject.put("refid", refid);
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
            shouttext = jsonObject.getString("shouttext");
            refid = jsonObject.getString("refid");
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
        return "Cmd:AddShoutRequest,shouttext:" + shouttext + ",refid:" + refid + ",photoid:"
                + (photoid == null ? 0 : photoid.length);
    }

    @Override
    public String getOptCode() {
        return "addshout";
    }
}
