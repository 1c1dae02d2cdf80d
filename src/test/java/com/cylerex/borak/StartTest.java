/*
 * Drives the app's entry screens against the stub server: which screen LauncherActivity opens for
 * each state of the saved token and passcode, the first-run install id and database, the passcode
 * keypad, and the tutorial's pager and sign-in buttons. Each screen is built through Robolectric,
 * and the test reads the next intent it started from the activity's shadow. Navigation is not
 * followed past that intent. The tests share no fields. State lives in UserPreferences and on the
 * stub server, so a step that saves a token or passcode changes what every later launch in the
 * same test decides.
 */
package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.cylerex.borak.settings.PassCodeCheckActivity;
import com.cylerex.borak.signup.LoginActivity;
import com.cylerex.borak.signup.SignUpWithGoogleActivity;
import com.cylerex.borak.tutorial.TutorialIndicatorActivity;
import com.cylerex.borak.utils.DeviceInfo;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.google.android.gms.common.SignInButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Start routing, bootstrap, passcode unlock and the tutorial.
 */
public class StartTest extends BorakTestBase {

    /**
     * Builds and sets up a fresh launcher on every call and returns the class name of the activity
     * it asked to start. Calling it again after a preference change shows the launcher's new
     * decision.
     */
    private static String firstScreen() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startRoutesByTokenAndPasscode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The steps build on each other: no token gives the tutorial, a token gives the main page,
        // and a token plus a passcode gives the passcode check.
        assertEquals(TutorialIndicatorActivity.class.getName(), firstScreen());

        JSONObject answer = signUp("ann@example.com", "secret1", "Ann", "F", "1995-04-02");
        // A sign-up the server accepts answers result "1" and returns the access token under
        // aToken.
        assertEquals("1", answer.getString("result"));
        UserPreferences.saveToken(context, answer.getString("aToken"));
        assertEquals(MainPageActivity.class.getName(), firstScreen());

        UserPreferences.savePasscode(context, "1234");
        assertEquals(PassCodeCheckActivity.class.getName(), firstScreen());
    }

    @Test
    public void bootstrapCreatesDatabaseAndFetchesInstallId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The install id arrives after the application has started, so the test waits until it is
        // non-zero. It then compares that id with a direct request for the same device id.
        waitFor(() -> UserPreferences.getIaId(context) != 0);
        assertEquals(ServerRequestHandler.getIaId("", DeviceInfo.getDeviceId(context)).getIaid(), UserPreferences.getIaId(context));
        // Opens the app's database read-only by its file name and asks sqlite_master for the chat
        // session table. A count of exactly one means bootstrap created it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("BorakDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name = 'table_chat_session'", null);
        assertEquals(1, tables.getCount());
        tables.close();
        db.close();
    }

    @Test
    public void passcodeUnlocksOnlyWithTheRightCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.savePasscode(context, "2580");
        // With no token saved, even the right code leads to the tutorial rather than to the main
        // page.
        Activity signedOut = Robolectric.buildActivity(PassCodeCheckActivity.class).setup().get();
        typeCode(signedOut, "2580");
        assertEquals(TutorialIndicatorActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        UserPreferences.saveToken(context, signUp("bob@example.com", "secret1", "Bob", "M", "1990-01-01").getString("aToken"));
        // Once a token exists, a wrong code keeps the lock: the prompt switches to the
        // incorrect-passcode text and nothing is started. The right code then opens the main page
        // and finishes the lock screen.
        Activity lock = Robolectric.buildActivity(PassCodeCheckActivity.class).setup().get();
        typeCode(lock, "1111");
        assertEquals(context.getString(R.string.incorrect_passcode), ((TextView) lock.findViewById(R.id.textViewPassCodePrompt)).getText().toString());
        assertNull(shadowOf(lock).getNextStartedActivity());
        typeCode(lock, "2580");
        assertEquals(MainPageActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    /** Presses the keypad keys whose labels spell the code. */
    static void typeCode(Activity activity, String code) {
        // Index i holds the id of the key labelled i, so digit - '0' maps the character '7' to
        // index 7. A non-digit character would fall outside the array.
        int[] keys = {R.id.passcode0, R.id.passcode1, R.id.passcode2, R.id.passcode3, R.id.passcode4,
                R.id.passcode5, R.id.passcode6, R.id.passcode7, R.id.passcode8, R.id.passcode9};
        for (char digit : code.toCharArray()) {
            activity.findViewById(keys[digit - '0']).performClick();
        }
    }

    @Test
    public void tutorialSwipesSkipsAndOpensLoginAndGoogle() throws Exception {
        TutorialIndicatorActivity tutorial = Robolectric.buildActivity(TutorialIndicatorActivity.class).setup().visible().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        View skip = tutorial.findViewById(R.id.btnSkipTutorial);
        // Skip is visible on page 1. Pressing it lands on page 2, where it is hidden.
        pager.setCurrentItem(1);
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(View.INVISIBLE, skip.getVisibility());

        // The sign-in buttons are the fourth child of the tutorial page layout. Child 1 opens
        // LoginActivity, and child 0 is the Google SignInButton, whose own first child takes the
        // click.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) tutorial.findViewById(R.id.relativeLayoutTutorialPage)).getChildAt(3);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        buttons.getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        ((SignInButton) buttons.getChildAt(0)).getChildAt(0).performClick();
        // The Google sign-in is started for a result. Feeding back an OK result for account g-tut
        // makes the tutorial start SignUpWithGoogleActivity with that e-mail and id as extras.
        ShadowActivity.IntentForResult google = shadowOf(tutorial).getNextStartedActivityForResult();
        shadowOf(tutorial).receiveResult(google.intent, Activity.RESULT_OK, AccountTest.googleResult("g-tut", "tut@example.com"));
        Intent signUp = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(SignUpWithGoogleActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("tut@example.com", signUp.getStringExtra("email"));
        assertEquals("g-tut", signUp.getStringExtra("id"));
    }
}
