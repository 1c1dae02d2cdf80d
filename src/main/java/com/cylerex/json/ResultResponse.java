package com.cylerex.json;

import org.json.JSONObject;

/**
 * An answer that carries its result code (1 is success). Each command's answer that carries only
 * that extends it and names its op code; ListResponse adds one list to it.
 */
public abstract class ResultResponse implements FcsCommand {

    private int result = 0;

    public int getResult() {
        return result;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        return toJSON().toString();
    }

    protected JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        return jsonObject;
    }

    /**
     * Returns false when the text holds a result. Anything else, null included, leaves the fields
     * as they were and returns true.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("result");
            read(jsonObject);
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    /**
     * Reads the fields beside the result; an answer of this kind has none.
     */
    protected void read(JSONObject jsonObject) {
    }

    @Override
    public String getString() {
        return "Cmd:" + getClass().getSimpleName() + ",result:" + result;
    }
}
