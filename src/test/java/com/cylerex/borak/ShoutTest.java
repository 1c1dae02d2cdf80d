/*
 * Robolectric tests of the shout feed against the stub server: feed filtering and paging, editing,
 * deleting, liking, hugging and hiding shouts, commenting within the daily quota, and posting.
 * Most tests start from feedWithOwnShout, which writes the tokens and shout ids into the static
 * fields; helpers such as serverComments read those fields, so they work only after that call.
 * Results are checked in three places: rows laid out in the RecyclerViews (found by text through
 * row and texts), the local store through DBRequestHandler, and the stub server's own lists. page,
 * row, confirm, dialogTexts, jpeg and texts are package-visible and also used by the other test
 * classes.
 */
package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.profile.shout.ShoutAddFragment;
import com.cylerex.borak.profile.shout.ShoutEditFragment;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.shout.ShoutCommentsFragment;
import com.cylerex.borak.shout.ShoutsFragment;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shout jobs against the stub server, on a tall screen so that every row is laid out.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class ShoutTest extends SignedInTestBase {

    /** The shout tab of the main page, which the app opens by default. */
    private static ShoutsFragment shoutPage(MainPageActivity activity) {
        // The content frame holds a fragment of tabs, and the shout tab is one of its children,
        // tagged with the nav_shout string; this is null until that child has been added, so
        // callers wait on it.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return (ShoutsFragment) tabs.getChildFragmentManager().findFragmentByTag(activity.getString(R.string.nav_shout));
    }

    private static long post(String token, String text) throws Exception {
        // Each post carries the picture p.jpg, and the server's id of the new shout is returned.
        return ServerRequestHandler.addShout(text, picture("p.jpg", 200), token).getShoutedid();
    }

    @Test
    public void feedShowsShoutsOfTheOtherGender() throws Exception {
        String bob = signUp("bob@example.com", "secret1", "Bob", "M", "1990-01-01").getString("aToken");
        String cat = signUp("cat@example.com", "secret1", "Cat", "F", "1991-01-01").getString("aToken");
        // Bob posts 21 shouts in all: oldest, second, 18 more, then "hello from bob", so second is
        // his 20th newest.
        long oldest = post(bob, "oldest from bob");
        long second = post(bob, "more from bob");
        for (int i = 0; i < 18; i++) {
            post(bob, "more from bob");
        }
        post(bob, "hello from bob");
        // Cat is a woman, and Ann signs in as a woman, so Cat's shout stays out of the default
        // feed.
        post(cat, "hello from cat");
        signIn("ann@example.com", "Ann", "F");

        MainPageActivity activity = mainPage();
        // After the first load the local store has second but not oldest, so the first page took
        // Bob's 20 newest and stopped before the 21st.
        waitFor(() -> shoutPage(activity) != null && DBRequestHandler.isShoutIdExistInDB(second));
        assertFalse(DBRequestHandler.isShoutIdExistInDB(oldest));
        RecyclerView list = shoutPage(activity).getView().findViewById(R.id.fragmentShoutShoutsRecyclerView);
        waitFor(() -> texts(list).contains("hello from bob") && texts(list).contains("Bob"));
        // texts() joins the TextViews that are laid out, so the check covers only rows that are on
        // screen, which the tall screen makes all of them.
        assertTrue(!texts(list).contains("hello from cat"));
        // a pull up at the bottom of the feed loads the older page
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A wait that is met at once, used as a pause after scrolling to the last row and before
        // the pull.
        waitFor(() -> true);
        // Pulling up from the bottom of the feed asks for the older page, which brings in the
        // oldest shout.
        pullUp(shoutPage(activity).getView().findViewById(R.id.swipyrefreshlayout));
        waitFor(() -> DBRequestHandler.isShoutIdExistInDB(oldest));

        showAllPosters(activity);
        // With every poster shown, Cat's shout becomes part of the feed.
        waitFor(() -> texts(feed(activity)).contains("hello from cat"));
    }

    /**
     * Drags a finger up the layout, a step at a time, and lifts it; then lets the layout's refresh
     * circle finish its move. The host runs the circle's animation but never calls its view's
     * onAnimationEnd, which a drawn frame does and which starts the refresh.
     */
    private static void pullUp(View layout) throws Exception {
        // All events share one down time, and each event time is later than the last, so the
        // layout sees them as one gesture.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger starts at 90% of the height; each of the 20 moves lifts it by 4% more, so
        // with a height of 1000 it goes 860, 820, ... 100, and it is lifted at 100 (90% - 80%).
        float y = layout.getHeight() * 0.9f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y - step * layout.getHeight() * 0.04f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 210, MotionEvent.ACTION_UP, x, y - layout.getHeight() * 0.8f, 0));
        // mCircleView is a private field of the layout, read by reflection; once its animation is
        // cleared, onAnimationEnd is called by hand.
        View circle = ReflectionHelpers.getField(layout, "mCircleView");
        waitFor(() -> circle.getAnimation() == null);
        ReflectionHelpers.callInstanceMethod(circle, "onAnimationEnd");
    }

    /**
     * Picks "all" in the feed's spinner, once the menu has settled (the page skips the selection
     * made while it sets the spinner up).
     */
    private static void showAllPosters(MainPageActivity activity) throws Exception {
        // The spinner is searched for in the whole window, since the page may add it outside its
        // own view.
        waitFor(() -> spinner(activity.getWindow().getDecorView()) != null);
        // Polls until at least one second of wall-clock time has passed after the spinner first
        // shows.
        long settle = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settle);
        // Selects the entry at index 2.
        spinner(activity.getWindow().getDecorView()).setSelection(2);
        // A wait that is met at once, used to let the selection take effect before the caller
        // polls the feed.
        waitFor(() -> true);
    }

    /**
     * Depth-first search that returns the first Spinner in child order, or null; for a view that
     * is not a ViewGroup the loop condition fails at once.
     */
    private static Spinner spinner(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Spinner found = spinner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A shout as the stub server lists it to the given user. */
    private static JSONObject serverShout(String token, long id) {
        try {
            // Only the one list returned by this call is searched, so a shout missing from it
            // gives null, which the tests read as deleted; a response without shoutlist gives null
            // for the array, which the loop condition handles.
            JSONArray list = new JSONObject(ServerRequestHandler.getUserShoutList("null", "0", token, 2, 0).getJSON()).optJSONArray("shoutlist");
            for (int i = 0; list != null && i < list.length(); i++) {
                if (list.getJSONObject(i).getLong("shoutid") == id) {
                    return list.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            // Failures become AssertionError so the helper can be called inside wait conditions
            // without a throws clause.
            throw new AssertionError(e);
        }
    }

    /** Signs in as Ann with her own shout and one of Bob's, and opens the feed with every poster. */
    private static MainPageActivity feedWithOwnShout() throws Exception {
        // Ann is a woman unless a test asks otherwise.
        return feedWithOwnShout("F");
    }

    private static MainPageActivity feedWithOwnShout(String gender) throws Exception {
        // Bob signs up and posts before Ann signs in; Ann's shout is posted with her own token
        // after her sign-in.
        String bob = signUp("bob@example.com", "secret1", "Bob", "M", "1990-01-01").getString("aToken");
        // The static fields are overwritten by each call, so they always belong to the test that
        // made the last call.
        bobShout = post(bob, "bob says hi");
        bobToken = bob;
        annToken = signIn("ann@example.com", "Ann", gender);
        annShout = post(annToken, "ann says hi");
        MainPageActivity activity = mainPage();
        waitFor(() -> shoutPage(activity) != null);
        showAllPosters(activity);
        // Both rows must be laid out before a test taps their buttons.
        waitFor(() -> row(feed(activity), "ann says hi") != null && row(feed(activity), "bob says hi") != null);
        return activity;
    }

    /**
     * Shared by the tests and by serverShout and serverComments callers; set only in
     * feedWithOwnShout.
     */
    private static String annToken, bobToken;
    private static long annShout, bobShout;

    @Test
    public void ownShoutIsEditedAndDeleted() throws Exception {
        MainPageActivity activity = feedWithOwnShout();
        // The edit button is on Ann's own row.
        row(feed(activity), "ann says hi").findViewById(R.id.btnEditShout).performClick();
        waitFor(() -> page(activity) instanceof ShoutEditFragment);
        ((EditText) page(activity).getView().findViewById(R.id.etShoutText)).setText("ann edited");
        // Removes the shout's image before the update is sent.
        page(activity).getView().findViewById(R.id.ibShoutImageDelete).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_shout_update);
        waitFor(() -> "ann edited".equals(DBRequestHandler.getShoutDetailById(annShout).getText()));
        // Read through Bob's token, so the check uses another user's view of the server.
        assertEquals("ann edited", serverShout(bobToken, annShout).getString("shouttext"));
        // The deleted image is gone from the server too.
        assertEquals("", serverShout(bobToken, annShout).getString("photosection"));

        // Back returns to the tabs; the shout tab's view must exist again before its rows can be
        // searched.
        activity.onBackPressed();
        waitFor(() -> shoutPage(activity) != null && shoutPage(activity).getView() != null && row(feed(activity), "ann edited") != null);
        // Deleting asks for confirmation first.
        row(feed(activity), "ann edited").findViewById(R.id.btnDeleteShout).performClick();
        confirm();
        // Polls until the shout is no longer in the server's list.
        waitFor(() -> serverShout(bobToken, annShout) == null);
        // The row goes once the app has the server's confirmation.
        waitFor(() -> row(feed(activity), "ann edited") == null);
    }

    @Test
    public void likeAndHugRaiseTheCounts() throws Exception {
        MainPageActivity activity = feedWithOwnShout();
        // The same row view is used for all three taps below.
        View bobRow = row(feed(activity), "bob says hi");
        bobRow.findViewById(R.id.btnShoutLike).performClick();
        bobRow.findViewById(R.id.btnShoutHug).performClick();
        // Waits on the hug count, from the later of the two taps, before checking the like count.
        waitFor(() -> serverShout(bobToken, bobShout).optInt("hug_count") == 1);
        assertEquals(1, serverShout(bobToken, bobShout).getInt("like_count"));
        // The local copy in DBRequestHandler holds the same counts as the server.
        Shout stored = DBRequestHandler.getShoutDetailById(bobShout);
        assertEquals(1, stored.getLikeCount());
        assertEquals(1, stored.getHugCount());
        // one way: a second tap changes nothing
        bobRow.findViewById(R.id.btnShoutLike).performClick();
        // Read right after the second tap from the local copy, whose like count stays at 1.
        assertEquals(1, DBRequestHandler.getShoutDetailById(bobShout).getLikeCount());
    }

    @Test
    public void hiddenShoutLeavesTheLocalFeed() throws Exception {
        MainPageActivity activity = feedWithOwnShout();
        // The hide button is not shown on the user's own shout.
        assertEquals(View.INVISIBLE, row(feed(activity), "ann says hi").findViewById(R.id.listItemShoutHideButton).getVisibility());
        row(feed(activity), "bob says hi").findViewById(R.id.listItemShoutHideButton).performClick();
        // The popup's click listener is called directly with the hide item, then the dialog that
        // follows is confirmed.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_hide_post));
        confirm();
        waitFor(() -> row(feed(activity), "bob says hi") == null);
        // Locally the shout stays stored with approval status 0, while the server still lists it
        // to Ann.
        assertEquals(0, DBRequestHandler.getShoutDetailById(bobShout).getApprovalStatus());
        assertNotNull(serverShout(annToken, bobShout));
    }

    /** The comments of a shout on the stub server. */
    private static JSONArray serverComments(long shoutId) {
        // Uses annToken, so this works only after feedWithOwnShout; a null comment list counts as
        // empty, so length() is 0.
        JSONArray list = ChatRequestHandler.getComment(annToken, shoutId, 0).getCommentlists();
        return list != null ? list : new JSONArray();
    }

    @Test
    public void commentsAreListedAddedWithinTheQuotaLikedAndBlocked() throws Exception {
        // Ann signs in as a man here, so the men's daily comment quota applies to her.
        MainPageActivity activity = feedWithOwnShout("M");
        // Bob's comment is posted on the server before the comments page opens, so the page has to
        // load it.
        ChatRequestHandler.insertCommentLikeHug(bobToken, "" + bobShout, "first from bob", ResponseType.comment);
        // a man on the unpaid plan has one of his five daily comments left
        UserPreferences.setFreeShoutCommentNo(activity, 4);
        // With 4 free comments already used, one more is allowed.
        row(feed(activity), "bob says hi").findViewById(R.id.btnShoutComment).performClick();
        waitFor(() -> page(activity) instanceof ShoutCommentsFragment && page(activity).getView() != null);
        RecyclerView comments = page(activity).getView().findViewById(R.id.recyclerViewComment);
        waitFor(() -> row(comments, "first from bob") != null);

        // The first text uses the last free comment; the second goes over the quota and is
        // answered with the subscription dialog instead of being sent.
        for (String text : new String[] {"hello bob", "one too many"}) {
            ((EditText) page(activity).getView().findViewById(R.id.editTextCommentMessage)).setText(text);
            page(activity).getView().findViewById(R.id.btnCommentSend).performClick();
            waitFor(() -> true);
        }
        // The server ends with two comments: Bob's first one and "hello bob"; the local comment
        // count matches.
        waitFor(() -> row(comments, "hello bob") != null && serverComments(bobShout).length() == 2);
        assertTrue(dialogTexts().contains(activity.getString(R.string.utils_subscription_title)));
        assertEquals(2, DBRequestHandler.getShoutDetailById(bobShout).getCommentCount());

        row(comments, "first from bob").findViewById(R.id.btnShoutLike).performClick();
        // The server lists the newer comment first, so with two comments Bob's earlier one is at
        // index 1.
        waitFor(() -> serverComments(bobShout).optJSONObject(1).optInt("like_count") == 1);

        // Blocking a comment asks for confirmation, and then the row leaves the list.
        row(comments, "first from bob").findViewById(R.id.tvBlockComment).performClick();
        confirm();
        waitFor(() -> row(comments, "first from bob") == null);
        activity.onBackPressed();
        waitFor(() -> shoutPage(activity) != null && shoutPage(activity).getView() != null && row(feed(activity), "bob says hi") != null);
        row(feed(activity), "bob says hi").findViewById(R.id.btnShoutComment).performClick();
        // The comments page is opened again, and the wait ends only when "hello bob" is laid out,
        // so the next check runs on a loaded list.
        waitFor(() -> page(activity) instanceof ShoutCommentsFragment && page(activity).getView() != null
                && row(page(activity).getView().findViewById(R.id.recyclerViewComment), "hello bob") != null);
        // Bob's blocked comment stays out of the list after the reload.
        assertNull(row(page(activity).getView().findViewById(R.id.recyclerViewComment), "first from bob"));
    }

    /** The page shown in the main page's content frame. */
    static Fragment page(MainPageActivity activity) {
        // This is the tabs fragment while the feed is shown, or the page shown in its place, such
        // as the edit or comments page.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The row of a list that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found; the
        // text is matched as a substring of the row's joined texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView feed(MainPageActivity activity) {
        return shoutPage(activity).getView().findViewById(R.id.fragmentShoutShoutsRecyclerView);
    }

    /** Answers yes to the dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The texts of the dialog shown last. */
    static String dialogTexts() {
        // Reads every TextView in the last dialog's window, including its title and button texts.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** A JPEG of the given size in pixels in the cache folder. */
    static Uri jpeg(int width, int height) throws Exception {
        // The file is named by width only, so two calls with the same width write the same file;
        // the image pixels are left at their initial value.
        File file = new File(context().getCacheDir(), "pick" + width + ".jpg");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        return Uri.fromFile(file);
    }

    @Test
    public void postNeedsAPictureAndKeepsTheMensQuota() throws Exception {
        // Grants storage and camera permissions before the picture menu is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn("dan@example.com", "Dan", "M");
        MainPageActivity activity = mainPage();
        waitFor(() -> shoutPage(activity) != null);
        // Two rounds: the first checks that a shout without a picture is refused and then posts
        // one; the second runs into the men's quota.
        for (int post = 1; post <= 2; post++) {
            shoutPage(activity).getView().findViewById(R.id.fragmentShoutPostNewShout).performClick();
            waitFor(() -> page(activity) instanceof ShoutAddFragment);
            ShoutAddFragment add = (ShoutAddFragment) page(activity);
            ((EditText) add.getView().findViewById(R.id.etShoutText)).setText("post " + post);
            if (post == 1) {
                // Sending before any picture is attached shows the fill-in message.
                shadowOf(activity).clickMenuItem(R.id.action_shout_update);
                assertTrue(dialogTexts().contains(activity.getString(R.string.shout_fill_in_message)));
            }
            // Item 2 starts a picker, and its recorded intent gets a 1200x1600 JPEG back.
            add.onContextItemSelected(new RoboMenuItem(2));
            Intent pick = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg(1200, 1600)));
            shadowOf(activity).clickMenuItem(R.id.action_shout_update);
            if (post == 1) {
                // Only the first post is awaited, until the feed is back and the local list holds
                // one shout.
                waitFor(() -> shoutPage(activity) != null && DBRequestHandler.getShoutList(0).size() == 1);
            }
        }
        // the second post on the unpaid plan meets the subscription prompt and is not sent
        assertTrue(page(activity) instanceof ShoutAddFragment);
        assertTrue(dialogTexts().contains(activity.getString(R.string.utils_subscription_title)));
        // The server list for Dan's own token holds only the first post, and that post has a
        // picture.
        JSONArray feed = new JSONObject(ServerRequestHandler.getUserShoutList("null", "0", UserPreferences.getToken(context()), 2, 0).getJSON()).getJSONArray("shoutlist");
        assertEquals(1, feed.length());
        assertTrue(feed.getJSONObject(0).getString("photosection").length() > 0);
    }

    /** The texts of the rows of a list, as laid out. */
    static String texts(View view) {
        // Walks any view tree depth-first and adds each TextView's text followed by a newline, so
        // callers match texts as substrings.
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
