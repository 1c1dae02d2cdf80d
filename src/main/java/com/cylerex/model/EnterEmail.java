package com.cylerex.model;

/**
 * Sent when the user starts to type an e-mail address on the sign-up screen.
 */
public class EnterEmail extends SyncRequestDetail {

    public EnterEmail() {
        setTranType(REQUEST_ENTER_EMAIL);
    }
}
