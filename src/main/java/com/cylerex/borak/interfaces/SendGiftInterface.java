package com.cylerex.borak.interfaces;

/**
 * Interface for the callback to send gift
 */
public interface SendGiftInterface {
    /**
     * The method to send a gift
     * @param giftId Unique id of the gift type
     * @return true if gift was successfully sent, else false
     */
    public boolean sendGift(int giftId);
}
