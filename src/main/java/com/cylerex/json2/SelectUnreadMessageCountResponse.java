package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Answer to "selectunreadmessagecount": how many messages of the session are unread.
 */
public class SelectUnreadMessageCountResponse implements FcsCommand {

    private int result = 0;
    private int count = 0;

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("count", count);
        return jsonObject.toString();
    }

    /**
     * Returns false when the text holds a result. Anything else, null included, leaves the
     * fields as they were and returns true.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("result");
            count = jsonObject.optInt("count");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:SelectUnreadMessageCountResponse,result:" + result + ",count:" + count;
    }

    @Override
    public String getOptCode() {
        return "selectunreadmessagecount";
    }
}
