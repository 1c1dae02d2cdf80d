/*
 * Shows the signed-in user's block list and lets them unblock users. Creating the view starts
 * GetBlockUsersTask; its result goes to getFriendDetail, which records every blocked id in
 * blockEmails and the local database, then starts one GetFriendsInfoTask per id, and each of those
 * adds one row to the shared static BlockList.userList. Unblocking starts either from the menu,
 * which sends every id with deleteAll true, or from a local broadcast naming one uid. In both
 * cases UnblockUserTask asks the server first, and only on result 1 does deleteFromListView drop
 * the ids from the database, blockEmails and userList. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.cylerex.borak.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetBlockUserListResponse;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.UnblockUserResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingsBlocklistFragment extends FcsFragment{
	private static String TAG = SettingsBlocklistFragment.class.getName();
	ListView myList;
	/**
	 * Wraps the static BlockList.userList; it is rebuilt over that same list after each deletion.
	 */
	private BlockUserListAdapter adapter;

	LocalBroadcastManager localBroadcastManager;

	GetBlockUsersTask getBlockUserListTask;
	/**
	 * Blocked ids in the order the server listed them; null until getFriendDetail has run for a
	 * non-empty list.
	 */
	ArrayList<String> blockEmails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here rather than in onCreateView, so it lives as long as the
		// fragment, not just its view; onDestroy undoes it.
		localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cylerex.borak.UNBLOCK_USER_BROADCAST");
		localBroadcastManager.registerReceiver(broadcastReceiver_service_to_frangment, filter);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the manager would keep delivering to a
		// destroyed fragment.
		localBroadcastManager.unregisterReceiver(broadcastReceiver_service_to_frangment);
	}

	@Override
	public void setFragmentName() {
		activityCallbacks.onFragmentSelected("settings_block_list_fragment");		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.passcode_fragment, container, false);
		myList = (ListView) view.findViewById(R.id.listViewFromDB);
		getBlockUserListTask = new GetBlockUsersTask(ownerActivity);
		getBlockUserListTask.execute();
		// userList is static, so rows from an earlier visit are cleared before the new fetch adds
		// any.
		BlockList.userList.clear();
		adapter = new BlockUserListAdapter(ownerActivity, BlockList.userList);
		myList.setAdapter(adapter);
		setupActionBar();
		setFragmentName();
		return view;
	}

	private void setupActionBar() {
		setHasOptionsMenu(true);
		ownerActivity.getSupportActionBar().setTitle(getString(R.string.block_list));
	}

	private void updateListView(GetFriendUserProfileResponse response, String email) {
		String nickname;
		// The server sends the literal text "null" when no nickname is set, so a display name is
		// derived from the email instead.
		if(response.getNickname().equals("null")) {
			nickname = TaskUtils.getNameFromEmail(email);
		} else {
			nickname = response.getNickname();
		}
		Log.d(TAG, response.getPhotosection() + " getNickname " + nickname);
		myList.setAdapter(adapter);
		// A non-numeric age makes Integer.valueOf throw; the catch in
		// GetFriendsInfoTask.onPostExecute then skips this row.
		BlockList.BlockUser blockUser = new BlockList.BlockUser(email, nickname, response.getPhotosection(),
				Integer.valueOf(response.getAge()));
		BlockList.userList.add(blockUser);
		adapter.notifyDataSetChanged();
	}

	private void deleteFromListView(String[] emails, boolean isAll) {
		for (String email : emails) {
			// Only existing rows are deleted from the local database, for each id in the request.
			if (DBRequestHandler.isUserBlocked(email)) {
				DBRequestHandler.deleteBlockUserByUid(email);
			}
		}
		boolean isUserListMatchFound = false;
		// Single-user path: removes the first userList entry whose uid matches any requested id,
		// plus the first equal id in blockEmails; e.g. emails ["a"] with rows [b, a] leaves [b].
		if(!isAll) {
			// removal is safe here because the loop is left right after it
			for(BlockList.BlockUser blockUser : BlockList.userList) {
				for (String email : emails) {
					if (blockUser.uid.equals(email)) {
						for (int i = 0; i < blockEmails.size(); i++) {
							if(blockEmails.get(i).equals(email)) {
								blockEmails.remove(i);
								break;
							}
						}
						BlockList.userList.remove(blockUser);
						isUserListMatchFound = true;
						break;
					}
				}
				if(isUserListMatchFound) break;
			}
		}
		else {
			// Unblock-all path: both lists are emptied without comparing ids.
			BlockList.userList.clear();
			blockEmails.clear();
		}
		// A fresh adapter over the same list is set so the ListView redraws from scratch.
		adapter = new BlockUserListAdapter(ownerActivity, BlockList.userList);
		myList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void getFriendDetail(GetBlockUserListResponse response) {
		if (response == null) {
			return;
		}
		// Each array element is an object whose "friendid" string is the blocked user's id.
		JSONArray resultInfo = response.getBlocklist();

		// Replaced on every fetch, so ids from an earlier result do not linger.
		blockEmails = new ArrayList<>();
		for (int i = 0; i<resultInfo.length(); i++) {
			try {
				blockEmails.add(resultInfo.getJSONObject(i).getString("friendid"));
				// Keeps the local database in step with the server list, inserting only ids not
				// yet stored.
				if(!(DBRequestHandler.isUserBlocked(blockEmails.get(i))))
					DBRequestHandler.insertBlockUser(blockEmails.get(i));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// One profile request per id; each successful response adds one row through
		// updateListView.
		for(int i = 0; i <= blockEmails.size()-1; i++) {
			new GetFriendsInfoTask(ownerActivity,blockEmails.get(i)).execute();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		ownerActivity.getMenuInflater().inflate(R.menu.block_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "number of users to unblock "+BlockList.userList.size());
		// Runs only when at least one row is shown, and then sends every id in blockEmails with
		// deleteAll true.
		if (item.getItemId() == R.id.action_block_remove && BlockList.userList.size() > 0) {
			String[] emails = new String[blockEmails.size()];
			for (int i = 0; i < emails.length; i++) {
				emails[i] = blockEmails.get(i);
			}
			new UnblockUserTask(ownerActivity, emails, true).execute();
		}
		return super.onOptionsItemSelected(item);
	}

	class GetBlockUsersTask extends CustomAsyncTask<String, Void, GetBlockUserListResponse> {
		Context mContext;

		public GetBlockUsersTask(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		protected GetBlockUserListResponse doInBackground(String... params) {

			// Runs off the main thread; the stored user token identifies whose block list is read.
			return ServerRequestHandler.getBlockUserListResponse(UserPreferences
					.getToken(mContext));
		}

		@Override
		protected void onPostExecute(GetBlockUserListResponse response) {
			super.onPostExecute(response);

			try {

				Log.d(TAG, " UpdateProfile onPostExecute GetUserProfileResponse =" + response.getJSON().toString());
				Log.d("blockfahim","block result code:    "+response.getResult());
				// Result 1 with a non-empty list leads to profile lookups; result 6 is ignored;
				// any other code goes to the shared warning handler.
				switch (response.getResult()) {
				case 1:
					if(response.getBlocklist().length()>0)
						getFriendDetail(response);

					break;
				case 6:
					break;
				default:
					ServerWarningResponseHandler.handleResult(mContext, response.getResult());
				}

			} catch (Exception e) {
				// A null response or unreadable data ends here, leaving the list empty.
				e.printStackTrace();
			}

		}

	}

	class UnblockUserTask extends CustomAsyncTask<String, Void, UnblockUserResponse> {
		Context mContext;
		String[] blockedEmails;
		boolean deleteAll;

		public UnblockUserTask(Context context, String[] blockedEmails, boolean deleteAll) {
			super(context);
			mContext = context;
			this.blockedEmails = blockedEmails;
			this.deleteAll = deleteAll;
		}

		@Override
		protected UnblockUserResponse doInBackground(String... params) {
			return ServerRequestHandler.unblockUser(UserPreferences
					.getToken(mContext), blockedEmails);
		}

		@Override
		protected void onPostExecute(UnblockUserResponse response) {
			super.onPostExecute(response);

			try {
				Log.d(TAG, " UnBlockUserTask onPostExecute " + response.getJSON().toString());
				Log.d("blockfahim","unblock result code:    "+response.getResult());
				// Local state changes only after the server confirms with result 1.
				if (response.getResult() == 1) {
					deleteFromListView(blockedEmails, deleteAll);
					Toast.makeText(ownerActivity, getString(R.string.block_list_remove),
							Toast.LENGTH_LONG).show();
				} else {
					ServerWarningResponseHandler.handleResult(mContext, response.getResult());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class GetFriendsInfoTask extends CustomAsyncTask<String, Void, GetFriendUserProfileResponse> {
		Context mContext;
		String email;


		public GetFriendsInfoTask(Context mContext, String email) {
			super(mContext);
			this.mContext = mContext;
			this.email = email;
		}

		@Override
		protected GetFriendUserProfileResponse doInBackground(String... params) {

			return ServerRequestHandler.getFriendUserProfileResponse(UserPreferences
					.getToken(mContext), email);
		}

		@Override
		protected void onPostExecute(GetFriendUserProfileResponse response) {
			super.onPostExecute(response);
			Log.d(TAG, " onPostExecute GetUserProfileResponse = JSON " + response );
			try {
				Log.d("blockfahim","friend info result code:    "+response.getResult());
				if (response.getResult() == 1) {
					// The adapter is detached here and reattached inside updateListView before the
					// new row is added.
					myList.setAdapter(null);
					updateListView(response, email);
				} else {
					ServerWarningResponseHandler.handleResult(mContext, response.getResult());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private BroadcastReceiver broadcastReceiver_service_to_frangment = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// unblock the single user named in the broadcast
			if(intent.getAction().equals("com.cylerex.borak.UNBLOCK_USER_BROADCAST")){
				String[] blockedEmails = new String[1];
				blockedEmails[0] = intent.getStringExtra("uid");
				new UnblockUserTask(ownerActivity, blockedEmails, false).execute();
			}

		}

	};
}
