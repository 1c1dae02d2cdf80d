/*
 * Provides static helpers shared across the app: date and time formatting, string and input
 * checks, storage paths, permissions, device identifiers, ad display, in-app billing, and building
 * outgoing chat messages that are written to the local database. Several helpers share state
 * through the "userInfo" SharedPreferences file, through static fields of this class, and through
 * MainPageActivity.can_show_ads, which the subscription code sets and the ad code reads. Ad
 * configuration flows one way: adRelatedInformationMethod fetches it and stores it as JSON, and
 * the banner and interstitial methods parse that stored JSON on every call. Many methods catch
 * their own exceptions and return an empty string, null, zero or false instead of throwing.
 */
package com.cylerex.borak.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.cylerex.borak.FcsApplication;
import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.chat.conversation.SendMessageElementsModelClass;
import com.cylerex.borak.common.FcsTestingDevices;
import com.cylerex.borak.common.GetAdverterListTask;
import com.cylerex.borak.common.LastSyncUpdateAsyncTask;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.common.ResponseListener;
import com.cylerex.borak.common.adProvider.AdObject;
import com.cylerex.borak.dialogbox.DialogButtonListener;
import com.cylerex.borak.dialogbox.FcsDialogHandler;
import com.cylerex.borak.environment.FcsEnvironment;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.giftAndCoin.config.GiftConfig;
import com.cylerex.borak.inappbillingv3.InAppBillingConfig;
import com.cylerex.borak.interfaces.DialogCallback;
import com.cylerex.borak.services.CreateChatSessionService;
import com.cylerex.borak.services.TotalPointRetrieverService;
import com.cylerex.json.AdsSwitchingResponse;
import com.cylerex.json.FriendDetailsResponse;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetShoutDetailsResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json2.GetChatSessionDetailResponse;
import com.cylerex.model.PurchaseAttemptDetail;
import com.cylerex.model.PurchaseResultDetail;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUtils {
    /**
     * Action sent through LocalBroadcastManager by adRelatedInformationMethod once fresh ad
     * configuration has been saved, so receivers can redraw their ads.
     */
    public static final String ADSBOARDCAST_RECEIVER = "com.cylerex.borak.ADSBOARDCAST_RECEIVER";
    /**
     * Intent action names; each value must match the action string its receiver registers for, so
     * renaming one side alone silently breaks delivery.
     */
    public static final String CREATE_CHATSESSION_SERVICE = "com.cylerex.borak.CREATE_CHATSESSION_SERVICE_TO_CONVERSATION";
    public static final String SETTINGS_PENDING_MSG_RECEIVER = "com.cylerex.borak.SETTINGS_PENDING_MSG_RECEIVER";
    public static final String FRIENDS_PROFILE_SEND_GIFT = "com.cylerex.borak.FRIENDS_PROFILE_SEND_GIFT";
    public static final String UNBLOCK_USER_BROADCAST = "com.cylerex.borak.UNBLOCK_USER_BROADCAST";
    public static final String CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI = "com.cylerex.borak.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI";
    public static final int START_CHAT = 30;
    public static final int IMAGE_FROM_GALLERY = 1;
    public static final int IMAGE_FROM_CAMERA = 2;
    /**
     * UTC_TIME_ZONE is used for server timestamps: getTimeDifferenceFromNow parses with it and
     * getDateInFormatforLastSync formats with it. LOCAL_TIME_ZONE is captured once at class load,
     * so a later change of the device zone is not reflected.
     */
    public static TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");
    public static TimeZone LOCAL_TIME_ZONE = TimeZone.getDefault();
    /**
     * Patterns for SimpleDateFormat; DATE_FORMAT_12_HOUR ends in the AM/PM marker, which
     * getDateInFormat lowercases, and DATE_FORMAT_LAST_SYNC yields twelve digits down to the
     * minute.
     */
    public static String DATE_FORMAT_SIMPLE = "yyyy-MM-dd";
    public static String DATE_FORMAT_HOUR = "H";
    public static String DATE_FORMAT_24_HOUR = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_12_HOUR = "yyyy-MM-dd hh:mm:ss a";
    public static String DATE_FORMAT_LAST_SYNC = "yyyyMMddHHmm";
    public static String PROFILE_PIC;
    static final String TAG = "TaskUtils";
    /**
     * Worker started by sendMessageToAllNewUser; kept so a second call while it is still alive
     * does not start another.
     */
    private static Thread sendMessageToAllNewUserThread;
    /**
     * Set when the first GPS prompt is shown so showGpsTurnOnAlert shows it at most once per
     * process.
     */
    private static boolean gpsAlertShown = false;
    /**
     * In-memory cache of the identifier randomDeviceId persists; PREF_UNIQUE_ID names both the
     * preferences file and the key inside it.
     */
    private static String uniqueID = null;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    /**
     * Reads this package's versionCode. Looking up the running app's own package name is expected
     * to succeed, so the checked exception is rethrown unchecked instead of being turned into a
     * return value.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            Log.d("RegisterActivity", "I never expected this! Going down, going down!" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Formats epoch milliseconds in US locale and lowercases the result, so with
     * DATE_FORMAT_12_HOUR a time of 13:05:00 ends in "01:05:00 pm". A null zone keeps the device
     * default zone; an invalid pattern or any other failure returns an empty string.
     */
    public static String getDateInFormat(long milliSeconds, String dateFormat, TimeZone timeZone) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
            if (timeZone != null)
                simpleDateFormat.setTimeZone(timeZone);
            return simpleDateFormat.format(new Date(milliSeconds)).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Builds the twelve-digit yyyyMMddHHmm stamp in UTC; unlike getDateInFormat the formatter uses
     * the device default locale. A null date or other failure yields an empty string.
     */
    public static String getDateInFormatforLastSync(Date date) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_LAST_SYNC);
            simpleDateFormat.setTimeZone(UTC_TIME_ZONE);
            return simpleDateFormat.format(date).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Parses with the pattern in US locale and returns epoch milliseconds; a null zone parses in
     * the device zone. Only a ParseException is caught, and then 0 is returned, which callers
     * receive as the epoch itself.
     */
    public static long getTimeInMillisFromDateTime(String dateTime, String dateFormat, TimeZone timeZone) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
            if (timeZone != null)
                simpleDateFormat.setTimeZone(timeZone);
            Date d = simpleDateFormat.parse(dateTime);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" in UTC. Empty or the text "null" gives "invalid time"; an
     * unparseable value becomes 0 ms, which lies decades back and so renders as the year-ago
     * string.
     */
    public static String getTimeDifferenceFromNow(Context context, String createTime) {
        if (isEmpty(createTime)) return "invalid time";
        long time = getTimeInMillisFromDateTime(createTime, DATE_FORMAT_24_HOUR, UTC_TIME_ZONE);
        return getTimeDifferenceFromNowInFormat(context, time);
    }

    public static String getTimeDifferenceFromNow(Context context, long createTime) {
        return getTimeDifferenceFromNowInFormat(context, createTime);
    }

    /**
     * Converts elapsed time to whole minutes, then hours, then days with truncating division and
     * returns the first bucket that fits. Example: 90 minutes passes the 60-minute test, becomes 1
     * hour and uses hour_ago; 5000 minutes becomes 83 hours, then 3 days and uses days_ago; 45
     * days uses months_ago with 45 / 30 = 1.
     */
    private static String getTimeDifferenceFromNowInFormat(Context context, long createTime) {
        long def = (getCurrentSystemTime() - createTime) / 1000;
        def /= 60;
        // Differences under one minute, including negative ones from a createTime in the future,
        // collapse to just_now.
        if (def < 1)
            return context.getResources().getString(R.string.just_now);
        if (def < 60) {
            return def + context.getResources().getString(R.string.mins_ago);
        }
        // From here def counts hours; values 1 take the singular string, 2 to 23 the plural one.
        def /= 60;
        if (def < 2)
            return def + context.getResources().getString(R.string.hour_ago);
        else if (def < 24)
            return def + context.getResources().getString(R.string.hours_ago);
        def /= 24;
        if (def < 2)
            return def + context.getResources().getString(R.string.day_ago);
        else if (def < 30) {
            return def + context.getResources().getString(R.string.days_ago);
        }
        // Between 30 and 364 days a month is taken as 30 days, so 359 days shows 11; the two
        // branches cover every remaining value, so the final return is not reached.
        if (def < 365)
            return def / 30 + context.getResources().getString(R.string.months_ago);
        else if (def >= 365) {
            return context.getResources().getString(R.string.year_ago);
        }
        return context.getResources().getString(R.string.just_now);
    }

    /**
     * Scales by the horizontal physical dpi rather than the bucketed densityDpi, over the 160 dpi
     * baseline. Example: with xdpi 320, 10 dp gives 20 px; with xdpi 300 it gives 18.75, rounded
     * to 19.
     */
    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi
            / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static boolean isValidEmail(String email) {
        Pattern p = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Coordinates are stored as strings in the "userInfo" preferences; null means none have been
     * saved yet.
     */
    public static String getLatitude(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", 0);
        return sharedPreferences.getString(FcsKeys.LATITIUD_KEY, null);
    }

    public static String getLongitude(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", 0);
        return sharedPreferences.getString(FcsKeys.LONGITUDE_KEY, null);
    }


    /**
     * Stores the enum ordinal, so reordering the DRAWER_ITEMS constants changes which page a saved
     * value restores; commit writes synchronously.
     */
    public static void saveNavigationDrawerSelectedItem(Context context, FcsKeys.DRAWER_ITEMS item) {
        Log.d(TAG, "save current page " + item.name());
        SharedPreferences pref = context.getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pagename", item.ordinal());
        editor.commit();
    }

    public static void removeNavigationDrawerSelectedItem(Context context) {
        SharedPreferences pref = context.getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("pagename");
        editor.commit();
    }

    /**
     * Returns the stored ordinal, or 4 when nothing was saved or
     * removeNavigationDrawerSelectedItem cleared it.
     */
    public static int getNavigationDrawerSelectedItem(Context context) {
        SharedPreferences pref = context.getSharedPreferences("userInfo", 0);
        return pref.getInt("pagename", 4);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Chooses a square size in pixels from the raw screen size: 300 when width exceeds 1100 and
     * height exceeds 1700, 230 when they exceed 700 and 1000, else 155. Example: 1080 x 1920 fails
     * the first test on width and gets 230. Both values follow the current orientation, so
     * landscape swaps them.
     */
    public static int getImageWidthHeight(Context context) {
        int displayWidth = getScreenWidth(context);
        int displayHeight = getScreenHeight(context);
        int imageWidthHeight = 155;
        if (displayWidth > 1100 && displayHeight > 1700) {
            imageWidthHeight = 300;
        } else if (displayWidth > 700 && displayHeight > 1000) {
            imageWidthHeight = 230;
        }
        Log.d(TAG, "displayWidth =" + displayWidth + " displayHeight=" + displayHeight + " imageWidthHeight=" + imageWidthHeight);
        return imageWidthHeight;
    }

    /**
     * Treats null, the empty string and the literal text "null" in any letter case as empty; a
     * string of spaces counts as not empty.
     */
    public static boolean isEmpty(String string) {
        if (string == null) {
            return true;
        }
        if (string.equalsIgnoreCase("")) {
            return true;
        }
        if (string.isEmpty()) {
            return true;
        }
        if (string.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

    /**
     * Compares against the logged-in user's QR code rather than a stored email; both sides must be
     * non-empty for a match.
     */
    public static boolean isLoggedInUserEmail(String email) {
        String loggedInEmail;
        Log.d("qqqq","tsk str");
        Log.d("qqqq","tsk mid");
        loggedInEmail = LoggedInUser.getInstance().getUserQRCode();
        return isEqual(email, loggedInEmail);
    }

    /**
     * Exact, case-sensitive comparison that is false whenever either side is empty by isEmpty, so
     * two nulls or two "null" strings are never equal.
     */
    public static boolean isEqual(String string, String aNotherString) {
        if (isEmpty(string)) {
            return false;
        }
        if (isEmpty(aNotherString)) {
            return false;
        }

        if (string.equals(aNotherString)) {
            return true;
        }

        return false;
    }

    public static long getCurrentSystemTime() {
        return System.currentTimeMillis();
    }

    /**
     * Truncates toward zero, so 1999 ms becomes 1 s.
     */
    public static long getCurrentSystemTimeInSecond() {
        long unixTimestamp = System.currentTimeMillis();
        return TimeUnit.MILLISECONDS.toSeconds(unixTimestamp);

    }

    /**
     * A Calendar's millisecond value is epoch-based whatever its zone, so this equals
     * System.currentTimeMillis; the zone only affects field getters.
     */
    public static long getCurrentSystemTimeInUtc() {
        Calendar cal = Calendar.getInstance(UTC_TIME_ZONE);
        return cal.getTimeInMillis();
    }

    /**
     * Creates the Camera folder under getAppDirBase when missing and returns a path with a random
     * UUID name; the image file itself is not created here.
     */
    public static File getNewImageFileForCamera() {
        File storageDir = new File(TaskUtils.getAppDirBase()
            + File.separator + "Camera");
        storageDir.mkdirs();
        File image = new File(storageDir, UUID.randomUUID().toString() + ".jpg");
        Log.d(TAG, "Camera file opened: " + image.getAbsolutePath());
        return image;
    }

    /**
     * Logs the screen size bucket; any size outside the four named buckets logs an empty string.
     */
    public static void showCurrentDeviceResolutionType(Context context) {
        String deviceType = "";
        switch (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                deviceType = "SMALL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                deviceType = "NORMAL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                deviceType = "Large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                deviceType = "XLARGE";
                break;
        }
        Log.d("Screen Resolution ", deviceType);
    }

    /**
     * Before Q the hidden ".CylerexSocial" folder sits at the external storage root; from Q on it
     * sits inside the public Documents folder. The folder is created when missing, and the path is
     * returned even if mkdirs fails.
     */
    public static String getAppDirBase() {
        String path = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            path = Environment.getExternalStorageDirectory()
                + File.separator + ".CylerexSocial";
        } else {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                + File.separator + ".CylerexSocial";
        }

        File appDirBase = new File(path);
        if (!appDirBase.exists()) {
            appDirBase.mkdirs();
        }
        return path;
    }

    /**
     * A response is valid only when present and its result code is non-zero.
     */
    public static boolean isValidShoutDetailsResponse(GetShoutDetailsResponse response) {
        if (response == null) {
            return false;
        }
        if (response.getResult() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Looks up the package with the fixed name, SHA-digests each signing certificate and logs the
     * Base64 result; if that package is not installed only a stack trace is printed.
     */
    public static void checkKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().
                getPackageInfo("com.cylerex.frenclubsocial", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNotEmpty(String string) {
        return (!isEmpty(string));
    }

    /**
     * The exponent is floor(log(bytes) / log(unit)) and indexes the prefix letters. Example: 1536
     * bytes with si false gives exponent 1, prefix "Ki" and "1.5 KiB"; 1500 with si true gives
     * "1.5 kB"; 999 gives "999 B". String.format uses the default locale, so some devices print a
     * decimal comma.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String getNameFromEmail(String email) {
        if (email.contains("@")) {
            String stringArray[] = email.split("@");
            if (isNotEmpty(stringArray[0])) {
                Log.d(TAG, "username:" + stringArray[0]);
                return stringArray[0];
            }
        }
        return "...";
    }

    /**
     * Builds a new ".jpg" path named by the current millisecond inside folderName under the hidden
     * app folder, creating the folders first.
     */
    public static String getFileName(String folderName) {
        String pathUsedForExternal = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            pathUsedForExternal = Environment.getExternalStorageDirectory().getPath();
        } else {
            pathUsedForExternal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();
        }
        File sdroot = new File(pathUsedForExternal, ".CylerexSocial" + File.separator + "/" + folderName);
        if (!sdroot.exists()) {
            sdroot.mkdirs();
        }
        return sdroot.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Sends a global broadcast with the action "data changed" and a true flag;
     * sendMessageToAllNewUser sends the same action when it finishes, so one receiver covers both.
     */
    public static void sendMessageUpdatedBroadcast(Context context) {
        final String INTENT_CHAT_SESSION_BROADCAST = "data changed";
        Intent intent = new Intent(INTENT_CHAT_SESSION_BROADCAST);
        intent.putExtra("chat session message udpated", true);
        context.sendBroadcast(intent);
    }

    public static Boolean isEmpty(JSONObject chatSession) {
        return false;
    }

    /**
     * Opens a chooser for a plain-text send intent to one recipient; when no app can handle it a
     * toast is shown instead of the exception escaping.
     */
    public static void sendEmail(Context context, String to, String subject, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setDataAndType(Uri.parse("mailto:"), "text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getClassName(Class aClass) {
        return aClass.getName();
    }

    /**
     * Clears stored preferences and the local database together so the next login starts without
     * leftover user data.
     */
    public static void clearUserInfo(Context context) {
        UserPreferences.clearUserInfo(context);
        DBRequestHandler.clearDatabase();
    }

    /**
     * The flag is set as soon as the dialog is shown, not when the user acts, so dismissing it
     * also suppresses later prompts until the process restarts. Pressing Ok opens the system
     * location settings.
     */
    public static void showGpsTurnOnAlert(final Context context) {
        if (gpsAlertShown)
            return;

        DialogButtonListener dialogButtonListener = new DialogButtonListener() {
            @Override
            public void onDialogButtonClick() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);

            }
        };
        FcsDialogHandler.showDialog(context, null,
            context.getResources().getString(R.string.dialog_turnon_gps),
            "Ok", dialogButtonListener, null, null);

        gpsAlertShown = true;

    }

    /**
     * Accepts only text Integer.parseInt can read and that is longer than six characters, so
     * numbers of 7 to 10 digits pass while anything above 2147483647 fails. parseInt also accepts
     * a leading sign, so "+1234567" passes.
     */
    public static boolean isValidMsisdn(String mobile) {
        if (isEmpty(mobile)) {
            return false;
        }
        boolean isNumber = true;
        try {
            Integer.parseInt(mobile);
        } catch (NumberFormatException e) {
            isNumber = false;
        }

        if (isNumber && (mobile.length() > 6))
            return true;
        return false;
    }

    /**
     * Empty when null or when its path string is empty by isEmpty.
     */
    public static boolean isEmpty(File capturedImagePath) {
        if (capturedImagePath == null)
            return true;
        if (isEmpty(capturedImagePath.toString()))
            return true;
        return false;
    }

    public static void startPointRetrieverService(Context context) {
        Intent intent = new Intent(context, TotalPointRetrieverService.class);
        context.startService(intent);
    }

    /**
     * Takes the part of the MIME type before the slash, so "image/jpeg" counts as an image and
     * "video/mp4" does not.
     */
    public static boolean isAnImage(String filePath) {
        if (isEmpty(filePath)) {
            return false;
        }
        String mimeType = FileUtils.getMimeType(new File(filePath));
        String type = mimeType.split("/")[0];
        if (isEmpty(type)) {
            return false;
        } else {
            if (type.equals("image"))
                return true;
        }
        return false;
    }

    /**
     * Any value containing "storage" counts as local, e.g. a path under "/storage/emulated/0"; a
     * remote URL without that word gives false.
     */
    public static boolean isFromLocalStorage(String fromValue) {
        if (fromValue == null) {
            return false;
        }
        return fromValue.contains("storage");
    }

    /**
     * Stores the current time; getIsFastQuestionShowedToday then uses DateUtils.isToday, so a
     * value stored before the last midnight in the device zone reads as false.
     */
    public static void setIsFastQuestionShowed(Context context) {
        UserPreferences.setQuestionShowedForDate(context, getCurrentSystemTime());
    }

    public static boolean getIsFastQuestionShowedToday(Context context) {
        return DateUtils.isToday(UserPreferences.getQuestionShowedForDate(context));
    }

    public static void setUserJustLoginFlag(Context context, boolean status) {
        UserPreferences.setUserJustLoginFlag(context, status);
    }

    public static boolean isUserLoginJustNow(Context context) {
        return UserPreferences.isUserJustLoginFlag(context);
    }

    /**
     * Overwrites the saved search result with an empty string and returns whatever the save
     * reports.
     */
    public static boolean clearPreviousSavedSearchResults(Context context) {
        return UserPreferences.saveSearchResult(context, "");
    }

    /**
     * Keeps only account names matching the platform email pattern; the HashSet removes duplicates
     * across account types, so the order of the returned list is not fixed.
     */
    public static List<String> getUserEmails(Context context) {
        List<String> result = new ArrayList<>();
        Set<String> emailSet = new HashSet<String>();
        Pattern gmailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (gmailPattern.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        result.addAll(emailSet);

        return result;
    }

    /**
     * Returns null for any density outside the six listed buckets, such as 420 or 560 dpi.
     */
    public static String getDeviceDPI(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        String density = null;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = "DENSITY_LOW";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = "DENSITY_MEDIUM";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = "DENSITY_HIGH";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = "DENSITY_XHIGH";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = "DENSITY_XXHIGH";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                density = "DENSITY_XXXHIGH";
                break;
        }
        return density;
    }

    /**
     * Maps the full locale string, language plus country, lowercased, to fixed numeric codes; only
     * the three listed combinations get their own code, and everything else, including "zh_hk" or
     * a bare "id", falls back to "1033".
     */
    public static String getDeviceLanguageId() {
        Log.d(TAG, "Locale.getDefault().getLanguage(): " + Locale.getDefault().getLanguage());
        Log.d(TAG, "Locale.getDefault().toString(): " + Locale.getDefault().toString());
        Log.d(TAG, "Locale.getDefault().getISO3Country(): " + Locale.getDefault().getISO3Country());
        String lang = Locale.getDefault().toString().toLowerCase();
        Log.d(TAG, "Locale.getDefault().getLanguage().toLowerCase(): " + Locale.getDefault().toString().toLowerCase());
        if (lang.equals("zh_tw")) {
            return "1028";
        } else if (lang.equals("zh_cn")) {
            return "4100";
        } else if (lang.equals("id_id")) {
            return "1057";
        } else {
            Log.d(TAG, "Locale.getDefault() Default: " );
            return "1033";
        }
    }

    /**
     * Hashes ANDROID_ID with MD5 and renders the 16 bytes as 32 upper-case hex digits, padding
     * each byte to two characters so 0x0A becomes "0A". getBytes uses the platform default
     * charset; if MD5 is unavailable the empty string is returned.
     */
    public static String getDeviceAdmobId(Context appContext) {
        String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String result = "";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(deviceId.getBytes());
            byte byteData[] = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                String hex = Integer.toHexString(0xff & byteData[i]);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            result = sb.toString();
            result = result.toUpperCase();
            Log.d(TAG, "device hashed id: " + result);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, e.getMessage());
        }

        return result;

    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity appears; returns null for null
     * input and for any wrapper chain, such as an application or service context, that ends
     * without an Activity.
     */
    public static Activity getActivity(Context cont) {
        if (null == cont)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return getActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    /**
     * Throws instead of silently truncating: 2147483647L comes back unchanged, 2147483648L throws.
     */
    public static int safeLongToInt(long l) throws IllegalArgumentException {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            Log.d(TAG, "Exception: cannot be cast to int without changing its value.");
            throw new IllegalArgumentException
                (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    /**
     * Returns MD5 as 32 lower-case hex digits with each byte zero-padded, unlike the upper-case
     * output of getDeviceAdmobId; uses the platform default charset and returns "" if MD5 is
     * unavailable.
     */
    public static String toMD5(String message) {
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(message.getBytes());
            byte s[] = m.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < s.length; i++) {
                String hex = Integer.toHexString(0xff & s[i]);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Content types arrive as decimal strings of SHOUT_NOTIFICATION_CONTENT_TYPE ordinals, so
     * reordering that enum changes what each of these checks accepts. A null str throws
     * NullPointerException.
     */
    public static boolean isaComment(String str) {
        if (str.equals("" + FcsKeys.SHOUT_NOTIFICATION_CONTENT_TYPE.COMMENT.ordinal())) {
            return true;
        }
        return false;
    }

    public static boolean isaLike(String str) {
        if (str.equals("" + FcsKeys.SHOUT_NOTIFICATION_CONTENT_TYPE.LIKE.ordinal())) {
            return true;
        }
        return false;
    }

    public static boolean isaHug(String str) {
        if (str.equals("" + FcsKeys.SHOUT_NOTIFICATION_CONTENT_TYPE.HUG.ordinal())) {
            return true;
        }
        return false;
    }

    public static boolean isaCommentLike(String str) {
        if (str.equals("" + FcsKeys.SHOUT_NOTIFICATION_CONTENT_TYPE.LIKE_COMMENT.ordinal())) {
            return true;
        }
        return false;
    }

    public static boolean isaCommentHug(String str) {
        if (str.equals("" + FcsKeys.SHOUT_NOTIFICATION_CONTENT_TYPE.HUG_COMMENT.ordinal())) {
            return true;
        }
        return false;
    }

    /**
     * The int overloads convert to decimal text and reuse the string checks, so 3 and "3" behave
     * the same.
     */
    public static boolean isaComment(int value) {
        return isaComment("" + value);
    }

    public static boolean isaLike(int value) {
        return isaLike("" + value);
    }

    public static boolean isaHug(int value) {
        return isaHug("" + value);
    }

    public static boolean isaCommentLike(int value) {
        return isaCommentLike("" + value);
    }

    public static boolean isaCommentHug(int value) {
        return isaCommentHug("" + value);
    }

    /**
     * Exact, case-sensitive names map to three-letter keys and anything else defaults to "eng";
     * getLanguageFromKey reverses the mapping with "English" as its default, so unknown values
     * round-trip to English.
     */
    public static String getKeyFromLanguage(String language) {
        if (language.equals("English")) {
            return "eng";
        } else if (language.equals("Bahasa Melayu")) {
            return "mal";
        } else if (language.equals("Indonesia")) {
            return "ido";
        }

        return "eng";
    }

    enum DeviceLanguage {
        DEVICE_LANGUAGE
    }

    public static String getLanguageFromKey(String key) {
        if (key.equals("eng")) {
            return "English";
        } else if (key.equals("mal")) {
            return "Bahasa Melayu";
        } else if (key.equals("ido")) {
            return "Indonesia";
        }

        return "English";
    }

    /**
     * Display names follow the device's current default locale, so the same code yields
     * differently spelled names on devices set to other languages.
     */
    public static String getCountryNameByCode(String countryCode) {
        Locale loc = new Locale("", countryCode);
        return loc.getDisplayCountry();
    }

    /**
     * Returns every ISO country's display name in the default locale, sorted by plain string order
     * rather than locale collation, so names starting with accented letters sort after unaccented
     * ones.
     */
    public static ArrayList<String> getAllCountries() {
        ArrayList<String> countries = new ArrayList<>();
        String[] isoCountryCodes = Locale.getISOCountries();
        for (String code : isoCountryCodes) {
            Locale loc = new Locale("", code);
            countries.add(loc.getDisplayCountry());
        }
        Collections.sort(countries);
        return countries;

    }

    /**
     * Rebuilds the name-to-code map on every call from default-locale display names, so
     * countryName must match what getAllCountries returns; unknown names return null, and if two
     * codes share a display name the later one wins.
     */
    public static String getCountryCode(String countryName) {
        String countryCode = "";

        String[] isoCountryCodes = Locale.getISOCountries();
        HashMap<String, String> countries = new HashMap<String, String>();
        for (String code : isoCountryCodes) {
            Locale loc = new Locale("", code);
            countries.put(loc.getDisplayCountry(), code);
        }

        countryCode = countries.get(countryName);

        return countryCode;
    }

    /**
     * From API 22 on it takes the package with the latest last-used time in daily usage stats for
     * the last 1,000,000 ms, about 16.7 minutes; earlier versions check the top activity of the
     * first running task. With no data the default true stands, so an empty stats list reports the
     * app as in front.
     */
    public static boolean isAppForground(Context mContext) {
        boolean isActivityFound = true;

        if (Build.VERSION.SDK_INT > 21) {
            UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService("usagestats");
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,   time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    // Entries with identical last-used times replace each other in the map, so
                    // only one of them can be picked.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    String currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                    if (!currentApp.equals(mContext.getPackageName())) {
                        isActivityFound = false;
                    }
                }
            }


        } else {

            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (!componentInfo.getPackageName().equals(mContext.getPackageName())) {
                    isActivityFound = false;
                }
            }

        }


        return isActivityFound;
    }

    /**
     * Joins the current epoch second with a five-digit counter: one more than the stored message
     * count, modulo 100000, zero-padded. Example: second 123 and 41 messages give "123" + "00042"
     * = "12300042". At 99999 stored messages the counter wraps to "00000".
     */
    public static String makeDupitUsingCsidAndCurrentTime() {
        int count = DBRequestHandler.getNumberMsgForDupid();
        Log.d(TAG, "Number Of Messages By CSID " + count);
        String unixTime = Long.toString(getCurrentSystemTimeInSecond());
        count += 1;
        String skipCharString = String.format("%05d", count % 100000).substring(0, 5);
        Log.d(TAG, "Number Of Messages plus One " + (count) + " Current Time in second " + unixTime + " 5 digit num " + skipCharString);
        return unixTime + skipCharString;
    }

    /**
     * Builds an outgoing normal text message that uses the current millisecond as both its id and
     * its time, attaches a dupid and inserts it into the local database with status and send
     * status 5. When message sounds are enabled a tone plays and the player is released on
     * completion so it does not stay allocated.
     */
    public static void sendMessage(Context ownerActivity, int mChatSessionId, String chatText) {
        long currentTime = getCurrentSystemTime();
        String dupid = makeDupitUsingCsidAndCurrentTime();
        Log.d(TAG, "Conversation sendMessage message CsId=" + mChatSessionId + ", chatText=" + chatText);
        Message message = new Message();
        message.setMsgId(currentTime);
        message.setUid(UserPreferences.getQrCode(ownerActivity));
        message.setCsId(mChatSessionId);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
        message.setStatus(5);
        message.setSendStatus(5);
        message.setMessage(chatText);
        message.setTime(currentTime);
        message.setMssageDupid(dupid);
        saveMessageToLocalDb(message);
        if (UserPreferences.isMsgSoundOn(ownerActivity)) {
            MediaPlayer mediaPlayer = MediaPlayer.create(ownerActivity, R.raw.sendreceive);
            mediaPlayer.start(); // no need to call prepare(); create() does
            // that for you
            mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer sendMsgPlay) {
                        sendMsgPlay.release();
                    }
                });
        }
    }

    /**
     * Follows the same storage path as sendMessage, picks the male or female content type from
     * is_male, and plays no sound.
     */
    public static void sendMessageFromLoveGuru(Context ownerActivity, int mChatSessionId, String chatText, boolean is_male) {
        long currentTime = getCurrentSystemTime();
        String dupid = makeDupitUsingCsidAndCurrentTime();
        Message message = new Message();
        message.setMsgId(currentTime);
        message.setUid(UserPreferences.getQrCode(ownerActivity));
        message.setCsId(mChatSessionId);
        message.setStatus(5);
        message.setSendStatus(5);
        message.setMessage(chatText);
        message.setTime(currentTime);
        message.setMssageDupid(dupid);
        if (is_male) {
            message.setContentType(Message.MESSAGE_CONTENT_TYPE.MALE_LOVE_GURU);
        } else {
            message.setContentType(Message.MESSAGE_CONTENT_TYPE.FEMALE_LOVE_GURU);
        }
        saveMessageToLocalDb(message);
    }

    /**
     * Stores a correct-guess message for the drawing game under the current millisecond as id;
     * unlike sendMessage no sound is played.
     */
    public static void sendDrawGameCorrectMessage(Context ownerActivity, int mChatSessionId, String chatText) {
        long currentTime = getCurrentSystemTime();
        String dupid = makeDupitUsingCsidAndCurrentTime();
        Log.d(TAG, "Conversation sendMessage message CsId=" + mChatSessionId + ", chatText=" + chatText);
        Message message = new Message();
        message.setMsgId(currentTime);
        message.setUid(UserPreferences.getQrCode(ownerActivity));
        message.setCsId(mChatSessionId);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS);
        message.setStatus(5);
        message.setSendStatus(5);
        message.setMessage(chatText);
        message.setTime(currentTime);
        message.setMssageDupid(dupid);
        saveMessageToLocalDb(message);
    }

    /**
     * Stores media or drawing content with its keyword and language; any failure, including a
     * database error, is only printed, so the caller is never told.
     */
    public static void sendMediaContent(Context ownerActivity, int mChatSessionId, String content, String drawKeyword, String drawnLanguage, Message.MESSAGE_CONTENT_TYPE contentType) {
        try {
            long currentTime = getCurrentSystemTime();
            String dupid = makeDupitUsingCsidAndCurrentTime();
            Message message = new Message();
            message.setMsgId(currentTime);
            message.setUid(UserPreferences.getQrCode(ownerActivity));
            message.setCsId(mChatSessionId);
            message.setContentType(contentType);
            message.setDrawKeyword(drawKeyword);
            message.setDrawLanguage(drawnLanguage);
            message.setStatus(5);
            message.setSendStatus(5);
            message.setMessage(content);
            message.setTime(currentTime);
            message.setMssageDupid(dupid);
            saveMessageToLocalDb(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other send helpers this goes through inserOrUpdateMessageToLocalDb, and the draw
     * keyword field carries qRc next to the gift image token in the message body.
     */
    public static void sendGift(Context ownerActivity, int csid, String giftImageToken, String qRc) {
        try {
            long currentTime = getCurrentSystemTime();
            String dupid = makeDupitUsingCsidAndCurrentTime();
            Message message = new Message();
            message.setMsgId(currentTime);
            message.setUid(UserPreferences.getQrCode(ownerActivity));
            message.setCsId(csid);
            message.setContentType(Message.MESSAGE_CONTENT_TYPE.GIFT);
            message.setStatus(5);
            message.setSendStatus(5);
            message.setMessage(giftImageToken);
            message.setDrawKeyword(qRc);
            message.setTime(currentTime);
            message.setMssageDupid(dupid);
            inserOrUpdateMessageToLocalDb(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A message with a new id is inserted. When the id already exists and a row in the same
     * session has the same time, that row's id is rewritten to this message's id; otherwise
     * nothing changes.
     */
    public static void inserOrUpdateMessageToLocalDb(Message message) {
        if (!DBRequestHandler.messageAlreadyExist(message.getMsgId())) {
            saveMessageToLocalDb(message);
        } else {

            if (DBRequestHandler.messageAlreadyExistCheckByTime(message.getCsId(), message.getTime())) {
                Message message2 = DBRequestHandler.getMessageByTime(message.getCsId(), message.getTime());
                DBRequestHandler.updateMessageId(message2.getMsgId(), message.getMsgId());
            }

        }
    }

    private static void saveMessageToLocalDb(Message message) {
        DBRequestHandler.insertMessage(message);
    }

    /**
     * Accepts four shapes of extras, checked in this order: a full session (csid, lastmsgid, name,
     * friendid), a friend id without csid, an email without csid, or a notification bundle. Null
     * extras or an unmatched shape return an empty ChatSession. lastmsgid and the notification
     * csid and mid are parsed from strings, so non-numeric values throw NumberFormatException.
     */
    public static ChatSession getChatSessionFromBundle(Bundle extras) {
        ChatSession chatSession = new ChatSession();
        if (extras == null) {
            return chatSession;
        }

        if (extras.containsKey("csid") &&
            extras.containsKey("lastmsgid") &&
            extras.containsKey("name") &&
            extras.containsKey("friendid")) {
            chatSession.setMemberId(extras.getString("friendid"));
            chatSession.setId(extras.getInt("csid"));
            chatSession.setLastMsgId(Long.parseLong(extras.
                getString("lastmsgid")));
            chatSession.setName(extras.getString("name"));

        } else if (extras.containsKey("friendid") && !extras.containsKey("csid")) {
            String friendId = extras.getString("friendid");
            Log.d(TAG, "getUserDetailAndInitializeChat extras.containsKey(FcsKeys.FRIEND_ID_KEY)" + friendId);
            chatSession.setMemberId(friendId);
            if (isNotEmpty(friendId) && extras.containsKey("NEARBY_MESSAGE_POST")) {
            }
        } else if (extras.containsKey("email") && !extras.containsKey("csid")) {
            Log.d(TAG, "getUserDetailAndInitializeChat extras.containsKey(FcsKeys.USER_EMAIL)");
            String emailId = extras.getString("email");
            chatSession.setMemberId(emailId);
            if (isNotEmpty(emailId)) {
            }
        } else if (extras.containsKey("NOTIFICATION_EXTRA")) {
            Bundle notificationBundle = extras.getBundle("NOTIFICATION_EXTRA");
            String uids = notificationBundle.getString("uids");
            int csid = Integer.parseInt(notificationBundle.getString("csid"));
            String mid = notificationBundle.getString("mid");
            String nick_name = notificationBundle.getString("nickname");
            String name = nick_name;
            // Without a nickname in the notification, the text before "@" in uids becomes the
            // display name.
            if (isEmpty(name)) {
                name = getNameFromEmail(uids);
            }
            chatSession.setMemberId(uids);
            chatSession.setId(csid);
            chatSession.setName(name);
            chatSession.setLastMsgId(Long.parseLong(mid));
        }

        return chatSession;

    }

    /**
     * Fields iToken, nn, sex and age are all required, age in both branches; the id comes from
     * friendid, else qrC, else stays empty. The setters run only after every read succeeds, so
     * missing fields or bad JSON return a User with nothing set. An empty nickname is replaced by
     * the text before "@" in the id.
     */
    public static User getUserFromJson(String friendInfoJsonString) {

        User user = new User();
        try {
            Log.d(TAG, " setDataFrom  friendInfoJsonString= " + friendInfoJsonString);

            JSONObject jsonObject = new JSONObject(friendInfoJsonString);
            String picToken = jsonObject.getString("iToken");
            String name = jsonObject.getString("nn");
            String uid = "";
            if (jsonObject.has("friendid")) {
                uid = jsonObject.getString("friendid");
            } else if (jsonObject.has("qrC")) {
                uid = jsonObject.getString("qrC");
            }
            String age = "";
            if (jsonObject.has("age")) {
                age = jsonObject.getString("age");
            } else {
                age = jsonObject.getString("age");
            }
            if (TaskUtils.isEmpty(name)
                && !TaskUtils.isEmpty(uid)) {
                name = TaskUtils.getNameFromEmail(uid);
            }
            String gender = jsonObject.getString("sex");

            user.setNickName(name);
            user.setEmail(uid);
            user.setAge(age);
            user.setGender(gender);
            user.setPhotoToken(picToken);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        return user;
    }

    /**
     * A null response fails on the first getter, before any setter runs, and an empty User is
     * returned. Age is stored as text.
     */
    public static User getUserFromFriendDetailResponse(FriendDetailsResponse response) {
        User user = new User();
        try {
            user.setPhotoToken(response.getPicture());
            user.setNickName(response.getNickname());
            user.setEmail(response.getEmail());
            user.setAge("" + response.getAge());
            user.setGender(response.getGender());
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        return user;
    }

    /**
     * Same mapping as getUserFromFriendDetailResponse, but the photo token comes from the photo
     * section field.
     */
    public static User getUserFromFriendUserProfileResponse(GetFriendUserProfileResponse response) {
        User user = new User();
        try {
            user.setPhotoToken(response.getPhotosection());
            user.setNickName(response.getNickname());
            user.setEmail(response.getEmail());
            user.setAge("" + response.getAge());
            user.setGender(response.getGender());
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        return user;
    }

    /**
     * Builds one AdObject per entry, using only the first element of each entry's adData array. A
     * missing or non-numeric adType falls back to type 3, while any other missing field drops just
     * that entry.
     */
    public static List<AdObject> getAdObjectList(AdsSwitchingResponse mAdsSwitchingResponse) {
        List<AdObject> list = new ArrayList<>();
        for (int i = 0; i < mAdsSwitchingResponse.getAdslist().length(); i++) {
            try {
                JSONObject adData = mAdsSwitchingResponse.getAdslist().getJSONObject(i);
                int type = 3;
                try {
                    type = Integer.parseInt(adData.getString("adType"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                int page = adData.getInt("page");
                int duration = adData.getJSONArray("adData").getJSONObject(0).getInt("duration");
                String mUrl = adData.getJSONArray("adData").getJSONObject(0).getString("adUrl");
                AdObject adObject = new AdObject(type, page, duration, mUrl);
                list.add(adObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Registers each device from FcsTestingDevices plus one fixed id as test devices so those
     * devices receive test ads.
     */
    public static AdRequest getAdRequestBuilder() {
        AdRequest.Builder mAdRequestBuilder = new AdRequest.Builder();
        for (String deviceID : FcsTestingDevices.getDevices()) {
            mAdRequestBuilder.addTestDevice(deviceID);
        }
        mAdRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        return mAdRequestBuilder.build();
    }

    /**
     * Scans statuslist for the entry whose trimmed userid equals the logged-in user's QR code and
     * returns its status. Null entries are skipped, but an entry with an empty userid, or an empty
     * stored QR code, stops the scan. Returns -1 when nothing matches or the list is absent.
     */
    public static int getMessageStatus(Context context, JSONObject messageDetailsJsonObject) throws
        JSONException {
        if (messageDetailsJsonObject.has("statuslist")) {
            JSONArray messageStatusArray = messageDetailsJsonObject.getJSONArray("statuslist");
            for (int j = 0; j < messageStatusArray.length(); j++) {
                if (messageStatusArray.isNull(j)) {
                    continue;
                }

                JSONObject statusElement = messageStatusArray.getJSONObject(j);

                String mUserId = statusElement.getString("userid");
                String qrcode = UserPreferences.getQrCode(context);

                if (isEmpty(mUserId) || isEmpty(qrcode)) {
                    break;
                }
                if (isEqual(mUserId.trim(), qrcode.trim())) {
                    Log.d("unreadstatus", "here");
                    return statusElement.getInt("status");
                }
            }
        }
        return -1;
    }

    /**
     * content_type indexes MESSAGE_CONTENT_TYPE.values(), so the server numbering must follow the
     * enum's declaration order; negative values map to NORMAL and values past the end throw
     * ArrayIndexOutOfBoundsException.
     */
    public static Message.MESSAGE_CONTENT_TYPE getMessageContentType(Context context, JSONObject json) throws
        JSONException {
        int type = json.getInt("content_type");

        if (type < 0) {
            return Message.MESSAGE_CONTENT_TYPE.NORMAL;
        }
        return Message.MESSAGE_CONTENT_TYPE.values()[type];
    }

    /**
     * csid, mid, message, keyword, language, userid, content_type and datetime are all required;
     * datetime is a numeric string parsed to a long. Status comes from getMessageStatus, so it is
     * -1 when the list holds no entry for this user.
     */
    public static Message getMessageFromJson(Context context, JSONObject messageDetailsJsonObject) throws
        JSONException {
        Message message = new Message();

        int csid = messageDetailsJsonObject.getInt("csid");
        long messageId = messageDetailsJsonObject.getLong("mid");
        String text = messageDetailsJsonObject.getString("message");
        String keyword = messageDetailsJsonObject.getString("keyword");
        String language = messageDetailsJsonObject.getString("language");
        String mUserId = messageDetailsJsonObject.getString("userid");
        int messageStatus = TaskUtils.getMessageStatus(context, messageDetailsJsonObject);
        Log.d(TAG, "CSMsgRetrieverService messageStatus=" + messageStatus);
        Message.MESSAGE_CONTENT_TYPE contentType = TaskUtils.getMessageContentType(context, messageDetailsJsonObject);
        Long date = Long.parseLong(messageDetailsJsonObject.getString("datetime"));

        message.setCsId(csid);
        message.setMsgId(messageId);
        message.setMessage(text);
        message.setDrawKeyword(keyword);
        message.setDrawLanguage(language);
        message.setUid(mUserId);
        message.setStatus(messageStatus);
        message.setContentType(contentType);
        message.setTime(date);

        return message;
    }

    /**
     * Commas are stripped from the friend id and the session token; a null in either throws
     * NullPointerException.
     */
    public static ChatSession getChatSessionFromResponse(GetChatSessionDetailResponse response) {
        ChatSession chatSession = new ChatSession();
        chatSession.setLastMsgId(response.getLastmsgid());
        chatSession.setLastUnreadMsg(response.getLastunreadmessage());
        chatSession.setId(response.getCsid());
        chatSession.setTime("" + response.getDatecreated());
        chatSession.setName(response.getName());
        chatSession.setMemberId(response.getFriendid().replaceAll(",", ""));
        chatSession.setCsToken(response.getChatsessiontoken().replaceAll(",", ""));
        return chatSession;
    }

    /**
     * Takes the highest of three sources: the other user's last message id, or the sessions' last
     * id when none exists; the id stored in preferences; and the blocked-user id. The preference
     * is written only when the database value is at least as large. Example: database 120, stored
     * 150, blocked 90 gives 150 and keeps the preference; database 200 stores and returns 200.
     * Negative results become 0.
     */
    public static long getLastMessageID(Context context, String recieverQRC) {
        long lastMsgId = 0;
        Message lastMessageOfOtherUser = DBRequestHandler.getOtherUserLastMessage(recieverQRC);
        if (lastMessageOfOtherUser == null) {
            lastMsgId = DBRequestHandler.getLastMessageIDFromChatSessions();
        } else {
            lastMsgId = lastMessageOfOtherUser.getMsgId();
        }

        long lastMessageIdFromPreferences = UserPreferences.getLastMsgId(context);
        if (lastMessageIdFromPreferences > lastMsgId) {
            lastMsgId = lastMessageIdFromPreferences;
        } else {
            UserPreferences.setLastMsgId(context, lastMsgId);
        }


        long blockedUserLastMsgId = UserPreferences.getBlockedUserLastMsgId(context);
        if (blockedUserLastMsgId > lastMsgId) {
            lastMsgId = blockedUserLastMsgId;
        }

        if (lastMsgId <= 0) {
            lastMsgId = 0;
        }
        return lastMsgId;
    }

    /**
     * A session is ready only when token, name and member id are all non-empty by isEmpty.
     */
    public static boolean chatSessionHasDetails(ChatSession chatSession) {
        if (isNotEmpty(chatSession.getCsToken())
            && isNotEmpty(chatSession.getName())
            && isNotEmpty(chatSession.getMemberId())) {
            return true;
        }
        return false;
    }

    /**
     * Codes select permission groups: 1 asks for storage read and write, 2 for the camera, 4 for
     * all three. Other codes, and devices before M, request nothing. Requesting through the
     * Fragment routes the result to the fragment's own onRequestPermissionsResult.
     */
    public static void checkAndApplyPermission(Fragment context, int permissionRequestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else {
            switch (permissionRequestCode) {
                case 1:
                    if (isPermissionAllowed(context, 1)) {
                        return;
                    } else {
                        context.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                    break;
                case 2:
                    if (isPermissionAllowed(context, 2)) {
                        return;
                    } else {
                        context.requestPermissions(
                            new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                    }
                    break;
                case 4:
                    if (isPermissionAllowed(context, 4)) {
                        return;
                    } else {
                        context.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                            }, permissionRequestCode);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Same code mapping as the Fragment variant; the result arrives in the Activity's
     * onRequestPermissionsResult.
     */
    public static void checkAndApplyPermission(Activity context, int permissionRequestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else {
            switch (permissionRequestCode) {
                case 1:
                    if (isPermissionAllowed(context, 1)) {
                        return;
                    } else {
                        ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                    break;
                case 2:
                    if (isPermissionAllowed(context, 2)) {
                        return;
                    } else {
                        ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                    }
                    break;
                case 4:
                    if (isPermissionAllowed(context, 4)) {
                        return;
                    } else {
                        ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                            }, permissionRequestCode);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private static void requestPermission(Activity context, String[] strings, int permissionRequestCodeStorage) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_CONTACTS)) {
        }
    }

    /**
     * Before M every code counts as granted. From M on, code 1 reports false only when both
     * storage permissions are denied, code 4 reports false when any of its three is denied, and
     * unknown codes report false.
     */
    public static boolean isPermissionAllowed(Activity context, int permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        switch (permission) {
            case 1:

                if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
                    return false;
                } else {
                    return true;
                }
            case 2:
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            case 4:

                if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)) {
                    return false;
                } else {
                    return true;
                }

        }
        return false;
    }

    /**
     * Checks against the fragment's host activity, so the fragment must be attached when this
     * runs.
     */
    public static boolean isPermissionAllowed(Fragment context, int permission) {
        return isPermissionAllowed(context.getActivity(), permission);
    }

    // converts a comma separated list of interest ids to a json array
    public static JSONArray loadInterest(Context context, String array) {
        // Any non-numeric id or lookup failure makes the whole result null instead of a partial
        // array; "3,7" yields two objects in that order.
        try {

            JSONArray jsonArray = new JSONArray();
            String arrayStrings[] = array.split(",");
            for (int i = 0; i < arrayStrings.length; i++) {
                jsonArray.put(getIneterest(context, Integer.valueOf(arrayStrings[i])));
            }
            return jsonArray;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Each string array entry has the form id#name#interestId. The seven categories are searched
     * in a fixed order and the first entry whose leading id equals id wins, labelled with its
     * category. No match returns an empty JSONObject, and one malformed entry ends the search
     * there.
     */
    private static JSONObject getIneterest(Context context, int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            String movies[] = context.getResources().getStringArray(R.array.movie);
            String music[] = context.getResources().getStringArray(R.array.music);
            String food[] = context.getResources().getStringArray(R.array.food);
            String tvDramas[] = context.getResources().getStringArray(R.array.tvDrama);
            String book[] = context.getResources().getStringArray(R.array.book);
            String sport[] = context.getResources().getStringArray(R.array.sport);
            String hobby[] = context.getResources().getStringArray(R.array.hobby);
            for (int i = 0; i < movies.length; i++) {
                String indvidual[];
                indvidual = movies[i].split("#");
                if (Integer.valueOf(indvidual[0]) == id) {
                    jsonObject.put("interestname", indvidual[1]);
                    jsonObject.put("interestnameid", indvidual[0]);
                    jsonObject.put("interestid", indvidual[2]);
                    jsonObject.put("interest", context.getString(R.string.movie));
                    return jsonObject;
                }
            }
            for (int i = 0; i < music.length; i++) {
                String indvidual[];
                indvidual = music[i].split("#");
                if (Integer.valueOf(indvidual[0]) == id) {
                    jsonObject.put("interestname", indvidual[1]);
                    jsonObject.put("interestnameid", indvidual[0]);
                    jsonObject.put("interestid", indvidual[2]);
                    jsonObject.put("interest", context.getString(R.string.music));
                    return jsonObject;
                }
            }
            for (int i = 0; i < food.length; i++) {
                String indvidual[];
                indvidual = food[i].split("#");
                if (Integer.valueOf(indvidual[0]) == id) {
                    jsonObject.put("interestname", indvidual[1]);
                    jsonObject.put("interestnameid", indvidual[0]);
                    jsonObject.put("interestid", indvidual[2]);
                    jsonObject.put("interest", context.getString(R.string.food));
                    return jsonObject;
                }
            }
            for (int i = 0; i < tvDramas.length; i++) {
                String indvidual[];
                indvidual = tvDramas[i].split("#");
                if (Integer.valueOf(indvidual[0]) == id) {
                    jsonObject.put("interestname", indvidual[1]);
                    jsonObject.put("interestnameid", indvidual[0]);
                    jsonObject.put("interestid", indvidual[2]);
                    jsonObject.put("interest", context.getString(R.string.drama));
                    return jsonObject;
                }
            }
            for (int i = 0; i < book.length; i++) {
                String indvidual[];
                indvidual = book[i].split("#");
                if (Integer.valueOf(indvidual[0]) == id) {
                    jsonObject.put("interestname", indvidual[1]);
                    jsonObject.put("interestnameid", indvidual[0]);
                    jsonObject.put("interestid", indvidual[2]);
                    jsonObject.put("interest", context.getString(R.string.books));
                    return jsonObject;
                }
            }
            for (int i = 0; i < sport.length; i++) {
                String indvidual[];
                indvidual = sport[i].split("#");
                if (Integer.valueOf(indvidual[0]) == id) {
                    jsonObject.put("interestname", indvidual[1]);
                    jsonObject.put("interestnameid", indvidual[0]);
                    jsonObject.put("interestid", indvidual[2]);
                    jsonObject.put("interest", context.getString(R.string.sport));
                    return jsonObject;
                }
            }
            for (int i = 0; i < hobby.length; i++) {
                String indvidual[];
                indvidual = hobby[i].split("#");
                if (Integer.valueOf(indvidual[0]) == id) {
                    jsonObject.put("interestname", indvidual[1]);
                    jsonObject.put("interestnameid", indvidual[0]);
                    jsonObject.put("interestid", indvidual[2]);
                    jsonObject.put("interest", context.getString(R.string.hobbie));
                    return jsonObject;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Stored in "userInfo"; get_first_load reads true until this has saved another value.
     */
    public static void set_first_load(Context context, boolean first_time_load) {
        SharedPreferences pref = context.getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstTimeLoad", first_time_load); // value to store
        editor.commit();
    }

    public static boolean get_first_load(Context context) {
        SharedPreferences pref = context.getSharedPreferences("userInfo", 0);
        return pref.getBoolean("firstTimeLoad", true);

    }

    /**
     * Removes leading whitespace only, so "  hi  " becomes "hi  "; an all-whitespace string gives
     * "" and null comes back as null.
     */
    public static String customTrim(String input) {
        if (input == null)
            return input;
        for (int idx = 0; idx < input.length(); ++idx)
            if (!Character.isWhitespace(input.charAt(idx)))
                return input.substring(idx);
        return "";
    }

    public static boolean isNull(String str) {
        return str == null;
    }

    /**
     * For each stored entry with type 2, status 1 and the requested slot, shows a loading dialog,
     * loads an interstitial and shows it once loaded; a failed load only hides the dialog. Several
     * matching entries each start their own load. Exceptions other than JSONException escape to
     * the caller.
     */
    public static void showAdmobInterstitialAd(final Activity mContext, int slotId) {
        try {
            if (MainPageActivity.can_show_ads == false) {
                return;
            }

            // Incremented before the configuration is read, so the count includes calls that end
            // up showing nothing.
            MainPageActivity.industrial_ads_shown_count++;

            JSONObject jsonObject = convertStringToJsonObject(UserPreferences.getAdRelatedInfo(mContext));
            if (jsonObject == null) {
                return;
            }

            JSONArray adslist = jsonObject.getJSONArray("adslist");
            for (int i = 0; i < adslist.length(); i++) {
                JSONObject adverter = adslist.getJSONObject(i);
                int adverter_type = adverter.getInt("type");
                int ads_slot_id = adverter.getInt("slot_id");
                int status = adverter.getInt("status");
                if (adverter_type == 2 && ads_slot_id == slotId && status == 1) {
                    final AlertDialog loading_dialog = ViewUtils.showLoadingAlertDialog(mContext);
                    final InterstitialAd interstitial = new InterstitialAd(mContext);
                    interstitial.setAdUnitId(adverter.getString("ads_id"));
                    interstitial.loadAd(FcsApplication.getAdRequest());
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                try {
                                    if (loading_dialog != null) {
                                        ViewUtils.hideLoadingAlertDialog(loading_dialog);
                                    }
                                } catch (Exception e) {

                                }
                                interstitial.show();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            try {
                                if (loading_dialog != null) {
                                    ViewUtils.hideLoadingAlertDialog(loading_dialog);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The container is hidden when ads are off and made visible otherwise, before the
     * configuration is read, so it stays visible and empty when no entry matches. Each entry with
     * type 1, status 1 and the requested slot adds a standard banner; the container must be a
     * FrameLayout or the cast throws and is only printed. Repeated calls add further banners.
     */
    public static void showAdmobBannerAd(Context mContext, ViewGroup adview_container, int slotId) {
        try {
            if (MainPageActivity.can_show_ads == false) {
                adview_container.setVisibility(View.GONE);
                return;
            } else {
                adview_container.setVisibility(View.VISIBLE);
            }


            JSONObject jsonObject = convertStringToJsonObject(UserPreferences.getAdRelatedInfo(mContext));
            if (jsonObject == null) {
                return;
            }

            JSONArray adslist = jsonObject.getJSONArray("adslist");
            for (int i = 0; i < adslist.length(); i++) {
                JSONObject adverter = adslist.getJSONObject(i);
                int adverter_type = adverter.getInt("type");
                int ads_slot_id = adverter.getInt("slot_id");
                int status = adverter.getInt("status");
                if (adverter_type == 1 && ads_slot_id == slotId && status == 1) {
                    AdView adview = null;

                    adview = new AdView(mContext);
                    adview.setAdSize(AdSize.BANNER);
                    adview.setAdUnitId(adverter.getString("ads_id"));


                    ((FrameLayout) adview_container).addView(adview);
                    adview.loadAd(FcsApplication.getAdRequest());


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on malformed JSON so callers test for null instead of catching.
     */
    public static JSONObject convertStringToJsonObject(String string) {
        try {
            return new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True only when the active network reports connected; isInternetAvailable also accepts a
     * network that is still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Without a loaded profile this returns false, whereas isLoggedInUserMale returns true;
     * callers depend on which default they get.
     */
    public static boolean is_logegdIn_user_male(Context mContext) {
        GetUserProfileResponse response = LoggedInUser.getInstance().getUserProfile(mContext);

        if (response == null) {
            return false;
        }
        if (response.getGender().equalsIgnoreCase("M")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Encodes gender as 1 for "M" in any case, 2 for anything else, and -1 when no profile is
     * loaded.
     */
    public static int get_logegdIn_user_gender(Context mContext) {

        GetUserProfileResponse response = LoggedInUser.getInstance().getUserProfile(mContext);
        if (response == null) {
            return -1;
        }
        if (response.getGender().equalsIgnoreCase("M")) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * Any failure, such as a missing profile, gives an empty string.
     */
    public static String get_logedIn_user_qrc(Context mContext) {
        String QRC;
        try {
            GetUserProfileResponse response = LoggedInUser.getInstance().getUserProfile(mContext);
            QRC = response.getQrcode();
        } catch (Exception ex) {
            QRC = "";

        }

        return QRC;
    }

    /**
     * Unlike the QR code getter this has no guard, so a missing profile throws
     * NullPointerException.
     */
    public static String get_logedIn_user_nick_name(Context mContext) {
        GetUserProfileResponse response = LoggedInUser.getInstance().getUserProfile(mContext);
        return response.getNickname();
    }

    /**
     * Fetches the ad list asynchronously; a non-null response is saved and a local broadcast sent,
     * so later calls to the ad display methods read the new value. A null response keeps the
     * previous configuration.
     */
    public static void adRelatedInformationMethod(final Context mContext) {
        new GetAdverterListTask(mContext, new ResponseListener() {
            @Override
            public void response(JSONObject jsonObject) {
                if (jsonObject != null) {
                    UserPreferences.setAdRelatedInfo(mContext, jsonObject.toString());
                    Intent intent = new Intent(ADSBOARDCAST_RECEIVER);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        }).execute();
    }

    /**
     * Unboxes each element, so a null entry throws NullPointerException.
     */
    public static int[] convertListToIntegerArray(List<Integer> listOfInteger) {
        int[] intArray = new int[listOfInteger.size()];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = listOfInteger.get(i);
        }

        return intArray;
    }

    /**
     * Looks for a handler whose package ends in ".gm" or whose activity name contains "gmail"; the
     * last match wins. Returns false without launching anything when none is found, leaving the
     * caller to choose another route.
     */
    public static boolean open_default_mail_app_to_send_suggestion_and_feedback(Context context) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
            new String[]{context.getString(R.string.cylerex_gmail_address)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.suggestion_feedback_mail_subject));
        emailIntent.setType("text/plain");
        ResolveInfo gmailResolveInfo = null;
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            if (ri.activityInfo.packageName.endsWith(".gm") ||
                ri.activityInfo.name.toLowerCase().contains("gmail")) {
                gmailResolveInfo = ri;
            }
        }
        if (gmailResolveInfo != null) {
            emailIntent.setClassName(gmailResolveInfo.activityInfo.packageName, gmailResolveInfo
                .activityInfo.name);
            context.startActivity(emailIntent);
            return true;
        } else {
            return false;
        }
    }


    /**
     * True when any account name is an email address and its type is one of the two listed account
     * types.
     */
    public static boolean is_user_has_email_address(Context context) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                if (account.type.equalsIgnoreCase("com.android.email")
                    || account.type.equalsIgnoreCase("com.google")) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Maps Build.BRAND, ignoring case, to 1, 2 or 3 for the three brands whose auto-start screens
     * start_autostart_activity knows, and to 0 otherwise.
     */
    public static int get_brand_for_autostart() {
        if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
            return 1;
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            return 2;
        } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
            return 3;
        }

        return 0;
    }

    /**
     * Codes 1 to 3 target a brand's auto-start settings component; code 0 leaves the intent
     * without a component. When nothing resolves, or launching throws, the general settings screen
     * opens instead.
     */
    public static void start_autostart_activity(Context context, int brand_id) {
        try {
            Intent intent = new Intent();
            if (brand_id == 1) {
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if (brand_id == 2) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if (brand_id == 3) {
                intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei" +
                    ".systemmanager.optimize.process.ProtectActivity"));
            }

            if (isCallableIntent(context, intent) == true) {
                context.startActivity(intent);
            } else {
                Intent send_intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(send_intent);
            }
        } catch (Exception ex) {
            Intent send_intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(send_intent);
        }
    }

    /**
     * Resolvable only when at least one activity matches with MATCH_DEFAULT_ONLY.
     */
    private static boolean isCallableIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list =
            manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Rejects empty ids and the two fixed values "0" and "99999999".
     */
    public static boolean is_valid_uid(String uid) {
        if (TaskUtils.isNotEmpty(uid)
            && !uid.equalsIgnoreCase("0") && !uid.equalsIgnoreCase("99999999")) {
            return true;
        }

        return false;
    }

    /**
     * Counts stored messages from anyone but the user, then checks tiers from highest to lowest;
     * time is the stage already reached, and a passing tier stores the next stage. Example: time 2
     * with 12 messages fails the 40, 20 and 15 tiers, passes 10 and stores 3. From time 6 on
     * nothing passes. A message with a null uid throws.
     */
    public static boolean can_show_google_play_rate_prompt(Context mContext, int time) {
        String QRC = UserPreferences.getQrCode(mContext);
        List<Message> messageList = DBRequestHandler.getAllMessageList();
        int count = 0;
        for (Message message : messageList) {
            if (!message.getUid().equals(QRC)) {
                ++count;
            }
        }

        if (time <= 5 && count >= 40) {
            UserPreferences.setgooglePlayRatePrompt(mContext, 6);
            return true;
        } else if (time <= 4 && count >= 20) {
            UserPreferences.setgooglePlayRatePrompt(mContext, 5);
            return true;
        } else if (time <= 3 && count >= 15) {
            UserPreferences.setgooglePlayRatePrompt(mContext, 4);
            return true;
        } else if (time <= 2 && count >= 10) {
            UserPreferences.setgooglePlayRatePrompt(mContext, 3);
            return true;
        } else if (time <= 1 && count >= 5) {
            UserPreferences.setgooglePlayRatePrompt(mContext, 2);
            return true;
        }

        return false;
    }

    /**
     * Opens the store page through the market URI and falls back to the web URL when that launch
     * throws; a failure of the fallback launch propagates to the caller.
     */
    public static void show_google_play_app_page(Context mContext) {
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            mContext.startActivity(goToMarket);
        } catch (Exception ex) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }

    /**
     * State 0 allows ads. In state 1 the stored hide time is compared with now: while it is still
     * later, both values are reset to 0 and true is returned; otherwise, and for any other state,
     * false.
     */
    public static boolean can_show_ads(Context mContext) {
        int can_show_ad = UserPreferences.getCanShowAd(mContext);
        if (can_show_ad == 0) {
            return true;
        } else if (can_show_ad == 1) {
            long time = UserPreferences.getAdHideTime(mContext);
            if (time > TaskUtils.getCurrentSystemTime()) {
                UserPreferences.setCanShowAd(mContext, 0);
                UserPreferences.setAdHideTime(mContext, 0);
                return true;
            }
        }

        return false;
    }

    // BILLING
    public static String getSubcribtionItemList(BillingProcessor billingProcessor) {
        String returnValue = null;
        // Starts a refresh of owned purchases without waiting for its callbacks, so the loop below
        // reads whatever purchase info the processor already holds.
        billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
            @Override
            public void onPurchasesSuccess() {

            }

            @Override
            public void onPurchasesError() {
            }
        });
        // Auto-renewing items always qualify; later matches overwrite earlier ones, so the last
        // qualifying item in subcribedItems is returned and null means none. An item without
        // purchase info throws inside the try and is skipped.
        for (int i = 0; i < InAppBillingConfig.subcribedItems.length; ++i) {
            String item = InAppBillingConfig.subcribedItems[i];
            try {
                // non auto-renewing subscriptions count only while their period has not run out
                if (billingProcessor.getSubscriptionPurchaseInfo(item).purchaseData.autoRenewing == false) {
                    if (billingProcessor.isSubscribed(item) == false) {
                        continue;
                    }
                    // Example: a purchase time of T ms plus an added time of 2592000000 ms stays
                    // valid while now is before T + 2592000000.
                    long item_time = billingProcessor.getSubscriptionPurchaseInfo(item).purchaseData.purchaseTime.getTime() + getSubscriptionAddedTime(i);
                    long current_time = TaskUtils.getCurrentSystemTime();
                    if (current_time >= item_time) {
                        continue;
                    }
                }
                returnValue = item;
            } catch (Exception ex) {
            }

        }

        return returnValue;
    }

    /**
     * Environment type 1 selects the staging table; both tables hold decimal strings added as
     * milliseconds to the purchase time and need at least as many entries as subcribedItems.
     */
    private static long getSubscriptionAddedTime(int index) {
        if (FcsEnvironment.getAppEnvironment().getType() == 1) {
            return Long.parseLong(InAppBillingConfig.subcribedItemTimesForStagging[index]);
        }

        return Long.parseLong(InAppBillingConfig.subcribedItemTimes[index]);
    }

    /**
     * True only when the purchase info for item reports auto-renewing; a missing record throws
     * inside and yields false.
     */
    public static boolean isSubscriptionPlanUpgradable(BillingProcessor bp, String item) {
        boolean autoRenewable = false;
        try {
            if (bp.getSubscriptionPurchaseInfo(item).purchaseData.autoRenewing) {
                autoRenewable = true;
            }
        } catch (Exception ex) {
        }

        return autoRenewable;
    }

    /**
     * Uses the absolute gap, so argument order does not matter, and truncates: 2.9 days gives 2.
     */
    public static long getTimeDeffInDays(long nowMillis, long purchaseMillis) {
        Long different = Math.abs(nowMillis - purchaseMillis);
        long seconds = different / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        return days;
    }

    /**
     * Truncates like getTimeDeffInDays: a gap of 119 seconds gives 1 minute.
     */
    public static long getTimeDeffInMins(long nowMillis, long purchaseMillis) {
        Long different = Math.abs(nowMillis - purchaseMillis);
        long seconds = different / 1000;
        long minutes = seconds / 60;
        return minutes;
    }

    /**
     * After P the base is the random UUID persisted by randomDeviceId; up to P it is ANDROID_ID.
     * The base's String.hashCode in decimal is appended and may start with "-".
     */
    public static String getDeviceId(Context context) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String id = randomDeviceId(context);
            String hashedText = Integer.toString(id.hashCode());
            Log.d(TAG, " getDeviceId " + TAG + id + ", " + hashedText);
            return id + hashedText;
        } else {
            String deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String hashedText = Integer.toString(deviceid.hashCode());
            Log.d(TAG, " getDeviceId " + TAG + deviceid + ", " + hashedText);
            return deviceid + hashedText;
        }
    }

    /**
     * Makes sure billing is ready and supports subscription updates, then looks up the current
     * subscription. With none, it records the attempt, sets can_show_ads true and subscribes. If
     * the clicked item is the current one it only informs the user. Otherwise it records the
     * attempt and either moves an auto-renewing plan to the new item or subscribes afresh.
     */
    public static void subscribeItem(final Activity mOwnerActivity, final String clicked_item_id) {
        BillingProcessor billingProcessor = FcsApplication.getBillingProcessor(mOwnerActivity);
        if (!billingProcessor.isInitialized()) {
            billingProcessor.initialize();
            billingProcessor.initialize();
            if (!billingProcessor.isInitialized()) {
                Toast.makeText(mOwnerActivity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!BillingProcessor.isIabServiceAvailable(mOwnerActivity)) {
            Toast.makeText(mOwnerActivity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!billingProcessor.isSubscriptionUpdateSupported()) {
            Toast.makeText(mOwnerActivity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        String subscribedItem = getSubcribtionItemList(billingProcessor);
        if (subscribedItem == null) {
            SendPurchaseAttemptLastSync(mOwnerActivity, clicked_item_id);
            MainPageActivity.can_show_ads = true;
            billingProcessor.subscribe(mOwnerActivity, clicked_item_id);
        } else if (clicked_item_id.equals(subscribedItem)) {
            MainPageActivity.can_show_ads = false;
            Toast.makeText(mOwnerActivity, "you are already subscribed to this.", Toast.LENGTH_SHORT).show();
        } else {
            SendPurchaseAttemptLastSync(mOwnerActivity, clicked_item_id);
            MainPageActivity.can_show_ads = false;
            if (isSubscriptionPlanUpgradable(FcsApplication.getBillingProcessor(mOwnerActivity), subscribedItem)) {
                billingProcessor.updateSubscription(mOwnerActivity, subscribedItem, clicked_item_id);
            } else {
                FcsApplication.getBillingProcessor(mOwnerActivity).subscribe(mOwnerActivity, clicked_item_id);
            }
        }
    }

    /**
     * Same readiness checks as subscribeItem but for one-time purchases; a null item does nothing
     * once the checks pass.
     */
    public static void purchaseItem(final Activity mOwnerActivity, final String purchased_item) {
        if (FcsApplication.getBillingProcessor(mOwnerActivity).isInitialized() == false) {
            FcsApplication.getBillingProcessor(mOwnerActivity).initialize();
            if (FcsApplication.getBillingProcessor(mOwnerActivity).isInitialized() == false) {
                Toast.makeText(mOwnerActivity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (BillingProcessor.isIabServiceAvailable(mOwnerActivity) == false) {
            Toast.makeText(mOwnerActivity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (FcsApplication.getBillingProcessor(mOwnerActivity).isOneTimePurchaseSupported() == false) {
            Toast.makeText(mOwnerActivity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (purchased_item != null) {
            SendPurchaseAttemptLastSync(mOwnerActivity, purchased_item);
            FcsApplication.getBillingProcessor(mOwnerActivity).purchase(mOwnerActivity, purchased_item);
        }
    }

    /**
     * Stamps the attempt as yyyyMMddHHmm in the device's local zone, unlike
     * getDateInFormatforLastSync, which uses UTC; the report runs as an AsyncTask.
     */
    private static void SendPurchaseAttemptLastSync(Context context, String pid) {
        PurchaseAttemptDetail purchaseAttemptDetail = new PurchaseAttemptDetail();
        purchaseAttemptDetail.setPackageId(pid);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        Date purchaseDate = new Date();
        purchaseAttemptDetail.setPurchaseDate(format.format(purchaseDate));
        LastSyncUpdateAsyncTask updateAsyncTask =
            new LastSyncUpdateAsyncTask(context, purchaseAttemptDetail);
        updateAsyncTask.execute();
    }

    /**
     * Maps the current subscription to a plan level, ignoring case: 0 for none or an unlisted
     * item, 1 for the first configured item, 2 for items two through five.
     */
    public static int subscribedItemPlan(final Activity mOwnerActivity) {
        int returnValue = 0;
        BillingProcessor billingProcessor = FcsApplication.getBillingProcessor(mOwnerActivity);
        if (!billingProcessor.isInitialized()) {
            billingProcessor.initialize();
            if (!billingProcessor.isInitialized()) {
                return 0;
            }
        }

        String subscribedItem = getSubcribtionItemList(billingProcessor);
        if (subscribedItem == null) {
            returnValue = 0;
        } else {
            if (subscribedItem.equalsIgnoreCase(InAppBillingConfig.subcribedItems[0])) {
                returnValue = 1;
            } else if (subscribedItem.equalsIgnoreCase(InAppBillingConfig.subcribedItems[1])
                || subscribedItem.equalsIgnoreCase(InAppBillingConfig.subcribedItems[2])
                || subscribedItem.equalsIgnoreCase(InAppBillingConfig.subcribedItems[3])
                || subscribedItem.equalsIgnoreCase(InAppBillingConfig.subcribedItems[4])) {
                returnValue = 2;
            }
        }

        return returnValue;
    }

    //data management
    public static boolean isSameSexChattingUser(Context mContext, String user) {
        // Returns true and alerts the user when the other user's gender matches the logged-in
        // user's, counting only "M" in any case as male on both sides; without a loaded profile
        // the logged-in user counts as not male. Empty input returns false without an alert.
        if (isEmpty(user)) {
            return false;
        }

        if (is_logegdIn_user_male(mContext) && (user.equalsIgnoreCase("M"))
            || !is_logegdIn_user_male(mContext) && !user.equalsIgnoreCase("M")) {
            ViewUtils.alertUser(mContext, mContext.getString(R.string.same_sex_chat_error_prompt));
            return true;
        }

        return false;
    }

    /**
     * Blocks same-gender chats; male users also need a free message allowance, otherwise the
     * subscription prompt appears and false is returned.
     */
    public static boolean canSendMessage(final Activity mOwnerActivity, String user, final Context mContext) {
        if (TaskUtils.isSameSexChattingUser(mContext, user) == true) {
            return false;
        }
        if (TaskUtils.is_logegdIn_user_male(mContext)) {
            if (FreeMessageAndPostChecker.canSendFreeMessage(mContext, mOwnerActivity) == false) {
                ViewUtils.showSubscriptionToChatAlertDialog(mContext, mOwnerActivity);
                return false;
            }
        }
        return true;
    }

    /**
     * Only male users are limited; for them a used-up free shout allowance shows the subscription
     * prompt.
     */
    public static boolean canSendShout(final Activity mOwnerActivity, final Context mContext) {
        if (!TaskUtils.is_logegdIn_user_male(mContext)) {
            return true;
        }

        if (FreeMessageAndPostChecker.canSendFreeShout(mContext, mOwnerActivity) == false) {
            ViewUtils.showSubscriptionToChatAlertDialog(mContext, mOwnerActivity);
            return false;
        }

        return true;
    }

    /**
     * Raises the free shout counter by one up to a cap of 1 with no plan or 5 with plan 1; plan 2
     * leaves it untouched. Example: plan 1 with 5 stored stays at 5, no plan with 0 stored becomes
     * 1.
     */
    public static void updateRemainingShoutNumber(Activity mOwnerActivity) {
        int free_shout_no = UserPreferences.getFreeShoutNo(mOwnerActivity);
        int plan = subscribedItemPlan(mOwnerActivity);

        int max_shout = 1;
        if (plan == 0) {
            max_shout = 1;
        } else if (plan == 1) {
            max_shout = 5;
        } else if (plan == 2) {
            return;
        }

        if (free_shout_no < max_shout) {
            UserPreferences.setFreeShoutNo(mOwnerActivity, (free_shout_no + 1));
        }
    }

    /**
     * Male users are checked only while can_show_ads is true; when it is false the free comment
     * limit is skipped.
     */
    public static boolean canSendShoutComment(final Activity mOwnerActivity, final Context mContext) {
        if (!TaskUtils.is_logegdIn_user_male(mContext)) {
            return true;
        }

        if (MainPageActivity.can_show_ads) {
            if (FreeMessageAndPostChecker.canSendFreeShoutComment(mContext) == false) {
                ViewUtils.showSubscriptionToChatAlertDialog(mContext, mOwnerActivity);
                return false;
            }
        }

        return true;
    }

    /**
     * Counts a connecting network as available and treats a missing connectivity service as
     * offline.
     */
    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Shared by getSubscriptionAmount and getPurchasedAmount; each success callback stores the
     * first returned product here.
     */
    private static SkuDetails retrivedSkuDetails = null;

    /**
     * Starts an asynchronous lookup and returns at once with whatever the most recent completed
     * callback stored, which may belong to an earlier request or be null. Also null when billing
     * cannot be initialized.
     */
    public static SkuDetails getSubscriptionAmount(final Activity mOwnerActivity, String subscribedItem) {
        if (!FcsApplication.getBillingProcessor(mOwnerActivity).isInitialized()) {
            FcsApplication.getBillingProcessor(mOwnerActivity).initialize();
            if (!FcsApplication.getBillingProcessor(mOwnerActivity).isInitialized()) {
                Toast.makeText(mOwnerActivity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        FcsApplication.getBillingProcessor(mOwnerActivity).getSubscriptionListingDetailsAsync(subscribedItem, new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                retrivedSkuDetails = products.get(0);
            }

            @Override
            public void onSkuDetailsError(String error) {
            }
        });

        return retrivedSkuDetails;
    }

    /**
     * Same pattern as getSubscriptionAmount, but queries one-time purchase listings.
     */
    public static SkuDetails getPurchasedAmount(final Activity mOwnerActivity, String purchaseItem) {
        if (!FcsApplication.getBillingProcessor(mOwnerActivity).isInitialized()) {
            FcsApplication.getBillingProcessor(mOwnerActivity).initialize();
            if (!FcsApplication.getBillingProcessor(mOwnerActivity).isInitialized()) {
                Toast.makeText(mOwnerActivity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();

                return null;
            }
        }

        FcsApplication.getBillingProcessor(mOwnerActivity).getPurchaseListingDetailsAsync(purchaseItem, new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                retrivedSkuDetails = products.get(0);
            }

            @Override
            public void onSkuDetailsError(String error) {
            }
        });

        return retrivedSkuDetails;
    }

    /**
     * Inserts a space before each platform line separator, e.g. "a\nb" becomes "a \nb";
     * removeBackslashFromString recognises an escaped newline only when a space precedes it.
     */
    public static String addSpaceBeforeNewLine(String st) {
        return st.replace(System.getProperty("line.separator"), " " +
            System.getProperty("line.separator"));
    }

    /**
     * Text that already contains a line separator is returned unchanged. Otherwise doubled
     * backslashes become single, and each space followed by a literal backslash and "n" becomes a
     * line separator with the space dropped: a, space, backslash, n, b turns into a, newline, b.
     */
    public static String removeBackslashFromString(String string) {
        if (TaskUtils.isEmpty(string)) {
            return string;
        }

        if (string.contains(System.getProperty("line.separator"))) {
            return string;
        }

        return string
            .replace("\\\\", "\\")
            .replaceAll(" \\\\n", System.getProperty("line.separator"))
            .replace("\\\\", "\\");
    }

    /**
     * Maps the first configured subscription to "21", the next three to "22" and anything else to
     * "1", ignoring case.
     */
    public static String getSubsIdForLastSync(String subId) {
        String subsId = "1";
        if (subId.equalsIgnoreCase(InAppBillingConfig.subcribedItems[0])) {
            subsId = "21";
        } else if (subId.equalsIgnoreCase(InAppBillingConfig.subcribedItems[1])) {
            subsId = "22";
        } else if (subId.equalsIgnoreCase(InAppBillingConfig.subcribedItems[2])) {
            subsId = "22";
        } else if (subId.equalsIgnoreCase(InAppBillingConfig.subcribedItems[3])) {
            subsId = "22";
        }

        return subsId;
    }

    /**
     * Starts an asynchronous purchase refresh without waiting, then reads the held info for pid.
     * Only a valid purchase whose order id starts with "GPA" yields a detail marked "current" with
     * the purchase time as yyyyMMddHHmm in the local zone; otherwise, or on any exception, null.
     */
    public static PurchaseResultDetail getInitializeSubsDetailForLastSync(BillingProcessor bp, String pid) {
        PurchaseResultDetail purchaseResultDetail = null;
        try {
            bp.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                @Override
                public void onPurchasesSuccess() {
                }

                @Override
                public void onPurchasesError() {
                }
            });

            PurchaseInfo purchaseInfo = bp.getSubscriptionPurchaseInfo(pid);
            Log.d(TAG, "PurchaseResultDetail = ");
            if (purchaseInfo != null) {
                if (bp.isValidPurchaseInfo(purchaseInfo)) {
                    if (purchaseInfo.purchaseData.orderId.startsWith("GPA")) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
                        purchaseResultDetail = new PurchaseResultDetail();
                        purchaseResultDetail.setResult("current");
                        purchaseResultDetail.setPackageId(pid);
                        purchaseResultDetail.setgOrderId(purchaseInfo.purchaseData.orderId);
                        purchaseResultDetail.setGoogleToken(purchaseInfo.purchaseData.purchaseToken);
                        purchaseResultDetail.setPurchaseDate(format.format(purchaseInfo.purchaseData.purchaseTime));

                        return purchaseResultDetail;
                    }
                }
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Deletes stored new-user records whose Create_Date is more than three whole days old; a
     * record that fails to parse is kept. Example: created 3 days and 20 hours ago gives 3 and
     * stays.
     */
    public static void updateNewRegUserSearchInLocalDB() {
        List<String> newRegUrs = DBRequestHandler.GetAllNewRegUser();
        for (String user : newRegUrs) {
            try {
                JSONObject jsonObject = new JSONObject(user);
                String creteDate = jsonObject.getString("Create_Date");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US);
                Date postTime = format.parse(creteDate);
                long diff = TaskUtils.getTimeDeffInDays(TaskUtils.getCurrentSystemTime(), postTime.getTime());
                if (diff > 3) {
                    DBRequestHandler.DeleteNewRegUser(jsonObject.getString("qrC"));
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns "" when the profile or its QR code cannot be read.
     */
    public static String getLoggedInUserQrc(Context context) {
        String QRC = "";

        try {
            GetUserProfileResponse response = LoggedInUser.getInstance().getUserProfile(context);
            QRC = response.getQrcode();
        } catch (Exception ex) {

        }

        return QRC;
    }

    /**
     * True whenever getSubcribtionItemList finds a qualifying subscription, so it carries that
     * method's reliance on already loaded purchase info.
     */
    public static boolean isUserSubscribed(Context context) {
        String subscribedItem = TaskUtils.getSubcribtionItemList(FcsApplication.getBillingProcessor(context));
        if (subscribedItem == null) {
            return false;
        }
        return true;
    }

    /**
     * One worker at a time; a call while it is alive is ignored, message included. For each stored
     * new user it sends into an existing chat session or starts CreateChatSessionService carrying
     * the message, removes the user from the list and waits one second. At the end it broadcasts
     * "data changed". A record that fails before removal stays in the list.
     */
    public static void sendMessageToAllNewUser(final Context context, final String message) {
        try {
            if (sendMessageToAllNewUserThread == null || !sendMessageToAllNewUserThread.isAlive()) {
                sendMessageToAllNewUserThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageElementsModelClass smemc = new SendMessageElementsModelClass();
                        smemc.setMessageType(FcsKeys.MESSAGE_TYPE.NORMAL_MESSAGE);
                        smemc.setChatText(message);
                        List<String> newRegUrs = DBRequestHandler.GetAllNewRegUser();
                        for (String user : newRegUrs) {
                            try {
                                JSONObject jsonObject = new JSONObject(user);
                                String name = jsonObject.getString("nn");
                                String iToken = jsonObject.getString("iToken");
                                String qrc = jsonObject.getString("qrC");
                                if (DBRequestHandler.isUserExistInChatTable(qrc)) {
                                    ChatSession chatSession = DBRequestHandler.getChatSessionBy(qrc);
                                    sendMessage(context, chatSession.getId(), message);
                                } else {
                                    Intent serviceIntent = new Intent(context, CreateChatSessionService.class);
                                    serviceIntent.putExtra("subject", name);
                                    serviceIntent.putExtra("uids", qrc);
                                    serviceIntent.putExtra("chatSessionType", 3);
                                    serviceIntent.putExtra("messageElements", smemc);
                                    serviceIntent.putExtra("imageToken", iToken);
                                    context.startService(serviceIntent);
                                }
                                DBRequestHandler.DeleteNewRegUser(qrc);
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                            }
                        }
                        Intent intent = new Intent("data changed");
                        context.sendBroadcast(intent);
                    }
                });
                sendMessageToAllNewUserThread.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares the store web link for this package through a chooser; FLAG_ACTIVITY_NEW_DOCUMENT is
     * set on the share intent, not on the chooser.
     */
    public static void shareAppUrl(Context mContext) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent
            .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "CylerexSocial");
        String shareBody = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getString(R.string.nav_share)));
    }

    /**
     * The string must hold epoch milliseconds; formatting uses the default locale and zone, and
     * non-numeric input throws NumberFormatException.
     */
    public static String formatDate(String format, String longMillisecond) {
        Date shoutCreatedTime = new Date(Long.parseLong(longMillisecond));
        return new SimpleDateFormat(format).format(shoutCreatedTime);
    }

    /**
     * When the coin balance is below the gift's price, asks whether to top up and opens the coin
     * purchase dialog on yes; otherwise shows the gift confirmation with price and balance and
     * hands successCallback along. Any exception, such as an unknown gift id, is only printed.
     */
    public static void sendGiftUI(final Activity activity, final int gift_id, final DialogCallback successCallback) {
        try {
            if (UserPreferences.getGiftBalance(activity) < GiftConfig.getGiftItemById(gift_id).getPrice()) {
                ViewUtils.show_alert_with_yes_no_button(activity, activity.getString(R.string.coin_topup),
                    activity.getString(R.string.ok), activity.getString(R.string.no), true, new DialogCallback() {
                        @Override
                        public void OnPressedYesButton() {
                            ViewUtils.showCoinPurchaseAlertDialog(activity, activity);
                        }

                        @Override
                        public void OnPressedNoButton() {

                        }

                        @Override
                        public void OnPressedNeutralButton() {

                        }
                    });
            } else {
                ViewUtils.show_gift_alert(activity, GiftConfig.getGiftItemById(gift_id).getPrice(), UserPreferences.getGiftBalance(activity), successCallback);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defaults to true when no profile is loaded, the opposite of is_logegdIn_user_male.
     */
    public static boolean isLoggedInUserMale(Context mContext) {
        GetUserProfileResponse response = LoggedInUser.getInstance().getUserProfile(mContext);

        if (response == null) {
            return true;
        }
        if (response.getGender().equalsIgnoreCase("M")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the id once per process into uniqueID, generating and committing a random UUID the
     * first time; clearing app data produces a new one.
     */
    public static String randomDeviceId(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

    public static Long getMillis(long mMilliSeconds, TimeZone localTimeZone) {
        return null;
    }

    /**
     * Compares with MB megabytes in 1000- or 1024-based units: MB 5 with si false gives 5,242,880
     * bytes. The product is int arithmetic, exact only up to 2047 MB in 1024 units or 2147 MB in
     * 1000 units.
     */
    public static boolean isMoreThanMB(long bytes, int MB, boolean si) {
        int unit = si ? 1000 : 1024;
        int mByte = MB * unit * unit;
        if (bytes > mByte)
            return true;
        else
            return false;
    }


}
