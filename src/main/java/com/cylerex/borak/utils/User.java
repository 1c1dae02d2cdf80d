/*
 * A plain mutable holder for one user's profile values. Each constructor fills a different subset
 * of fields; the rest stay null (or 0 for intestIn) until a setter is called. No method validates,
 * converts or derives anything, so every getter returns exactly what was last stored.
 */
package com.cylerex.borak.utils;

import org.json.JSONArray;

public class User
{

    /**
     * age and birthDate are stored independently, and nothing here computes one from the other.
     * userJson is kept as raw text and never parsed into the other fields.
     */
    private String nickName, email, gender, birthDate, age,aboutMe, photoToken, profilePictureLink, userJson , mImagePath, userCountryCode ;
    private JSONArray interestList;
    private int intestIn;


    /**
     * The QR code argument goes into email, so getEmail returns that code for objects built this
     * way. Gender, birthDate and the remaining strings stay null, and intestIn stays 0.
     */
    public User(String userQRCode, String nickName, String imagePath){
        this.email = userQRCode;
        this.nickName = nickName;
        this.mImagePath = imagePath;
    }

    /**
     * Matches the five-argument constructor below, except that it also sets the image path.
     */
    public User(String nickName, String email, String gender, int interestIn, String birthDate, String imagePath) {
        this.nickName = nickName;
        this.email = email;
        this.gender = gender;
        this.intestIn = interestIn;
        this.birthDate = birthDate;
        this.mImagePath = imagePath;
    }

    /**
     * Leaves every string field null and intestIn 0, so callers must use setters before reading
     * anything.
     */
    public User()
    {

    }


    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    /**
     * Pairs with getImagePath; both read and write mImagePath.
     */
    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    /**
     * Returns the stored JSONArray reference itself, so changes made to it by a caller also show
     * up in this object.
     */
    public JSONArray getInterestList() {
        return interestList;
    }

    public void setInterestList(JSONArray interestList) {
        this.interestList = interestList;
    }

    public User(String nickName, String email, String gender, int interestId, String birthDate) {
        this.nickName = nickName;
        this.email = email;
        this.gender = gender;
        this.intestIn = interestId;
        this.birthDate = birthDate;

    }

    /**
     * Sets aboutMe and the interest list but leaves birthDate and the image path null.
     */
    public User(String nickName, String email, String gender, int interestId, String aboutMe, JSONArray interestId_list) {
        this.nickName = nickName;
        this.email = email;
        this.gender = gender;
        this.intestIn = interestId;
        this.aboutMe = aboutMe;
        this.interestList = interestId_list;

    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }



    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getIntestIn() {
        return intestIn;
    }

    public void setIntestIn(int intestIn) {
        this.intestIn = intestIn;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getImagePath()
    {
        return mImagePath;
    }

    public String getProfilePictureLink() {
        return profilePictureLink;
    }

    public void setProfilePictureLink(String profilePictureLink) {
        this.profilePictureLink = profilePictureLink;
    }

    public String getPhotoToken() {
        return photoToken;
    }

    public void setPhotoToken(String photoToken) {
        this.photoToken = photoToken;
    }

    public String getUserJson() {
        return userJson;
    }

    public void setUserJson(String userJson) {
        this.userJson = userJson;
    }

    public String getUserCountryCode() {
        return userCountryCode;
    }

    public void setUserCountryCode(String userCountryCode) {
        this.userCountryCode = userCountryCode;
    }
}
