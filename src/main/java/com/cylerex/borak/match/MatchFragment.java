/*
 * Shows up to three matched friends, one at a time, from a JSON object whose "friendlist" array
 * arrives as a string under the "SELECTED_FREN" argument. onCreateView parses that string.
 * updateAllFrenListAndFirst3FrenIdToShow stores the object and the ids of the first three entries.
 * updateView then advances the static matchFragmentCounter and fills in the name, interest text
 * and picture for that index. The next button keeps advancing until index 2, and one more click
 * replaces the content with the search tab host. The start-chatting button hands the entry at the
 * current index to a ConversationFragment.
 */
package com.cylerex.borak.match;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.cylerex.borak.R;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchFragment extends FcsFragment {

    private static String TAG = MatchFragment.class.getName();
    ImageView imageView;
    TextView textViewName;
    TextView textViewInterest;
    Button buttonNext;
    Button buttonStartChatting;
    private String name;
    private String interestName;
    /**
     * Set only when the list has more than three entries. While it stays null, getFriendList
     * returns null and updateView renders nothing.
     */
    JSONObject mAllFrendJsonObject = null;
    /**
     * Holds the "friendid" values of entries 0 to 2 in list order, so index n matches counter
     * value n. onCreateView also treats a non-empty list as a sign that this instance's view is
     * being rebuilt.
     */
    List<String> friendId = new ArrayList<String>();
    Fragment toLaunchFragment = null;
    private CharSequence mTitle;
    /**
     * Index of the friend on screen, with -1 meaning none yet. updateView increments it before
     * reading, so the first call shows index 0. Because it is static, every instance shares it.
     */
    public static int matchFragmentCounter = -1;

    @Override
    public void setFragmentName() {
    }

    /**
     * The arguments bundle must be set, because keySet() is called on it directly. Without
     * "SELECTED_FREN" the layout stays unfilled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Inflating Layout
         */
        View rootView = inflater.inflate(R.layout.fragment_match_page, container, false);

        /**
         * Initialize TextView
         */
        textViewName = (TextView) rootView.findViewById(R.id.textView_match_name_age);
        textViewInterest = (TextView) rootView.findViewById(R.id.textView_match_interest);


        /**
         * Initialize Button
         */
        buttonStartChatting = (Button) rootView.findViewById(R.id.button_start_chatting);
        // Looks up the entry at the current counter in the stored list. If there is no list, or
        // the index is out of range (including -1), getJSONObject throws or nothing is found, and
        // no conversation is opened.
        buttonStartChatting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObj = null;//to send in fragment
                try {
                    JSONArray friendList = getFriendList(mAllFrendJsonObject);
                    if (friendList != null) {
                        jsonObj = friendList.getJSONObject(MatchFragment.matchFragmentCounter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObj == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The whole friend entry, not just its id, is passed on as a JSON string.
                bundle.putString("SELECTED_FREN", jsonObj.toString());
                Fragment matchSuccessFragment = new ConversationFragment();
                matchSuccessFragment.setArguments(bundle);
                ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, matchSuccessFragment);
            }
        });
        buttonNext = (Button) rootView.findViewById(R.id.button_next_fren);
        buttonNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "click" + matchFragmentCounter);
                // Counter 0 or 1 shows the next friend, and counter 2 or more opens search. At -1,
                // when nothing has been shown, a click does nothing. For example, the counter goes
                // 0 → 1 → 2, the label changes to skip, and the next click opens search.
                if (matchFragmentCounter >= 0 && matchFragmentCounter < 2) {
                    updateView(mAllFrendJsonObject);
                } else if (matchFragmentCounter >= 2) {
                    Log.d(TAG, "click in skip " + matchFragmentCounter);
                    openSearchPage();
                }
            }
        });

        imageView = (RoundedImageView) rootView.findViewById(R.id.imageViewMatchPic);
        Bundle bundle = this.getArguments();
        if (bundle.keySet().contains("SELECTED_FREN")) {
            String namePicToken = bundle.getString("SELECTED_FREN");
            interestName = getArguments().getString(FcsKeys.JSON_FAST_QUESTION_INTEREST_NAME);
            JSONObject jsonObjectAllFren = null;
            try {
                jsonObjectAllFren = new JSONObject(namePicToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Clearing the list first stops the three ids from being appended a second time when
            // the view is recreated.
            boolean viewRecreated = !friendId.isEmpty();
            friendId.clear();
            updateAllFrenListAndFirst3FrenIdToShow(jsonObjectAllFren);
            // updateView adds one before showing, so stepping back one here re-shows the same
            // index. For example, counter 1 → 0 → updateView → 1.
            if (viewRecreated) {
                // Show the same friend again instead of advancing.
                matchFragmentCounter = matchFragmentCounter - 1;
            }
            updateView(mAllFrendJsonObject);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The action bar stays hidden while this page is visible; NearbyAddFragment's
        // setupActionBar shows it again.
        ownerActivity.getSupportActionBar().hide();
    }

    /**
     * Returns the "friendlist" array, or null when the object is null or the key is missing or not
     * an array. Errors are only printed, never thrown.
     */
    private JSONArray getFriendList(JSONObject nearbyFriend) {

        JSONArray friendList = null;
        if (nearbyFriend != null) {
            try {
                friendList = nearbyFriend.getJSONArray("friendlist");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "There is no Friend in Friend List");
        }
        return friendList;
    }

    /**
     * Uses replace without addToBackStack, so back does not return to this match page. pageNo 0 is
     * passed to the tab host.
     */
    protected void openSearchPage() {
        Fragment searchFragment = new TabHostFragmentSearchChatShout();
        Bundle bundle = new Bundle();
        bundle.putInt("pageNo", 0);
        searchFragment.setArguments(bundle);
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, searchFragment)
                .commit();
    }

    /**
     * The counter increments even when nothing is drawn. Rendering only happens for indexes 0 to 2
     * with a list present, so calls past 2 just raise the counter.
     */
    public void updateView(JSONObject jsonObject){
        String matchFrenToken;
        matchFragmentCounter = matchFragmentCounter + 1;
        Log.d(TAG, "updateView matchFragmentCounter" + matchFragmentCounter);
        JSONArray matchfriendList = null;
        try {
            if (jsonObject != null) {
                matchfriendList = jsonObject.getJSONArray("friendlist");
            }
            Log.d(TAG, "updateView matchfriendList " + matchfriendList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(matchFragmentCounter <= 2 && matchfriendList != null) {
            String nickNameAndAge = "";
            try {
                // The id is used as a name fallback when the nickname is empty.
                String frenId = friendId.get(matchFragmentCounter);
                String nickName = matchfriendList.getJSONObject(MatchFragment.matchFragmentCounter).getString("nn");
                String age = matchfriendList.getJSONObject(MatchFragment.matchFragmentCounter).getString("age");
                // when nick name is not available, use email instead
                if (TaskUtils.isEmpty(nickName)) {
                    nickName = TaskUtils.getNameFromEmail(frenId);
                }
                // Nickname "Sam" with age "25" gives "Sam, 25"; an empty age gives just "Sam".
                nickNameAndAge = TaskUtils.isEmpty(age) ? nickName : nickName + ", " + age;
                name = nickName;
                matchFrenToken = matchfriendList.getJSONObject(MatchFragment.matchFragmentCounter).getString("iToken");
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error keeps whatever name text was built so far (possibly empty) and
                // builds the picture link from the literal "null" token.
                matchFrenToken = "null";
            }
            textViewName.setText(nickNameAndAge);
            String matchInerest = "Wow! Both of you love " + interestName + "! Let's start chatting! ";
            textViewInterest.setText(matchInerest);

            Glide.with(getActivity().getApplicationContext()).load(ServerRequestHandler.getPictureLink(matchFrenToken)).
                    placeholder(R.drawable.loading).circleCrop().into(imageView);
            // On the third friend (index 2) the button shows skip, matching the click handler,
            // which opens search once the counter reaches 2.
            if (matchFragmentCounter == 2) {
                buttonNext.setText(R.string.button_skip);
            } else {
                buttonNext.setText(R.string.button_next_fren_match);
            }
        }
    }

    /**
     * Needs more than three entries. Length 3 only shows the no-match toast and stores nothing,
     * while length 4 stores the ids of indexes 0 to 2. Entries past index 2 are never shown.
     */
    public void updateAllFrenListAndFirst3FrenIdToShow(JSONObject jsonObjectAllFren) {
        JSONArray allFrendJsonArray = null;
        try {
            if ((jsonObjectAllFren.getJSONArray("friendlist").length()) > 3) {
                mAllFrendJsonObject = jsonObjectAllFren;
                allFrendJsonArray = jsonObjectAllFren.getJSONArray("friendlist");
                friendId.add(allFrendJsonArray.getJSONObject(0).getString("friendid"));
                friendId.add(allFrendJsonArray.getJSONObject(1).getString("friendid"));
                friendId.add(allFrendJsonArray.getJSONObject(2).getString("friendid"));
                Log.d(TAG, " friendIds: " + friendId.get(0) + ", " + friendId.get(1) + ", " + friendId.get(2));
            } else {
                Toast.makeText(getActivity(), R.string.message_no_match_found, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
