package com.cylerex.borak.visitedProfile;

/**
 * One user who viewed the logged-in user's profile: QR code, nickname, photo token and the time
 * of the visit.
 */
public class VisitedProfileItem {

    private String uid;
    private String nickName;
    private String profileImageToken;
    private String time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfileImageToken() {
        return profileImageToken;
    }

    public void setProfileImageToken(String profileImageToken) {
        this.profileImageToken = profileImageToken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
