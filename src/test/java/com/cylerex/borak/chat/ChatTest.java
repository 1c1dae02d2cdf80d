/*
 * Exercises chat from the signed-in user's screen while the other side acts through the app's
 * request classes: text, same-sex and free-message rules, the chat list, photos, gifts, love guru
 * prompts, reports and blocks, copy and delete, the draw and guess game, and shout and comment
 * reports. signIn saves the token, builds MainPageActivity and runs its started services. openChat
 * then opens a conversation through ViewUtils from a search card. The host only records started
 * services, so runStartedServices and waitRunning launch them by class name. The context and
 * activity fields are set only by signIn, so every test calls it before any helper that reads
 * them.
 */
package com.cylerex.borak.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.BorakTestBase;
import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.chat.conversation.drawthis.DrawFragment;
import com.cylerex.borak.chat.conversation.drawthis.GuessFragment;
import com.cylerex.borak.common.ImagePagerFragment;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.purchaseCoin.PurchaseCoinFragment;
import com.cylerex.borak.shout.ShoutCommentsFragment;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat between two users on the stub server: the app's user signs in as sign-up does
 * and opens a chat as a user would; the other user's side goes through the app's own requests.
 */
public class ChatTest extends BorakTestBase {

    /**
     * Static, so it counts users across the whole class run rather than per test, and every e-mail
     * stays unique.
     */
    private static int users;

    private Context context;
    private MainPageActivity activity;

    /** Registers a user with a fresh e-mail; returns the server's answer with its qrcode. */
    private static JSONObject newUser(String nick, String gender) throws Exception {
        JSONObject user = signUp(nick.toLowerCase() + (++users) + "@example.com", "secret1", nick, gender, "1995-04-02");
        user.put("nickname", nick);
        return user.put("qrcode", ServerRequestHandler.getUserProfileResponse(user.getString("aToken")).getQrcode());
    }

    /** Signs the app's user in as sign-up does and starts the main page with its services. */
    private void signIn(JSONObject me) throws Exception {
        // The host plays any sound as a tenth of a second of silence.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        context = RuntimeEnvironment.getApplication();
        UserPreferences.saveToken(context, me.getString("aToken"));
        // The just-logged-in flag is set as sign-up sets it, before the main page is built.
        TaskUtils.setUserJustLoginFlag(context, true);
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // The system reports the connection, which starts the pending-message sender.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast only records the sender's start, so the started services are run here
        // before waiting for the profile.
        runStartedServices();
        // LoggedInUser gets its profile from the services just run. The wait ends once it is
        // loaded.
        waitFor(() -> LoggedInUser.getInstance().getUserProfile(context) != null);
    }

    /** Runs the services that the app started; the host doesn't run them by itself. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started services. Each one is built from the class named in its
        // intent and given one start command with start id 1. A class that cannot be found fails
        // the test. The cast is unchecked, hence the suppression.
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits while the services that the app starts meanwhile run. */
    private static void waitRunning(BooleanSupplier condition) throws InterruptedException {
        // Each check first runs any services started since the last check, so services started by
        // other services also run.
        waitFor(() -> {
            runStartedServices();
            return condition.getAsBoolean();
        });
    }

    private Fragment chatList() {
        Fragment page = current();
        // The chat list is a child fragment of the current page, found by the tag equal to the
        // nav_chat string. The result is null while no page is in the content frame.
        return page == null ? null : page.getChildFragmentManager().findFragmentByTag(context.getString(R.string.nav_chat));
    }

