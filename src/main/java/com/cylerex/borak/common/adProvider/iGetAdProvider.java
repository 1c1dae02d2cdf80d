/*
 * Callback that receives a single int ad type through onResult.
 */
package com.cylerex.borak.common.adProvider;

public interface iGetAdProvider {
    void onResult(int adType);
}
