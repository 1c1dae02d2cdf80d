/*
 * Two-state marker for whether a user is incomplete or complete.
 */
package com.cylerex.borak.common;

public enum UserStatus {
    INCOMPLETE, COMPLETE
}
