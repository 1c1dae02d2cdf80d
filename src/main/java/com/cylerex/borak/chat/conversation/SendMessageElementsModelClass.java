/*
 * Carries the choices for sending one message (content type, message type, text, a male-love-guru
 * flag, drawing keyword and language, and a gift image token) as a Serializable bean with a setter
 * and getter for each field. Being Serializable, it can be put into a Bundle or Intent as a
 * Serializable extra. The enum fields serialize by name, so reordering their constants does not
 * break stored instances.
 */
package com.cylerex.borak.chat.conversation;

import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.extras.FcsKeys;

import java.io.Serializable;

public class SendMessageElementsModelClass implements Serializable {

    Message.MESSAGE_CONTENT_TYPE contentType;
    FcsKeys.MESSAGE_TYPE messageType;
    String chatText;
    /**
     * Defaults to false until setFromMaleLoveGuru is called.
     */
    boolean isFromMaleLoveGuru;
    String drawKeyword;
    /**
     * Named drawnLanguage here, while Message uses drawLanguage for the matching value.
     */
    String drawnLanguage;
    /**
     * Null unless setGiftImageToken is called.
     */
    String giftImageToken;

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    public void setContentType(Message.MESSAGE_CONTENT_TYPE mContentType) {
        contentType = mContentType;
    }

    public void setDrawKeyword(String mDrawKeyword) {
        drawKeyword = mDrawKeyword;
    }

    public void setDrawnLanguage(String mDrawnLanguage) {
        drawnLanguage = mDrawnLanguage;
    }

    public void setFromMaleLoveGuru(boolean mIsFromMaleLoveGuru) {
        isFromMaleLoveGuru =  mIsFromMaleLoveGuru;
    }

    public void setMessageType(FcsKeys.MESSAGE_TYPE messageType) {
        this.messageType = messageType;
    }

    public void setGiftImageToken(String giftImageToken) {
        this.giftImageToken = giftImageToken;
    }

    public Message.MESSAGE_CONTENT_TYPE getContentType() {
        return contentType;
    }

    public FcsKeys.MESSAGE_TYPE getMessageType() {
        return messageType;
    }

    public String getChatText() {
        return chatText;
    }

    public String getDrawKeyword() {
        return drawKeyword;
    }

    public String getDrawnLanguage() {
        return drawnLanguage;
    }

    public boolean isFromMaleLoveGuru() {
        return isFromMaleLoveGuru;
    }

    public String getGiftImageToken() {
        return giftImageToken;
    }
}
