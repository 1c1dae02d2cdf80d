/*
 * Runs a letter-tile guessing game for a drawing. It shows the image and its language, lays out
 * twelve lettered tiles that mix the answer's letters with filler, and lets the user tap tiles
 * into answer slots and tap slots to send letters back. Tile state lives in guessingKeywordList
 * and slot state in guessedCharList, and a filled slot holds the very same GuessObject as its
 * tile, so removing a letter can restore that tile's text. onCreateView must bind the buttons
 * before onViewCreated builds the lists, because tiles capture button references. Once every slot
 * is filled the word is compared ignoring case: a match turns the panel green, posts a message to
 * the conversation and opens a dialog, and a miss colors the panel with the primary color.
 */
package com.cylerex.borak.chat.conversation.drawthis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.content.GuessObject;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.dialogbox.DialogButtonListener;
import com.cylerex.borak.dialogbox.FcsDialogHandler;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for all 24 buttons: twelve tiles and twelve answer slots. onClick
 * maps each view id to a fixed list position.
 */
public class GuessFragment extends FcsFragment implements View.OnClickListener {

    /**
     * Keys for the fragment arguments; the conversation id is stored under the literal key "csid"
     * instead of a constant.
     */
    private static final String DRAW_ITEM_NAME = "DRAW_ITEM_NAME";
    private static final String DRAW_ITEM_FILE_PATH = "DRAW_ITEM_FILE_PATH";
    private static final String DRAW_LANGUAGE = "DRAW_LANGUAGE";
    ImageView imageViewGuess;
    TextView tvLanguage;
    /**
     * Letters of the answer in order, taken from the item name. Its length sets how many slots are
     * shown, filled and checked.
     */
    char[] resultCharArray;
    /**
     * The twelve tile letters after filler is added and the array is sorted.
     */
    char[] shuffleCharArray;
    /**
     * Holds twelve entries once setListGuessingKeyword runs; entry i is bound to tile button i and
     * stores index i. A tile's object keeps its letter even while the tile shows blank text.
     */
    List<GuessObject> guessingKeywordList;
    /**
     * One entry per answer letter. A slot is empty when its button is null. A filled slot holds
     * the tile's own GuessObject rather than a copy, so its button points back to the tile the
     * letter came from.
     */
    List<GuessObject> guessedCharList;
    RelativeLayout relativeLayoutGuessResult;

    Button btnGuess1;
    Button btnGuess2;
    Button btnGuess3;
    Button btnGuess4;
    Button btnGuess5;
    Button btnGuess6;
    Button btnGuess7;
    Button btnGuess8;
    Button btnGuess9;
    Button btnGuess10;
    Button btnGuess11;
    Button btnGuess12;

    Button btnGuessResult1;
    Button btnGuessResult2;
    Button btnGuessResult3;
    Button btnGuessResult4;
    Button btnGuessResult5;
    Button btnGuessResult6;
    Button btnGuessResult7;
    Button btnGuessResult8;
    Button btnGuessResult9;
    Button btnGuessResult10;
    Button btnGuessResult11;
    Button btnGuessResult12;
    /**
     * Conversation id that the correct-guess message is sent to; it stays 0 unless the arguments
     * carry another value.
     */
    int csid = 0;

