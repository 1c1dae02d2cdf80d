package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An answer that carries its result code and one list under a key; a missing list reads as empty.
 * Each command's answer of that kind extends it, names its op code and its key, and hands the list
 * out under the name its callers use.
 */
public abstract class ListResponse extends ResultResponse {

    private final String key;
    private JSONArray list = new JSONArray();

    protected ListResponse(String key) {
        this.key = key;
    }

    protected JSONArray getList() {
        return list;
    }

    @Override
    protected JSONObject toJSON() {
        return super.toJSON().put(key, list);
    }

    @Override
    protected void read(JSONObject jsonObject) {
        JSONArray found = jsonObject.optJSONArray(key);
        list = found != null ? found : new JSONArray();
    }

    @Override
    public String getString() {
        return super.getString() + "," + key + ":" + list.length();
    }
}
