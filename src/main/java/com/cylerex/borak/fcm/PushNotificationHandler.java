/*
 * Turns incoming push payloads into Android status-bar notifications. A caller gets the single
 * shared instance with getInstance, loads the payload fields through one of the initializeHandler
 * overloads, then calls handlePushNotification, which branches on messageType to build a headline
 * and text for that kind of push. Each branch that posts ends in one of six show methods. Each
 * show method checks the push-notification preference, creates its channel on Android O and later,
 * and posts a notification whose tap reopens MainPageActivity with the payload bundle. Request
 * codes and most notification ids come from a counter persisted in UserPreferences, and chat
 * messages are also recorded through DBRequestHandler so that repeated messages collapse into a
 * count.
 */
package com.cylerex.borak.fcm;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.UserPreferences;

/**
 * Keeps the fields of the current push in one shared instance. An overload leaves the fields it
 * does not set at the values stored by an earlier push, so each handler reads whatever was stored
 * last.
 */
public class PushNotificationHandler {

    /**
     * Created on the first getInstance call and never replaced. Every initializeHandler overload
     * writes into this instance rather than into this, so getInstance must have run first or those
     * writes throw NullPointerException.
     */
    private static PushNotificationHandler notificationHandler;

    /**
     * Payload bundle attached to every tap intent under NOTIFICATION_EXTRA. The chat path may add
     * a multipleUsers flag to it before posting.
     */
    private Bundle extras;
    private String userId;
    /**
     * Chat session id compared with the active session from UserPreferences. A chat or gift push
     * is dropped when the two are equal. It is 0 only until the overload that takes csId first
     * sets it.
     */
    private int csId;
    private String nickName;
    /**
     * String code that selects the branch in handlePushNotification. It must be non-null there,
     * since equals is called on it.
     */
    private String messageType;
    /**
     * Sub-kind of a single chat push, checked against "1", "2" and "3". Any other value leaves the
     * notification text empty, and null throws when the chat path compares it.
     */
    private String type;


    /**
     * Body text for messageType 12. Only the three-argument overload sets it.
     */
    private String freeMsg;

    private String pToken;
    /**
     * Player from the latest receiveMsgSound call. It is released when playback completes, but the
     * field keeps the reference.
     */
    MediaPlayer receiveMsgPlay;

    private int shout_type;

    private long shout_id;

    /**
     * Fills the [nn2] placeholder for messageType 6. Only the overload that takes it sets it, so
     * other pushes leave the previous value in place.
     */
    private String shoutOwnerNickName;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PushNotificationHandler getInstance() {

        if (notificationHandler == null) {
            notificationHandler = new PushNotificationHandler();
        }


        return notificationHandler;
    }

    /**
     * Sets only the bundle and the dispatch code. nickName, csId, type and the rest keep their
     * earlier values.
     */
    public void initializeHandler(Bundle extras, String messageType) {

        notificationHandler.extras = extras;
        notificationHandler.messageType = messageType;
    }

    /**
     * Stores the text that freeFormatHandelar posts when messageType is 12.
     */
    public void initializeHandler(Bundle extras, String msg, String messageType) {

        notificationHandler.messageType = messageType;
        notificationHandler.freeMsg = msg;
        notificationHandler.extras = extras;
    }

    /**
     * Sets the sender's nickname and user id but leaves csId and type untouched, though the chat
     * branch of handlePushNotification reads both.
     */
    public void initializeHandler(Bundle extras, String nickName,
                                  String userId, String pToken, String messageType) {
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.userId = userId;
        notificationHandler.pToken = pToken;
        notificationHandler.messageType = messageType;
    }

    /**
     * For shout pushes, nickName is the actor whose trimmed name starts the text built by the
     * shout handlers.
     */
    public void initializeHandler(Bundle extras, String nickName,
                                  long shout_id, int shout_type, String messageType) {
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.shout_id = shout_id;
        notificationHandler.shout_type = shout_type;
        notificationHandler.messageType = messageType;
    }

    /**
     * Adds the shout owner's name, which the [nn2] placeholder of messageType 6 needs.
     */
    public void initializeHandler(Bundle extras, String nickName, String shoutOwnerNickName,
                                  long shout_id, int shout_type, String messageType) {
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.shout_id = shout_id;
        notificationHandler.shout_type = shout_type;
        notificationHandler.messageType = messageType;
        notificationHandler.shoutOwnerNickName = shoutOwnerNickName;
    }

