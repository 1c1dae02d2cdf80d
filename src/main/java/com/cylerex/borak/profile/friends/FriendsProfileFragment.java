/*
 * Shows another user's profile on the shared profile screen and lets the viewer open a chat or
 * send a gift. On update, any JSON passed in the arguments fills the views at once. The profile
 * then comes from the local database if it was stored less than 5 minutes ago, or from the server
 * through a background task that stores it and redraws the page. Each path saves the profile JSON
 * into preferences, and onStop clears it. A local broadcast opens the gift dialog; confirming it
 * sends the gift through an existing or new chat session and lowers the stored coin balance by the
 * gift price.
 */
package com.cylerex.borak.profile.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.chat.conversation.SendMessageElementsModelClass;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.dialogbox.FcsDialogHandler;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.giftAndCoin.config.GiftConfig;
import com.cylerex.borak.giftAndCoin.task.GiftBalanceAsyncTask;
import com.cylerex.borak.interfaces.DialogCallback;
import com.cylerex.borak.profile.ProfileFragment;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.services.CreateChatSessionService;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.FcsCommand;
import com.cylerex.json.GetFriendUserProfileResponse;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FriendsProfileFragment extends ProfileFragment {
	private String name = "";
	private String profilePic = "";
	private String profilePicBack = "";
	/**
	 * Defaults to "F", so until a profile is read every check against "M" fails and the girl icon
	 * is used.
	 */
	private String gender = "F";
	private String age = "0";

	private FcsImageLoader imageLoader;
	/**
	 * Guards loadUserProfileFromServer so it does its lookup once; onPause clears it so the next
	 * update loads again.
	 */
	private boolean loaded_already = false;
	private int reportVal = 0;

	/**
	 * Static, so the count is shared by every instance and survives between profile views;
	 * onCreate increments it to pace the interstitial ad.
	 */
	public static int trackFriendsProfileView = 0;
	private AppCompatTextView tv_actionbar_balance ;
	/**
	 * Fixed gift used by the gift dialog, the price deduction and the gift token sent in chat.
	 */
	private int giftId = 1;

	/**
	 * Fetches the friend's profile on a worker thread, then stores it in the database and
	 * preferences and redraws the page. The uid given to the constructor is the database key; the
	 * one given to execute is sent to the server.
	 */
	private class GetFriendsInfoTask extends
			CustomAsyncTask<String, Void, GetFriendUserProfileResponse> {
		Context mContext;
		String frnd_uid ;
		public GetFriendsInfoTask(Context mContext, String uid) {
			super(mContext);
			this.mContext = mContext;
			this.frnd_uid = uid ;
		}

		@Override
		protected GetFriendUserProfileResponse doInBackground(String... params) {
			log(" doInBack GetUserProfileResponse = params[0] " + params[0]);
			// The session token comes from preferences, and params[0] is the friend id.
			return ServerRequestHandler.getFriendUserProfileResponse(UserPreferences.getToken(mContext), params[0]);
		}

		@Override
		protected void onPostExecute(GetFriendUserProfileResponse result) {

			super.onPostExecute(result);
			log(" onPostExecute GetUserProfileResponse = getResult "
					+ result.getResult());
			try {

				// Only a result of 1 counts as success; any other code falls back to the stored
				// profile, or to the warning handler when nothing is stored.
				if (result.getResult() == 1) {
					UserPreferences.saveFriendsInfoJSON(ownerActivity,
							result.getJSON());
					// check the profile is already saved in database or not.
					if (DBRequestHandler.isFriendProfileLoaded(frnd_uid)
							|| DBRequestHandler.isFriendProfileInserted(frnd_uid)) {
						long lastAsInDB = DBRequestHandler
								.getFriendProfileUpdatedTime(getEmailFromBundle());
						// keep the stored photo token while the stored profile is under 5 minutes old
						if (TaskUtils.getTimeDeffInMins(
								TaskUtils.getCurrentSystemTime(), lastAsInDB) < 5) {
							result.setPhotosection(DBRequestHandler
									.getFriendProfilePToken(frnd_uid));
						}
						// Stamping the current time restarts the 5-minute window, so the next load
						// within it reads the database instead of the server.
						DBRequestHandler.updateFriendProfile(frnd_uid,
								result.getNickname(), result.getPhotosection(),
								result.getJSON(),
								TaskUtils.getCurrentSystemTime());
					} else {
						DBRequestHandler.insertFriendProfile(frnd_uid,
								result.getNickname(), result.getPhotosection(),
								result.getJSON(),
								TaskUtils.getCurrentSystemTime());
					}
					
					updateFriendPage(result);
					// Rebuilds the tab pages after the header views are filled and the new JSON is
					// saved.
					profileTabViewPagerAdapter.notifyDataSetChanged();
				
				} else {
					// On failure a stored profile is shown whatever its age, since no time check
					// is made here.
					if (DBRequestHandler
							.isFriendProfileLoaded(getEmailFromBundle())) {
						GetFriendUserProfileResponse fcsProfile = DBRequestHandler
								.getFriendProfile(getEmailFromBundle());
						UserPreferences.saveFriendsInfoJSON(ownerActivity,
								fcsProfile.getJSON());
						updateFriendPage(fcsProfile);
						profileTabViewPagerAdapter.notifyDataSetChanged();

					} else {
						ServerWarningResponseHandler.handleResult(mContext,
								result.getResult());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only starts the load and returns null; the page is filled later by updateFriendPage.
	 */
	@Override
	public FcsCommand getUserProfile() {
		loadUserProfileFromServer();
		return null;
	}

	/**
	 * Fills only the views whose keys are present, leaving the other fields and views as they
	 * were. For example, {"nn":"A","sex":"M","state":0} sets the title and tvName to "A" and "A,",
	 * shows the boy icon, hides the VIP tag and shows the not-serious label. Unlike
	 * updateFriendPage, a nonzero state only shows the VIP tag without choosing a gold or silver
	 * image.
	 */
	private void loadDataFromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("nn")) {
				name = object.getString("nn");
				setActionBarTitle(name);
				tvName.setText(name + ",");
			}
			if (object.has("iToken")) {
				profilePic = object.getString("iToken");
				if (TaskUtils.isNotEmpty(profilePic)) {
					imageLoader.displayImage(ownerActivity, ServerRequestHandler
							.getPictureLink(profilePic), ivProfilePhoto);
				}
			}
			if (object.has("report_count")) {
				reportVal = object.getInt("report_count");
				if (reportVal > 0) {
					ivReportPic.setVisibility(View.VISIBLE);
				}
			}
			if (object.has("sex")) {
				gender = object.getString("sex");
				// Any value other than "M", including lowercase, gets the girl icon.
				ivGenderPic.setImageResource(gender.equals("M") ? R.drawable.sex_boy
						: R.drawable.sex_girl);
			}
			if (object.has("age")) {
				age = object.getString("age");
				tvAge.setText(age);
			}
			// The gender checks here use the value parsed from "sex" above, or the earlier value
			// if the JSON has no "sex" key, so "sex" must be read first.
			if (object.has("state")) {
				if (object.getInt("state") == 0) {
					ivVipTag.setVisibility(View.GONE);
					if (gender.equals("M")) {
						tvNotSerious.setVisibility(View.VISIBLE);
					}
				} else {
					ivVipTag.setVisibility(View.VISIBLE);
					if (gender.equals("M")) {
						tvNotSerious.setVisibility(View.GONE);
					}
				}
			}
			if (object.has("aboutme")) {
				// Replaces any friend JSON already saved in preferences with one that holds only
				// the about-me text.
				setAboutInFriendInfoInPref(object.getString("aboutme"));
			}
		} catch (JSONException e) {
			// Apart from NullPointerException, so each handler verifies whether the host's org.json
			// makes JSONException checked (Android) or not.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void updateUserProfile() {
		// Created here, before loadDataFromJson and updateFriendPage, which both call displayImage
		// on it.
		imageLoader = new FcsImageLoader();
		
		
		// An optional "USER_INFO_JSON" argument lets the page show data before the load finishes.
		if(getBundleData().containsKey("USER_INFO_JSON")){
			loadDataFromJson(getBundleData().getString("USER_INFO_JSON"));
		}
				
		getUserProfile();
	}

	
	@Override
	public void setEditOption() {
		// Hides the cover-edit button; a click on the cover goes to onClick and opens the large
		// view.
		btnCoverPhoto.setVisibility(View.INVISIBLE);
		ivCoverPhoto.setOnClickListener(this);
	}

	@Override
	public void loadUserProfileFromServer() {
		// Example: if getTimeDeffInMins reports 3 minutes since the stored update, the cached
		// profile is shown and neither task runs. At 7 minutes, the profile task and the gift
		// balance task both start.
		if (!loaded_already) {
			if (DBRequestHandler.isFriendProfileLoaded(getEmailFromBundle())) {
				// calculating profile expiration time.
				long lastAsInDB = DBRequestHandler
						.getFriendProfileUpdatedTime(getEmailFromBundle());
				// 5 min time limit
				if (TaskUtils.getTimeDeffInMins(
						TaskUtils.getCurrentSystemTime(), lastAsInDB) >= 5) {
					new GetFriendsInfoTask(ownerActivity, getEmailFromBundle())
							.execute(getEmailFromBundle());
					new GiftBalanceAsyncTask(ownerActivity).execute();
				} else {
					GetFriendUserProfileResponse fcsProfile = DBRequestHandler
							.getFriendProfile(getEmailFromBundle());
					UserPreferences.saveFriendsInfoJSON(ownerActivity,
							fcsProfile.getJSON());
					updateFriendPage(fcsProfile);
					profileTabViewPagerAdapter.notifyDataSetChanged();
				}
			} else {
				new GetFriendsInfoTask(ownerActivity, getEmailFromBundle())
						.execute(getEmailFromBundle());
				new GiftBalanceAsyncTask(ownerActivity).execute();
			}
			// Set on every path, even if the task later fails, so repeated calls do nothing until
			// onPause.
			loaded_already = true;
		}
	}
	
	@Override
	public void refreshFragmentView(@Nullable Intent refreshPayload) {
		super.refreshFragmentView(refreshPayload);
		// Stays null until onCreateOptionsMenu has built the gift action view.
		if(tv_actionbar_balance!=null) {
			try {
				tv_actionbar_balance.setText(Integer.toString(UserPreferences.getGiftBalance(ownerActivity)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		loaded_already = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the friend JSON that the load paths saved, so it does not outlive this page.
		emptyFriendInfoInPref();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
	}

	@Override
	public String getEmailFromBundle() {
		// The "email" argument is the friend's id. It serves as the database key, the server
		// parameter, the chat friend id and the gift recipient.
		return getBundleData().getString("email");
	}

	@Override
	public Bundle getBundleData() {
		return getArguments();
	}

	private void emptyFriendInfoInPref() {
		UserPreferences.saveFriendsInfoJSON(ownerActivity, null);
	}

	private void setAboutInFriendInfoInPref(String aboutMe) {
		// Every other field is set to an empty string, so the saved JSON carries blank values next
		// to the about-me text.
		GetFriendUserProfileResponse response = new GetFriendUserProfileResponse();
		response.setAboutme(aboutMe);
		response.setCountry("");
		response.setEmail("");
		response.setGender("");
		response.setInterestlist("");
		response.setMsisdn("");
		response.setNickname("");
		response.setPhotosection("");
		response.setPhotosection1("");
		response.setQrcode("");
		UserPreferences.saveFriendsInfoJSON(ownerActivity, response.getJSON());
	}

	private void updateFriendPage(GetFriendUserProfileResponse result) {
		// Cleared first, so a failure partway through reading the result leaves no picture tokens
		// from an earlier profile.
		profilePic = null;
		profilePicBack = null;
		try {
			name = (result.getNickname());
			age = result.getAge() + "";
			gender = result.getGender();
			profilePic = result.getPhotosection();
			profilePicBack = result.getPhotosection1();
			
			reportVal = result.getReportCount();
			if (reportVal > 0){
				ivReportPic.setVisibility(View.VISIBLE);
			}

			setActionBarTitle(name);
			tvName.setText(name+",");
			tvAge.setText(age);
			String countryStr = "";

			if (TaskUtils.getCountryNameByCode(result.getCountry()) == null
					|| TaskUtils.getCountryNameByCode(result.getCountry())
							.isEmpty()) {
				countryStr = TaskUtils.getCountryNameByCode(result.getCountry());
			} else {
				countryStr = TaskUtils.getCountryNameByCode(result.getCountry());
			}
			// getCountryNameByCode turns the result's country code into the name shown here.
			tvCountryCode.setText(countryStr);
			// The profile picture is always requested, while the cover is requested only when its
			// token is non-null.
			imageLoader.displayImage(ownerActivity, ServerRequestHandler
					.getPictureLink(profilePic), ivProfilePhoto);
			if (profilePicBack != null) {
				imageLoader.displayImage(ownerActivity, ServerRequestHandler
						.getPictureLink(profilePicBack), ivCoverPhoto);
			}
			ivGenderPic
					.setImageResource(gender.equals("M") ? R.drawable.sex_boy
							: R.drawable.sex_girl);
			// State 1 shows the gold tag and 2 the silver one, and both hide the not-serious label
			// whatever the gender. State 0 hides the tag and shows the label only for "M". Any
			// other state leaves these views unchanged.
			int state = result.getState();
			if (state == 0) {
				ivVipTag.setVisibility(View.GONE);
				if (gender.equals("M")) {
					tvNotSerious.setVisibility(View.VISIBLE);
				}
			} else if (state == 1) {
				ivVipTag.setImageResource(R.drawable.gold_vip);
				ivVipTag.setVisibility(View.VISIBLE);
				tvNotSerious.setVisibility(View.GONE);
			} else if (state == 2) {
				ivVipTag.setImageResource(R.drawable.silver_vip);
				ivVipTag.setVisibility(View.VISIBLE);
				tvNotSerious.setVisibility(View.GONE);
			}
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public void onClick(View view) {
		// The report icon shows a dialog whose "*number" placeholder is replaced by the report
		// count, so a count of 3 puts "3" in the text. Every other clicked view opens the large
		// image view.
		if ( view.getId() == R.id.imageViewReport){
			String message = ownerActivity.getString(R.string.suspicious_user_message);
			message = message.replace("*number",Integer.toString(reportVal));
			FcsDialogHandler.showDialog(ownerActivity, ownerActivity.getString(R.string.suspicious_user),message,ownerActivity.getString(R.string.ok),
					null,null,null);
		}else{
			showImageInLargeView(view);
		}
	}

	private void showImageInLargeView(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
		builder.setCancelable(true);
		View view = ownerActivity.getLayoutInflater().inflate(
				R.layout.custom_dialog_imageview_layout, null);
		ImageView dialog_imgView = (ImageView) view
				.findViewById(R.id.iv_dialog_imgView);

		// Picks the token by the clicked view's id; any other id leaves the dialog image empty.
		if (v.getId() == R.id.imageViewProfilePic) {
			imageLoader.displayImage(ownerActivity, ServerRequestHandler
					.getPictureLink(profilePic), dialog_imgView);
		} else if (v.getId() == R.id.imageViewCover) {
			imageLoader.displayImage(ownerActivity, ServerRequestHandler
					.getPictureLink(profilePicBack), dialog_imgView);
		}
		// Adds pinch zoom to the dialog image. update() runs after show() so the attacher works on
		// the displayed image.
		PhotoViewAttacher attacher = new PhotoViewAttacher(dialog_imgView);

		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.show();
		attacher.update();
	}

	@Override
	public PROFILE_TYPE getProfileType() {
		return PROFILE_TYPE.FRIEND;	
	}


	@Override
	public void setUpActionBar() {
		setHasOptionsMenu(true);
		// Before any profile is read the name is "", so the title shows "...".
		setActionBarTitle(getName().length() > 0 ? getName() : "...");
	}

	private boolean shouldShowChatIcon() {
		if (getBundleData() != null) {
			// Without a true "showChatIcon" argument, the chat action is hidden.
			return getBundleData().getBoolean("showChatIcon", false);
		} else {
			return false;
		}
	}
	
	@Override
	protected String getTitle() {
		return name;
	}

	private void setActionBarTitle(String title) {
		ownerActivity.getSupportActionBar().setTitle(
				title);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			@NonNull MenuInflater inflater) {
		ownerActivity.getMenuInflater().inflate(R.menu.friend_profile_menu, menu);
		MenuItem gift = menu.findItem(R.id.action_gift);
		View actionView = (View) gift.getActionView();
		// Kept so that refreshFragmentView can rewrite the balance after a gift is sent.
		tv_actionbar_balance = actionView.findViewById(R.id.tv_coin);
		tv_actionbar_balance.setText(Integer.toString(UserPreferences.getGiftBalance(ownerActivity)));
	
		// Tapping the balance opens the coin purchase dialog.
		actionView.setOnClickListener(view->{
			ViewUtils.showCoinPurchaseAlertDialog(ownerActivity,ownerActivity);
		});
		if (!shouldShowChatIcon()) {
			menu.findItem(R.id.action_chat).setVisible(false);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	LocalBroadcastManager localBroadcastManager ;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// show an interstitial ad on every third friend profile view
		if (++trackFriendsProfileView % 3 == 0) {
			TaskUtils.showAdmobInterstitialAd(ownerActivity, 4);
		}

		localBroadcastManager = LocalBroadcastManager.getInstance(ownerActivity);

		IntentFilter intentFilter = new IntentFilter();
		// The same action string is checked again in localBroadcastReceiver before the gift dialog
		// opens.
		intentFilter.addAction("com.cylerex.borak.FRIENDS_PROFILE_SEND_GIFT");
		localBroadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_chat) {
			openConversationPage();
		}

		return super.onOptionsItemSelected(item);
	}

	private void openConversationPage() {
		Bundle data = new Bundle();
		data.putString("friendid", getEmailFromBundle());
		data.putString("gender", gender);

		Fragment nextFragment = new ConversationFragment();
		nextFragment.setArguments(data);
		ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, nextFragment);
	}

	@Override
	public void setFragmentCallBacks() {	
		activityCallbacks.onFragmentSelected("friends_profile");
	}

	@Override
	public boolean isProfileAlreadySaved() {
		return false;
	}

	/**
	 * When the gift broadcast arrives, shows the gift dialog for giftId. Only the yes button acts:
	 * it sends the gift, subtracts its price from the stored balance and redraws the balance. For
	 * example, a balance of 50 and a price of 10 leave 40.
	 */
	private BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TaskUtils
					.isEqual(
							intent.getAction(),
							"com.cylerex.borak.FRIENDS_PROFILE_SEND_GIFT")) {
				TaskUtils.sendGiftUI(ownerActivity, giftId, new DialogCallback() {
					@Override
					public void OnPressedYesButton() {
						// When isSameSexChattingUser returns true for this gender, nothing is sent
						// and no coins are deducted.
						if (!TaskUtils.isSameSexChattingUser(ownerActivity,gender)) {
							sendGift();
							UserPreferences.setGiftBalance(context,
								UserPreferences.getGiftBalance(context)
										- GiftConfig.getGiftItemById(giftId).getPrice());
							refreshFragmentView(null);
						}
					}

					@Override
					public void OnPressedNeutralButton() {

					}

					@Override
					public void OnPressedNoButton() {

					}
				});
			}
		}
	};
	/**
	 * getCsId returns -1 when no chat row exists, so the gift travels with a new session request;
	 * otherwise it goes through the existing session. After either path, DeleteNewRegUser is
	 * called for the friend.
	 */
	private void sendGift() {
		int csId = getCsId();
		if (csId < 0) {
			// no chat session yet, create one carrying the gift
			SendMessageElementsModelClass smemc = new SendMessageElementsModelClass();
			smemc.setMessageType(FcsKeys.MESSAGE_TYPE.SEND_GIFT);
			smemc.setGiftImageToken(Integer.toString(giftId));
			createChatSession(smemc);
		} else {
			TaskUtils.sendGift(ownerActivity, csId, Integer.toString(giftId),getEmailFromBundle());
		}
		DBRequestHandler.DeleteNewRegUser(getEmailFromBundle());

	}

	private void createChatSession(
			SendMessageElementsModelClass messageElements) {
		// The service receives the friend id as "uids", the nickname as the subject, the gift
		// message elements and the profile picture token.
		Intent i = new Intent(ownerActivity, CreateChatSessionService.class);
		i.putExtra("subject", name);
		i.putExtra("uids", getEmailFromBundle());
		i.putExtra("chatSessionType", 3);
		i.putExtra("messageElements", messageElements);

		i.putExtra("imageToken", profilePic);
		ownerActivity.startService(i);
	}

	/**
	 * Returns -1 when the friend has no row in the chat table, which sendGift reads as having no
	 * session.
	 */
	private int getCsId() {
		if (DBRequestHandler.isUserExistInChatTable(getEmailFromBundle())) {
			return DBRequestHandler.getChatSessionBy(getEmailFromBundle()).getId();
		}
		return -1;
	}

}
