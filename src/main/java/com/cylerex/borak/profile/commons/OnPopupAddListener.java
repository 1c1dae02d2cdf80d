package com.cylerex.borak.profile.commons;

import androidx.fragment.app.Fragment;

/**
 * Callback that receives a Fragment through popUpAdded.
 */
public interface OnPopupAddListener {

    public void popUpAdded(Fragment fragment);
}
