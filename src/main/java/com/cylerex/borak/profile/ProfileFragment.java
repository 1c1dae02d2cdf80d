/*
 * Base for profile screens, where a subclass supplies the profile type, data loading and action
 * bar through the abstract hooks. onCreateView resolves header sizes, inflates a header over a
 * tabbed ViewPager, wires the views and tabs, then calls setEditOption, setUpActionBar and
 * updateUserProfile in that order. onResume calls loadUserProfileFromServer on every resume. Tab
 * pages report their RecyclerView scrolls to onScroll, which slides the header up until it reaches
 * mMinHeaderTranslation. Unless a listener was set earlier, the tabs get a default
 * ProfileUpdateListener that records updates in isProfileUpdated.
 */
package com.cylerex.borak.profile;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.R;
import com.cylerex.borak.extras.FragmentCallbacks;
import com.cylerex.borak.profile.commons.OnPopupAddListener;
import com.cylerex.borak.profile.commons.ProfileUpdateListener;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.ScrollTabHolder;
import com.cylerex.borak.utils.ScrollTabHolderFragment;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.FcsCommand;
import com.google.android.material.tabs.TabLayout;
import com.nineoldandroids.view.ViewHelper;

public abstract class ProfileFragment extends ScrollTabHolderFragment implements View.OnClickListener, ScrollTabHolder {

    /**
     * Handed to the tab adapter when it is first built, selecting which kind of profile the tabs
     * show.
     */
    public enum PROFILE_TYPE {
        ME,
        FRIEND
    }

    protected View mHeader;
    protected TypedValue mTypedValue = new TypedValue();
    protected ImageView ivGenderPic;
    protected ImageButton btnCoverPhoto;
    protected TextView tvName;
    protected TextView tvAge;
    protected TextView tvInterestIn;
    protected TextView tvCountryCode;
    /**
     * Heights here are in pixels; mActionBarHeight stays 0 until getActionBarHeight first resolves
     * it.
     */
    protected int mMinHeaderHeight;
    protected int mHeaderHeight;
    protected int mActionBarHeight;
    /**
     * Negative upward limit for the header, e.g. min header 200 px and action bar 56 px give -144.
     */
    protected int mMinHeaderTranslation;
    protected ViewPager viewPager;
    protected FcsImageLoader imageLoader;
    protected ImageView ivCoverPhoto;
    protected ImageView ivVipTag;
    protected TextView tvNotSerious;
    protected ImageView ivReportPic;
    protected ImageView ivProfilePhoto;
    protected ProfileTabViewPagerAdapter profileTabViewPagerAdapter;
    protected FragmentCallbacks activityCallbacks;
    /**
     * Set by the default listener from setProfileUpdateListener's fallback, or left false if
     * another listener is used.
     */
    protected boolean isProfileUpdated = false;
    protected ProfileUpdateListener profileUpdateListener;
    private TabLayout tabLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity does not implement FragmentCallbacks.
        activityCallbacks = (FragmentCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFragmentCallBacks();
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // Calls getActionBarHeight, which needs ownerActivity to be available at this point.
        mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View parentView = inflater.inflate(R.layout.fragment_me, null);
        mHeader = parentView.findViewById(R.id.header);
        // Views and tabs are set up before the abstract hooks below run, so those hooks can use
        // fields such as tvName.
        initializePage(parentView);
        setEditOption();
        imageLoader = new FcsImageLoader();
        setUpActionBar();
        updateUserProfile();
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only on first creation.
        loadUserProfileFromServer();
    }