    /** Opens the chat list and pulls it down, which fetches new messages, as a user does. */
    private void pullChatList() throws Exception {
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.CHAT);
        waitFor(() -> chatList() != null && chatList().getView() != null);
        // The refresh listener is a private field of SwipeRefreshLayout. It is read from mListener
        // by reflection and called directly, as a pull would call it. If the library renames that
        // field, this helper stops working.
        SwipeRefreshLayout pull = chatList().getView().findViewById(R.id.shoutSwipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /** Opens the chat with a user from a search card, as SearchItemAdapter does. */
    private ConversationFragment openChat(JSONObject friend, String gender) throws Exception {
        // The card holds the qr code under qrC, the nickname under nn, a blank iToken, age 30 and
        // the sex passed in. The same-sex test passes "M" for Dan here.
        JSONObject card = new JSONObject().put("qrC", friend.getString("qrcode")).put("nn", friend.getString("nickname"))
                .put("iToken", "").put("age", "30").put("sex", gender);
        ViewUtils.openConversationPage(card.toString(), activity);
        // The page is swapped in later, so the cast waits until the content frame holds a
        // ConversationFragment.
        waitFor(() -> current() instanceof ConversationFragment);
        return (ConversationFragment) current();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The other user writes through the app's own requests; returns the session id. */
    private static int say(JSONObject from, JSONObject to, String text) throws Exception {
        // The sender opens a session with the recipient's qr code, and the returned csid goes with
        // the message.
        int csid = ChatRequestHandler.createChatSession(from.getString("aToken"), "", to.getString("qrcode"), 3).getCsid();
        Message message = new Message();
        message.setCsId(csid);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
        message.setMessage(text);
        message.setDrawKeyword("");
        message.setDrawLanguage("");
        // Draw keyword and language are blank for plain text. nanoTime makes the dupid differ
        // between calls.
        message.setTime(System.currentTimeMillis());
        message.setMssageDupid(String.valueOf(System.nanoTime()));
        ChatRequestHandler.submitMessage(from.getString("aToken"), message);
        return csid;
    }

    /** What the user receives through GetUnreadMessage. */
    private static JSONArray unread(JSONObject user) throws Exception {
        // Asks the server for the user's unread messages from offset 0 and returns its chatslist
        // array.
        return new JSONObject(ChatRequestHandler.getUnreadMessage(user.getString("aToken"), 0).getJSON()).getJSONArray("chatslist");
    }

    /** Waits until the user has that many unread messages on the stub server. */
    private static void waitForUnread(JSONObject user, int count) throws InterruptedException {
        // A request failure is rethrown unchecked because the supplier cannot throw checked
        // exceptions. The wait ends only at the exact count, not at a larger one.
        waitFor(() -> {
            try {
                return unread(user).length() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Fills the chat box and presses send, the same path a user's tap takes.
     */
    private static void type(ConversationFragment chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.editTextChatBox)).setText(text);
        chat.getView().findViewById(R.id.buttonChattingSend).performClick();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the latest dialog's message text, or null when the dialog's layout has no message
     * view.
     */
    private static String message() {
        TextView message = dialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Idles the main looper so the button's posted work runs before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        // Rows exist only once the list is measured and laid out, so it is sized to a 720 by 1280
        // frame first. A position that gets no view holder makes itemView throw a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView messages(ConversationFragment chat) {
        return chat.getView().findViewById(R.id.recyclerViewChatting);
    }

    @Test
    public void textReachesTheOtherUserIntact() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        signIn(newUser("Carl", "M"));
        // With the love guru on, send starts disabled (see loveGuruSuggestsAnOpenerAndTipsShow),
        // so it is turned off here.
        UserPreferences.setLoveGuruEnable(context, false);
        ConversationFragment chat = openChat(ann, "F");
        // The name line shows the nickname followed by a comma and a space.
        assertEquals("Ann, ", ((TextView) chat.getView().findViewById(R.id.textViewChattingName)).getText().toString());

        type(chat, "say \"hi\" \\ back\nnow");
        runStartedServices();
        waitForUnread(ann, 1);
        // The quote, backslash and line break arrive intact. The server copy has a space before
        // the line break.
        assertEquals("say \"hi\" \\ back \nnow", unread(ann).getJSONObject(0).getString("message"));
        waitFor(() -> messages(chat).getAdapter().getItemCount() == 1);
    }

    @Test
    public void sameSexIsBlockedAndUnpaidMenGetFiveFreeMessages() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        JSONObject carl = newUser("Carl", "M");
        signIn(carl);
        // Ann writes first and Carl pulls the chat list, so her session and message are stored
        // locally before he opens any chat.
        int csid = say(ann, carl, "hi Carl");
        pullChatList();
        waitRunning(() -> DBRequestHandler.getMessageList(csid).size() == 1);
        UserPreferences.setLoveGuruEnable(context, false);
        // Dan is opened as a male card, so Carl's message is refused with the same-sex prompt and
        // the free-message count stays at 0.
        type(openChat(newUser("Dan", "M"), "M"), "hello");
        assertEquals(context.getString(R.string.same_sex_chat_error_prompt), message());
        assertEquals(0, UserPreferences.getFreeMsgNo(context));

        ConversationFragment chat = openChat(ann, "F");
        // Six sends to a woman: the counter stops at 5 and a dialog is shown. Ann's one message
        // plus five of Carl's make six stored rows, so the sixth send was held back.
        for (int i = 1; i <= 6; i++) {
            type(chat, "message " + i);
        }
        assertEquals(5, UserPreferences.getFreeMsgNo(context));
        assertEquals(6, DBRequestHandler.getMessageList(csid).size());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void chatListShowsSessionsDeletesSelectedAndOpensAChat() throws Exception {
        JSONObject carl = newUser("Carl", "M");
        JSONObject ann = newUser("Ann", "F");
        signIn(carl);
        int csid = say(ann, carl, "hello Carl");
        say(newUser("Eve", "F"), carl, "hi");
        say(newUser("Fay", "F"), carl, "hey");
        pullChatList();
        RecyclerView list = chatList().getView().findViewById(R.id.recyclerViewChatList);
        // Three women wrote, giving three sessions with one unread message each. The wait runs
        // services until both the list and the unread total reach 3.
        waitRunning(() -> list.getAdapter().getItemCount() == 3 && DBRequestHandler.getTotalUnreadMessageCount() == 3);
        assertTrue(activity.getSupportActionBar().getTitle().toString().endsWith("(" + context.getString(R.string.not_serious) + ")"));
        // Ann's session, the oldest, is at position 2, and it shows her name, her text, an unread
        // count of 1 and a time.
        View annRow = row(list, 2);
        assertEquals("Ann", ((TextView) annRow.findViewById(R.id.tvChatListName)).getText().toString());
        assertEquals("hello Carl", ((TextView) annRow.findViewById(R.id.tvChatListMessage)).getText().toString());
        assertEquals("1", ((TextView) annRow.findViewById(R.id.tvChatListUnread)).getText().toString());
        assertFalse(((TextView) annRow.findViewById(R.id.tvChatListTime)).getText().toString().isEmpty());

        // The remove action puts the list into selection. Rows 0 and 1 are picked and deleted
        // after confirming, which leaves Ann's row as the only one.
        chatList().onOptionsItemSelected(new RoboMenuItem(R.id.action_chat_remove));
        row(list, 0).performClick();
        row(list, 1).performClick();
        activity.findViewById(R.id.delete_btn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(2, ChatRequestHandler.getChatSessionList(carl.getString("aToken")).getJSONArray("chatsessionlist").length());

        // Opening the remaining row shows Ann's single message.
        row(list, 0).performClick();
        waitFor(() -> current() instanceof ConversationFragment);
        waitFor(() -> messages((ConversationFragment) current()).getAdapter().getItemCount() == 1);
        // Opening the chat tells the server that Ann's message is seen.
        waitFor(() -> ChatRequestHandler.getMessage(ann.optString("aToken"), csid, 0).optJSONArray("chatslist")
                .optJSONObject(0).optJSONArray("statuslist").toString().contains("\"status\":2"));
    }

    @Test
    public void photoIsUploadedSeenByTheOtherAndOpensInTheViewer() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        JSONObject carl = newUser("Carl", "M");
        signIn(carl);
        say(ann, carl, "send a picture");
        pullChatList();
        waitRunning(() -> DBRequestHandler.getTotalUnreadMessageCount() == 1);
        // Storage and camera permissions are granted up front, so the gallery click goes straight
        // to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ConversationFragment chat = openChat(ann, "F");
        File picture = new File(context.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The add button reveals the gallery option. Its click starts a pick for a result,
        // answered here with the PNG's file URI, and the positive button confirms the send.
        chat.getView().findViewById(R.id.buttonChattingAdd).performClick();
        chat.getView().findViewById(R.id.imageViewSelectImageFromGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        press(DialogInterface.BUTTON_POSITIVE);
        waitForUnread(ann, 1);
        JSONObject sent = unread(ann).getJSONObject(0);
        assertEquals(Message.MESSAGE_CONTENT_TYPE.IMAGE.ordinal(), sent.getInt("content_type"));
        // An image message holds a media name. getPictureLink turns it into a URL, and a non-empty
        // download shows the upload reached the server.
        try (InputStream in = new URL(ServerRequestHandler.getPictureLink(sent.getString("message"))).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        waitFor(() -> messages(chat).getAdapter().getItemCount() == 2);
        // Row 1 is Carl's own photo, after Ann's text. Tapping it opens the image pager fragment,
        // tagged by its class name.
        row(messages(chat), 1).findViewById(R.id.ivChatMediaImageMe).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ImagePagerFragment.class.getName()) != null);
    }

    @Test
    public void giftIsSentToBothSidesAndTooFewCoinsOfferCoins() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        JSONObject carl = newUser("Carl", "M");
        signIn(carl);
        say(ann, carl, "hi");
        pullChatList();
        // The wait also needs the balance of 500, so the drop below is measured from a known
        // start.
        waitRunning(() -> DBRequestHandler.getTotalUnreadMessageCount() == 1 && UserPreferences.getGiftBalance(context) == 500);
        ConversationFragment chat = openChat(ann, "F");
        chat.getView().findViewById(R.id.fab_gift).performClick();
        RecyclerView gifts = chat.getView().findViewById(R.id.rv_gift_list);
        // Sending the first gift takes the balance from 500 to 462, so it costs 38 coins. The
        // local balance and the server's total both show 462, and the chat holds Ann's text plus
        // the gift.
        row(gifts, 0).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(462, UserPreferences.getGiftBalance(context));
        waitForUnread(ann, 1);
        assertEquals(Message.MESSAGE_CONTENT_TYPE.GIFT.ordinal(), unread(ann).getJSONObject(0).getInt("content_type"));
        assertEquals(462, ServerRequestHandler.getGiftBalance(carl.getString("aToken"), carl.getString("qrcode")).getTotal_points());
        assertEquals(2, messages(chat).getAdapter().getItemCount());

        // The last gift in the list costs more than the 462 coins left, so confirming it opens the
        // coin purchase page.
        row(gifts, gifts.getAdapter().getItemCount() - 1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> current() instanceof PurchaseCoinFragment);
    }

    @Test
    public void loveGuruSuggestsAnOpenerAndTipsShow() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        signIn(newUser("Carl", "M"));
        ConversationFragment chat = openChat(ann, "F");
        View cupid = chat.getView().findViewById(R.id.img_cupid);
        // The page is drawn again when the friend's profile arrives from the server.
        waitFor(() -> cupid.getVisibility() == View.VISIBLE);
        // Until an opener is chosen, the send button stays disabled.
        assertFalse(chat.getView().findViewById(R.id.buttonChattingSend).isEnabled());
        cupid.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialog().findViewById(R.id.tv_message) != null);
        String opener = ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString();
        // The opener names the sender, Carl, and its %1% placeholder has been filled in.
        assertTrue(opener, opener.contains("Carl") && !opener.contains("%1%"));
        dialog().findViewById(R.id.btn_ok).performClick();
        runStartedServices();
        waitForUnread(ann, 1);
        assertEquals(Message.MESSAGE_CONTENT_TYPE.MALE_LOVE_GURU.ordinal(), unread(ann).getJSONObject(0).getInt("content_type"));

        // Chat tips open as a dialog whose pager holds more than one page.
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.CHAT_TIPS);
        ViewPager tips = ShadowDialog.getLatestDialog().findViewById(R.id.viewpager_loveguru_pp);
        assertTrue(tips.getAdapter().getCount() > 1);
    }

    @Test
    public void loveGuruOffersAWomanACannedReply() throws Exception {
        JSONObject carl = newUser("Carl", "M");
        JSONObject ann = newUser("Ann", "F");
        // Here the app's user is the woman. Carl writes first, and opening his chat shows a reply
        // prompt that names him. Accepting it sends a FEMALE_LOVE_GURU message.
        signIn(ann);
        int csid = say(carl, ann, "hello Ann");
        pullChatList();
        waitRunning(() -> DBRequestHandler.getMessageList(csid).size() == 1);
        openChat(carl, "M");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialog().findViewById(R.id.tv_message) != null);
        assertTrue(((TextView) dialog().findViewById(R.id.txt_help)).getText().toString().contains("Carl"));
        dialog().findViewById(R.id.btn_ok).performClick();
        waitForUnread(carl, 1);
        assertEquals(Message.MESSAGE_CONTENT_TYPE.FEMALE_LOVE_GURU.ordinal(), unread(carl).getJSONObject(0).getInt("content_type"));
    }

