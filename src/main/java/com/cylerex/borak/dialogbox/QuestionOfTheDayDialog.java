/*
 * Dialog fragment that shows a question, an icon loaded with Glide and a tappable list of answers
 * parsed from a JSON array. newInstance packs every input into the fragment's arguments. onAttach
 * requires the host activity to implement AnswerSelectedListener. onCreate parses the answers into
 * answerJsonArray before onCreateView builds the list from it. A tap maps the list position back
 * to its JSON entry, reports the choice to the activity and dismisses the dialog.
 */
package com.cylerex.borak.dialogbox;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.cylerex.borak.R;
import com.cylerex.borak.extras.FcsKeys;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class QuestionOfTheDayDialog extends DialogFragment{
    /**
     * Filled in onCreate from the ANSWER_KEY argument; onCreateView and the click handler read it,
     * so onCreate must run first.
     */
    JSONArray answerJsonArray = null;

    /**
     * Bundle key for the serialized answers; it shares its string with JSON_ANSWER_KEY, but that
     * one names a field inside each answer object.
     */
    public static String ANSWER_KEY = "answer";
    public static String QUESTION_KEY = "question";
    public static String IMAGE_URL_KEY = "icon";
    public static String JSON_ANSWER_KEY = "answer";
    /**
     * Field of an answer object whose value is passed on as the selected fqdn name.
     */
    public static String JSON_ANSWER_FQID = "filter";
    public static String INTEREST_NAME = "interestName";

    private static final String TAG = QuestionOfTheDayDialog.class.getName();

    /**
     * The host activity, cast in onAttach; it receives every answer choice.
     */
    AnswerSelectedListener selectedListener;

    /**
     * A Bundle cannot hold a JSONArray, so the answers are stored as their JSON text and parsed
     * again in onCreate; jsonArray must not be null.
     */
    public static QuestionOfTheDayDialog newInstance(String interestName, String question, JSONArray jsonArray, String imageUrl,double mLatitude, double mLongitude){
        QuestionOfTheDayDialog dialog =  new QuestionOfTheDayDialog();

        Log.d(TAG,"LATITIUD_KEY"+mLatitude);
        Log.d(TAG,"LONGITUDE_KEY"+mLongitude);
        Log.d(TAG,"question "+question);

        Bundle args =  new Bundle();
        args.putString(INTEREST_NAME,interestName);
        args.putString(QUESTION_KEY, question);
        args.putString(ANSWER_KEY, jsonArray.toString());
        args.putString(IMAGE_URL_KEY, imageUrl);

        args.putDouble(FcsKeys.LATITIUD_KEY,mLatitude);
        args.putDouble(FcsKeys.LONGITUDE_KEY,mLongitude);

        dialog.setArguments(args);
        return dialog;
    }

    public interface AnswerSelectedListener {
        public void onAnswerSelected(String userChoice, String selectedFqDNName, Double mLatitude,
                                     Double mLongitude, String question);
        public void onAnswerSelected(boolean userChoice, String userChoices);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails with ClassCastException unless the host activity implements
            // AnswerSelectedListener, and that exception is rethrown with the activity's name.
            selectedListener = (AnswerSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){


        final View view = inflater.inflate(R.layout.diaog_box_with_image, container, false);


        final String ques = getArguments().getString(QUESTION_KEY);
        final TextView tvQuesTion = (TextView) view.findViewById(R.id.tvMessage);
        tvQuesTion.setText(ques);

        final ImageView icon = (ImageView) view.findViewById(R.id.ivIconQuestion);

          Log.d(TAG,getArguments().getString(IMAGE_URL_KEY));
        Glide.with(getActivity().getApplicationContext())
                .load(getArguments().getString(IMAGE_URL_KEY))
                .into(icon);

        ListView listView= (ListView) view.findViewById(R.id.listViewQuestion);
        ArrayAdapter<String> arrayAdapterList = new ArrayAdapter<>(getActivity(), R.layout.question_of_the_day_row);

        // Entries without an "answer" string throw JSONException and are skipped, so list
        // positions can differ from array indexes. answerIndexes records the mapping: if only
        // entries 0 and 2 have answers, positions 0 and 1 map to indexes 0 and 2.
        Log.d(TAG, "answerJsonArray.length() "+ answerJsonArray.length());
        final List<Integer> answerIndexes = new ArrayList<>();
        for (int i=0; i< answerJsonArray.length(); i++) {

            try {

                   if ( !  answerJsonArray.getJSONObject(i).getString(JSON_ANSWER_KEY).equals(null) ) {
                       arrayAdapterList.add( answerJsonArray.getJSONObject(i).getString(JSON_ANSWER_KEY));
                       answerIndexes.add(i);
                       Log.d(TAG,  answerJsonArray.getJSONObject(i).getString(JSON_ANSWER_KEY));
                   }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


        listView.setAdapter(arrayAdapterList);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // The list position is mapped back to the index of its entry in
                    // answerJsonArray.
                    int index = answerIndexes.get(position);
                    // If the chosen entry has no "filter" string, JSONException is logged, nothing
                    // is reported and the dialog stays open.
                    onAnswerSelected(position, answerJsonArray.getJSONObject(index).getString(JSON_ANSWER_KEY),
                            answerJsonArray.getJSONObject(index).getString(JSON_ANSWER_FQID), ques);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        return view;
    }
    private void onAnswerSelected(int position, String answerKeyValue, String fqdnName, String question) {


        try {
            Log.d(TAG,answerKeyValue);

            // Exact, case-sensitive matches on "No" and "Other" both report false with the
            // interest name. Any other answer reports the interest name, filter value, stored
            // coordinates and question.
            if (answerKeyValue.equals("No")){
                selectedListener.onAnswerSelected(false,getArguments().getString(INTEREST_NAME));

            } else if (answerKeyValue.equals("Other")){

                selectedListener.onAnswerSelected(false,getArguments().getString(INTEREST_NAME));

            } else {

                selectedListener.onAnswerSelected(getArguments().getString(INTEREST_NAME),fqdnName,
                getArguments().getDouble(FcsKeys.LATITIUD_KEY), getArguments().getDouble(FcsKeys.LONGITUDE_KEY), question);


            }

            // A NullPointerException here, or from a missing listener or argument above, is caught
            // and only logged.
            this.getDialog().dismiss();

        } catch (NullPointerException e){

            e.printStackTrace();

        }



    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On bad JSON the exception is only logged and answerJsonArray stays null.
            answerJsonArray = new JSONArray(getArguments().getString(ANSWER_KEY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Removes the title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);


    }
}
