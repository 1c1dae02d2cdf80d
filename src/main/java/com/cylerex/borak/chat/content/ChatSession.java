/*
 * Holds one chat session's identity and display data and moves it between components as a
 * Parcelable. Parceling packs nine fields into a string array in a fixed order, and the Parcel
 * constructor reads them back by index, so both sides must change together. unreadMsgCount and
 * lastMessageTime are not in that array, so they come back as zero after a round trip. Equality
 * and hash code depend only on memberId.
 */
package com.cylerex.borak.chat.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatSession implements Parcelable{

    private int id;
    private int unreadMsgCount;
    private String name;
    private String lastUnreadMsg;
    private String time;
    private long lastMsgId;
    private String memberId;
    private String imageUrl;
    private String csToken;
    private long lastMessageTime;
    /**
     * Starts false and is parceled as the text "true" or "false".
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public ChatSession() {

    }

    /**
     * The argument order differs from the field order, with lastMsgId first. friendId is stored as
     * memberId and chatSessionToken as csToken. imageUrl starts as an empty string, and
     * unreadMsgCount and lastMessageTime stay zero.
     */
    public ChatSession(long lastMsgId, int id, String name, String lastUnreadMsg, String time, String friendId, String chatSessionToken) {
        this.id = id;
        this.name = name;
        this.lastUnreadMsg = lastUnreadMsg;
        this.time = time;
        this.lastMsgId = lastMsgId;
        memberId = friendId;
        csToken = chatSessionToken;
        this.isSelected = false;
        imageUrl = "";
    }


    public void setLastMsgId(long mLastMsgId) {
        lastMsgId = mLastMsgId;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /**
     * Takes an Integer that is auto-unboxed into the int field, so passing null throws
     * NullPointerException.
     */
    public void setUnreadMsgCount(Integer unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getName() {
        return name;
    }

    public String getLastUnreadMsg() {
        return lastUnreadMsg;
    }

    public String getTime() {
        return time;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getCsToken() {
        return csToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastUnreadMsg(String lastUnreadMsg) {
        this.lastUnreadMsg = lastUnreadMsg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCsToken(String csToken) {
        this.csToken = csToken;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example when
     * ConversationViewPagerFragment reads its session list with getParcelableArrayList.
     */
    public static final Creator CREATOR =
            new Creator() {
                public ChatSession createFromParcel(Parcel in) {
                    return new ChatSession(in);
                }

                public ChatSession[] newArray(int size) {
                    return new ChatSession[size];
                }
            };

    public ChatSession(Parcel in){
        // Sized to the nine entries that writeToParcel writes; readStringArray fills this array in
        // place.
        String[] data = new String[9];

        in.readStringArray(data);
        // the order needs to be the same as in writeToParcel() method
        this.id = Integer.parseInt(data[0]);
        this.name = data[1];
        this.lastUnreadMsg = data[2];
        this.time = data[3];
        // Long.parseLong throws NumberFormatException on non-numeric text; writeToParcel always
        // writes the value with Long.toString, so a normal round trip parses cleanly.
        this.lastMsgId = Long.parseLong(data[4]);
        this.memberId = data[5];
        this.csToken = data[6];
        // parseBoolean gives true only for "true" in any letter case; any other text, null
        // included, gives false.
        this.isSelected = Boolean.parseBoolean(data[7]);
        this.imageUrl = data[8];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The index of each value here must match the index the Parcel constructor reads it from;
        // null strings are allowed in the array.
        dest.writeStringArray(new String[] {Integer.toString(this.id),
                this.name,
                this.lastUnreadMsg,
                this.time,
                Long.toString(this.lastMsgId),
                this.memberId,
                this.csToken,
                Boolean.toString(isSelected),
                this.imageUrl});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatSession) {
            ChatSession ch = (ChatSession) obj;
            // Null-safe comparison, so two sessions whose memberId is null are equal, and the
            // other fields are ignored.
            if (memberId == null ? ch.memberId == null : memberId.equals(ch.memberId)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: sessions that compare equal share a memberId and so share a hash code,
        // and a null memberId hashes to 0.
        return memberId == null ? 0 : memberId.hashCode();
    }
}
