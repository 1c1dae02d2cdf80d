/*
 * Tracks daily quotas of free messages, shouts and shout comments in user preferences, and resets
 * them when the date read from a network time server changes. updateTimeFromNet works on a
 * background thread. It retries every four seconds until a server answers, then compares the
 * day-month-year string with the stored one and zeroes all three counters when they differ. The
 * can-send checks read those counters: plan 1 raises the limits and plan 2 lifts them. The message
 * and shout-comment checks also count each allowed send, but the shout check does not.
 */
package com.cylerex.borak.utils;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Random;

import org.apache.commons.net.time.TimeTCPClient;

public class FreeMessageAndPostChecker {

    /**
     * Pool of time servers; each attempt picks one at random, so a retry may reach a different
     * host.
     */
    private static final String[] hostnames = {
            "time-a-g.nist.gov",
            "time-b-g.nist.gov",
            "time-c-g.nist.gov",
            "time-d-g.nist.gov",
            "time-a-wwv.nist.gov",
            "time-b-wwv.nist.gov",
            "time-c-wwv.nist.gov",
            "time-d-wwv.nist.gov",
            "time-a-b.nist.gov",
            "time-b-b.nist.gov",
            "time-c-b.nist.gov",
            "time-d-b.nist.gov",
            "time.nist.gov",
            "utcnist.colorado.edu",
            "utcnist2.colorado.edu"
    };

    public static void updateTimeFromNet(final Context context) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TaskUtils.isInternetAvailable(context)) {
                        String timestamp = getCurrentDateFromServer(context);
                        // An empty string means the lookup failed, so this keeps retrying every
                        // four seconds and the thread stays alive until some server answers.
                        while (TaskUtils.isEmpty(timestamp)) {
                            Thread.sleep(4000);
                            timestamp = getCurrentDateFromServer(context);
                        }
                        final String previousTimestamp = UserPreferences.getCurrentDateFromServer(context);
                        // Compares the formatted date only, so any number of updates within the
                        // same day leaves the counters alone.
                        if (!timestamp.equals(previousTimestamp)) {
                            UserPreferences.setFreeMsgNo(context, 0);
                            UserPreferences.setFreeShoutNo(context, 0);
                            UserPreferences.setFreeShoutCommentNo(context, 0);
                            // The new date is stored after the counters are zeroed, so the next
                            // differing date triggers the next reset.
                            UserPreferences.setCurrentDateFromServer(context, timestamp);
                        }
                    }

                } catch (Exception e) {
                    // Any failure, including an interrupted sleep, ends the update and leaves the
                    // counters as they were.
                    e.printStackTrace();
                }
            }
        });

        th.start();
    }

    private static String getCurrentDateFromServer(Context context) {
        String timestamp = "";
        try {
            // Seeds the generator with the current system time cast to int; the result picks an
            // index from zero to hostnames.length - 1.
            Random rand = new Random((int)TaskUtils.getCurrentSystemTime());
            int index = rand.nextInt(hostnames.length);

            // Waits up to 60 seconds for the server, and the finally block disconnects whether or
            // not the read succeeded.
            TimeTCPClient client = new TimeTCPClient();
            try {
                // Set timeout of 60 seconds
                client.setDefaultTimeout(60000);
                // Connecting to time server
                client.connect(hostnames[index]);
                // Set format
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", context.getResources().getConfiguration().locale);
                // Keeps only day, month and year, formatted in the device's default time zone and
                // locale.
                timestamp = sdf.format(client.getDate());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                client.disconnect();
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty if anything above threw, which the caller treats as a reason to retry.
        return timestamp;
    }

    /**
     * Allows 5 messages per day, 20 on plan 1, and any number on plan 2 without touching the
     * counter. An allowed send is counted at once: a stored count of 4 with limit 5 becomes 5 and
     * returns true, and the next call fails because 5 < 5 is false.
     */
    public static boolean canSendFreeMessage(Context context, Activity activity) {
        int freeMsgNo = UserPreferences.getFreeMsgNo(context);
        int limit = 5;
        int subscribedPlan = TaskUtils.subscribedItemPlan(activity);

        if (subscribedPlan == 1)
            limit = 20;
        else if (subscribedPlan == 2)
            return true;

        if (freeMsgNo < limit) {
            UserPreferences.setFreeMsgNo(context, ++freeMsgNo);
            return true;
        }
        else
            return false;
    }

    /**
     * Allows 1 shout, 5 on plan 1, and any number on plan 2, but only reads the stored count and
     * never raises it.
     */
    public static boolean canSendFreeShout(Context context, Activity activity) {
        int limit = 1;

        int freeShoutNo = UserPreferences.getFreeShoutNo(context);
        int subscribedPlan = TaskUtils.subscribedItemPlan(activity);
        if (subscribedPlan == 1)
            limit = 5;
        else if (subscribedPlan == 2)
            return true;

        if (freeShoutNo < limit)
            return true;
        else
            return false;
    }

    /**
     * Uses a fixed limit of 5 whatever the plan and, like message sending, stores the raised count
     * whenever it allows one.
     */
    public static boolean canSendFreeShoutComment(Context context) {
        int freeShoutCommentNo = UserPreferences.getFreeShoutCommentNo(context);
        if (freeShoutCommentNo < 5) {
            UserPreferences.setFreeShoutCommentNo(context, ++freeShoutCommentNo);
            return true;
        }
        else
            return false;
    }
}
