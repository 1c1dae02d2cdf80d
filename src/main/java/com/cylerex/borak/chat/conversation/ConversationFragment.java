/*
 * Runs a one-to-one chat screen: it works out which friend and chat session to show from its
 * arguments, then puts either a profile card (person view) or a message list (chat view) into one
 * container. Text, pictures, drawings, gifts and love-guru suggested messages are sent straight
 * away when a chat session id is known; otherwise CreateChatSessionService is started, the
 * controls are dimmed, and a local broadcast with the new session id re-enables them. The shared
 * messageList is refilled from the local database and shown by ConversationRecyclerAdapter, while
 * the inner CustomAsyncTask and AsyncTask classes fetch friend profiles, keywords and love-guru
 * texts and then call back into the fragment's methods. Lifecycle calls must pair up: the receiver
 * is registered in onCreate and removed in onDestroy, the active session id is published in
 * onResume and cleared in onPause, and messages are marked seen in onStop.
 */
package com.cylerex.borak.chat.conversation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.adapters.ConversationRecyclerAdapter;
import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.chat.conversation.drawthis.DrawFragment;
import com.cylerex.borak.chat.conversation.gift.adapter.GiftListRecyclerAdapter;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.common.asyncTask.ReportAbuseAsncTask;
import com.cylerex.borak.dialogbox.DialogButtonListener;
import com.cylerex.borak.dialogbox.FcsDialogHandler;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.giftAndCoin.config.GiftConfig;
import com.cylerex.borak.giftAndCoin.model.GiftItem;
import com.cylerex.borak.interfaces.SendGiftInterface;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.services.CreateChatSessionService;
import com.cylerex.borak.settings.SettingsFragment;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.FcsAnalyticsTracker;
import com.cylerex.borak.utils.FileUtils;
import com.cylerex.borak.utils.ImageCompresser;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.FriendDetailsResponse;
import com.cylerex.json.GetFriendInterestResponse;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.IntroResponse;
import com.cylerex.json.TopicResponse;
import com.cylerex.json2.SelectKeywordResponse;
import com.cylerex.json2.UpdateLastMessageStatusResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the emoji picker's click and backspace listener and as the gift list's
 * SendGiftInterface, so the child emoji fragment and GiftListRecyclerAdapter call back into this
 * class.
 */
public class ConversationFragment extends FcsFragment implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, SendGiftInterface {
    RelativeLayout layoutMain;
    private FloatingActionButton fab_gift;
    private RecyclerView giftRecyclerView;
    ImageView iv1stCupid;
    TextView tv1stCupidHelpText;
    TextView mWarningText;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Views
     */
    EmojiconEditText chatEditText;
    Button sendButton;
    ImageButton addImageButton;
    ImageButton emojiImageButton;
    ImageView ivSendImageFromGallery, ivSendImageFromCamera;
    LinearLayout layoutSendItem;
    ImageView ivSendImageGift;
    FrameLayout drawFragmentLayout;
    FrameLayout emojiFragmentLayout;
    ConversationRecyclerAdapter recyclerAdapter;
    ImageView ivSendImageDraw;
    ArrayAdapter<String> drawItemAdapter;
    ArrayAdapter keywordAdapter;
    @SuppressWarnings("FieldCanBeLocal")
    private final int PERSON_VIEW = 1, CHAT_VIEW = 2;
    /**
     * Holds the messages of the current chat session. It is refilled in place with clear and
     * addAll and never reassigned, so the list object handed to each new
     * ConversationRecyclerAdapter stays the one that is updated.
     */
    protected List<Message> messageList = new ArrayList();
    /**
     * Text passed to Message.setCommonMessage on every refresh; a non-empty nearbyMessage takes
     * priority over commonInterestMessage, and when both are empty the empty string is passed.
     */
    protected String commonInterestMessage = "",nearbyMessage="";
    protected GetFriendDetailTask friendDetailTask;
    /**
     * Identity of the friend in this conversation. All start empty rather than null, so the equals
     * and length calls on them elsewhere do not need null checks; they are filled by
     * handleBundleData, setDataFrom or initiateChatWith.
     */
    protected String imageToken = null, name = "", friendUid = "", friendqRc = "", age = "", interestedIn = "", gender = "";
    private View fragmentView;
    /**
     * File set when the camera is launched and read when request code 2 comes back. It is written
     * to and read back from the saved instance state, so it survives the fragment being recreated
     * while the camera app is open.
     */
    private File capturedImagePath;
    @SuppressWarnings("FieldCanBeLocal")
    private EmojiconsFragment emojiconsFragment;
    /**
     * Records which layout is currently in layoutMain. Send paths check it so the chat view is
     * only inflated again when it is not already showing.
     */
    private int CURRENT_VIEW;
    private String mLastMessageId;
    private Intent updateIntent;
    private FcsImageLoader imageLoader;
    private GiftListRecyclerAdapter giftListRecyclerAdapter;
    private List<GiftItem> giftItems;
    /**
     * Alpha used on the whole fragment view while a chat session is being created; enableChatting
     * restores ALPHA_OPAQUE_VALUE.
     */
    private static final float ALPHA_DIM_VALUE = 0.4f;
    private static final float ALPHA_OPAQUE_VALUE = 1.0f;

    String chatText;
    private AppCompatTextView tv_actionbar_balance;
    RecyclerView chattingRecyclerView;
    /**
     * Backing list of the keyword spinner in the drawing dialog. saveKeywordList refills it and
     * then notifies keywordAdapter, which wraps this same list.
     */
    List<String> keyList = new ArrayList<>();
    /**
     * A value of -1 means no chat session exists yet, so every send goes through
     * createChatSession. The id comes from the arguments, a notification, the chat table, or the
     * CREATE_CHATSESSION broadcast.
     */
    private int mChatSessionId = -1;
    /**
     * The love-guru dialog that is currently open. Each of its button handlers checks it for null
     * and then sets it to null, so a second tap after the dialog was cancelled does nothing.
     */
    private AlertDialog dialog_cupid_sugg = null;
    /**
     * Set once the user has tapped the first cupid. After that,
     * initializeOrUpdateView(PERSON_VIEW) enables chatting instead of showing the cupid again.
     */
    private boolean is_1st_cupid_shown = false;
    /**
     * Holds the resume time while the fragment is resumed; onPause replaces it with the elapsed
     * time and reports that value.
     */
    private long analytic_start_time = 0;
    /**
     * Becomes true only after the fragment has been visible to the user; onStop marks messages as
     * seen only when it is set.
     */
    private boolean messageIsSeen = false;
    /**
     * Handle for the keyboard visibility listener. It is kept so the listener can be removed in
     * onPause and before a new one is registered in onResume.
     */
    private Unregistrar unregistrar;
    Bundle bundle;


