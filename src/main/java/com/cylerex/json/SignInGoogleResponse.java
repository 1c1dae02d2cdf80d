package com.cylerex.json;

/**
 * Answer to "signingoogle": the same fields as the answer to "signin" (the access token, the
 * user's QR code, userstatus and nickname).
 */
public class SignInGoogleResponse extends SignInResponse {

    @Override
    public String getOptCode() {
        return "signingoogle";
    }
}
