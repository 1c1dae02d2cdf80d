/*
 * Gates entry to the app behind the stored four-digit passcode. Each digit key's label is appended
 * to passCode, and one of four indicator images is filled in white per digit. Reaching four digits
 * compares the entry with UserPreferences.getPasscode. A match opens the main page if a token is
 * saved, or the tutorial if not, and finishes this activity. A mismatch shows an error prompt,
 * clears all four indicators and resets the entry. Backspace drops the last digit and clears the
 * indicator for that slot.
 */
package com.cylerex.borak.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsActivity;
import com.cylerex.borak.tutorial.TutorialIndicatorActivity;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

public class PassCodeCheckActivity extends FcsActivity implements View.OnClickListener {
    private TextView passcodePrompt;

    /**
     * Digits entered so far; never longer than four, because reaching four always either leaves
     * the screen or resets it to empty.
     */
    private String passCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_enter_passcode);

        passcodePrompt = (TextView) findViewById(R.id.textViewPassCodePrompt);

        // Must run after setContentView, because the keys are looked up in the inflated layout.
        registerListenersToPasscodes();
    }

    private void registerListenersToPasscodes() {
        findViewById(R.id.passcode0).setOnClickListener(this);
        findViewById(R.id.passcode1).setOnClickListener(this);
        findViewById(R.id.passcode2).setOnClickListener(this);
        findViewById(R.id.passcode3).setOnClickListener(this);
        findViewById(R.id.passcode4).setOnClickListener(this);
        findViewById(R.id.passcode5).setOnClickListener(this);
        findViewById(R.id.passcode6).setOnClickListener(this);
        findViewById(R.id.passcode7).setOnClickListener(this);
        findViewById(R.id.passcode8).setOnClickListener(this);
        findViewById(R.id.passcode9).setOnClickListener(this);
        findViewById(R.id.backSpace).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every digit key goes through the same path; the digit comes from the key's label, not
        // from its id.
        if (v.getId() == R.id.passcode0) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode1) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode2) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode3) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode4) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode5) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode6) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode7) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode8) {
            processPasscode((TextView) v);
        } else if (v.getId() == R.id.passcode9) {
            processPasscode((TextView) v);
        }

        if (v.getId() == R.id.backSpace) {
            // Backspace with nothing entered only resets the first indicator.
            if (TaskUtils.isEmpty(passCode)) {
                findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_white);
                return;
            }
            int passcodeLength = passCode.length();
            // Example: "123" becomes "12", and removePassCodeIndicator then clears the third
            // indicator.
            passCode = passCode.substring(0, passcodeLength - 1);
            // trim removes any leading or trailing whitespace that a key label may have
            // contributed.
            passCode = passCode.trim();

            removePassCodeIndicator(passCode);
        }
    }

    private void removePassCodeIndicator(String passCode) {
        // The new length picks which indicator to clear: length n clears indicator n+1, so 0
        // clears the first and 3 clears the fourth.
        int passcodeLength = passCode.length();
        if (passcodeLength == 0) {
            findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_white);
        } else if (passcodeLength == 1) {
            findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_border_white);
        } else if (passcodeLength == 2) {
            findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_border_white);
        } else if (passcodeLength == 3) {
            findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_border_white);
        }
    }

    private void processPasscode(TextView clickedPassCode) {
        String clickedText = clickedPassCode.getText().toString();

        // The key's text is appended as is, so the key labels define the passcode alphabet.
        passCode = passCode + clickedText;
        fillPassCodeIndicator(passCode);

        // Digits arrive one at a time, so this check first fires at exactly four characters.
        if (passCode.length() >= 4) {
            if (TaskUtils.isEqual(UserPreferences.getPasscode(this), passCode)) {
                Toast.makeText(this, getString(R.string.passcode_matched), Toast.LENGTH_LONG).show();

                if (UserPreferences.isTokenSet(this)) {
                    // A saved token means the user has already signed in, so the tutorial is
                    // skipped.
                    launchMainPageActivity();
                } else {
                    launchTutorialActivity();
                }
            } else {
                passcodePrompt.setText(R.string.incorrect_passcode);
                passcodePrompt.setTextColor(getResources().getColor(R.color.white));

                findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_white);
                findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_border_white);
                findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_border_white);
                findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_border_white);

                // Resetting here, together with the cleared indicators, lets the user start a new
                // four-digit attempt.
                passCode = "";
            }
        }
    }

    private void fillPassCodeIndicator(String passCode) {
        // Length n fills indicator n; length 0 leaves all indicators unchanged.
        int passcodeLength = passCode.length();

        // Only four indicators exist.
        if (passcodeLength > 4) {
            return;
        } else if (passcodeLength == 1) {
            findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_solid_white);
        } else if (passcodeLength == 2) {
            findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_solid_white);
        } else if (passcodeLength == 3) {
            findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_solid_white);
        } else if (passcodeLength == 4) {
            findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_solid_white);
        }
    }

    private void launchMainPageActivity() {
        Intent intent = new Intent(this, MainPageActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so back does not return to the passcode
        // prompt.
        finish();
    }

    private void launchTutorialActivity() {
        Intent intent = new Intent(PassCodeCheckActivity.this, TutorialIndicatorActivity.class);
        startActivity(intent);
        finish();
    }
}
