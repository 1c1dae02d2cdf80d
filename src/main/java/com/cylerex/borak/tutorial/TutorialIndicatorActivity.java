/*
 * Entry screen shown before sign-in. If a token is stored, it opens the main page and finishes.
 * Otherwise it shows a three-page ViewPager with a circle indicator and a skip button that jumps
 * to the last page. A panel with Google sign-up and login buttons appears only on that last page.
 * Resume, pause and reaching the last page each run a LastSyncUpdateAsyncTask tagged with a
 * tranType. A successful Google sign-in passes its email, id and ID token to
 * SignUpWithGoogleActivity.
 */
package com.cylerex.borak.tutorial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.common.LastSyncUpdateAsyncTask;
import com.cylerex.borak.customviewpagerindicator.CirclePageIndicator;
import com.cylerex.borak.signup.LoginActivity;
import com.cylerex.borak.signup.SignUpWithGoogleActivity;
import com.cylerex.borak.signup.SignupActivity;
import com.cylerex.borak.signup.SignupSecondActivity;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.model.Normal;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Random;

public class TutorialIndicatorActivity extends AppCompatActivity {
	private static final Random RANDOM = new Random();
	TutorialFragmentAdapter mAdapter;
	CirclePageIndicator mIndicator;
	ViewPager mPager;
	Button btnSkipTutorial;

	View viewLoginSignupButton;
	RelativeLayout relativeLayoutTutorialPage;

	GoogleSignInClient mGoogleSignInClient;
	/**
	 * Request code for the Google sign-in intent. onActivityResult compares against this value.
	 */
	int RC_SIGN_IN = 44;


	private int installappReqCounter=1;
	private boolean isSuccessfulInstallappReqResult=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestId()
				.requestEmail()
				.requestIdToken(getString(R.string.google_auth_server_id))
				.build();
		// Build a GoogleSignInClient with the options specified by gso.
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

		// Reads getIaId up to ten times with no pause in between, stopping at the first non-zero
		// value and setting isSuccessfulInstallappReqResult.
		while(installappReqCounter <=10){
			if(UserPreferences.getIaId(this)!=0){
				isSuccessfulInstallappReqResult =true;
				break;
			}
			installappReqCounter++;
		}
		// The token check comes before setContentView, so a signed-in user never inflates the
		// tutorial layout.
		if (TaskUtils.isNotEmpty(UserPreferences.getToken(this))) {
			Log.d("Tutorial page", "token present");
			Intent mainpageIntent = new Intent(this, MainPageActivity.class);
			startActivity(mainpageIntent);
			finish();
		} else {

			setContentView(R.layout.activity_tutorial_view_pager_circle);

			// May start SignupSecondActivity without finishing this one, so the tutorial setup
			// below still runs.
			controlTutorialVisibility();


			mAdapter = new TutorialFragmentAdapter(getSupportFragmentManager());
			// Three pages means index 2 is the last. The skip button and the page listener
			// hardcode 2, so all three must change together with this count.
			mAdapter.setCount(3);

			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);

			viewLoginSignupButton = getLoginSignupButtonView();
			// The button panel starts hidden and is added on top of the tutorial layout.
			// onPageSelected shows it on the last page.
			viewLoginSignupButton.setVisibility(View.GONE);

			relativeLayoutTutorialPage = (RelativeLayout) findViewById(R.id.relativeLayoutTutorialPage);
			relativeLayoutTutorialPage.addView(viewLoginSignupButton);

