/*
 * Callback contract with one no-argument method that returns nothing.
 */
package com.cylerex.borak.interfaces;

public interface MessageSenderCallback {

    public void onStartMessageSenderAsyncTask();
}
