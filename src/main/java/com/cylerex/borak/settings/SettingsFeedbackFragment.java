/*
 * Lets the user type feedback and send it to the server from the action bar. The send action
 * checks for non-empty text and hides itself, then starts GetFeedbackTask with the text. On result
 * 1 the task thanks the user and opens the search tab host at page 0 through the navigation
 * drawer. On any other result, or on an exception, the send action is shown again so the user can
 * retry.
 */
package com.cylerex.borak.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.FeedbackResponse;

public class SettingsFeedbackFragment extends FcsFragment {

	String TAG = SettingsFeedbackFragment.class.getName();
	EditText editText;
	GetFeedbackTask getFeedbackTask;
	FcsFragment fragmentToLaunch;
	/**
	 * Kept from onCreateOptionsMenu so the task can hide and show the send item; it is null until
	 * the menu has been created.
	 */
	private Menu menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		editText = (EditText) rootView.findViewById(R.id.etfeedback);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard so the user can start typing straight away.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

		setUpActionBar();
		setFragmentName();
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		ownerActivity.getMenuInflater().inflate(R.menu.settings_feedback_edit, menu);
		super.onCreateOptionsMenu(menu, inflater);
		this.menu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_feedback_update) {

			String mInfoFeedback = editText.getText().toString();

			// Empty text, as judged by TaskUtils.isEmpty, only shows a toast; no request is made.
			if (TaskUtils.isEmpty(mInfoFeedback)) {
				Toast.makeText(getActivity(), R.string.suggestion_feedback_details,
						Toast.LENGTH_LONG).show();
			} else {

				// Hiding the action stops a second tap from starting another send while one is in
				// flight.
				menu.findItem(R.id.action_feedback_update).setVisible(false);

				getFeedbackTask = new GetFeedbackTask(getActivity());
				getFeedbackTask.execute(mInfoFeedback);
			}
		} else if (item.getItemId() == android.R.id.home) {
			ownerActivity.onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	private void setUpActionBar() {
		setHasOptionsMenu(true);
		ownerActivity.getSupportActionBar().setTitle(R.string.suggestion_feedback);

	}

	@Override
	public void setFragmentName() {
		activityCallbacks.onFragmentSelected("SETTING_FEEDBACK_FRAGMENT");

	}

	class GetFeedbackTask extends CustomAsyncTask<String, Void, FeedbackResponse> {
		Context mContext;

		public GetFeedbackTask(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		protected FeedbackResponse doInBackground(String... params) {
 
			// params[0] is the feedback text passed to execute in onOptionsItemSelected.
			return ServerRequestHandler.FeedbackResponse(UserPreferences
					.getToken(mContext), params[0]);
		}

		@Override
		protected void onPostExecute(FeedbackResponse feedbackResponse) {

			super.onPostExecute(feedbackResponse);

			try {
				Log.d(TAG, " onPostExecute FeedbackResponse = JSON "
						+ feedbackResponse);

				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

				});

				if (feedbackResponse.getResult() == 1) {

					Toast.makeText(
							getActivity(),
							getString(R.string.thank_u_feedback),
							Toast.LENGTH_LONG).show();

					fragmentToLaunch = null;
					TabHostFragmentSearchChatShout tabHostFragmentSearchChatShout = new TabHostFragmentSearchChatShout();
					Bundle args = new Bundle();
					// pageNo 0 makes the tab host open on its first page.
					args.putInt("pageNo", 0);
					fragmentToLaunch = tabHostFragmentSearchChatShout;
					fragmentToLaunch.setArguments(args);

					// The drawer selection is saved as SEARCH so the drawer marks the screen being
					// opened.
					TaskUtils.saveNavigationDrawerSelectedItem(ownerActivity,
							FcsKeys.DRAWER_ITEMS.SEARCH);
					if (fragmentToLaunch != null) {
						ViewUtils.openNavigationDrawerItems(
								ownerActivity, fragmentToLaunch);
					}

				} else {
					// Failure codes go to the shared handler, and the send action is restored for
					// a retry.
					ServerWarningResponseHandler.handleResult(mContext,
							feedbackResponse.getResult());
					menu.findItem(R.id.action_feedback_update).setVisible(true);

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a null response, also restores the send action.
				menu.findItem(R.id.action_feedback_update).setVisible(true);
			}

		}

	}
}
