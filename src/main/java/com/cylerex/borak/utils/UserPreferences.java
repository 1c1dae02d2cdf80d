/*
 * Stores and reads the app's persisted state through static helpers backed by two private
 * SharedPreferences files. Most values go to the "userInfo" file, while the GCM registration id,
 * iaid, rating-prompt value, server date, free-use counters and auto_boot flag go to "autoboot".
 * clearUserInfo and clearUserPreferences wipe only "userInfo", so everything in "autoboot"
 * survives a logout. Each getter and setter pair must use the same literal key. Some setters write
 * with commit, which is synchronous and blocking; others use apply, which is asynchronous. The
 * nested LoggedInUserInfo class writes to the same "userInfo" file, and the profile JSON saved
 * there feeds getQrCode, getLoggedInUserNickName and getUser.
 */
package com.cylerex.borak.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.cylerex.borak.R;
import com.cylerex.borak.common.UserStatus;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.shout.Comment;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Holds no state of its own: every method reopens the preferences file from the Context it is
 * given, so any component holding a Context can call these helpers in any order.
 */
public class UserPreferences {

    static final String TAG = "UserPreferences";


    /**
     * Uses commit, so the token is on disk before this returns. isTokenSet only checks that the
     * key exists, so a stored empty string still counts as set.
     */
    public static void saveToken(Context context, String atoken) {
        Log.d(TAG, "Token saved");
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putString("aToken", atoken);
        editor.commit();
    }

    /**
     * Returns "" both when no token was saved and when an empty one was saved; use isTokenSet to
     * tell these apart.
     */
    public static String getToken(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("aToken", "");
    }

    public static Boolean isTokenSet(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.contains("aToken");
    }


    /**
     * Stores the enum's ordinal, and getUserStatus maps 0 back to INCOMPLETE and 1 to COMPLETE, so
     * the round trip holds only while those constants keep those ordinals. A null status throws
     * NullPointerException at ordinal().
     */
    public static void saveUserStatus(Context context, UserStatus userstatus) {
        Log.d(TAG, "saveUserStatus userstatus= " + userstatus);
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putInt("userStatus", userstatus.ordinal());
        editor.commit();
    }

    public static UserStatus getUserStatus(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // A missing key reads as 0, so a fresh install or a cleared file reports INCOMPLETE.
        return getUserStatus(prefs.getInt("userStatus", 0));
    }

    /**
     * Any number other than 1 maps to INCOMPLETE; for example, a stored 2 reads back as
     * INCOMPLETE.
     */
    private static UserStatus getUserStatus(int status) {
        switch (status) {
            case 0:
                return UserStatus.INCOMPLETE;
            case 1:
                return UserStatus.COMPLETE;
            default:
                return UserStatus.INCOMPLETE;
        }
    }

    public static Boolean isUserStatusComplete(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Gives the same answer as comparing getUserStatus(context) with COMPLETE, with a Boolean
        // result.
        return UserStatus.COMPLETE == getUserStatus(prefs.getInt("userStatus", 0));
    }

