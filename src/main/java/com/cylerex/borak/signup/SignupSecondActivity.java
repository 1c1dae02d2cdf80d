/*
 * Runs the second signup step, which collects a profile photo, gender, interest, birth date and
 * nickname and sends them to the server as a User. The photo comes from the camera or the gallery,
 * chosen from a context menu and gated by runtime permissions. The picked image goes to a square
 * crop, and the cropped file is compressed into profileImagePath. Validation runs on the next
 * button: an UpdateTask posts the profile with the stored token, and a result of 1 opens the main
 * page. Selections and image paths are saved and restored when the activity is recreated.
 */
package com.cylerex.borak.signup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.ToolbarFcsActivity;
import com.cylerex.borak.dialogbox.DialogButtonListener;
import com.cylerex.borak.dialogbox.FcsAlertDialog;
import com.cylerex.borak.dialogbox.MyDatePickerDialog;
import com.cylerex.borak.utils.FileUtils;
import com.cylerex.borak.utils.ImageCompresser;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and touch listener, so onClick and onTouch switch on the view id
 * to serve every view registered with this.
 */
public class SignupSecondActivity extends ToolbarFcsActivity implements View.OnClickListener, View.OnTouchListener {
	private EditText edNickname;
	private EditText birthDay;
	private Spinner genderSelectionSpinner;
	private Spinner interestSelectionSpinner;
	private EditText edGender, edInterested;
	/**
	 * Filled only by validateUserInput. The spinner's zero-based position is kept as is.
	 */
	private int selectedGenderPosition;
	/**
	 * Holds the interest spinner position plus one, so boy, girl and both become 1, 2 and 3 before
	 * they reach User.
	 */
	private int selectedInterestPosition;
	private String userBirthDate;
	private String nickName;
	/**
	 * Turns true only after a crop has been compressed to a non-empty path. validateUserInput
	 * checks it first.
	 */
	private Boolean isImageSelected = false;
	/**
	 * Path of the compressed cropped photo that is handed to the User sent to the server.
	 */
	private String profileImagePath;
	private ImageView profilePicture;
	private TextView birthDateTextView;
	private DatePickerDialog.OnDateSetListener birthDateListener;
	/**
	 * Date formatted as yyyy-MM-dd by setBirtDate.
	 */
	private String birthDate;
	FcsAlertDialog dialog;

	/**
	 * File the camera app writes into. When it is non-null, cropTakenImage crops it instead of the
	 * result Intent's Uri. It is saved in onSaveInstanceState so the path survives if the activity
	 * is recreated while the camera is open.
	 */
	private File capturedImagePath;

	public SignupSecondActivity() {

	}

