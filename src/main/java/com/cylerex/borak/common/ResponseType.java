/*
 * Maps five response kinds to fixed codes 1 to 5, read through getValue; the ordinals would
 * instead start at 0.
 */
package com.cylerex.borak.common;

public enum ResponseType {
    comment(1), likeOnShout(2), hugOnShout(3), likeOnComment(4), hugOnComment(5);

    private int value;

    ResponseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