    /**
     * Concatenating with "" stores Double.toString text, for example 23.75 becomes "23.75", and
     * parseDouble in getCurrentLatLon reads it back to the same double.
     */
    public static void saveCurrentLocation(Context context, double latitude, double longitude) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putString(FcsKeys.LATITIUD_KEY, "" + latitude);
        editor.putString(FcsKeys.LONGITUDE_KEY, "" + longitude);
        editor.commit();
    }

    /**
     * Returns {latitude, longitude}. Absent keys default to "0" and read as 0.0; a stored string
     * that is not numeric throws NumberFormatException.
     */
    public static Double[] getCurrentLatLon(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return new Double[]{
                Double.parseDouble(prefs.getString(FcsKeys.LATITIUD_KEY, "0")),
                Double.parseDouble(prefs.getString(FcsKeys.LONGITUDE_KEY, "0"))
        };
    }

    /**
     * Writes the "email" key that LoggedInUserInfo.setEmail also writes; getEmail here defaults to
     * null, while LoggedInUserInfo.getEmail defaults to "".
     */
    public static void saveEmail(Context context, String email) {
        Log.d(TAG, "saveEmail: " + email);
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public static void savePasscode(Context context, String passcode) {
        // Unlike saveEmail, this log line leaves out the value.
        Log.d(TAG, "savePasscode");
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putString("passcode", passcode);
        editor.commit();
    }

    public static String getPasscode(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Null when no passcode was ever saved or after removePasscode or a clear.
        return prefs.getString("passcode", null);
    }
    public static void removePasscode(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        // Deleting the key, rather than storing an empty string, is what makes isPasscodeSet
        // return false afterwards.
        editor.remove("passcode");
        editor.commit();
    }

    public static boolean isPasscodeSet(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.contains("passcode");
    }

    public static String getEmail(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("email", null);
    }

    /**
     * The stored points total is read back by getTotalPoint, which defaults to 0.
     */
    public static void saveTotalPoint(Context context, int point) {
        Log.d(TAG, "save point " + point);
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putInt("points_total", point);
        editor.commit();
    }


    public static int getTotalPoint(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getInt("points_total", 0);
    }

    /**
     * Writes all four criteria in one commit, so they are stored together. Readers must match
     * these exact keys, including the mixed case of the maximum-age key; getSearchCriteria returns
     * them inside the whole file's map.
     */
    public static void saveSearchCriteria(Context context, String gender,
                                          String distance, String startAge, String endAge) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putString("SEARCH_GENDER", gender);
        editor.putString("SEARCH_DISTANCE", distance);
        editor.putString("SEARCH_AGE_MIN", startAge);
        editor.putString("SEARCH_AGE_Max", endAge);
        editor.commit();

    }

    public static String getGcmRegistrationId(Context context) {
        // Kept in "autoboot", so a clear of "userInfo" leaves the id in place; returns "" when
        // none is saved.
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getString("gcmRegistrationId", "");
    }

    /**
     * Stores the id together with TaskUtils.getAppVersion in one apply, so both values land in the
     * same asynchronous write.
     */
    public static void saveGcmRegistrationId(Context context, String regId) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        int appVersion = TaskUtils.getAppVersion(context);
        Editor editor = prefs.edit();
        editor.putString("gcmRegistrationId", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }


    /**
     * This flag lives in "userInfo", so a clear resets it to false while the registration id in
     * "autoboot" remains.
     */
    public static void setIsGcmRegisteredToFcServer(Context context, Boolean isGcmRegistered) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putBoolean("gcmRegistrationDone", isGcmRegistered);
        editor.apply();

    }

    public static boolean isGcmRegisteredToFcServer(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("gcmRegistrationDone", false);

    }

    /**
     * Stored under "temple_run"; getTempPref reads it with a default of false.
     */
    public static void setTempPref(Context context, Boolean id) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putBoolean("temple_run", id);
        editor.apply();

    }

    public static boolean getTempPref(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("temple_run", false);

    }

    /**
     * commit makes the setting durable before return; the log line prints the same text whatever
     * isOn is.
     */
    public static void setPushNotification(Context context, Boolean isOn) {
        SharedPreferences prefs = getSharedPreferences(context);
        Log.i(TAG, "push notification on.");
        Editor editor = prefs.edit();
        editor.putBoolean("PUSH_NOTIFICATION_ENABLED", isOn);
        editor.commit();
    }



    /**
     * Defaults to true, so this reads as enabled until setLoveGuruEnable(false) is stored.
     */
    public static Boolean isLoveGuruEnabled(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("LOVEGURU_ENABLED", true);
    }




    public static void setLoveGuruEnable(Context context, Boolean aBoolean) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putBoolean("LOVEGURU_ENABLED", aBoolean);
        editor.apply();
    }



    /**
     * Defaults to false, unlike the love-guru and message-sound flags, which default to true.
     */
    public static Boolean isPushNotificationOn(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("PUSH_NOTIFICATION_ENABLED", false);
    }

    /**
     * Returns every entry in the "userInfo" file, not only the SEARCH_* keys, so callers must pick
     * out the search fields themselves.
     */
    public static Map<String, ?> getSearchCriteria(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getAll();

    }

    public static String getProfilePic(Context context) {

        SharedPreferences prefs = getSharedPreferences(context);
        // Reads the "photosection" key and returns null when it is absent.
        return prefs.getString("photosection", null);
    }


        /**
         * Wraps FRIENDS_INFO_JSON in a new response object. When nothing is saved, "" is passed to
         * setJSON as is, whereas getUserProfile returns null for an empty string.
         */
        public static GetFriendUserProfileResponse getFriendsProfile(Context context) {
        String json = getFriendsInfoJSON(context);
        GetFriendUserProfileResponse profile = new GetFriendUserProfileResponse();
        profile.setJSON(json);
        return profile;
    }





    public static String getUserInfoJSON(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // A null default means getUserProfile sees no saved profile after a clear.
        return prefs.getString("USER_INFO_JSON", null);
    }

    public static String getFriendsInfoJSON(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("FRIENDS_INFO_JSON", "");
    }

    /**
     * Replaces the whole friends JSON string in one commit; getFriendsInfoJSON and
     * getFriendsProfile read it back.
     */
    public static void saveFriendsInfoJSON(Context context, String friendsInfo) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putString("FRIENDS_INFO_JSON", friendsInfo);
        editor.commit();

    }



    /**
     * Wipes every key in "userInfo", including token, status, profile JSON and version markers,
     * then re-adds the marker for the current R.string.app_version. The order matters: adding the
     * marker before the clear would erase it, and isVersionUpdated would then report true for the
     * current version.
     */
    public static void clearUserInfo(Context context) {
        Log.d(TAG, "clearUserInfo ok");
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        UserPreferences.setAppVersion(context, context.getResources().getString(R.string.app_version));
    }
    /**
     * Kept in "autoboot", so it survives both clear methods; getIaId defaults to 0.
     */
    public static void setIaId(Context context, int iaId) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);

        Editor editor = prefs.edit();
        editor.putInt("iaid", iaId);
        editor.apply();
    }

    public static int getIaId(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getInt("iaid", 0);
    }



    /**
     * Same wipe as clearUserInfo without re-adding the version marker, so afterwards
     * isVersionUpdated returns true for every version string.
     */
    public static void clearUserPreferences(Context context) {
        Log.d(TAG, "clearUserInfo ok");
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns true while the given version has no marker key. For example, after
     * setAppVersion(ctx, "2.1") this returns false for "2.1" and true for "2.2".
     */
    public static boolean isVersionUpdated(Context context, String appVersion) {
        Log.d(TAG, "Fresh installation " + appVersion);
        SharedPreferences prefs = getSharedPreferences(context);
        return !prefs.contains(appVersion);
    }

    // The version string itself is the key; its presence marks that version as seen.
    public static void setAppVersion(Context context, String appVersion) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putString(appVersion, "AppVersion");
        editor.commit();
    }

    /**
     * Opens "userInfo" in MODE_PRIVATE; most keys live here, and both clear methods empty it.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Opens "autoboot" in MODE_PRIVATE; neither clear method touches it.
     */
    private static SharedPreferences getAutoBootSharedPreferences(Context context) {
        return context.getSharedPreferences("autoboot", Context.MODE_PRIVATE);
    }

    public static void setActiveChatSessionId(Context context, int activeChatsessionId) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putInt("activeChatSession", activeChatsessionId);
        editor.commit();

    }

    public static int getActiveChatSessionId(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Returns -1 when no session id has been stored, so callers can tell that case from a real
        // id.
        return prefs.getInt("activeChatSession", -1);
    }

    /**
     * commit writes the number synchronously; isMsidnSet then reports true even if an empty string
     * was stored.
     */
    public static void setMsisdn(Context context, String msisdn) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        editor.putString("msisdn", msisdn);
        editor.commit();
    }


    public static String getMsisdn(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("msisdn", "");
    }

    public static boolean isMsidnSet(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.contains("msisdn");
    }

    /**
     * The edit is chained and committed in one expression; getLasPurchasedItem returns null until
     * an id is stored.
     */
    public static void saveLasPurchasedItem(Context context, String id) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putString("pointid", id).commit();
    }

    public static String getLasPurchasedItem(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);

        return prefs.getString("pointid", null);
    }

    public static void setQuestionShowedForDate(Context context, long millis) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Stores the time as epoch-style millis in a long; the getter returns it boxed, with 0
        // when never set.
        prefs.edit().putLong("questionShowedDate", millis).commit();
    }

    public static Long getQuestionShowedForDate(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);

        return prefs.getLong("questionShowedDate", 0);
    }



    public static void setUserJustLoginFlag(Context context, boolean flag) {
        SharedPreferences prefs = getSharedPreferences(context);
        // commit makes the flag durable immediately; isUserJustLoginFlag defaults to false.
        prefs.edit().putBoolean("logged_in", flag).commit();
    }

    public static boolean isUserJustLoginFlag(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("logged_in", false);
    }

    /**
     * Returns commit's result, which is true when the write reached disk; the whole result string
     * is logged first.
     */
    public static boolean saveSearchResult(Context context, String searchResult) {
        SharedPreferences prefs = getSharedPreferences(context);
        Log.d(TAG, "SearchFragment saveSearchResult=" +searchResult);
        return prefs.edit().putString("SearchResults", searchResult).commit();
    }

    public static String getSearchResult(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // The value is read once for the log line and again for the return; both reads come from
        // the same in-memory map.
        Log.d(TAG, "SearchFragment getSearchResult=" + prefs.getString("SearchResults", ""));
        return prefs.getString("SearchResults", "");
    }


    public static void setOpenGamePage(Context context, boolean flag) {
        SharedPreferences prefs = getSharedPreferences(context);
        // getIsOpenGamePage reads this flag back with a default of false.
        prefs.edit().putBoolean("OPEN_GAME_PAGE", flag).commit();
    }

    public static Boolean getIsOpenGamePage(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("OPEN_GAME_PAGE", false);
    }

    public static void set7DayTimerToDeleteOldChatSessions(Context context, long time) {

        SharedPreferences prefs = getSharedPreferences(context);
        // Stores the caller's time value unchanged; get7DayTimerToDeleteOldChatSessions returns 0
        // when it was never set.
        prefs.edit().putLong("CHAT_SESSION_7_DAY_MARKER", time).commit();
    }

    public static long get7DayTimerToDeleteOldChatSessions(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("CHAT_SESSION_7_DAY_MARKER", 0);
    }

    public static void setNewRegLastTime(Context context, long lastTime) {

        SharedPreferences prefs = getSharedPreferences(context);
        // Written with apply, so the disk write is asynchronous, but getNewRegLastTime in the same
        // process sees the new value at once.
        prefs.edit().putLong("NEW_REG_LAST_QUERY_TIME", lastTime).apply();

    }

    public static long getNewRegLastTime(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("NEW_REG_LAST_QUERY_TIME", 0);
    }

    /**
     * Each of the four values goes through its own editor and apply. The parameters arrive as
     * keyword, path, language, friend uid, but are stored in a different order, and the four
     * getters below read each one back with a "" default.
     */
    public static void setDrawnImageKeywordPath(Context context, String keyword, String path,
                                                String langKey, String frienUid) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putString("DRAWN_IMAGE_PATH", path).apply();
        prefs.edit().putString("DRAWN_LANGUAGE", langKey).apply();
        prefs.edit().putString("DRAWN_IMAGE_KEYWORD", keyword).apply();
        prefs.edit().putString("DRAWN_IMAGE_FRIENDUID",frienUid ).apply();
    }

    public static String getDrawablePath(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("DRAWN_IMAGE_PATH", "");
    }
    public static String getDrawKeyword(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("DRAWN_IMAGE_KEYWORD", "");
    }

    public static String getDrawLanguageKey(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("DRAWN_LANGUAGE", "");
    }

    public static String getDrawFriendUid(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("DRAWN_IMAGE_FRIENDUID", "");
    }

    public static String getQrCode(Context context) {
        // Reads the QR code from the saved profile JSON, not from the "userQrCode" key that
        // LoggedInUserInfo.setQRCode writes; returns "" when no profile is saved.
        GetUserProfileResponse profile = LoggedInUserInfo.getUserProfile(context);
        if (profile != null) {
            return profile.getQrcode();
        }
        return "";
    }

    public static String getLoggedInUserNickName(Context context) {
        // Like getQrCode, this takes the nickname from the profile JSON rather than the "nickname"
        // key, and returns "" without a profile.
        GetUserProfileResponse profile = LoggedInUserInfo.getUserProfile(context);
        if (profile != null) {
            return profile.getNickname();
        }
        return "";
    }

    public static void setLastShoutId(Context context, long lastId) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Stored under "lastshoutid", a different key from the string value that
        // setLastShoutIdFromList stores.
        prefs.edit().putLong("lastshoutid", lastId).apply();
    }

    public static long getLastShoutId(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("lastshoutid", 0);
    }

    public static void setBlockedUserLastMsgId(Context context, long lastId) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Uses the "lastmsgid" key, which is separate from "lastmsgiduserpref" used by
        // setLastMsgId; mixing up the two methods crosses the values.
        prefs.edit().putLong("lastmsgid", lastId).apply();
    }

    public static long getBlockedUserLastMsgId(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("lastmsgid", 0);
    }


    public static void setLastMsgId(Context context, long lastId) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Stored under "lastmsgiduserpref" with a 0 default on read.
        prefs.edit().putLong("lastmsgiduserpref", lastId).apply();
    }

    public static long getLastMsgId(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("lastmsgiduserpref", 0);
    }

    public static void setAdRelatedInfo(Context context, String info) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Stores the info string as given; getAdRelatedInfo returns "" when it is absent.
        prefs.edit().putString("adrelatedinfo", info).commit();
    }

    public static String getAdRelatedInfo(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("adrelatedinfo", "");
    }

    public static void setLastShoutIdFromList(Context context, String lastId) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Kept as a string, with a null default on read, unlike the long stored by setLastShoutId.
        prefs.edit().putString("lastshoutidfromlist", lastId).commit();
    }

    public static String getLastShoutIdFromList(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("lastshoutidfromlist", null);
    }


    public static void setNotificationCounter(Context context, long counter) {
        SharedPreferences prefs = getSharedPreferences(context);
        // commit stores the counter synchronously; getNotificationCounter defaults to 0.
        prefs.edit().putLong("notificationcounter", counter).commit();
    }

    public static long getNotificationCounter(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("notificationcounter", 0);
    }


    public static void setautobootpref(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Only ever stores true, and no method in this class sets it back to false; being in
        // "autoboot", it also survives the clear methods.
        prefs.edit().putBoolean("auto_boot", true).apply();
    }

    public static boolean getautobootpref(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getBoolean("auto_boot", false);
    }



    /**
     * A read-modify-write: it loads the current list, appends the comment, logs every
     * commentMessage, and stores the whole list again as one JSON array. Whatever loadData
     * returns, including its fallback entry, is written back along with the new comment.
     */
    public static void saveBlockedComment(Context context, Comment mSelectedComment) {
        SharedPreferences prefs = getSharedPreferences(context);
        Editor editor = prefs.edit();
        Gson gson = new Gson();
        ArrayList<Comment> temp = new ArrayList<Comment>();
        // The list allocated just above is replaced here by the loaded one.
        temp = loadData(context);
        temp.add(mSelectedComment );
        int size = temp.size();

        for(int i =0 ; i < size; i++){
            Log.d(TAG, temp.get(i).commentMessage);
        }
        // Gson turns the list into a JSON array string under "blockedcomment", and apply writes it
        // asynchronously.
        String json = gson.toJson(temp);
        editor.putString("blockedcomment", json);
       editor.apply();
    }

    /**
     * Restores the blocked-comment list that saveBlockedComment stores.
     */
    public static ArrayList<Comment> loadData(Context context) {
        ArrayList<Comment> temp = new ArrayList<Comment>();
        SharedPreferences prefs = getSharedPreferences(context);


         Gson gson = new Gson();
         // When the key is absent, the default is the empty list's toString(), "[]", which Gson
         // parses to an empty list rather than null.
         String json = prefs.getString("blockedcomment",temp.toString());
         // The TypeToken keeps the generic element type that erasure would drop, so Gson builds
         // Comment objects instead of generic maps.
         Type type = new TypeToken<ArrayList<Comment>>(){}.getType();
         temp = gson.fromJson(json, type);
        // Callers get a non-null list in both branches, so they never need a null check.
        if(temp !=null){
            return temp;
        }else{
            temp = new ArrayList<Comment>();
            // When parsing yields null, the fallback is a one-element list holding a freshly built
            // Comment.
            temp.add(0, new Comment(0L, new User(), "", 10L, 0, 0, false, false));
            return temp;
        }

    }



    public static void setgooglePlayRatePrompt(Context context, int id) {

        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Kept in "autoboot", so the stored value outlives a logout; the getter defaults to 0.
        prefs.edit().putInt("google_play_rate", id).apply();
    }

    public static int getgooglePlayRatePrompt(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getInt("google_play_rate", 0);
    }

    public static void setCurrentDateFromServer(Context context, String date) {

        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Stored as an opaque string, with no parsing; getCurrentDateFromServer returns
        // "00-00-0000" when nothing is saved.
        prefs.edit().putString("CurrentDateFromServer", date).apply();
    }
    public static String getCurrentDateFromServer(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getString("CurrentDateFromServer", "00-00-0000");
    }

    /**
     * Like the other two FREE_* counters, this is stored in "autoboot" with a 0 default, so
     * clearing "userInfo" does not reset it.
     */
    public static void setFreeMsgNo(Context context, int no) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        prefs.edit().putInt("FREE_MESSAGE_NO", no).apply();

    }
    public static int getFreeMsgNo(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getInt("FREE_MESSAGE_NO", 0);
    }

    /**
     * Stored in "autoboot" under FREE_SHOUT_NO; getFreeShoutNo returns 0 until it is set.
     */
    public static void setFreeShoutNo(Context context, int no) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        prefs.edit().putInt("FREE_SHOUT_NO", no).apply();
    }
    public static int getFreeShoutNo(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getInt("FREE_SHOUT_NO", 0);
    }

    /**
     * Stored in "autoboot" under FREE_SHOUT_COMMENT_NO; getFreeShoutCommentNo returns 0 until it
     * is set.
     */
    public static void setFreeShoutCommentNo(Context context, int no) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        prefs.edit().putInt("FREE_SHOUT_COMMENT_NO", no).apply();
    }
    public static int getFreeShoutCommentNo(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getInt("FREE_SHOUT_COMMENT_NO", 0);
    }

    /**
     * Stores the int flag under "adpurchaseorder"; getCanShowAd returns 0 when it is absent.
     */
    public static void setCanShowAd(Context context, int flag) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putInt("adpurchaseorder", flag).apply();
    }

    public static int getCanShowAd(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getInt("adpurchaseorder", 0);
    }


    /**
     * The hide time is stored under the "adrevealtime" key, and getAdHideTime returns 0 when it is
     * absent.
     */
    public static void setAdHideTime(Context context, long hideTime) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putLong("adrevealtime", hideTime).apply();
    }

    public static long getAdHideTime(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("adrevealtime", 0);
    }

    /**
     * The balance is stored in "userInfo", so a clear resets getGiftBalance to 0.
     */
    public static void setGiftBalance(Context context, int balance) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putInt("GIFT_BALANCE", balance).apply();
    }

    public static int getGiftBalance(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getInt("GIFT_BALANCE", 0);
    }

    public static Boolean isMsgSoundOn(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Defaults to true, so message sounds count as on until they are explicitly switched off.
        return prefs.getBoolean("MSG_SOUND_ENABLED", true);
    }

    /**
     * commit stores the choice synchronously; the log text is the same whether isOn is true or
     * false.
     */
    public static void setMsgSoundOn(Context context, Boolean isOn) {
        SharedPreferences prefs = getSharedPreferences(context);
        Log.i(TAG, "Message Sound on.");
        Editor editor = prefs.edit();
        editor.putBoolean("MSG_SOUND_ENABLED", isOn);
        editor.commit();
    }





    /**
     * Calls the outer class's private getSharedPreferences, so every key here lands in "userInfo"
     * and is wiped by the clear methods.
     */
    public static class LoggedInUserInfo {

        /**
         * Shares the "email" key with the outer saveEmail, so whichever of the two is called last
         * wins.
         */
        public static void setEmail(Context context, String email) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("email", email).commit();
        }

        public static String getEmail(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("email", "");
        }


        /**
         * Stores the country code as given; getCountryCode returns "" when it is absent.
         */
        public static void setCountryCode(Context context, String cc) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("countrycode", cc).commit();
        }

        public static String getCountryCode(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("countrycode", "");
        }

        /**
         * getQrCode in the outer class does not read this key; it reads the profile JSON.
         */
        public static void setQRCode(Context context, String qrCode) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("userQrCode", qrCode).commit();
        }

        public static String getQRCode(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("userQrCode", "");
        }

        /**
         * The outer getLoggedInUserNickName reads the profile JSON, not this "nickname" key.
         */
        public static void setName(Context context, String name) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("nickname", name).commit();
        }

        public static String getName(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("nickname", "");
        }

        /**
         * The token is stored as given; the getter returns "" when it is absent.
         */
        public static void setProfilePictureToken(Context context, String pPictureToken) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("profilePictureToken", pPictureToken).commit();
        }

        public static String getProfilePictureToken(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("profilePictureToken", "");
        }

        /**
         * The cover token is stored the same way as the profile picture token, with a "" default.
         */
        public static void setCoverPictureToken(Context context, String cPictureToken) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("coverPictureToken", cPictureToken).commit();
        }

        public static String getCoverPictureToken(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("coverPictureToken", "");
        }

        /**
         * Stores the response's raw JSON under USER_INFO_JSON with commit; getUserProfile and the
         * getters built on it rebuild from that string.
         */
        public static void saveUserProfile(Context context, GetUserProfileResponse userPreferencesResponse) {
            SharedPreferences prefs = getSharedPreferences(context);
            Editor editor = prefs.edit();
            editor.putString("USER_INFO_JSON", userPreferencesResponse.getJSON());
            editor.commit();
        }


        /**
         * Returns null when TaskUtils.isEmpty judges the stored string empty; otherwise it returns
         * a new response wrapping the JSON. Each call logs the full JSON.
         */
        public static GetUserProfileResponse getUserProfile(Context context) {
            String json = getUserInfoJSON(context);
            Log.d(TAG, "profile response in sting: " + json);
            if (TaskUtils.isEmpty(json)) {
                return null;
            }
            GetUserProfileResponse profile = new GetUserProfileResponse();
            profile.setJSON(json);
            return profile;
        }



        /**
         * Returns null without a saved profile. Email, nickname and photo token are set before the
         * try; the remaining fields are set inside it, and an exception there only prints a stack
         * trace. The partly filled User is still returned, with fields after the failing step left
         * unset.
         */
        public static User getUser(Context context) {
            GetUserProfileResponse luProfile = getUserProfile(context);
            if (luProfile == null) {
                return null;
            }
            User luUser = new User();
            luUser.setEmail(luProfile.getEmail());
            luUser.setNickName(luProfile.getNickname());
            // photosection fills both the photo token here and the image path set later in the
            // try.
            luUser.setPhotoToken(luProfile.getPhotosection());


            try {
                luUser.setAboutMe(luProfile.getAboutme());
                Log.d(TAG, luProfile.getAboutme());
                luUser.setGender(luProfile.getGender());
                luUser.setInterestList(TaskUtils.loadInterest(context, luProfile.getInterestlist()));
                luUser.setIntestIn(luProfile.getInterestin());
                luUser.setmImagePath(luProfile.getPhotosection());
            } catch (Exception e) {

                e.printStackTrace();
            }
            return luUser;
        }
        public static void setUserStatus(Context context, int userStatus) {
            // Uses the int as an index into UserStatus.values(), so out-of-range input throws
            // ArrayIndexOutOfBoundsException. saveUserStatus then stores that constant's ordinal,
            // which equals the input; for example, 1 selects values()[1] and stores 1.
            UserStatus status = UserStatus.values()[userStatus];
            UserPreferences.saveUserStatus(context, status);
        }







    }


}
