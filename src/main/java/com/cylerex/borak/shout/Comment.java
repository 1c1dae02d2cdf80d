/*
 * Plain mutable holder for one comment on a shout: its id, author, text, time, like and hug
 * counts, and whether the current viewer liked or hugged it. The single constructor sets every
 * field, including both flags.
 */
package com.cylerex.borak.shout;

import com.cylerex.borak.utils.User;

public class Comment {
    public long commentId;
    public User user;
    public String commentMessage;
    public long commentTime;
    public int likeCount;
    public int hugCount;
    public boolean isLiked = false;
    public boolean isHugged = false;


    public Comment(long commentId, User user, String commentMessage, long commentTime, int likeCount, int hugCount, boolean isLiked, boolean isHugged) {
        this.commentId = commentId;
        this.user = user;
        this.commentMessage = commentMessage;
        this.commentTime = commentTime;
        this.likeCount = likeCount;
        this.hugCount = hugCount;
        this.isLiked = isLiked;
        this.isHugged = isHugged;
    }

}
