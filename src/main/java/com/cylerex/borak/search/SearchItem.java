/*
 * Holds one search result row: display fields copied out of the server's JSON object, plus that
 * whole object as text, which equals uses as the item's identity.
 */
package com.cylerex.borak.search;

public class SearchItem
{
    private Boolean isOnline;

    private String userName;
    private String userAge;
    private String userAbout;
    private String gender;
    /**
     * Full JSON of the user; equals and the adapter's click, long-click and picture lookups read
     * from it.
     */
    private String userInfoJson;
    /**
     * Picture token from the server's iToken field, not a full link; the adapter turns it into a
     * URL.
     */
    private String imageSrc;
    public String getUserInfoJson() {
        return userInfoJson;
    }

    public void setUserInfoJson(String userInfoJson) {
        this.userInfoJson = userInfoJson;
    }

    public SearchItem()
    {

    }

    public SearchItem(String imageSrc, Boolean isOnline, String gender)
    {
        this.imageSrc=imageSrc;
        this.isOnline = isOnline;
        this.gender = gender;
    }

    public String getImageSrc() {
        return imageSrc;
    }
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public Boolean getIsOnline()
    {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline)
    {
        this.isOnline = isOnline;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserAge()
    {
        return userAge;
    }

    public void setUserAge(String userAge)
    {
        this.userAge = userAge;
    }

    public String getUserAbout()
    {
        return userAbout;
    }

    public void setUserAbout(String userAbout)
    {
        this.userAbout = userAbout;
    }

    /**
     * Two SearchItems are equal when their userInfoJson strings match, so a user sent again with
     * identical JSON counts as a duplicate; any other object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof SearchItem){
            return userInfoJson.equals(((SearchItem) obj).userInfoJson);
        }
        return super.equals(obj);
    }
}
