package com.cylerex.borak;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cylerex.borak.services.UserInfoRetrieverService;
import com.cylerex.borak.utils.UserPreferences;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests that run signed in: a user is signed up on the stub server, its token saved as the log-in
 * screens save it, and its profile fetched by UserInfoRetrieverService as MainPageActivity starts
 * it.
 */
public abstract class SignedInTestBase extends BorakTestBase {

    /** Each test starts on an empty stub server. */
    @Before
    public void freshServer() {
        server.stop();
        startStubServer();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs a user up and in; returns the access token. */
    protected static String signIn(String email, String nickname, String gender) throws Exception {
        String token = signUp(email, "secret1", nickname, gender, "1990-05-06").getString("aToken");
        UserPreferences.saveToken(context(), token);
        UserPreferences.saveEmail(context(), email);
        Robolectric.buildService(UserInfoRetrieverService.class).create().startCommand(0, 1);
        waitFor(() -> UserPreferences.LoggedInUserInfo.getUserProfile(context()) != null
                && email.equals(UserPreferences.LoggedInUserInfo.getUserProfile(context()).getEmail()));
        return token;
    }

    /**
     * Runs the profile services that the app has started since the last call, as the system
     * would (the host records a started service without running it); true when one ran.
     */
    protected static boolean runStartedProfileService() {
        boolean ran = false;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(UserInfoRetrieverService.class.getName())) {
                Robolectric.buildService(UserInfoRetrieverService.class, started).create().startCommand(0, 1);
                ran = true;
            }
        }
        return ran;
    }

    /** A small picture file of the given size in bytes. */
    protected static String picture(String name, int size) throws Exception {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file.getPath();
    }

    protected static MainPageActivity mainPage() {
        return Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }
}
