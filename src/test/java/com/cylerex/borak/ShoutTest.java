package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.shout.ShoutsFragment;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;

import java.util.List;

import org.junit.Test;

/**
 * Shout jobs J36-J41 against the stub server.
 */
public class ShoutTest extends SignedInTestBase {

    /** The shout tab of the main page, which the app opens by default. */
    private static ShoutsFragment shoutPage(MainPageActivity activity) {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return (ShoutsFragment) tabs.getChildFragmentManager().findFragmentByTag(activity.getString(R.string.nav_shout));
    }

    private static long post(String token, String text) throws Exception {
        return ServerRequestHandler.addShout(text, picture("p.jpg", 200), token).getShoutedid();
    }

    @Test
    public void feedShowsShoutsOfTheOtherGender() throws Exception {
        String bob = signUp("bob@example.com", "secret1", "Bob", "M", "1990-01-01").getString("aToken");
        String cat = signUp("cat@example.com", "secret1", "Cat", "F", "1991-01-01").getString("aToken");
        post(bob, "hello from bob");
        post(cat, "hello from cat");
        signIn("ann@example.com", "Ann", "F");

        MainPageActivity activity = mainPage();
        waitFor(() -> shoutPage(activity) != null && DBRequestHandler.getShoutList(0).size() == 1);
        List<Shout> stored = DBRequestHandler.getShoutList(0);
        assertEquals("hello from bob", stored.get(0).getText());
        RecyclerView list = shoutPage(activity).getView().findViewById(R.id.fragmentShoutShoutsRecyclerView);
        waitFor(() -> texts(list).contains("hello from bob"));
    }

    /** The texts of the rows of a list, as laid out. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
