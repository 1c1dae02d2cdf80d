package com.cylerex.borak.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.ToolbarFcsActivity;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log-in page. An e-mail and password are checked by the app server (the password travels as
 * its MD5, as at sign-up); a Google account is checked by its Google id. On success the session
 * token and e-mail are stored and the main page opens. A Google account the server does not know
 * goes on to sign-up with Google. The page also sends a password reset for the e-mail entered and
 * leads to the e-mail sign-up page.
 */
public class LoginActivity extends ToolbarFcsActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to recognise the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 45;

    /**
     * Server result for an account it does not know.
     */
    private static final int RESULT_ACCOUNT_NOT_FOUND = 104;

    private AutoCompleteTextView emailEditText;
    private EditText passEditText;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        emailEditText = findViewById(R.id.et_login_email);
        passEditText = findViewById(R.id.et_login_pass);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        findViewById(R.id.btn_login_signup).setOnClickListener(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestIdToken(getString(R.string.google_auth_server_id))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        SignInButton googleButton = findViewById(R.id.btn_login_google);
        googleButton.setSize(SignInButton.SIZE_WIDE);
        ViewUtils.setGooglePlusButtonText(googleButton, getString(R.string.login_with_google));
        googleButton.setOnClickListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.text_sugestion_row, TaskUtils.getUserEmails(this));
        emailEditText.setAdapter(adapter);
    }

    @Override
    protected void updateToolBarTitle() {
        getSupportActionBar().setTitle(R.string.login);
    }

    @Override
    protected void updateToolBarNavigationProperty() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                ViewUtils.hideSoftKeyboard(this);
                validateUserInput();
                break;
            case R.id.tv_forgot_password:
                resetPassword();
                break;
            case R.id.btn_login_google:
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                break;
            case R.id.btn_login_signup:
                startActivity(new Intent(this, SignupActivity.class));
                break;
        }
    }

    private void validateUserInput() {
        String email = emailEditText.getText().toString().trim();
        String password = passEditText.getText().toString();
        if (TaskUtils.isEmpty(email) || TaskUtils.isEmpty(password)) {
            ViewUtils.alertUser(this, getString(R.string.please_key_in_all_information));
        } else if (!TaskUtils.isValidEmail(email)) {
            ViewUtils.alertUser(this, getString(R.string.email_address_not_valid));
        } else {
            new SignInTask(this, email, null).execute(TaskUtils.toMD5(password));
        }
    }

    /**
     * The reset goes to the e-mail typed in the e-mail field.
     */
    private void resetPassword() {
        final String email = emailEditText.getText().toString().trim();
        if (!TaskUtils.isValidEmail(email)) {
            ViewUtils.alertUser(this, getString(R.string.email_address_not_valid));
            return;
        }
        new CustomAsyncTask<String, Void, JSONObject>(this, getString(R.string.please_wait), getString(R.string.loading)) {
            @Override
            protected JSONObject doInBackground(String... params) {
                return toJson(ServerRequestHandler.resetUserPassword(email).getJSON());
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                int resultCode = result == null ? 0 : result.optInt("result", 0);
                if (resultCode == 1) {
                    ViewUtils.alertUser(LoginActivity.this, getString(R.string.reset_password_sent));
                } else {
                    ServerWarningResponseHandler.handleResult(LoginActivity.this, resultCode);
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                if (account != null) {
                    new SignInTask(this, account.getEmail(), account).execute();
                }
            } catch (ApiException e) {
                // Cancelled or failed: the user stays on this page.
                logInfo("Google sign-in failed " + e.getStatusCode());
            }
        }
    }

    private static JSONObject toJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private void handleSignInResult(JSONObject result, String email, GoogleSignInAccount account) {
        int resultCode = result == null ? 0 : result.optInt("result", 0);
        if (resultCode == 1) {
            TaskUtils.clearUserInfo(getApplicationContext());
            UserPreferences.saveToken(getApplicationContext(), result.optString("aToken"));
            UserPreferences.saveEmail(getApplicationContext(), email);
            TaskUtils.setUserJustLoginFlag(getApplicationContext(), true);
            startActivity(new Intent(this, MainPageActivity.class));
            finish();
        } else if (account != null && resultCode == RESULT_ACCOUNT_NOT_FOUND) {
            // A Google account without a profile here signs up, as from the tutorial page.
            Intent intent = new Intent(this, SignUpWithGoogleActivity.class);
            intent.putExtra("email", account.getEmail());
            intent.putExtra("id", account.getId());
            intent.putExtra("token", account.getIdToken());
            startActivity(intent);
        } else {
            ServerWarningResponseHandler.handleResult(this, resultCode);
        }
    }

    /**
     * Signs in with the MD5 password given to execute, or with the Google account when one is
     * given.
     */
    class SignInTask extends CustomAsyncTask<String, Void, JSONObject> {
        private final Context mContext;
        private final String email;
        private final GoogleSignInAccount account;

        SignInTask(Context context, String email, GoogleSignInAccount account) {
            super(context, getString(R.string.please_wait), getString(R.string.loading));
            this.mContext = context;
            this.email = email;
            this.account = account;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            if (account != null) {
                return toJson(ServerRequestHandler.signInWithGoogle(email, account.getId(), account.getIdToken(), mContext).getJSON());
            }
            return toJson(ServerRequestHandler.signIn(email, params[0], UserPreferences.getIaId(mContext)).getJSON());
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            handleSignInResult(result, email, account);
        }
    }
}
