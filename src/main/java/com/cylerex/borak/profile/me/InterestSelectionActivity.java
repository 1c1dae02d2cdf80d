package com.cylerex.borak.profile.me;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylerex.borak.R;
import com.cylerex.borak.common.ToolbarFcsActivity;
import com.cylerex.borak.profile.commons.Interests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user tick the interests of one category, started by MeProfileEditFragment with the
 * extras "type" (the category, e.g. "TV Drama") and "selectedID" (the ticked interest name ids,
 * each followed by a comma, e.g. "12,40,"). The category's interests come from its string array,
 * whose entries read "id#name#interestid". Update, or Up, puts the ticked interests in that
 * category's list of MeProfileEditFragment, where saving the profile sends them; Back leaves the
 * list as it was.
 */
public class InterestSelectionActivity extends ToolbarFcsActivity {

    /**
     * The categories as MeProfileEditFragment names them, with their string arrays and titles in
     * the same order.
     */
    private static final List<String> TYPES = Arrays.asList("Movie", "Music", "Food", "TV Drama", "Books", "Sports", "Hobbies");
    private static final int[] ARRAYS = {R.array.movie, R.array.music, R.array.food, R.array.tvDrama, R.array.book,
            R.array.sport, R.array.hobby};
    private static final int[] TITLES = {R.string.movie, R.string.music, R.string.food, R.string.drama, R.string.books,
            R.string.sport, R.string.hobbie};

    private String type;
    private String[] entries;
    private ListView listView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interest_selection);
        type = getIntent().getStringExtra("type");
        List<String> selectedIds = Arrays.asList(getIntent().getStringExtra("selectedID").split(","));
        entries = getResources().getStringArray(ARRAYS[TYPES.indexOf(type)]);

        Interests.ITEMS.clear();
        List<String> names = new ArrayList<>();
        for (String entry : entries) {
            String[] parts = entry.split("#");
            Interests.addItem(parts[1], parts[0], selectedIds.contains(parts[0]));
            names.add(parts[1]);
        }

        listView = findViewById(R.id.lvInterestSelection);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < Interests.ITEMS.size(); i++) {
            listView.setItemChecked(i, Interests.ITEMS.get(i).isSelected());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Interests.ITEMS.get(position).setSelected(listView.isItemChecked(position));
            }
        });
    }

    @Override
    protected void updateToolBarTitle() {
        getSupportActionBar().setTitle(TITLES[TYPES.indexOf(type)]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_me_update || item.getItemId() == android.R.id.home) {
            saveSelection();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each ticked interest becomes {"interestnameid": "12", "interestid": 1}, the form the edit
     * page keeps.
     */
    private void saveSelection() {
        JSONArray selection = new JSONArray();
        for (int i = 0; i < entries.length; i++) {
            if (Interests.ITEMS.get(i).isSelected()) {
                try {
                    JSONObject interest = new JSONObject();
                    interest.put("interestnameid", Interests.ITEMS.get(i).getId());
                    interest.put("interestid", Integer.parseInt(entries[i].split("#")[2]));
                    selection.put(interest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        switch (type) {
            case "Movie":
                MeProfileEditFragment.jsonArMovieList = selection;
                break;
            case "Music":
                MeProfileEditFragment.jsonArMusicList = selection;
                break;
            case "Food":
                MeProfileEditFragment.jsonArFoodList = selection;
                break;
            case "TV Drama":
                MeProfileEditFragment.jsonArDramaList = selection;
                break;
            case "Books":
                MeProfileEditFragment.jsonArBooksList = selection;
                break;
            case "Sports":
                MeProfileEditFragment.jsonArSportsList = selection;
                break;
            default:
                MeProfileEditFragment.jsonArHobbiesList = selection;
                break;
        }
    }
}
