package com.cylerex.json2;

import com.cylerex.json.FcsApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the images of a chat message before it is sent, op code "uploadmedia". Callers set
 * mediaid to local file paths; getJSON sends each readable file as its Base64 text and any other
 * entry as it is.
 */
public class UploadMediaRequest implements FcsCommand {

    private int csid = 0;
    private long datetime = 0;
    private int content_type = 0;
    private String[] mediaid = new String[0];

    public void setCsid(int csid) {
        this.csid = csid;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public void setMediaid(String[] mediaid) {
        this.mediaid = mediaid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("csid", csid);
        jsonObject.put("datetime", datetime);
        jsonObject.put("content_type", content_type);
        jsonObject.put("mediaid", FcsApi.encodeFiles(mediaid));
        return jsonObject.toString();
    }

    /**
     * Reads mediaid back as the sent text, so the entries hold Base64 data, not paths.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            setCsid(jsonObject.getInt("csid"));
            setDatetime(jsonObject.getLong("datetime"));
            setContent_type(jsonObject.getInt("content_type"));
            JSONArray media = jsonObject.getJSONArray("mediaid");
            String[] ids = new String[media.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = media.getString(i);
            }
            setMediaid(ids);
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:UploadMediaRequest,csid:" + csid + ",datetime:" + datetime
                + ",content_type:" + content_type + ",mediaid:" + mediaid.length;
    }

    @Override
    public String getOptCode() {
        return "uploadmedia";
    }
}
