/*
 * Callback contract with one method that receives an integer action code.
 */
package com.cylerex.borak.interfaces;

public interface TastCompleteCallback {
    public void onTaskComplete(int action);
}
