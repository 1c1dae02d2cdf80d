package com.cylerex.json;

/**
 * Answer to "resetuserpassword": result 1 when the reset was started.
 */
public class ResetUserPasswordResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "resetuserpassword";
    }
}
