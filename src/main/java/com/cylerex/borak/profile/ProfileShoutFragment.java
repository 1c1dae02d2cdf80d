/*
 * Specializes the shout list for the profile pager's second tab, taking its tab position and the
 * email whose posts it shows from arguments set by the pager adapter.
 */
package com.cylerex.borak.profile;

import android.content.Intent;

import com.cylerex.borak.shout.ShoutsFragment;
import com.cylerex.borak.utils.TaskUtils;

public class ProfileShoutFragment extends ShoutsFragment {
    @Override
    protected int getPosition()
    {
        return getArguments().getInt("position");
    }

    @Override
    protected String getUserEmail()
    {
        return getArguments().getString("email");
    }

    @Override
    protected boolean canAddNewPost()
    {
        // Posting is allowed only when the value from get_logedIn_user_qrc equals the email
        // argument.
        return inUserProfilePage() && TaskUtils.get_logedIn_user_qrc(ownerActivity).equals(getUserEmail());
    }

    @Override
    public void refreshFragmentView(Intent refreshPayload)
    {
        super.refreshFragmentView(refreshPayload);
    }

    @Override
    public boolean getIsEmptyHeaderSupportNeeded()
    {
        return true;
    }

    @Override
    protected boolean inUserProfilePage()
    {
        return true;
    }
}
