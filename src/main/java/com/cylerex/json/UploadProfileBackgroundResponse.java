package com.cylerex.json;

/**
 * Answer to "uploadprofilebackground": result 1 when the cover photo was stored.
 */
public class UploadProfileBackgroundResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "uploadprofilebackground";
    }
}
