package com.cylerex.borak.signup;

import android.os.Bundle;

import com.cylerex.borak.R;
import com.cylerex.borak.common.ToolbarFcsActivity;

/**
 * Shows the terms and conditions and privacy policy text kept in the app's string resources.
 * Opened from the sign-up pages' terms link and the drawer; Up or Back closes it.
 */
public class PrivacyPolicyActivity extends ToolbarFcsActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy_policy);
    }

    @Override
    protected void updateToolBarTitle() {
        getSupportActionBar().setTitle(R.string.termsandcondition);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
