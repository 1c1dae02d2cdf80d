/*
 * Holds one ad's type, page, duration and URL as public mutable fields, with a nested enum naming
 * three ad sources.
 */
package com.cylerex.borak.common.adProvider;

public class AdObject {

    public int adType, page, duration;
    public String adUrl;

    public AdObject(int adType, int page, int duration, String adUrl){
        this.adType = adType;
        this.page = page;
        this.duration = duration;
        this.adUrl = adUrl;
    }

    public enum AdType {
        Internal,
        AdMob,
        RevMob
    }
}
