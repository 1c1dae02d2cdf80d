package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Answer to "chatsend": the server's id for the message (msgid) and its server time (datetime,
 * epoch milliseconds). Result 2 means the message can never be sent. Callers read all three
 * from getJSON.
 */
public class MessageSubmitResponse implements FcsCommand {

    private int result = 0;
    private long msgid = 0;
    private long datetime = 0;

    /**
     * Writes result as a string: callers compare getString("result") with "1" and "2".
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("msgid", msgid);
        jsonObject.put("datetime", datetime);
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
            msgid = jsonObject.optLong("msgid");
            datetime = jsonObject.optLong("datetime");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:MessageSubmitResponse,result:" + result + ",msgid:" + msgid + ",datetime:" + datetime;
    }

    @Override
    public String getOptCode() {
        return "chatsend";
    }
}
