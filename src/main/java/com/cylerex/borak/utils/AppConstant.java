/*
 * Holds app-wide constants: the app name, four distinct permission request codes so each result
 * can be matched to its request, free and weekly free counts for messages, shouts and shout
 * comments, and a sending service interval.
 */
package com.cylerex.borak.utils;

public class AppConstant {

    public static final String APP_NAME = "CylerexSocial";
    public static final int PERMISSION_CODE_STORAGE = 1;
    public static final int PERMISSION_CODE_CAMERA = 2;
    public static final int PERMISSION_CODE_CONTACT = 3;
    public static final int PERMISSION_CODE_CAMERA_AND_STORAGE = 4;
    public static final int FREE_MESSAGE_NO = 5;
    public static final int WEEKLY_FREE_MESSAGE_NO = 20;
    public static final int FREE_SHOUT_NO = 1;
    public static final int FREE_SHOUT_COMMENT_NO = 5;
    public static final int WEEKLY_FREE_SHOUT_NO = 5;
    public static final long MESSAGE_SENDING_SERVICE_INTERVAL = 1000;

}
