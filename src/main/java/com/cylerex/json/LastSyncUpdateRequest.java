package com.cylerex.json;

import com.cylerex.model.SyncRequestDetail;

import org.json.JSONObject;

/**
 * Usage report, op code "lastsyncupdate". The request detail travels as a nested object under
 * "requestdetail", whose "tt" names its kind; it is left out when none is set.
 */
public class LastSyncUpdateRequest implements FcsCommand {

    private String apkver = "";
    private String osver = "";
    private String nickname = "";
    private int iaid = 0;
    private SyncRequestDetail requestdetail;

    public void setApkVer(String apkver) {
        this.apkver = apkver;
    }

    public void setOsVer(String osver) {
        this.osver = osver;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIaid(int iaid) {
        this.iaid = iaid;
    }

    public void setRequestDetail(SyncRequestDetail requestdetail) {
        this.requestdetail = requestdetail;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("apkver", apkver);
        jsonObject.put("osver", osver);
        jsonObject.put("nickname", nickname);
        jsonObject.put("iaid", iaid);
        if (requestdetail != null) {
            jsonObject.put("requestdetail", new JSONObject(requestdetail.getJSON()));
        }
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there. The nested request detail is not read back.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            apkver = jsonObject.getString("apkver");
            osver = jsonObject.getString("osver");
            nickname = jsonObject.getString("nickname");
            iaid = jsonObject.getInt("iaid");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:LastSyncUpdateRequest,apkver:" + apkver + ",osver:" + osver + ",nickname:"
                + nickname + ",iaid:" + iaid + ",requestdetail:"
                + (requestdetail == null ? "" : requestdetail.getJSON());
    }

    @Override
    public String getOptCode() {
        return "lastsyncupdate";
    }
}
