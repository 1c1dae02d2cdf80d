/*
 * Builds an edit screen for the logged-in user's own profile and sends the edited profile back to
 * the server. On view creation it reads the stored profile, sorts its interest list into seven
 * per-category static JSON arrays, and fills the layout's container with rows for name, gender,
 * interested-in, about-me and one row per interest category. Tapping a category row opens
 * InterestSelectionActivity with that category's selected ids. The update menu item or the home
 * button gathers the views and the seven arrays into a User, checks the nickname, and sends it
 * with updateMeInfoTask, which on a "1" result notifies the ProfileUpdateListener and goes back.
 * The static arrays must be filled by onCreateView before any row click or update reads them.
 */
package com.cylerex.borak.profile.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerex.borak.R;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.profile.commons.ProfileUpdateListener;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.GetUserProfileResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeProfileEditFragment extends FcsFragment
{

	/**
	 * Per-category selections, each element an object holding "interestnameid" and "interestid".
	 * They are public and static, so they outlive a single fragment instance. setInterestLists
	 * replaces all seven with new arrays on every onCreateView.
	 */
	public static JSONArray jsonArMovieList, jsonArMusicList, jsonArFoodList, jsonArDramaList, jsonArBooksList,
			jsonArSportsList, jsonArHobbiesList;
	/**
	 * Flattened interest list that updateInfoToServer rebuilds from the seven category arrays, in
	 * movie, music, food, drama, books, sports, hobbies order. onResume also assigns an empty
	 * array to it when the movie array has not been created.
	 */
	public static JSONArray jsonArrayInterestList;

	/**
	 * Category keys. They are passed as the "type" extra and matched as case labels in
	 * getHobbyTitle, which needs compile-time constant strings. Lowercased with spaces turned to
	 * underscores, they also form drawable and color names, so "TV Drama" becomes "tv_drama".
	 */
	private final String TYPE_FOOD = "Food";
	private final String TYPE_MUSIC = "Music";
	private final String TYPE_MOVIE = "Movie";
	private final String TYPE_DRAMA = "TV Drama";
	private final String TYPE_BOOKS = "Books";
	private final String TYPE_SPORTS = "Sports";
	private final String TYPE_HOBBIES = "Hobbies";

	private final static String TAG = "MeProfileEditFragment";
	/**
	 * Values copied from the stored profile by initializeValueFromJson. They only seed the views;
	 * updateInfoToServer reads the views, not these fields.
	 */
	private String name;
	private String gender;
	private int interestIn;
	private String aboutMe;
	/**
	 * Stored interest list as returned by TaskUtils.loadInterest. It stays null if loading throws,
	 * and then setInterestLists leaves every category array empty.
	 */
	private JSONArray currentInterestList;

	/**
	 * Assigned while the rows are built in onCreateView. updateInfoToServer reads them, so it
	 * depends on the view having been created first.
	 */
	EditText edName;
	Spinner spGender;
	Spinner spInterestIn;
	EditText edAboutMe;

	/**
	 * Set from outside through setProfileUpdateListener. updateMeInfoTask reads it when a
	 * successful result arrives.
	 */
	private ProfileUpdateListener profileUpdateListener;

	GetUserProfileResponse response;

	@Override
	public void setFragmentName()
	{
		// Reports this screen's key to the host's callbacks. onCreateView calls it after the rows
		// are in place.
		activityCallbacks.onFragmentSelected("me_profile_edit");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		log("MeProfileEditFragment onCreateView");
		// Must run before the row builders, because they read name, gender, interestIn, aboutMe
		// and the category arrays while constructing their views.
		initializeValueFromJson();
		View rootView = inflater.inflate(R.layout.fragment_me_profile_edit, container, false);
		setUpActionBar();
		// Rows are added to the view with id fragmentMeProfileEditLayout inside the inflated root,
		// which is cast to LinearLayout.
		addViewsToContainerView((LinearLayout) getContainerView(rootView));
		setFragmentName();
		return rootView;
	}

	private void initializeValueFromJson()
	{
		// If the stored profile is null, the first getter throws a NullPointerException, which is
		// caught. The fields then keep their defaults on a new instance, and setInterestLists
		// still runs.
		response = UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity);
		try
		{
			name = response.getNickname();
			gender = response.getGender();
			interestIn = response.getInterestin();

			aboutMe = response.getAboutme();
			Log.d(TAG, response.getAboutme() + "check11");

			currentInterestList = TaskUtils.loadInterest(ownerActivity, response.getInterestlist());
		}
		catch (NullPointerException e)
		{

			e.printStackTrace();
		}
		catch (Exception e)
		{

			e.printStackTrace();

		}

		// Load the previously registered interest

		setInterestLists(currentInterestList);
	}

	/**
	 * Sorts each non-null entry into a category array by its "interestid": 1 movie, 2 music, 3
	 * food, 4 drama, 5 books, 6 sports, 7 hobbies. Other ids are dropped. Each copy keeps only the
	 * two id keys. For example, {"interestid":3,"interestnameid":12} lands in the food array as
	 * {"interestnameid":12,"interestid":3}. A JSONException stops the loop at that element but
	 * keeps the entries already sorted. A null list throws NullPointerException at length(),
	 * leaving all seven arrays empty.
	 */
	private void setInterestLists(JSONArray currentInterestList)
	{
		// Initialise the list
		jsonArMovieList = new JSONArray();
		jsonArMusicList = new JSONArray();
		jsonArFoodList = new JSONArray();
		jsonArDramaList = new JSONArray();
		jsonArBooksList = new JSONArray();
		jsonArSportsList = new JSONArray();
		jsonArHobbiesList = new JSONArray();

		try
		{
			for (int i = 0; i < currentInterestList.length(); i++)
			{
				// JSON nulls in the list come back as the JSONObject.NULL sentinel, so they are
				// compared by identity and skipped rather than cast.
				if (currentInterestList.get(i) != JSONObject.NULL)
				{
					JSONObject userInterest = (JSONObject) currentInterestList.getJSONObject(i);
					int interestId = userInterest.getInt("interestid");
					JSONObject jsonChild = new JSONObject();
					jsonChild.put("interestnameid", (userInterest.get("interestnameid")));
					jsonChild.put("interestid", interestId);
					switch (interestId)
					{
					case 1: // Movie
						jsonArMovieList.put(jsonChild);
						break;
					case 2: // Music
						jsonArMusicList.put(jsonChild);
						break;
					case 3: // Food
						jsonArFoodList.put(jsonChild);
						break;
					case 4: // TV Drama
						jsonArDramaList.put(jsonChild);
						break;
					case 5: // Books
						jsonArBooksList.put(jsonChild);
						break;
					case 6: // Sport
						jsonArSportsList.put(jsonChild);
						break;
					case 7: // Hobbies
						jsonArHobbiesList.put(jsonChild);
						break;
					default:
					}
				}
			}
		}
		catch (JSONException e)
		{

			e.printStackTrace();
		}
		catch (NullPointerException e)
		{

			e.printStackTrace();
		}

		Log.d(TAG, "setInterestLists after jsonArMovieList.length() = " + jsonArMovieList.length());
	}

	@Override
	public void onResume()
	{

		// Only logs when the arrays exist. The flattened list is not rebuilt here;
		// updateInfoToServer does that.
		if (jsonArMovieList != null)
		{
			Log.d("jsonAr MovieList ", jsonArMovieList.toString());
			Log.d("jsonAr MusicList ", jsonArMusicList.toString());
			Log.d("jsonAr FoodList ", jsonArFoodList.toString());
			Log.d("jsonAr DramaList ", jsonArDramaList.toString());
			Log.d("jsonAr BooksList ", jsonArBooksList.toString());
			Log.d("jsonAr SportsList ", jsonArSportsList.toString());
			Log.d("jsonAr HobbiesList ", jsonArHobbiesList.toString());
		}
		else
		{
			jsonArrayInterestList = new JSONArray();
		}

		super.onResume();
	}

	/**
	 * Rows are added in a fixed order: name, line, gender, interested-in, line, about-me, line,
	 * then each of the seven category rows followed by a line. The gender and interested-in rows
	 * are hidden by their builders but still take part in the update.
	 */
	private void addViewsToContainerView(LinearLayout containerLayouts)
	{
		// row 1 - edit name
		LayoutInflater inflator = LayoutInflater.from(ownerActivity);
		containerLayouts.addView(getEditNameView(inflator));

		// row1/row2 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		// row 2 - gender selection
		containerLayouts.addView(getGenderSelectionView(inflator));

		// row 3 - interested in selection
		containerLayouts.addView(getInterestInView(inflator));

		// row2/row3 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		// row3 - about me
		containerLayouts.addView(getAboutMeView(inflator));

		// row3/row4 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		View selectionViewMovie = getInterestSelectionView(inflator, TYPE_MOVIE);
		registerClickListenerForMovie(selectionViewMovie);

		containerLayouts.addView(selectionViewMovie);

		// row4/row5 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		View selectionViewMusic = getInterestSelectionView(inflator, TYPE_MUSIC);
		registerClickListenerForMusic(selectionViewMusic);
		containerLayouts.addView(selectionViewMusic);

		// row5/row6 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		View selectionViewFood = getInterestSelectionView(inflator, TYPE_FOOD);
		registerClickListenerForFood(selectionViewFood);
		containerLayouts.addView(selectionViewFood);

		// row6/row7 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		View selectionViewDrama = getInterestSelectionView(inflator, TYPE_DRAMA);
		registerClickListenerForDrama(selectionViewDrama);
		containerLayouts.addView(selectionViewDrama);

		// row7/row8 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		View selectionViewBook = getInterestSelectionView(inflator, TYPE_BOOKS);
		registerClickListenerForBook(selectionViewBook);
		containerLayouts.addView(selectionViewBook);

		// row8/row9 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		View selectionViewSport = getInterestSelectionView(inflator, TYPE_SPORTS);
		registerClickListenerForSport(selectionViewSport);
		containerLayouts.addView(selectionViewSport);

		// row9/row10 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

		View selectionViewHobie = getInterestSelectionView(inflator, TYPE_HOBBIES);
		registerClickListenerForHobie(selectionViewHobie);
		containerLayouts.addView(selectionViewHobie);

		// row10/row11 - seperator line
		containerLayouts.addView(getHorizontalLineView(inflator));

	}

	/**
	 * Opens InterestSelectionActivity for movies. "selectedID" holds each entry's interestnameid
	 * followed by a comma, so ids 4 and 9 give "4,9," and an empty array gives "". The static
	 * array is read at click time, not when the listener is registered. A JSONException skips only
	 * that entry.
	 */
	private void registerClickListenerForMovie(View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				String str = "";
				Intent intent = new Intent(ownerActivity, InterestSelectionActivity.class);
				for (int i = 0; i < jsonArMovieList.length(); i++)
				{
					try
					{
						str += jsonArMovieList.getJSONObject(i).getString("interestnameid") + ",";
					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}

				}
				intent.putExtra("selectedID", str);
				intent.putExtra("type", TYPE_MOVIE);

				startActivity(intent);
			}
		});
	}

	/**
	 * Works like the movie handler but reads the music array and sends TYPE_MUSIC as the type.
	 */
	private void registerClickListenerForMusic(View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String str = "";
				Intent intent = new Intent(ownerActivity, InterestSelectionActivity.class);
				for (int i = 0; i < jsonArMusicList.length(); i++)
				{
					try
					{
						str += jsonArMusicList.getJSONObject(i).getString("interestnameid") + ",";
					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}

				}
				intent.putExtra("selectedID", str);
				intent.putExtra("type", TYPE_MUSIC);

				startActivity(intent);

			}
		});
	}

	/**
	 * Works like the movie handler, using the food array and TYPE_FOOD.
	 */
	private void registerClickListenerForFood(View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				String str = "";
				Intent intent = new Intent(ownerActivity, InterestSelectionActivity.class);
				for (int i = 0; i < jsonArFoodList.length(); i++)
				{
					try
					{
						str += jsonArFoodList.getJSONObject(i).getString("interestnameid") + ",";
					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}

				}

				intent.putExtra("selectedID", str);
				intent.putExtra("type", TYPE_FOOD);

				startActivity(intent);

			}
		});
	}

	/**
	 * Works like the movie handler, using the drama array and TYPE_DRAMA, whose value contains a
	 * space.
	 */
	private void registerClickListenerForDrama(View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				String str = "";
				Intent intent = new Intent(ownerActivity, InterestSelectionActivity.class);
				for (int i = 0; i < jsonArDramaList.length(); i++)
				{
					try
					{
						str += jsonArDramaList.getJSONObject(i).getString("interestnameid") + ",";
					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}

				}

				intent.putExtra("selectedID", str);
				intent.putExtra("type", TYPE_DRAMA);

				startActivity(intent);

			}
		});
	}

	/**
	 * Works like the movie handler, using the books array and TYPE_BOOKS.
	 */
	private void registerClickListenerForBook(View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				String str = "";
				Intent intent = new Intent(ownerActivity, InterestSelectionActivity.class);
				for (int i = 0; i < jsonArBooksList.length(); i++)
				{
					try
					{
						str += jsonArBooksList.getJSONObject(i).getString("interestnameid") + ",";
					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}

				}

				intent.putExtra("selectedID", str);
				intent.putExtra("type", TYPE_BOOKS);

				startActivity(intent);

			}
		});
	}

	/**
	 * Works like the movie handler, using the sports array and TYPE_SPORTS.
	 */
	private void registerClickListenerForSport(View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String str = "";
				Intent intent = new Intent(ownerActivity, InterestSelectionActivity.class);
				for (int i = 0; i < jsonArSportsList.length(); i++)
				{
					try
					{
						str += jsonArSportsList.getJSONObject(i).getString("interestnameid") + ",";
					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}

				}

				intent.putExtra("selectedID", str);
				intent.putExtra("type", TYPE_SPORTS);

				startActivity(intent);

			}
		});
	}

	/**
	 * Works like the movie handler, using the hobbies array and TYPE_HOBBIES.
	 */
	private void registerClickListenerForHobie(View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				String str = "";
				Intent intent = new Intent(ownerActivity, InterestSelectionActivity.class);
				for (int i = 0; i < jsonArHobbiesList.length(); i++)
				{
					try
					{
						str += jsonArHobbiesList.getJSONObject(i).getString("interestnameid") + ",";
					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}

				}
				intent.putExtra("selectedID", str);
				intent.putExtra("type", TYPE_HOBBIES);

				startActivity(intent);

			}
		});
	}

	private View getHorizontalLineView(LayoutInflater inflator)
	{
		// Inflated with a null parent, so the layout's root layout_ attributes are not applied;
		// addView supplies default layout params instead.
		return inflator.inflate(R.layout.horizontal_line, null);
	}

	/**
	 * Builds one category row: a localized title, an icon found by name, and a tinted icon frame.
	 * The drawable name is derived from the type, so "TV Drama" gives "tv_drama_transparent". If
	 * no drawable has that name, the lookup yields 0.
	 */
	private View getInterestSelectionView(LayoutInflater inflator, String type)
	{
		View v = inflator.inflate(R.layout.profile_edit_list_view_row_4, null);

		TextView textInterestHeader = (TextView) v.findViewById(R.id.hobbyTitleText);
		textInterestHeader.setText(getHobbyTitle(type));
		textInterestHeader.setTextColor(this.getResources().getColor(R.color.font_color_grey));
		textInterestHeader.setTextSize(20);

		String imgName;

		imgName = type.toLowerCase();
		imgName = imgName.replace(' ', '_');
		imgName += "_transparent";
		int id = getResourceIdFromString(imgName);

		Log.d("type ", type.toLowerCase().replace(' ', '_'));

		ImageView icon = (ImageView) v.findViewById(R.id.hobbyIcon);
		icon.setImageResource(id);

		// getColorIdFromResource returns an element of colorArray on every branch, so the green
		// fallback applies only if that element is not positive.
		int colorId = getColorIdFromResource(type.toLowerCase().replace(' ', '_'));
		Log.d("type colorId =" + colorId, " type= " + type.toLowerCase().replace(' ', '_'));

		FrameLayout frame = (FrameLayout) v.findViewById(R.id.iconBackgroundHolder);
		// SRC_OVER draws the chosen color over the frame's background drawable, which tints the
		// icon holder.
		frame.getBackground().setColorFilter(this.getResources().getColor(colorId > 0 ? colorId : R.color.green),
				PorterDuff.Mode.SRC_OVER);

		return v;
	}

	/**
	 * Maps a type key to its localized title string. A key matching no case gives "".
	 */
	private String getHobbyTitle(String type)
	{
		String data = "";
		switch (type)
		{
		case TYPE_MOVIE:
			data = getString(R.string.movie);
			break;

		case TYPE_MUSIC:
			data = getString(R.string.music);
			break;

		case TYPE_FOOD:
			data = getString(R.string.food);
			break;

		case TYPE_DRAMA:
			data = getString(R.string.drama);
			break;

		case TYPE_BOOKS:
			data = getString(R.string.books);
			break;

		case TYPE_HOBBIES:
			data = getString(R.string.hobbie);
			break;

		case TYPE_SPORTS:
			data = getString(R.string.sport);
			break;

		}

		return data;
	}

	/**
	 * Resolves a drawable by name in the app's package through Resources.getIdentifier, which
	 * returns 0 when nothing matches.
	 */
	private int getResourceIdFromString(String iconName)
	{
		return ownerActivity.getResources()
				.getIdentifier(iconName, "drawable", ownerActivity.getPackageName());
	}

	// color array
	int[] colorArray = { R.color.movie_icon, R.color.music_icon, R.color.food_icon, R.color.drama_icon,
			R.color.books_icon, R.color.sports_icon, R.color.hobbie_icon };

	/**
	 * Takes the lowercased, underscored type and returns a color resource by index: movie 0, music
	 * 1, food 2, tv_drama 3, books 4, sports 5, hobbies 6. Any other name falls back to index 0.
	 */
	private int getColorIdFromResource(String type)
	{

		if (type.equals("movie"))
		{

			return colorArray[0];
		}
		else if (type.equals("music"))
		{
			return colorArray[1];
		}
		else if (type.equals("food"))
		{
			return colorArray[2];
		}
		else if (type.equals("tv_drama"))
		{
			return colorArray[3];
		}
		else if (type.equals("books"))
		{
			return colorArray[4];
		}
		else if (type.equals("sports"))
		{
			return colorArray[5];
		}
		else if (type.equals("hobbies"))
		{
			return colorArray[6];
		}

		return colorArray[0];
	}

	private View getAboutMeView(LayoutInflater inflator)
	{
		View v = inflator.inflate(R.layout.profile_edit_list_view_row_3, null);

		ImageView icon = (ImageView) v.findViewById(R.id.aboutMeIcon);
		icon.setImageResource(R.drawable.about_transparent);
		FrameLayout frame = (FrameLayout) v.findViewById(R.id.iconBackgroundHolder);
		frame.getBackground().setColorFilter(this.getResources().getColor(R.color.about), PorterDuff.Mode.SRC_OVER);

		// Shows the current text length against 100, for example "42/100". The counter only
		// displays the count; nothing in this method limits the input.
		final TextView ab_count = (TextView) v.findViewById(R.id.about_me_counter);

		edAboutMe = (EditText) v.findViewById(R.id.editTextAboutMe);

		Log.d(TAG, aboutMe + "check22");
		// The default hint appears only for a null or empty stored text. Otherwise the stored text
		// fills the field.
		if (aboutMe == null || aboutMe.length() == 0)
		{
			edAboutMe.setHint(getString(R.string.about_me_default));
		}

		// The text watcher is added after this call, so the counter is set here for the preloaded
		// text.
		edAboutMe.setText(aboutMe);
		ab_count.setText(Integer.toString(edAboutMe.getText().toString().length()) + "/100");

		edAboutMe.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Recounts the whole text after each edit, so pasting or deleting keeps the
				// counter exact.
				ab_count.setText(Integer.toString(edAboutMe.getText().toString().length()) + "/100");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}
		});
		return v;
	}

	/**
	 * Builds the interested-in row. A stored value of 1 selects position 0, 2 selects position 1,
	 * and any other positive value selects position 2. A value of zero or below keeps the first
	 * position. The row is hidden, yet its spinner still supplies interestIn on update as position
	 * plus one.
	 */
	private View getInterestInView(LayoutInflater inflator)
	{
		View v = inflator.inflate(R.layout.profile_edit_list_view_row_2, null);

		ImageView icon = (ImageView) v.findViewById(R.id.selectionIcon);
		icon.setImageResource(R.drawable.interested_transparent);
		FrameLayout frame = (FrameLayout) v.findViewById(R.id.iconBackgroundHolder);
		frame.getBackground().setColorFilter(this.getResources().getColor(R.color.interested_in),
				PorterDuff.Mode.SRC_OVER);

		spInterestIn = (Spinner) v.findViewById(R.id.selectionSpinner);
		spInterestIn.setAdapter(getInterestArrayAdapter());
		if (interestIn > 0)
			spInterestIn.setSelection(interestIn == 1 ? 0 : (interestIn == 2 ? 1 : 2));

		v.setVisibility(View.GONE);

		return v;
	}

	/**
	 * The item order is what makes position plus one come out as 1, 2 or 3 in updateInfoToServer,
	 * so reordering the items changes the value sent.
	 */
	private ArrayAdapter getInterestArrayAdapter()
	{
		ArrayAdapter adapter = new ArrayAdapter(ownerActivity, R.layout.spinner_row);
		adapter.add(getString(R.string.boy));
		adapter.add(getString(R.string.girl));
		adapter.add(getString(R.string.both));

		return adapter;
	}

	/**
	 * Builds the hidden gender row. "F" selects position 0, any other non-null value selects
	 * position 1, and null keeps position 0. On update, position 0 maps back to "F" and anything
	 * else to "M".
	 */
	private View getGenderSelectionView(LayoutInflater inflator)
	{
		View v = inflator.inflate(R.layout.profile_edit_list_view_row_2, null);

		spGender = (Spinner) v.findViewById(R.id.selectionSpinner);
		spGender.setAdapter(getGenderArrayAdapter());
		if (gender != null)
			spGender.setSelection(gender.equals("F") ? 0 : 1);

		ImageView icon = (ImageView) v.findViewById(R.id.selectionIcon);
		icon.setImageResource(R.drawable.gender_interests);
		FrameLayout frame = (FrameLayout) v.findViewById(R.id.iconBackgroundHolder);
		frame.getBackground().setColorFilter(this.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_OVER);

		v.setVisibility(View.GONE);

		return v;
	}

	/**
	 * Female must stay first and male second, because both the preselection and updateInfoToServer
	 * map by position.
	 */
	private ArrayAdapter<String> getGenderArrayAdapter()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ownerActivity, R.layout.spinner_row);
		adapter.add(getString(R.string.female));
		adapter.add(getString(R.string.male));
		return adapter;
	}

	/**
	 * Builds the name row and presets the field with the stored nickname, which may be null on a
	 * failed load.
	 */
	private View getEditNameView(LayoutInflater inflator)
	{
		View v = inflator.inflate(R.layout.profile_edit_list_view_row_1, null);
		ImageView icon = (ImageView) v.findViewById(R.id.editNameIcon);
		icon.setImageResource(R.drawable.nickname_transparent);
		FrameLayout frame = (FrameLayout) v.findViewById(R.id.iconBackgroundHolder);
		frame.getBackground().setColorFilter(this.getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_OVER);

		edName = (EditText) v.findViewById(R.id.editTextEdit);
		edName.setText(name);
		edName.setTextSize(20);
		edName.setTextColor(this.getResources().getColor(R.color.font_color_grey));

		return v;
	}

	private View getContainerView(View view)
	{
		return view.findViewById(R.id.fragmentMeProfileEditLayout);
	}

	// show the action bar on top
	private void setUpActionBar()
	{
		// Without setHasOptionsMenu the fragment's onCreateOptionsMenu is not called, so the
		// update item would not appear. The title call expects the owner activity to have a
		// support action bar.
		setHasOptionsMenu(true);
		ownerActivity.getSupportActionBar().setTitle(R.string.me_edit_profile_title);
	}

	/**
	 * Starts by rebuilding the flattened interest list from the category arrays. It then reads the
	 * views: the nickname through customTrim, gender as "F" or "M" from the spinner position, the
	 * about-me text as typed, and interestIn as spinner position plus one. The email comes from
	 * UserPreferences. The User is built before validation, and validateUserInput decides whether
	 * it is sent.
	 */
	private void updateInfoToServer()
	{
		jsonArrayInterestList = new JSONArray();
		setSelectedInterestListTo(jsonArrayInterestList);

		Log.d(TAG, "edName " + edName.getText());
		Log.d(TAG, "spGender " + spGender.getSelectedItemPosition());
		Log.d(TAG, "spInterestIn " + spInterestIn.getSelectedItemPosition());
		Log.d(TAG, "edAboutMe " + edAboutMe.getText());
		Log.d(TAG, "jsonArMovieList " + jsonArrayInterestList.toString());

		String nickName = TaskUtils.customTrim(edName.getText().toString());

		String userGender = spGender.getSelectedItemPosition() == 0 ? "F" : "M";

		String aboutMe = edAboutMe.getText().toString();
		int interestIn = spInterestIn.getSelectedItemPosition() + 1;

		Log.d(TAG, " UserPreferences.getEmail= " + UserPreferences.getEmail(ownerActivity));
		User user = new User(nickName, UserPreferences.getEmail(ownerActivity), userGender, interestIn, aboutMe,
				jsonArrayInterestList);

		validateUserInput(user);
	}

	/**
	 * Checks the raw EditText text again rather than the User's nickname. A failed check shows an
	 * alert dialog and sends nothing. Only input that passes both checks starts updateMeInfoTask.
	 */
	private void validateUserInput(User user)
	{
		String nickName = edName.getText().toString();

		// The length check uses the customTrim result, as the User built above holds. A name
		// under 2 characters after trimming, or one made only of whitespace, is
		// rejected here.
		if (TaskUtils.isEmpty(nickName) || TaskUtils.customTrim(nickName).length() < 2	|| nickName.trim().length() == 0)
		{
			ViewUtils.alertUser(getActivity(), getResources().getString(R.string.nickname_minimum_3_chracter));
		}
		else if (!isValidInput(nickName))
			alertUser();
		else
		{
			// Make a request to server
			new updateMeInfoTask(ownerActivity, user).execute();
		}
	}

	private void alertUser()
	{
		// Something wrong with user input alert for correction
		ViewUtils.alertUser(getActivity(), getResources().getString(R.string.please_key_in_all_information));
	}

	/**
	 * Accepts any nickname that TaskUtils.isEmpty does not report as empty.
	 */
	private boolean isValidInput(String nickName)
	{
		return !TaskUtils.isEmpty(nickName);
	}

	/**
	 * Appends every element of the seven category arrays to the given array, in movie to hobbies
	 * order. The same JSONObject instances are added, not copies. A JSONException skips only that
	 * element.
	 */
	private void setSelectedInterestListTo(JSONArray jsonArrInterestList)
	{

		Log.d(TAG, "updateInfoToServer jsonArMovieList.length() = " + jsonArMovieList.length());
		if (jsonArMovieList.length() > 0)
		{
			for (int i = 0; i < jsonArMovieList.length(); i++)
			{
				try
				{
					jsonArrInterestList.put(jsonArMovieList.getJSONObject(i));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}
		if (jsonArMusicList.length() > 0)
		{
			for (int i = 0; i < jsonArMusicList.length(); i++)
			{
				try
				{
					jsonArrInterestList.put(jsonArMusicList.getJSONObject(i));
				}
				catch (JSONException e)
				{

					e.printStackTrace();
				}
			}
		}
		if (jsonArFoodList.length() > 0)
		{
			for (int i = 0; i < jsonArFoodList.length(); i++)
			{
				try
				{
					jsonArrInterestList.put(jsonArFoodList.getJSONObject(i));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		if (jsonArDramaList.length() > 0)
		{
			for (int i = 0; i < jsonArDramaList.length(); i++)
			{
				try
				{
					jsonArrInterestList.put(jsonArDramaList.getJSONObject(i));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		if (jsonArBooksList.length() > 0)
		{
			for (int i = 0; i < jsonArBooksList.length(); i++)
			{
				try
				{
					jsonArrInterestList.put(jsonArBooksList.getJSONObject(i));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}

		if (jsonArSportsList.length() > 0)
		{
			for (int i = 0; i < jsonArSportsList.length(); i++)
			{
				try
				{
					jsonArrInterestList.put(jsonArSportsList.getJSONObject(i));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		if (jsonArHobbiesList.length() > 0)
		{
			for (int i = 0; i < jsonArHobbiesList.length(); i++)
			{
				try
				{
					jsonArrInterestList.put(jsonArHobbiesList.getJSONObject(i));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		ownerActivity.getMenuInflater().inflate(R.menu.edit_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Both the update item and the home button run updateInfoToServer, so leaving through home
		// also tries to save. The method still returns the base class's result for either item.
		if (item.getItemId() == R.id.action_me_update)
		{
			updateInfoToServer();
		}
		else if (item.getItemId() == android.R.id.home)
		{
			updateInfoToServer();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inner (non-static) task, so it can read the fragment's profileUpdateListener and
	 * ownerActivity. The base CustomAsyncTask receives the context plus a title string and a
	 * message string. The request runs in doInBackground with the stored token.
	 */
	class updateMeInfoTask extends CustomAsyncTask<String, Void, JSONObject>
	{
		Context mContext;
		User user;

		public updateMeInfoTask(Context context, User user)
		{
			super(context, getString(R.string.please_wait), getString(R.string.updating_profile));
			this.mContext = context;
			this.user = user;
			Log.d(TAG, "User Profile: updateMeInfoTask getInterestList= " + user.getInterestList().toString());
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{

			// Whatever the handler returns is passed to onPostExecute, where a null result falls
			// into the catch.
			return ServerRequestHandler.updateUserProfile(user, UserPreferences.getToken(mContext));
		}

		@Override
		protected void onPostExecute(JSONObject resultJson)
		{
			super.onPostExecute(resultJson);
			int result;
			Log.d(TAG, "JSON " + resultJson);
			try
			{
				// The result is compared as the string "1". Any other value is read as an int and
				// passed to the warning handler. A null response or a missing "result" key lands
				// in the catch, and the failure toast is shown.
				if (resultJson.getString("result").equals("1"))
				{
					// With no listener set, a success reported by the server still shows the
					// failure toast, and the screen stays open.
					if (profileUpdateListener == null)
					{
						Log.d(TAG, " profile update listener is null");
						Toast.makeText(mContext, getString(R.string.profile_update_failed), Toast.LENGTH_SHORT).show();
						return;
					}
					profileUpdateListener.handleProfileUpdate(true);
					// alert user
					Toast.makeText(mContext, getString(R.string.profile_update_success), Toast.LENGTH_SHORT).show();
					// Goes back only after the listener has been told and the success toast shown.
					ownerActivity.onBackPressed();

				}
				else
				{
					// A value such as 5 is passed as handleResult(ownerActivity, 5). A non-numeric
					// value makes getInt throw, which ends in the catch's failure toast.
					result = resultJson.getInt("result");

					// not able to update the data in the server.
					ServerWarningResponseHandler.handleResult(ownerActivity, result);

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(mContext, mContext.getString(R.string.profile_update_failed), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Must be set before an update can succeed on screen; otherwise onPostExecute treats even a
	 * "1" result as a failure.
	 */
	public void setProfileUpdateListener(ProfileUpdateListener profileUpdateListener)
	{
		Log.d(TAG, "profile update listener " + profileUpdateListener);
		this.profileUpdateListener = profileUpdateListener;
	}

}
