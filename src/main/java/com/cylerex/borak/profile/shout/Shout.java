package com.cylerex.borak.profile.shout;

import com.cylerex.borak.utils.User;

/**
 * One shout (public post) as the feed, the comments page and the local shout table hold it. An
 * empty post time means that only the id is known and the details still have to be fetched.
 */
public class Shout {

    private long id;
    private String text = "";
    private String imageURL = "";
    private String postTime = "";
    private String userId = "";
    private String user_nn = "";
    private String user_pp_token = "";
    private User userProfile;
    private int likeCount;
    private int hugCount;
    private int commentCount;
    private boolean isLiked;
    private boolean isHugged;
    private int isRowUpdateNeeded;
    private int approvalStatus;
    private int gender_filter;
    private int shout_type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * Milliseconds since the epoch as text, or "" while the details are not loaded.
     */
    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    /**
     * QR code of the poster.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUser_nn() {
        return user_nn;
    }

    public void setUser_nn(String user_nn) {
        this.user_nn = user_nn;
    }

    public String getUser_pp_token() {
        return user_pp_token;
    }

    public void setUser_pp_token(String user_pp_token) {
        this.user_pp_token = user_pp_token;
    }

    public User getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(User userProfile) {
        this.userProfile = userProfile;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getHugCount() {
        return hugCount;
    }

    public void setHugCount(int hugCount) {
        this.hugCount = hugCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isHugged() {
        return isHugged;
    }

    public void setIsHugged(boolean isHugged) {
        this.isHugged = isHugged;
    }

    /**
     * 1 when the stored row must be fetched again, 0 otherwise.
     */
    public int isRowUpdateNeeded() {
        return isRowUpdateNeeded;
    }

    public void setIsRowUpdateNeeded(int isRowUpdateNeeded) {
        this.isRowUpdateNeeded = isRowUpdateNeeded;
    }

    /**
     * 1 shows the shout; 0 means it was hidden or deleted.
     */
    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    /**
     * Gender of the poster: 1 male, 2 female, 0 other.
     */
    public int getGender_filter() {
        return gender_filter;
    }

    public void setGender_filter(int gender_filter) {
        this.gender_filter = gender_filter;
    }

    /**
     * 0 for a normal shout, 1 for an admin shout.
     */
    public int getShout_type() {
        return shout_type;
    }

    public void setShout_type(int shout_type) {
        this.shout_type = shout_type;
    }
}
