package com.cylerex.borak.giftAndCoin.model;

/**
 * A gift that can be sent in a chat: its id on the server, its drawable and its price in coins.
 */
public class GiftItem {

    private final int id;
    private final int imageId;
    private final int price;

    public GiftItem(int id, int imageId, int price) {
        this.id = id;
        this.imageId = imageId;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    /**
     * Drawable resource id of the gift picture.
     */
    public int getImageId() {
        return imageId;
    }

    public int getPrice() {
        return price;
    }
}
