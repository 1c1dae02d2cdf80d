/*
 * Checks the background work that building MainPageActivity sets off: profile, session, message,
 * coin-balance and friend sync, the pending-message sender, the one-time auto-start alert,
 * telemetry records, and cache and shout trimming. The test host only records started services, so
 * settle runs whatever was started each time it checks its condition. That way services started by
 * other services are followed too. Data from the other user is put on the stub server through the
 * app's own request classes before the page is built. Results are read back from DBRequestHandler,
 * UserPreferences and the server's recorded lists.
 */
package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.proportionalimageviewer.FcsCacheManager;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sync services, pending-message sender, auto-start alert, telemetry and housekeeping, each from the main page that starts them.
 */
public class SyncTest extends BorakTestBase {

    /** Waits for the condition, running each service that the app starts meanwhile. */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // Each check of the condition first drains the started services. A checked exception from
        // that run is rethrown as AssertionError because a BooleanSupplier cannot throw it.
        waitFor(() -> {
            try {
                PushTest.runStartedServices();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    @Test
    public void servicesFillProfileSessionsMessagesCoinsAndFriends() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject bob = signUp("kim@example.com", "secret1", "Kim", "M", "1990-01-01");
        JSONObject ann = MainPageTest.signIn("lia@example.com", "Lia", "F");
        // Kim opens a session with Lia by her qr code. The returned csid keys the local message
        // rows checked below.
        int csid = ChatRequestHandler.createChatSession(bob.getString("aToken"), "", MainPageTest.qr(ann), 0).getCsid();
        Message message = new Message();
        message.setCsId(csid);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
        message.setMessage("hi Lia");
        message.setTime(System.currentTimeMillis());
        // Each submission carries its own dupid; the second message below uses d3.
        message.setMssageDupid("d2");
        ChatRequestHandler.submitMessage(bob.getString("aToken"), message);
        // Lia pays for a gift of 38 coins, so her balance is the one the server worked out.
        ServerRequestHandler.getCheckPointBalanceDeductResponse(ann.getString("aToken"), 1, MainPageTest.qr(bob));

        // Building the main page starts the sync. Each settle runs services and waits, so the
        // profile, one message and the balance of 462 that the server reports after the gift must
        // all arrive.
        Robolectric.buildActivity(MainPageActivity.class).setup();
        settle(() -> UserPreferences.LoggedInUserInfo.getUserProfile(context) != null);
        settle(() -> DBRequestHandler.getMessageListByCsId(csid).size() == 1);
        settle(() -> UserPreferences.getGiftBalance(context) == 462);
        assertEquals("Lia", UserPreferences.LoggedInUserInfo.getUserProfile(context).getNickname());
        assertEquals("hi Lia", DBRequestHandler.getMessageListByCsId(csid).get(0).getMessage());

        // The next start fetches the newer messages and refreshes the chat partners' details.
        message.setMessage("still there?");
        message.setMssageDupid("d3");
        ChatRequestHandler.submitMessage(bob.getString("aToken"), message);
        // A second page start must store Kim as the nickname under his qr code and add only the
        // new message, bringing the session to two rows.
        Robolectric.buildActivity(MainPageActivity.class).setup();
        String bobQr = MainPageTest.qr(bob);
        settle(() -> "Kim".equals(DBRequestHandler.getFriendProfileNN(bobQr)));
        settle(() -> DBRequestHandler.getMessageListByCsId(csid).size() == 2);
    }

    @Test
    public void pendingMessagesAreSentOnConnectivityChange() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject bob = signUp("max@example.com", "secret1", "Max", "M", "1990-01-01");
        JSONObject ann = PushTest.signInWithProfile("nia@example.com", "Nia");
        // Nia opens the session and queues three sends through TaskUtils. No sender has run yet,
        // so all three sit in the pending table.
        int csid = ChatRequestHandler.createChatSession(ann.getString("aToken"), "", MainPageTest.qr(bob), 0).getCsid();
        File photo = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 4 by 4 PNG gives the media send a readable image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TaskUtils.sendMessage(context, csid, "hello Max");
        TaskUtils.sendMediaContent(context, csid, photo.getPath(), "", "", Message.MESSAGE_CONTENT_TYPE.IMAGE);
        TaskUtils.sendGift(context, csid, "1", MainPageTest.qr(bob));
        assertEquals(3, DBRequestHandler.getPendingMessages().size());

        // The page is built before the connectivity broadcast is sent, since the broadcast is what
        // triggers sending here.
        Robolectric.buildActivity(MainPageActivity.class).setup();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> DBRequestHandler.getPendingMessages().isEmpty());
        List<Message> sent = DBRequestHandler.getMessageListByCsId(csid);
        // There are three local rows and three messages on the server, one each for the text, the
        // image and the gift.
        assertEquals(3, sent.size());
        for (Message row : sent) {
            // The server's ids replace the local ones, which are times.
            assertTrue(row.getMsgId() < 1000);
        }
        assertEquals(3, serverList("messages").size());
    }

    @Test
    public void autoStartAlertOnceOnNamedMakers() throws Exception {
        MainPageTest.signIn("ola@example.com", "Ola", "F");
        // Build.BRAND is overwritten by reflection, so the page sees one of the makers it alerts
        // about.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.utils_autostart_message), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Intents queued while the page started are cleared, so the next started activity is the
        // one sent by the positive button: the system settings screen.
        shadowOf(activity).clearNextStartedActivities();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // After the dialog registry is reset, a second page start shows no dialog. That proves the
        // alert appears only once.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainPageActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainPageReportsTelemetryAndTrimsCaches() throws Exception {
        JSONObject me = MainPageTest.signIn("pia@example.com", "Pia", "F");
        // Fifty-five shouts with ids 1 to 55 are stored. After the page starts, the test waits for
        // id 5 to vanish while id 6 remains.
        for (int id = 1; id <= 55; id++) {
            Shout shout = new Shout();
            shout.setId(id);
            shout.setText("shout " + id);
            shout.setShout_type(0);
            DBRequestHandler.insertOrUpdateShout(shout);
        }
        ActivityController<MainPageActivity> page = Robolectric.buildActivity(MainPageActivity.class).setup();
        waitFor(() -> !DBRequestHandler.isShoutIdExistInDB(5));
        assertTrue(DBRequestHandler.isShoutIdExistInDB(6));
        // Resuming the page is recorded as app_main_view_resume in the server's syncRecords, and
        // the record carries Pia's token.
        waitFor(() -> serverList("syncRecords").toString().contains("app_main_view_resume"));
        assertTrue(serverList("syncRecords").toString().contains(me.getString("aToken")));

        // Files over 40 MB in the image cache: the oldest go when the page is destroyed.
        File old = FcsCacheManager.getInstance().getFilePathToCache("old");
        File recent = FcsCacheManager.getInstance().getFilePathToCache("recent");
        // Two files of 25,000,000 bytes make 50,000,000, which is over the 40 MB limit, so one
        // must go. old is dated a minute back, so it is the older of the two.
        for (File file : new File[] {old, recent}) {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(25000000);
            }
        }
        old.setLastModified(System.currentTimeMillis() - 60000);
        // Trimming happens on destroy, so the controller is walked through pause and stop first.
        page.pause().stop().destroy();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
