/*
 * Holds a settable temporary message id that Message inherits.
 */
package com.cylerex.borak.chat.content;

public class FcsDbTables {

    private long tempMessageId;

    public long getTempMessageId() { return tempMessageId; }

    public void setTempMessageId(long msgId) { tempMessageId = msgId; }

}
