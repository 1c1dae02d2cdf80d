/*
 * Robolectric tests that sign a user up on the stub server and then drive MainPageActivity through
 * its drawer, its three tabs, the More list, the page restored on the next start and the back
 * presses at the root. signIn leaves a stored session and sets the just-logged-in flag, which is
 * why the drawer starts open. page idles the main looper before reading the fragment in
 * content_frame, so each check sees the result of the click before it. tab reads the shown tab,
 * and tapDrawerRow wraps one drawer tap between an instant open and an instant close.
 */
package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.drawer.MoreOptionsFragment;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.newRegisterUserSearch.NewRegisterUserSearchFragment;
import com.cylerex.borak.profile.me.MeProfileFragment;
import com.cylerex.borak.settings.SettingsFeedbackFragment;
import com.cylerex.borak.settings.SettingsFragment;
import com.cylerex.borak.signup.PrivacyPolicyActivity;
import com.cylerex.borak.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.visitedProfile.VisitedProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Main page shell: drawer items, tabs, the More list, the saved page and the back presses.
 */
public class MainPageTest extends BorakTestBase {

    /** Signs a user up and stores the session as the sign-up screen does. */
    static JSONObject signIn(String email, String nickname, String gender) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject answer = signUp(email, "secret1", nickname, gender, "1995-04-02");
        // Stored user info is cleared before the new token and email are saved; moving this line
        // after those saves could undo them.
        TaskUtils.clearUserInfo(context);
        UserPreferences.saveToken(context, answer.getString("aToken"));
        // The host plays the app's sounds as media with no content.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        UserPreferences.saveEmail(context, email);
        // The flag marks a first login, and the drawer test relies on it to find the drawer open
        // when the activity starts.
        TaskUtils.setUserJustLoginFlag(context, true);
        return answer;
    }

    /** The QR code of a signed-up user, from the server's profile answer. */
    static String qr(JSONObject answer) throws Exception {
        // Needs the sign-up answer's "aToken"; without it getString throws JSONException before
        // any server call.
        return ServerRequestHandler.getUserProfileResponse(answer.getString("aToken")).getQrcode();
    }

    static Fragment page(MainPageActivity activity) {
        // Idling first lets pending fragment transactions commit, so the lookup sees the page a
        // click just opened and not the one before it; the result is null if content_frame holds
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static int tab(MainPageActivity activity) {
        // Valid only while the shown page is the tab host, whose root view is a TabHost; any other
        // page fails the cast.
        return ((TabHost) page(activity).getView()).getCurrentTab();
    }

    /** Opens the drawer, taps its row at the position and lets the drawer settle closed. */
    static void tapDrawerRow(MainPageActivity activity, int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer is open as soon as this returns.
        drawer.openDrawer(Gravity.LEFT, false);
        RecyclerView list = activity.findViewById(R.id.drawerRecyclerView);
        // Scrolling brings the row into the laid-out range; without it
        // findViewHolderForAdapterPosition returns null for far rows and the click throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The drawer settles closed (the host draws no slide animation).
        drawer.closeDrawer(Gravity.LEFT, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensEachItemAtItsPosition() throws Exception {
        signIn("dora@example.com", "Dora", "F");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // First login opens the drawer over the default page, the shout tab.
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        // Tab index 2 is the shout tab, the default page.
        assertEquals(2, tab(activity));
        // The header shows the profile once the profile service has loaded it.
        PushTest.runStartedServices();
        RecyclerView list = activity.findViewById(R.id.drawerRecyclerView);
        // The header row reads the nickname, a comma and the age in digits, as in "Dora, 29";
        // waitFor keeps polling until the profile has arrived.
        waitFor(() -> ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDrwerName))
                .getText().toString().matches("Dora, \\d+"));

        // Indexed by drawer row; the nulls stand at rows 2 to 4, which switch tabs, and row 7,
        // which shows a dialog, and the loop checks these rows in its other branches.
        Class<?>[] pages = {MeProfileFragment.class, NewRegisterUserSearchFragment.class, null, null, null,
                MeProfileFragment.class, VisitedProfileFragment.class, null, MoreOptionsFragment.class,
                SettingsFeedbackFragment.class};
        for (int position = 0; position < pages.length; position++) {
            tapDrawerRow(activity, position);
            if (position >= 2 && position <= 4) {
                // Rows 2, 3 and 4 select tabs 0, 1 and 2, so row 3 shows tab 1.
                assertEquals("row " + position, position - 2, tab(activity));
            } else if (position == 7) {
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                // Row 7 only shows a dialog, so the page row 6 opened stays in place.
                assertEquals(VisitedProfileFragment.class, page(activity).getClass());
            } else {
                assertEquals("row " + position, pages[position], page(activity).getClass());
            }
        }
        // Row 10, past the array, opens the privacy policy as its own activity.
        tapDrawerRow(activity, 10);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsMoreListSavedPageAndBackPresses() throws Exception {
        signIn("emma@example.com", "Emma", "F");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        TabHostFragmentSearchChatShout host = (TabHostFragmentSearchChatShout) page(activity);
        ((TabHost) host.getView()).setCurrentTab(0);
        // Switching to tab 0 records SEARCH as the drawer's selected item.
        assertEquals(FcsKeys.DRAWER_ITEMS.SEARCH.ordinal(), TaskUtils.getNavigationDrawerSelectedItem(activity));

        // Row 8 opens the More list, as the first test shows.
        tapDrawerRow(activity, 8);
        RecyclerView more = page(activity).getView().findViewById(R.id.moreRecyclerView);
        more.findViewHolderForAdapterPosition(1).itemView.performClick();
        // More row 1 starts a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        more.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Each dialog is dismissed so the next check sees only the dialog its own click opens.
        ShadowDialog.getLatestDialog().dismiss();
        more.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        more.findViewHolderForAdapterPosition(2).itemView.performClick();
        // More row 2 replaces the page with the settings page.
        assertEquals(SettingsFragment.class, page(activity).getClass());

        // The next start reopens the saved page, the More list.
        MainPageActivity next = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // The new activity restores the More list, not the settings page opened last from it.
        assertEquals(MoreOptionsFragment.class, page(next).getClass());

        // Back at the root: the drawer, then the hint, then the home screen.
        shadowOf(next).clearNextStartedActivities();
        String hint = next.getString(R.string.press_again_to_exit);
        next.onBackPressed();
        // The first press closes the drawer and shows no hint; the latest toast may be null here,
        // which also passes.
        assertNotEquals(hint, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(next).getNextStartedActivity());
        next.onBackPressed();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(next).getNextStartedActivity());
        next.onBackPressed();
        // The third press leaves through a home-category intent instead of finishing in place.
        assertTrue(shadowOf(next).getNextStartedActivity().getCategories().contains(Intent.CATEGORY_HOME));
    }
}
