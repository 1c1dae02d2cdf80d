package com.cylerex.json;

/**
 * Answer to "uploadprofilepicture": result 1 when the profile photo was stored.
 */
public class UploadProfilePictureResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "uploadprofilepicture";
    }
}
