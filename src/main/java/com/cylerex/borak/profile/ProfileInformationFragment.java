/*
 * Shows one profile's about-me text and interests, grouped into categories, as a RecyclerView tab
 * inside the profile pager. At view creation the tab position and profile type are read from the
 * arguments. The matching stored profile, either the logged-in user's or a friend's, is then
 * parsed into a fixed list of category rows and handed to the adapter. Friend profiles get a
 * send-gift control that fires a local broadcast, while other profiles get an edit button that
 * opens a popup through the popup listener. Scroll events go to the shared scroll holder tagged
 * with this tab's position, and profile-update callbacks rebuild the category list in place from
 * the stored profile.
 */
package com.cylerex.borak.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.extras.FragmentCallbacks;
import com.cylerex.borak.profile.adapters.ProfileInterestRecyclerAdapter;
import com.cylerex.borak.profile.commons.Interest;
import com.cylerex.borak.profile.commons.InterestCategory;
import com.cylerex.borak.profile.commons.OnPopupAddListener;
import com.cylerex.borak.profile.commons.ProfileUpdateListener;
import com.cylerex.borak.profile.me.MeProfileFragment;
import com.cylerex.borak.utils.ScrollTabHolderFragment;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileInformationFragment extends ScrollTabHolderFragment implements FragmentCallbacks
{
    private static final String TAG = ProfileInformationFragment.class.getCanonicalName();
    /**
     * Looked up by the same view id as interestRecyclerView, so both fields refer to one
     * RecyclerView: this one carries the scroll listener, the other the layout manager and
     * adapter.
     */
    private RecyclerView profileRecyclerView;
    /**
     * List given to the adapter; when the profile changes it is cleared and refilled rather than
     * replaced.
     */
    private List<InterestCategory> interestCategories;
    private ProfileInterestRecyclerAdapter interestRecyclerAdapter;
    private RecyclerView interestRecyclerView;
    private FloatingActionButton floatingActionButton;
    private ProfileUpdateListener profileUpdateListener;
    /**
     * Flat list of every parsed interest, assigned a new list on each parse; the own-profile path
     * also publishes it to MeProfileFragment.
     */
    private ArrayList<Interest> interestList;
    private CircleImageView iv_gift;

    private TextView tv_send_gift;
    private int profile_type; // ordinal of ProfileFragment.PROFILE_TYPE
    private OnPopupAddListener popUpAddListener;
    /**
     * Tab index from the arguments, sent with each scroll event so the holder can tell which tab
     * moved.
     */
    private int mPosition;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)

    {

        // Both arguments must be read before initializeView, because profile_type decides which
        // profile is loaded and which buttons show; a missing key reads as 0, and a null arguments
        // bundle throws.
        mPosition = getArguments().getInt("position");
        profile_type = getArguments().getInt("profileType");
        final View mainView = inflater.inflate(R.layout.fragment_me_profile, null);

        profileRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerViewProfileInterest);
         profileRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The pager adapter sets the holder only when it has a listener, so until then
                // scroll events go nowhere.
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onScroll(recyclerView, dx, dy, mPosition);
            }
        });


        initializeView(mainView);
        return mainView;
    }

    private void initializeView(View mainView)
    {
        this.setHasOptionsMenu(true);
        interestCategories = new ArrayList<>();
        // The fragment keeps its own list, which updateInterestRecyclerView later clears and
        // refills in place.
        interestCategories.addAll(getInterestCategories());
        interestRecyclerAdapter = new ProfileInterestRecyclerAdapter(ownerActivity, interestCategories);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ownerActivity);

        interestRecyclerView = mainView.findViewById(R.id.recyclerViewProfileInterest);
        interestRecyclerView.setHasFixedSize(true);
        interestRecyclerView.setLayoutManager(layoutManager);
        interestRecyclerView.setAdapter(interestRecyclerAdapter);

        floatingActionButton = mainView.findViewById(R.id.edit_image_button);
        floatingActionButton.setOnClickListener(view -> openDialogProfileEdit());

        iv_gift = (CircleImageView) mainView.findViewById(R.id.iv_gift);

        iv_gift.setOnClickListener(view -> {

            // Broadcast a send-gift request for the friend's profile
            Intent intent_friends_send_gift = new Intent("com.cylerex.borak.FRIENDS_PROFILE_SEND_GIFT");
            // Sent only within this app's process; the intent carries just the action and no
            // extras naming the friend.
            LocalBroadcastManager.getInstance(ownerActivity).sendBroadcast(intent_friends_send_gift);
        });

        tv_send_gift = (TextView) mainView.findViewById(R.id.tv_send_gift);

        // Every type other than FRIEND, including ME, gets the edit button; INVISIBLE rather than
        // GONE keeps the gift views' space in the layout.
        if (profile_type == ProfileFragment.PROFILE_TYPE.FRIEND.ordinal()) {
            floatingActionButton.hide();
            iv_gift.setVisibility(View.VISIBLE);
            tv_send_gift.setVisibility(View.VISIBLE);
        } else {

            floatingActionButton.show();
            iv_gift.setVisibility(View.INVISIBLE);
            tv_send_gift.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The ME type reads the logged-in user's profile and every other type reads the stored friend
     * profile; with no stored profile the result is an empty list, without even the leading blank
     * row.
     */
    private List<InterestCategory> getInterestCategories()
    {
        if (profile_type == ProfileFragment.PROFILE_TYPE.ME.ordinal()) {
            GetUserProfileResponse userProfileResponse = UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity);
            if (userProfileResponse == null) {
                return new ArrayList<>();
            }
            return getInterestCategories(userProfileResponse);
        } else {
            GetFriendUserProfileResponse userProfileResponse = UserPreferences.getFriendsProfile(ownerActivity);
            if (userProfileResponse == null) {
                return new ArrayList<>();
            }
            return getFriendInterestCategories(userProfileResponse);
        }
    }

    /**
     * Builds nine rows: a blank InterestCategory at index 0, about-me, then seven interest
     * categories in a fixed order, each present even when its list is empty. Interests are sorted
     * by comparing their "interest" string with localized category names, so an entry that matches
     * none stays in interestList but appears in no category.
     */
    private List<InterestCategory> getFriendInterestCategories(GetFriendUserProfileResponse userProfileResponse) {
        List<InterestCategory> interestCategoryList = new ArrayList<>();
        interestCategoryList.add(new InterestCategory());

        // Stays empty, with no default text, when the friend has no about-me.
        String aboutme = "";

        List<String> movies = new ArrayList<>();
        List<String> musics = new ArrayList<>();
        List<String> foods = new ArrayList<>();
        List<String> tv_dramas = new ArrayList<>();
        List<String> books = new ArrayList<>();
        List<String> sports = new ArrayList<>();
        List<String> hobbies = new ArrayList<>();
        interestList = new ArrayList<>();

        try {
            if (userProfileResponse.getAboutme() != null && userProfileResponse.getAboutme().length() > 0) {
                aboutme = userProfileResponse.getAboutme();
            }

            if (friendHasInterest(userProfileResponse)) {
                JSONArray interest_Array = TaskUtils.loadInterest(ownerActivity, userProfileResponse.getInterestlist());
                for (int i = 0; i < interest_Array.length(); i++) {
                    // JSON null slots are skipped; any other bad entry, such as one with a missing
                    // key, throws and ends the loop, keeping the interests parsed before it.
                    if (interest_Array.get(i) != JSONObject.NULL) {
                        JSONObject object = interest_Array.getJSONObject(i);
                        String objectinterest = object.getString("interest");
                        int objectinterestid = object.getInt("interestid");
                        String objectinterestname = object.getString("interestname");
                        int objectinterestnameid = object.getInt("interestnameid");
                        interestList.add(new Interest(objectinterest, objectinterestid, objectinterestname, objectinterestnameid));

                        // For example, an entry whose interest equals the localized movie string
                        // adds its interestname to movies.
                        if (object.getString("interest").equals(getResources().getString(R.string.movie)))
                            movies.add(object.getString("interestname"));
                        else if (object.getString("interest").equals(getResources().getString(R.string.music)))
                            musics.add(object.getString("interestname"));
                        else if (object.getString("interest").equals(getResources().getString(R.string.food)))
                            foods.add(object.getString("interestname"));
                        else if (object.getString("interest").equals(getResources().getString(R.string.drama)))
                            tv_dramas.add(object.getString("interestname"));
                        else if (object.getString("interest").equals(getResources().getString(R.string.books)))
                            books.add(object.getString("interestname"));
                        else if (object.getString("interest").equals(getResources().getString(R.string.sport)))
                            sports.add(object.getString("interestname"));
                        else if (object.getString("interest").equals(getResources().getString(R.string.hobbie)))
                            hobbies.add(object.getString("interestname"));
                    }
                }
            }


        } catch (Exception e) {
            // Parse errors are only logged; the rows below are still built from whatever was
            // collected.
            e.printStackTrace();
        }

        // Added after the try, so about-me is present even when parsing fails.
        interestCategoryList.add(new InterestCategory(getString(R.string.about_me), R.drawable.about, getResources().getColor(R.color.about_icon), getResources().getColor(R.color.about), aboutme));
        interestCategoryList.add(new InterestCategory(getString(R.string.movie), R.drawable.movie_transparent, getResources().getColor(R.color.movie_icon), getResources().getColor(R.color.movie), movies));
        interestCategoryList.add(new InterestCategory(getString(R.string.music), R.drawable.music_transparent, getResources().getColor(R.color.music_icon), getResources().getColor(R.color.music), musics));
        interestCategoryList.add(new InterestCategory(getString(R.string.food), R.drawable.food_transparent, getResources().getColor(R.color.food_icon), getResources().getColor(R.color.food), foods));
        interestCategoryList.add(new InterestCategory(getString(R.string.drama), R.drawable.tv_drama_transparent, getResources().getColor(R.color.drama_icon), getResources().getColor(R.color.drama), tv_dramas));
        interestCategoryList.add(new InterestCategory(getString(R.string.books), R.drawable.books_transparent, getResources().getColor(R.color.books_icon), getResources().getColor(R.color.books), books));
        interestCategoryList.add(new InterestCategory(getString(R.string.sport), R.drawable.sports_transparent, getResources().getColor(R.color.sports_icon), getResources().getColor(R.color.sport), sports));
        interestCategoryList.add(new InterestCategory(getString(R.string.hobbie), R.drawable.hobbies_transparent, getResources().getColor(R.color.hobbie_icon), getResources().getColor(R.color.hobbie), hobbies));
        return interestCategoryList;
    }

    /**
     * Same nine-row shape as the friend path, but interests are sorted by numeric interestid (1
     * for movies through 7 for hobbies) rather than by localized name, and an empty about-me falls
     * back to the default string.
     */
    private List<InterestCategory> getInterestCategories(GetUserProfileResponse userProfileResponse)
    {
        log("getInterestCategories> userProfileResponse = " + userProfileResponse.getInterestlist());
        List<InterestCategory> interestCategoryList = new ArrayList<>();
        interestCategoryList.add(new InterestCategory());
        List<String> movies = new ArrayList<>();
        List<String> musics = new ArrayList<>();
        List<String> foods = new ArrayList<>();
        List<String> tv_dramas = new ArrayList<>();
        List<String> books = new ArrayList<>();
        List<String> sports = new ArrayList<>();
        List<String> hobbies = new ArrayList<>();
        interestList = new ArrayList<>();

        try {
            String aboutme;
            if (userProfileResponse.getAboutme() == null || userProfileResponse.getAboutme().length() == 0) {
                aboutme = getString(R.string.about_me_default);
            } else {
                aboutme = userProfileResponse.getAboutme();
            }

            // Added inside the try but before the interests are parsed, so about-me still sits at
            // index 1 if parsing throws.
            interestCategoryList.add(new InterestCategory(getString(R.string.about_me), R.drawable.about, getResources().getColor(R.color.about_icon), getResources().getColor(R.color.about), aboutme));
            Log.d(TAG,"aboutme value= " + aboutme);

            if (userHasInterests(userProfileResponse)) {
                JSONArray interest_Array = TaskUtils.loadInterest(ownerActivity, userProfileResponse.getInterestlist());
                log(" interest Array.length() = " + interest_Array.length());
                for (int i = 0; i < interest_Array.length(); i++) {
                    if (interest_Array.get(i) != JSONObject.NULL) {
                        JSONObject object = interest_Array.getJSONObject(i);
                        String objectinterest = object.getString("interest");
                        int objectinterestid = object.getInt("interestid");
                        String objectinterestname = object.getString("interestname");
                        int objectinterestnameid = object.getInt("interestnameid");
                        log(" interest Name = " + objectinterestname );

                        interestList.add(new Interest(objectinterest, objectinterestid, objectinterestname, objectinterestnameid));

                        // For example, interestid 4 goes to tv_dramas; ids outside 1 to 7 stay
                        // only in interestList.
                        if (object.getInt("interestid") == 1)
                            movies.add(object.getString("interestname"));
                         else if (object.getInt("interestid") == 2)
                            musics.add(object.getString("interestname"));
                        else if (object.getInt("interestid") == 3)
                            foods.add(object.getString("interestname"));
                        else if (object.getInt("interestid") == 4)
                            tv_dramas.add(object.getString("interestname"));
                        else if (object.getInt("interestid") == 5)
                            books.add(object.getString("interestname"));
                        else if (object.getInt("interestid") == 6)
                            sports.add(object.getString("interestname"));
                        else if (object.getInt("interestid") == 7)
                            hobbies.add(object.getString("interestname"));
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shares the parsed list through a static field, replacing what an earlier parse left
        // there; only the own-profile path does this.
        MeProfileFragment.interestList = interestList;
        Log.d(TAG,"interestList size=" + interestList.size());
        interestCategoryList.add(new InterestCategory(getString(R.string.movie), R.drawable.movie_transparent, getResources().getColor(R.color.movie_icon), getResources().getColor(R.color.movie), movies));
        interestCategoryList.add(new InterestCategory(getString(R.string.music), R.drawable.music_transparent, getResources().getColor(R.color.music_icon), getResources().getColor(R.color.music), musics));
        interestCategoryList.add(new InterestCategory(getString(R.string.food), R.drawable.food_transparent, getResources().getColor(R.color.food_icon), getResources().getColor(R.color.food), foods));
        interestCategoryList.add(new InterestCategory(getString(R.string.drama), R.drawable.tv_drama_transparent, getResources().getColor(R.color.drama_icon), getResources().getColor(R.color.drama), tv_dramas));
        interestCategoryList.add(new InterestCategory(getString(R.string.books), R.drawable.books_transparent, getResources().getColor(R.color.books_icon), getResources().getColor(R.color.books), books));
        interestCategoryList.add(new InterestCategory(getString(R.string.sport), R.drawable.sports_transparent, getResources().getColor(R.color.sports_icon), getResources().getColor(R.color.sport), sports));
        interestCategoryList.add(new InterestCategory(getString(R.string.hobbie), R.drawable.hobbies_transparent, getResources().getColor(R.color.hobbie_icon), getResources().getColor(R.color.hobbie), hobbies));

        return interestCategoryList;
    }

    /**
     * True only for a non-null interest list whose length is one or more.
     */
    private boolean userHasInterests(GetUserProfileResponse userProfileResponse)
    {
        if (userProfileResponse.getInterestlist() == null) {
            return false;
        }
        if (userProfileResponse.getInterestlist().equals(null)) {
            return false;
        }
        return userProfileResponse.getInterestlist().length() >= 1;
    }

    /**
     * Same test as userHasInterests, applied to a friend's profile.
     */
    private boolean friendHasInterest(GetFriendUserProfileResponse userProfileResponse) {
        if (userProfileResponse.getInterestlist() == null) {
            return false;
        }
        if (userProfileResponse.getInterestlist().equals(null)) {
            return false;
        }
        return userProfileResponse.getInterestlist().length() >= 1;
    }

    @Override
    public void onFragmentSelected(String fragmentName) {

    }

    /**
     * The popup receives the current profileUpdateListener so edits can report back;
     * popUpAddListener must be set before the edit button is tapped.
     */
    private void openDialogProfileEdit()
    {
        ProfileEditPopUpFragment fragment = new ProfileEditPopUpFragment();
        fragment.setProfileUpdateListener(profileUpdateListener);
        popUpAddListener.popUpAdded(fragment);
    }

    public void setProfileUpdateListener(ProfileUpdateListener profileUpdateListener)
    {
        this.profileUpdateListener = profileUpdateListener;
    }

    public void setPopUpAddListener(OnPopupAddListener popUpAddListener)
    {
        this.popUpAddListener = popUpAddListener;
    }

    @Override
    public void adjustScroll(int scrollHeight) {

        // The cast relies on the LinearLayoutManager set in initializeView, since
        // profileRecyclerView is the same view as interestRecyclerView.
        LinearLayoutManager recyclerViewLayoutManager = (LinearLayoutManager) profileRecyclerView.getLayoutManager();
        // With scrollHeight 0 and the list already past its first row, the current position is
        // kept. Otherwise row 1 is placed scrollHeight pixels below the top; for example, with a
        // scrollHeight of 200px, row 1's top lands at 200px.
        if (scrollHeight == 0 && recyclerViewLayoutManager.findFirstVisibleItemPosition() >= 1) {
            return;
        }

        recyclerViewLayoutManager.scrollToPositionWithOffset(1, scrollHeight);
    }

    @Override
    public void onProfileUpdated(GetUserProfileResponse getUserProfileResponse)
    {
        // The passed response is not used; the list is rebuilt from the stored profile.
        updateInterestRecyclerView();
    }

    private void updateInterestRecyclerView()
    {
        // Refills the existing list in place and then notifies the adapter, so the list object
        // never changes.
        interestCategories.clear();
        interestCategories.addAll(getInterestCategories());
        interestRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProfileUpdated()
    {
        updateInterestRecyclerView();
    }

    @Override
    public void refreshFragmentView(Intent refreshPayload)
    {
        // The payload is ignored; every refresh rebuilds the categories.
        onProfileUpdated();
    }
}
