package com.cylerex.borak.extras;

import com.cylerex.json.GetUserProfileResponse;

/**
 * Lets a fragment tell its host which page is showing and that the user's profile changed.
 */
public interface FragmentCallbacks {

    void onFragmentSelected(String fragmentName);

    /**
     * The profile changed; the host reads it again from storage.
     */
    void onProfileUpdated();

    void onProfileUpdated(GetUserProfileResponse userProfileResponse);
}