    public int getActionBarHeight() {
        // Zero marks "not yet resolved"; if resolution yields 0, the theme is queried again on
        // each call.
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        // Above SDK 11 the platform attribute is used, otherwise the app's own attr.
        if (Build.VERSION.SDK_INT > 11) {
            ownerActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            ownerActivity.getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
        }
        // Converts the theme's complex dimension into pixels for the current display density.
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());
        return mActionBarHeight;
    }

    private void initializePage(View parentView) {
        viewPager = (ViewPager) parentView.findViewById(R.id.viewPagerMain);
        viewPager.setCurrentItem(0);
        tabLayout = (TabLayout) parentView.findViewById(R.id.fragmentMeTabs);
        setProfileTabsAdapter();

        btnCoverPhoto = (ImageButton) parentView.findViewById(R.id.imageButtonCovorPhoto);
        btnCoverPhoto.setOnClickListener(this);
        ivProfilePhoto = (ImageView) parentView.findViewById(R.id.imageViewProfilePic);
        ivProfilePhoto.setOnClickListener(this);
        ivCoverPhoto = (ImageView) parentView.findViewById(R.id.imageViewCover);
        ivGenderPic = (ImageView) parentView.findViewById(R.id.imageViewGenderMe);
        ivVipTag = (ImageView) parentView.findViewById(R.id.iv_vip_tag);
        tvNotSerious = (TextView) parentView.findViewById(R.id.tv_not_serious);
        ivReportPic = (ImageView) parentView.findViewById(R.id.imageViewReport);
        // The report icon starts hidden, though it still has this fragment as its click listener.
        ivReportPic.setVisibility(View.GONE);
        ivReportPic.setOnClickListener(this);
        tvName = (TextView) parentView.findViewById(R.id.tvMeName);
        tvAge = (TextView) parentView.findViewById(R.id.tvMeAge);
        tvInterestIn = (TextView) parentView.findViewById(R.id.tvMeInterest);
        tvCountryCode = (TextView) parentView.findViewById(R.id.tvCountry);
    }

    private void setProfileTabsAdapter() {
        // A listener set before the view is created is kept; otherwise a fallback only stores the
        // flag in isProfileUpdated.
        if(profileUpdateListener == null) {
            log("profile update listener " + profileUpdateListener);
            profileUpdateListener = new ProfileUpdateListener() {
                @Override
                public void handleProfileUpdate(boolean isUpdated) {
                    isProfileUpdated = isUpdated;
                }
            };
        }

        // Built once and reused if the view is recreated, so getProfileType, getEmailFromBundle
        // and the listener are read only on this first build.
        if (profileTabViewPagerAdapter == null) {
            profileTabViewPagerAdapter = new ProfileTabViewPagerAdapter(getChildFragmentManager(), getProfileType(), getEmailFromBundle(), ownerActivity);
            profileTabViewPagerAdapter.setTabHolderScrollingContent(this);
            profileTabViewPagerAdapter.setPopAddListener(new OnPopupAddListener() {
                @Override
                public void popUpAdded(Fragment popUpFragment) {
                    // Pop-ups requested by tab pages are launched on the owner activity rather
                    // than inside the pager.
                    ViewUtils.launchPopUpFragment(ownerActivity, popUpFragment);
                }
            });
            profileTabViewPagerAdapter.setProfileUpdateListener(profileUpdateListener);
        }
        viewPager.setAdapter(profileTabViewPagerAdapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.button_selected_red_color));
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.text_black));

        // The TabLayout's first child is its tab strip; the instanceof check skips styling if that
        // child is not a LinearLayout.
        View slidingTabStrip = tabLayout.getChildAt(0);
        if (slidingTabStrip instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) slidingTabStrip;
            // The value 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so dividers appear only between
            // tabs, as 2x1 px gray bars inset 20 px at each end.
            linearLayout.setShowDividers(2);
            GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setColor(getResources().getColor(R.color.text_gray_color));
            dividerDrawable.setSize(2, 1);
            linearLayout.setDividerPadding(20);
            linearLayout.setDividerDrawable(dividerDrawable);
        }



    }
    @Override
    public void onScroll(RecyclerView view, int dx, int dy, int pagePosition) {

        // Only the page currently shown moves the header; scrolls from off-screen pages are
        // ignored.
        if (viewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            // The header follows the list up but stops at the limit, e.g. scrollY 50 gives -50,
            // and scrollY 300 with a limit of -144 gives -144.
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
            // The ratio is 0 with the header at rest and 1 when it is fully collapsed, e.g. -72 /
            // -144 = 0.5.
            float ratio = clamp(ViewHelper.getTranslationY(mHeader) / mMinHeaderTranslation, 0.0f, 1.0f);
            // Alpha stays 0 until the ratio passes 0.8 and then rises to 1, e.g. ratio 0.9 gives
            // 0.5.
            setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
        }
    }

    private void setTitleAlpha(float alpha) {
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    /**
     * Estimates the scroll offset on the assumption that every row is as tall as the first visible
     * child. For example, position 3, height 100, top -20 and mHeaderHeight 400 give 20 + 300 +
     * 400 = 720. It returns 0 when no child is laid out.
     */
    public int getScrollY(RecyclerView view) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
        View c = linearLayoutManager.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        int top = c.getTop();
        int headerHeight = 0;
        // mHeaderHeight is added only once the first item has scrolled off, so position 0 counts
        // just its own offset.
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;

    }

    /**
     * The second argument acts as the lower bound and the third as the upper bound, e.g.
     * clamp(1.3f, 0f, 1f) returns 1 and clamp(-0.2f, 0f, 1f) returns 0.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }

    public abstract void setUpActionBar();

    public abstract void setEditOption();

    /**
     * Read only when the tab adapter is first built.
     */
    public abstract PROFILE_TYPE getProfileType();

    /**
     * Called from onResume each time the fragment resumes.
     */
    public abstract void loadUserProfileFromServer();

    public abstract String getEmailFromBundle();

    protected abstract String getTitle();

    public abstract void updateUserProfile();

    public abstract void setFragmentCallBacks();

    public abstract FcsCommand getUserProfile();

    public abstract boolean isProfileAlreadySaved();

    public abstract Bundle getBundleData();

}
