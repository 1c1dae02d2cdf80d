/*
 * Holds the data for one chat message: text, timestamp, sender uid, session id, message id, status
 * codes, content type and drawing details, plus the temporary id inherited from FcsDbTables. The
 * long constructor fills the fields from its arguments in one call. The no-argument constructor
 * leaves them at their defaults so that setters can fill them. commonMessage is static, so a
 * single value is shared by every Message.
 */
package com.cylerex.borak.chat.content;

public class Message extends FcsDbTables {

    String message;
    long time;
    String uid;
    int csid;
    String imageToken;
    long mid;
    int status;
    MESSAGE_CONTENT_TYPE contentType;
    /**
     * Static: a value set through setCommonMessage is seen by every instance and by every later
     * caller.
     */
    static String commonMessage;
    String messageData;
    String drawKeyword;
    String drawLanguage;
    int sendStatus;
    String messageDupid;

    public Message() {
    }

    /**
     * timestamp is stored in time, messageContentData in messageData, and keyword and language in
     * drawKeyword and drawLanguage. status and sendStatus are raw ints, not MESSAGE_STATUS values.
     */
    public Message(String message, long timestamp, String uid, int csid, String messageContentData, long mid,
                   int status, int sendStatus, MESSAGE_CONTENT_TYPE contentType, String keyword, String language,
                   String messageDupid) {

        this.message = message;
        this.time = timestamp;
        this.uid = uid;
        this.csid = csid;
        this.messageData = messageContentData;
        this.mid = mid;
        this.status = status;
        this.sendStatus = sendStatus;
        this.contentType = contentType;
        this.drawKeyword = keyword;
        this.drawLanguage = language;
        this.messageDupid = messageDupid;
    }

    /**
     * ordinal() follows the declaration order, so IMAGE is 10 and DRAW_GAME_CORRECT_GUESS is 12;
     * inserting a constant in the middle shifts the ordinal of each later one.
     */
    public enum MESSAGE_CONTENT_TYPE {NORMAL, STICKER, GPS_LOCATION, URL, GIFT, DRAWING, TYPE_6, TYPE_7,
        MALE_LOVE_GURU, FEMALE_LOVE_GURU, IMAGE, VIDEO, DRAW_GAME_CORRECT_GUESS};

    public enum MESSAGE_STATUS {DELIVERED, NOT_DELIVERED};

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public int getCsId() {
        return csid;
    }

    /**
     * Returns mid, the message's own id, which is separate from the inherited getTempMessageId
     * value.
     */
    public long getMsgId() {
        return mid;
    }

    public int getStatus() {
        return status;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public MESSAGE_CONTENT_TYPE getContentType() {
        return contentType;
    }

    public void setMessage(String mMessage) {
        message = mMessage;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCsId(int csid) {
        this.csid = csid;
    }

    public void setMsgId(long mMsgId) {
        mid = mMsgId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContentType(MESSAGE_CONTENT_TYPE t) {
        contentType = t;
    }

    public static String getCommonMessage() {
        return commonMessage;
    }

    /**
     * Static, so this replaces the shared value for all messages rather than setting it for one.
     */
    public static void setCommonMessage(String mCommonMessage) {
        commonMessage = mCommonMessage;
    }

    public String getMessageData() {
        return messageData;
    }

    public void setMessageData(String messageData) {
        this.messageData = messageData;
    }

    public String getDrawKeyword() {
        return drawKeyword;
    }

    public void setDrawKeyword(String drawKeyword) {
        this.drawKeyword = drawKeyword;
    }

    public String getDrawLanguage() {
        return drawLanguage;
    }

    public void setDrawLanguage(String drawLanguage) {
        this.drawLanguage = drawLanguage;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Sets the same field that getMessageDupid returns.
     */
    public void setMssageDupid(String messageDupId) {
        messageDupid = messageDupId;
    }

    public String getMessageDupid() {
        return messageDupid;
    }
}
