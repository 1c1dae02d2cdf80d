package com.cylerex.json;

/**
 * Uploads a cover photo, op code "uploadprofilebackground": the same request as the profile
 * photo's, mediaid holding local image paths sent as their Base64 text.
 */
public class UploadProfileBackgroundRequest extends UploadProfilePictureRequest {

    @Override
    public String getOptCode() {
        return "uploadprofilebackground";
    }
}
