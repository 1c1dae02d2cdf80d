package com.cylerex.json;

/**
 * Answer to "getuserprofilebyqrcode": result 1 with the user's profile.
 */
public class GetUserProfileByQRCodeResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "getuserprofilebyqrcode";
    }
}