    /**
     * The only overload that sets csId and type, both of which the chat and gift branches of
     * handlePushNotification read.
     */
    public void initializeHandler(Bundle extras, String userId,
                                  int csId, String nickName, String messageType, String type) {

        notificationHandler.extras = extras;
        notificationHandler.userId = userId;
        notificationHandler.csId = csId;
        notificationHandler.nickName = nickName;
        notificationHandler.messageType = messageType;
        notificationHandler.type = type;

    }

    /**
     * Codes 12, 4, 5, 7, 6, 8, 9, 10, 11 and 17 each have their own handler, and 2 is a gift. Any
     * other code, including an unknown one, falls through to the chat-message path. Example:
     * messageType "5" posts the trimmed nickname plus the hugged text on the shout channel.
     */
    public void handlePushNotification(Context context) {

        if (this.messageType.equals("12")) {

            freeFormatHandelar(context, extras);

        } else if (this.messageType.equals("4")) {

            shoutLikeHandelar(context, R.string.notification_liked_your_shout, extras);

        } else if (this.messageType.equals("5")) {

            shoutHuggedHandelar(context, R.string.notification_hugged_your_shout, extras);

        } else if (this.messageType.equals("7")) {

            shoutCommentHandelar(context);

        } else if (this.messageType.equals("6")) {

            shoutCommentedCommentHandelar(context);

        } else if (this.messageType.equals("8")) {

            shoutCommentLikeHandelar(context, R.string.notification_liked_your_comment, extras);

        } else if (this.messageType.equals("9")) {

            shoutCommentHuggedHandelar(context, R.string.notification_hugged_your_comment, extras);

        } else if (messageType.equals("10")) {

            pictureAcceptHandelar(context, R.string.notification_pic_approved, extras);

        } else if (messageType.equals("11")) {

            pictureRejectHandelar(context, R.string.notification_pic_declined);

        } else if (messageType.equals("17")) {

            // Profile views use the app name as the title and a fixed resource text, with no
            // nickname.
            showPushNotificationForViewedProfile(context, context.
                            getString(R.string.app_name),
                    context.getText(R.string.visited_profile_notification_message).toString(), extras);

        } else if (!messageType.equals("2")) {

            // Posts nothing when the user already has this chat session open. The push is then not
            // stored either.
            if (UserPreferences.getActiveChatSessionId(context) != this.csId) {

                // The push is stored before counting, so the count already includes it. The first
                // stored message gives 1 and takes the single-message branch.
                DBRequestHandler.insertPushNotification(this.csId, userId, this.nickName);
                int totalNumberOfPushNotifications = DBRequestHandler.getNumberOfPushNotification();
                final int totalNumberOfPushNotifiers = DBRequestHandler.getNumberOfPushNotifier();

                Bundle bundle = new Bundle();

                // Example: 3 stored pushes from 2 senders give the app name as header, the text
                // part1 + " 3 " + part2, and multipleUsers set to true. The same 3 pushes from one
                // sender keep the sender's nickname as the header, with the same text.
                if (totalNumberOfPushNotifications > 1) {

                    String nickname;
                    String header;

                    if (totalNumberOfPushNotifiers > 1) {

                        // Written into the same bundle that becomes the tap intent's extra, so it
                        // travels with the notification.
                        extras.putBoolean("multipleUsers", true);
                        header = context.getString(R.string.app_name);
                        nickname = context.getText(R.string.notification_multiple_msg_part1) + " " +
                                Integer.toString(totalNumberOfPushNotifications) + " " +
                                context.getText(R.string.notification_multiple_msg_part2);

                    } else {

                        header = this.nickName;
                        nickname = context.getText(R.string.notification_multiple_msg_part1) + " " +
                                Integer.toString(totalNumberOfPushNotifications) + " " +
                                context.getText(R.string.notification_multiple_msg_part2);
                    }

                    // The sound preference only chooses which show method, and so which channel,
                    // is used.
                    if (!UserPreferences.isMsgSoundOn(context)) {

                        showPushNotificationFroMessage(context, header, nickname, extras);

                    } else if (UserPreferences.isMsgSoundOn(context)) {

                        showPushNotificationFroMessageWithSound(context, header, nickname, extras);
                    }

                } else {

                    // Stays empty when type is not 1, 2 or 3, which posts the nickname as title
                    // with no text.
                    String editedText = "";
                    String headText = nickName.trim();

                    if (type.equals("1")) {

                        editedText = nickName.trim() + " " + context.getText(R.string.notification_received_message);

                    } else if (type.equals("2")) {

                        editedText = nickName.trim() + " " + context.getText(R.string.notification_received_gift);

                    } else if (type.equals("3")) {

                        editedText = nickName.trim() + " " + context.getText(R.string.notification_invite_to_game);

                    }

                    if (!UserPreferences.isMsgSoundOn(context)) {
                        showPushNotificationFroMessage(context,
                                headText, editedText, extras);

                    } else if (UserPreferences.isMsgSoundOn(context)) {

                        showPushNotificationFroMessageWithSound(context,
                                headText, editedText, extras);
                    }
                }
            }
        } else {

            // Gift pushes always go through the silent message method, whatever the sound
            // preference. The user_name_placeholder text inside receive_gift is replaced by the
            // trimmed nickname.
            if (UserPreferences.getActiveChatSessionId(context) != this.csId) {

                showPushNotificationFroMessage(context,
                        context.getString(R.string.app_name),
                        context.getString(R.string.receive_gift).replace(
                                context.getString(R.string.user_name_placeholder),
                                nickName.trim()), extras);
            }

        }
    }

