package com.cylerex.json;

/**
 * Answer to "upduserprofile": result 1 when the profile was changed.
 */
public class UpdUserProfileResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "upduserprofile";
    }
}
