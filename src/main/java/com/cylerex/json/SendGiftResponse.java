package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "sendgift": the server's id and time (epoch milliseconds) of the gift message. Result 2
 * stops the sending.
 */
public class SendGiftResponse implements FcsCommand {

    private int result = 0;
    private long msgid = 0;
    private long datetime = 0;

    public int getResult() {
        return result;
    }

    public long getMsgid() {
        return msgid;
    }

    public long getDatetime() {
        return datetime;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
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
     * Returns false when the text holds a result. Anything else, null included, leaves the fields
     * as they were and returns true. A missing key reads as empty or 0.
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
        return "Cmd:SendGiftResponse,result:" + result + ",msgid:" + msgid + ",datetime:" + datetime;
    }

    @Override
    public String getOptCode() {
        return "sendgift";
    }
}
