package com.cylerex.json;

import org.json.JSONObject;

/**
 * An answer that carries only its result code (1 is success). Each command's answer of that kind
 * extends it and names its op code.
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
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        return jsonObject.toString();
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
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:" + getClass().getSimpleName() + ",result:" + result;
    }
}
