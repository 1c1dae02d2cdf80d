package com.cylerex.model;

/**
 * Sent when the server turns down a sign-up.
 */
public class SignupFail extends SyncRequestDetail {

    public SignupFail() {
        setTranType(REQUEST_SIGNUP_FAIL);
    }
}