    /**
     * Lets this fragment add to the options menu, which onCreateOptionsMenu fills.
     */
    public GuessFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Packs the language key, answer text, image path and conversation id into the arguments that
     * onCreateView and onViewCreated read back.
     */
    public static FcsFragment newInstance(String drawLanguage, String itemName, String filePath, int csid) {
        Bundle bundle = new Bundle();
        bundle.putString(DRAW_LANGUAGE, drawLanguage);
        bundle.putString(DRAW_ITEM_NAME, itemName);
        bundle.putString(DRAW_ITEM_FILE_PATH, filePath);
        bundle.putInt("csid", csid);
        FcsFragment fragment = new GuessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess, container, false);
        // Read here, in the view-creation step, so csid is set before any tile can be tapped.
        csid = getArguments().getInt("csid");
        // Binds every button and its listener. The lists built in onViewCreated capture these
        // button references, so this must run first or the tiles would hold null buttons.
        initializeView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String itemName = getArguments().getString(DRAW_ITEM_NAME);
            String filePath = getArguments().getString(DRAW_ITEM_FILE_PATH);
            String language = getArguments().getString(DRAW_LANGUAGE);
            showImage(filePath);
            showLanguage(language);
            // The answer is kept exactly as given, case included; the final compare ignores case.
            resultCharArray = itemName.toCharArray();
        }
        // Reads resultCharArray, so it must come after the arguments are read above.
        shuffleCharArray = setShuffleArray();
        setListGuessingKeyword(shuffleCharArray);
        guessedCharList = new ArrayList<>();
        // One blank slot per answer letter. There are twelve result buttons, one per keyword tile.
        guessedCharList.addAll(getInitialGuessObjectList(resultCharArray.length, false));
        // Shows only the first resultCharArray.length slot buttons; for example, a 3-letter answer
        // makes btnGuessResult1 to btnGuessResult3 visible.
        setGuessedButtonVisibility(resultCharArray.length);
        // Draws the empty slots with gray borders and resets the panel and text colors.
        refreshGuessedView(guessedCharList);
        setGuessKeywordView(guessingKeywordList);
    }

    private void showLanguage(String language) {
        // Joins the label text with the language name that TaskUtils derives from the stored key.
        tvLanguage.setText(ownerActivity.getString(R.string.language) + ": " + TaskUtils.getLanguageFromKey(language));
    }

    private void showImage(String drawingImagePath) {
        // Creates a new loader on each call, which loads the drawing at the given path into the
        // image view.
        FcsImageLoader fcsImageLoader = new FcsImageLoader();
        fcsImageLoader.displayImage(ownerActivity, drawingImagePath, imageViewGuess);
    }

    // Fills 12 slots with filler letters, puts the answer's letters in front, then sorts them
    private char[] setShuffleArray() {
        // Tile count, matching the twelve btnGuess buttons.
        int length = 12;
        char[] array = new char[length];
        for (int i = 0; i < length; i++) {
            // Passes i + 1, so the filler table is read at positions 1 to 12; its first entry and
            // its last two are never used.
            array[i] = getaRandomCharacter(i + 1);
        }
        // Answers longer than twelve letters are cut off here, so no more than twelve tiles ever
        // exist.
        for (int i = 0; i < Math.min(resultCharArray.length, length); i++) {
            array[i] = resultCharArray[i];
        }
        // Sorting by char code hides where the answer letters sit. Example: for the answer cat,
        // slots 0 to 2 get c, a, t and the other nine keep upper-case filler. After the sort, the
        // nine upper-case letters come first, then a, c, t, because upper-case codes are lower.
        Arrays.sort(array);
        return array;
    }

    /**
     * Returns the letter at the given position of a fixed table. Nothing random happens, so the
     * same answer always produces the same tiles.
     */
    private char getaRandomCharacter(int index) {
        char[] array = {'R', 'Q', 'S', 'P', 'V', 'D', 'E', 'S', 'T', 'F', 'H', 'J', 'K', 'L', 'Q'};
        return array[index];
    }

    /**
     * Builds blank placeholders, each with char ' ' and index -1. In guessedCharList a null button
     * marks an empty slot. Guess slots get no button; keyword tiles get their btnGuess
     * button.
     */
    private List<GuessObject> getInitialGuessObjectList(int initialLength, boolean isStoreButtonReference) {
        List<GuessObject> guessObjectList = new ArrayList<>();
        for (int i = 0; i < initialLength; i++) {
            // The button is looked up only when references are stored; getAButton returns null for
            // any index past 11.
            guessObjectList.add(i, new GuessObject(' ', isStoreButtonReference ? getAButton(i) : null, -1));
        }
        return guessObjectList;
    }

    private void setListGuessingKeyword(char[] shuffleCharArray) {
        guessingKeywordList = new ArrayList<>();
        // Starts with twelve blank tiles already bound to their buttons; the loop below then
        // replaces each one.
        guessingKeywordList.addAll(getInitialGuessObjectList(12, true));
        for (int i = 0; i < shuffleCharArray.length; i++) {
            // The stored index i is the tile's position, the same position onClick reads with
            // guessingKeywordList.get(i) for button btnGuess(i+1).
            guessingKeywordList.set(i, new GuessObject(shuffleCharArray[i], getAButton(i), i));
        }
    }

    /**
     * Maps a 0-based position to its tile button; any index outside 0 to 11 gives null.
     */
    private Button getAButton(int index) {
        switch (index) {
            case 0:
                return btnGuess1;
            case 1:
                return btnGuess2;
            case 2:
                return btnGuess3;
            case 3:
                return btnGuess4;
            case 4:
                return btnGuess5;
            case 5:
                return btnGuess6;
            case 6:
                return btnGuess7;
            case 7:
                return btnGuess8;
            case 8:
                return btnGuess9;
            case 9:
                return btnGuess10;
            case 10:
                return btnGuess11;
            case 11:
                return btnGuess12;

        }
        return null;
    }

    /**
     * Writes each tile's letter onto its button and skips entries that have no button.
     */
    private void setGuessKeywordView(List<GuessObject> guessingKeywordList) {
        for (int i = 0; i < guessingKeywordList.size(); i++) {
            if (guessingKeywordList.get(i).getButton() != null) {
                guessingKeywordList.get(i).getButton().setText(guessingKeywordList.get(i).getChar() + "");
            }
        }
    }

    private void setGuessTex(int index, GuessObject guessObject) {
        switch (index) {
            case 0:
                btnGuess1.setText(guessObject.getChar());
                break;
            case 1:
                btnGuess2.setText(guessObject.getChar());
                break;
            case 2:
                btnGuess3.setText(guessObject.getChar());
                break;
            case 3:
                btnGuess4.setText(guessObject.getChar());
                break;
            case 4:
                btnGuess5.setText(guessObject.getChar());
                break;
            case 5:
                btnGuess6.setText(guessObject.getChar());
                break;
            case 6:
                btnGuess7.setText(guessObject.getChar());
                break;
            case 7:
                btnGuess8.setText(guessObject.getChar());
                break;
            case 8:
                btnGuess9.setText(guessObject.getChar());
                break;
            case 9:
                btnGuess10.setText(guessObject.getChar());
                break;
            case 10:
                btnGuess11.setText(guessObject.getChar());
                break;
            case 11:
                btnGuess12.setText(guessObject.getChar());
                break;
        }
    }

    /**
     * Also sets the action bar title. All 24 buttons get this fragment as their listener, so
     * onClick has to handle each of their ids.
     */
    private void initializeView(View view) {
        ownerActivity.getSupportActionBar().setTitle(getString(R.string.guess));
        imageViewGuess = (ImageView) view.findViewById(R.id.imageViewGuessImage);
        tvLanguage = (TextView) view.findViewById(R.id.textViewDrawLanguage);
        relativeLayoutGuessResult = (RelativeLayout) view.findViewById(R.id.relativeLayoutGuessResult);

        btnGuess1 = (Button) view.findViewById(R.id.btnGuess1);
        btnGuess2 = (Button) view.findViewById(R.id.btnGuess2);
        btnGuess3 = (Button) view.findViewById(R.id.btnGuess3);
        btnGuess4 = (Button) view.findViewById(R.id.btnGuess4);
        btnGuess5 = (Button) view.findViewById(R.id.btnGuess5);
        btnGuess6 = (Button) view.findViewById(R.id.btnGuess6);
        btnGuess7 = (Button) view.findViewById(R.id.btnGuess7);
        btnGuess8 = (Button) view.findViewById(R.id.btnGuess8);
        btnGuess9 = (Button) view.findViewById(R.id.btnGuess9);
        btnGuess10 = (Button) view.findViewById(R.id.btnGuess10);
        btnGuess11 = (Button) view.findViewById(R.id.btnGuess11);
        btnGuess12 = (Button) view.findViewById(R.id.btnGuess12);

        btnGuessResult1 = (Button) view.findViewById(R.id.btnGuessResult1);
        btnGuessResult2 = (Button) view.findViewById(R.id.btnGuessResult2);
        btnGuessResult3 = (Button) view.findViewById(R.id.btnGuessResult3);
        btnGuessResult4 = (Button) view.findViewById(R.id.btnGuessResult4);
        btnGuessResult5 = (Button) view.findViewById(R.id.btnGuessResult5);
        btnGuessResult6 = (Button) view.findViewById(R.id.btnGuessResult6);
        btnGuessResult7 = (Button) view.findViewById(R.id.btnGuessResult7);
        btnGuessResult8 = (Button) view.findViewById(R.id.btnGuessResult8);
        btnGuessResult9 = (Button) view.findViewById(R.id.btnGuessResult9);
        btnGuessResult10 = (Button) view.findViewById(R.id.btnGuessResult10);
        btnGuessResult11 = (Button) view.findViewById(R.id.btnGuessResult11);
        btnGuessResult12 = (Button) view.findViewById(R.id.btnGuessResult12);

        btnGuess1.setOnClickListener(this);
        btnGuess2.setOnClickListener(this);
        btnGuess3.setOnClickListener(this);
        btnGuess4.setOnClickListener(this);
        btnGuess5.setOnClickListener(this);
        btnGuess6.setOnClickListener(this);
        btnGuess7.setOnClickListener(this);
        btnGuess8.setOnClickListener(this);
        btnGuess9.setOnClickListener(this);
        btnGuess10.setOnClickListener(this);
        btnGuess11.setOnClickListener(this);
        btnGuess12.setOnClickListener(this);


        btnGuessResult1.setOnClickListener(this);
        btnGuessResult2.setOnClickListener(this);
        btnGuessResult3.setOnClickListener(this);
        btnGuessResult4.setOnClickListener(this);
        btnGuessResult5.setOnClickListener(this);
        btnGuessResult6.setOnClickListener(this);
        btnGuessResult7.setOnClickListener(this);
        btnGuessResult8.setOnClickListener(this);
        btnGuessResult9.setOnClickListener(this);
        btnGuessResult10.setOnClickListener(this);
        btnGuessResult11.setOnClickListener(this);
        btnGuessResult12.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGuess1:
                guessKeywordButtonClicked(guessingKeywordList.get(0));
                break;
            case R.id.btnGuess2:
                guessKeywordButtonClicked(guessingKeywordList.get(1));

                break;
            case R.id.btnGuess3:
                guessKeywordButtonClicked(guessingKeywordList.get(2));
                break;
            case R.id.btnGuess4:
                guessKeywordButtonClicked(guessingKeywordList.get(3));
                break;
            case R.id.btnGuess5:
                guessKeywordButtonClicked(guessingKeywordList.get(4));
                break;
            case R.id.btnGuess6:
                guessKeywordButtonClicked(guessingKeywordList.get(5));
                break;
            case R.id.btnGuess7:
                guessKeywordButtonClicked(guessingKeywordList.get(6));
                break;
            case R.id.btnGuess8:
                guessKeywordButtonClicked(guessingKeywordList.get(7));
                break;
            case R.id.btnGuess9:
                guessKeywordButtonClicked(guessingKeywordList.get(8));
                break;
            case R.id.btnGuess10:
                guessKeywordButtonClicked(guessingKeywordList.get(9));
                break;
            case R.id.btnGuess11:
                guessKeywordButtonClicked(guessingKeywordList.get(10));
                break;
            case R.id.btnGuess12:
                guessKeywordButtonClicked(guessingKeywordList.get(11));
                break;
            case R.id.btnGuessResult1:
                guessedCharButtonClicked(btnGuessResult1, guessedCharList.get(0));
                break;
            case R.id.btnGuessResult2:
                guessedCharButtonClicked(btnGuessResult2, guessedCharList.get(1));
                break;
            case R.id.btnGuessResult3:
                guessedCharButtonClicked(btnGuessResult3, guessedCharList.get(2));
                break;
            case R.id.btnGuessResult4:
                guessedCharButtonClicked(btnGuessResult4, guessedCharList.get(3));
                break;
            case R.id.btnGuessResult5:
                guessedCharButtonClicked(btnGuessResult5, guessedCharList.get(4));
                break;
            case R.id.btnGuessResult6:
                guessedCharButtonClicked(btnGuessResult6, guessedCharList.get(5));
                break;
            case R.id.btnGuessResult7:
                guessedCharButtonClicked(btnGuessResult7, guessedCharList.get(6));
                break;
            case R.id.btnGuessResult8:
                guessedCharButtonClicked(btnGuessResult8, guessedCharList.get(7));
                break;
            case R.id.btnGuessResult9:
                guessedCharButtonClicked(btnGuessResult9, guessedCharList.get(8));
                break;
            case R.id.btnGuessResult10:
                guessedCharButtonClicked(btnGuessResult10, guessedCharList.get(9));
                break;
            case R.id.btnGuessResult11:
                guessedCharButtonClicked(btnGuessResult11, guessedCharList.get(10));
                break;
            case R.id.btnGuessResult12:
                guessedCharButtonClicked(btnGuessResult12, guessedCharList.get(11));
                break;
        }
    }

    /**
     * Does nothing for an empty slot (null button). Otherwise it clears the slot and writes the
     * letter back onto the tile it came from, whose button the slot entry still references.
     */
    private void guessedCharButtonClicked(Button guessResultButton, GuessObject guessObject) {
        if (guessObject.getButton() == null) {
            return;
        }
        removeGuessedChar(guessResultButton, guessObject);
        addCharToGuessKeywordView(guessObject);
    }

    /**
     * Restores the tile text from the object's own char, undoing removeCharFromGuessKeywordView.
     */
    private void addCharToGuessKeywordView(GuessObject guessObject) {
        guessObject.getButton().setText(guessObject.getChar() + "");
    }

    /**
     * Each tap runs in this order: refuse if every slot is full, refuse if this tile is already
     * used, put the letter in the first empty slot, blank the tile, then judge the word if the
     * last slot just filled. Example: for the answer cat, with t and a already placed, tapping c
     * fills slot 2; the row now reads t, a, c, which fails the compare, so wrongResult runs.
     */
    private void guessKeywordButtonClicked(GuessObject guessObject) {
        // A full row blocks new letters until the user taps a slot to free it.
        if (allCharGuessedSuccessfully(guessedCharList)) {
            return;
        }
        // An empty tile means its letter is already placed. The GuessObject still holds the char,
        // so the button text is the only marker of use.
        if (guessObject.getButton().getText().toString().equals("")) {
            return;
        }
        addGuessedChar(guessObject);
        removeCharFromGuessKeywordView(guessObject);

        // Checked after the letter is placed, so the tap that fills the last slot gives the
        // verdict; later taps are stopped by the check at the top of this method.
        if (allCharGuessedSuccessfully(guessedCharList)) {
            if (checkIfGuessCharactersMatched(guessedCharList)) {
                resultSuccess();
                // The message is the user's nickname, the first text, the answer as given and the
                // second text, joined by single spaces. new String copies the answer letters.
                String feedbackMessage = TaskUtils.get_logedIn_user_nick_name(getContext())
                        + " " + getContext().getResources().getString(R.string.draw_game_feedback_message1)
                        + " " + new String(resultChatArray())
                        + " " + getContext().getResources().getString(R.string.draw_game_feedback_message2);
                // Sent to the conversation identified by csid, after resultSuccess has already
                // asked for the dialog.
                TaskUtils.sendDrawGameCorrectMessage(getContext(), csid, feedbackMessage);
            } else {
                wrongResult();
            }
        }
    }

    /**
     * Tests only whether each answer slot holds a button, not whether the letters are right. Only
     * the first resultCharArray.length entries are checked.
     */
    private boolean allCharGuessedSuccessfully(List<GuessObject> guessedCharList) {
        for (int i = 0; i < resultCharArray.length; i++) {
            if (guessedCharList.get(i).getButton() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares slot by slot, ignoring case, so the answer Cat matches slots holding c, A, t. It is
     * called only after every slot is filled.
     */
    private boolean checkIfGuessCharactersMatched(List<GuessObject> guessedCharList) {
        for (int i = 0; i < resultCharArray.length; i++) {
            if (Character.toUpperCase(resultCharArray[i]) != Character.toUpperCase(guessedCharList.get(i).getChar())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the field itself, not a copy.
     */
    private char[] resultChatArray() {
        return resultCharArray;
    }

    private void removeCharFromGuessKeywordView(GuessObject guessObject) {
        // Blank text marks the tile as used; guessKeywordButtonClicked reads it to refuse a second
        // tap on the same tile.
        guessObject.getButton().setText("");
    }

    /**
     * Finds the slot with indexOf, which matches through GuessObject's equals. It then puts a new
     * blank placeholder in that slot and redraws.
     */
    private void removeGuessedChar(Button guessResultButton, GuessObject guessObject) {
        int index = guessedCharList.indexOf(guessObject);
        guessedCharList.set(index, new GuessObject(' ', null, -1));
        refreshGuessedView(guessedCharList);
    }

    /**
     * Fills the first empty slot from the left, so a slot freed in the middle is filled before
     * later ones. Example: with slots c, empty, t, tapping a fills slot 1. If no slot is empty
     * nothing changes, but the redraw still runs.
     */
    private void addGuessedChar(GuessObject guessObject) {
        int size = guessedCharList.size();
        for (int i = 0; i < size; i++) {
            if (guessedCharList.get(i).getButton() == null) {
                guessedCharList.set(i, guessObject);
                break;
            }
        }
        refreshGuessedView(guessedCharList);
    }

    /**
     * Filled slots turn red and blank ones gray. Only indices 0 to 11 have buttons.
     */
    private void refreshGuessedView(List<GuessObject> guessedCharList) {
        for (int i = 0; i < guessedCharList.size(); i++) {
            switch (i) {
                case 0:
                    btnGuessResult1.setText(guessedCharList.get(0).getChar() + "");
                    btnGuessResult1.setBackgroundResource(
                            guessedCharList.get(0).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 1:
                    btnGuessResult2.setText(guessedCharList.get(1).getChar() + "");
                    btnGuessResult2.setBackgroundResource(
                            guessedCharList.get(1).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 2:
                    btnGuessResult3.setText(guessedCharList.get(2).getChar() + "");
                    btnGuessResult3.setBackgroundResource(
                            guessedCharList.get(2).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 3:
                    btnGuessResult4.setText(guessedCharList.get(3).getChar() + "");
                    btnGuessResult4.setBackgroundResource(
                            guessedCharList.get(3).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 4:
                    btnGuessResult5.setText(guessedCharList.get(4).getChar() + "");
                    btnGuessResult5.setBackgroundResource(
                            guessedCharList.get(4).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 5:
                    btnGuessResult6.setText(guessedCharList.get(5).getChar() + "");
                    btnGuessResult6.setBackgroundResource(
                            guessedCharList.get(5).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 6:
                    btnGuessResult7.setText(guessedCharList.get(6).getChar() + "");
                    btnGuessResult7.setBackgroundResource(
                            guessedCharList.get(6).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 7:
                    btnGuessResult8.setText(guessedCharList.get(7).getChar() + "");
                    btnGuessResult8.setBackgroundResource(
                            guessedCharList.get(7).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 8:
                    btnGuessResult9.setText(guessedCharList.get(8).getChar() + "");
                    btnGuessResult9.setBackgroundResource(
                            guessedCharList.get(8).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 9:
                    btnGuessResult10.setText(guessedCharList.get(9).getChar() + "");
                    btnGuessResult10.setBackgroundResource(
                            guessedCharList.get(9).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 10:
                    btnGuessResult11.setText(guessedCharList.get(10).getChar() + "");
                    btnGuessResult11.setBackgroundResource(
                            guessedCharList.get(10).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
                case 11:
                    btnGuessResult12.setText(guessedCharList.get(11).getChar() + "");
                    btnGuessResult12.setBackgroundResource(
                            guessedCharList.get(11).getChar() != ' ' ?
                                    R.drawable.button_corner_round_back_red :
                                    R.drawable.button_corner_round_border_gray);
                    break;
            }

        }
        // Resets the panel and slot text colors on every redraw. This undoes the colors set by
        // wrongResult or resultSuccess as soon as the user changes a slot.
        relativeLayoutGuessResult.setBackgroundResource(R.color.white);
        setButtonTextColor(R.color.white);
    }

    /**
     * Only makes buttons visible and never hides any, so slots past the answer length keep
     * whatever visibility the layout gives them.
     */
    private void setGuessedButtonVisibility(int length) {
        for (int i = 0; i < length; i++) {
            switch (i) {
                case 0:
                    btnGuessResult1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    btnGuessResult2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btnGuessResult3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    btnGuessResult4.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    btnGuessResult5.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    btnGuessResult6.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    btnGuessResult7.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    btnGuessResult8.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    btnGuessResult9.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    btnGuessResult10.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    btnGuessResult11.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    btnGuessResult12.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Paints the panel in the primary color and gives all twelve slots a gray border with
     * primary-colored text. The letters stay, so the user can tap slots to take them back.
     */
    private void wrongResult() {
        relativeLayoutGuessResult.setBackgroundResource(R.color.primaryColor);
        setButtonBackground(R.drawable.button_corner_round_border_gray);
        setButtonTextColor(R.color.primaryColor);
    }

    /**
     * Works like wrongResult but with a green panel, then opens the dialog.
     */
    private void resultSuccess() {
        relativeLayoutGuessResult.setBackgroundResource(R.color.stat_green);
        setButtonBackground(R.drawable.button_corner_round_border_gray);
        setButtonTextColor(R.color.primaryColor);
        showCongratsDialog();
    }

    /**
     * Yes leads to openDrawSomethingPage and no simply goes back; both leave this screen through
     * the activity's back handling.
     */
    private void showCongratsDialog() {
        FcsDialogHandler.showDialog(ownerActivity, null,
                getString(R.string.guess_successfull_message),
                getString(R.string.yes),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {
                        openDrawSomethingPage();
                    }
                },
                getString(R.string.no),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {
                        ownerActivity.onBackPressed();
                    }
                }
        );
    }

    private void openDrawSomethingPage() {
        // Saves the open-game flag in user preferences first, then leaves through the activity's
        // back handling.
        UserPreferences.setOpenGamePage(ownerActivity, true);
        ownerActivity.onBackPressed();

    }

    /**
     * getColor takes a color resource id, so callers pass R.color values rather than color ints.
     */
    private void setButtonTextColor(int color) {
        btnGuessResult1.setTextColor(getResources().getColor(color));
        btnGuessResult2.setTextColor(getResources().getColor(color));
        btnGuessResult3.setTextColor(getResources().getColor(color));
        btnGuessResult4.setTextColor(getResources().getColor(color));
        btnGuessResult5.setTextColor(getResources().getColor(color));
        btnGuessResult6.setTextColor(getResources().getColor(color));
        btnGuessResult7.setTextColor(getResources().getColor(color));
        btnGuessResult8.setTextColor(getResources().getColor(color));
        btnGuessResult9.setTextColor(getResources().getColor(color));
        btnGuessResult10.setTextColor(getResources().getColor(color));
        btnGuessResult11.setTextColor(getResources().getColor(color));
        btnGuessResult12.setTextColor(getResources().getColor(color));
    }

    /**
     * Applies one drawable to all twelve slot buttons, whether they are visible or not.
     */
    private void setButtonBackground(int drawableId) {
        btnGuessResult1.setBackgroundResource(drawableId);
        btnGuessResult2.setBackgroundResource(drawableId);
        btnGuessResult3.setBackgroundResource(drawableId);
        btnGuessResult4.setBackgroundResource(drawableId);
        btnGuessResult5.setBackgroundResource(drawableId);
        btnGuessResult6.setBackgroundResource(drawableId);
        btnGuessResult7.setBackgroundResource(drawableId);
        btnGuessResult8.setBackgroundResource(drawableId);
        btnGuessResult9.setBackgroundResource(drawableId);
        btnGuessResult10.setBackgroundResource(drawableId);
        btnGuessResult11.setBackgroundResource(drawableId);
        btnGuessResult12.setBackgroundResource(drawableId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu resource with the activity's own inflater instead of the one passed
        // in.
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
