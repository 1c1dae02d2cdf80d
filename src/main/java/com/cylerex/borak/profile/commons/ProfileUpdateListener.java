package com.cylerex.borak.profile.commons;

/**
 * Callback that receives a boolean status through handleProfileUpdate.
 */
public interface ProfileUpdateListener {

    public void handleProfileUpdate(boolean status);
}
