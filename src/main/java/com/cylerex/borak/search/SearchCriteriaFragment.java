/*
 * Lets the user pick the search gender, age range and distance. It restores the last saved choices
 * from UserPreferences, and when the update menu item is chosen it saves them and passes a
 * comma-joined criteria string to the SearchFragment.SearchFilter listener. The three gender
 * buttons and the two range seek bars write into the string fields gender, ageMinValue,
 * ageMaxValue and distanceValue, which saveSearchParams reads. setFilterListener must be called
 * before the update item is used, because the listener is called with no null check. Choosing any
 * menu item also triggers a back press.
 */
package com.cylerex.borak.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.extras.RangeSeekBar;
import com.cylerex.borak.extras.RangeSeekBarAge;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

import java.util.Map;

public class SearchCriteriaFragment extends FcsFragment implements View.OnClickListener {


    private final String TAG = SearchCriteriaFragment.class.getName();

    ImageButton genderBoy;
    ImageButton genderGirl;
    ImageButton genderBoth;

    TextView ageTextView;
    TextView distanceTextView;


    String gender;
    String distanceValue;
    String ageMinValue;
    String ageMaxValue;


    /**
     * Defaults select "both". If the stored gender is none of M, F or B, all three end up false
     * and gender becomes null.
     */
    Boolean selectBoy = false;
    Boolean selectGirl = false;
    Boolean selectBoth = true;

