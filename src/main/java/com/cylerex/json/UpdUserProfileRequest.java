package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes the user's profile, op code "upduserprofile". interestlist holds interest ids joined by
 * commas. birthdate is left out while it is 0 and photoid while no photo is set; getJSON sends each
 * readable photo file as its Base64 text.
 */
public class UpdUserProfileRequest implements FcsCommand {

    private String userid = "";
    private String nickname = "";
    private String gender = "";
    private int interestin = 0;
    private String aboutme = "";
    private String interestlist = "";
    private long birthdate = 0;
    private String[] photoid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInterestin(int interestin) {
        this.interestin = interestin;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setInterestList(String interestlist) {
        this.interestlist = interestlist;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public void setPhotoid(String[] photoid) {
        this.photoid = photoid;
    }

    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userid);
        jsonObject.put("nickname", nickname);
        jsonObject.put("gender", gender);
        jsonObject.put("interestin", interestin);
        jsonObject.put("aboutme", aboutme);
        jsonObject.put("interestlist", interestlist);
        if (birthdate != 0) {
            jsonObject.put("birthdate", birthdate);
        }
        if (photoid != null) {
            jsonObject.put("photoid", FcsApi.encodeFiles(photoid));
        }
        return jsonObject.toString();
    }

    /**
     * Returns false when every key was read and true otherwise. A missing key stops the reading
     * there. File entries come back as the text that was sent, Base64 data instead of paths.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            userid = jsonObject.getString("userid");
            nickname = jsonObject.getString("nickname");
            gender = jsonObject.getString("gender");
            interestin = jsonObject.getInt("interestin");
            aboutme = jsonObject.getString("aboutme");
            interestlist = jsonObject.getString("interestlist");
            if (jsonObject.has("birthdate")) {
                birthdate = jsonObject.getLong("birthdate");
            }
            if (jsonObject.has("photoid")) {
                JSONArray array = jsonObject.getJSONArray("photoid");
                photoid = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    photoid[i] = array.getString(i);
                }
            }
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:UpdUserProfileRequest,userid:" + userid + ",nickname:" + nickname + ",gender:"
                + gender + ",interestin:" + interestin + ",aboutme:" + aboutme + ",interestlist:"
                + interestlist + ",birthdate:" + birthdate + ",photoid:"
                + (photoid == null ? 0 : photoid.length);
    }

    @Override
    public String getOptCode() {
        return "upduserprofile";
    }
}
