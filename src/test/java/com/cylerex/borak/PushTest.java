package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.fcm.FCMMessagingService;
import com.cylerex.borak.profile.me.MeProfileFragment;
import com.cylerex.borak.services.UserInfoRetrieverService;
import com.cylerex.borak.shout.ShoutCommentsFragment;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.visitedProfile.VisitedProfileFragment;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Push token and push messages: the pushes that the stub server sends to the registered
 * token, handed to the app's FCM service as FCM would.
 */
public class PushTest extends BorakTestBase {

    /** A field of a stub-server object, read to see what reached the server. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Runs each service that the app has started, as the system would. */
    static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    static void push(JSONObject content) {
        receivePush(new JSONObject().put("content", content.toString()).toString());
    }

    static Notification[] notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    /** Taps the only notification shown. */
    static Fragment tap() {
        assertEquals(1, notifications().length);
        return tap(notifications()[0]);
    }

    /** Taps the notification: clears them all and starts the main page with its intent. */
    static Fragment tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        return MainPageTest.page(activity);
    }

    /** Registers a push token as the app does: FCM hands it to the app, and the main page sends it to the server. */
    static void registerPushToken(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainPageActivity.class).setup();
        Robolectric.buildService(FCMMessagingService.class).create().get().onNewToken(token);
        waitFor(() -> UserPreferences.isGcmRegisteredToFcServer(context));
    }

    /**
     * Signs a woman in with the push token "fcm-" + e-mail and loads her profile through the app's
     * profile service.
     */
    static JSONObject signInWithProfile(String email, String nickname) throws Exception {
        JSONObject me = MainPageTest.signIn(email, nickname, "F");
        Context context = RuntimeEnvironment.getApplication();
        registerPushToken("fcm-" + email);
        context.startService(new Intent(context, UserInfoRetrieverService.class));
        runStartedServices();
        waitFor(() -> UserPreferences.LoggedInUserInfo.getUserProfile(context) != null);
        return me;
    }

    @Test
    public void newTokenReachesServer() throws Exception {
        JSONObject me = MainPageTest.signIn("fay@example.com", "Fay", "F");
        registerPushToken("fcm-token-1");
        assertTrue(UserPreferences.isPushNotificationOn(RuntimeEnvironment.getApplication()));
        Map<String, Object> users = field(field(server, "store"), "users");
        assertEquals("fcm-token-1", field(users.get(MainPageTest.qr(me)), "gcmid"));
    }

    @Test
    public void chatMessageIsFetchedNotifiedAndOpensConversation() throws Exception {
        JSONObject ann = signInWithProfile("gina@example.com", "Gina");
        JSONObject bob = signUp("hal@example.com", "secret1", "Hal", "M", "1990-01-01");
        int csid = ChatRequestHandler.createChatSession(bob.getString("aToken"), "", MainPageTest.qr(ann), 0).getCsid();
        Message message = new Message();
        message.setCsId(csid);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
        message.setMessage("hello Gina");
        message.setTime(System.currentTimeMillis());
        message.setMssageDupid("d1");
        ChatRequestHandler.submitMessage(bob.getString("aToken"), message);

        MainPageActivity open = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        deliverPushes("fcm-gina@example.com");
        waitFor(() -> DBRequestHandler.getMessageListByCsId(csid).size() == 1);
        assertEquals("hello Gina", DBRequestHandler.getMessageListByCsId(csid).get(0).getMessage());
        // The open drawer's Chat row shows the unread count.
        waitFor(() -> "1".equals(((TextView) ((RecyclerView) open.findViewById(R.id.drawerRecyclerView))
                .findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvCount)).getText().toString()));
        assertEquals(1, notifications().length);
        Notification single = notifications()[0];
        assertEquals("Hal", shadowOf(single).getContentTitle());
        // Message sound is on by default, so the message goes out on a channel that plays one.
        NotificationManager manager = (NotificationManager) open.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(single.getChannelId()).getSound());

        // A second sender: one notification for both, its tap opens the chat tab, and clearing it
        // drops the stored notification rows. With message sound off, it plays none.
        UserPreferences.setMsgSoundOn(open, false);
        JSONObject max = signUp("max2@example.com", "secret1", "Max", "M", "1991-01-01");
        int csid2 = ChatRequestHandler.createChatSession(max.getString("aToken"), "", MainPageTest.qr(ann), 0).getCsid();
        message.setCsId(csid2);
        ChatRequestHandler.submitMessage(max.getString("aToken"), message);
        deliverPushes("fcm-gina@example.com");
        Notification multi = notifications()[0] == single ? notifications()[1] : notifications()[0];
        assertEquals(open.getString(R.string.app_name), shadowOf(multi).getContentTitle());
        assertNull(manager.getNotificationChannel(multi.getChannelId()).getSound());
        multi.deleteIntent.send();
        waitFor(() -> DBRequestHandler.getNumberOfPushNotification() == 0);
        assertEquals(1, ((TabHost) tap(multi).getView()).getCurrentTab());
        assertEquals(ConversationFragment.class, tap(single).getClass());

        // A gift in the same session is stored as a gift message, with no notification while its
        // conversation is open.
        ServerRequestHandler.sendGift(bob.getString("aToken"), 1, csid, MainPageTest.qr(ann), System.currentTimeMillis(), "d3");
        deliverPushes("fcm-gina@example.com");
        waitFor(() -> DBRequestHandler.getMessageListByCsId(csid).size() == 2);
        assertTrue(DBRequestHandler.getMessageListByCsId(csid).stream().anyMatch(m -> m.getContentType() == Message.MESSAGE_CONTENT_TYPE.GIFT));
        assertEquals(0, notifications().length);
    }

    @Test
    public void otherPayloadsStoreNotifyAndRouteTheirTaps() throws Exception {
        JSONObject iris = signInWithProfile("iris@example.com", "Iris");
        Context context = RuntimeEnvironment.getApplication();
        JSONObject jack = signUp("jack@example.com", "secret1", "Jack", "M", "1990-01-01");
        JSONObject kate = signUp("kate@example.com", "secret1", "Kate", "F", "1993-01-01");
        long shoutId = ServerRequestHandler.addShout("a shout", null, jack.getString("aToken")).getShoutedid();
        // The shout tab, the default page, stores the shout list.
        Robolectric.buildActivity(MainPageActivity.class).setup();
        waitFor(() -> DBRequestHandler.isShoutIdExistInDB(shoutId));

        // Kate comments on Jack's shout after Iris did: Iris's copy counts it, and she is told.
        ChatRequestHandler.insertCommentLikeHug(iris.getString("aToken"), "" + shoutId, "nice", ResponseType.comment);
        ChatRequestHandler.insertCommentLikeHug(kate.getString("aToken"), "" + shoutId, "lovely", ResponseType.comment);
        deliverPushes("fcm-iris@example.com");
        assertEquals(1, DBRequestHandler.getShoutDetailById(shoutId).getCommentCount());
        assertEquals(1, notifications().length);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Jack likes Iris's comment, the oldest of the shout's: the tap opens the shout's comments.
        JSONArray comments = ChatRequestHandler.getComment(jack.getString("aToken"), shoutId, 0).getCommentlists();
        ChatRequestHandler.insertLikeHug(jack.getString("aToken"), comments.getJSONObject(comments.length() - 1).getString("rid"), ResponseType.likeOnComment);
        deliverPushes("fcm-iris@example.com");
        assertEquals(ShoutCommentsFragment.class, tap().getClass());

        ServerRequestHandler.getFriendUserProfileResponse(jack.getString("aToken"), MainPageTest.qr(iris));
        deliverPushes("fcm-iris@example.com");
        assertEquals(1, DBRequestHandler.getAllViewedUserProfile().size());
        assertEquals(VisitedProfileFragment.class, tap().getClass());

        // Picture approval and free text come from an operator.
        push(new JSONObject().put("type", "10"));
        assertEquals(MeProfileFragment.class, tap().getClass());

        // Free text: shown as it came, its tap opens the search tab.
        receivePush("{\"content\":\"New gifts this week\"}");
        assertEquals("New gifts this week", shadowOf(notifications()[0]).getContentText());
        assertEquals(0, ((TabHost) tap().getView()).getCurrentTab());
    }
}
