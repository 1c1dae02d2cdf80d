package com.cylerex.json2;

import com.cylerex.json.ListResponse;

import org.json.JSONArray;

/**
 * Answer to "selectkeyword": the draw-game words, each as {"word": ...}.
 */
public class SelectKeywordResponse extends ListResponse {

    public SelectKeywordResponse() {
        super("keywordlist");
    }

    public JSONArray getKeywordlist() {
        return getList();
    }

    /**
     * The word list as JSON text, for logs.
     */
    public String printJSONArray() {
        return getList().toString();
    }

    @Override
    public String getOptCode() {
        return "selectkeyword";
    }
}
