/*
 * Single callback that reports a task's outcome as a boolean status.
 */
package com.cylerex.borak.common;

public interface OnTaskComplete {
    void onSuccess(boolean status);
}