    /**
     * Adds a permission check with request code 1 on top of whatever the base fragment requests.
     */
    @Override
    public void setPermission() {
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, 1);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        bundle = getArguments();
        // Restores only the session id, last message id and camera file from the saved state; the
        // other fields are rebuilt from the arguments in onCreateView.
        if (savedInstanceState != null) {
            mChatSessionId = savedInstanceState.getInt("mChatSessionId");
            mLastMessageId = savedInstanceState.getString("mLastMessageId");
            capturedImagePath = (File) savedInstanceState.getSerializable("capturedImagePath");
        }
        // The extra key put here is the same key isValidPayload looks for, so refreshFragmentView
        // accepts this intent as a sign that messages changed; both spellings must stay identical.
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFiler = new IntentFilter();
        intentFiler.addAction("com.cylerex.borak.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
        intentFiler.addAction("com.cylerex.borak.CREATE_CHATSESSION_SERVICE_TO_CONVERSATION");
        // Registered with the LocalBroadcastManager in onCreate and removed in onDestroy, so
        // broadcasts still arrive while the view is torn down and rebuilt.
        localBroadcastManager.registerReceiver(broadcastReceiver_service_to_frangment, intentFiler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFragmentName();
        fragmentView = inflater.inflate(R.layout.fragment_conversation, container, false);
        // initializeView must run before handleBundleData, because the paths in handleBundleData
        // call addViewToPage and enableChatting, and those need layoutMain, sendButton and the
        // cupid views.
        initializeView();
        handleBundleData();
        setUpActionBar();
        // A fragment that is already visible when its view is created counts as seen, so onStop
        // will mark its messages as seen.
        if (getUserVisibleHint()) {
            messageIsSeen = true;
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments carrying "send_gift" open straight into the chat view and load the stored
        // messages.
        if (bundle != null && bundle.containsKey("send_gift")) {
            initializeOrUpdateView(CHAT_VIEW);
            fetchDataBaseAndUpdateView();
        }
        // setVisibility requests focus whenever it shows a panel, so these listeners hide the
        // attachment and emoji panels as soon as focus moves somewhere else.
        layoutSendItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                log("onFocusChange hasFocus=" + hasFocus);
                if (!hasFocus) {
                    setVisibility(layoutSendItem, View.GONE);
                }
            }
        });
        emojiFragmentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                log("onFocusChange emojiFragment hasFocus=" + hasFocus);
                if (!hasFocus) {
                    setVisibility(emojiFragmentLayout, View.GONE);
                }
            }
        });
        String imagePath = UserPreferences.getDrawablePath(ownerActivity);
        String imageKeyword = UserPreferences.getDrawKeyword(ownerActivity);
        String imageLanguage = UserPreferences.getDrawLanguageKey(ownerActivity);
        String drawFriendUid = UserPreferences.getDrawFriendUid(ownerActivity);
        boolean isOpenGamePage = UserPreferences.getIsOpenGamePage(ownerActivity);
        // A drawing kept in UserPreferences is sent only when it was made for this same friend.
        // Clearing the four stored values afterwards means the drawing is offered only once.
        if (TaskUtils.isNotEmpty(imagePath) && TaskUtils.isEqual(friendUid, drawFriendUid)) {
            saveMediaToDb(imagePath, imageKeyword, imageLanguage, Message.MESSAGE_CONTENT_TYPE.DRAWING);
            UserPreferences.setDrawnImageKeywordPath(ownerActivity, "", "", "", "");
        }
        // The stored flag reopens the drawing dialog once on return to this screen, and is then
        // reset.
        if (isOpenGamePage) {
            openDrawingSelectDialog();
            UserPreferences.setOpenGamePage(ownerActivity, false);
        }
    }

    /**
     * Handles two local broadcasts. UPDATE_UI reloads every message. CREATE_CHATSESSION adopts the
     * new session id, but only when the uid matches this friend and the id is positive. For
     * example, with friendUid "abc", a broadcast carrying uids "abc" and mChatSessionId 57 sets
     * the session to 57 and re-enables the dimmed controls, while id 0 or another uid is ignored.
     */
    private BroadcastReceiver broadcastReceiver_service_to_frangment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("broadconv", "conversation");
            String action = intent.getAction();
            if (action.equals("com.cylerex.borak.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI")) {
                UpdateView();
            } else if (action.equals("com.cylerex.borak.CREATE_CHATSESSION_SERVICE_TO_CONVERSATION")) {
                String frientUid = intent.getStringExtra("uids");
                int chatSessionId = intent.getIntExtra("mChatSessionId", 0);
                if (friendUid.equals(frientUid) && chatSessionId > 0) {
                    FcsKeys.MESSAGE_TYPE type = (FcsKeys.MESSAGE_TYPE) intent.getSerializableExtra("type");
                    mChatSessionId = chatSessionId;
                    enableChatting();
                    // Normal, love-guru and gift sends always reload from the database. Media
                    // sends reload only for IMAGE or DRAWING content, which matches the
                    // direct-send branch in saveMediaToDb.
                    switch (type) {
                        case LOVE_GURU:
                        case NORMAL_MESSAGE:
                        case SEND_GIFT:
                            fetchDataBaseAndUpdateView();
                            break;
                        case MEDIA_MESSAGE:
                            if (intent.hasExtra("contentType")) {
                                Message.MESSAGE_CONTENT_TYPE msgContentType = (Message.MESSAGE_CONTENT_TYPE) intent.getSerializableExtra("contentType");
                                if (msgContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || msgContentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                                    fetchDataBaseAndUpdateView();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    private void getNewKeyword(String language) {
        // The GetKeywordTask result lands in keyList through saveKeywordList.
        new GetKeywordTask(ownerActivity, language).execute();
    }


    /**
     * Initialize view
     */
    private void initializeView() {
        layoutMain = (RelativeLayout) fragmentView.findViewById(R.id.layoutChattingMain);
        layoutSendItem = (LinearLayout) fragmentView.findViewById(R.id.layoutSendItems);
        emojiFragmentLayout = (FrameLayout) fragmentView.findViewById(R.id.emoLayout);
        drawFragmentLayout = (FrameLayout) fragmentView.findViewById(R.id.drawLayout);
        chatEditText = (EmojiconEditText) fragmentView.findViewById(R.id.editTextChatBox);
        sendButton = (Button) fragmentView.findViewById(R.id.buttonChattingSend);
        addImageButton = (ImageButton) fragmentView.findViewById(R.id.buttonChattingAdd);
        emojiImageButton = (ImageButton) fragmentView.findViewById(R.id.buttonChattingEmoji);
        ivSendImageFromGallery = (ImageView) fragmentView.findViewById(R.id.imageViewSelectImageFromGallery);
        ivSendImageFromCamera = (ImageView) fragmentView.findViewById(R.id.imageViewSelectImageFromCamera);
        ivSendImageFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeImageFromGallery();
            }
        });

        ivSendImageFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeImageFromCamera();
            }
        });
        ivSendImageDraw = (ImageView) fragmentView.findViewById(R.id.imageViewDraw);
        // The box is cleared and both panels are hidden on every tap. Text that is empty or only
        // whitespace is then dropped without sending: "   " clears the box and sends nothing.
        sendButton.setOnClickListener(view -> {
            setVisibility(layoutSendItem, View.GONE);
            setVisibility(emojiFragmentLayout, View.GONE);
            chatText = chatEditText.getText().toString();
            chatEditText.setText("");
            if (TaskUtils.isNotEmpty(chatText) && chatText.trim().length() != 0) {
                // Keeps focus and the soft keyboard on the chat box after a send, so the next
                // message can be typed straight away.
                showSoftKeyboard(chatEditText);
                sendMessage(chatText);
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the attachment panel if it is hidden and hides it otherwise. bringToFront
                // keeps it drawn above the message list.
                if (layoutSendItem.getVisibility() != View.VISIBLE) {
                    setVisibility(layoutSendItem, View.VISIBLE);
                    layoutSendItem.bringToFront();
                } else {
                    setVisibility(layoutSendItem, View.GONE);
                }
            }
        });
        emojiImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiFragmentLayout.getVisibility() != View.VISIBLE) {
                    setVisibility(emojiFragmentLayout, View.VISIBLE);
                    emojiFragmentLayout.bringToFront();
                } else {
                    setVisibility(emojiFragmentLayout, View.GONE);
                }
            }
        });
        ivSendImageDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawingSelectDialog();
            }
        });
        iv1stCupid = (ImageView) fragmentView.findViewById(R.id.img_cupid);
        tv1stCupidHelpText = (TextView) fragmentView.findViewById(R.id.txt_help);
        mWarningText = (TextView) fragmentView.findViewById(R.id.warningText);
        // Runs last because it uses fragmentView, which the lines above have already searched for
        // views.
        initializeGiftView();
    }

    private void initializeGiftView() {
        // Passing this fragment as the SendGiftInterface makes a tap on a gift reach sendGift. The
        // list scrolls horizontally and starts hidden until the floating button is pressed.
        giftItems = GiftConfig.getGiftItems();
        giftRecyclerView = fragmentView.findViewById(R.id.rv_gift_list);
        giftListRecyclerAdapter = new GiftListRecyclerAdapter(ownerActivity, giftItems, this);
        giftRecyclerView.setAdapter(giftListRecyclerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ownerActivity, LinearLayoutManager.HORIZONTAL, false);
        giftRecyclerView.setLayoutManager(layoutManager);
        giftRecyclerView.setHasFixedSize(true);
        fab_gift = fragmentView.findViewById(R.id.fab_gift);
        // Toggles the gift strip; the button icon switches between the gift image and a close icon
        // to match.
        fab_gift.setOnClickListener((view) -> {
            if (giftRecyclerView.getVisibility() == View.VISIBLE) {
                giftRecyclerView.setVisibility(View.GONE);
                fab_gift.setImageResource(R.drawable.gift_trans);
            } else {
                giftRecyclerView.setVisibility(View.VISIBLE);
                fab_gift.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            }
        });
    }

    private void openDrawingSelectDialog() {
        // The displayed language names are turned into keys with TaskUtils.getKeyFromLanguage
        // before the keyword request. openDrawingPage, however, receives the selected display name
        // as it is, for example "Bahasa Melayu".
        final String[] languages = {"English", "Bahasa Melayu", "Indonesia"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);
        View dialouge = ownerActivity.getLayoutInflater().inflate(R.layout.fragment_choose_to_draw_dialog, null);
        builder.setView(dialouge);
        Spinner languageSpinner = (Spinner) dialouge.findViewById(R.id.spinnerLanguage);
        final Spinner keywordSpinner = (Spinner) dialouge.findViewById(R.id.spinnerKeyword);
        Button buttonOk = (Button) dialouge.findViewById(R.id.buttonOk);
        // The field is replaced every time the dialog opens, so saveKeywordList notifies the
        // adapter of the newest dialog. keyList may still hold keywords from an earlier language
        // until the new request returns.
        keywordAdapter = new ArrayAdapter(ownerActivity, R.layout.simple_dialouge_row,keyList);
        ArrayAdapter languageAdapter = new ArrayAdapter(ownerActivity, R.layout.simple_dialouge_row, languages);
        languageSpinner.setAdapter(languageAdapter);
        keywordSpinner.setAdapter(keywordAdapter);
        final AlertDialog dialog = builder.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // OK opens the drawing page only when at least one keyword has loaded; with an
                // empty list it just closes the dialog.
                if (keywordSpinner.getAdapter().getCount() > 0)
                    openDrawingPage(keywordSpinner.getSelectedItem().toString(), languageSpinner.getSelectedItem().toString());
            }
        });

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its first selection once it is laid out, so keywords for the
                // first language ("English") are requested as soon as the dialog shows, with no
                // user action needed.
                getNewKeyword(TaskUtils.getKeyFromLanguage(languages[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    /**
     * Chooses how to start the conversation from the arguments, checked in this order: complete
     * session fields, a friend id without csid, an email without csid, a notification payload, and
     * finally a serialized SELECTED_FREN user. A null bundle shows an empty person view. Any
     * exception is caught and printed, so a malformed argument leaves the screen partly filled
     * rather than crashing.
     */
    private void handleBundleData() {
        Bundle values = bundle;
        try {
            if (values !=null) {
                if (values.containsKey("csid") && values.containsKey("lastmsgid") && values.containsKey("name") && values.containsKey("friendid")) {
                    ChatSession chatSession = new ChatSession();
                    chatSession.setMemberId(values.getString("friendid"));
                    chatSession.setId(values.getInt("csid"));
                    // lastmsgid arrives as a string and is parsed to a long; text that is not a
                    // number throws, and the outer catch swallows it.
                    chatSession.setLastMsgId(Long.parseLong(values.getString("lastmsgid")));
                    chatSession.setName(values.getString("name"));
                    initiateChatWith(chatSession, values);
                } else {
                    if (values.containsKey("friendid") && !values.containsKey("csid")) {
                        friendUid = values.getString("friendid");
                        if (values.containsKey("gender")) {
                            gender = values.getString("gender");
                        }
                        if (TaskUtils.isNotEmpty(friendUid)) {
                            // A nearby-post text travels with the friend id;
                            // fetchDataBaseAndUpdateView later passes it to
                            // Message.setCommonMessage ahead of any common-interest text.
                            if(bundle.containsKey("NEARBY_MESSAGE_POST")){
                                nearbyMessage=bundle.getString("NEARBY_MESSAGE_POST");
                            }
                            getUserDetailAndInitializeChat(friendUid);
                        }
                    } else if (values.containsKey("email") && !values.containsKey("csid")) {
                        friendUid = values.getString("email");
                        if (TaskUtils.isNotEmpty(friendUid)) {
                            getUserDetailAndInitializeChat(friendUid);
                        }
                    } else if (values.containsKey("NOTIFICATION_EXTRA")){
                        // The notification's "message" is JSON whose "content" field is itself a
                        // JSON string, so it is parsed twice. The friend id comes from "uids" if
                        // present and from "qrc" otherwise, and the session id arrives as a
                        // string.
                        Bundle notification_bundle = bundle.getBundle("NOTIFICATION_EXTRA");
                        String intentData = notification_bundle.getString("message");
                        try {
                            JSONObject jsonObject = new JSONObject(intentData);
                            JSONObject content = new JSONObject(jsonObject.getString("content"));
                            String pushedNickName =  content.getString("nn");
                            if(content.has("uids")){
                                friendUid = content.getString("uids");
                            } else{
                                friendUid = content.getString("qrc");
                            }
                            mChatSessionId = Integer.parseInt(content.getString("csid"));
                            mLastMessageId = content.getString("mid");
                            // An empty pushed nickname falls back to a name derived from the
                            // friend id by TaskUtils.getNameFromEmail.
                            name = TaskUtils.isEmpty(pushedNickName) ? TaskUtils.getNameFromEmail(friendUid) : pushedNickName;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setActionBarTitle();
                        initializeOrUpdateView(CHAT_VIEW);
                        // When the JSON failed before csid was read, mChatSessionId stays at -1
                        // and no load or seen update happens.
                        if (mChatSessionId >= 0) {
                            sendBroadcastToHome();
                            fetchDataBaseAndUpdateView();
                            if (getUserVisibleHint()) {
                                // The status value 2 is sent to the server only when the user can
                                // see the screen; otherwise marking seen is left to onStop.
                                updateMessageStatus(mChatSessionId, Integer.valueOf(2));
                            }
                        }
                    } else {
                        // The last branch reads friend data from a JSON user under SELECTED_FREN
                        // and then resolves the friend like the other friend-id paths.
                        setDataFrom(TaskUtils.getUserFromJson(bundle.getString("SELECTED_FREN")));
                        if (TaskUtils.isNotEmpty(friendUid)) {
                            getUserDetailAndInitializeChat(friendUid);
                        }
                    }
                }
                clearNotificationIfExist();
                // The second cupid is checked only for a visible fragment with love guru turned
                // on; show_2nd_cupid decides from the two genders which variant applies.
                if(UserPreferences.isLoveGuruEnabled(ownerActivity) && getUserVisibleHint()){
                    show_2nd_cupid();
                }
            } else {
                initializeOrUpdateView(PERSON_VIEW);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void clearNotificationIfExist() {
        NotificationManager nMgr = (NotificationManager) ownerActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under id 120; notifications with other ids are left
        // in place.
        nMgr.cancel(120);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the fragment is both resumed and now visible, such as a page swiped into
        // view, so the title and menu follow the page on screen.
        if (isVisibleToUser && isResumed()) {
            setUpActionBar();
            messageIsSeen = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on each resume, so messages that arrived while paused appear;
        // setActiveChatSessionId publishes the open session until onPause resets it to -1.
        fetchDataBaseAndUpdateView();
        UserPreferences.setActiveChatSessionId(ownerActivity, mChatSessionId);
        // A new emoji picker is swapped into emoLayout on every resume using replace, so only one
        // picker is ever attached.
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        getChildFragmentManager().beginTransaction().replace(R.id.emoLayout, emojiconsFragment).commit();
        setActionBarTitle();
        analytic_start_time = TaskUtils.getCurrentSystemTime();
        // Any earlier keyboard listener is removed first, so a single listener is active. Each
        // keyboard open or close scrolls to the last message after one second, once the list has
        // items.
        if (unregistrar != null) unregistrar.unregister();
        unregistrar = KeyboardVisibilityEvent.registerEventListener(ownerActivity,
                isOpen -> {
                    if (chattingRecyclerView != null && chattingRecyclerView.getAdapter() != null && chattingRecyclerView.getAdapter().getItemCount() > 0)
                        chattingRecyclerView.postDelayed(() -> chattingRecyclerView.smoothScrollToPosition(chattingRecyclerView.getAdapter().getItemCount() - 1), 1000);

                });

    }

    /**
     * Only the sizes are compared: 5 stored against 5 loaded gives false even if the contents
     * differ, and an empty database result always gives false, so a loaded conversation is never
     * emptied by this path.
     */
    private boolean dbHasNewMessage(List<Message> messageList) {
        return messageList.size() > 0 && this.messageList.size() != messageList.size();
    }

    @Override
    public void onPause() {
        // Clearing the active session id means chats are no longer treated as open while this
        // screen is in the background.
        UserPreferences.setActiveChatSessionId(ownerActivity, -1);
        // Turns the start time into elapsed milliseconds; only a positive duration is reported.
        analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;
        if (analytic_start_time > 0)
            FcsAnalyticsTracker.reportTimingAnalytics("USER CHAT WINDOW FRAGMENT", "User Chat Window (Conversation Page) flow", analytic_start_time);
        if (unregistrar != null) {
            unregistrar.unregister();
            unregistrar = null;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks messages seen on leaving the screen, but only when a session exists and the user
        // actually saw it.
        if (mChatSessionId >= 0 && messageIsSeen) {
            updateMessageStatus(mChatSessionId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver_service_to_frangment);
    }

    /**
     * Take image from Camera
     */
    private void takeImageFromCamera() {
        // Permission code 4 covers the camera path. Activity request code 2 is the one
        // getTakenImagePath maps to capturedImagePath.
        if (isPermissionAllowed(4)) {
            capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);

        } else {
            TaskUtils.checkAndApplyPermission(ownerActivity, 4);
        }
    }

    /**
     * Take image from gallery
     */
    private void takeImageFromGallery() {
        // Request code 1 is the one getTakenImagePath maps to the gallery Uri.
        if (isPermissionAllowed(1)) {
            ViewUtils.takeImageFromGallery(this, getString(R.string.chose_gallery_photo), 1);
        } else {
            TaskUtils.checkAndApplyPermission(ownerActivity, 1);
        }
    }

    /**
     * Is permission allowed
     */
    private boolean isPermissionAllowed(int requestCode) {
        return TaskUtils.isPermissionAllowed(ownerActivity, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("Conversation page: OnActivityResult conversation called");
        // Cancelled or failed pickers return here without doing anything. Otherwise the picked
        // image is compressed and passed to saveMediaToDb, which shows a preview before sending.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            String imagePath = getTakenImagePath(requestCode, data);
            imagePath = ImageCompresser.compressImage(ownerActivity, imagePath);
            log("Conversation page: onActivityResult imagePath =" + imagePath);
            saveMediaToDb(imagePath, "", "", Message.MESSAGE_CONTENT_TYPE.IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get taken image path from result data
     */
    private String getTakenImagePath(int requestCode, Intent data) {
        // Request 1 resolves the gallery Uri to a file path, and request 2 uses the file chosen
        // before the camera launched. Any other code, or a gallery result without data, returns
        // null.
        String filePath = null;
        if (requestCode == 1 && data != null && data.getData() != null) {
            Uri contactData = data.getData();
            log("Conversation page: onActivityResult getTakenImagePath =" + FileUtils.getPath(ownerActivity, contactData));
            filePath = FileUtils.getPath(ownerActivity,contactData);
        } else if (requestCode == 2) {
            log("Conversation page: onActivityResult capturedImagePath =" + capturedImagePath.toString());
            filePath = capturedImagePath.toString();
        }
        return filePath;
    }

    /**
     * Change visibility of views
     */
    private void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
        // Requesting focus on show is what lets the focus listeners in onViewCreated hide the
        // panel again later.
        if (visibility == View.VISIBLE) {
            view.requestFocus();
        }
    }

    /**
     * Looks for the friend in this order: an existing chat session opens the chat view; full user
     * info in the database, or a loaded friend profile, opens the person view; otherwise
     * GetFriendsInfoTask fetches the profile and, when its flags are all false, re-enters this
     * method after storing it.
     */
    private void getUserDetailAndInitializeChat(String friendUid) {
        boolean haveChat = DBRequestHandler.isUserExistInChatTable(friendUid);
        log("getUserDetailAndInitializeChat " + haveChat);
        if (haveChat) {
            ChatSession chatSession = DBRequestHandler.getChatSessionBy(friendUid);
            initiateChatWith(chatSession, null);
        } else {
            if (DBRequestHandler.isUserExistInDbWithFullInfo(friendUid)) {
                log("isUserExistInDbWithFullInfo isUserExistInDbWithFullInfo" + friendUid);
                User friend = DBRequestHandler.getUserById(friendUid);
                String userJson = friend.getUserJson();
                FriendDetailsResponse detailsResponse = new FriendDetailsResponse();
                detailsResponse.setJSON(userJson);
                User user = TaskUtils.getUserFromFriendDetailResponse(detailsResponse);
                initializeChat(user);
            } else {
                if (DBRequestHandler.isFriendProfileLoaded(friendUid)) {
                    GetFriendUserProfileResponse response = DBRequestHandler.getFriendProfile(friendUid);
                    User user = TaskUtils.getUserFromFriendUserProfileResponse(response);
                    initializeChat(user);
                } else {
                    new GetFriendsInfoTask(ownerActivity, friendUid, false, false,false).execute(friendUid);
                }
            }
        }
    }

    private void initiateChatWith(ChatSession chatSession, Bundle values) {
        friendUid = chatSession.getMemberId();
        mChatSessionId = chatSession.getId();
        mLastMessageId = chatSession.getLastMsgId() + "";
        // Commas in the session name become spaces, so "Ann,Lee" is shown as "Ann Lee".
        name = chatSession.getName().replace(',', ' ');
        showWarningTextInConversation(DBRequestHandler.getFriendProfile(friendUid));
        setActionBarTitle();
        initializeOrUpdateView(CHAT_VIEW);
        if (mChatSessionId >= 0) {
            sendBroadcastToHome();
            fetchDataBaseAndUpdateView();
            if (getUserVisibleHint()) {
                updateMessageStatus(mChatSessionId, Integer.valueOf(2));
            }
        }
    }

    /**
     * Dims the whole fragment and blocks sending while CreateChatSessionService runs; the
     * CREATE_CHATSESSION broadcast calls enableChatting to undo this.
     */
    private void disableChatting() {
        sendButton.setEnabled(false);
        fragmentView.setAlpha(ALPHA_DIM_VALUE);
        fragmentView.findViewById(R.id.buttonChattingEmoji).setEnabled(false);
        fragmentView.findViewById(R.id.buttonChattingAdd).setEnabled(false);
    }

    /**
     * Blocks sending until the first cupid is tapped, but keeps full opacity and shows the cupid
     * image and help text.
     */
    private void disableChattingForLoveGuru() {
        sendButton.setEnabled(false);
        fragmentView.findViewById(R.id.buttonChattingEmoji).setEnabled(false);
        fragmentView.findViewById(R.id.buttonChattingAdd).setEnabled(false);
        iv1stCupid.setVisibility(View.VISIBLE);
        tv1stCupidHelpText.setVisibility(View.VISIBLE);
    }


    private void openBlockAlert(final String name) {
        // The confirmation wraps the friend's name in two pairs of single quotes after the
        // localized question.
        String dialogMessage = getString(R.string.block_user_confirmation) + "''" + name + "''?";
        FcsDialogHandler.showDialog(ownerActivity, null, dialogMessage, getString(R.string.yes),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {
                        new BlockUserTask(ownerActivity, friendUid).execute();
                    }
                }, getString(R.string.no), null);
    }

    /**
     * Besides restoring the controls, publishes the current session id as active and removes
     * stored push notifications for it. On the person-view path the id may still be -1.
     */
    private void enableChatting() {
        fragmentView.setAlpha(ALPHA_OPAQUE_VALUE);
        UserPreferences.setActiveChatSessionId(ownerActivity, mChatSessionId);
        DBRequestHandler.removePushNotification(mChatSessionId);
        sendButton.setEnabled(true);
        fragmentView.findViewById(R.id.buttonChattingEmoji).setEnabled(true);
        fragmentView.findViewById(R.id.buttonChattingAdd).setEnabled(true);
    }

    /**
     * Replaces the shared list only when dbHasNewMessage sees a size change, then schedules a
     * scroll to the last item one second later. Before the chat view has been inflated,
     * chattingRecyclerView is null; the resulting NullPointerException is caught, so calling this
     * from onResume on the person view does nothing.
     */
    private void fetchDataBaseAndUpdateView() {
        List<Message> messageList = DBRequestHandler.getMessageList(mChatSessionId);
        if (dbHasNewMessage(messageList)) {
            this.messageList.clear();
            this.messageList.addAll(messageList);
            Message.setCommonMessage(nearbyMessage.length() > 0 ? nearbyMessage : commonInterestMessage.length() > 0 ? commonInterestMessage : "");
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        try {
            if (chattingRecyclerView.getAdapter() != null && chattingRecyclerView.getAdapter().getItemCount() > 0)
                chattingRecyclerView.postDelayed(() -> {
                    chattingRecyclerView.smoothScrollToPosition(chattingRecyclerView.getAdapter().getItemCount() - 1);
                }, 1000);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike fetchDataBaseAndUpdateView, this always replaces the list. It checks
     * isLastItemDisplaying before notifying the adapter, so it auto-scrolls only when the user was
     * already at the bottom and leaves a user reading older messages where they are.
     */
    private void UpdateView() {
        try {
            List<Message> messageList = DBRequestHandler.getMessageList(mChatSessionId);
            boolean isScrolled = isLastItemDisplaying();
            setActionBarTitle();
            this.messageList.clear();
            this.messageList.addAll(messageList);
            Message.setCommonMessage(nearbyMessage.length() > 0 ? nearbyMessage : commonInterestMessage.length() > 0 ? commonInterestMessage : "");
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
            if (isScrolled && chattingRecyclerView.getAdapter() != null && chattingRecyclerView.getAdapter().getItemCount() > 0)
                chattingRecyclerView.postDelayed(() -> {
                    chattingRecyclerView.smoothScrollToPosition(chattingRecyclerView.getAdapter().getItemCount() - 1);
                }, 1000);
        } catch (NullPointerException e) {

        }
    }

    /**
     * An empty list counts as being at the bottom. With 10 items, true only when position 9 is
     * fully visible; a last fully visible position of 7 gives false, and so does a recycler view
     * without an adapter or layout manager.
     */
    private boolean isLastItemDisplaying() {
        if (chattingRecyclerView != null && chattingRecyclerView.getAdapter() != null && chattingRecyclerView.getLayoutManager() != null) {
            if (chattingRecyclerView.getAdapter().getItemCount() == 0)
                return true;
            else {
                int lastVisibleItemPosition = ((LinearLayoutManager) chattingRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == chattingRecyclerView.getAdapter().getItemCount() - 1)
                    return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("mValues", bundle);
        // These three keys are the ones onCreate reads back from the saved state.
        outState.putInt("mChatSessionId", mChatSessionId);
        outState.putString("mLastMessageId", mLastMessageId);
        outState.putSerializable("capturedImagePath", capturedImagePath);
        log("Conversation page: onSaveInstanceState " );
    }

    private void initializeChat(User value) {
        // Fills the friend fields and the report warning, then shows the person view, where the
        // love-guru check decides whether sending is allowed.
        setDataFrom(value);
        showWarningTextInConversation(DBRequestHandler.getFriendProfile(friendUid));
        initializeOrUpdateView(PERSON_VIEW);
    }

    /**
     * Set data from profile model
     */
    private void setDataFrom(User values) {
        try {
            imageToken = values.getPhotoToken();
            name = values.getNickName();
            friendUid = TaskUtils.isNotEmpty(friendUid) ? friendUid : values.getEmail();
            friendqRc = values.getEmail();
            age = values.getAge() + "";
            gender = values.getGender();
            if (DBRequestHandler.isFriendProfileInserted(friendUid)) {
                imageToken = DBRequestHandler.getFriendProfilePToken(friendUid);
            } else if (TaskUtils.isNotEmpty(imageToken) && TaskUtils.isNotEmpty(name)) {
                DBRequestHandler.insertFriendProfile(friendUid, name, imageToken, "null", TaskUtils.getCurrentSystemTime());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the chat view or the person view
     */
    private void initializeOrUpdateView(int type) {
        // The chat view needs no extra filling, because the adapter built in addViewToPage shows
        // messageList.
        if (type == CHAT_VIEW) {
            addViewToPage(CHAT_VIEW);
        } else if (type == PERSON_VIEW) {
            View view = addViewToPage(PERSON_VIEW);
            log("initializeOrUpdateView viewType=PERSON_VIEW " + type);
            TextView textViewName = (TextView) view.findViewById(R.id.textViewChattingName);
            textViewName.setText(name + ", ");
            setUpActionBar();
            ((TextView) view.findViewById(R.id.textViewChattingAge)).setText(age);
            ImageView imageViewSex = (ImageView) view.findViewById(R.id.imageViewGenderChatting);
            // Only exactly "M" selects the boy icon; any other value, including an empty gender,
            // shows the girl icon.
            imageViewSex.setImageResource(this.gender.equals("M") ? R.drawable.sex_boy : R.drawable.sex_girl);
            ImageView imageViewPhoto = (ImageView) view.findViewById(R.id.imageViewChattingProPic);
            imageLoader = new FcsImageLoader();
            imageLoader.displayImage(ownerActivity, ServerRequestHandler.getPictureLink(imageToken), imageViewPhoto);
            // The first cupid appears only when love guru is on, the logged-in user is male, the
            // friend's gender is "F" in any case, and the cupid has not been tapped yet; in every
            // other case chatting is enabled and the cupid views are hidden.
            if(UserPreferences.isLoveGuruEnabled(ownerActivity) && TaskUtils.is_logegdIn_user_male(ownerActivity) && gender.equalsIgnoreCase("F") && !is_1st_cupid_shown) {
                disableChattingForLoveGuru();
                start_love_guru_animation(iv1stCupid, tv1stCupidHelpText);
                addCupid1ClickListener(iv1stCupid);
            }
            else{
                enableChatting();
                iv1stCupid.setVisibility(View.GONE);
                tv1stCupidHelpText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * For a male user with a female friend it runs load_2nd_cupid; for a user who is not male with
     * a male friend it runs load_2nd_cupid_for_female. An unknown gender is read from the stored
     * profile or fetched, and the GetFriendsInfoTask flags send the result back into the matching
     * loader.
     */
    private void show_2nd_cupid() {
        if(TaskUtils.is_logegdIn_user_male(ownerActivity)){
            if(TaskUtils.isEmpty(gender)){
                if (DBRequestHandler.isFriendProfileLoaded(friendUid)){
                    GetFriendUserProfileResponse response = DBRequestHandler.getFriendProfile(friendUid);
                    gender = response.getGender();
                    if (gender.equalsIgnoreCase("F")) {
                        load_2nd_cupid();
                    }
                }
                else{
                    new GetFriendsInfoTask(ownerActivity, friendUid, false, true, false).execute(friendUid);
                }
            }
            else if(gender.equalsIgnoreCase("F")){
                load_2nd_cupid();
            }
        }
        else{
            if(TaskUtils.isEmpty(gender)){
                if (DBRequestHandler.isFriendProfileLoaded(friendUid)){
                    GetFriendUserProfileResponse response = DBRequestHandler.getFriendProfile(friendUid);
                    gender = response.getGender();
                    if (gender.equalsIgnoreCase("M")) {
                        load_2nd_cupid_for_female();
                    }
                }
                else{
                    new GetFriendsInfoTask(ownerActivity, friendUid, true, false, false).execute(friendUid);
                }
            }
            else if(gender.equalsIgnoreCase("M")){
                load_2nd_cupid_for_female();
            }
        }

    }

    private void load_2nd_cupid() {
        // Asks for a topic only when the conversation holds exactly one message and the logged-in
        // user sent it, identified by their stored QR code.
        if(messageList.size() == 1 && messageList.get(0).getUid().equals(UserPreferences.getQrCode(ownerActivity))){
            new getLoveguruTopicResponseTask(ownerActivity , friendUid , "").execute();
        }
    }

    /**
     * Offers the friend a suggested reply only while every message so far came from the friend; an
     * empty conversation returns early.
     */
    private void load_2nd_cupid_for_female() {
        try {
            boolean shouldShowLoveGuru = false;
            int len = messageList.size();
            if (len > 0) {
                // show only if every message so far came from the friend
                shouldShowLoveGuru = true;
                for (Message message : messageList) {
                    if (!message.getUid().equals(friendUid)) {
                        shouldShowLoveGuru = false;
                        break;
                    }
                }
                if(shouldShowLoveGuru){
                    String[] cupid_2_female_help_texts = getResources().getStringArray(R.array.female_cupid);
                    String[] cupid_2_female_msgs = getResources().getStringArray(R.array.female_cupid_reply);
                    Random ran_obj = new Random();
                    // The reply and the help text are picked with two separate random draws, so
                    // they need not share an index; "%1%" in the help text becomes the friend's
                    // name.
                    int random_index = ran_obj.nextInt(cupid_2_female_msgs.length);
                    String help_text =  cupid_2_female_help_texts[ran_obj.nextInt(cupid_2_female_help_texts.length)].replace("%1%" , name);
                    // converting to emoji
                    String laughingEmoji = new String(Character.toChars(0x1f604));
                    // The reply strings hold the code point as literal text, which is swapped for
                    // the actual character built from it with Character.toChars.
                    String saveMsg = cupid_2_female_msgs[random_index].replace("0x1f604", laughingEmoji);
                    show_love_guru_alert_dialog_for_female(saveMsg , help_text);
                }
            }
            else{
                return;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Builds a non-cancelable dialog with the suggested text. OK sends it as a female love-guru
     * message, Cancel only closes, and the third button opens the settings page. Any exception
     * while building the dialog is ignored, so nothing is shown.
     */
    private void show_love_guru_alert_dialog_for_female(final String msg, String cupid_help) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity,R.style.DialogStyle );
            builder.setCancelable(false);
            LayoutInflater inflater =  ownerActivity.getLayoutInflater();
            View dialog_view = inflater.inflate(R.layout.custom_conversation_page_alert_dialog, null);
            TextView tv_hint = (TextView) dialog_view.findViewById(R.id.txt_help);
            tv_hint.setText(cupid_help);
            EmojiconTextView tv_message = (EmojiconTextView) dialog_view.findViewById(R.id.tv_message);
            tv_message.setText(msg);
            Button btn_ok = (Button) dialog_view.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_view.findViewById(R.id.btn_cancel);
            Button btn_disable_loveguru = (Button) dialog_view.findViewById(R.id.btn_dissable_loveGuru);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        sendMessageFromLoveGuru(msg, false);
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;

                    }
                }
            });
            btn_disable_loveguru.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        openSettingsFragment();
                    }
                }
            });
            builder.setView(dialog_view);
            dialog_cupid_sugg = builder.create();
            // A transparent window background lets the inflated custom layout define the dialog's
            // visible shape.
            dialog_cupid_sugg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_cupid_sugg.show();
        }
        catch (Exception ignored){

        }
    }

    /**
     * Tapping the cupid records that it was used, enables chatting, switches to the chat view, and
     * starts the intro request; that request chains to the topic request, which opens the
     * suggestion dialog.
     */
    private void addCupid1ClickListener(final ImageView iv) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_1st_cupid_shown = true;
                iv1stCupid.setVisibility(View.GONE);
                tv1stCupidHelpText.setVisibility(View.GONE);
                enableChatting();
                addViewToPage(CHAT_VIEW);
                new getLoveguruInfoResponseTask(ownerActivity , friendUid).execute();
            }
        });
    }

    private void show_love_guru_alert_dialog(final String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity,R.style.DialogStyle );
            builder.setCancelable(false);
            LayoutInflater inflater =  ownerActivity.getLayoutInflater();
            View dialog_view = inflater.inflate(R.layout.custom_conversation_page_alert_dialog, null);
            TextView tv_hint = (TextView) dialog_view.findViewById(R.id.txt_help);
            // The hint is the first tip string, a space, the friend's name, and the second tip
            // string.
            tv_hint.setText(getString(R.string.conversation_tips_2_part_1) + " " + name + getString(R.string.conversation_tips_2_part_2));
            EmojiconTextView tv_message = (EmojiconTextView) dialog_view.findViewById(R.id.tv_message);
            tv_message.setText(msg);
            Button btn_ok = (Button) dialog_view.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_view.findViewById(R.id.btn_cancel);
            Button btn_disable_loveguru = (Button) dialog_view.findViewById(R.id.btn_dissable_loveGuru);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        // OK sends the suggestion flagged as coming from the male love guru.
                        sendMessageFromLoveGuru(msg, true);
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        // Cancel restores a normal screen only after the first cupid was used: the
                        // person view when there are no messages, the chat view otherwise.
                        if (is_1st_cupid_shown) {
                            if (messageList == null || messageList.size() == 0) {
                                initializeOrUpdateView(PERSON_VIEW);
                            } else {
                                initializeOrUpdateView(CHAT_VIEW);
                            }
                        }
                    }
                }
            });
            btn_disable_loveguru.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        openSettingsFragment();
                    }
                }
            });
            builder.setView(dialog_view);
            dialog_cupid_sugg = builder.create();
            dialog_cupid_sugg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_cupid_sugg.show();
        }
        catch (Exception ignored){

        }
    }

    private void start_love_guru_animation(ImageView iv, TextView tv) {
        Animation iv_anim = AnimationUtils.loadAnimation(ownerActivity,
                R.anim.cupid_move_left_to_right);
        iv_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation at its end leaves the view at its laid-out position
                // instead of holding the final animated frame.
                iv1stCupid.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation tv_anim = AnimationUtils.loadAnimation(ownerActivity,
                R.anim.cupid_text_move_right_to_left);
        tv_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv1stCupidHelpText.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv.startAnimation(iv_anim);
        tv.startAnimation(tv_anim);
    }

    private void openSettingsFragment() {
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, new SettingsFragment());
    }



    /**
     * Add the person or chat view to the page
     */
    private View addViewToPage(int viewType) {
        // Every call inflates a fresh layout and replaces the container's children, so references
        // into the previous layout are no longer on screen.
        CURRENT_VIEW = viewType;
        View dialogButton = LayoutInflater.from(ownerActivity).inflate(viewType == PERSON_VIEW ? R.layout.fragment_conversation_page_1 : R.layout.fragment_conversation_page_2, null, false);
        layoutMain.removeAllViews();
        layoutMain.addView(dialogButton);
        if (CURRENT_VIEW == CHAT_VIEW) {
            chattingRecyclerView = (RecyclerView) dialogButton.findViewById(R.id.recyclerViewChatting);
            // Each chat-view inflation creates a new adapter and recycler view bound to the same
            // messageList; stack-from-end keeps a short conversation at the bottom of the screen.
            recyclerAdapter = new ConversationRecyclerAdapter(ownerActivity, messageList, name,mChatSessionId);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(ownerActivity);
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(false);
            chattingRecyclerView.setHasFixedSize(false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            chattingRecyclerView.setLayoutManager(layoutManager);
            chattingRecyclerView.setAdapter(recyclerAdapter);
        }
        setActionBarTitle();
        return dialogButton;
    }

    /**
     * Returns the cached gender, or the gender read from the stored profile. When neither exists
     * it starts a fetch and returns null for this call; that fetch also sets gender and re-enters
     * getUserDetailAndInitializeChat.
     */
    private String getOtherUserGender() {
        if (TaskUtils.isEmpty(gender)) {
            if (DBRequestHandler.isFriendProfileLoaded(friendUid)) {
                GetFriendUserProfileResponse response = DBRequestHandler.getFriendProfile(friendUid);
                gender = response.getGender();
                return gender;
            } else {
                new GetFriendsInfoTask(ownerActivity, friendUid, false, false,false).execute(friendUid);
                return null;
            }
        } else {
            return gender;
        }
    }

    protected void sendMessage(String chatText) {
        // TaskUtils.canSendMessage gates every text send using the friend's gender, which may be
        // null on the first try.
        if (TaskUtils.canSendMessage(ownerActivity, getOtherUserGender(), ownerActivity)) {
            chatText = TaskUtils.addSpaceBeforeNewLine(chatText);
            // Without a session, the text travels as a NORMAL_MESSAGE inside the service intent,
            // and the chat view is inflated first so the reply broadcast has a list to refresh.
            if (mChatSessionId < 0) {
                if(CURRENT_VIEW !=CHAT_VIEW) {
                    addViewToPage(CHAT_VIEW);
                    log("sendMessage addViewToPage");
                }
                SendMessageElementsModelClass messageElements = new SendMessageElementsModelClass();
                messageElements.setMessageType(FcsKeys.MESSAGE_TYPE.NORMAL_MESSAGE);
                messageElements.setChatText(chatText);
                createChatSession(messageElements);
            } else {
                TaskUtils.sendMessage(ownerActivity, mChatSessionId, chatText);
                fetchDataBaseAndUpdateView();
            }
            // The friend's new-registration record is deleted after any send that passed the gate,
            // whichever path it took.
            DBRequestHandler.DeleteNewRegUser(friendUid);
        }
    }

    @Override
    public boolean sendGift(int giftId) {
        boolean isSuccessfullySend = true;
        // Returns false to the gift adapter when TaskUtils treats the two users as the same sex;
        // every other case returns true.
        if (TaskUtils.isSameSexChattingUser(ownerActivity, getOtherUserGender())) {
            return false;
        }
        if (mChatSessionId < 0) {
            if (CURRENT_VIEW != CHAT_VIEW)
                addViewToPage(CHAT_VIEW);
            SendMessageElementsModelClass messageElements = new SendMessageElementsModelClass();
            messageElements.setMessageType(FcsKeys.MESSAGE_TYPE.SEND_GIFT);
            // The gift id is sent as its decimal string, so gift 12 becomes "12", both in the
            // session-creation path and in the direct send.
            messageElements.setGiftImageToken(Integer.toString(giftId));
            createChatSession(messageElements);
        } else {
            TaskUtils.sendGift(ownerActivity, mChatSessionId, Integer.toString(giftId), friendUid);
            fetchDataBaseAndUpdateView();
        }
        DBRequestHandler.DeleteNewRegUser(friendUid);
        return isSuccessfullySend;
    }

    /**
     * Follows the same paths as sendMessage, but tags the text as LOVE_GURU and carries which love
     * guru produced it.
     */
    protected void sendMessageFromLoveGuru(String chatText,final boolean isFromMaleLoveGuru) {
        if (TaskUtils.canSendMessage(ownerActivity, getOtherUserGender(), ownerActivity)) {
            chatText = TaskUtils.addSpaceBeforeNewLine(chatText);
            if (mChatSessionId < 0) {
                if(CURRENT_VIEW !=CHAT_VIEW) {
                    addViewToPage(CHAT_VIEW);
                }
                SendMessageElementsModelClass messageElements = new SendMessageElementsModelClass();
                messageElements.setMessageType(FcsKeys.MESSAGE_TYPE.LOVE_GURU);
                messageElements.setChatText(chatText);
                messageElements.setFromMaleLoveGuru(isFromMaleLoveGuru);
                createChatSession(messageElements);
            } else {
                TaskUtils.sendMessageFromLoveGuru(ownerActivity, mChatSessionId, chatText, isFromMaleLoveGuru);
                fetchDataBaseAndUpdateView();
            }
            DBRequestHandler.DeleteNewRegUser(friendUid);
        }
    }

    protected void saveMediaToDb(final String imageUrl, final String keyword, final String drawnLanguage, final Message.MESSAGE_CONTENT_TYPE messageContentType) {
        // An empty path, for example from a failed compression or an unknown request code, shows a
        // failure toast and stops.
        if (TaskUtils.isEmpty(imageUrl)) {
            Toast.makeText(ownerActivity, getString(R.string.image_send_failed), Toast.LENGTH_LONG).show();
            return;
        }
        if(CURRENT_VIEW !=CHAT_VIEW) {
            addViewToPage(CHAT_VIEW);
            log("saveMediaToDb addViewToPage");
        }
        // Shows a preview of the image; sending happens only on OK, and canSendMessage is checked
        // at that moment rather than when the preview opens.
        setVisibility(layoutSendItem, View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity,R.style.DialogStyle);
        builder.setCancelable(true);
        LayoutInflater inflater = ownerActivity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_dialog_imageview_layout, null);
        ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.iv_dialog_imgView);
        ViewUtils.setImageToImageView(ownerActivity, imageView, imageUrl);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (TaskUtils.canSendMessage(ownerActivity, getOtherUserGender(), ownerActivity)) {
                    if (mChatSessionId < 0) {
                        SendMessageElementsModelClass messageElements = new SendMessageElementsModelClass();
                        messageElements.setMessageType(FcsKeys.MESSAGE_TYPE.MEDIA_MESSAGE);
                        messageElements.setChatText(imageUrl);
                        messageElements.setDrawKeyword(keyword);
                        messageElements.setDrawnLanguage(drawnLanguage);
                        messageElements.setContentType(messageContentType);
                        createChatSession(messageElements);
                    } else {
                        // Without a session, the path, keyword, language and content type are
                        // packed into a MEDIA_MESSAGE for the service. With a session, the list is
                        // reloaded only for IMAGE or DRAWING content.
                        TaskUtils.sendMediaContent(ownerActivity, mChatSessionId, imageUrl , keyword , drawnLanguage, messageContentType);
                        if(messageContentType==Message.MESSAGE_CONTENT_TYPE.IMAGE || messageContentType==Message.MESSAGE_CONTENT_TYPE.DRAWING)
                        fetchDataBaseAndUpdateView();
                    }
                    DBRequestHandler.DeleteNewRegUser(friendUid);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setTitle(R.string.select_image);
        builder.setView(dialogLayout);
        builder.create().show();
    }

    private void createChatSession(SendMessageElementsModelClass messageElements) {
        // Hands the first message to CreateChatSessionService together with the friend's uid, name
        // and photo token. The controls stay disabled until the matching CREATE_CHATSESSION
        // broadcast arrives.
        Intent intent = new Intent(ownerActivity, CreateChatSessionService.class);
        intent.putExtra("subject", name);
        intent.putExtra("uids", friendUid);
        intent.putExtra("chatSessionType", 3);
        intent.putExtra("messageElements", messageElements);
        intent.putExtra("imageToken", imageToken);
        ownerActivity.startService(intent);
        disableChatting();
    }

    /**
     * Does nothing when the session has no last message id above 0. Otherwise it marks messages
     * seen locally for the logged-in user's QR code, broadcasts the change, and reports the given
     * status for the last message to the server.
     */
    private void updateMessageStatus(int csid, Integer status_seen) {
        long messageId = DBRequestHandler.getLastMessageId(csid);
        if (messageId > 0) {
            DBRequestHandler.updateMessageStatusesToSeen(csid, LoggedInUser.getInstance().getUserQRCode());
            TaskUtils.sendMessageUpdatedBroadcast(ownerActivity.getApplicationContext());
            new UpdateMessageStatusTask(ownerActivity, messageId, csid, status_seen).execute();
        }
    }

    /**
     * Local-only version used from onStop: it marks the loaded messageList seen and sends
     * updateIntent as an app-wide broadcast, with no server request.
     */
    private void updateMessageStatus(int csid) {
        long messageId = DBRequestHandler.getLastMessageId(csid);
        if (messageId > 0) {
            DBRequestHandler.updateMessageStatusesToSeen(messageList);
            TaskUtils.sendMessageUpdatedBroadcast(ownerActivity.getApplicationContext());
            ownerActivity.sendBroadcast(updateIntent);
        }
    }

    @Override
    public void setFragmentName() {
        // Reports this screen under the "chatting_fragment" name to the hosting activity.
        activityCallbacks.onFragmentSelected("chatting_fragment");
    }

    private void getFriendCommonInterest(String friendUid) {
        log("getFriendCommonInterest friendUid=" + friendUid);
        // Requests the friend's interests with the flag value 1; the response goes to
        // setFriendInterest.
        new FrenInterestTask(ownerActivity, friendUid, 1).execute();

    }

    private void setFriendInterest(String result) {
    }


    private void openDrawingPage(String drawItemName, String key) {
        // The drawing page is told which friend it is for; onViewCreated later sends the finished
        // drawing only when that stored friend matches.
        FcsFragment fragment = DrawFragment.newInstance(drawItemName, key, friendUid);
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);

    }

    public void updateDrawing(File drawFile) {
        log("onDrawingSelectedListener file.getAbsolutePath()= " + drawFile.getAbsolutePath());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the picked emoji into the chat box through the emoji library.
        EmojiconsFragment.input(chatEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        chatEditText.setText("");
    }


    public interface onDrawSelect {
        void onDrawSelectListener(File file);
    }


    /**
     * Creates a chat session row, or updates an existing one, with the given id, subject and
     * member, a last message id of 0, an empty unread text, the friend's photo token and the
     * current time.
     */
    private void updateInfoToLocalDb(int chatSessionId, String subject, String memberId, int type) {
        ChatSession chatSession = new ChatSession();
        chatSession.setId(chatSessionId);
        chatSession.setName(subject);
        chatSession.setMemberId(memberId);
        chatSession.setLastMsgId(0);
        chatSession.setLastUnreadMsg("");
        chatSession.setCsToken(imageToken);
        chatSession.setTime(TaskUtils.getCurrentSystemTime() + "");
        if (DBRequestHandler.isChatSessionExist(chatSessionId))
            DBRequestHandler.updateChatSessionData(chatSession);
        else
            DBRequestHandler.insertChatSessionData(chatSession);

    }

    class GetKeywordTask extends CustomAsyncTask<String, Void, SelectKeywordResponse> {
        Context mContext;
        String language;

        public GetKeywordTask(Context context, String language) {
            super(context);
            mContext = context;
            this.language = language;
            log("Get key word Task language=" + language);
        }

        @Override
        protected SelectKeywordResponse doInBackground(String... params) {
            return ChatRequestHandler.getGameKeyword(UserPreferences.getToken(mContext), language);
        }

        @Override
        protected void onPostExecute(SelectKeywordResponse result) {
            super.onPostExecute(result);
            // Only a result of 1 refreshes the keywords; any other result leaves the earlier list
            // in the spinner.
            if (result.getResult() == 1) {
                log(result.printJSONArray());
                saveKeywordList(result);
            }
        }
    }

    private void saveKeywordList(SelectKeywordResponse response) {
        // The list is cleared before refilling, so keywords never pile up across languages. An
        // entry without "word" is skipped, and the spinner is notified once at the end.
        JSONArray keyWords = response.getKeywordlist();
        keyList.clear();
        for (int i = 0; i < keyWords.length(); i++) {
            try {
                keyList.add(keyWords.getJSONObject(i).getString("word"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        keywordAdapter.notifyDataSetChanged();
        log(" keyList size = " + keyList.size());
    }

    private void hideKeyboard() {
        // Uses whichever view currently has focus; with no focused view the keyboard is left as it
        // is.
        View view = ownerActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ownerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public void showSoftKeyboard(View view) {
        // The keyboard is requested only when the view accepts focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) ownerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * Set up action bar
     */
    private void setUpActionBar() {
        // Menu and title are set only while the fragment is visible, so a page kept in the
        // background does not replace the title of the page on screen.
        if (getUserVisibleHint()) {
            setHasOptionsMenu(true);
            if (ownerActivity.getSupportActionBar() != null)
                setActionBarTitle();
        }
    }

    /**
     * Sets the action bar title to the friend's name while this fragment is visible
     */
    private void setActionBarTitle() {
        if (getUserVisibleHint()) {
            try {
                if (ownerActivity.getSupportActionBar() != null) {
                    ownerActivity.getSupportActionBar().setTitle(name);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method is added for creating custom action bar item  like gift
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.chatting, menu);
        MenuItem menuItem = menu.findItem(R.id.action_gift);
        View actionView = menuItem.getActionView();
        tv_actionbar_balance = (AppCompatTextView) actionView.findViewById(R.id.tv_coin);
        // The coin count comes from the stored gift balance; tv_actionbar_balance is kept so
        // refreshFragmentView can update it later.
        tv_actionbar_balance.setText(Integer.toString(UserPreferences.getGiftBalance(ownerActivity)));
        actionView.setOnClickListener(view -> {
            ViewUtils.showCoinPurchaseAlertDialog(ownerActivity, ownerActivity);
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the profile item returns true directly; block, game, report and home fall through
        // to the superclass result. Block asks for confirmation only when a friend id is known.
        if (itemId == R.id.action_profile) {
            ViewUtils.openFriendProfilePage(friendUid, ownerActivity, false);
            return true;
        } else if (itemId == R.id.action_block) {
            if (friendUid.length() > 0) {
                openBlockAlert(name);
            }
        } else if (itemId == R.id.action_game) {
            openDrawingSelectDialog();
        } else if (itemId == R.id.action_report ) {
            show_report_alert_dialog();
        }
        if (itemId == android.R.id.home) {
            ownerActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sent through the activity as a normal app-wide broadcast, not through the
     * LocalBroadcastManager used for the service messages.
     */
    public void sendBroadcastToHome() {
        ownerActivity.sendBroadcast(updateIntent);
    }

    /**
     * Start Block user task
     */
    class BlockUserTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;
        String fiendId;

        public BlockUserTask(Context context, String fiendId) {
            super(context);
            mContext = context;
            this.fiendId = fiendId;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ServerRequestHandler.blockUser(UserPreferences.getToken(mContext), fiendId);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (ConversationFragment.this.isAdded()) {
                super.onPostExecute(result);
                DBRequestHandler.insertBlockUser(friendUid);
                Toast.makeText(ownerActivity, ConversationFragment.this.getResources().getText(R.string.block_friend_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the friend's interests
     */
    class FrenInterestTask extends CustomAsyncTask<String, Void, GetFriendInterestResponse> {
        Context mContext;
        String mFriendId;
        int mCommon;

        public FrenInterestTask(Context context, String friendId, int common) {
            super(context);
            mContext = context;
            this.mFriendId = friendId;
            mCommon = common;
        }

        @Override
        protected GetFriendInterestResponse doInBackground(String... params) {
            return ServerRequestHandler.getFrenInterest(UserPreferences.getToken(mContext), mFriendId, mCommon);
        }

        @Override
        protected void onPostExecute(GetFriendInterestResponse result) {
            super.onPostExecute(result);
            log("getFriendCommonInterest response result= " + result.getResult());
            if (result.getResult() == 1) {
                log("getFriendCommonInterest response getInterests=" + result.getInterests());
                String interest = result.getInterests();
                setFriendInterest(interest);
            } else {
                setFriendInterest(null);
            }
        }
    }


    /**
     * Updates a message status on the server
     */
    class UpdateMessageStatusTask extends CustomAsyncTask<String, Void, UpdateLastMessageStatusResponse> {
        Context mContext;
        long msgId;
        int csId;
        int messageStatus;

        public UpdateMessageStatusTask(Context context, long messageId, int cSessionId, int status) {
            super(context);
            mContext = context;
            msgId = messageId;
            csId = cSessionId;
            messageStatus = status;
        }

        @Override
        protected UpdateLastMessageStatusResponse doInBackground(String... params) {
            return ChatRequestHandler.updateMessageStatus(UserPreferences.getToken(mContext), msgId, csId, messageStatus);
        }

        @Override
        protected void onPostExecute(UpdateLastMessageStatusResponse result) {
            super.onPostExecute(result);
            if (result != null)
                log("Conversation UpdateMessageStatusTask msgId=" + msgId + ", csId=" + csId + ", result=" + result.getResult());
        }
    }


    /**
     * Start Get Friend Detail user task
     */
    class GetFriendDetailTask extends CustomAsyncTask<String, Void, FriendDetailsResponse> {
        Context mContext;
        String fuid;

        public GetFriendDetailTask(Context context, String uid) {
            super(context);
            mContext = context;
            fuid = uid;
            log("GetFriendDetailTask " + uid);
        }

        @Override
        protected FriendDetailsResponse doInBackground(String... params) {
            Log.d("ConvDebug", "friend:    " + fuid);
            return ServerRequestHandler.getFriendDetails(UserPreferences.getToken(mContext), fuid);
        }

        @Override
        protected void onPostExecute(FriendDetailsResponse response) {
            super.onPostExecute(response);
            if (response.getResult() != 1)
                return;

            DBRequestHandler.insertUser(fuid, response.getNickname(), response.getPicture(), response.getJSON());
            TaskUtils.getUserFromFriendDetailResponse(response);
            getUserDetailAndInitializeChat(fuid);
        }
    }



    /**
     * Get Friend Info Task
     */
    private class GetFriendsInfoTask extends CustomAsyncTask<String, Void, GetFriendUserProfileResponse> {
        Context mContext;
        String frnd_uid;
        boolean is_from_female_love_guru = false;
        boolean is_from_male_love_guru = false;
        boolean is_from_report = false;

        public GetFriendsInfoTask(Context context, String uid, boolean is_from_f_love_guru, boolean is_from_m_love_guru, boolean is_from_report) {
            super(context);
            mContext = context;
            frnd_uid = uid;
            is_from_female_love_guru = is_from_f_love_guru;
            is_from_male_love_guru = is_from_m_love_guru;
            this.is_from_report = is_from_report;
        }

        @Override
        protected GetFriendUserProfileResponse doInBackground(String... params) {
            log(" doInBack GetUserProfileResponse = params[0] " + params[0]);
            return ServerRequestHandler.getFriendUserProfileResponse(UserPreferences.getToken(mContext), params[0]);
        }

        @Override
        protected void onPostExecute(GetFriendUserProfileResponse result) {
            super.onPostExecute(result);
            try {
                if (result.getResult() == 1) {
                    showWarningTextInConversation(result);
                    if (DBRequestHandler.isFriendProfileLoaded(frnd_uid)) {
                        DBRequestHandler.updateFriendProfile(frnd_uid, result.getNickname(), result.getPhotosection(), result.getJSON(), TaskUtils.getCurrentSystemTime());
                    } else if (DBRequestHandler.isFriendProfileInserted(frnd_uid)) {
                        DBRequestHandler.updateFriendProfile(frnd_uid, result.getNickname(), result.getPhotosection(), result.getJSON(), TaskUtils.getCurrentSystemTime());
                    } else {
                        DBRequestHandler.insertFriendProfile(frnd_uid, result.getNickname(), result.getPhotosection(), result.getJSON(), TaskUtils.getCurrentSystemTime());
                    }
                    User user = TaskUtils.getUserFromFriendUserProfileResponse(result);
                    gender = user.getGender();
                    if(!is_from_report){
                        if(!is_from_female_love_guru && !is_from_male_love_guru){
                            getUserDetailAndInitializeChat(frnd_uid);
                        } else if(is_from_female_love_guru){
                            // female's loveguru
                            gender = user.getGender();
                            if (gender.equalsIgnoreCase("M")) {
                                load_2nd_cupid_for_female();
                            }
                        } else if(is_from_male_love_guru){
                            // male's loveguru
                            gender = user.getGender();
                            if (gender.equalsIgnoreCase("F")) {
                                load_2nd_cupid();
                            }
                        }
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the intro and the topic with one space and flattens newlines and tabs. Intro "Hi Sam "
     * with topic "Ask about\nfood" gives "Hi Sam Ask about food"; an empty intro leaves a leading
     * space. On failure the error dialog appears only when the friend's gender is "F".
     */
    public class getLoveguruTopicResponseTask extends AsyncTask<Void, Void, TopicResponse> {
        Context context;
        String into_msg;
        String qRc;

        public getLoveguruTopicResponseTask(Context context, String qrc, String into_msg) {
            this.context = context;
            qRc = qrc;
            this.into_msg = into_msg;
        }

        @Override
        protected TopicResponse doInBackground(Void... params) {
            return ServerRequestHandler.getLoveguruTopicResponse(UserPreferences.getToken(context), qRc);
        }

        @Override
        protected void onPostExecute(TopicResponse result) {
            super.onPostExecute(result);
            if (result.getResult() == 1) {
                String msg = into_msg.trim() + " " + result.getTopic().trim();
                msg = msg.replace("\n", " ");
                msg = msg.replace("\t", " ");
                show_love_guru_alert_dialog(msg);

            }
            else{
                // show error message
                if(gender.equalsIgnoreCase("F")) {
                    show_love_guru_server_error_message();
                }
            }

        }
    }

    /**
     * On success, replaces "%1%" in the intro with the logged-in user's nickname, adds a trailing
     * space, and chains to the topic request. A NullPointerException from a missing response or
     * profile is swallowed, so nothing happens.
     */
    public class getLoveguruInfoResponseTask extends AsyncTask<Void, Void, IntroResponse> {
        Context context;
        String qRc;

        public getLoveguruInfoResponseTask(Context context, String qrc) {
            this.context = context;
            qRc = qrc;
        }

        @Override
        protected IntroResponse doInBackground(Void... params) {
            return ServerRequestHandler.getLoveguruInfoResponse(UserPreferences.getToken(context), qRc);
        }

        @Override
        protected void onPostExecute(IntroResponse result) {
            try {
                super.onPostExecute(result);
                if (result.getResult() == 1) {
                    // fetch a topic to follow the intro message
                    String msg = result.getMessage().replace("%1%", LoggedInUser.getInstance().getUserProfile(ownerActivity).getNickname()) + " ";
                    new getLoveguruTopicResponseTask(context, friendUid, msg).execute();
                }
                else{
                    if(gender.equalsIgnoreCase("F")) {
                        show_love_guru_server_error_message();
                    }

                }
            }
            catch (NullPointerException e) {
            }
        }
    }

    /**
     * Shows a generic server warning. Pressing OK with no messages marks the first cupid as used
     * and redraws the person view, which now enables chatting instead of showing the cupid again.
     */
    private void show_love_guru_server_error_message() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);
            alertDialogBuilder.setMessage(ownerActivity.getString(R.string.server_warning_default));

            alertDialogBuilder.setPositiveButton(ownerActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if(messageList.size() == 0) {
                        is_1st_cupid_shown = true;
                        initializeOrUpdateView(PERSON_VIEW);
                    }
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        catch (Exception ignored){
        }
    }

    private void showWarningTextInConversation(GetFriendUserProfileResponse result) {
        // A positive report count replaces "*number" in the warning string, so a count of 3 shows
        // 3 in that spot; zero or less hides the warning.
        int reported = result.getReportCount();
        if (reported > 0) {
            String tempString = ownerActivity.getString(R.string.suspicious_user_message);
            String temp = Integer.toString(reported);
            tempString = tempString.replace("*number", temp);
            mWarningText.setText(tempString);
            mWarningText.setVisibility(View.VISIBLE);
        } else {
            mWarningText.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshFragmentView(Intent payLoad) {
        // Reloads messages only for an intent carrying the message-updated extra, while the title
        // and the coin balance are refreshed on every call.
        if (isValidPayload(payLoad)) {
            fetchDataBaseAndUpdateView();
        }
        setActionBarTitle();
        if (tv_actionbar_balance != null) {
            try {
                tv_actionbar_balance.setText(Integer.toString(UserPreferences.getGiftBalance(ownerActivity)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isValidPayload(Intent payLoad) {
        // A null intent, or one without extras, is not a message update.
        if (payLoad == null) return false;
        else {
            if (payLoad.getExtras() != null && payLoad.getExtras().containsKey("chat session message udpated")) {
                return true;
            }
        }
        return false;

    }

    private void show_report_alert_dialog()
    {
        // Sends the typed report for this friend and session with the current time. After any
        // result, a report-flagged profile fetch refreshes the warning text without reopening the
        // chat, and a result of 7 also shows the report_abuse_more_than_once message, using the
        // platform Material alert theme on API 21 and above.
        ViewUtils.show_report_alert_dialog(ownerActivity, getString(R.string.report_title), getString(R.string.report_hint), msg_content -> {
            String userId = TaskUtils.getLoggedInUserQrc(ownerActivity);
            String report_time = Long.toString(TaskUtils.getCurrentSystemTime());
            ReportAbuseAsncTask reportAbuseAsncTask = new ReportAbuseAsncTask(ownerActivity ,userId, friendUid, mChatSessionId, msg_content, report_time, 1, result -> {
                // start get friends info task
                new ConversationFragment.GetFriendsInfoTask(ownerActivity, friendUid, false, false,true).execute(friendUid);
                if(result == 7){
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= 21) {
                        builder = new AlertDialog.Builder(ownerActivity, android.R.style.Theme_Material_Dialog_Alert);
                    } else
                        builder = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);
                    builder.setMessage(R.string.report_abuse_more_than_once)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                dialog.dismiss();
                            });
                    builder.show();
                }
            });
            reportAbuseAsncTask.execute();
        });
    }
}
