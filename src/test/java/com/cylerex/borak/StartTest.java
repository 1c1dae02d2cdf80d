package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cylerex.borak.settings.PassCodeCheckActivity;
import com.cylerex.borak.tutorial.TutorialIndicatorActivity;
import com.cylerex.borak.utils.UserPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J1 start routing.
 */
public class StartTest extends BorakTestBase {

    private static String firstScreen() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startRoutesByTokenAndPasscode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(TutorialIndicatorActivity.class.getName(), firstScreen());

        JSONObject answer = signUp("ann@example.com", "secret1", "Ann", "F", "1995-04-02");
        assertEquals("1", answer.getString("result"));
        UserPreferences.saveToken(context, answer.getString("aToken"));
        assertEquals(MainPageActivity.class.getName(), firstScreen());

        UserPreferences.savePasscode(context, "1234");
        assertEquals(PassCodeCheckActivity.class.getName(), firstScreen());
    }
}