    @Test
    public void blockedUserIsSkippedAndASecondReportSaysAlreadyReported() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        JSONObject carl = newUser("Carl", "M");
        signIn(carl);
        int csid = say(ann, carl, "hi");
        pullChatList();
        waitRunning(() -> DBRequestHandler.getMessageList(csid).size() == 1);
        ConversationFragment chat = openChat(ann, "F");

        // Reports Ann twice from the menu with the text "spam". The second report brings the
        // report_abuse_more_than_once message.
        for (int i = 0; i < 2; i++) {
            chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
            editText(dialog().getWindow().getDecorView()).setText("spam");
            press(DialogInterface.BUTTON_POSITIVE);
        }
        String again = context.getString(R.string.report_abuse_more_than_once);
        waitFor(() -> again.equals(message()));

        // Ann writes again, then Carl blocks her. After the pull, a last message id for the
        // blocked user is stored and her new message is left out, so the session keeps one row.
        say(ann, carl, "are you there?");
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_block));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> DBRequestHandler.isUserBlocked(ann.optString("qrcode")));
        pullChatList();
        waitRunning(() -> UserPreferences.getBlockedUserLastMsgId(context) > 0);
        assertEquals(1, DBRequestHandler.getMessageList(csid).size());

        // Blocked by Ann in turn, Carl's message is refused: he is told, and the sender stops
        // instead of sending it again every second.
        ServerRequestHandler.blockUser(ann.getString("aToken"), carl.getString("qrcode"));
        // Sending to Ann after her block shows the chatsend_result_code_2 toast.
        type(openChat(ann, "F"), "hello?");
        String refused = context.getString(R.string.chatsend_result_code_2);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // Senders that the earlier tests of this class left running meet the message once each.
        long settled = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // The toast count is taken after a 3 s settle and again 3 s later. Equal counts mean the
        // refused message is not retried.
        int toasts = ShadowToast.shownToastCount();
        long later = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A first message to a user who blocked him opens no session: he is asked to try again.
        JSONObject dora = newUser("Dora", "F");
        // Dora blocks Carl before any session exists, so his first message gives the
        // error_try_again toast.
        ServerRequestHandler.blockUser(dora.getString("aToken"), carl.getString("qrcode"));
        type(openChat(dora, "F"), "hi Dora");
        String tryAgain = context.getString(R.string.error_try_again);
        waitRunning(() -> tryAgain.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messageIsCopiedAndDeleted() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        JSONObject carl = newUser("Carl", "M");
        signIn(carl);
        int csid = say(ann, carl, "copy me");
        say(ann, carl, "delete me");
        pullChatList();
        waitRunning(() -> DBRequestHandler.getMessageList(csid).size() == 2);
        ConversationFragment chat = openChat(ann, "F");
        waitFor(() -> messages(chat).getAdapter().getItemCount() == 2);

        // A long press opens a list dialog: item 0 copies the text to the clipboard and item 1
        // deletes the message.
        row(messages(chat), 0).findViewById(R.id.tvChatYouMessage).performLongClick();
        dialog().getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(messages(chat), 1).findViewById(R.id.tvChatYouMessage).performLongClick();
        dialog().getListView().performItemClick(null, 1, 1);
        // Deleting row 1, "delete me", leaves one row in the list, and "copy me" is the first
        // stored message.
        assertEquals(1, messages(chat).getAdapter().getItemCount());
        assertEquals("copy me", DBRequestHandler.getMessageList(csid).get(0).getMessage());
    }

    @Test
    public void drawingIsSentWithItsKeyword() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        JSONObject carl = newUser("Carl", "M");
        signIn(carl);
        say(ann, carl, "draw something");
        pullChatList();
        waitRunning(() -> DBRequestHandler.getTotalUnreadMessageCount() == 1);
        ConversationFragment chat = openChat(ann, "F");
        // The draw button opens a dialog of language and keyword spinners. The selection listener
        // is called directly after setSelection. Choosing language 1 loads five keywords and is
        // sent as "mal".
        chat.getView().findViewById(R.id.imageViewDraw).performClick();
        AlertDialog choose = dialog();
        Spinner language = choose.findViewById(R.id.spinnerLanguage);
        Spinner keyword = choose.findViewById(R.id.spinnerKeyword);
        language.setSelection(1);
        language.getOnItemSelectedListener().onItemSelected(language, null, 1, 1);
        waitFor(() -> keyword.getAdapter().getCount() == 5);
        String word = keyword.getSelectedItem().toString();
        choose.findViewById(R.id.buttonOk).performClick();
        waitFor(() -> current() instanceof DrawFragment);

        // Sending from the draw page returns to the conversation with a new dialog, which is
        // confirmed. The drawing Ann receives carries the chosen keyword and language.
        current().getView().findViewById(R.id.btnDrawSend).performClick();
        waitFor(() -> current() instanceof ConversationFragment && dialog() != choose);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForUnread(ann, 1);
        JSONObject drawing = unread(ann).getJSONObject(0);
        assertEquals(Message.MESSAGE_CONTENT_TYPE.DRAWING.ordinal(), drawing.getInt("content_type"));
        assertEquals(word, drawing.getString("keyword"));
        assertEquals("mal", drawing.getString("language"));
    }

    @Test
    public void drawingFromTheOtherIsGuessed() throws Exception {
        guessDrawing("cat");
    }

    /** A keyword of two words: its space is a tile like any letter. */
    @Test
    public void drawingOfTwoWordsIsGuessed() throws Exception {
        guessDrawing("ice cream");
    }

    /** A keyword of eleven letters, the twelfth tile a filler. */
    @Test
    public void drawingOfElevenLettersIsGuessed() throws Exception {
        guessDrawing("butterflies");
    }

    private void guessDrawing(String word) throws Exception {
        // Ann sends a text and then a DRAWING message with an uploaded 40 by 30 PNG and the given
        // English keyword. Carl opens the drawing (row 1) and taps one tile for each letter of the
        // keyword.
        JSONObject ann = newUser("Ann", "F");
        JSONObject carl = newUser("Carl", "M");
        signIn(carl);
        File drawing = new File(context.getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(drawing)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int csid = say(ann, carl, "guess this");
        Message message = new Message();
        message.setCsId(csid);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.DRAWING);
        message.setMessage(ChatRequestHandler.uploadMedia(ann.getString("aToken"), csid, 0, new String[]{drawing.getPath()}).getMedia());
        message.setDrawKeyword(word);
        message.setDrawLanguage("eng");
        message.setTime(System.currentTimeMillis());
        message.setMssageDupid(String.valueOf(System.nanoTime()));
        ChatRequestHandler.submitMessage(ann.getString("aToken"), message);
        pullChatList();
        waitRunning(() -> DBRequestHandler.getMessageList(csid).size() == 2);
        ConversationFragment chat = openChat(ann, "F");
        waitFor(() -> messages(chat).getAdapter().getItemCount() == 2);
        row(messages(chat), 1).findViewById(R.id.ivChatMediaImageYou).performClick();
        waitFor(() -> current() instanceof GuessFragment);

        View guess = current().getView();
        // The twelve guess tiles in order. tap presses the first tile showing each letter.
        int[] tiles = {R.id.btnGuess1, R.id.btnGuess2, R.id.btnGuess3, R.id.btnGuess4, R.id.btnGuess5, R.id.btnGuess6,
                R.id.btnGuess7, R.id.btnGuess8, R.id.btnGuess9, R.id.btnGuess10, R.id.btnGuess11, R.id.btnGuess12};
        for (int i = 0; i < word.length(); i++) {
            // Only an eleven-letter keyword reaches index 10. There a K is tapped and then clicked
            // out of result slot 11 before the real eleventh letter.
            if (i == 10) {
                // A wrong letter past the tenth slot is taken back from its slot.
                tap(guess, tiles, 'K');
                guess.findViewById(R.id.btnGuessResult11).performClick();
            }
            tap(guess, tiles, word.charAt(i));
        }
        // A complete correct guess shows the success message, and Ann receives a message
        // containing the word.
        assertEquals(context.getString(R.string.guess_successfull_message), message());
        waitFor(() -> {
            try {
                JSONArray got = unread(ann);
                return got.length() == 1 && got.getJSONObject(0).getString("message").contains(word);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming returns to the chat and opens the language dialog, ready for a drawing back.
        waitFor(() -> current() instanceof ConversationFragment && dialog().findViewById(R.id.spinnerLanguage) != null);
    }

    /** Taps the first keyword tile that shows the letter. */
    private static void tap(View guess, int[] tiles, char letter) {
        // Compares each tile's whole text with the letter. When no tile shows it, nothing is
        // pressed and the guess goes on.
        for (int tile : tiles) {
            TextView button = guess.findViewById(tile);
            if (button.getText().toString().equals(String.valueOf(letter))) {
                button.performClick();
                return;
            }
        }
    }

    @Test
    public void shoutAndCommentReportsHideThemAndReachTheServer() throws Exception {
        JSONObject ann = newUser("Ann", "F");
        JSONObject eve = newUser("Eve", "F");
        JSONObject carl = newUser("Carl", "M");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shout.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Ann posts a shout with a photo and Eve comments on it before Carl signs in, so his feed
        // and the comment list show them.
        long shoutId = ServerRequestHandler.addShout("my cat", photo.getPath(), ann.getString("aToken")).getShoutedid();
        ChatRequestHandler.insertCommentLikeHug(eve.getString("aToken"), String.valueOf(shoutId), "nice cat", ResponseType.comment);
        signIn(carl);
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SHOUT);
        waitFor(() -> activity.findViewById(R.id.fragmentShoutShoutsRecyclerView) != null
                && shoutCard() != null);

        shoutCard().findViewById(R.id.btnShoutComment).performClick();
        waitFor(() -> current() instanceof ShoutCommentsFragment && ((RecyclerView) current().getView()
                .findViewById(R.id.recyclerViewComment)).getAdapter().getItemCount() == 2);
        RecyclerView comments = current().getView().findViewById(R.id.recyclerViewComment);
        // Reporting row 1 hides it at once, leaving one row in the comment list.
        row(comments, 1).findViewById(R.id.tvReportComment).performClick();
        editText(dialog().getWindow().getDecorView()).setText("rude");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, comments.getAdapter().getItemCount());
        // The same result, 7, is expected later for Ann, each time after the app's own report.
        assertEquals(7, reportAgain(carl, eve));

        activity.onBackPressed();
        waitFor(() -> shoutCard() != null);
        // The hide button opens a popup, and its report item is clicked through the shadow's
        // listener. After confirming, no shout card is left.
        shoutCard().findViewById(R.id.listItemShoutHideButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_report));
        editText(dialog().getWindow().getDecorView()).setText("spam");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, shoutCard());
        assertEquals(7, reportAgain(carl, ann));
    }

    /** The first shout card of the feed, or null. */
    private View shoutCard() {
        // Lays out each row in turn and returns the first one that has a hide button.
        RecyclerView feed = activity.findViewById(R.id.fragmentShoutShoutsRecyclerView);
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            View card = row(feed, i);
            if (card.findViewById(R.id.listItemShoutHideButton) != null) {
                return card;
            }
        }
        return null;
    }

    /** The server's answer when the user reports the accused once more, after the app's report. */
    private static int reportAgain(JSONObject user, JSONObject accused) throws InterruptedException {
        // Waits 1.5 s so the app's own report is in before this one.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        return ServerRequestHandler.getReportAbuseResponse(user.optString("aToken"), user.optString("qrcode"),
                accused.optString("qrcode"), 0, "again", "0", 1).getResult();
    }

    /**
     * Depth-first search for the first EditText in the view tree, used to fill the report dialogs.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
