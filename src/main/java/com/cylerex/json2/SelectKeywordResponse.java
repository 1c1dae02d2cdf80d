package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "selectkeyword": the draw-game words, each as {"word": ...}.
 */
public class SelectKeywordResponse implements FcsCommand {

    private int result = 0;
    private JSONArray keywordlist = new JSONArray();

    public int getResult() {
        return result;
    }

    public JSONArray getKeywordlist() {
        return keywordlist;
    }

    /**
     * The word list as JSON text, for logs.
     */
    public String printJSONArray() {
        return keywordlist.toString();
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("keywordlist", keywordlist);
        return jsonObject.toString();
    }

    /**
     * Returns false when the text holds a result. Anything else, null included, leaves the
     * fields as they were and returns true. A missing list reads as an empty one.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("result");
            JSONArray list = jsonObject.optJSONArray("keywordlist");
            keywordlist = list != null ? list : new JSONArray();
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:SelectKeywordResponse,result:" + result + ",keywordlist:" + keywordlist.length();
    }

    @Override
    public String getOptCode() {
        return "selectkeyword";
    }
}
