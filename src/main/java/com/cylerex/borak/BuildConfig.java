package com.cylerex.borak;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cylerex.borak";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 81;
    public static final String VERSION_NAME = "1.0.62b4";
}
