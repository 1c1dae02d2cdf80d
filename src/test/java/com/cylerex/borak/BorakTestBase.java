package com.cylerex.borak;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylerex.borak.fcm.FCMMessagingService;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server runs in the test JVM on a free port, and the app's
 * server settings (borak.server, borak.countrylookup) point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BorakTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startStubServer() {
        server = StubServer.start(0);
        System.setProperty("borak.server", server.getBaseUrl());
        System.setProperty("borak.countrylookup", server.getBaseUrl());
    }

    @AfterClass
    public static void stopStubServer() {
        server.stop();
    }

    /**
     * A list that the stub server keeps (syncRecords, feedback, messages), read as the test's own
     * check: a copy taken under the lock that the server holds while it changes the list.
     */
    @SuppressWarnings("unchecked")
    protected static List<Object> serverList(String name) {
        try {
            Field field = server.getClass().getDeclaredField("store");
            field.setAccessible(true);
            Object store = field.get(server);
            Field list = store.getClass().getDeclaredField(name);
            list.setAccessible(true);
            synchronized (store) {
                return new ArrayList<Object>((List<Object>) list.get(store));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs a user up on the stub server through the app's own request handler, as the sign-up
     * screen does, and returns the server's answer (aToken among it).
     */
    protected static JSONObject signUp(String email, String password, String nickname, String gender, String birthDate) {
        User user = new User();
        user.setEmail(email);
        user.setNickName(nickname);
        user.setGender(gender);
        user.setIntestIn(gender.equals("M") ? 2 : 1);
        user.setBirthDate(birthDate);
        user.setUserCountryCode("MY");
        return ServerRequestHandler.signUp(user, TaskUtils.toMD5(password), 0, "device-" + email);
    }

    /**
     * Plays FCM's part: takes the push messages that the stub server queued for the registration
     * token and hands each to the app's FCM service as FCM delivers a data message.
     */
    protected static void deliverPushes(String registrationToken) {
        for (String body : server.takePushes(registrationToken)) {
            receivePush(body);
        }
    }

    /** Hands one push body to the app's FCM service as FCM delivers a data message. */
    protected static void receivePush(String body) {
        Robolectric.buildService(FCMMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("body", body).build());
    }

    /**
     * Runs the main looper until the condition holds, letting background work (AsyncTasks,
     * threads, HTTP calls) go on meanwhile; fails after 20 seconds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            Thread.sleep(50);
        }
    }
}
