package com.cylerex.json2;

import org.json.JSONObject;

/**
 * Answer to "getchatsessiondetail": one session as the token's user sees it. name, friendid and
 * chatsessiontoken (photo token) belong to the other member; datecreated is in epoch
 * milliseconds.
 */
public class GetChatSessionDetailResponse implements FcsCommand {

    private int result = 0;
    private long lastmsgid = 0;
    private String lastunreadmessage = "";
    private int csid = 0;
    private String datecreated = "";
    private String name = "";
    private String friendid = "";
    private String chatsessiontoken = "";

    public int getResult() {
        return result;
    }

    public long getLastmsgid() {
        return lastmsgid;
    }

    public String getLastunreadmessage() {
        return lastunreadmessage;
    }

    public int getCsid() {
        return csid;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public String getName() {
        return name;
    }

    public String getFriendid() {
        return friendid;
    }

    public String getChatsessiontoken() {
        return chatsessiontoken;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("lastmsgid", lastmsgid);
        jsonObject.put("lastunreadmessage", lastunreadmessage);
        jsonObject.put("csid", csid);
        jsonObject.put("datecreated", datecreated);
        jsonObject.put("name", name);
        jsonObject.put("friendid", friendid);
        jsonObject.put("chatsessiontoken", chatsessiontoken);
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
            lastmsgid = jsonObject.optLong("lastmsgid");
            lastunreadmessage = jsonObject.optString("lastunreadmessage");
            csid = jsonObject.optInt("csid");
            datecreated = jsonObject.optString("datecreated");
            name = jsonObject.optString("name");
            friendid = jsonObject.optString("friendid");
            chatsessiontoken = jsonObject.optString("chatsessiontoken");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:GetChatSessionDetailResponse,result:" + result + ",csid:" + csid + ",lastmsgid:" + lastmsgid
                + ",datecreated:" + datecreated + ",name:" + name + ",friendid:" + friendid;
    }

    @Override
    public String getOptCode() {
        return "getchatsessiondetail";
    }
}
