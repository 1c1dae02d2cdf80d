/*
 * Turns the cursors returned by the DBAdapter singleton into booleans, counts, ids, strings and
 * model objects (ChatSession, Message, Shout, User, purchase records) for the rest of the app, and
 * passes model fields through to DBAdapter for writes. Almost every read follows one pattern: get
 * a Cursor from DBAdapter.getInstance(), test it with cursorHasRows, read rows by column name, and
 * close it in a finally block through closeIfNotNull so that every return path releases it. Most
 * writes turn the adapter's numeric result into a boolean with "> 0". Several readers call other
 * helpers here for each row: the chat list builders run extra queries per session, and
 * getShoutFrom may insert a friend profile as a side effect of reading a shout. Id lists for bulk
 * deletes and status updates are joined into a parenthesized, comma-separated string before they
 * reach DBAdapter.
 */
package com.cylerex.borak.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.localdatabase.DBAdapter;
import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.purchaseCoin.model.PurchaseCoinInfo;
import com.cylerex.borak.purchaseSubscription.model.PurchaseSubscriptionInfo;
import com.cylerex.borak.visitedProfile.VisitedProfileItem;
import com.cylerex.json.GetFriendUserProfileResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static, so callers never need an instance; each method reaches storage through
 * DBAdapter.getInstance() and keeps no state between calls.
 */
public class DBRequestHandler {

    /**
     * Log tag for most debug output here; some log calls pass the literal "DBRequestHandler" or a
     * method name instead.
     */
    private static final String TAG = "DBRequestHandler";
    Context context;

