package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "getmessage": the messages of one session under "chatslist", oldest first.
 * Callers read the list from getJSON.
 */
public class GetMessageResponse implements FcsCommand {

    private int result = 0;
    private JSONArray chatslist = null;

    /**
     * Writes result as a string, so callers may read it with getString or getInt. The list is
     * written only when the server sent one: callers tell a missing list from an empty one.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("chatslist", chatslist);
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
            chatslist = jsonObject.optJSONArray("chatslist");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetMessageResponse,result:" + result + ",chatslist:" + chatslist;
    }

    @Override
    public String getOptCode() {
        return "getmessage";
    }
}
