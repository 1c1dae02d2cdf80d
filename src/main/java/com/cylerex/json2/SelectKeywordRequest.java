/*
 * Carries a language code as the single JSON field of a word-list request. getJSON writes it, and
 * setJSON reads it back.
 */
package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Asks for the draw-game words of one language ("eng", "mal" or "ido"), op code
 * "selectkeyword".
 */
public class SelectKeywordRequest implements FcsCommand {

    private String language = "";

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("language", language);
        return jsonObject.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            // A missing key makes getString throw, which leaves language unchanged and returns
            // true. False means the code was read.
            setLanguage(new JSONObject(json).getString("language"));
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        // Log text: language "eng" gives Cmd:SelectKeywordRequest,language:eng.
        return "Cmd:SelectKeywordRequest,language:" + language;
    }

    @Override
    public String getOptCode() {
        return "selectkeyword";
    }
}