    RangeSeekBarAge<Integer> viewBarAge;
    RangeSeekBar<Integer> viewBarDistance;
    /**
     * Receives the criteria string and is supplied from outside through setFilterListener.
     */
    private SearchFragment.SearchFilter filterListener;

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("search_criteria");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_criteria, container, false);
        setUpActionBar();
        initializeView(view);
        setFragmentName();
        return view;
    }

    private void initializeView(View view) {
        genderBoy = (ImageButton) view.findViewById(R.id.imageButtonBoy);
        genderBoy.setOnClickListener(this);
        genderGirl = (ImageButton) view.findViewById(R.id.imageButtonGirl);
        genderGirl.setOnClickListener(this);
        genderBoth = (ImageButton) view.findViewById(R.id.imageButtonBoth);
        genderBoth.setOnClickListener(this);
        // Must run after the three buttons are found, because setGenderSelection sets their
        // drawables.
        intializeGenderSelection();

        viewBarDistance = view.findViewById(R.id.seekBarDistance);
        viewBarDistance.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                Log.d("minValue", "" + minValue);
                Log.d("maxValue", "" + maxValue);
                // Both bars report through setUpAgeDistanceValue, which tells them apart by view
                // id.
                setUpAgeDistanceValue(bar.getId(), minValue, maxValue);
            }
        });

        viewBarAge = view.findViewById(R.id.seekBarAge);

        viewBarAge.setOnRangeSeekBarChangeListener(new RangeSeekBarAge.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBarAge<?> bar, Integer minValue, Integer maxValue) {
                Log.d("minValue", "" + minValue);
                Log.d("maxValue", "" + maxValue);
                setUpAgeDistanceValue(bar.getId(), minValue, maxValue);
            }
        });

        distanceTextView = view.findViewById(R.id.textViewDistanceResult);
        ageTextView = view.findViewById(R.id.textViewAgeResult);

        // These defaults apply only to keys with no saved value. It must run after the two text
        // views are assigned, since it writes into them. A distance of 100 shows the unlimited
        // label.
        setAgeNDistanceInitialValue(100, 18, 36);
    }

    private void intializeGenderSelection() {

        Map<String, ?> stringObjectMap = UserPreferences.getSearchCriteria(ownerActivity);
        // A missing key gives an empty string, which leaves the field defaults in place.
        String lastGender = stringObjectMap.containsKey("SEARCH_GENDER") ? (stringObjectMap.get("SEARCH_GENDER").toString()) : "";

        if (lastGender.length() > 0) {
            selectBoy = lastGender.equals("M");
            selectGirl = lastGender.equals("F");
            selectBoth = lastGender.equals("B");
        }

        setGenderSelection(selectBoy, selectGirl, selectBoth);
    }

    private void setAgeNDistanceInitialValue(int defDistance, int defAgeMin, int defAgeMax) {

        Map<String, ?> stringObjectMap = UserPreferences.getSearchCriteria(ownerActivity);
        String lastDistance = stringObjectMap.containsKey("SEARCH_DISTANCE") ? (stringObjectMap.get("SEARCH_DISTANCE").toString()) : ("" + defDistance);
        String lastAgeMin = stringObjectMap.containsKey("SEARCH_AGE_MIN") ? (stringObjectMap.get("SEARCH_AGE_MIN").toString()) : ("" + defAgeMin);
        // Keys are matched exactly, including the mixed case of SEARCH_AGE_Max, so each must equal
        // the key UserPreferences stores under.
        String lastAgeMax = stringObjectMap.containsKey("SEARCH_AGE_Max") ? (stringObjectMap.get("SEARCH_AGE_Max").toString()) : ("" + defAgeMax);

        // parseInt throws NumberFormatException if a stored value is not an integer string. Only
        // the distance bar's maximum is restored; its minimum keeps the bar's own value.
        viewBarDistance.setSelectedMaxValue(Integer.parseInt(lastDistance));
        viewBarAge.setSelectedMinValue(Integer.parseInt(lastAgeMin));
        viewBarAge.setSelectedMaxValue(Integer.parseInt(lastAgeMax));

        distanceValue =  ""+lastDistance ;
        ageMinValue = "" +lastAgeMin;
        ageMaxValue = "" +lastAgeMax;

        // The labels are built from the values read back from the bars rather than from the stored
        // strings.
        String distance = getDistanceValue(viewBarDistance.getSelectedMaxValue());
        distanceTextView.setText(distance);
        ageTextView.setText(String.valueOf(viewBarAge.getSelectedMinValue()) + " " + getString(R.string.to) + " " + String.valueOf(viewBarAge.getSelectedMaxValue()));
    }

    private void setGenderSelection(Boolean selectBoy, Boolean selectGirl, Boolean selectBoth) {
        this.selectBoy = selectBoy;
        this.selectGirl = selectGirl;
        this.selectBoth = selectBoth;

        genderBoy.setImageDrawable(selectBoy ? (getResources().getDrawable(R.drawable.ic_boy_selected)) : (getResources().getDrawable(R.drawable.ic_boy)));
        genderGirl.setImageDrawable(selectGirl ? (getResources().getDrawable(R.drawable.ic_girl_selected)) : (getResources().getDrawable(R.drawable.ic_girl)));
        genderBoth.setImageDrawable(selectBoth ? (getResources().getDrawable(R.drawable.ic_both_selected)) : (getResources().getDrawable(R.drawable.ic_both)));

        // Maps the flags to M, F or B, checking boy first, then girl, then both, and gives null
        // when none is set.
        gender = selectBoy ? "M" : selectGirl ? "F" : selectBoth ? "B" : null;
    }


    protected void setUpAgeDistanceValue(int seekbarId, Integer minValue, Integer maxValue) {
        switch (seekbarId) {
            case R.id.seekBarDistance:
                String distance = getDistanceValue(maxValue);
                distanceTextView.setText(distance);
                // Only the maximum of the distance bar is kept; its minimum is ignored.
                distanceValue = maxValue.toString();
                break;
            case R.id.seekBarAge:

                ageTextView.setText(minValue + " " + getString(R.string.to) + " " + maxValue);
                ageMinValue = minValue.toString();
                ageMaxValue = maxValue.toString();
                break;

        }
    }

    private String getDistanceValue(Integer maxValue) {
        // Example: 45 gives "45km", while 100 or more gives the unlimited string.
        return maxValue < 100 ? (maxValue + "km") : getString(R.string.unlimited_value);
    }


    private void setUpActionBar() {
        setHasOptionsMenu(true);
        ActionBar actionBar = ownerActivity.getSupportActionBar();
        // There is no null check here, so an activity without a support action bar causes a
        // NullPointerException.
        actionBar.setTitle(R.string.search_criteria_page_title);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBoy:
                selectBoy = true;
                selectGirl = false;
                selectBoth = false;
                break;
            case R.id.imageButtonGirl:
                selectBoy = false;
                selectGirl = true;
                selectBoth = false;
                break;
            case R.id.imageButtonBoth:
                selectBoy = false;
                selectGirl = false;
                selectBoth = true;
                break;
        }

        // A click from any other view leaves the flags unchanged and only reapplies the current
        // selection.
        setGenderSelection(selectBoy, selectGirl, selectBoth);
    }

    private Boolean isSetResult() {
        // -1 means the user's gender is unknown, so nothing is saved and the listener is not
        // called.
        int userCurrentGender = TaskUtils.get_logegdIn_user_gender(ownerActivity);
        if (userCurrentGender == -1) {
            return false;
        }
        if (gender.equals(null) &&distanceValue.equals(null) && ageMaxValue.equals(null) && ageMinValue.equals(null)) {
            return false;
        }

        return true;
    }

    private void saveSearchParams() {
        String search_criteria = "";

        if (isSetResult()) {
            int userCurrentGender = TaskUtils.get_logegdIn_user_gender(ownerActivity);
            // A user gender of 1 gives "2", and any other value gives "1". Example: gender 1, ages
            // 18 to 36, distance 100 gives "2,18,36,100". The M/F/B choice goes only to
            // preferences, not into this string.
            String opposite_gender = userCurrentGender == 1 ? "2" : "1";
            search_criteria = opposite_gender + "," + ageMinValue + "," + ageMaxValue + "," + distanceValue;
            UserPreferences.saveSearchCriteria(ownerActivity, gender, distanceValue, ageMinValue, ageMaxValue);
        }

        // search_criteria stays empty when isSetResult is false, so the listener is only called
        // after a save.
        if (TaskUtils.isNotEmpty(search_criteria)) {
            filterListener.filterSearchResult(search_criteria);
            // The static flag on SearchFragment is set only after the listener has been given the
            // new criteria.
            SearchFragment.is_firstLoad = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_me_update) {
            saveSearchParams();
        }
        // Goes back for every item, after saving when the item is the update action.
        ownerActivity.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater rather than the one passed in.
        ownerActivity.getMenuInflater().inflate(R.menu.edit_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setFilterListener(SearchFragment.SearchFilter filterListener) {
        this.filterListener = filterListener;
    }
}
