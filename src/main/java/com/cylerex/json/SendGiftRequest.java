package com.cylerex.json;

import org.json.JSONObject;

/**
 * Sends a gift into a chat session, op code "sendgift": gift id, session, the recipient's QR code,
 * time in epoch milliseconds and the sender's duplicate id.
 */
public class SendGiftRequest implements FcsCommand {

    private int gid = 0;
    private int csid = 0;
    private String qrcode = "";
    private long datetime = 0;
    private String dupid = "";

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setCsid(int csid) {
        this.csid = csid;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setDupid(String dupid) {
        this.dupid = dupid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gid", gid);
        jsonObject.put("csid", csid);
        jsonObject.put("qrcode", qrcode);
        jsonObject.put("datetime", datetime);
        jsonObject.put("dupid", dupid);
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            gid = jsonObject.getInt("gid");
            csid = jsonObject.getInt("csid");
            qrcode = jsonObject.getString("qrcode");
            datetime = jsonObject.getLong("datetime");
            dupid = jsonObject.getString("dupid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:SendGiftRequest,gid:" + gid + ",csid:" + csid + ",qrcode:" + qrcode
                + ",datetime:" + datetime + ",dupid:" + dupid;
    }

    @Override
    public String getOptCode() {
        return "sendgift";
    }
}
