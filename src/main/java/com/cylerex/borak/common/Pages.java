/*
 * Five page constants whose ordinals follow declaration order, temp being 0.
 */
package com.cylerex.borak.common;

public enum Pages {
    temp, SEARCH, SHOUT, NEARBY, DEFAULT
}
