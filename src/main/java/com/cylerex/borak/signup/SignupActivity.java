/*
 * Runs the sign-up screen: it collects a nickname, email, password typed twice, gender, interest,
 * country and birth date, then registers the account in the background. Gender, interest and
 * country are chosen from hidden spinners that a touch on the matching edit text opens, and the
 * chosen label is copied back into that edit text. The birth date comes from a date picker limited
 * to adults. Gaining focus on most fields, resuming, pausing and the sign-up outcome each send a
 * tracking event through LastSyncUpdateAsyncTask. Pressing Next validates the input, obtains a
 * device id (asking for the phone-state permission first if needed), hashes the password and runs
 * SignUpTask; on success the token and email are stored and the main page opens. A background IP
 * lookup fills in the country field when it finds a code.
 */
package com.cylerex.borak.signup;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.environment.FcsEnvironment;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.LastSyncUpdateAsyncTask;
import com.cylerex.borak.common.ToolbarFcsActivity;
import com.cylerex.borak.dialogbox.MyDatePickerDialog;
import com.cylerex.borak.utils.DeviceInfo;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.model.EnterEmail;
import com.cylerex.model.Normal;
import com.cylerex.model.SignupFail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends ToolbarFcsActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request code passed to requestPermissions in getDeviceId_2 and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_DEVICE_ID = 100;
    private TextView birthDateTextView;

    /**
     * Birth date as formatted by setBirtDate in yyyy-MM-dd form; userBirthDate below is what
     * validation reads back from the view and what instance state saves.
     */
    private String birthDate;
    private String userBirthDate;
    private EditText birthDay;
    private Spinner genderSelectionSpinner, interestSelectionSpinner, countrySelectionSpinner;
    /**
     * Spinner index captured during validation; a negative value means no selection, which
     * isValidSelection rejects.
     */
    private int selectedGenderPosition;
    /**
     * Stored as the spinner index plus one, so the three interest choices become 1, 2 and 3 in the
     * User sent to the server.
     */
    private int selectedInterestPosition;
    private String nickName;
    private EditText edGender, edNickname, edInterested, edCountry;
    private DatePickerDialog.OnDateSetListener birthDateListener;
    /**
     * Kept so onDestroy can cancel a sign-up that is still running.
     */
    SignUpTask signUpTask;
    EditText passEditText, RePassEditText;
    AutoCompleteTextView emailEditText;
    /**
     * Null whenever no loading dialog is showing; showLoadingDialog relies on this to skip closing
     * twice.
     */
    private ProgressDialog loading_dialog = null;



    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call. The three fields are looked up
        // here, before inializeView, because setFocusChangeListener attaches listeners to them.
        setContentView(R.layout.activity_signup_page);
        emailEditText = findViewById(R.id.et_signup_email);
        passEditText = findViewById(R.id.et_signup_pass);
        RePassEditText = findViewById(R.id.et_signup_repass);

        inializeView();
        setupAutoCompleteAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a resume event each time the page returns. The focus listener fires only when
        // focus changes, so if the email field already holds focus, the email event is sent again
        // here.
        Normal normal = new Normal();
        normal.setTranType("signup_page_resume");
        new LastSyncUpdateAsyncTask(this, normal).execute();
        if (emailEditText.hasFocus()) {
            EnterEmail enterEmail = new EnterEmail();
            new LastSyncUpdateAsyncTask(this, enterEmail).execute();
        }
    }

    //inisialize view
    private void inializeView() {
        //Edit text
        edNickname = findViewById(R.id.activitySignUp2NickName);
        //Spinner
        genderSelectionSpinner = findViewById(R.id.gender_sp);
        // Order matters: validateUserInput maps index 0 to "M" and any other index to "F".
        List<String> categories = new ArrayList<String>();
        categories.add(getString(R.string.male));
        categories.add(getString(R.string.female));
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_color, categories);
        // Drop down layout style - list view with radio button
        genderSelectionSpinner.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        interestSelectionSpinner = findViewById(R.id.interested_sp);

        // This order fixes the interest codes sent to the server: boy 1, girl 2, both 3.
        List<String> categories1 = new ArrayList<String>();
        categories1.add(getString(R.string.boy));
        categories1.add(getString(R.string.girl));
        categories1.add(getString(R.string.both));

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this,
                R.layout.spinner_color, categories1);

        interestSelectionSpinner.setAdapter(dataAdapter1);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countrySelectionSpinner = findViewById(R.id.country_sp);

        // Country names are shown here; validateUserInput turns the chosen name back into a code
        // with TaskUtils.getCountryCode.
        ArrayList<String> categoryCountry = TaskUtils.getAllCountries();

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                R.layout.spinner_color, categoryCountry);

        countrySelectionSpinner.setAdapter(dataAdapter2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Spinner end

        birthDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // Starts from the current moment, so only year, month and day are replaced. The
                // month comes 0-based from the picker, so March arrives as 2 and matches
                // Calendar.MARCH.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                Log.w("mycalendar", "calendar time " + calendar.getTimeInMillis());
                // setBirtDate writes the picked day into the birthday field as yyyy-MM-dd, which
                // validation later reads back.
                setBirtDate(calendar.getTimeInMillis());

            }
        };


        birthDateTextView = findViewById(R.id.activitySignUpSetBirthday);
        birthDateTextView.setOnClickListener(this);

        // Opens the picker whenever the field gains focus, in addition to the click handler, and
        // logs a select_dob event.
        birthDateTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    showDatePickerDialog();
                    Normal normal = new Normal();
                    normal.setTranType("select_dob");
                    new LastSyncUpdateAsyncTask(SignupActivity.this, normal).execute();
                }
            }
        });

        findViewById(R.id.sign_up_2_next_btn).setOnClickListener(this);
        edGender = findViewById(R.id.gender_edit_text);
        edInterested = findViewById(R.id.interested_edit_text);
        edCountry = findViewById(R.id.country_edit_text);
        // These edit texts act as displays for the spinners; onTouch opens the matching spinner's
        // dropdown.
        edGender.setOnTouchListener(this);
        edInterested.setOnTouchListener(this);
        edCountry.setOnTouchListener(this);

        findViewById(R.id.textView4).setOnClickListener(this);
        // Runs off the UI thread; the country field is filled only if the lookup yields a code.
        new GetCountryCodeByIP().execute();
        setFocusChangeListener();


    }

    /**
     * Each listener sends one tracking event, and only when its field gains focus, not when it
     * loses focus.
     */
    private void setFocusChangeListener() {

        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EnterEmail enterEmail = new EnterEmail();
                    new LastSyncUpdateAsyncTask(SignupActivity.this, enterEmail).execute();
                }
            }
        });

        edNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Normal normal = new Normal();
                    normal.setTranType("enter_nickname");
                    new LastSyncUpdateAsyncTask(SignupActivity.this, normal).execute();
                }
            }
        });

        passEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Normal normal = new Normal();
                    normal.setTranType("enter_pw");
                    new LastSyncUpdateAsyncTask(SignupActivity.this, normal).execute();
                }
            }
        });

        RePassEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Normal normal = new Normal();
                    normal.setTranType("enter_retype-pw");
                    new LastSyncUpdateAsyncTask(SignupActivity.this, normal).execute();
                }
            }
        });

        edGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Normal normal = new Normal();
                    normal.setTranType("select_gender");
                    new LastSyncUpdateAsyncTask(SignupActivity.this, normal).execute();
                }
            }
        });

        edInterested.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Normal normal = new Normal();
                    normal.setTranType("select_interestedin");
                    new LastSyncUpdateAsyncTask(SignupActivity.this, normal).execute();
                }
            }
        });

        edCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Normal normal = new Normal();
                    normal.setTranType("select_country");
                    new LastSyncUpdateAsyncTask(SignupActivity.this, normal).execute();
                }
            }
        });
    }

    /**
     * Showing builds a new non-cancellable dialog, so the user cannot dismiss it while the request
     * runs. Hiding clears the field, so a second hide does nothing.
     */
    private void showLoadingDialog(boolean show) {
        if (show) {
            loading_dialog = new ProgressDialog(this);
            loading_dialog.setMessage(getString(R.string.add_fren_loading_title));
            loading_dialog.setCancelable(false);
            loading_dialog.show();
        } else if (loading_dialog != null) {
            loading_dialog.hide();
            loading_dialog.cancel();
            loading_dialog = null;
        }

    }

    /**
     * Takes the label from the spinner's current selection rather than from the position argument,
     * and mirrors it into the visible gender field.
     */
    protected void onGenderSelectBoxItemSelected(View view, int position, long id) {
        logDebug(genderSelectionSpinner.getSelectedItem().toString());
        edGender.setText("" + genderSelectionSpinner.getSelectedItem().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The birthday field is an EditText, so the keyboard is hidden before the picker opens
            // over it.
            case R.id.activitySignUpSetBirthday:
                ViewUtils.hideSoftKeyboard(this);
                showDatePickerDialog();
                break;
            case R.id.sign_up_2_next_btn:
                // All checks and the network call start from validateUserInput.
                validateUserInput();
                break;
            case R.id.imageViewProfilePicDrawer:
                registerForContextMenu(v);
                openContextMenu(v);
                break;

            case R.id.textView4:
                // Opens the privacy policy page on top of this one; sign-up state stays as it is.
                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
        }
    }

    private boolean isPermissionAllowed(int codeNum) {
        return TaskUtils.isPermissionAllowed(this, codeNum);
    }

    /**
     * The touched field's spinner opens via performClick, and its selection listener is set again
     * on each touch. Returning false leaves the event to the field's own handling, so it still
     * takes focus and its focus listener logs the matching select event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.gender_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                genderSelectionSpinner.performClick();
                genderSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        onGenderSelectBoxItemSelected(view, position, id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            case R.id.interested_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                interestSelectionSpinner.performClick();
                interestSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        onInterestedSelectBoxItemSelected(view, position, id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;

            case R.id.country_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                countrySelectionSpinner.performClick();
                countrySelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        onCountrySelectBoxItemSelected(view, position, id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
        }
        return false;
    }

    /**
     * Mirrors the chosen interest label into its edit text; the code sent to the server is derived
     * from the spinner position at validation time.
     */
    protected void onInterestedSelectBoxItemSelected(View view, int position, long id) {
        edInterested.setText("" + interestSelectionSpinner.getSelectedItem().toString());
    }

    /**
     * Mirrors the chosen country name; validation converts this text back to a country code.
     */
    protected void onCountrySelectBoxItemSelected(View view, int position, long id) {
        edCountry.setText("" + countrySelectionSpinner.getSelectedItem().toString());
    }

    /**
     * Formats in the device's default time zone, so the shown day matches the one picked locally.
     * The birthday view is looked up by the same id as birthDateTextView, so this writes into the
     * field that validation reads.
     */
    protected void setBirtDate(long time) {
        birthDate = TaskUtils.getDateInFormat(time, "yyyy-MM-dd", TimeZone.getDefault());
        birthDay = findViewById(R.id.activitySignUpSetBirthday);
        birthDay.setText(birthDate);
        Log.d("==>", "birthdate " + birthDate);
    }


    private void showDatePickerDialog() {
        // Opens at year 1998, month index 1 (February, as months are 0-based), day 1, unless that
        // falls outside the limits set below.
        MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(this, R.style.DialogTheme, birthDateListener, 1998, 1, 1);
        Date date;
        // Latest selectable birth date: 18 years and one day ago
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        date = calendar.getTime();
        // Splits the cutoff date into fields by formatting it; "MM" is 1-based, so one is
        // subtracted for GregorianCalendar. For example, a cutoff in June formats as "06" and
        // gives maxMonth 5, Calendar.JUNE.
        int maxDay = Integer.valueOf(new SimpleDateFormat("dd", Locale.US).format(date));
        int maxMonth = Integer.valueOf(new SimpleDateFormat("MM", Locale.US).format(date)) - 1;
        int maxYear = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.US).format(date));

        // The earliest selectable birth date is 1 January 1925.
        datePickerDialog.getDatePicker().setMinDate(new GregorianCalendar(1925, Calendar.JANUARY, 1).getTimeInMillis());
        // GregorianCalendar built this way is midnight local time, so the cutoff day itself stays
        // selectable.
        datePickerDialog.getDatePicker().setMaxDate(new GregorianCalendar(maxYear, maxMonth, maxDay).getTimeInMillis());

        datePickerDialog.setPermanentTitle(getString(R.string.birthday));
        datePickerDialog.show();
    }


    /**
     * Checks run in a fixed order and stop at the first failure with an alert. getDeviceId_2 runs
     * first and may start a permission request; if that permission is then granted,
     * onRequestPermissionsResult calls this method again, which re-reads every field.
     */
    private void validateUserInput() {
        String password = passEditText.getText().toString();
        String nickname = edNickname.getText().toString();
        String repeatPassword = RePassEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String deviceId = getDeviceId_2();

        Log.d("SignupActivityTrace", "email " + email + " deviceId: " + deviceId);
        // Rejects a nickname that is empty, shorter than two characters after customTrim, or only
        // whitespace.
        if (TaskUtils.isEmpty(nickname) || TaskUtils.customTrim(nickname).length() < 2 || nickname.trim().length() == 0) {
            ViewUtils.alertUser(this, getResources().getString(R.string.nickname_minimum_3_chracter));
            return;
        }
        // Missing fields are reported before email format, and format before the password
        // mismatch, so the user sees one problem at a time.
        if (TaskUtils.isEmpty(email) || TaskUtils.isEmpty(password) || TaskUtils.isEmpty(repeatPassword)) {
            ViewUtils.alertUser(this, getResources().getString(R.string.please_key_in_all_information));
            Log.d("Signup Activity", "startSignup please_key_in_all_information");
            return;
        } else if (!TaskUtils.isValidEmail(email)) {
            ViewUtils.alertUser(this, getResources().getString(R.string.email_address_not_valid));
            Log.d("Signup Activity", "startSignup email_address_not_valid");
            return;
        } else if (!TaskUtils.isEqual(password, repeatPassword)) {
            ViewUtils.alertUser(this, getResources().getString(R.string.password_doesnt_match));
            Log.d("Signup Activity", "startSignup password_doesnt_match");
            return;
        }

        // An empty id means the permission was missing and a request was just issued; sign-up
        // waits for the permission result instead of continuing.
        if (TaskUtils.isEmpty(deviceId)) {
            Toast.makeText(this, R.string.need_parmission, Toast.LENGTH_LONG).show();
            Log.d("Signup Activity", "startSignup need_parmission");
        } else {
            // Only this hash reaches SignUpTask; the typed password itself is not passed on.
            String passwordToMD5 = TaskUtils.toMD5(password);
            Log.d("Signup Activity", "startSignup signUpTask");

            try {
                selectedGenderPosition = genderSelectionSpinner.getSelectedItemPosition();
                // Read from the birthday field, so it holds the yyyy-MM-dd text from setBirtDate,
                // or is empty if no date was picked, which fails isValidInput below.
                userBirthDate = birthDateTextView.getText().toString();
                nickName = TaskUtils.customTrim(edNickname.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any failed selection or blank field gives the same generic "fill in all information"
            // alert.
            if (!isValidSelection(selectedGenderPosition)) {
                alertUser();
                return;
            } else if (!isValidInput(userBirthDate)) {
                alertUser();
                return;
            } else if (!isValidInput(nickName)) {
                alertUser();
                return;
            } else {
                // Index 0 is the first entry added in inializeView (male); index 1 becomes "F".
                String gender = (genderSelectionSpinner.getSelectedItemPosition() == 0) ? "M" : "F";

                // With the interest spinner on "both" (index 2), the value sent is 3.
                selectedInterestPosition = interestSelectionSpinner.getSelectedItemPosition() + 1;

                User user = new User(nickName, email, gender, selectedInterestPosition, userBirthDate);
                // The code is looked up from the displayed country name, whether that came from
                // the user, the IP lookup or neither.
                user.setUserCountryCode(TaskUtils.getCountryCode(edCountry.getText().toString()));

                // The argument order matters: doInBackground reads the password hash at index 0
                // and the device id at index 1.
                showLoadingDialog(true);
                signUpTask = new SignUpTask(user, this);
                signUpTask.execute(passwordToMD5, deviceId);
            }
        }
    }

    @Override
    protected void updateToolBarNavigationProperty() {
        // Sign-up is an entry screen, so the toolbar offers no home or up navigation.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    private String getUserEmail() {
        SharedPreferences prefs = getSharedPreferences("userInfo", 0);
        return prefs.getString("email", null);
    }

    private void alertUser(String msg) {
        ViewUtils.alertUser(SignupActivity.this, msg);
    }

    /**
     * Only negative positions are invalid; every real index, including 0, passes.
     */
    private boolean isValidSelection(int _selectedPosition) {
        boolean _isValid = true;
        if (_selectedPosition < 0) {
            _isValid = false;
        }
        return _isValid;
    }

    private void alertUser() {
        ViewUtils.alertUser(SignupActivity.this, getResources().getString(R.string.please_key_in_all_information));
    }

    /**
     * Blank text, as judged by TaskUtils.isEmpty, is the only failing case.
     */
    private boolean isValidInput(String _field) {
        if (TaskUtils.isEmpty(_field)) {
            return false;
        } else {
            return true;
        }
    }

    public void addListenerOnButton() {

        birthDateTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
    }

    static final int DATE_DIALOG_ID = 999;
    private int year;
    private int month;
    private int day;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textview
            birthDateTextView.setText(new StringBuilder().append(day)
                    .append("-").append(month + 1).append("-").append(year)
                    .append(" "));
        }
    };

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String chars = String.valueOf(s.length());
            int length = s.length();
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Closes the loading dialog first, so it is gone on both outcomes. Result 1 logs success and
     * opens the main page; any other code logs a failure event and passes the code to
     * ServerWarningResponseHandler for the user-facing message. If "result" is missing, the
     * JSONException is caught after the dialog is already closed.
     */
    private void handleResult(JSONObject result) {
        try {
            showLoadingDialog(false);
            int resultCode = result.getInt("result");
            if (resultCode == 1) {
                Normal normal = new Normal();
                normal.setTranType("signup_success");
                new LastSyncUpdateAsyncTask(SignupActivity.this, normal).execute();
                startMainActivity();
            } else {
                SignupFail signupFail = new SignupFail();
                new LastSyncUpdateAsyncTask(SignupActivity.this, signupFail).execute();
                ServerWarningResponseHandler.handleResult(this, resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 300 ms on a worker thread, then moves to the UI thread, because starting an activity
     * must happen there. finish() removes this page so Back does not return to sign-up.
     */
    private void startMainActivity() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(300);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SignupActivity.this, MainPageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Returns the device id only when READ_PHONE_STATE is already granted. Otherwise it starts the
     * permission request and returns "", which validateUserInput treats as not ready.
     */
    private String getDeviceId_2() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            Log.d("Signup Activity", "onRequestPermissionsResult permission already granted ");
            return DeviceInfo.getDeviceId(this);

        } else {
            Log.d("Signup Activity", "onRequestPermissionsResult permission requested");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_DEVICE_ID);
            return "";
        }
    }

    /**
     * A grant re-runs validateUserInput, so sign-up continues without a second press of Next. A
     * denial or a cancelled request (empty arrays) shows a toast and a snackbar pointing to the
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_DEVICE_ID: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Signup Activity", "onRequestPermissionsResult permission was granted ");
                    validateUserInput();
                } else {
                    Log.d("Signup Activity", "onRequestPermissionsResult permission was denied ");
                    Toast.makeText(this, R.string.need_parmission, Toast.LENGTH_LONG).show();
                    ViewUtils.showSnackBarForPermission(findViewById(R.id.signup_1_main), this);
                }
            }
        }
    }

    /**
     * Performs the sign-up request off the UI thread; its parameters are the password hash and the
     * device id, and its result is the server's JSON, or null.
     */
    class SignUpTask extends CustomAsyncTask<String, Void, JSONObject> {
        ProgressDialog progressDialog;
        User user;
        Context mContext;

        public SignUpTask(User user, Context _context) {
            // Passes a "please wait" title and a "signing up" message to CustomAsyncTask along
            // with the context.
            super(_context, getString(R.string.please_wait), getString(R.string.signing_up));
            this.user = user;
            this.mContext = _context;
            Log.d("Signup Activity", "startSignup signUpTask()");
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // Sends the user profile, password hash, stored IA id from UserPreferences, and device
            // id in one call to ServerRequestHandler.signUp.
            return ServerRequestHandler.signUp(user, arg0[0], UserPreferences.getIaId(SignupActivity.this), arg0[1]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // On result 1, previous user data is cleared before the new token and email are saved
            // and the just-logged-in flag is set, so nothing from an earlier account remains.
            // handleResult then decides the navigation or warning. A null result only closes the
            // dialog, with no message.
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if (result.getInt("result") == 1) {
                        TaskUtils.clearUserInfo(getApplicationContext());
                        UserPreferences.saveToken(getApplicationContext(), result.getString("aToken"));
                        UserPreferences.saveEmail(getApplicationContext(), user.getEmail());
                        TaskUtils.setUserJustLoginFlag(getApplicationContext(), true);
                    }
                    handleResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showLoadingDialog(false);
            }
        }
    }

    /**
     * Offers previously used email addresses from TaskUtils.getUserEmails as suggestions in the
     * email field.
     */
    private void setupAutoCompleteAdapter() {
        Log.d("LoginActivity", "emails size= " + TaskUtils.getUserEmails(this).size());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, R.layout.text_sugestion_row, TaskUtils.getUserEmails(this));
        emailEditText.setAdapter(adapter);
    }

    @Override
    protected void updateToolBarTitle() {
        getSupportActionBar().setTitle(R.string.sign_up);

    }

    @Override
    protected void onPause() {
        // The pause event is queued before the superclass runs its own pause handling.
        Normal normal = new Normal();
        normal.setTranType("signup_page_pause");
        new LastSyncUpdateAsyncTask(this, normal).execute();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Cancelled only when the page goes, so a brief switch away keeps the sign-up's result.
        if(signUpTask!=null){
            signUpTask.cancel(true);
            showLoadingDialog(false);

        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the values captured at the last validation, not the live field text. Nickname and
        // birth date are stored only when not empty; the two positions are always stored.
        if (TaskUtils.isNotEmpty(nickName)) {
            outState.putString("nickname", nickName);
        }
        if (TaskUtils.isNotEmpty(userBirthDate)) {
            outState.putString("dateOfBirth", userBirthDate);
        }
        outState.putInt("interestIn", selectedInterestPosition);
        outState.putInt("gender", selectedGenderPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys fall back to "" and 0, so a state saved without nickname or birth date
        // restores them as empty strings rather than null.
        nickName = savedInstanceState.getString("nickname", "");
        userBirthDate = savedInstanceState.getString("dateOfBirth", "");
        selectedInterestPosition = savedInstanceState.getInt("interestIn", 0);
        selectedGenderPosition = savedInstanceState.getInt("gender", 0);
    }

    /**
     * Looks up the device's country from its IP address in two steps. If the first response has an
     * empty countryCode, a second service is tried; any exception leaves cc null. cc is set on the
     * worker thread and read in onPostExecute on the UI thread.
     */
    private class GetCountryCodeByIP extends AsyncTask<Void, Void, Void> {

        String cc = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The host comes from the current FcsEnvironment, so each environment can point
                // the lookup at its own server.
                URL obj = new URL(FcsEnvironment.getAppEnvironment().getCountryLookupServer() + "/v3/ip-country/?key=YOUR_IPINFODB_API_KEY&format=json");
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("GET");
                con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                con.setDoOutput(false);
                con.setDoInput(true);

                // Triggers the request before the body is read. An error status makes
                // getInputStream throw, which the catch below absorbs.
                con.getResponseCode();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String line = "";
                String responseData = "";
                // Lines are joined without separators; the JSON parse below does not depend on
                // line breaks.
                while ((line = br.readLine()) != null) {
                    responseData += line;
                }

                br.close();

                JSONObject obj2 = new JSONObject(responseData);
                // getString throws when the key is absent, which skips the fallback entirely. The
                // second lookup runs only when the key is present but empty.
                String firstCode = obj2.getString("countryCode");
                if (firstCode.isEmpty()) {
                    // Fall back to a second lookup service
                    URL obj_2 = new URL(FcsEnvironment.getAppEnvironment().getCountryLookupServer() + "/check?access_key=YOUR_IPSTACK_ACCESS_KEY");
                    HttpURLConnection con_2 = (HttpURLConnection) obj_2.openConnection();
                    con_2.setRequestMethod("GET");
                    con_2.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                    con_2.setDoOutput(false);
                    con_2.setDoInput(true);
                    con_2.getResponseCode();
                    BufferedReader br_2 = new BufferedReader(
                            new InputStreamReader((con_2.getInputStream())));
                    line = "";
                    responseData = "";
                    while ((line = br_2.readLine()) != null) {
                        responseData += line;
                    }
                    br_2.close();
                    JSONObject obj23 = new JSONObject(responseData);
                    // The second service names its field country_code, unlike the first.
                    cc = obj23.getString("country_code");
                } else {
                    cc = firstCode;
                }
            } catch (Exception e) {
                // country stays unset when the lookup fails
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only a non-empty code updates the field; it is shown as a country name so it matches
            // the text that validation converts back to a code.
            if (!TaskUtils.isEmpty(cc)) {
                edCountry.setText(TaskUtils.getCountryNameByCode(cc));
            }
        }
    }

}
