package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "getchatsessionlist": the sessions of the token's user under "chatsessionlist".
 * Callers read the list from getJSON and skip its last entry, which the server leaves empty.
 */
public class GetChatSessionListResponse implements FcsCommand {

    private int result = 0;
    private JSONArray chatsessionlist = null;

    /**
     * Writes result as a string, so callers may read it with getString or getInt. The list is
     * written only when the server sent one: callers tell a missing list from an empty one.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("chatsessionlist", chatsessionlist);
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
            chatsessionlist = jsonObject.optJSONArray("chatsessionlist");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetChatSessionListResponse,result:" + result + ",chatsessionlist:" + chatsessionlist;
    }

    @Override
    public String getOptCode() {
        return "getchatsessionlist";
    }
}