    /**
     * Logs every row of the adapter's getAllMessages cursor through displayValues, and closes the
     * cursor in finally even if logging throws. The adapter must return a non-null cursor here,
     * because moveToFirst is called on it without a null check.
     */
    public static void displayAllMessages(Context context) {

        Cursor cursor = DBAdapter.getInstance().getAllMessages();

        // The do-while runs after moveToFirst, so the first row is logged before moveToNext
        // advances; an empty cursor fails moveToFirst and logs nothing.
        try {
            if (cursor.moveToFirst()) {
                do {
                    displayValues(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Hands back the adapter's cursor unclosed, so the caller owns it and must close it; the chat
     * list builders use this when no descending order is requested.
     */
    public static Cursor getAllChatSession() {
        return DBAdapter.getInstance().getAllChatSessions();
    }

    /**
     * Raw cursor for one session's messages, owned and closed by the caller; getMessageList is the
     * caller that closes it.
     */
    public static Cursor getMessages(int csid) {
        return DBAdapter.getInstance().getMessagesByCsId(csid);
    }

    /**
     * Raw cursor over the adapter's getAllMessages query, which getAllMessageList walks and
     * closes.
     */
    public static Cursor getAllMessages() {
        return DBAdapter.getInstance().getAllMessages();
    }

    /**
     * Builds one debug line of "column :value" pairs from columns 0 to 6 of the current row and
     * logs it. The cursor must already sit on a row and have at least seven columns; this method
     * never moves it.
     */
    public static void displayValues(Cursor cursor) {
        StringBuilder result = new StringBuilder();
        result.append(cursor.getColumnName(0)).append(" :").append(cursor.getString(0)).append("\n")
                .append(cursor.getColumnName(1)).append(" :").append(cursor.getString(1)).append("\n")
                .append(cursor.getColumnName(2)).append(" :").append(cursor.getString(2)).append("\n")
                .append(cursor.getColumnName(3)).append(" :").append(cursor.getString(3)).append("\n")
                .append(cursor.getColumnName(4)).append(" :").append(cursor.getString(4)).append("\n")
                .append(cursor.getColumnName(5)).append(" :").append(cursor.getString(5)).append("\n")
                .append(cursor.getColumnName(6)).append(" :").append(cursor.getString(6));


        Log.d(TAG, result.toString());
    }

    /**
     * True when the adapter's lookup returns at least one row; the id goes in as its decimal
     * string, so 42 becomes "42". Any exception from getCount, including the NullPointerException
     * a null cursor would cause, is caught and gives false.
     */
    public static boolean isChatSessionExist(int csid) {
        Cursor cursor = DBAdapter.getInstance().isChatSessionIdExist(Integer.toString(csid));
        boolean result;
        try {
            result = cursor.getCount() > 0;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return result;
    }

    /**
     * Reads the first row of the session into a ChatSession and lets
     * TaskUtils.chatSessionHasDetails decide. It returns false when there are no rows or when
     * anything in the mapping throws, so a missing column and a missing session look the same to
     * the caller.
     */
    public static boolean isChatSessionDetailExist(Context context, int csId) {
        Cursor cursor = DBAdapter.getInstance().getChatSession(csId);
        boolean result;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ChatSession chatSession = getChatSessionItem(context, cursor);
                result = TaskUtils.chatSessionHasDetails(chatSession);
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return result;
    }

    /**
     * True when the session query has no rows. An error also counts as empty here, which is the
     * opposite default from the exist checks above, where an error gives false.
     */
    public static boolean isEmptyChatSessionTable() {
        Cursor cursor = DBAdapter.getInstance().getAllChatSessions();
        boolean result;
        try {
            result = cursor.getCount() <= 0;
        } catch (Exception e) {
            result = true;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return result;
    }

    /**
     * The empty-string concatenation passes a null email on as the four-letter text "null"; the
     * result follows the same row-count rule and error-to-false default as isChatSessionExist.
     */
    public static boolean isUserExistInChatTable(String email) {
        Cursor cursor = DBAdapter.getInstance().isUserExistInChatTable(email + "");
        boolean result;
        try {
            result = cursor.getCount() > 0;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return result;
    }

    /**
     * Lets each finally block close its cursor without checking first, including when DBAdapter
     * returned null.
     */
    private static void closeIfNotNull(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Passes seven ChatSession fields to the adapter in its positional order (id, last message id,
     * member id, name, token, last unread text, time); success means the adapter returned a
     * positive number. The log is written after the insert, whether or not it worked.
     */
    public static boolean insertChatSessionData(ChatSession chatSession) {

        boolean result = DBAdapter.getInstance().insertChatSession(chatSession.getId(),
                chatSession.getLastMsgId(),
                chatSession.getMemberId(),
                chatSession.getName(),
                chatSession.getCsToken(),
                chatSession.getLastUnreadMsg(),
                chatSession.getTime()) > 0;
        Log.d("insertChatSessionData ", "lastReceivedMessageTime= " + chatSession.getName() + ", " + chatSession.getTime());
        return result;
    }

    /**
     * Uses the same field order as insertChatSessionData, and reports success when the adapter's
     * update result is positive.
     */
    public static boolean updateChatSessionData(ChatSession chatSession) {
        Log.d("updateChatSessionData ", "lastReceivedMessageTime= " + chatSession.getName() + ", " + chatSession.getTime());
        return DBAdapter.getInstance().updateChatSession(chatSession.getId(),
                chatSession.getLastMsgId(),
                chatSession.getMemberId(),
                chatSession.getName(),
                chatSession.getCsToken(),
                chatSession.getLastUnreadMsg(),
                chatSession.getTime()) > 0;
    }

    /**
     * Makes two queries: an existence check through isChatSessionExist, then the session row
     * itself. It returns the chatSessionToken column of the first row, or null when either step
     * finds nothing.
     */
    public static String getChatSessionToken(int csid) {
        if (!isChatSessionExist(csid))
            return null;
        Cursor cursor = getChatSessionCursor(csid);
        try {
            if (!cursorHasRows(cursor))
                return null;

            // A fresh cursor sits before its first row, so the first moveToNext lands on row one;
            // only that row is read.
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("chatSessionToken"));
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return null;
    }

    /**
     * Follows the same two-query path as getChatSessionToken but returns the name column of the
     * first row; null when the session is absent.
     */
    public static String getChatSessionNN(int csid) {
        if (!isChatSessionExist(csid))
            return null;
        Cursor cursor = getChatSessionCursor(csid);
        try {
            if (!cursorHasRows(cursor))
                return null;

            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("name"));
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return null;
    }

    /**
     * Raw cursor for one session by id; every caller here closes it in its own finally block.
     */
    private static Cursor getChatSessionCursor(int csid) {
        return DBAdapter.getInstance().getChatSession(csid);
    }

    /**
     * Raw cursor for a session looked up by email, closed by getChatSessionBy.
     */
    private static Cursor getChatSessionCursorBy(String email) {
        return DBAdapter.getInstance().getChatSessionBy(email);
    }

    /**
     * Maps the first matching row into a ChatSession with six fields: id, token, last message id,
     * last unread text, members and name. The time fields are not set. Returns null when the query
     * has no rows.
     */
    public static ChatSession getChatSessionBy(String email) {
        ChatSession chatSession;
        Cursor cursor = getChatSessionCursorBy(email);
        try {
            if (!cursorHasRows(cursor))
                return null;
            if (cursor.moveToNext()) {
                chatSession = new ChatSession();
                chatSession.setId(cursor.getInt(cursor.getColumnIndex("csId")));
                chatSession.setCsToken(cursor.getString(cursor.getColumnIndex("chatSessionToken")));
                chatSession.setLastMsgId(cursor.getLong(cursor.getColumnIndex("lastMsgId")));
                chatSession.setLastUnreadMsg(cursor.getString(cursor.getColumnIndex("lastUnreadMessage")));
                chatSession.setMemberId(cursor.getString(cursor.getColumnIndex("membersId")));
                chatSession.setName(cursor.getString(cursor.getColumnIndex("name")));
                return chatSession;
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return null;
    }

    /**
     * Maps only id, token, last message id and last unread text. Unlike getChatSessionBy it leaves
     * name and members at the ChatSession defaults, so callers needing those fields should use
     * another reader.
     */
    public static ChatSession getChatSession(int csid) {
        ChatSession chatSession;
        Cursor cursor = getChatSessionCursor(csid);
        try {
            if (!cursorHasRows(cursor))
                return null;

            if (cursor.moveToNext()) {
                chatSession = new ChatSession();
                chatSession.setId(cursor.getInt(cursor.getColumnIndex("csId")));
                chatSession.setCsToken(cursor.getString(cursor.getColumnIndex("chatSessionToken")));
                chatSession.setLastMsgId(cursor.getLong(cursor.getColumnIndex("lastMsgId")));
                chatSession.setLastUnreadMsg(cursor.getString(cursor.getColumnIndex("lastUnreadMessage")));
                return chatSession;
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return null;
    }

    /**
     * Status and send status are stored as decimal strings through "" + concatenation. The content
     * type is stored as its enum ordinal, which the readers turn back with
     * MESSAGE_CONTENT_TYPE.values()[n], so reordering or inserting enum constants would change how
     * rows already stored are read.
     */
    public static boolean insertMessage(Message message) {

        Log.d("DBRequestHandler", "inserting a new message to local db " + message.getMsgId() + ", "
                + message.getUid() + ", " + message.getCsId() + ", " + message.getMessage()
                + ", " + message.getStatus() + ", " + message.getTime() + ", "
                + message.getContentType() + ", " + message.getMessageDupid());

        return DBAdapter.getInstance().insertMessage(message.getMsgId(),
                message.getUid(),
                message.getCsId(),
                message.getMessage(),
                "" + message.getStatus(),
                "" + message.getSendStatus(),
                message.getTime(),
                message.getContentType().ordinal(),
                message.getDrawKeyword(), message.getDrawLanguage(), message.getMessageData(), message.getMessageDupid()) > 0;
    }

    /**
     * Overload for raw values: keyword and language are parsed out of fullJson by the two JSON
     * helpers, which yield an empty string when the JSON cannot be parsed or lacks that key. The
     * content type must already be an ordinal of MESSAGE_CONTENT_TYPE.
     */
    public static boolean insertMessage(long messageId, String senderId,
                                        int chatSessionID, String message,
                                        String read, long messageTime, int contentType, String fullJson, String messageDiffId) {

        Log.d("DBRequestHandler",
                "message data " + messageId + ", " + senderId + ", " + chatSessionID + ", " +
                        message + ", " + read + ", fullJSON=" + fullJson + ", " + messageTime + ", " + messageDiffId);
        return DBAdapter.getInstance().insertMessage(messageId,
                senderId,
                chatSessionID,
                message,
                read,
                read, // setting same value for both delivery and read status
                messageTime,
                contentType,
                getKeywordFromMessageJson(fullJson),
                getLanguageFromMessageJson(fullJson),
                fullJson, messageDiffId) > 0;
    }

    /**
     * Stores a user row from plain strings; true when the adapter returns a positive number.
     */
    public static boolean insertUser(String email, String name, String photoToken, String userJson) {


        Log.d("DBRequestHandler", "user data " + email + ", " + name + ", "
                + photoToken + ", " + userJson);
        return DBAdapter.getInstance().insertUser(email, name, photoToken, userJson) > 0;
    }

    /**
     * The log prints the image path, but the photo token is what gets stored; the nickname goes
     * into the name argument and the email into the id argument.
     */
    public static boolean insertUser(User userProfile) {

        Log.d("DBRequestHandler", "user data userProfile " + userProfile.getEmail() + ", " + userProfile.getNickName() + ", "
                + userProfile.getImagePath() + ", " + userProfile.getUserJson());
        return DBAdapter.getInstance().insertUser(userProfile.getEmail(),
                userProfile.getNickName(),
                userProfile.getPhotoToken(),
                userProfile.getUserJson()) > 0;
    }

    /**
     * Maps the first row back into a User. The userId column fills the email field, so ids and
     * emails share one field here. Returns null when no row matches.
     */
    public static User getUserById(String userID) {
        Cursor cursor = DBAdapter.getInstance().getUserById(userID);
        User user;
        try {
            if (cursorHasRows(cursor)) {
                if (cursor.moveToNext()) {
                    user = new User();
                    user.setEmail(cursor.getString(cursor.getColumnIndex("userId")));
                    user.setNickName(cursor.getString(cursor.getColumnIndex("name")));
                    user.setPhotoToken(cursor.getString(cursor.getColumnIndex("token")));
                    user.setUserJson(cursor.getString(cursor.getColumnIndex("fullJSON")));

                    return user;

                }

            } else {
                return null;

            }

        } finally {
            closeIfNotNull(cursor);
        }
        return null;
    }

    /**
     * True when getUserById finds a row, whatever that row's JSON holds.
     */
    public static boolean isUserInDb(String frendUid){
        User user = getUserById(frendUid);
        if( user != null) return true;
        else return false;
    }

    /**
     * Stricter than isUserInDb: the row must exist and its fullJSON column must pass
     * TaskUtils.isNotEmpty, so a user stored with only a name and token counts as missing.
     */
    public static boolean isUserExistInDbWithFullInfo(String friendUid) {
        User user = getUserById(friendUid);
        if ((user != null ) && TaskUtils.isNotEmpty(user.getUserJson())) {
            Log.d(TAG, "isUserExistInDbWithFullInfo user.getUserJson()= " + user.getUserJson());
            return true;
        }
        return false;
    }
    /**
     * For a shout already stored, merges the stored state into the incoming object before the
     * update. Liked, hugged and approval status always come from the stored row. Each count keeps
     * the larger value. The gender filter is copied only when the incoming one is 0. Any exception
     * during the merge or the update returns false. A shout not found by isShoutIdExistInDB is
     * inserted as it arrives.
     */
    public static boolean insertOrUpdateShout(Shout shout) {
        if (isShoutIdExistInDB(shout.getId())) {
            Cursor cursor = DBAdapter.getInstance().getShoutDetailBy(shout.getId());
            boolean result;
            try {

                // If the id check passed but the detail query returns no row, the incoming shout
                // is written without any merge.
                if (cursorHasRows(cursor)) {
                    cursor.moveToFirst();
                    Shout tmpShout = getShoutFrom(cursor);
                    shout.setIsLiked(tmpShout.isLiked());
                    shout.setIsHugged(tmpShout.isHugged());
                    shout.setApprovalStatus(tmpShout.getApprovalStatus());
                    // Counts never go down through this path: with 7 stored comments and 5
                    // incoming, 7 is written; with 9 incoming, 9 is written. Likes and hugs follow
                    // the same rule.
                    if( tmpShout.getCommentCount() > shout.getCommentCount() ){
                        shout.setCommentCount(tmpShout.getCommentCount());
                    }
                    if( tmpShout.getLikeCount() > shout.getLikeCount() ){
                        shout.setLikeCount(tmpShout.getLikeCount());
                    }
                    if( tmpShout.getHugCount() > shout.getHugCount() ){
                        shout.setHugCount(tmpShout.getHugCount());
                    }
                    // A gender filter of 0 is treated as unset, so a stored value of 2 survives an
                    // incoming 0, while an incoming 1 replaces it.
                    if(shout.getGender_filter() == 0){
                        shout.setGender_filter(tmpShout.getGender_filter());
                    }
                }
                result = DBAdapter.getInstance().updateShoutDetail(shout);
            } catch (Exception e) {
                result = false;
            } finally {
                closeIfNotNull(cursor);
            }
            return result;
        } else {
            Log.d("DBRequestHandler", " --shout adding " + shout.getId());
            return DBAdapter.getInstance().insertShoutDetail(shout);
        }

    }

    /**
     * Writes the given comment count directly, without the larger-count rule of
     * insertOrUpdateShout.
     */
    public static boolean updateShoutCommentNo(long shoutId,int new_comment_Value) {
        return DBAdapter.getInstance().updateShoutCommentCount(shoutId,new_comment_Value);
    }



    /**
     * Only a new id gets a row, created with the caller's row id, the shout's user id and its
     * row-update flag; an id already stored gets a partial detail update instead. The return value
     * reports which branch ran: true for a new id, false for an update.
     */
    public static boolean insertShoutId(Shout shout,int rowId) {
        if (isShoutIdNotExistInDB(shout.getId())) {
            DBAdapter.getInstance().insertShoutID(rowId,shout.getId(), shout.getUserId(), shout.isRowUpdateNeeded(), shout);
            return true;
        }else {
            DBAdapter.getInstance().updatePartialShoutDetail(shout);
            return false;
        }
    }



    /**
     * Negated form of isShoutIdExistInDB, so the decision above is made with a single existence
     * query.
     */
    private static boolean isShoutIdNotExistInDB(long shoutId) {
        return !isShoutIdExistInDB(shoutId);
    }




    /**
     * Full detail update without the merge that insertOrUpdateShout performs, so the shout's own
     * flags and counts reach the adapter as they are.
     */
    public static boolean updateShout(Shout shout) {
        return DBAdapter.getInstance().updateShoutDetail(shout);
    }


    /**
     * Sets the per-shout flag that isShoutRowUpdateNeeded later reads through its own query.
     */
    public static boolean setRowUpdateNeeded(long shoutId, boolean needed) {
        return DBAdapter.getInstance().setRowUpdateNeeded(shoutId, needed);
    }

    /**
     * Interleaves up to three admin shouts into the regular list at indexes 0, 4 and 8 of the list
     * as it grows. Each insert shifts later items. Example: regular [a,b,c,d,e,f,g] and admin
     * [x,y,z] give [x,a,b,c,y,d,e,f,z,g]. With only [a,b], x goes first and y and z are appended,
     * giving [x,a,b,y,z]. Admin shouts after the third are dropped.
     */
    public static List<Shout> getShoutList(long lastShoutID) {
        List<Shout> originalList = getShoutListFrom(DBAdapter.getInstance().getAllShout(lastShoutID));
        List<Shout> interestShoutList = getShoutListFrom(DBAdapter.getInstance().getAllAdminShout(lastShoutID));
        // Target indexes in the merged list, applied in order; an index at or past the current
        // size falls back to appending.
        int[] interestShoutPos = {0, 4, 8};
        for (int i = 0; i < 3 && i < interestShoutList.size(); i++) {
            if (interestShoutPos[i] < originalList.size()) {
                originalList.add(interestShoutPos[i], interestShoutList.get(i));
            } else {
                originalList.add(interestShoutList.get(i));
            }
        }
        return originalList;
    }

    /**
     * Passes the paging values and the caller's gender filter text to the adapter and maps the
     * rows with getShoutListFrom, which keeps cursor order.
     */
    public static List<Shout> getShoutListExcludindFirst3AdminShoutByCount(long lastShoutId, int startInd, int number, String gender_pref) {
        List<Shout> originalList = getShoutListFrom(DBAdapter.getInstance().getAllShoutExcludingFirst3AdminByCount(lastShoutId, startInd, number, gender_pref));
        return originalList;
    }

    /**
     * The integer preference goes in as its decimal string next to the caller's where-clause text;
     * no admin interleaving happens here.
     */
    public static List<Shout> getShoutListExcludindFirst3AdminShoutByGenderPrefByCount(int count, int limit, int genderpref, String gender_pref_where_clause) {
        List<Shout> originalList = getShoutListFrom(DBAdapter.getInstance().getAllShoutExcludingFirst3AdminByGenderPrefByCount(count, limit, Integer.toString(genderpref), gender_pref_where_clause));
        return originalList;
    }

    /**
     * Returns the adapter's admin selection for the given last shout id, mapped in cursor order.
     */
    public static List<Shout> getFirst3AdminShoutList(long lastShoutId) {
        List<Shout> interestShoutList = getShoutListFrom(DBAdapter.getInstance().getFirst3AdminShoutByCount(lastShoutId));
        return interestShoutList;
    }

    /**
     * Same as getFirst3AdminShoutList but filtered by the preference, passed as a decimal string.
     */
    public static List<Shout> getFirst3AdminShoutListByGenderPref(int genderpref) {
        List<Shout> interestShoutList = getShoutListFrom(DBAdapter.getInstance().getFirst3AdminShoutByGenderPref(Integer.toString(genderpref)));
        return interestShoutList;
    }

    /**
     * Follows the same 0, 4, 8 interleaving as getShoutList, but both the regular and the admin
     * query are filtered by the gender preference string.
     */
    public static List<Shout> getShoutListFromGenderPref(int genderPref) {
        List<Shout> originalList = getShoutListFrom(DBAdapter.getInstance().getShoutByGenderPref(Integer.toString(genderPref)));
        List<Shout> interestShoutList = getShoutListFrom(DBAdapter.getInstance().getAdminShoutByGenderPref(Integer.toString(genderPref)));
        int[] interestShoutPos = {0, 4, 8};
        for (int i = 0; i < 3 && i < interestShoutList.size(); i++) {
            if (interestShoutPos[i] < originalList.size()) {
                originalList.add(interestShoutPos[i], interestShoutList.get(i));
            } else {
                originalList.add(interestShoutList.get(i));
            }
        }
        return originalList;
    }


    /**
     * Admin shouts only, with no merging into the regular list.
     */
    public static List<Shout> getAdminShoutList(long lastShoutID) {
        List<Shout> interestShoutList = getShoutListFrom(DBAdapter.getInstance().getAllAdminShout(lastShoutID));
        return interestShoutList;
    }

    /**
     * Clamps the start row id to at least 1, so 0 or -5 become 1. The whole cursor is dumped to
     * the debug log before it is mapped, which adds a full pass over the rows on every call.
     */
    public static List<Shout> getShoutListByRange(long startRowId, int limit) {
        startRowId = startRowId > 0 ? startRowId : 1;
        Log.d(TAG, "get ShoutList ByRange lastShoutID " + startRowId);
        Cursor cursor = DBAdapter.getInstance().getShoutByRange(startRowId, limit);
        Log.d(TAG, "get ShoutList ByRange cursor = " + DatabaseUtils.dumpCursorToString(cursor));
        return getShoutListFrom(cursor);
    }

    /**
     * Maps every shout row the adapter returns for this email, in cursor order.
     */
    public static List<Shout> getShoutListByEmail(String email) {
        return getShoutListFrom(DBAdapter.getInstance().getShoutByEmail(email));
    }

    /**
     * Same as getShoutListByEmail but with the caller's count forwarded to the adapter query.
     */
    public static List<Shout> getShoutListByEmailAndCounter(String email, int count) {
        return getShoutListFrom(DBAdapter.getInstance().getShoutListByEmailAndCounter(email, count));
    }

    /**
     * Maps the first row through getShoutFrom, so the friend-profile lookups and the possible
     * insert in that method run here as well; null when no row matches.
     */
    public static Shout getShoutDetailById(long shoutId) {
        Cursor cursor = DBAdapter.getInstance().getShoutDetailBy(shoutId);
        try {
            if (!cursorHasRows(cursor))
                return null;
            cursor.moveToFirst();
            return getShoutFrom(cursor);
        } finally {
            closeIfNotNull(cursor);
        }
    }


    /**
     * Returns 0 when context is null. Without allrequest, a stored preference of 0 is changed to 1
     * and 0 is returned without querying, so only later calls read the database. With allrequest
     * the query always runs. Either query path yields 0 when the table is empty or the read fails.
     */
    public static long getLastShoutID(Context context, boolean allrequest) {
        long shoutId = 0;
        if (context != null) {
            if (!allrequest) {
                long lastShoutId = UserPreferences.getLastShoutId(context);
                if (lastShoutId == 0) {
                    UserPreferences.setLastShoutId(context, 1);
                } else {
                    Cursor cursor = DBAdapter.getInstance().getLastShoutID();
                    shoutId = getShoutIDFrom(cursor);
                }
            } else {
                Cursor cursor = DBAdapter.getInstance().getLastShoutID();
                shoutId = getShoutIDFrom(cursor);
            }
        }
        return shoutId;
    }

    /**
     * Returns the smallest shout id as a decimal string, or "0" when context is null or anything
     * throws; getShoutIDFrom already maps its own failures to 0.
     */
    public static String getMinShoutID(Context context) {
        String shoutId = "0";
        if (context != null) {
            try {
                Cursor cursor = DBAdapter.getInstance().getMinShoutID();
                shoutId = Long.toString(getShoutIDFrom(cursor));
            } catch (Exception e) {
            }

        }
        return shoutId;
    }

    /**
     * Reads shout_id from the first row and closes the cursor it is given, so callers must not
     * reuse it. getColumnIndexOrThrow makes a missing column throw, and that exception, like any
     * other, yields 0.
     */
    private static long getShoutIDFrom(Cursor cursor) {
        long id = 0;
        try {
            if (cursorHasRows(cursor)) {
                cursor.moveToFirst();

                int i = cursor.getColumnIndexOrThrow("shout_id");
                String tmp = "";
                tmp = "" + cursor.getLong(i);
                if (TaskUtils.isNotEmpty(tmp)) {
                    id = cursor.getLong(i);
                }
            }
        } catch (Exception e) {
            id = 0;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return id;
    }

    /**
     * Deletes one shout by id and returns the adapter's result as is.
     */
    public static boolean deleteShoutBy(long shoutId) {
        return DBAdapter.getInstance().deleteShoutById(shoutId);
    }

    /**
     * Removal of old shouts; which rows qualify is decided entirely by the adapter.
     */
    public static void deleteOldShouts() {
        DBAdapter.getInstance().deleteOldShout();
    }

    /**
     * Empties the shout table through the adapter.
     */
    public static void deleteAllShout() {
        DBAdapter.getInstance().deleteShoutTable();
    }

    /**
     * Maps each row in cursor order and closes the cursor. Because the loop starts with
     * moveToNext, the cursor must still be before its first row; one already moved onto a row
     * would lose that row. A null or empty cursor gives an empty list, never null.
     */
    private static List<Shout> getShoutListFrom(Cursor cursor) {
        List<Shout> shoutList = new ArrayList<>();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    shoutList.add(getShoutFrom(cursor));
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return shoutList;
    }

    /**
     * Any returned row means the shout id is stored; the row contents are not checked.
     */
    public static boolean isShoutIdExistInDB(long shoutId) {
        Cursor cursor = DBAdapter.getInstance().isShoutExist(shoutId);
        try {
            return cursorHasRows(cursor);
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Requires both a row and a non-empty date column, so a row holding only an id and user counts
     * as having no detail.
     */
    public static boolean isShoutDetailExistInDB(long shoutId) {
        Cursor cursor = DBAdapter.getInstance().getShoutDetailBy(shoutId);
        try {
            if (!cursorHasRows(cursor))
                return false;
            if (!cursorHasShoutDetail(cursor))
                return false;
            return true;
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * True only when a row exists and its updateNeeded column reads exactly 1; no row, or any
     * other value, gives false.
     */
    public static boolean isShoutRowUpdateNeeded(long shoutId) {
        Cursor cursor = DBAdapter.getInstance().isShoutRowUpdateNeeded(shoutId);
        try {
            if (cursorHasRows(cursor)) {
                Log.d(TAG, "isShoutRowUpdateNeeded cursorHasRows");
                return cursorNeededShoutUpdate(cursor);
            }
            Log.d(TAG, "isShoutRowUpdateNeeded false");
        } finally {
            closeIfNotNull(cursor);
        }
        return false;
    }


    /**
     * Moves to the first row, logs its userId, and reports whether the date column holds a
     * non-empty value. A null date is read as an empty string before the check, and any exception
     * leaves the result false. The caller has already confirmed that rows exist.
     */
    private static boolean cursorHasShoutDetail(Cursor cursor) {
        boolean result = false;
        cursor.moveToFirst();
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        Log.d(TAG, "cursorHasShoutDetail cursor.getString usr id= " + userId);
        try {
            int i = cursor.getColumnIndex("date");
            String tmp = "";
            tmp = cursor.isNull(i) ? "" : cursor.getString(i);
            if (TaskUtils.isNotEmpty(tmp)) {
                result = true;
                Log.d(TAG, "cursorHasShoutDetail cursor.getString(i)= " + cursor.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads updateNeeded from the first row as an int; only the value 1 gives true, so 0, 2 or any
     * other number give false.
     */
    private static boolean cursorNeededShoutUpdate(Cursor cursor) {
        boolean result = false;
        cursor.moveToFirst();
        int shoutUpdateNeeded = cursor.getInt(cursor.getColumnIndex("updateNeeded"));
        if (shoutUpdateNeeded == 1) {
            try {
                result = true;
                Log.d(TAG, "cursorNeededShoutUpdate shoutUpdateNeeded= " + shoutUpdateNeeded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads fifteen columns of the current row without moving the cursor, then attaches a User.
     * For the logged-in user, the picture link comes from LoggedInUser. For others, a stored
     * friend profile replaces the shout's nickname and photo token; with no stored profile, one is
     * inserted from the shout's own values. Each non-own shout therefore costs one to three extra
     * profile queries, or an insert. Exceptions in that part are swallowed, leaving the User
     * partly filled.
     */
    private static Shout getShoutFrom(Cursor cursor) {
        Shout allShout = new Shout();
        long id = cursor.getLong(cursor.getColumnIndex("shout_id"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        String url = cursor.getString(cursor.getColumnIndex("imageUrl"));
        String shoutTime = cursor.getString(cursor.getColumnIndex("date"));
        String emailId = cursor.getString(cursor.getColumnIndex("userId"));
        int likeCount = cursor.getInt(cursor.getColumnIndex("likeCount"));
        int hugCount = cursor.getInt(cursor.getColumnIndex("hugCount"));
        int commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
        int likeInt = cursor.getInt(cursor.getColumnIndex("isLiked"));
        int hugInt = cursor.getInt(cursor.getColumnIndex("isHugged"));
        String nickName = cursor.getString(cursor.getColumnIndex("nn"));
        String photoToken = cursor.getString(cursor.getColumnIndex("userpptoken"));
        int shoutStatus = cursor.getInt(cursor.getColumnIndex("approvalStatus"));
        int shout_gender_filter = cursor.getInt(cursor.getColumnIndex("shoutgenderfilter"));
        int shout_type = cursor.getInt(cursor.getColumnIndex("shoutType"));

        allShout.setId(id);
        allShout.setText(text);
        allShout.setImageURL(url);
        allShout.setUserId(emailId);
        allShout.setPostTime(shoutTime);
        allShout.setLikeCount(likeCount);
        allShout.setHugCount(hugCount);
        allShout.setCommentCount(commentCount);
        // Stored flags are integers: only 1 means true, so 0 or 2 both read as not liked or not
        // hugged.
        allShout.setIsLiked(likeInt == 1);
        allShout.setIsHugged(hugInt == 1);
        allShout.setUser_nn(nickName);
        allShout.setUser_pp_token(photoToken);
        allShout.setApprovalStatus(shoutStatus);
        allShout.setGender_filter(shout_gender_filter);
        allShout.setShout_type(shout_type);

        User user = new User();
        user.setNickName(allShout.getUser_nn());
        user.setEmail(allShout.getUserId());
        try {
            if (TaskUtils.isLoggedInUserEmail(user.getEmail())) {
                user.setProfilePictureLink(LoggedInUser.getInstance().getProfilePictureLink());
            } else {
                // A stored friend profile takes precedence over the nickname and token carried on
                // the shout row itself.
                if (isFriendProfileInserted(allShout.getUserId())) {
                    allShout.setUser_nn(getFriendProfileNN(allShout.getUserId()));
                    user.setNickName(allShout.getUser_nn());
                    allShout.setUser_pp_token(getFriendProfilePToken(allShout.getUserId()));

                } else {
                    // The profile is seeded with the literal text "null" as its JSON and the
                    // current system time as its update time.
                    insertFriendProfile(allShout.getUserId(), allShout.getUser_nn(), allShout.getUser_pp_token(), "null", TaskUtils.getCurrentSystemTime());
                }
                user.setPhotoToken(allShout.getUser_pp_token());
                // The picture link is derived from the final photo token, which is the friend
                // profile's token when one was found.
                user.setProfilePictureLink(ServerRequestHandler.getPictureLink(allShout.getUser_pp_token()));
            }
        } catch (Exception e) {
        }
        allShout.setUserProfile(user);

        return allShout;
    }

    /**
     * This method returns chat session id from local data base
     */

    public static List<Integer> getChatSessionIdList() {

        // Passing null selects the adapter's unsorted id query.
        return getChatSessionIdList(null);
    }

    /**
     * A non-null flag selects the sorted adapter query and is forwarded as the sort direction;
     * null uses the plain query. The csId of each row is added in cursor order. An exception
     * part-way through keeps the ids already read and returns them.
     */
    public static List<Integer> getChatSessionIdList(Boolean sortOrderMsgTimeDesc) {
        List<Integer> chatSessions = new ArrayList<>();
        Cursor cursor;
        if (sortOrderMsgTimeDesc != null) {
            cursor = DBAdapter.getInstance().getChatSessionsId(sortOrderMsgTimeDesc);
        } else {
            cursor = DBAdapter.getInstance().getChatSessionsId();
        }
        if (cursor == null) {
            closeIfNotNull(cursor);
            return chatSessions;
        }
        try {
            if (cursor.getCount() <= 0) {
                return chatSessions;
            }
            int csidIndex;
            while (cursor.moveToNext()) {
                csidIndex = cursor.getColumnIndex("csId");
                chatSessions.add(cursor.getInt(csidIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return chatSessions;
    }

    /**
     * This method creates and returns chat list from local data base
     *
     * @param sortOrder define the sorting condition of the chat list
     */

    public static List<ChatSession> getChatSessionList(Context context, Boolean sortOrder) {
        // For each session row, builds the item and then runs up to four more queries: last
        // message time, unread count, last message id, and that message's text. A list of n
        // sessions therefore costs up to 4n+1 queries.
        List<ChatSession> chatSessions = new ArrayList<>();
        Cursor cursor;

        // Only Boolean.TRUE selects the descending query; null and false both fall back to
        // getAllChatSession.
        if (sortOrder != null && sortOrder) {
            cursor = getAllChatSessionOrderByTimeDesc();
        } else {
            cursor = getAllChatSession();
        }

        try {
            if (!cursorHasRows(cursor))
                return chatSessions;

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatSession chatSession = getChatSessionItem(context, cursor);

                    //get time if message
                    long timeMessage = getLastMessageTime(chatSession.getId());
                    Log.d(TAG, "last message time " + timeMessage);

                    // getLastMessageTime returns -1 when the session has no message, so the time
                    // text built from the session row's own date is kept in that case.
                    if (timeMessage > 0) {
                        chatSession.setTime(TaskUtils.getTimeDifferenceFromNow(context, timeMessage));
                    }

                    Log.d(TAG, sortOrder + ": getChatSessionList Name:" + chatSession.getName() +
                            ", CSID:" + chatSession.getId() + ", LastMsgId:" + chatSession.getLastMsgId() +
                            ", LastUnreadMsg:" + chatSession.getLastUnreadMsg() + ", Time:" + chatSession.getTime());

                    // The count comes from an adapter query keyed by session id and the logged-in
                    // user's getUserQRCode value.
                    chatSession.setUnreadMsgCount(getChatSessionUnreadMessageCount(chatSession.getId()));

                    long msgId = getLastMessageId(chatSession.getId());
                    // With a last message found, the stored last-unread text is replaced by
                    // display text built from that message; otherwise the session row's stored
                    // text stays.
                    if (msgId > 0) {
                        chatSession.setLastUnreadMsg(getMessageTextForChatList(
                                msgId, chatSession.getName()));
                    }

                    chatSessions.add(chatSession);
                    Log.d(TAG, sortOrder + "check my app  after : getChatSessionList Name:" + chatSession.getName() +
                            ", CSID:" + chatSession.getId() + ", LastMsgId:" + chatSession.getLastMsgId() +
                            ", LastUnreadMsg:" + chatSession.getLastUnreadMsg() + ", Time:" + chatSession.getTime());
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return chatSessions;
    }

    /**
     * Fills each session from columns of the cursor itself (senderId, lastMsgTime,
     * unreadMessageCount, lastMsgId, lastMsgContentType) instead of extra queries per row. Both
     * queries this method may use must provide those columns, because getColumnIndex gives -1 for
     * an absent column and reading index -1 fails. The method can also delete sessions from local
     * storage while it reads.
     */
    public static List<ChatSession> getModifiedChatSessionList(Context context, Boolean sortOrder) {
        List<ChatSession> chatSessions = new ArrayList<>();
        Cursor cursor;

        if (sortOrder != null && sortOrder) {
            cursor = getAllChatSessionOrderByTimeDesc();
        } else {
            cursor = getAllChatSession();
        }

        try {
            if (!cursorHasRows(cursor))
                return chatSessions;

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatSession chatsession = getModifiedChatSessionItem(context, cursor);
                    String sender_qrcode = cursor.getString(cursor.getColumnIndex("senderId"));
                    //get time if message
                    long msgtime = cursor.getLong(cursor.getColumnIndex("lastMsgTime"));

                    // getModifiedChatSessionItem does not set lastMessageTime, so a session whose
                    // lastMsgTime is not positive keeps the ChatSession default;
                    // deleteMessageThatsOlderthenThreeDays compares that field with its cutoff.
                    if (msgtime > 0) {
                        chatsession.setTime(TaskUtils.getTimeDifferenceFromNow(context, msgtime));
                        chatsession.setLastMessageTime(msgtime);
                    }
                    int unrd_msg_count = cursor.getInt(cursor.getColumnIndex("unreadMessageCount"));

                    chatsession.setUnreadMsgCount(unrd_msg_count);

                    long lastmsgId = cursor.getLong(cursor.getColumnIndex("lastMsgId"));
                    if (lastmsgId > 0) {
                        // The session's stored last-unread text is the fallback that
                        // getModifiedMessageTextForChatList returns for plain content types; the
                        // special types get generated text that names the other user.
                        chatsession.setLastUnreadMsg(getModifiedMessageTextForChatList(context, chatsession.getLastUnreadMsg(), cursor.getInt(cursor.getColumnIndex("lastMsgContentType")), chatsession.getName(), sender_qrcode));
                    }
                    // Duplicate detection relies on ChatSession.equals. A later row equal to one
                    // already listed is not added, and its id is passed to the single-id
                    // deleteChatListFromLocalDb, which deletes session rows without first deleting
                    // their messages.
                    if (!chatSessions.contains(chatsession)) {
                        chatSessions.add(chatsession);
                    } else {
                        deleteChatListFromLocalDb(chatsession.getId());
                    }
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return chatSessions;
    }


    /**
     * Loads each session's full message list and treats the first element of getMessageListByCsId
     * as the latest message, so the result depends on that query's ordering. The unread count is
     * taken over the whole list; time and last-message text come from that first message.
     * Duplicate sessions are handled as in getModifiedChatSessionList.
     */
    public static List<ChatSession> getNewChatSessionList(Context context, Boolean sortOrder) {
        List<ChatSession> chatSessions = new ArrayList<>();
        Cursor cursor;

        if (sortOrder != null && sortOrder) {
            cursor = getAllChatSessionOrderByTimeDesc();
        } else {
            cursor = getAllChatSession();
        }

        try {
            if (!cursorHasRows(cursor))
                return chatSessions;

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatSession chatSession = getChatSessionItem(context, cursor);
                    ArrayList<Message> messages = getMessageListByCsId(chatSession.getId());
                    // get time if message
                    long timeMessage = 0;
                    long msgId =0;
                    int unread_message_count =0;
                    if (messages.size() > 0) {
                        timeMessage = messages.get(0).getTime();
                        msgId = messages.get(0).getMsgId();
                        unread_message_count = getUnreadMessageCount(messages);
                    }

                    // With no messages the time stays 0 and this block is skipped, so the session
                    // row's own date-based time text is kept.
                    if (timeMessage > 0) {
                        chatSession.setTime(TaskUtils.getTimeDifferenceFromNow(context, timeMessage));
                        chatSession.setLastMessageTime(timeMessage);

                    }

                    chatSession.setUnreadMsgCount(unread_message_count);

                    if (msgId > 0) {
                        // Uses the Message-based overload, which compares the message's sender
                        // with the logged-in user's getUserQRCode value.
                        chatSession.setLastUnreadMsg(getMessageTextForChatList(context,
                                messages.get(0),
                                chatSession.getName()));
                    }

                    if (!chatSessions.contains(chatSession)) {
                        chatSessions.add(chatSession);
                    } else {
                        deleteChatListFromLocalDb(chatSession.getId());
                    }

                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return chatSessions;
    }

    /**
     * Counts messages whose status is exactly 0. Statuses [0, 2, 0, 1] give 2, and an empty list
     * gives 0.
     */
    public static int getUnreadMessageCount(List<Message> messages){
        int unread_count = 0;
        for(Message message : messages){
            if(message.getStatus() == 0){
                unread_count ++;
            }
        }
        return unread_count;
    }

    /**
     * Maps a stored content-type ordinal to chat-list text. Gift text comes from string resources,
     * with the name placeholder replaced by the other user's name. Image and drawing produce
     * English text that depends on whether the sender matches the logged-in profile's getQrcode
     * value. A correct guess produces the same text either way. Any other type returns the message
     * unchanged. An ordinal outside the enum range throws ArrayIndexOutOfBoundsException.
     */
    private static String getModifiedMessageTextForChatList(Context context, String message, int contentType, String messageReceiverName, String messageSendeQRCode) {
        if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.GIFT) {
            if (TaskUtils.isEqual(messageSendeQRCode, LoggedInUser.getInstance().getUserProfile(context).getQrcode())) {
                return context.getString(R.string.sent_user_gift).replace(context.getString(R.string.user_name_placeholder), messageReceiverName);
            } else {
                return context.getString(R.string.receive_gift).replace(context.getString(R.string.user_name_placeholder), messageReceiverName);
            }
        }
        else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.IMAGE) {

            if (TaskUtils.isEqual(messageSendeQRCode, LoggedInUser.getInstance().getUserProfile(context).getQrcode())) {
                return "You sent " + messageReceiverName + " a photo.";
            } else {
                return messageReceiverName + " sent you a photo.";
            }
        }
        else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.DRAWING) {

            if (TaskUtils.isEqual(messageSendeQRCode, LoggedInUser.getInstance().getUserProfile(context).getQrcode())) {
                return "You have invited " + messageReceiverName + " play a game.";
            } else {
                return messageReceiverName + " invited you play a game.";
            }
        }
        else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS) {
            return "You guessed " + messageReceiverName + "'s drawing.";
        }
        else {
            return message;
        }
    }

    /**
     * Same mapping as getModifiedMessageTextForChatList, but the sender is message.getUid(),
     * trimmed, compared with LoggedInUser.getUserQRCode(). The uid must be non-null for the four
     * special types, since trim is called on it. Other types return the message's own text.
     */
    public static String getMessageTextForChatList(Context context, Message message, String messageReceiverName) {

        switch (message.getContentType()) {

            case GIFT:
                if (TaskUtils.isEqual(message.getUid().trim(), LoggedInUser.getInstance().getUserQRCode())) {
                    return context.getString(R.string.sent_user_gift).replace(context.getString(R.string.user_name_placeholder), messageReceiverName);
                } else {
                    return context.getString(R.string.receive_gift).replace(context.getString(R.string.user_name_placeholder), messageReceiverName);
                }

            case IMAGE:
                if (TaskUtils.isEqual(message.getUid().trim(), LoggedInUser.getInstance().getUserQRCode())) {
                    return "You sent " + messageReceiverName + " a photo.";
                } else {
                    return messageReceiverName + " sent you a photo.";
                }
            case DRAWING:
                if (TaskUtils.isEqual(message.getUid().trim(), LoggedInUser.getInstance().getUserQRCode())) {
                    return "You have invited " + messageReceiverName + " play a game.";
                } else {
                    return messageReceiverName + " invited you play a game.";
                }
            case DRAW_GAME_CORRECT_GUESS:
                    return "You guessed " + messageReceiverName + "'s drawing.";
            default:
                return message.getMessage();

        }
    }


    /**
     * Reads one page of sessions (startIndex, number) in descending time order and enriches each
     * one exactly as getChatSessionList does, with the same up-to-four extra queries per row; an
     * empty page gives an empty list.
     */
    public static List<ChatSession> getChatSessionListByCount(Context context, int startIndex, int number) {
        List<ChatSession> chatSessions = new ArrayList<>();
        Cursor cursor;
        cursor = getAllChatSessionOrderByTimeDescLimitElement(startIndex, number);

        try {
            if (!cursorHasRows(cursor))
                return chatSessions;

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatSession chatSession = getChatSessionItem(context, cursor);

                    //get time if message
                    long timeMessage = getLastMessageTime(chatSession.getId());

                    if (timeMessage > 0) {
                        chatSession.setTime(TaskUtils.getTimeDifferenceFromNow(context, timeMessage));
                    }

                    chatSession.setUnreadMsgCount(getChatSessionUnreadMessageCount(chatSession.getId()));

                    long msgId = getLastMessageId(chatSession.getId());
                    if (msgId > 0) {
                        chatSession.setLastUnreadMsg(getMessageTextForChatList(
                                msgId, chatSession.getName()));
                    }

                    chatSessions.add(chatSession);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return chatSessions;
    }

    /**
     * Returns the date column of the first row, or -1 when the session has no message. Callers
     * test for a value above 0, so -1 and 0 both mean no usable time.
     */
    public static long getLastMessageTime(int csid) {
        long timeMessage = -1;
        Cursor cursor = getLastMessage(csid);

        try {
            if (!cursorHasRows(cursor))
                return timeMessage;
            if (cursor.moveToNext()) {
                timeMessage = cursor.getLong(cursor.getColumnIndex("date"));
                Log.d(TAG, "getLastMessageTime CSID=" + csid + ", Last Message Time= " + timeMessage);
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return timeMessage;
    }


    /**
     * Raw cursor; getLastMessageTime closes the one it gets, and any other caller must close its
     * own.
     */
    public static Cursor getLastMessage(int id) {
        return DBAdapter.getInstance().getLastMessage(id);
    }

    /**
     * Latest message through the adapter's no-argument query, mapped by getMessageFromCursor; null
     * when there is none.
     */
    public static Message getLastMessage() {
        return firstMessageOf(DBAdapter.getInstance().getLastMessage());
    }

    /**
     * Same mapping for the adapter's query filtered by the given uid; null when nothing matches.
     */
    public static Message getOtherUserLastMessage(String fromUid) {
        return firstMessageOf(DBAdapter.getInstance().getOtherUserLastMessage(fromUid));
    }

    /**
     * The cursor's first message, or null when it has none. The cursor is closed either way.
     */
    private static Message firstMessageOf(Cursor cursor) {
        try {
            if (cursorHasRows(cursor)) {
                cursor.moveToFirst();
                return getMessageFromCursor(cursor);
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return null;
    }


    /**
     * Builds lightweight messages with id, time, status, text, content type and sender, in cursor
     * order. A null messageContent becomes "" so callers never receive null text. The content type
     * is turned back from its stored ordinal.
     */
    public static ArrayList<Message> getMessageListByCsId(int csid) {

        Cursor cursor = DBAdapter.getInstance().getMessageListByCsId(csid);
        ArrayList<Message> messages = new ArrayList<>();

        try {
            if (!cursorHasRows(cursor))
                return messages;

            while (cursor.moveToNext()) {
                Message message = new Message();
                message.setMsgId(cursor.getLong(cursor.getColumnIndex("messageId")));
                message.setTime(cursor.getLong(cursor.getColumnIndex("date")));
                message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                if (!cursor.isNull(cursor.getColumnIndex("messageContent"))) {
                    message.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));
                } else {
                    message.setMessage("");
                }
                int contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
                message.setContentType(Message.MESSAGE_CONTENT_TYPE.values()[contentType]);
                message.setUid(cursor.getString(cursor.getColumnIndex("senderId")));
                messages.add(message);
            }

        } finally {
            closeIfNotNull(cursor);
        }
        return messages;
    }

    /**
     * Reads lastMsgId from the first row of the adapter's query; 0 when there is no row.
     */
    public static long getLastMessageIDFromChatSessions() {
        Cursor cursor = DBAdapter.getInstance().getLastMessageIDFromChatSessions();
        try {
            if (cursorHasRows(cursor)) {
                cursor.moveToFirst();
                return getMessageIDFromCursor(cursor);
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return 0;
    }

    /**
     * The cursor must already sit on a row that has a lastMsgId column.
     */
    private static long getMessageIDFromCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("lastMsgId"));
    }

    /**
     * Despite the name, this calls the adapter's modified-session query. All three list builders
     * use it for descending order, so its columns must serve both getChatSessionItem and the extra
     * columns read by getModifiedChatSessionList.
     */
    private static Cursor getAllChatSessionOrderByTimeDesc() {
        return DBAdapter.getInstance().getModifiedChatSessionsOrderByTimeDesc();
    }

    /**
     * Paged variant used only by getChatSessionListByCount; both values go to the adapter
     * unchanged.
     */
    private static Cursor getAllChatSessionOrderByTimeDescLimitElement(int startIndex, int number) {
        return DBAdapter.getInstance().getChatSessionsOrderByTimeDescLimitElements(startIndex, number);
    }

    /**
     * messageContent of the first row, or "" when the id is not found.
     */
    private static String getMessageText(long messageId) {
        Cursor cursor = DBAdapter.getInstance().getMessage(messageId);
        try {
            if (!cursorHasRows(cursor))
                return "";
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("messageContent"));
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return "";
    }

    /**
     * Id-based overload that reads content type and sender from the message row. Unlike the
     * Context overloads, gift text here is fixed English rather than a string resource. The sender
     * is trimmed and compared with LoggedInUser.getUserQRCode(). Returns "" when the message is
     * not found.
     */
    private static String getMessageTextForChatList(long messageId, String messageReceiver) {

        String messageText = "";

        Cursor cursor = DBAdapter.getInstance().getMessage(messageId);
        try {
            if (!cursorHasRows(cursor))
                return "";
            if (cursor.moveToNext()) {
                int contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
                if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.GIFT) {
                    if (TaskUtils.isEqual(cursor.getString(cursor.getColumnIndex("senderId")).trim(), LoggedInUser.getInstance().getUserQRCode()))
                        messageText = "You sent " + messageReceiver + " a gift.";
                    else messageText = messageReceiver + " sent you a gift.";
                } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.IMAGE) {
                    if (TaskUtils.isEqual(cursor.getString(cursor.getColumnIndex("senderId")).trim(), LoggedInUser.getInstance().getUserQRCode()))
                        messageText = "You sent " + messageReceiver + " a photo.";
                    else messageText = messageReceiver + " sent you a photo.";
                } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                    if (TaskUtils.isEqual(cursor.getString(cursor.getColumnIndex("senderId")).trim(), LoggedInUser.getInstance().getUserQRCode()))
                        messageText = "You have invited " + messageReceiver + " play a game.";
                    else messageText = messageReceiver + " invited you play a game.";
                } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS) {

                    messageText = "You guessed " + messageReceiver + "'s drawing.";
                } else {
                    messageText = cursor.getString(cursor.getColumnIndex("messageContent"));

                }
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return messageText;
    }

    /**
     * Maps every message row of the session through addMessagesIntoList. An exception part-way
     * through is printed and swallowed, and the messages already read are returned. A null or
     * empty cursor gives an empty list.
     */
    public static List<Message> getMessageList(int csid) {
        List<Message> messages = new ArrayList<>();
        Cursor cursor = null;
        cursor = getMessages(csid);
        if (cursor == null) {
            if (cursor != null)
                cursor.close();
            return messages;
        }
        try {
            if (cursor.getCount() <= 0) {
                if (cursor != null) cursor.close();
                return messages;
            } else {
                while (cursor.moveToNext()) {
                    addMessagesIntoList(messages, cursor);
                }
                if (cursor != null) cursor.close();
                return messages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return messages;
    }

    /**
     * Same walk as getMessageList, over the adapter's getAllMessages query.
     */
    public static List<Message> getAllMessageList() {
        List<Message> messages = new ArrayList<>();
        Cursor cursor = getAllMessages();
        if (cursor == null) {
            if (cursor != null) cursor.close();
            return messages;
        }
        try {
            if (cursor.getCount() <= 0) {
                if (cursor != null) cursor.close();
                return messages;
            } else {
                while (cursor.moveToNext()) {
                    addMessagesIntoList(messages, cursor);
                }
                if (cursor != null) cursor.close();
                return messages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return messages;
    }

    /**
     * The time text comes from the row's date through TaskUtils.getTimeDifferenceFromNow, while
     * the raw date is also kept as lastMessageTime. Commas in the name become spaces, so "a,b"
     * turns into "a b"; the name column must be non-null because replace is called on it.
     * Constructor order: last message id, csId, name, last unread text, time text, members, token.
     */
    private static ChatSession getChatSessionItem(Context context, Cursor cursor) {
        String lastReceivedMessageTime = TaskUtils.getTimeDifferenceFromNow(context, cursor.getLong(cursor.getColumnIndex("date")));
        Log.d(TAG, cursor.getString(cursor.getColumnIndex("name")) + " ,lastReceivedMessageTime= " + lastReceivedMessageTime);
        ChatSession allChatSession = new ChatSession(cursor.getLong(cursor.getColumnIndex("lastMsgId"))
                , cursor.getInt(cursor.getColumnIndex("csId"))
                , cursor.getString(cursor.getColumnIndex("name")).replace(',', ' ')
                , cursor.getString(cursor.getColumnIndex("lastUnreadMessage"))
                , lastReceivedMessageTime
                , cursor.getString(cursor.getColumnIndex("membersId"))
                , cursor.getString(cursor.getColumnIndex("chatSessionToken"))
        );
        allChatSession.setLastMessageTime(cursor.getLong(cursor.getColumnIndex("date")));
        return allChatSession;

    }




    /**
     * Same construction as getChatSessionItem but without logging and without setting
     * lastMessageTime; getModifiedChatSessionList sets that later from its lastMsgTime column.
     */
    private static ChatSession getModifiedChatSessionItem(Context context, Cursor cursor) {
        String lastReceivedMessageTime = TaskUtils.getTimeDifferenceFromNow(context, cursor.getLong(cursor.getColumnIndex("date")));
        ChatSession allChatSession = new ChatSession(cursor.getLong(cursor.getColumnIndex("lastMsgId"))
                , cursor.getInt(cursor.getColumnIndex("csId"))
                , cursor.getString(cursor.getColumnIndex("name")).replace(',', ' ')
                , cursor.getString(cursor.getColumnIndex("lastUnreadMessage"))
                , lastReceivedMessageTime
                , cursor.getString(cursor.getColumnIndex("membersId"))
                , cursor.getString(cursor.getColumnIndex("chatSessionToken"))
        );
        return allChatSession;

    }

    /**
     * Keyword and language come from the fullJSON column when it is non-empty, and from the
     * keyword and language columns only when it is empty. JSON that is present but lacks a key
     * gives "", not the column value. The Message is built in constructor order, with the content
     * type turned back from its stored ordinal.
     */
    private static void addMessagesIntoList(List<Message> messages, Cursor cursor) {
        Log.d(TAG, cursor.getInt(cursor.getColumnIndex("csId")) + " " +
                ",CDID= " + cursor.getInt(cursor.getColumnIndex("csId")) +
                " ,Sender= " + cursor.getString(cursor.getColumnIndex("senderId")) +
                " ,Message ID= " + cursor.getLong(cursor.getColumnIndex("messageId")) +
                " ,Message= " + cursor.getString(cursor.getColumnIndex("messageContent")) +
                " ,Time= " + cursor.getLong(cursor.getColumnIndex("date")));
        String oneMessageJson = cursor.getString(cursor.getColumnIndex("fullJSON"));
        String drawKeyword = "";
        String drawLanguage = "";
        Log.d(TAG, "addMessagesIntoList oneMessageJson = " + oneMessageJson);
        if (TaskUtils.isNotEmpty(oneMessageJson)) {
            drawKeyword = getKeywordFromMessageJson(oneMessageJson);
            drawLanguage = getLanguageFromMessageJson(oneMessageJson);
        } else {
            drawKeyword = cursor.getString(cursor.getColumnIndex("keyword"));
            drawLanguage = cursor.getString(cursor.getColumnIndex("language"));
        }
        Message message = new Message(cursor.getString(cursor.getColumnIndex("messageContent")),
                cursor.getLong(cursor.getColumnIndex("date")),
                cursor.getString(cursor.getColumnIndex("senderId")),
                cursor.getInt(cursor.getColumnIndex("csId")),
                cursor.getString(cursor.getColumnIndex("fullJSON")),
                cursor.getLong(cursor.getColumnIndex("messageId")),
                cursor.getInt(cursor.getColumnIndex("status")),
                cursor.getInt(cursor.getColumnIndex("sendStatus")),
                Message.MESSAGE_CONTENT_TYPE.values()[cursor.getInt(cursor.getColumnIndex("contentType"))],
                drawKeyword, drawLanguage, cursor.getString(cursor.getColumnIndex("messageDupid")));
        messages.add(message);
    }

    /**
     * Parses the JSON with org.json; malformed text or a missing "keyword" key raises
     * JSONException, which is caught and gives "".
     */
    private static String getKeywordFromMessageJson(String oneMessageJson) {
        String keyword = "";
        try {
            JSONObject jsonObject = new JSONObject(oneMessageJson);
            keyword = jsonObject.getString("keyword");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyword;
    }

    /**
     * Same as getKeywordFromMessageJson for the "language" key: "" on malformed JSON or a missing
     * key.
     */
    private static String getLanguageFromMessageJson(String oneMessageJson) {
        String language = "";
        try {
            JSONObject jsonObject = new JSONObject(oneMessageJson);
            language = jsonObject.getString("language");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return language;
    }

    /**
     * Runs the adapter's count for one session with the logged-in user's getUserQRCode value and
     * reads column 0 of the first row; 0 when no row comes back or anything throws.
     */
    private static int getChatSessionUnreadMessageCount(Integer id) {

        int messageCount = 0;

        String email = LoggedInUser.getInstance().getUserQRCode();
        Log.d("DBRequestHandler", "user email " + email + " id " + id);

        Cursor cursor = DBAdapter.getInstance().getChatSessionUnreadMessageCount(id, email);
        try {
            if (!cursorHasRows(cursor))
                return messageCount;

            if (cursor.moveToNext()) {
                messageCount = cursor.getInt(0);
            }

        } catch (Exception e) {
            messageCount=0;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return messageCount;
    }

    /**
     * Column 0 of the adapter's total-unread query; 0 on an empty result or an error.
     */
    public static int getTotalUnreadMessageCount() {

        int messageCount = 0;
        Cursor cursor = DBAdapter.getInstance().getTotalUnreadMessageCount();
        try {
            if (!cursorHasRows(cursor))
                return messageCount;

            if (cursor.moveToNext()) {
                messageCount = cursor.getInt(0);
            }

        } catch (Exception e) {
            messageCount = 0;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return messageCount;
    }



    /**
     * Column 0 of the adapter's undelivered-count query, with the same 0 default for empty results
     * and errors.
     */
    public static int getTotalUnDeliveredMessageCount() {

        int messageCount = 0;
        Cursor cursor = DBAdapter.getInstance().getTotalUnDeliveredMessageCount();
        try {
            if (!cursorHasRows(cursor))
                return messageCount;

            if (cursor.moveToNext()) {
                messageCount = cursor.getInt(0);
            }

        } catch (Exception e) {
            messageCount = 0;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }

        return messageCount;
    }




    /**
     * Null, empty, or a getCount that throws all give false. The cursor is not moved, so callers
     * can still start with moveToNext from before the first row.
     */
    private static boolean cursorHasRows(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }




    /**
     * Column 0 of the first row as a long; 0 when there is no row or the read fails, and callers
     * treat 0 as no message.
     */
    public static long getLastMessageId(int id) {

        long messageID = 0;
        Cursor cursor = DBAdapter.getInstance().getLastMessageId(id);
        try {
            if (!cursorHasRows(cursor))
                return messageID;

            if (cursor.moveToNext()) {
                messageID = cursor.getLong(0);
            }

        } catch (Exception e) {
            messageID = 0;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }

        return messageID;

    }

    /**
     * Reads column 0 as an int from the first row; 0 when the session has no row or the read
     * throws.
     */
    public static int getChatSessionLastUnreadMessageId(int id) {

        int messageID = 0;
        Cursor cursor = DBAdapter.getInstance().getChatSessionLastUnreadMessageId(id);
        try {
            if (!cursorHasRows(cursor))
                return messageID;

            if (cursor.moveToNext()) {
                messageID = cursor.getInt(0);
            }

        } catch (Exception e) {
            messageID = 0;
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return messageID;

    }

    /**
     * Any row for the id means the message is already stored.
     */
    public static boolean messageAlreadyExist(long messageId) {
        Cursor cursor = DBAdapter.getInstance().isMessageIdExist(messageId);
        try {
            if (cursorHasRows(cursor)) return true;
            return false;
        } finally {
            closeIfNotNull(cursor);
        }
    }


    /**
     * True when the adapter reports a positive count of updated rows for that message and session.
     */
    public static boolean updateMessageStatus(int messageId, int chatSessionId, int status) {

        return DBAdapter.getInstance().updateMessageStatus(messageId, chatSessionId, status) > 0;
    }

    /**
     * Marks the session's messages as seen through an adapter query keyed by session id and email;
     * true when it reports updated rows.
     */
    public static boolean updateMessageStatusesToSeen(int id, String email) {
        return DBAdapter.getInstance().updateMessageStatusToSeen(id, email) > 0;
    }

    /**
     * Joins message ids into an SQL-style list: ids 5, 9 and 12 give "(5,9,12)". Because count
     * starts at 1, only the first id gets no leading comma. An empty list still produces "()" and
     * is passed on.
     */
    public static void updateMessageStatusesToSeen(List<Message> messages) {

        int count = 1;
        String messageIds = "";
        for (Message message : messages) {
            messageIds += (count++ == 1 ? "" : ",") + message.getMsgId();
        }

        String msgWhereClause = "(" + messageIds + ")";

        DBAdapter.getInstance().updateMessageStatusToSeen(msgWhereClause);
    }

    /**
     * Drops and recreates every table through the adapter.
     */
    public static void clearDatabase() {

        DBAdapter.getInstance().deleteAndCreateAllTable();
    }

    /**
     * True when the adapter finds any message with this time, in any session.
     */
    public static boolean messageAlreadyExistCheckByTime(long msgTime) {
        Cursor cursor = DBAdapter.getInstance().messageAlreadyExistCheckByTime(msgTime);
        try {
            if (cursorHasRows(cursor)) return true;
            return false;
        } finally {
            closeIfNotNull(cursor);
        }


    }

    /**
     * Same time check, limited to one session.
     */
    public static boolean messageAlreadyExistCheckByTime(int csid, long msgTime) {
        Cursor cursor = DBAdapter.getInstance().messageAlreadyExistCheckByTime(csid, msgTime);
        try {
            if (cursorHasRows(cursor)) return true;
            return false;
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Only csId, messageId and date are filled; the other Message fields keep their defaults. Null
     * when nothing matches.
     */
    public static Message getMessageByTime(int csid, long msgTime) {
        Cursor cursor = DBAdapter.getInstance().getMessageByTime(csid, msgTime);
        Message message;
        try {
            if (!cursorHasRows(cursor))
                return null;
            if (cursor.moveToNext()) {
                message = new Message();
                message.setCsId(cursor.getInt(cursor.getColumnIndex("csId")));
                message.setMsgId(cursor.getLong(cursor.getColumnIndex("messageId")));
                message.setTime(cursor.getLong(cursor.getColumnIndex("date")));

                return message;
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return null;
    }

    /**
     * True when the adapter reports a positive number of rows moved from the old id to the new
     * one.
     */
    public static boolean updateMessageId(long oldMessageId, long newMessageId) {

        return DBAdapter.getInstance().updateMessageId(oldMessageId, newMessageId) > 0;
    }

    /**
     * Replaces id, status and time in one adapter call; true when its result is positive.
     */
    public static boolean updateMessageIdAndStatusAndTime(long oldMessageId, long newMessageId, int status, long time) {

        Log.i(TAG, "message updating: " + oldMessageId + ", " + newMessageId + ", " + status);


        return DBAdapter.getInstance().updateMessageIdAndStatusAndTime(oldMessageId, newMessageId, status, time) > 0;
    }

    /**
     * Overwrites the stored text of one message; true when the adapter's result is positive.
     */
    public static boolean updateMessageContent(long messageID, String message) {

        Log.i(TAG, "message updateMessageContent: " + messageID + ", " + message);


        return DBAdapter.getInstance().updateMessageContent(messageID, message) > 0;
    }

    /**
     * Maps each row of the adapter's undelivered query through getMessageFromCursor, in cursor
     * order; empty list when there are none.
     */
    public static List<Message> getPendingMessages() {
        List<Message> pendingMessages = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getUndeliveredMessages();
        try {
            if (cursorHasRows(cursor)) {

                while (cursor.moveToNext()) {
                    pendingMessages.add(getMessageFromCursor(cursor));
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return pendingMessages;
    }

    /**
     * The temp id and the message id are both set from the same messageId column, so they start
     * out equal. Keyword and language come straight from their columns, not from fullJSON as in
     * addMessagesIntoList. Sender and status are not set.
     */
    private static Message getMessageFromCursor(Cursor cursor) {
        Message message = new Message();

        message.setTempMessageId(cursor.getLong(cursor.getColumnIndex("messageId")));
        message.setMsgId(cursor.getLong(cursor.getColumnIndex("messageId")));
        message.setCsId(cursor.getInt(cursor.getColumnIndex("csId")));
        message.setMessageData(cursor.getString(cursor.getColumnIndex("fullJSON")));

        message.setDrawKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        message.setDrawLanguage(cursor.getString(cursor.getColumnIndex("language")));
        message.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));
        int contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.values()[contentType]);
        message.setTime(cursor.getLong(cursor.getColumnIndex("date")));
        message.setMssageDupid(cursor.getString(cursor.getColumnIndex("messageDupid")));
        return message;
    }

    /**
     * Same question as isEmptyChatSessionTable, but through cursorHasRows, so a null cursor also
     * counts as empty.
     */
    public static boolean chatSessionIsEmpty() {
        Cursor cursor = DBAdapter.getInstance().getAllChatSessions();
        try {
            if (cursorHasRows(cursor))
                return false;
            return true;
        } finally {
            closeIfNotNull(cursor);
        }

    }

    /**
     * The session id is read before the delete, because afterwards the message row is gone and the
     * lookup would find nothing. A csid of 0, meaning the message was not found, skips the session
     * update. The returned status reflects only the message delete. The adapter must return a
     * non-null cursor, since moveToNext is called on it directly.
     */
    public static boolean deleteMessage(long messageID) {
        Cursor cursor = DBAdapter.getInstance().getMessage(messageID);
        long csid = 0;
        try {
            if (cursor.moveToNext()) {
                csid = cursor.getLong(cursor.getColumnIndex("csId"));
            }
        } finally {
            closeIfNotNull(cursor);
        }
        boolean status = DBAdapter.getInstance().deleteMessage(messageID);
        if (csid > 0) {
            DBAdapter.getInstance().updatechatsessionAfterMessageDeletion(csid);
        }
        return status;
    }

    /**
     * Stores the notification with the current system time as its timestamp.
     */
    public static boolean insertPushNotification(int csid, String uid, String nickName) {
        return DBAdapter.getInstance().insertPush(csid, uid, nickName, TaskUtils.getCurrentSystemTime());

    }

    /**
     * True when the push table holds any row for this uid.
     */
    private static boolean isAlreadyPushed(String uid) {
        Cursor cursor = DBAdapter.getInstance().getUserFromPushTable(uid);
        try {
            if (cursorHasRows(cursor))
                return true;
            return false;
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Returns the value in column 0 of the first row, not the number of rows; 0 when there is
     * none.
     */
    public static int getNumberOfPushNotification() {
        Cursor cursor = DBAdapter.getInstance().getTotalNumberOfPushNotification();
        try {
            if (!cursorHasRows(cursor))
                return 0;
            if (!cursor.moveToNext()) return 0;
            return cursor.getInt(0);
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Unlike getNumberOfPushNotification, the answer is the row count of the result itself.
     */
    public static int getNumberOfPushNotifier() {
        Cursor cursor = DBAdapter.getInstance().getTotalNumberOfPushNotifier();
        try {
            if (!cursorHasRows(cursor))
                return 0;
            return cursor.getCount();
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Removes the push entries for one session through the adapter.
     */
    public static boolean removePushNotification(int csid) {
        return DBAdapter.getInstance().deletePush(csid);
    }

    /**
     * Removes every push entry through the adapter.
     */
    public static boolean removeAllPushNotification() {
        return DBAdapter.getInstance().deleteAllPush();
    }

    /**
     * Clears messages first, then sessions, then push entries.
     */
    public static void clearChatHistory() {
        DBAdapter.getInstance().deleteMessageTable();
        DBAdapter.getInstance().deleteChatSessionTable();
        DBAdapter.getInstance().deleteAllPush();
    }

    /**
     * The cutoff is now minus three calendar days through Calendar.add, which is 259,200,000 ms
     * except across a daylight-saving change. Loading the sessions through
     * getModifiedChatSessionList can itself delete duplicate sessions. Empty sessions are removed
     * before the old ones, and the list of old ids is collected before either delete.
     */
    public static void deleteMessageThatsOlderthenThreeDays(Context context) {

        List<ChatSession> chatSessions = getModifiedChatSessionList(context, false);
        List<Integer> csidList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -3);
        long currentTimeMillis = calendar.getTimeInMillis();
        for(ChatSession chatSession : chatSessions){
            // Strict comparison: a session whose last message time equals the cutoff is kept.
            if(chatSession.getLastMessageTime() < currentTimeMillis){
                csidList.add(chatSession.getId());
            }
        }

        // here we have to delete all chat session which not have any messages.
        deleteEmptyMessageChatList(DBAdapter.getInstance().getAllEmptyChatSessionList());

        //here we have to delete chat session that is older then three day
        deleteOldConversation(TaskUtils.convertListToIntegerArray(csidList));

    }

    /**
     * Joins ids into "(3,7)" style text for one adapter call. An empty array still produces "()"
     * and is passed on, unlike deleteOldConversation, which returns early.
     */
    public static void deleteEmptyMessageChatList(int[] chatSessionIdList) {
        int count = 1;
        String chatSessionIds = "";
        for (int chatSessionId : chatSessionIdList) {
            chatSessionIds += (count++ == 1 ? "" : ",") + chatSessionId;
        }

        String chatSessionIdWhereClause = "(" + chatSessionIds + ")";

        DBAdapter.getInstance().deleteEmptychatSessionData(chatSessionIdWhereClause);
    }

    /**
     * An empty array returns before any adapter call.
     */
    public static void deleteOldConversation(int[] chatSessionIdList) {
        if (chatSessionIdList.length == 0) return;

        deleteChatListFromLocalDb(chatSessionIdList);
    }

    /**
     * Deletes each session's messages with one adapter call per id, then all the sessions in a
     * single call. Ids [4, 6] give two message deletes and then the clause "(4,6)".
     */
    private static void deleteChatListFromLocalDb(int[] chatSessionIdList) {
        int count = 1;
        String chatSessionIds = "";
        for (int chatSessionId : chatSessionIdList) {
            chatSessionIds += (count++ == 1 ? "" : ",") + chatSessionId;
            DBAdapter.getInstance().deleteAllMessagesByCSid(chatSessionId);
        }
        String chatSessionIdWhereClause = "(" + chatSessionIds + ")";
        DBAdapter.getInstance().deleteChatSessionList(chatSessionIdWhereClause);
    }


    /**
     * Wraps one id as "(12)" for the same list delete; this overload does not delete the session's
     * messages.
     */
    private static void deleteChatListFromLocalDb(int csId) {
        String chatSessionIdWhereClause = "(" + csId + ")";
        DBAdapter.getInstance().deleteChatSessionList(chatSessionIdWhereClause);
    }

    /**
     * Number of rows returned by the unread-sender query, not a column value.
     */
    public static int getNumberOfUnreadMessageSender() {
        Cursor cursor = DBAdapter.getInstance().getUnreadMessageSender();
        try {
            if (!cursorHasRows(cursor))
                return 0;
            return cursor.getCount();
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Reads csId from each row of the same unread-sender query, in cursor order.
     */
    public static List<Integer> getUnreadMessageChatSessions() {
        List<Integer> unreadMessageChatSessions = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getUnreadMessageSender();
        try {
            if (!cursorHasRows(cursor))
                return unreadMessageChatSessions;
            while (cursor.moveToNext()) {
                unreadMessageChatSessions.add(cursor.getInt(cursor.getColumnIndex("csId")));
            }
            return unreadMessageChatSessions;
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Adds the uid to the block list through the adapter.
     */
    public static boolean insertBlockUser(String blockUserUid) {
        return DBAdapter.getInstance().insertBlockUser(blockUserUid);
    }

    /**
     * Removes the uid from the block list through the adapter.
     */
    public static boolean deleteBlockUserByUid(String uid) {
        return DBAdapter.getInstance().deleteBlockUserByUid(uid);
    }

    /**
     * Any row for the uid means blocked.
     */
    public static boolean isUserBlocked(String uid) {
        Cursor cursor = DBAdapter.getInstance().getBlockUser(uid);
        try {
            return cursorHasRows(cursor);
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Pass-through insert; getShoutFrom calls it to seed a profile when a shout's author has none
     * stored.
     */
    public static boolean insertFriendProfile(String uid, String nn, String pt, String friendProfileJson, long time) {
        return DBAdapter.getInstance().insertFriendProfile(uid, nn, pt, friendProfileJson, time);
    }

    /**
     * Never returns null. With several rows the last row's JSON wins. Any Throwable returns the
     * response as filled so far, possibly still empty.
     */
    public static GetFriendUserProfileResponse getFriendProfile(String friendUid) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(friendUid);
        GetFriendUserProfileResponse getFriendUserProfileResponse = new GetFriendUserProfileResponse();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    getFriendUserProfileResponse.setJSON(cursor.getString(cursor.getColumnIndex("friendProfileJson")));
                }
            }
        } catch (Throwable e) {
            return getFriendUserProfileResponse;
        } finally {
            closeIfNotNull(cursor);
        }
        return getFriendUserProfileResponse;
    }

    /**
     * "" when no row exists; with several rows the last friendNn read wins. Any Throwable returns
     * the value read so far.
     */
    public static String getFriendProfileNN(String friendUid) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(friendUid);
        String nn = "";
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    nn = cursor.getString(cursor.getColumnIndex("friendNn"));
                }
            }
        } catch (Throwable e) {
            return nn;
        } finally {
            closeIfNotNull(cursor);
        }
        return nn;
    }

    /**
     * Same pattern as getFriendProfileNN for the friendPToken column, with "" as the default.
     */
    public static String getFriendProfilePToken(String friendUid) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(friendUid);
        String pt = "";
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    pt = cursor.getString(cursor.getColumnIndex("friendPToken"));
                }
            }
        } catch (Throwable e) {
            return pt;
        } finally {
            closeIfNotNull(cursor);
        }
        return pt;
    }

    /**
     * Update time of the last matching row; 0 when none exists or the read fails.
     */
    public static long getFriendProfileUpdatedTime(String friendUid) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(friendUid);
        long updateTime = 0;
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    updateTime = cursor.getLong(cursor.getColumnIndex("friendProfileUpdateTime"));
                }
            }
        } catch (Throwable e) {
            return updateTime;
        } finally {
            closeIfNotNull(cursor);
        }
        return updateTime;
    }


    /**
     * True as soon as any row has a friendProfileJson that TaskUtils.isEmpty does not reject; no
     * rows give false.
     */
    public static boolean isFriendProfileLoaded(String uid) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(uid);

        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    if (!TaskUtils.isEmpty(cursor.getString(cursor.getColumnIndex("friendProfileJson")))) {
                        return true;
                    }
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return false;
    }

    /**
     * Any row counts, whatever its JSON holds, which is looser than isFriendProfileLoaded.
     */
    public static boolean isFriendProfileInserted(String uid) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(uid);
        try {
            if (cursorHasRows(cursor)) {
                return true;
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return false;
    }

    /**
     * Updates the profile including its JSON, through the adapter.
     */
    public static boolean updateFriendProfile(String uid, String nn, String pt, String profileJson, long time) {
        return DBAdapter.getInstance().updateFriendProfile(uid, nn, pt, profileJson, time);
    }

    /**
     * Overload that updates only name, token and time, without touching the JSON.
     */
    public static boolean updateFriendProfile(String uid, String nn, String pt, long time) {
        return DBAdapter.getInstance().updateFriendProfile(uid, nn, pt, time);
    }

    /**
     * Stores the search JSON under the given code through the adapter.
     */
    public static boolean InsertNewRegUser(String QRCode, String searchJSON) {
        return DBAdapter.getInstance().insertNewRegUser(QRCode, searchJSON);
    }

    /**
     * Replaces the stored search JSON for the code.
     */
    public static boolean UpdateNewRegUser(String QRCode, String searchJSON) {
        return DBAdapter.getInstance().updateNewRegUser(QRCode, searchJSON);
    }

    /**
     * Removes the row for the code.
     */
    public static boolean DeleteNewRegUser(String QRCode) {
        return DBAdapter.getInstance().deleteNewRegUser(QRCode);
    }

    /**
     * Any row for the code means it exists.
     */
    public static boolean isNewRegUserExist(String QRCode) {
        Cursor cursor = DBAdapter.getInstance().getNewRegUser(QRCode);
        try {
            if (cursorHasRows(cursor)) {
                return true;
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return false;
    }


    /**
     * Returns the NEW_REG_SEARCH_JSON value of every row, in cursor order.
     */
    public static List<String> GetAllNewRegUser() {
        List<String> allNewRegUser = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getAllNewRegUser();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    allNewRegUser.add(cursor.getString(cursor.getColumnIndex("NEW_REG_SEARCH_JSON")));
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return allNewRegUser;


    }

    /**
     * The time is passed and stored as a string, and getAllViewedUserProfile reads it back
     * unchanged.
     */
    public static boolean insertViewedUserProfile(String uid, String pToken, String nickName, String time) {
        return DBAdapter.getInstance().insertViewedUserProfile(uid, pToken, nickName, time);
    }

    /**
     * Maps the four viewed-profile columns of each row into VisitedProfileItem objects, in cursor
     * order.
     */
    public static List<VisitedProfileItem> getAllViewedUserProfile() {
        List<VisitedProfileItem> viewedUserProfileList = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getAllViewedUserProfile();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    VisitedProfileItem visitedProfileItem = new VisitedProfileItem();
                    visitedProfileItem.setUid(cursor.getString(cursor.getColumnIndex("VIEWED_USER_PROFILE_QRC")));
                    visitedProfileItem.setProfileImageToken(cursor.getString(cursor.getColumnIndex("VIEWED_USER_PROFILE_PTOKEN")));
                    visitedProfileItem.setNickName(cursor.getString(cursor.getColumnIndex("VIEWED_USER_PROFILE_NN")));
                    visitedProfileItem.setTime(cursor.getString(cursor.getColumnIndex("VIEWED_USER_PROFILE_TIME")));
                    viewedUserProfileList.add(visitedProfileItem);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return viewedUserProfileList;
    }

    /**
     * Replaces token, nickname and time for an already stored uid.
     */
    public static boolean updateViewedUserProfile(String uid, String pToken, String nickName, String time) {
        return DBAdapter.getInstance().updateViewedUserProfile(uid, pToken, nickName, time);
    }

    /**
     * Removes one viewed profile by uid.
     */
    public static boolean deleteViewedUserProfile(String uid) {
        return DBAdapter.getInstance().deleteViewedUserProfile(uid);
    }


    /**
     * Trimming of viewed profiles down to the given limit; which rows count as latest is decided
     * by the adapter.
     */
    public static void deleteViewedUserProfileExceptLatest(int limit) {
         DBAdapter.getInstance().deleteViewedUserProfileExceptLatest(limit);
    }


    /**
     * Package id and time are stored as decimal strings. getAllPurchaseCoinInfo parses them back
     * with Integer.parseInt and Long.parseLong, so a non-numeric stored value makes that reader
     * throw NumberFormatException after its finally block closes the cursor.
     */
    public static boolean insertPurchaseCoinInfo(int packageId, String orderId, String token, long time) {
        return DBAdapter.getInstance().insertPurchaseCoinInfo(String.valueOf(packageId), orderId, token, String.valueOf(time));
    }

    /**
     * Maps each purchase row and parses package id and time back to numbers; one unparsable row
     * makes the whole call throw instead of skipping that row.
     */
    public static List<PurchaseCoinInfo> getAllPurchaseCoinInfo() {
        List<PurchaseCoinInfo> list = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getAllPurchaseCoinInfo();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    PurchaseCoinInfo item = new PurchaseCoinInfo();
                    item.setId(cursor.getInt(cursor.getColumnIndex("PURCHASE_COIN_INFO_ID")));
                    item.setPackageId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("PURCHASE_COIN_INFO_PACKAGE_ID"))));
                    item.setGoogleOrderId(cursor.getString(cursor.getColumnIndex("PURCHASE_COIN_INFO_GOOGLE_ORDER_ID")));
                    item.setGoogleToken(cursor.getString(cursor.getColumnIndex("PURCHASE_COIN_INFO_GOOGLE_TOKEN")));
                    item.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("PURCHASE_COIN_INFO_TIME"))));
                    list.add(item);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return list;
    }

    public static boolean deletePurchaseCoinInfo(int id) {
        return DBAdapter.getInstance().deletePurchaseCoinInfo(id);
    }


    /**
     * The package id is already a string; only the time is converted to its decimal text.
     */
    public static boolean insertPurchaseSubscriptionInfo(String packageId, String orderId, String token, long time, String result) {
        return DBAdapter.getInstance().insertPurchaseSubscriptionInfo(packageId, orderId, token, String.valueOf(time), result);
    }

    /**
     * Maps subscription rows the same way; only the time is parsed, so a malformed time string
     * throws NumberFormatException out of the method.
     */
    public static List<PurchaseSubscriptionInfo> getAllPurchaseSubscriptionInfo() {
        List<PurchaseSubscriptionInfo> list = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getAllPurchaseSubscriptionInfo();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    PurchaseSubscriptionInfo item = new PurchaseSubscriptionInfo();
                    item.setId(cursor.getInt(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_ID")));
                    item.setPackageId(cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID")));
                    item.setGoogleOrderId(cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID")));
                    item.setGoogleToken(cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN")));
                    item.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_TIME"))));
                    item.setResult(cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_RESULT")));
                    list.add(item);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return list;
    }

    /**
     * Deletes one subscription record by its row id.
     */
    public static boolean deletePurchaseSubscriptionInfo(int id) {
        return DBAdapter.getInstance().deletePurchaseSubscriptionInfo(id);
    }


    /**
     * Column 0 of the first row of the adapter's countChatMessageByCsid query; 0 when there is no
     * row or anything throws.
     */
    public static int getNumberMsgForDupid() {
        Cursor cursor = DBAdapter.getInstance().countChatMessageByCsid();
        try {
            if (!cursorHasRows(cursor))
                return 0;
            if (!cursor.moveToNext()) return 0;
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeIfNotNull(cursor);
        }

    }
}
