/*
 * Builds a tab host of four nested fragments (Search, Chat, Shout, Nearby) in the child fragment
 * manager. It picks the first tab from the "pageNo" argument and passes a notification bundle only
 * to the tab that argument points at. Refresh intents go to whichever child is showing. Selecting
 * the Search, Chat or Shout tab saves the matching drawer item, and Chat also sends a broadcast.
 * getArguments() is dereferenced without a null check in onCreateView, addChatTab and addShoutTab,
 * so the fragment must be created with an arguments bundle.
 */
package com.cylerex.borak.tabhost_search_chat_shout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.ChatListFragment;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.nearby.NearbyFragment;
import com.cylerex.borak.search.SearchFragment;
import com.cylerex.borak.shout.ShoutsFragment;
import com.cylerex.borak.utils.TaskUtils;

import javax.annotation.Nullable;

/**
 * Hosts the Search, Chat, Shout and Nearby tabs as nested fragments. Each tab's tag is its
 * localized nav title, and onTabChanged matches on that tag.
 */
public class TabHostFragmentSearchChatShout extends FcsFragment implements TabHost.OnTabChangeListener {

	private FcsFragmentTabHost mTabHost;
	private int currPageNo = 0;

	public void setPageNo(int pg) {
		currPageNo = pg;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		// ownerActivity comes from FcsFragment. Using getChildFragmentManager() nests the tab
		// fragments, which is why getCurrentChildFragment looks them up there by tag.
		mTabHost = new FcsFragmentTabHost(ownerActivity);
		mTabHost.setup(ownerActivity, getChildFragmentManager(),
				R.layout.fragment_tabhost_search_chat_shout);

		// Tabs must exist before the indicator loop below and before setCurrentTab. Their order
		// fixes the "pageNo" index: 0 Search, 1 Chat, 2 Shout, 3 Nearby (Pages.NEARBY).
		addTabs();
		// The loop inside reads the current child count of the tab widget, so only tabs added
		// before this call get the tab_indicator background.
		setUpIndicatorBackground();
		// A missing "pageNo" falls back to 0, the Search tab. The listener is attached afterwards,
		// so this first selection saves no drawer item and sends no broadcast.
		mTabHost.setCurrentTab(getArguments().getInt("pageNo", 0));
		mTabHost.setOnTabChangedListener(this);

		return mTabHost;
	}

	@Override
	public void refreshFragmentView(Intent intent) {
		// The chat list child is refreshed for any intent, including null. Any other child is
		// refreshed only when the intent carries "profileLoaded" set to true. Any exception thrown
		// here is swallowed, including the one from a null child when no tab fragment exists yet.
		try {
			if(getCurrentChildFragment() instanceof ChatListFragment){
				getCurrentChildFragment().refreshFragmentView(intent);
			} else if(intent != null && intent.getBooleanExtra("profileLoaded", false)) {
				getCurrentChildFragment().refreshFragmentView(intent);
			}
		} catch (Exception e){}
	}

	/*
		Tabs addition method
	*/
	private void addTabs() {

		addSearchTab();
		addChatTab();
		addShoutTab();
		// The Nearby tab uses its title as both tag and text label. onTabChanged has no branch for
		// this title, so selecting Nearby saves no drawer item.
		mTabHost.addTab(mTabHost.newTabSpec(ownerActivity.getString(R.string.nearby_page_title))
				.setIndicator(ownerActivity.getString(R.string.nearby_page_title)), NearbyFragment.class, null);
	}

	private void addSearchTab() {
		// The tag is the localized nav_search title, which onTabChanged compares against. The
		// indicator has an empty label and shows only the icon.
		mTabHost.addTab(
				mTabHost.newTabSpec(ownerActivity.getString(R.string.nav_search)).setIndicator("", ownerActivity.getResources().getDrawable(R.drawable.search_tab)),
				SearchFragment.class, null);
	}

	private void addChatTab() {
		Bundle bundle = null;
		// The notification extra is forwarded only when Chat is the requested page. For example,
		// pageNo 2 with an extra gives Chat a null bundle and Shout the extra.
		if (getArguments().getBundle("NOTIFICATION_EXTRA") != null &&
				getArguments().getInt("pageNo", 0) == 1) {
			bundle = new Bundle();
			bundle.putBundle("NOTIFICATION_EXTRA",	getArguments().getBundle("NOTIFICATION_EXTRA"));

		}
		mTabHost.addTab(
				mTabHost.newTabSpec(ownerActivity.getString(R.string.nav_chat)).setIndicator("",
						ownerActivity.getResources().getDrawable(R.drawable.chat_tab)),
				ChatListFragment.class, bundle);
	}

	private void addShoutTab() {
		Bundle bundle = null;
		if (getArguments().getBundle("NOTIFICATION_EXTRA") != null &&
				getArguments().getInt("pageNo", 0) == 2) {
			bundle = new Bundle();
			bundle.putBundle("NOTIFICATION_EXTRA",	getArguments().getBundle("NOTIFICATION_EXTRA"));

		}
		mTabHost.addTab(
				mTabHost.newTabSpec(ownerActivity.getString(R.string.nav_shout)).setIndicator("",
						ownerActivity.getResources().getDrawable(R.drawable.album_tab)),
				ShoutsFragment.class, bundle);
	}

	/**
	 * setup the image background of TabIndicator
	 */
	private void setUpIndicatorBackground() {
		mTabHost.getTabWidget().setBackgroundColor(ownerActivity.getResources().getColor(R.color.primaryColor));

		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
		}
	}


	@Override
	public void onTabChanged(String tabIdAsPerTitle) {



		// Tags are compared case-insensitively against the same localized strings used when the
		// tabs were added, so the branches follow the current locale.
		if (ownerActivity.getString(R.string.nav_search).equalsIgnoreCase(tabIdAsPerTitle)) {

			TaskUtils.saveNavigationDrawerSelectedItem(ownerActivity, FcsKeys.DRAWER_ITEMS.SEARCH);

		}

		else if (ownerActivity.getString(R.string.nav_chat).equalsIgnoreCase(tabIdAsPerTitle)) {

			TaskUtils.saveNavigationDrawerSelectedItem(ownerActivity, FcsKeys.DRAWER_ITEMS.CHAT);
			// Broadcast with action "data changed" and "chat_page_moved" set to true, sent each
			// time the Chat tab becomes current.
			Intent intent = new Intent("data changed");
			intent.putExtra("chat_page_moved", true);
			ownerActivity.sendBroadcast(intent);
		}

		else if (ownerActivity.getString(R.string.nav_shout).equalsIgnoreCase(tabIdAsPerTitle)) {

			TaskUtils.saveNavigationDrawerSelectedItem(ownerActivity, FcsKeys.DRAWER_ITEMS.SHOUT);
		}
	}

	/**
	 * @return Fragment of the child fragment manager, where the tabs live, tagged with the current
	 * tab tag.
	 */
	public FcsFragment getCurrentFragment() {

		// Performs the same lookup as getCurrentChildFragment. It returns null if the current
		// tab's fragment has not been added yet, and the cast fails if that child is not an
		// FcsFragment.
		return (FcsFragment) getChildFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
	}

	/**
	 * @return Child fragment of the currently selected tab.
	 */
	public FcsFragment getCurrentChildFragment() {
		return (FcsFragment) getChildFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
	}

}
