package com.cylerex.json;

import org.json.JSONObject;

/**
 * Asks for every interest in one language, op code "getallinterestdetail".
 */
public class GetAllInterestDetailRequest implements FcsCommand {

    private String languageid = "";

    public void setLanguageid(String languageid) {
        this.languageid = languageid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("languageid", languageid);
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
            languageid = jsonObject.getString("languageid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetAllInterestDetailRequest,languageid:" + languageid;
    }

    @Override
    public String getOptCode() {
        return "getallinterestdetail";
    }
}