			btnSkipTutorial = (Button) findViewById(R.id.btnSkipTutorial);
			btnSkipTutorial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(2);
				}
			});
			mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			mIndicator.setViewPager(mPager);

			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					Log.d("onPageSelected arg0", "= " + arg0);
					// INVISIBLE keeps the skip button's space, while GONE collapses the panel.
					// Each time page 2 is selected, a "signup-login_page" event is sent again.
					btnSkipTutorial.setVisibility(arg0 == 2 ? View.INVISIBLE : View.VISIBLE);
					viewLoginSignupButton.setVisibility(arg0 == 2 ? View.VISIBLE : View.GONE);
					if (arg0 == 2){
						Normal normal = new Normal();
						normal.setTranType("signup-login_page");
						LastSyncUpdateAsyncTask asyncTask = new LastSyncUpdateAsyncTask(TutorialIndicatorActivity.this, normal);
						asyncTask.execute();
					}

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

					// arg0 is the leftmost visible page and arg1 the fraction scrolled toward the
					// next one. For example, swiping from page 1 to page 2 hides the indicator
					// once arg1 passes 0.47, say at 0.5, and shows it again below that, say at
					// 0.3. On page 2 it is always hidden.
					if(arg0 ==1) {
						if(arg1 > 0.47) {
							mIndicator.setVisibility(View.INVISIBLE);
						} else {
							mIndicator.setVisibility(View.VISIBLE);
						}
					} else {
						if(arg0 == 2){
							mIndicator.setVisibility(View.INVISIBLE);
						} else {
							mIndicator.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Normal normal = new Normal();
		// Sends the "tutorial_page_resume" event on every resume; onPause below sends
		// "tutorial_page_pause" the same way.
		normal.setTranType("tutorial_page_resume");
		LastSyncUpdateAsyncTask asyncTask = new LastSyncUpdateAsyncTask(this, normal);
		asyncTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Normal normal = new Normal();
		normal.setTranType("tutorial_page_pause");
		LastSyncUpdateAsyncTask asyncTask = new LastSyncUpdateAsyncTask(this, normal);
		asyncTask.execute();
	}

	private View getLoginSignupButtonView() {
		// The width is 150dp converted to pixels, but the margins are raw pixels. All three
		// buttons share this one params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TaskUtils.dpToPx(150, this), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 8, 5, 8);
		final Button btnLogin = new Button(this);
		btnLogin.setText(getString(R.string.login));
		btnLogin.setTextColor(getResources().getColor(android.R.color.white));
		btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_fcs));
		btnLogin.setLayoutParams(params);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openLoginPage();
			}
		});

		final Button btnSignUp = new Button(this);
		btnSignUp.setText(getString(R.string.sign_up));
		btnSignUp.setTextColor(getResources().getColor(android.R.color.white));
		btnSignUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_fcs));
		btnSignUp.setLayoutParams(params);
		btnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Click", "btnSignUp");
				Intent intent = new Intent(TutorialIndicatorActivity.this, SignupActivity.class);
				startActivity(intent);
			}
		});

		// Google SignUp
		final SignInButton btnLoginGmail = new SignInButton(this);
		btnLoginGmail.setSize(SignInButton.SIZE_WIDE);

		btnLoginGmail.setLayoutParams(params);
		ViewUtils.setGooglePlusButtonText(btnLoginGmail, getString(R.string.signup_with_google));
		// Starts Google's sign-in screen. The result comes back through onActivityResult with
		// RC_SIGN_IN.
		btnLoginGmail.setOnClickListener(view -> {
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			startActivityForResult(signInIntent, RC_SIGN_IN);
		});
		
		
		LinearLayout linearLAyout = new LinearLayout(this);
		linearLAyout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// getLayoutParams returns the RelativeLayout.LayoutParams set just above, so the cast
		// holds. The rules center the panel at the bottom of relativeLayoutTutorialPage.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLAyout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		linearLAyout.setLayoutParams(layoutParams);
		linearLAyout.setOrientation(LinearLayout.VERTICAL);
		linearLAyout.setPadding(10, 10, 10, 50);
		// Child order sets the stacking order: the Google button sits above the login button.
		linearLAyout.addView(btnLoginGmail);
		linearLAyout.addView(btnLogin);

		return linearLAyout;
	}

	private void openLoginPage() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

	}

	private void controlTutorialVisibility() {
		SharedPreferences sharedPrefs = getSharedPreferences(
				"signUpInfo", MODE_PRIVATE);

		// Only checks that the "email" key exists in the "signUpInfo" preferences; its value is
		// not read.
		if(sharedPrefs.contains("email")){
			Intent intent = new Intent(this, SignupSecondActivity.class);
			startActivity(intent);
		} 
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Ignores results for any other request code.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}

	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in fails or is cancelled. That exception,
			// and a NullPointerException, are caught and ignored, so the user stays on the
			// tutorial.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);

			if (account != null) {
				Intent intent = new Intent(this, SignUpWithGoogleActivity.class);
				intent.putExtra("email", account.getEmail());
				intent.putExtra("id", account.getId());
				// The ID token is present because onCreate requested it with requestIdToken on the
				// sign-in options.
				intent.putExtra("token", account.getIdToken());
				startActivity(intent);

			}

		} catch (ApiException | NullPointerException e) {

		}
	}
}
