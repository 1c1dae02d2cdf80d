package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Answer to "likeorhug": result 1 when the like or hug was recorded, 0 when no valid answer
 * came.
 */
public class LikeOrHugResponse implements FcsCommand {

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
     * Returns false when the text holds a result. Anything else, null included, leaves the
     * result at 0 and returns true.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            result = new JSONObject(json).getInt("result");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:LikeOrHugResponse,result:" + result;
    }

    @Override
    public String getOptCode() {
        return "likeorhug";
    }
}
