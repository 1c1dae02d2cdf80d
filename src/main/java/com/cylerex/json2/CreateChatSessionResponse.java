package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Answer to "createchatsession": result 1 and the id of the session, new or existing.
 */
public class CreateChatSessionResponse implements FcsCommand {

    private int result = 0;
    private int csid = 0;

    public int getResult() {
        return result;
    }

    public int getCsid() {
        return csid;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("csid", csid);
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
            csid = jsonObject.optInt("csid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:CreateChatSessionResponse,result:" + result + ",csid:" + csid;
    }

    @Override
    public String getOptCode() {
        return "createchatsession";
    }
}
