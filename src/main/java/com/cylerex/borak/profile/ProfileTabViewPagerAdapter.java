/*
 * Supplies a ViewPager with the two tabs of a profile screen: interest information at position 0
 * and shouts at position 1. Each tab fragment is created on first request, cached by position,
 * given its arguments and wired to whatever scroll holder and popup listeners the adapter holds at
 * that moment. Through the cache, notifyDataSetChanged can ask each created tab to refresh itself,
 * and getScrollTabHolders exposes the same fragments by position for scroll syncing.
 */
package com.cylerex.borak.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylerex.borak.R;
import com.cylerex.borak.profile.commons.OnPopupAddListener;
import com.cylerex.borak.profile.commons.ProfileUpdateListener;
import com.cylerex.borak.utils.ScrollTabHolder;
import com.cylerex.borak.utils.ScrollTabHolderFragment;

public class ProfileTabViewPagerAdapter extends FragmentStatePagerAdapter
{

    /**
     * Must match the length of tabtitles, since getPageTitle indexes that array directly.
     */
    final int PAGE_COUNT = 2;
    private String tabtitles[] = null;
    Context context;
    private ScrollTabHolder mListener;
    private final ProfileFragment.PROFILE_TYPE profileType;
    private final String userEmail;
    private ProfileUpdateListener profileUpdateListener;
    private OnPopupAddListener popUpAddListener;
    /**
     * Cache of created tabs by position, so each position gets one fragment instance for the
     * adapter's lifetime.
     */
    private SparseArray<ScrollTabHolderFragment> tabHolderFragments = new SparseArray<>();
    /**
     * Holds the same fragments as tabHolderFragments under the same keys, exposed through
     * getScrollTabHolders.
     */
    private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

    private static final String TAG = ProfileTabViewPagerAdapter.class.getCanonicalName();

    public ProfileTabViewPagerAdapter(FragmentManager fm, ProfileFragment.PROFILE_TYPE profileType, String userEmail, Context context)
    {
        super(fm);
        mScrollTabHolders = new SparseArrayCompat<>();
        this.profileType = profileType;
        this.userEmail = userEmail;
        this.context = context;
        // Titles are resolved from the context once, at construction.
        tabtitles = new String[]{context.getString(R.string.profile_tab),context.getString(R.string.shout_tab)};
    }

    /**
     * Only fragments created after this call receive the listener, so call it before the pager
     * first asks for items.
     */
    public void setTabHolderScrollingContent(final ScrollTabHolder listener)
    {
        this.mListener = listener;
    }

    @Override
    public Fragment getItem(int position)
    {
        // For example, a second getItem(0) returns the fragment stored by the first call instead
        // of creating a new one.
        ScrollTabHolderFragment fragment = tabHolderFragments.get(position);

        if (fragment == null) {
            fragment = createFragments(position);
            tabHolderFragments.put(position, fragment);
        }

        return fragment;
    }

    private ScrollTabHolderFragment createFragments(int position)
    {
        // Any position other than 0 falls through to the shout tab.
        if (position == 0) {
            /**
             * Getting Interest related information
             */
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // Passed as an ordinal, which ProfileInformationFragment compares against
                // PROFILE_TYPE ordinals.
                bundle.putInt("profileType", profileType.ordinal());

            Log.d("profile type",profileType.name());
            ScrollTabHolderFragment profileFragment = new ProfileInformationFragment();
                profileFragment.setArguments(bundle);

                mScrollTabHolders.put(position, profileFragment);
                if (mListener != null) {
                    profileFragment.setScrollTabHolder(mListener);
                }
            Log.d(TAG, "profile update listener " + profileUpdateListener);
                // The popup listener is passed only together with a non-null update listener, so
                // both setters should be called before position 0 is created.
                if (profileUpdateListener != null) {
                    ((ProfileInformationFragment) profileFragment).setProfileUpdateListener(profileUpdateListener);
                    ((ProfileInformationFragment) profileFragment).setPopUpAddListener(popUpAddListener);
                }
                return profileFragment;
            }

            /**
             * Getting Borak post related information
             */
            Bundle bundle = new Bundle();
            bundle.putInt("position", position); // need to send position number with the associating object so that scroll can be handled properly
            // The email decides whose shouts are listed and, in ProfileShoutFragment, whether
            // posting is allowed.
            bundle.putString("email", userEmail);
            Log.d("user email","user QR " + userEmail);
            ScrollTabHolderFragment shoutFragment = new ProfileShoutFragment();
            shoutFragment.setArguments(bundle);
            mScrollTabHolders.put(position, shoutFragment);
            if (mListener != null) {
                shoutFragment.setScrollTabHolder(mListener);
            }
            return shoutFragment;

    }

    @Override
    public void notifyDataSetChanged()
    {
        // After the base notification, every cached tab is told to refresh with a null payload.
        super.notifyDataSetChanged();

        for (int i = 0; i < tabHolderFragments.size(); i++) {
            int key = tabHolderFragments.keyAt(i);
            ScrollTabHolderFragment fragment = tabHolderFragments.get(key);
            if (fragment != null)
                fragment.refreshFragmentView(null);
        }
    }



    @Override
    public int getCount()
    {
        return PAGE_COUNT ;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        // position must be 0 or 1; any other value is outside the array.
        return tabtitles[position];
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so the pager gets no page state back to restore.
        return null;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders()
    {
        return mScrollTabHolders;
    }

    public void setProfileUpdateListener(ProfileUpdateListener profileUpdateListener)
    {
        this.profileUpdateListener = profileUpdateListener;
    }

    public void setPopAddListener(OnPopupAddListener popUpAddListener)
    {
        this.popUpAddListener = popUpAddListener;
    }
}