	private final TextWatcher mTextEditorWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String.valueOf(s.length());
			s.length();
		}

		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_signup_2);
		edNickname = (EditText) findViewById(R.id.activitySignUp2NickName);

		profilePicture = (CircleImageView) findViewById(R.id.imageViewProfilePicDrawer);
		edNickname.addTextChangedListener(mTextEditorWatcher);

		genderSelectionSpinner = (Spinner) findViewById(R.id.gender_sp);
		List<String> genderList = new ArrayList<>();
		genderList.add(getString(R.string.male));
		genderList.add(getString(R.string.female));
		ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_color, genderList);
		genderSelectionSpinner.setAdapter(genderAdapter);
		genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


		interestSelectionSpinner = (Spinner) findViewById(R.id.interested_sp);
		List<String> interestList = new ArrayList<>();
		interestList.add(getString(R.string.boy));
		interestList.add(getString(R.string.girl));
		interestList.add(getString(R.string.both));
		ArrayAdapter<String> interestedAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_color, interestList);
		interestSelectionSpinner.setAdapter(interestedAdapter);
		interestedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		profilePicture.setOnClickListener(this);

		// Calendar.getInstance starts at the current moment, so only year, month and day are
		// replaced. The result keeps today's time of day, which the date-only format drops.
		birthDateListener = (view, year, monthOfYear, dayOfMonth) -> {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			Log.w("mycalendar", "calendar time " + calendar.getTimeInMillis());
			setBirtDate(calendar.getTimeInMillis());
		};
		birthDateTextView= findViewById(R.id.activitySignUpSetBirthday);
		birthDateTextView.setOnClickListener(this);
		// Opening the picker on focus as well as on click lets the field open it when reached
		// without a tap.
		birthDateTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b){
					showDatePickerDialog();
				}
			}
		});

		findViewById(R.id.sign_up_2_next_btn).setOnClickListener(this);
		edGender = (EditText) findViewById(R.id.gender_edit_text);
		edInterested = (EditText) findViewById(R.id.interested_edit_text);
		// These EditTexts stand in for the hidden spinners: touching one opens the matching
		// spinner's dropdown.
		edGender.setOnTouchListener(this);
		edInterested.setOnTouchListener(this);

		findViewById(R.id.textView4).setOnClickListener(this);


	}

	/**
	 * Copies the selected label into edGender. The position and id arguments are not used.
	 */
	protected void onGenderSelectBoxItemSelected(View view, int position, long id) {
		logDebug(genderSelectionSpinner.getSelectedItem().toString());
		edGender.setText("" + genderSelectionSpinner.getSelectedItem().toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sign_up_2_next_btn:
				validateUserInput();
				break;

			case R.id.activitySignUpSetBirthday:
				ViewUtils.hideSoftKeyboard(this);
				showDatePickerDialog();
				break;

			case R.id.imageViewProfilePicDrawer:
				// The view is registered before the menu is opened, so a plain tap shows the
				// camera/gallery menu, not only a long press.
				registerForContextMenu(view);
				openContextMenu(view);
				break;

			case R.id.textView4:
				startActivity(new Intent(this, PrivacyPolicyActivity.class));
				break;
		}
	}

	/**
	 * Item ids added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private final int CONTEXT_MENU_CAMERA = 1;
	private final int CONTEXT_MENU_GALLERY = 2;

	private boolean isPermissionAllowed(int permissionCode){
		return TaskUtils.isPermissionAllowed(this,permissionCode);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
			case R.id.gender_edit_text:
				ViewUtils.hideSoftKeyboard(this);
				genderSelectionSpinner.performClick();
				genderSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						onGenderSelectBoxItemSelected(view, position, id);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});
				break;

			case R.id.interested_edit_text:
				ViewUtils.hideSoftKeyboard(this);
				interestSelectionSpinner.performClick();
				interestSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						onInterestedSelectBoxItemSelected(view, position, id);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});
				break;
		}
		return false;
	}

	protected void onInterestedSelectBoxItemSelected(View view, int position, long id) {
		edInterested.setText("" + interestSelectionSpinner.getSelectedItem().toString());
	}

	@Override
	protected void updateToolBarTitle() {
		getSupportActionBar().setTitle(R.string.sign_up);
	}

	/**
	 * Formats the picked millis in the device time zone and writes the text into the
	 * activitySignUpSetBirthday view. birthDateTextView is bound to that same view, and
	 * validateUserInput reads it from there.
	 */
	protected void setBirtDate(long miles) {
		birthDate = TaskUtils.getDateInFormat(miles, "yyyy-MM-dd", TimeZone.getDefault());
		birthDay = (EditText) findViewById(R.id.activitySignUpSetBirthday);
		birthDay.setText(birthDate);
		Log.d("==>", "birthdate " + birthDate);
	}

	private int year, month, day;

	/**
	 * The picker opens on a fixed default and is limited to a fixed range by setMinDate and
	 * setMaxDate. Picker months are zero-based, so the 11 passed to GregorianCalendar is December.
	 * The chosen date goes to birthDateListener.
	 */
	private void showDatePickerDialog() {
		MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(this,
				R.style.DialogTheme, birthDateListener,
				1996, 1, 1);
		datePickerDialog.getDatePicker().setMinDate(new GregorianCalendar(1925, Calendar.JANUARY, 1).getTimeInMillis());
		datePickerDialog.getDatePicker().setMaxDate(new GregorianCalendar(1997, 11, 30).getTimeInMillis());
		datePickerDialog.setPermanentTitle(getString(R.string.birthday));
		datePickerDialog.show();
		Log.d("new Date().getTime()", "date is: " + new GregorianCalendar(1997, 11, 1).getTime());
	}

	/**
	 * If reading the views throws, the fields keep their earlier values and validation still runs
	 * on them. The checks run in order and the first failure alerts. A missing photo gets its own
	 * message; every other failure gets the generic fill-in-all message.
	 */
	private void validateUserInput() {
		try {
			selectedGenderPosition = genderSelectionSpinner.getSelectedItemPosition();
			// Example: picking "both" at position 2 stores 3.
			selectedInterestPosition = interestSelectionSpinner.getSelectedItemPosition() + 1;
			userBirthDate = birthDateTextView.getText().toString();
			nickName = edNickname.getText().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!isImageSelected) {
			alertUser(getString(R.string.select_profile_picture));
		}else if (!isValidSelection(selectedGenderPosition)) {
			alertUser();
		} else if (!isValidSelection(selectedInterestPosition)) {
			alertUser();
		} else if (!isValidInput(userBirthDate)) {
			alertUser();
		} else if (!isValidInput(nickName)) {
			alertUser();
		}else {
			startUpdateProfile();
		}
	}

	@Override
	protected void updateToolBarNavigationProperty() {
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
	}

	/**
	 * Spinner reports -1 when nothing is selected, so only non-negative positions pass.
	 */
	private boolean isValidSelection(int selectedPosition) {
		return (selectedPosition >= 0);
	}


	private void startUpdateProfile() {
		// Gender is read again from the spinner: position 0 maps to "M" and any other position to
		// "F".
		String gender = (genderSelectionSpinner.getSelectedItemPosition() == 0) ? "M" : "F";
		logDebug("validateUserInput  gender=" + gender);
		// Read from the private "userInfo" preferences; it is null when no email was stored.
		String email = getUserEmail();

		User newUser = new User(nickName, email, gender, selectedInterestPosition, userBirthDate, profileImagePath);
		Toast.makeText(this, "bithday= "+userBirthDate, Toast.LENGTH_LONG).show();
		new UpdateTask(this).execute(newUser);
	}

	/**
	 * The superclass is given a title and a message drawn from string resources. doInBackground
	 * runs off the UI thread to read the token and call the server with the first User only.
	 * onPostExecute runs on the UI thread and routes the JSON to handleResult.
	 */
	class UpdateTask extends CustomAsyncTask<User, Void, JSONObject> {
		public UpdateTask(Context context) {
			super(context, getString(R.string.please_wait), getString(R.string.updating_profile));
		}

		@Override
		protected JSONObject doInBackground(User... params) {
			String token = UserPreferences.getToken(SignupSecondActivity.this);
			logDebug("user token " + token);
			return ServerRequestHandler.updateUserProfile(params[0], token);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			handleResult(jsonObject);
			logDebug("update response " + jsonObject.toString());
		}
	}

	private String getUserEmail() {
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		return sharedPreferences.getString("email", null);
	}

	private void alertUser() {
		ViewUtils.alertUser(this, getResources().getString(R.string.please_key_in_all_information));
	}
	private void alertUser(String msg) {
		ViewUtils.alertUser(this, msg);
	}

	private boolean isValidInput(String input) {
		return !(TaskUtils.isEmpty(input));
	}

	public void addListenerOnButton() {

		birthDateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, datePickerListener,
						year, month, day);
		}
		return null;
	}

	/**
	 * Stores the pick, then writes day-month-year with month plus one because picker months are
	 * zero-based. Example: selectedMonth 0 and selectedDay 5 give "5-1-" followed by the year and
	 * a space.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener
			= new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
							  int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into textview
			birthDateTextView.setText(new StringBuilder().append(day)
					.append("-").append(month + 1).append("-")
					.append(year).append(" "));

		}
	};

	/**
	 * Passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;


	/**
	 * A result of 1 opens the main page; any other code goes to ServerWarningResponseHandler. A
	 * response without an int "result" throws JSONException, which is printed, and nothing is
	 * shown.
	 */
	private void handleResult(JSONObject resultJson) {
		try {
			int result = resultJson.getInt("result");
			if (result == 1) {
				startMainActivity();
			} else
				ServerWarningResponseHandler.handleResult(this, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startMainActivity() {
		// Waits 300 ms on a worker thread, then posts back with runOnUiThread, because
		// startActivity and finish must run on the UI thread. finish removes this screen from the
		// back stack.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(SignupSecondActivity.this, MainPageActivity.class));
							finish();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private void startLoginActivity() {
		// Same pattern with a 1000 ms wait, but this activity is not finished, so it stays under
		// the login screen.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(SignupSecondActivity.this, LoginActivity.class));
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.set_profile_photo));
		menu.add(Menu.NONE, CONTEXT_MENU_CAMERA, Menu.NONE, getString(R.string.take_photo));
		menu.add(Menu.NONE, CONTEXT_MENU_GALLERY, Menu.NONE, getString(R.string.chose_gallery_photo));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case CONTEXT_MENU_CAMERA:
				takeImageFromCamera();
				break;

			case CONTEXT_MENU_GALLERY:
				takeImageFromGallery();
				break;
		}
		// Our own items are handled first, and the superclass result is then returned for every
		// item.
		return super.onContextItemSelected(item);
	}

	private void takeImageFromCamera() {

		// Permission code 4 matches the requestCode 4 branch of onRequestPermissionsResult, which
		// calls this method again once the permission is granted. The returned File is kept so the
		// capture with request code 2 can be cropped.
		if (isPermissionAllowed(4)) {

			capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);
		} else {
			TaskUtils.checkAndApplyPermission(this, 4);
		}
	}

	private void takeImageFromGallery() {
		// Permission code 1 matches the requestCode 1 branch of onRequestPermissionsResult. The
		// picker then returns with request code 1.
		if (isPermissionAllowed(1)) {
			ViewUtils.takeImageFromGallery(this, getString(R.string.select_image), 1);
		} else {
			TaskUtils.checkAndApplyPermission(this, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results, including a cancelled crop, leave the current photo and
		// flag unchanged.
		if (resultCode != RESULT_OK)
			return;

		// request code 2: camera, 1: gallery
		if (requestCode == 2 || requestCode == 1) {
			cropTakenImage(data);
			// Cleared once the crop has started, so a later gallery pick is not mistaken for a
			// camera capture.
			capturedImagePath = null;
		}

		if (requestCode == Crop.REQUEST_CROP) {

			try {
				// Any exception while compressing returns early, so isImageSelected stays as it
				// was.
				profileImagePath = ImageCompresser.compressImage(this, getCroppedImagePath(data));
				showLog("onActivityResult mImagePath", profileImagePath);
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			}
			// An empty compressed path shows a toast and keeps the previous selection state.
			if (TaskUtils.isEmpty(profileImagePath)) {
				Toast.makeText(this, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
				return;
			}

			isImageSelected =true;
			logDebug(profilePicture + " mImagePath" + profileImagePath);
			ViewUtils.setRoundedImageToImageView(this, profilePicture, profileImagePath);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Gallery branch: each denial where the system will no longer show a rationale brings up
		// the settings snackbar. Each granted entry calls takeImageFromGallery again.
		if (requestCode == 1) {
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
						ViewUtils.showSnackBarForPermission((RelativeLayout) findViewById(R.id.signup_2_main), this);
					}
				} else {
					takeImageFromGallery();
				}
			}
		} else if (requestCode == 4) {
			// Camera branch: the capture is retried only if every requested permission was
			// granted. Each denial shows either the rationale dialog or the snackbar.
			boolean isPermissionGranted = true;
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					isPermissionGranted = false;
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
						showRationaleAlert();
					} else {
						ViewUtils.showSnackBarForPermission((RelativeLayout) findViewById(R.id.signup_2_main), this);
					}
				}
			}
			if (isPermissionGranted)
				takeImageFromCamera();
		}
	}

	private void showRationaleAlert() {
		// If the rationale dialog is already showing, the method returns, so several denied
		// permissions do not stack dialogs. OK retries the camera, which asks for the permission
		// again, and Cancel acts as back.
		if (dialog != null && dialog.isShowing())
			return;

		dialog = new FcsAlertDialog(this, getString(R.string.permission_rationale_message_camera_storage));
		dialog.setPositiveButton(getString(R.string.ok), new DialogButtonListener() {
			@Override
			public void onDialogButtonClick() {
				takeImageFromCamera();
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel), new DialogButtonListener() {
			@Override
			public void onDialogButtonClick() {
				onBackPressed();
			}
		});
		dialog.show();
	}

	private void showLog(String tag, Object obj) {
		logDebug(tag + "= " + obj);
	}


	private String getCroppedImagePath(Intent data) {
		// Resolves the crop output Uri to a file path. A null Intent gives null, and compressImage
		// then receives null.
		return data != null ? FileUtils.getPath(this, Crop.getOutput(data)) : null;
	}

	private void cropTakenImage(Intent data) {
		showLog("cropTakenImage resultData", data);
		// When capturedImagePath is empty, the result came from the gallery and its Uri is in
		// data. Otherwise the camera wrote to capturedImagePath, which is cropped instead.
		if (TaskUtils.isEmpty(capturedImagePath)) {
			Uri source = data.getData();
			beginCrop(source);
		} else {
			showLog("cropTakenImage capturedImagePath", capturedImagePath);
			beginCrop(Uri.fromFile(capturedImagePath));
		}
	}

	private void beginCrop(Uri source) {
		// Every crop writes to the same "cropped" file in the cache directory, overwriting the
		// last one. asSquare forces a 1:1 crop, and the result returns with Crop.REQUEST_CROP.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).asSquare().start(this);
	}

	private void alertOnLargeImageSelection() {
		new FcsAlertDialog(this, "Please, select a file less than 1 mb").show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		logInfo("activity destroyed");
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!TaskUtils.isEmpty(capturedImagePath)) {
			outState.putString("capturedImagePath", capturedImagePath.toString());
		}
		if (TaskUtils.isNotEmpty(nickName)) {
			outState.putString("nickname", nickName);
		}
		if (TaskUtils.isNotEmpty(userBirthDate)) {
			outState.putString("dateOfBirth", userBirthDate);
		}
		outState.putInt("interestIn", selectedInterestPosition);
		outState.putInt("gender", selectedGenderPosition);
		outState.putBoolean("isImageSelected", isImageSelected);
		if (TaskUtils.isNotEmpty(profileImagePath)) {
			outState.putString("profileImagePath", profileImagePath);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String path = savedInstanceState.getString("capturedImagePath");
		if (TaskUtils.isNotEmpty(path)) {
			capturedImagePath = new File(path);
			logInfo("last saved path " + capturedImagePath.toString());
		}
		nickName = savedInstanceState.getString("nickname", "");
		userBirthDate = savedInstanceState.getString("dateOfBirth", "");
		selectedInterestPosition = savedInstanceState.getInt("interestIn", 0);
		selectedGenderPosition = savedInstanceState.getInt("gender", 0);
		profileImagePath = savedInstanceState.getString("profileImagePath");
		isImageSelected = savedInstanceState.getBoolean("isImageSelected", false)
				&& TaskUtils.isNotEmpty(profileImagePath);
		if (isImageSelected) {
			ViewUtils.setRoundedImageToImageView(this, profilePicture, profileImagePath);
		}

	}


}
