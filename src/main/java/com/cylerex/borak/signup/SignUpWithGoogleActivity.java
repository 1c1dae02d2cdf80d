/*
 * Collects the remaining profile details for an account whose email, id and token arrive in the
 * launch intent, and submits them as a sign-up. inializeView builds three spinners that open when
 * their matching text fields are touched, a year-only birthday picker capped at 18 years ago, and
 * an IP-based lookup that fills the country field. The Next button runs validateUserInput, which
 * needs the phone-state permission for a device id, builds a User and starts SignUpTask with the
 * id, token and device id. Its JSON result goes to handleResult, which opens the main page on
 * success. Most focus, resume, pause and result steps also post a Normal or SignupFail event
 * through LastSyncUpdateAsyncTask.
 */
package com.cylerex.borak.signup;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.cylerex.borak.dialogbox.YearPickerDialog;
import com.cylerex.borak.utils.DeviceInfo;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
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
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and touch listener, so onClick and onTouch dispatch on the view id of
 * whichever registered view fired.
 */
public class SignUpWithGoogleActivity extends ToolbarFcsActivity implements View.OnClickListener, View.OnTouchListener {

    static final int DATE_DIALOG_ID = 999;

    private Spinner genderSelectionSpinner, interestSelectionSpinner, countrySelectionSpinner;
    private EditText edNickname, birthDay, edGender, edInterested, edCountry;
    private static final int MY_PERMISSIONS_REQUEST_READ_DEVICE_ID = 100;

    /**
     * nickName and userBirthDate are filled only inside validateUserInput, so until Next is
     * pressed they stay null unless onRestoreInstanceState set them.
     */
    private String email, nickName, birthDate, googleId, googleIdToken, userBirthDate;
    /**
     * selectedInterestPosition holds the 1-based value sent to the server (spinner index plus
     * one), while selectedGenderPosition holds the raw 0-based spinner index.
     */
    private int selectedInterestPosition, selectedGenderPosition, year, month, day;
    /**
     * Kept in a field so onDestroy can cancel a request that is still running.
     */
    SignUpTask signUpTask;

    private DatePickerDialog.OnDateSetListener birthDateListener;
    private TextView birthDateTextView;

