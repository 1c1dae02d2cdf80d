package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.profile.me.MeProfileFragment;
import com.cylerex.borak.utils.ServerRequestHandler;

import org.junit.Test;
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
