/*
 * Lets the user choose a new four-digit passcode inside the owning FcsActivity. On creation it
 * hides the action bar, reports "passcode_check_fragment" through the inherited activityCallbacks,
 * inflates the keypad layout and wires every key to onClick. Each digit key's label is appended to
 * passCode and lights one red indicator. The fourth digit saves the passcode with
 * UserPreferences.savePasscode without any confirmation step, shows a toast and pops the fragment
 * through onBackPressed. Backspace removes the last digit and clears its indicator.
 */
package com.cylerex.borak.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

public class PassCodeCheckFragment extends FcsFragment implements View.OnClickListener {
    /**
     * Digits entered so far; reset only by backspace, since reaching four leaves the screen.
     */
    private String passCode = "";

    /**
     * Root view of the inflated layout; every key and indicator lookup goes through it, so it must
     * be set before registerListenersToPasscodes runs.
     */
    private View setPasscodeFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the inherited ownerActivity being attached before onCreateView runs.
        ownerActivity.getSupportActionBar().hide();

        activityCallbacks.onFragmentSelected("passcode_check_fragment");

        // Inflating with a null parent means the root layout's own layout params are ignored.
        setPasscodeFragment = inflater.inflate(R.layout.fragment_set_passcode, null);
        registerListenersToPasscodes();

        // Runs after the bar is hidden, so the title is set while the bar is not shown.
        setUpActionBar();

        return setPasscodeFragment;
    }

    private void registerListenersToPasscodes() {
        setPasscodeFragment.findViewById(R.id.passcode0).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode1).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode2).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode3).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode4).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode5).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode6).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode7).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode8).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode9).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.backSpace).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    private void setUpActionBar() {
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().setTitle(getString(R.string.set_passcode));
    }

    @Override
    public void onClick(View v) {
        // Every digit key goes through the same path; the digit comes from the key's label.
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
            // Backspace with nothing entered only resets the first indicator, here to the white
            // border.
            if (TaskUtils.isEmpty(passCode)) {
                setPasscodeFragment.findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_white);
                return;
            }

            int passcodeLength = passCode.length();
            // Example: "12" becomes "1", and removePassCodeIndicator then clears the second
            // indicator.
            passCode = passCode.substring(0, passcodeLength - 1);
            passCode = passCode.trim();

            removePassCodeIndicator(passCode);
        }
    }

    private void removePassCodeIndicator(String passCode) {
        // Length n after removal clears indicator n+1 back to a red border, so 0 clears the first
        // and 3 clears the fourth.
        int passcodeLength = passCode.length();
        if (passcodeLength == 0) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_red);
        } else if (passcodeLength == 1) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_border_red);
        } else if (passcodeLength == 2) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_border_red);
        } else if (passcodeLength == 3) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_border_red);
        }
    }

    private void processPasscode(TextView clickedPassCode) {
        String clickedText = clickedPassCode.getText().toString();

        passCode = passCode + clickedText;
        fillPassCodeIndicator(passCode);

        // Digits arrive one at a time, so this fires at exactly four characters and saves them
        // unconfirmed.
        if (passCode.length() >= 4) {
            UserPreferences.savePasscode(ownerActivity, passCode);
            Toast.makeText(ownerActivity, getString(R.string.passcode_set_successfully), Toast.LENGTH_SHORT).show();
            // Leaving through the activity's back handling pops this fragment once the passcode is
            // stored.
            ownerActivity.onBackPressed();
        }
    }

    private void fillPassCodeIndicator(String passCode) {
        // Length n fills indicator n in solid red; length 0 leaves all indicators unchanged.
        int passcodeLength = passCode.length();

        // Only four indicators exist.
        if (passcodeLength > 4) {
            return;
        } else if (passcodeLength == 1) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_solid_red);
        } else if (passcodeLength == 2) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_solid_red);
        } else if (passcodeLength == 3) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_solid_red);
        } else if (passcodeLength == 4) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_solid_red);
        }
    }

    /**
     * Left empty, so this fragment supplies no name through this hook.
     */
    @Override
    public void setFragmentName() {

    }
}
