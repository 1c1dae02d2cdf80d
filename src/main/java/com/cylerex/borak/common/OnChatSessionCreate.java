/*
 * Single-method callback that receives the list position to send a message for.
 */
package com.cylerex.borak.common;

public interface OnChatSessionCreate {
    void sendMessage(int position);
}
