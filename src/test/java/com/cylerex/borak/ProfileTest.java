package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.profile.me.InterestSelectionActivity;
import com.cylerex.borak.profile.me.MeProfileEditFragment;
import com.cylerex.borak.profile.me.MeProfileFragment;
import com.cylerex.borak.utils.ServerRequestHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * My profile jobs J42-J44 against the stub server.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class ProfileTest extends SignedInTestBase {

    /** Opens the drawer's "Me" page. */
    static MeProfileFragment mePage(MainPageActivity activity) throws Exception {
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.ME);
        waitFor(() -> ShoutTest.page(activity) instanceof MeProfileFragment && ShoutTest.page(activity).getView() != null);
        return (MeProfileFragment) ShoutTest.page(activity);
    }

    private static String text(MeProfileFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        String token = signIn("dan@example.com", "Dan", "M");
        MainPageActivity activity = mainPage();
        mePage(activity);
        shadowOf(activity).clickMenuItem(R.id.action_me_edit);
        waitFor(() -> ShoutTest.page(activity) instanceof MeProfileEditFragment && ShoutTest.page(activity).getView() != null);
        View edit = ShoutTest.page(activity).getView();
        ((EditText) edit.findViewById(R.id.editTextEdit)).setText("D");
        shadowOf(activity).clickMenuItem(R.id.action_me_update);
        assertTrue(ShoutTest.dialogTexts().contains(activity.getString(R.string.nickname_minimum_3_chracter)));
        ShoutTest.confirm();

        ((EditText) edit.findViewById(R.id.editTextEdit)).setText("Daniel");
        ((EditText) edit.findViewById(R.id.editTextAboutMe)).setText("I like films");
        interestRow(edit, activity.getString(R.string.movie)).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        InterestSelectionActivity selection = Robolectric.buildActivity(InterestSelectionActivity.class, pick).setup().get();
        ListView list = selection.findViewById(R.id.lvInterestSelection);
        shadowOf(list).performItemClick(1);
        shadowOf(selection).clickMenuItem(R.id.action_me_update);
        assertTrue(selection.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_me_update);
        waitFor(() -> runStartedProfileService() && ShoutTest.page(activity) instanceof MeProfileFragment);
        waitFor(() -> ShoutTest.page(activity).getView() != null
                && text((MeProfileFragment) ShoutTest.page(activity), R.id.tvMeName).equals("Daniel,"));
        JSONObject saved = new JSONObject(ServerRequestHandler.getUserProfileResponse(token).getJSON());
        assertEquals("I like films", saved.getString("aboutme"));
        assertEquals("2", saved.getString("interestlist"));
    }

    /** The edit page's row of an interest category. */
    private static View interestRow(View edit, String title) {
        ViewGroup rows = edit.findViewById(R.id.fragmentMeProfileEditLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView header = rows.getChildAt(i).findViewById(R.id.hobbyTitleText);
            if (header != null && header.getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void myProfileShowsNameAgeLabelsAndOwnShouts() throws Exception {
        String token = signIn("dan@example.com", "Dan", "M");
        ServerRequestHandler.addShout("dan's own shout", picture("p.jpg", 100), token);
        MainPageActivity activity = mainPage();
        MeProfileFragment page = mePage(activity);
        waitFor(() -> text(page, R.id.tvMeName).equals("Dan,"));
        assertTrue(Integer.parseInt(text(page, R.id.tvMeAge)) >= 35);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tv_not_serious).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.iv_vip_tag).getVisibility());
        // the "not serious" label leads to the subscription plans
        page.getView().findViewById(R.id.tv_not_serious).performClick();
        assertTrue(ShoutTest.dialogTexts().contains(activity.getString(R.string.utils_subscription_title)));
        ShoutTest.confirm();

        ((ViewPager) page.getView().findViewById(R.id.viewPagerMain)).setCurrentItem(1);
        waitFor(() -> ShoutTest.texts(page.getView()).contains("dan's own shout"));
    }
}
