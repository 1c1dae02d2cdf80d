package com.cylerex.borak.common;

import android.content.Context;

import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetUserProfileResponse;

/**
 * The logged-in user. Its profile is the GetUserProfileResponse stored in the preferences
 * ("USER_INFO_JSON"), read through the context given to init, so a logout that clears the
 * preferences also clears the user here. Everything reads "" while no profile is stored.
 */
public class LoggedInUser {

    private static LoggedInUser instance;

    private Context context;

    private LoggedInUser() {
    }

    public static synchronized LoggedInUser getInstance() {
        if (instance == null) {
            instance = new LoggedInUser();
        }
        return instance;
    }

    /**
     * Keeps the application context through which the stored profile is read.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Takes a profile just fetched from the server, after init. Its QR code is saved under
     * "userQrCode", which the gift balance requests send.
     */
    public void setResult(GetUserProfileResponse response) {
        UserPreferences.LoggedInUserInfo.setQRCode(context, response.getQrcode());
    }

    /**
     * Null when no profile is stored.
     */
    public GetUserProfileResponse getUserProfile(Context context) {
        return UserPreferences.LoggedInUserInfo.getUserProfile(context);
    }

    /**
     * The user's id on the servers.
     */
    public String getUserQRCode() {
        GetUserProfileResponse profile = getProfile();
        return profile != null ? profile.getQrcode() : "";
    }

    public String getEmail() {
        GetUserProfileResponse profile = getProfile();
        return profile != null ? profile.getEmail() : "";
    }

    /**
     * Link to the user's profile photo on the app server; "" without a profile.
     */
    public String getProfilePictureLink() {
        GetUserProfileResponse profile = getProfile();
        return profile != null ? ServerRequestHandler.getPictureLink(profile.getPhotosection()) : "";
    }

    private GetUserProfileResponse getProfile() {
        return context != null ? UserPreferences.LoggedInUserInfo.getUserProfile(context) : null;
    }
}