    /**
     * Plays the bundled sendreceive sound once. The completion listener releases the player it
     * receives, which is the one just started.
     */
    public void receiveMsgSound(Context context) {

        receiveMsgPlay = MediaPlayer.create(context, R.raw.sendreceive);
        receiveMsgPlay.start();
        receiveMsgPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer receiveMsgPlay) {
                receiveMsgPlay.release();
            }
        });

    }

    /**
     * Plays the user's default notification sound through a Ringtone. Any exception is printed and
     * swallowed, so the caller never sees a failure.
     */
    public void receiveMsgSoundNotification(Context context) {

        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the bundle from the field, while the accept variant takes it as a parameter.
     * handlePushNotification passes the field to both, so they end up with the same bundle.
     */
    private void pictureRejectHandelar(Context context, int notification_pic_declined) {

        this.showPushNotificationForPictureApproval(context,
                context.getResources().getString(notification_pic_declined),
                this.extras);
    }

    private void pictureAcceptHandelar(Context context, int notification_pic_approved, Bundle extras) {

        this.showPushNotificationForPictureApproval(context,
                context.getResources().getString(notification_pic_approved),
                extras);
    }

    /**
     * Comment reactions, comments and shout reactions all post on the shout channel. The text is
     * the trimmed nickname, a space and the resource text, so a null nickName throws here.
     */
    private void shoutCommentHuggedHandelar(Context context, int notification_hugged_your_comment, Bundle extras) {

        this.showPushNotificationForShout(context,
                context.getString(R.string.app_name),
                this.nickName.trim() + " " +
                        context.getText(notification_hugged_your_comment),
                extras, 132);
    }

    private void shoutCommentLikeHandelar(Context context, int notification_liked_your_comment, Bundle extras) {

        this.showPushNotificationForShout(context,
                context.getString(R.string.app_name),
                this.nickName.trim() + " " +
                        context.getText(notification_liked_your_comment), extras,
                132);
    }

    /**
     * Fills two markers in the resource text: [nn1] with the commenter's nickname and [nn2] with
     * the shout owner's. Example: a template "[nn1] commented on [nn2]'s shout" with names X and Y
     * gives "X commented on Y's shout". Each replace runs only when its marker is present, so a
     * translation without a marker never trims that name.
     */
    private void shoutCommentedCommentHandelar(Context context) {

        String header = context.getString(R.string.app_name);
        String nickname = nickName;
        String userName = shoutOwnerNickName;
        String content = context.getText(R.string.notification__commented_shout_you_commented_in).toString();

        if (content.contains("[nn1]"))
            content = content.replace("[nn1]", nickname.trim());

        if (content.contains("[nn2]"))
            content = content.replace("[nn2]", userName.trim());

        this.showPushNotificationForShout(context, header, content,
                extras, 132);
    }

    private void shoutCommentHandelar(Context context) {

        this.showPushNotificationForShout(context,
                context.getString(R.string.app_name),
                this.nickName.trim() + " " +
                        context.getText(R.string.notification_commented_your_shout),
                extras, 132);
    }

    private void shoutHuggedHandelar(Context context, int notification_hugged_your_shout, Bundle extras) {

        this.showPushNotificationForShout(context, context.getString(R.string.app_name),
                this.nickName.trim() + " " + context.getText(notification_hugged_your_shout),
                extras, 134);
    }

    private void shoutLikeHandelar(Context context, int notification_liked_your_shout, Bundle extras) {

        this.showPushNotificationForShout(context, context.getString(R.string.app_name),
                this.nickName.trim() + " " + context.getText(notification_liked_your_shout),
                extras, 133);
    }

    /**
     * Posts freeMsg as it is, under the app name as title. The value 137 becomes the notification
     * id itself, so a later free-format push replaces the earlier one on screen.
     */
    private void freeFormatHandelar(Context context, Bundle extras) {

        String msg = freeMsg;

        this.showPushNotificationForFreeFormat(context,
                context.getString(R.string.app_name), msg, extras,
                137);

    }

    /**
     * Posts on the profile-view channel. The bundle is attached for MainPageActivity, but no
     * messageType extra is added.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showPushNotificationForViewedProfile(Context context, String headLine, String content,
                                                      Bundle extras) {

        // With push notifications turned off, nothing is posted and the stored counter does not
        // advance.
        if (!UserPreferences.isPushNotificationOn(context)) {

            return;

        }

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Channel id, name and description all come from the same helper value.
            NotificationChannel mChannel = new NotificationChannel(
                    NotificationChannelDetails.whoViewMyProfile(context),
                    NotificationChannelDetails.whoViewMyProfile(context),
                    NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription(NotificationChannelDetails.whoViewMyProfile(context));
            notificationManager.createNotificationChannel(mChannel);

        }

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainPageActivity to the top of its task and
        // removes the activities above it, instead of stacking another copy.
        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each call takes a new request code because PendingIntents that differ only in extras
        // count as equal. With a shared code, FLAG_UPDATE_CURRENT would rewrite the extras of
        // every earlier notification's tap intent. The counter is persisted, so it keeps growing
        // across restarts.
        PendingIntent contentIntent = PendingIntent.getActivity(context, setAndGetNotificationCounter(context),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent10 = new Intent(context, NotificationClearedBroadcastReceiver.class);
        // Fires NotificationClearedBroadcastReceiver when the user dismisses the notification. All
        // six show methods use request code 123 with FLAG_CANCEL_CURRENT, so each post cancels the
        // previous broadcast PendingIntent and creates a new one.
        PendingIntent pendingIntent10 = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intent10,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationChannelDetails.whoViewMyProfile(context))
                .setSmallIcon(getNotificationIcon())
                .setSound(alarmSound)
                .setContentTitle(headLine)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content)).setAutoCancel(true)
                .setChannelId(NotificationChannelDetails.whoViewMyProfile(context))
                .setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(pendingIntent10);
        // This second counter call makes the notification id one above the request code just used.
        // Example: a stored counter of 10 gives request code 11 and id 12, and leaves 12 stored.
        notificationManager.notify(setAndGetNotificationCounter(context), builder.build());
    }

    /**
     * Used for chat messages when the sound preference is off, and for gifts.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showPushNotificationFroMessage(Context context,
                                                String headLine, String content,
                                                Bundle extras) {

        if (!UserPreferences.isPushNotificationOn(context)) {

            return;

        }

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android O and later, a channel's sound and importance are fixed by whichever call
            // first creates it. Later createNotificationChannel calls with the same id only update
            // the name and description. This method therefore posts on a silent channel of its own,
            // apart from the message channel of showPushNotificationFroMessageWithSound. On those
            // versions the channel's sound is used, not the builder's setSound.
            NotificationChannel mChannel = new NotificationChannel(
                    NotificationChannelDetails.silentMessage(context),
                    NotificationChannelDetails.silentMessage(context),
                    NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription(NotificationChannelDetails.silentMessage(context));
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);

        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, setAndGetNotificationCounter(context),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Before Android O no channel exists, so this builder sound plays even on this path.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent intent10 = new Intent(context, NotificationClearedBroadcastReceiver.class);
        PendingIntent pendingIntent10 = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intent10,
                PendingIntent.FLAG_CANCEL_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationChannelDetails.silentMessage(context))
                .setSmallIcon(getNotificationIcon())
                .setSound(alarmSound)
                .setContentTitle(headLine)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content)).setAutoCancel(true)
                .setChannelId(NotificationChannelDetails.silentMessage(context))
                .setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(pendingIntent10);
        notificationManager.notify(setAndGetNotificationCounter(context), builder.build());

    }

    /**
     * Shared by the shout-related codes 4 through 9. Both the request code and the notification id
     * come from the counter.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showPushNotificationForShout(Context context, String headLine,
                                              String content, Bundle extras, int shoutNotificationId) {

        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    NotificationChannelDetails.shout(context),
                    NotificationChannelDetails.shout(context),
                    NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription(NotificationChannelDetails.shout(context));
            notificationManager.createNotificationChannel(mChannel);

        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                setAndGetNotificationCounter(context), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent intent10 = new Intent(context, NotificationClearedBroadcastReceiver.class);
        PendingIntent pendingIntent10 = PendingIntent.getBroadcast(context.getApplicationContext(),
                123, intent10, PendingIntent.FLAG_CANCEL_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationChannelDetails.shout(context))
                .setSmallIcon(getNotificationIcon())
                .setSound(alarmSound)
                .setContentTitle(headLine)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content))
                .setAutoCancel(true)
                .setChannelId(NotificationChannelDetails.shout(context))
                .setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(pendingIntent10);

        notificationManager.notify(setAndGetNotificationCounter(context), builder.build());
    }

    /**
     * Used for chat messages when the sound preference is on. Its channel is created without
     * clearing the sound, so it keeps the channel default.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showPushNotificationFroMessageWithSound(Context context,
                                                         String headLine, String content,
                                                         Bundle extras) {
        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    NotificationChannelDetails.message(context),
                    NotificationChannelDetails.message(context),
                    NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription(NotificationChannelDetails.message(context));
            notificationManager.createNotificationChannel(mChannel);

        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, setAndGetNotificationCounter(context),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent10 = new Intent(context, NotificationClearedBroadcastReceiver.class);
        PendingIntent pendingIntent10 = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intent10,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationChannelDetails.message(context))
                .setSmallIcon(getNotificationIcon())
                .setSound(alarmSound)
                .setContentTitle(headLine)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content)).setAutoCancel(true)
                .setChannelId(NotificationChannelDetails.message(context))
                .setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(pendingIntent10);

        notificationManager.notify(setAndGetNotificationCounter(context), builder.build());

    }

    /**
     * Serves both picture approval and rejection. The title is the fixed text "Picture Approval",
     * and the channel is keyed by the app name string.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showPushNotificationForPictureApproval(Context context,
                                                        String content, Bundle extras) {

        if (!UserPreferences.isPushNotificationOn(context))
            return;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The free-format method creates a channel under the same app-name key, so both kinds
            // share one channel's settings.
            NotificationChannel mChannel = new NotificationChannel(context.getString(R.string.app_name),
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(context.getString(R.string.app_name));
            notificationManager.createNotificationChannel(mChannel);

        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        // Approval and rejection both send the same combined value "10&11" under messageType.
        intent.putExtra("messageType", "10" + "&"
                + "11");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, setAndGetNotificationCounter(context),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent10 = new Intent(context, NotificationClearedBroadcastReceiver.class);
        PendingIntent pendingIntent10 = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intent10,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getString(R.string.app_name))
                .setSmallIcon(getNotificationIcon())
                .setSound(alarmSound)
                .setContentTitle("Picture Approval")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content)).setAutoCancel(true)
                .setChannelId(context.getString(R.string.app_name))
                .setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(pendingIntent10);

        notificationManager.notify(setAndGetNotificationCounter(context), builder.build());

    }

    /**
     * Like picture approval it uses the app-name channel, but it posts under the id the caller
     * passes instead of a counter value.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showPushNotificationForFreeFormat(Context context,
                                                   String headLine, String content,
                                                   Bundle extras, int pictureNotificationId) {

        if (!UserPreferences.isPushNotificationOn(context))
            return;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    context.getString(R.string.app_name),
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(context.getString(R.string.app_name));
            notificationManager.createNotificationChannel(mChannel);

        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        // Tags the tap intent with code 12 alongside the bundle.
        intent.putExtra("messageType", "12");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The counter still supplies the request code, so each tap intent is distinct even though
        // the notification id is fixed. This path advances the counter by one per post, not two.
        PendingIntent contentIntent = PendingIntent.getActivity(context, setAndGetNotificationCounter(context),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent10 = new Intent(context, NotificationClearedBroadcastReceiver.class);
        PendingIntent pendingIntent10 = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intent10,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getString(R.string.app_name))
                .setSmallIcon(getNotificationIcon())
                .setSound(alarmSound)
                .setContentTitle(headLine)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content)).setAutoCancel(true)
                .setChannelId(context.getString(R.string.app_name))
                .setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(pendingIntent10);

        // Calling notify with an id that is already shown updates that notification, so only one
        // free-format notification is visible at a time.
        notificationManager.notify(pictureNotificationId, builder.build());
    }

    /**
     * Picks the small icon by SDK level: Lollipop and later get the borak drawable, older versions
     * get frenlub_logo_notification.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.borak : R.drawable.frenlub_logo_notification;
    }

    /**
     * Reads, increments and stores the persisted counter, then returns the new value. Each call
     * advances it by one, and five of the six show methods call it twice per post. The int cast
     * keeps only the low 32 bits, so a stored 2147483648 comes back as -2147483648.
     */
    private int setAndGetNotificationCounter(Context context) {

        long notificationId = UserPreferences.getNotificationCounter(context);
        notificationId++;
        UserPreferences.setNotificationCounter(context, notificationId);

        return (int) notificationId;
    }
}