    /**
     * Second, non-cancelable progress dialog shown alongside the one SignUpTask creates; it is
     * null whenever none is showing, which lets showLoadingDialog(false) be called more than once.
     */
    private ProgressDialog mWaitingDialog = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The part1 section of the shared sign-up layout is hidden because this page fills in only
        // the remaining profile fields.
        setContentView(R.layout.activity_signup_page);
        findViewById(R.id.part1).setVisibility(View.GONE);
        // Views and listeners are set up before the intent extras are read; neither step depends
        // on the other.
        inializeView();
        handleBundleData();
    }

    /**
     * Logs a resume event, and logs "enter_nickname" again if the nickname field already has
     * focus, because its focus listener fires only when focus changes and would not fire for a
     * field that kept focus across a pause.
     */
    protected void onResume() {
        super.onResume();
        Normal normal = new Normal();
        normal.setTranType("signup_page_resume");
        new LastSyncUpdateAsyncTask(this,normal).execute();
        if(edNickname.hasFocus()) {
            Normal normal2 = new Normal();
            normal2.setTranType("enter_nickname");
            new LastSyncUpdateAsyncTask(this,normal2).execute();
        }
    }

    private void inializeView() {
        edNickname = (EditText) findViewById(R.id.activitySignUp2NickName);
        genderSelectionSpinner = (Spinner) findViewById(R.id.gender_sp);
        List<String> gender = new ArrayList<String>();
        gender.add(getString(R.string.male));
        gender.add(getString(R.string.female));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_color, gender);
        genderSelectionSpinner.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //interested in spinner
        interestSelectionSpinner = (Spinner) findViewById(R.id.interested_sp);
        List<String> interestedIn = new ArrayList<String>();
        interestedIn.add(getString(R.string.boy));
        interestedIn.add(getString(R.string.girl));
        interestedIn.add(getString(R.string.both));
        ArrayAdapter<String> interestInDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_color, interestedIn);
        interestSelectionSpinner.setAdapter(interestInDataAdapter);
        interestInDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //country spinner
        countrySelectionSpinner = (Spinner) findViewById(R.id.country_sp);
        // Country names from TaskUtils back the spinner; the selected name is later mapped back to
        // a code with TaskUtils.getCountryCode.
        ArrayList countries = TaskUtils.getAllCountries();
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_color, countries);
        countrySelectionSpinner.setAdapter(countryAdapter);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Builds a Calendar from today with the picked year, month and day, then hands its millis
        // to setBirtDate, which keeps only the year.
        birthDateListener = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            setBirtDate(calendar.getTimeInMillis());
        };
        birthDateTextView = (TextView) findViewById(R.id.activitySignUpSetBirthday);
        birthDateTextView.setOnClickListener(this);
        // The picker opens both on click and when the field gains focus, so reaching it with the
        // keyboard or focus navigation also shows it and logs "select_dob".
        birthDateTextView.setOnFocusChangeListener((v,hasFocus) -> {
            if(hasFocus) {
                showDatePickerDialog();
                Normal normal = new Normal();
                normal.setTranType("select_dob");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }
        });
        findViewById(R.id.sign_up_2_next_btn).setOnClickListener(this);
        edGender = (EditText) findViewById(R.id.gender_edit_text);
        edInterested = (EditText) findViewById(R.id.interested_edit_text);
        edCountry = (EditText) findViewById(R.id.country_edit_text);

        // Gender and interest are chosen by touching these text fields, which opens the hidden
        // spinners in onTouch; the country field gets no touch listener and is filled by the IP
        // lookup.
        edGender.setOnTouchListener(this);
        edInterested.setOnTouchListener(this);
        edCountry.setClickable(false);

        findViewById(R.id.textView4).setOnClickListener(this);

        // for getting country name
        GetCountryCodeByIP getCountryCodeByIP = new GetCountryCodeByIP();
        getCountryCodeByIP.execute();
        setFocusChangeListener();
    }

    /**
     * Reads the account email, id and token passed by the launching screen; a missing extra leaves
     * the field null, and the id and token are later passed unchanged to SignUpTask.
     */
    private void handleBundleData() {
        email = getIntent().getStringExtra("email");
        googleId = getIntent().getStringExtra("id");
        googleIdToken = getIntent().getStringExtra("token");
    }

    /**
     * Each field logs a distinct event name only on gaining focus, never on losing it.
     */
    private void setFocusChangeListener() {


        edNickname.setOnFocusChangeListener((View v,boolean hasFocus) -> {
            if(hasFocus) {
                Normal normal = new Normal();
                normal.setTranType("enter_nickname");
                new LastSyncUpdateAsyncTask(this, normal).execute();
            }
        });

        edGender.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if(hasFocus) {
                Normal normal = new Normal();
                normal.setTranType("select_gender");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }
        });

        edInterested.setOnFocusChangeListener((View v,boolean hasFocus) -> {
            if(hasFocus) {
                Normal normal = new Normal();
                normal.setTranType("select_interestedin");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }
        });

        edCountry.setOnFocusChangeListener((View v,boolean hasFocus) -> {
            if(hasFocus) {
                Normal normal = new Normal();
                normal.setTranType("select_country");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }
        });
    }
    /**
     * Copies the spinner's current selection into the visible gender field; position and id are
     * unused because the spinner is read directly.
     */
    protected void onGenderSelectBoxItemSelected(View view, int position, long id) {
        edGender.setText("" + genderSelectionSpinner.getSelectedItem().toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activitySignUpSetBirthday:
                ViewUtils.hideSoftKeyboard(this);
                showDatePickerDialog();
                break;
            case R.id.imageViewProfilePicDrawer:
                registerForContextMenu(view);
                openContextMenu(view);
                break;
            case R.id.sign_up_2_next_btn:
                validateUserInput();
                break;
            // Opens the privacy policy page; falling into the default case adds nothing.
            case R.id.textView4 :
                Intent privacyIntent = new Intent(this,PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
            default:
                break;
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.country_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                countrySelectionSpinner.performClick();
                countrySelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        onCountrySelectBoxItemSelected(itemView, position, id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            case R.id.gender_edit_text :
                ViewUtils.hideSoftKeyboard(this);
                // A NullPointerException from opening the gender spinner is swallowed so the
                // listener below is still installed.
                try {
                    genderSelectionSpinner.performClick();
                } catch (NullPointerException e) {
                }
                genderSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        onGenderSelectBoxItemSelected(itemView, position, id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            case R.id.interested_edit_text :
                ViewUtils.hideSoftKeyboard(this);
                interestSelectionSpinner.performClick();
                interestSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        onInterestedSelectBoxItemSelected(itemView, position, id);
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
     * Copies the chosen interest label into its text field, the same way as the gender handler.
     */
    protected void onInterestedSelectBoxItemSelected(View view, int position, long id) {
        edInterested.setText("" + interestSelectionSpinner.getSelectedItem().toString());
    }

    protected void onCountrySelectBoxItemSelected(View view, int position, long id) {
        edCountry.setText("" + countrySelectionSpinner.getSelectedItem().toString());
    }

    /**
     * Formats the millis as yyyy-MM-dd in the device time zone and keeps the first four
     * characters, so a picked date in 1990 shows as "1990". validateUserInput later turns that
     * into "1990-01-01".
     */
    protected void setBirtDate(long dateOfBirth) {
        birthDate = TaskUtils.getDateInFormat(dateOfBirth, "yyyy-MM-dd", TimeZone.getDefault());
        birthDate = birthDate.substring(0, 4);
        birthDay = (EditText) findViewById(R.id.activitySignUpSetBirthday);
        birthDay.setText(birthDate);
        Log.d("==>", "birthdate " + birthDate);
    }


    /**
     * The latest selectable year is the year of today minus 18 years and one day. On the first day
     * of year Y that date falls in year Y−19, so Y−19 is the cap; on any other day the cap is
     * Y−18.
     */
    private void showDatePickerDialog() {
        Calendar minAdultAge = Calendar.getInstance();
        minAdultAge.add(Calendar.YEAR, -18);
        minAdultAge.add(Calendar.DAY_OF_MONTH, -1);
        Date minAdultAgeDate = minAdultAge.getTime();
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        int max_year = Integer.valueOf(year.format(minAdultAgeDate));
        YearPickerDialog yearPickerDialog = new YearPickerDialog();
        yearPickerDialog.setListener(birthDateListener);
        yearPickerDialog.setMax_year(max_year);
        yearPickerDialog.show(getSupportFragmentManager(), "YearPickerDialog");
    }

    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                &&
                isBetweenAndroidVersions(
                        Build.VERSION_CODES.LOLLIPOP,
                        Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    private static boolean isBetweenAndroidVersions(
            int min,
            int max) {

        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Checks run in order: nickname length, device id, then gender, birthday, nickname and
     * country. The first failure shows an alert or toast and returns before any request is
     * started.
     */
    private void validateUserInput() {
        String userEnteredNickname = edNickname.getText().toString();
        // Fetched first, so a missing permission triggers the permission request even when later
        // fields are invalid.
        String deviceId = getPhoneDeviceId();
        // Fails when the nickname is empty, shorter than two characters after
        // TaskUtils.customTrim, or only whitespace.
        if (TaskUtils.isEmpty(userEnteredNickname) || TaskUtils.customTrim(userEnteredNickname).length() < 2 || userEnteredNickname.trim().length() == 0) {
            ViewUtils.alertUser(this, getResources().getString(R.string.nickname_minimum_3_chracter));
            return;
        } else if (TaskUtils.isEmpty(deviceId)) {
            Toast.makeText(this, R.string.need_parmission, Toast.LENGTH_LONG).show();
            return;
        } else {
            // The birthday field is bound in onCreate, so it is read even before a year is picked
            // or after the activity was recreated.
            try {
                // An exception here is only printed, and checks continue with whatever the fields
                // held before.
                selectedGenderPosition = genderSelectionSpinner.getSelectedItemPosition();
                userBirthDate = birthDateTextView.getText().toString();
                nickName = TaskUtils.customTrim(edNickname.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getSelectedItemPosition returns −1 when nothing is selected, which isValidSelection
            // rejects.
            if (!isValidSelection(selectedGenderPosition)) {
                alertUser();
                return;
            }
            if (!isValidInput(userBirthDate)) {
                alertUser();
                return;
            }
            if (!isValidInput(nickName)) {
                alertUser();
                return;
            }
            if (!isValidInput(edCountry.getText().toString()) && !isValidInput(TaskUtils.getCountryCode(edCountry.getText().toString()))) {
                alertUser();
                return;
            }
            String gender;
            // Spinner index 0 is the first list entry added in inializeView (male) and maps to
            // "M"; any other index maps to "F".
            if (genderSelectionSpinner.getSelectedItemPosition() == 0)
                gender = "M";
            else
                gender = "F";
            // Interest index 0, 1, 2 becomes 1, 2, 3 for the request.
            selectedInterestPosition = interestSelectionSpinner.getSelectedItemPosition() + 1;

            // The field holds only a four-digit year from setBirtDate, so "1990" is sent as
            // "1990-01-01".
            userBirthDate = userBirthDate + "-01-01";

            User signUpUser = new User(nickName, email, gender, selectedInterestPosition, userBirthDate);
            signUpUser.setUserCountryCode(TaskUtils.getCountryCode(edCountry.getText().toString()));
            Toast.makeText(this,"bithday= "+userBirthDate,Toast.LENGTH_LONG).show();
            // Shown before the task starts; handleResult or the null-result branch hides it again.
            showLoadingDialog(true);
            signUpTask = new SignUpTask(signUpUser, this);
            // SignUpTask reads these by position: id, token, then device id.
            signUpTask.execute(new String[]{googleId, googleIdToken,deviceId});
        }

    }

    @Override
    protected void updateToolBarNavigationProperty() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    private void alertUser() {
        ViewUtils.alertUser(this, getResources().getString(R.string.please_key_in_all_information));
    }

    private void alertUser(String message) {
        ViewUtils.alertUser(this, message);
    }

    /**
     * A value is valid when TaskUtils.isEmpty reports it as not empty.
     */
    private boolean isValidInput(String parameter) {
        return !TaskUtils.isEmpty(parameter);
    }

    public void addListenerOnButton() {
        birthDateTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
    }

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        datePickerListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            birthDateTextView.setText(new StringBuilder().append(day)
                    .append("-").append(month + 1).append("-").append(year)
                    .append(" "));
        }
    };

    /**
     * Called only with a non-null result. Hides the waiting dialog, then on result 1 logs success
     * and opens the main page; any other code logs a SignupFail and lets
     * ServerWarningResponseHandler react to it. A missing "result" key is only printed.
     */
    private void handleResult(JSONObject result) {
        showLoadingDialog(false);
        int requestCheck = 0;
        JSONObject resultJSON = result;
        try {
            requestCheck = resultJSON.getInt("result");
            if(requestCheck == 1) {
                Normal normal = new Normal();
                normal.setTranType("signup_success");
                new LastSyncUpdateAsyncTask(this,normal).execute();
                startMainActivity();
            } else {
                SignupFail signupFail = new SignupFail();
                new LastSyncUpdateAsyncTask(this,signupFail).execute();
                ServerWarningResponseHandler.handleResult(this, requestCheck);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Waits 300 ms on a background thread, then starts the main page and finishes this one on the
     * UI thread, so the page is closed and cannot be returned to with back.
     */
    private void startMainActivity() {
        Thread myThread = new Thread(() -> {
            try {
                Thread.sleep(300);
                runOnUiThread(() -> {
                    Intent intent2 = new Intent(SignUpWithGoogleActivity.this, MainPageActivity.class);
                    startActivity(intent2);
                    finish();
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        myThread.start();
    }


    /**
     * Returns the device id only when phone-state permission is already granted; otherwise it
     * requests the permission and returns an empty string at once, since the answer arrives later
     * through onRequestPermissionsResult.
     */
    private String getPhoneDeviceId() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            String deviceID = DeviceInfo.getDeviceId(this);
            return deviceID;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_DEVICE_ID);
        }
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_DEVICE_ID: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    validateUserInput();
                } else {
                    Toast.makeText(this, R.string.need_parmission, Toast.LENGTH_LONG).show();
                    ViewUtils.showSnackBarForPermission(findViewById(R.id.signup_1_main), this);
                }
                return;
            }
        }
    }

    private class GetCountryCodeByIP extends AsyncTask<Void, Void, Void> {

        /**
         * Country code from whichever lookup answered; it stays null if any request or parse step
         * throws.
         */
        String cc = null;
        /** Set on the one lookup started again after a failed one, which starts no other. */
        boolean isRetry = false;
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String body = "";
                String body2 = "";

                // getResponseCode sends the request before the body is read; HttpURLConnection's
                // getInputStream throws on an error status, which the outer catch turns into a
                // null code.
                URL url = new URL(FcsEnvironment.getAppEnvironment().getCountryLookupServer() + "/v3/ip-country/?key=YOUR_IPINFODB_API_KEY&format=json");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                urlConnection.setDoOutput(false);
                urlConnection.setDoInput(true);
                urlConnection.getResponseCode();

                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                // Lines are joined without separators, which is enough for the JSON parser.
                while ((line = in.readLine()) != null) {
                    body += line;
                }
                in.close();
                JSONObject jsonObject = new JSONObject(body);
                // fall back to a second lookup service when the first returns no country
                if(jsonObject.getString("countryCode").isEmpty()) {
                    URL url2 = new URL(FcsEnvironment.getAppEnvironment().getCountryLookupServer() + "/check?access_key=YOUR_IPSTACK_ACCESS_KEY");
                    HttpURLConnection urlConnection2 = (HttpURLConnection) url2.openConnection();
                    urlConnection2.setRequestMethod("GET");
                    urlConnection2.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                    urlConnection2.setDoOutput(false);
                    urlConnection2.setDoInput(true);
                    urlConnection2.getResponseCode();

                    BufferedReader in2 = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                    String line2;
                    while ((line2 = in2.readLine()) != null) {
                        body2 += line2;
                    }
                    in2.close();
                    JSONObject jsonObject1 = new JSONObject(body2);
                    cc = jsonObject1.getString("country_code");
                } else {
                    cc = jsonObject.getString("countryCode");
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A found code is turned into a display name, matching the names the country spinner
            // lists.
            if(!TaskUtils.isEmpty(cc)) {
                edCountry.setText(TaskUtils.getCountryNameByCode(cc));
            }else if (!isRetry) {
                // With no code, one more lookup is started.
                GetCountryCodeByIP getCountryCodeByIP = new GetCountryCodeByIP();
                getCountryCodeByIP.isRetry = true;
                getCountryCodeByIP.execute();
            }

        }
    }

    @Override
    protected void updateToolBarTitle() {
        getSupportActionBar().setTitle(R.string.sign_up);
    }

    @Override
    protected void onPause() {
        Normal normal = new Normal();
        normal.setTranType("signup_page_pause");
        new LastSyncUpdateAsyncTask(this,normal).execute();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Asks any running sign-up request to cancel when the page goes. A page that only leaves
        // the foreground keeps it, so its result still arrives.
        if(signUpTask != null) {
            signUpTask.cancel(true);
            showLoadingDialog(false);
        }
        super.onDestroy();
    }

    /**
     * Runs the sign-up request off the main thread with its own cancelable progress dialog, on top
     * of the page's waiting dialog.
     */
    class SignUpTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;
        ProgressDialog progressDialog;
        User user;

        public SignUpTask(User user, Context context) {
            super(context);
            this.user = user;
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle(mContext.getString(R.string.signing_up));
            progressDialog.setMessage(mContext.getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            // Back can close this dialog, but that does not cancel the request; the waiting dialog
            // still covers the page.
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Uses the application context so the request does not hold the activity.
            return ServerRequestHandler.signUpWithGoogle(user,strings[0],strings[1],
                    SignUpWithGoogleActivity.this.getApplicationContext(), strings[2]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null result skips all handling below, including the result logging and page
            // change, and only hides both dialogs.
            if (jsonObject != null) {
                // On result 1 the previous user info is cleared before the new token, email and
                // just-logged-in flag are saved, so the main page starts with the new account's
                // data.
                super.onPostExecute(jsonObject);
                try {
                    int requestCode = jsonObject.getInt("result");
                    if (requestCode == 1) {
                        TaskUtils.clearUserInfo(SignUpWithGoogleActivity.this.getApplicationContext());
                        // The token is read from the "aToken" key of the same response.
                        UserPreferences.saveToken(SignUpWithGoogleActivity.this.getApplicationContext(), jsonObject.getString("aToken"));
                        UserPreferences.saveEmail(SignUpWithGoogleActivity.this.getApplicationContext(), user.getEmail());
                        TaskUtils.setUserJustLoginFlag(SignUpWithGoogleActivity.this.getApplicationContext(), true);
                    }
                    handleResult(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                showLoadingDialog(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are saved; the two positions are always saved and are 0 until
        // validateUserInput has run.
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
        // Missing keys fall back to an empty string or 0, matching what onSaveInstanceState leaves
        // out.
        nickName = savedInstanceState.getString("nickname", "");
        userBirthDate = savedInstanceState.getString("dateOfBirth", "");
        selectedInterestPosition = savedInstanceState.getInt("interestIn", 0);
        selectedGenderPosition = savedInstanceState.getInt("gender", 0);

    }

    /**
     * Passing true always creates and shows a new non-cancelable dialog; passing false hides the
     * current one and drops the reference, and does nothing when none is showing.
     */
    private void showLoadingDialog (boolean isSet) {
        if (isSet) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setMessage(getString(com.cylerex.borak.R.string.add_fren_loading_title));
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
        } else {
            if (mWaitingDialog != null) {
                mWaitingDialog.hide();
                mWaitingDialog = null;
            }
        }
    }

    /**
     * Accepts any index from 0 up; only −1, the value for no selection, is rejected.
     */
    private boolean isValidSelection(int selection) {
        return selection >= 0;
    }
}
