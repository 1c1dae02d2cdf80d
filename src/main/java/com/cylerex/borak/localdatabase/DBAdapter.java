/*
 * Wraps the app's single SQLite database as a lazily created singleton. Once init has opened a
 * writable handle, it offers insert, update, delete and query methods for chat sessions, messages,
 * users, shouts, push records, blocked users, friend profiles, new-registration search results,
 * viewed profiles and purchase records. Most read methods hand back a raw Cursor that the caller
 * must move through and close. Two SQLite triggers keep each chat session's last-message columns
 * and unread count in step with inserts and updates on the message table, and
 * updatechatsessionAfterMessageDeletion does the same work by hand after a delete. The inner
 * DatabaseHelper creates the schema and, when the version rises, drops and rebuilds most tables,
 * adds chat session and message columns and backfills them from stored messages.
 */
package com.cylerex.borak.localdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.utils.TaskUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every instance method except init and close reads the db field, so init must have run once
 * before any of them is called; otherwise they throw a NullPointerException on the unset handle.
 */
public class DBAdapter {

	/**
	 * Lock object used only while the singleton is first created; the data methods themselves take
	 * no lock and rely on the one shared SQLiteDatabase handle.
	 */
	private static Object mutex = new Object();
	/**
	 * The one adapter instance, built on the first getInstance call and reused afterwards; its
	 * database fields stay null until init is called on it.
	 */
	private static DBAdapter dbAdapter = null;
	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "BorakDB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version, whose
	 * migration branches test for values below 6, 7 and 11.
	 */
	private static final int DATABASE_VERSION = 11;

	/**
	 * Columns of the local user table; getUserById and updateItokenFromCsidNUid both look rows up
	 * by USER_USER_ID.
	 */
	public static final String TABLE_USER = "table_user";
	public static final String USER_ROW_ID = "user_table_row_id";
	public static final String USER_USER_ID = "userId";
	public static final String USER_NAME = "name";
	public static final String USER_IMAGE_TOKEN = "token";
	public static final String USER_FULL_JSON = "fullJSON";

	/**
	 * Friend profile columns; the create statement borrows USER_ROW_ID as this table's
	 * autoincrement key column name.
	 */
	public static final String TABLE_FRIEND_PROFILE = "table_friendProfile";
	public static final String FRIEND_PROFILE_ID = "friendId";
	public static final String FRIEND_PROFILE_NN = "friendNn";
	public static final String FRIEND_PROFILE_PTOKEN = "friendPToken";
	public static final String FRIEND_PROFILE_JSON = "friendProfileJson";
	public static final String FRIEND_PROFILE_UPDATE_TIME = "friendProfileUpdateTime";

	/**
	 * Chat session columns. The trigger SQL further down names lastMsgId, lastUnreadMessage,
	 * lastMsgTime, lastMsgContentType, senderId, unreadMessageCount and membersId literally, so
	 * renaming a constant here does not rename the column the triggers write.
	 */
	public static final String TABLE_CHAT_SESSION = "table_chat_session";
	public static final String CHAT_SESSION_CSID = "csId";
	public static final String CHAT_SESSION_LAST_MSG_ID = "lastMsgId";
	public static final String CHAT_SESSION_MEMBER_ID = "membersId";
	public static final String CHAT_SESSION_NAME = "name";
	public static final String CHAT_SESSION_TOKEN = "chatSessionToken";
	public static final String CHAT_SESSION_LAST_UNREAD_MSG = "lastUnreadMessage";
	public static final String CHAT_SESSION_DATE = "date";
	public static final String CHAT_SESSION_FULL_JSON = "fullJSON";
	public static final String CHAT_SESSION_UNREAD_MESSAGE_COUNT = "unreadMessageCount";
	public static final String CHAT_SESSION_LAST_MSG_TIME = "lastMsgTime";
	public static final String CHAT_SESSION_LAST_MSG_CONTENT_TYPE = "lastMsgContentType";
	public static final String CHAT_SESSION_LAST_MSG_SENDER_ID = "senderId";

	/**
	 * Message columns. MESSAGE_CSID and CHAT_SESSION_CSID both resolve to "csId", which is why
	 * several message queries filter by CHAT_SESSION_CSID and still hit this table; MESSAGE_TIME
	 * shares the name "date" with the session date column.
	 */
	public static final String TABLE_MESSAGE = "table_messages";
	public static final String MESSAGE_ROW_NO = "messageRowNo";
	public static final String MESSAGE_MSG_ID = "messageId";
	public static final String MESSAGE_CONTENT = "messageContent";
	public static final String MESSAGE_STATUS = "status";
	public static final String MESSAGE_SEND_STATUS = "sendStatus";
	public static final String MESSAGE_TIME = "date";
	public static final String MESSAGE_CONTENT_TYPE = "contentType";
	public static final String MESSAGE_KEYWORD = "keyword";
	public static final String MESSAGE_LANGUAGE = "language";
	public static final String MESSAGE_CSID = "csId";
	public static final String MESSAGE_SENDER_ID = "senderId";
	public static final String MESSAGE_FULL_JSON = "fullJSON";
	public static final String MESSAGE_DUPID = "messageDupid";

	public static final String TABLE_PUSH_NOTIFICATION = "table_push_notification";
	public static final String PUSH_ROW_ID = "id";
	/**
	 * Reuses the chat session key name, so push rows join to sessions on a column that is also
	 * called csId.
	 */
	public static final String PUSH_CS_ID = CHAT_SESSION_CSID;
	public static final String PUSH_USER_ID = "userId";
	public static final String PUSH_USER_NICK_NAME = "userNickName";
	/**
	 * Written only by insertPush; nothing in this class reads it back.
	 */
	private static final String PUSH_TIME = "pushTime";
	public static final String PUSH_FULL_JSON = "fullJSON";

	/**
	 * Shout columns. The query methods below treat shoutType 1 and shoutType 0 as two separate
	 * groups: the "Admin" methods pass 1 and the others pass 0.
	 */
	public static final String TABLE_SHOUT = "table_shout";
	public static final String SHOUT_ROW_ID = "shout_row_id";
	public static final String SHOUT_ID = "shout_id";
	public static final String SHOUT_TEXT = "text";
	public static final String SHOUT_IMAGE_URL = "imageUrl";
	public static final String SHOUT_APPROVAL_STATUS = "approvalStatus";
	public static final String SHOUT_POST_TIME = "date";
	public static final String SHOUT_USER_ID = "userId";
	public static final String SHOUT_USER_NN = "nn";
	public static final String SHOUT_USER_PPTOKEN = "userpptoken";
	public static final String SHOUT_GENDER_FILTER = "shoutgenderfilter";
	public static final String SHOUT_TYPE = "shoutType";
	public static final String SHOUT_LIKE_COUNT = "likeCount";
	public static final String SHOUT_HUG_COUNT = "hugCount";
	public static final String SHOUT_COMMENT_COUNT = "commentCount";
	public static final String SHOUT_IS_LIKED = "isLiked";
	public static final String SHOUT_IS_HUGGED = "isHugged";
	public static final String SHOUT_ROW_UPDATE_NEEDED = "updateNeeded";
	public static final String SHOUT_FULL_JSON = "fullJSON";

	/**
	 * Chat session id that isUserExistInChatTable and getChatSessionBy exclude when they look a
	 * session up by member id.
	 */
	private static final String adminCsid = "0";

	/**
	 * Blocked user ids; the table has no unique constraint, so the same uid can be stored more
	 * than once.
	 */
	public static final String TABLE_BLOCK = "table_block";
	public static final String BLOCK_TABLE_ID = "blockId";
	public static final String BLOCK_USER_UID = "blockUid";

	/**
	 * New-registration search results; NEW_REG_SEARCH_CAN_SHOW acts as a visibility flag that
	 * deleteNewRegUser clears instead of removing the row.
	 */
	public static final String TABLE_NEW_REG_SEARCH = "TABLE_NEW_REG_SEARCH";
	public static final String NEW_REG_SEARCH_ID = "NEW_REG_SEARCH_ID";
	public static final String NEW_REG_SEARCH_QRC = "NEW_REG_SEARCH_QRC";
	public static final String NEW_REG_SEARCH_CAN_SHOW = "NEW_REG_SEARCH_CAN_SHOW";
	public static final String NEW_REG_SEARCH_JSON = "NEW_REG_SEARCH_JSON";


	/**
	 * Recently viewed profiles, trimmed by deleteViewedUserProfileExceptLatest to the newest rows
	 * by autoincrement id.
	 */
	public static final String TABLE_VIEWED_USER_PROFILE = "TABLE_VIEWED_USER_PROFILE";
	public static final String VIEWED_USER_PROFILE_ID = "VIEWED_USER_PROFILE_ID";
	public static final String VIEWED_USER_PROFILE_QRC = "VIEWED_USER_PROFILE_QRC";
	public static final String VIEWED_USER_PROFILE_PTOKEN = "VIEWED_USER_PROFILE_PTOKEN";
	public static final String VIEWED_USER_PROFILE_TIME = "VIEWED_USER_PROFILE_TIME";
	public static final String VIEWED_USER_PROFILE_NN = "VIEWED_USER_PROFILE_NN";

	/**
	 * CAN_SHOW defaults to 1, so a row inserted without the flag is still returned by
	 * getAllNewRegUser.
	 */
	private static final String CREATE_TABLE_NEW_REG_SEARCH = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NEW_REG_SEARCH + " ("
		+ NEW_REG_SEARCH_ID + " INTEGER PRIMARY KEY autoincrement, "
		+ NEW_REG_SEARCH_QRC + " TEXT, "
		+ NEW_REG_SEARCH_CAN_SHOW + " INTEGER DEFAULT 1, "
		+ NEW_REG_SEARCH_JSON + " TEXT )";


	/**
	 * csId is INTEGER PRIMARY KEY and so becomes the rowid alias: a second insert with the same
	 * csId fails. The unread count, last message time and content type default to 0, so the insert
	 * trigger's lastMsgTime<new.date check passes for any positive message time on a new session.
	 */
	private static final String CREATE_TABLE_CHAT_SESSION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CHAT_SESSION
			+ " ("
			+ CHAT_SESSION_CSID
			+ " INTEGER PRIMARY KEY,"
			+ CHAT_SESSION_LAST_MSG_ID
			+ " INTEGER, "
			+ CHAT_SESSION_MEMBER_ID
			+ " TEXT, "
			+ CHAT_SESSION_NAME
			+ " TEXT, "
			+ CHAT_SESSION_TOKEN
			+ " TEXT, "
			+ CHAT_SESSION_LAST_UNREAD_MSG
			+ " TEXT, "
			+ CHAT_SESSION_DATE
			+ " INTEGER, "
			+ CHAT_SESSION_UNREAD_MESSAGE_COUNT
			+ " INTEGER DEFAULT 0, "
			+ CHAT_SESSION_LAST_MSG_TIME
			+ " INTEGER DEFAULT 0, "
			+ CHAT_SESSION_LAST_MSG_CONTENT_TYPE
			+ " INTEGER DEFAULT 0, "
			+ CHAT_SESSION_LAST_MSG_SENDER_ID + " TEXT, " + CHAT_SESSION_FULL_JSON + " TEXT )";

	/**
	 * messageRowNo is the real key; messageId carries no unique constraint, so update and delete
	 * methods that match on messageId change every row sharing that id. sendStatus defaults to 4
	 * and messageDupid to 0 when the insert leaves them out.
	 */
	private static final String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE
			+ " (" + MESSAGE_ROW_NO + " INTEGER PRIMARY KEY autoincrement, " + MESSAGE_MSG_ID
			+ " INTEGER, " + MESSAGE_SENDER_ID + " TEXT, " + MESSAGE_CSID + " INTEGER, "
			+ MESSAGE_CONTENT + " TEXT, " + MESSAGE_STATUS + " INTEGER, " + MESSAGE_SEND_STATUS
			+ " INTEGER DEFAULT 4, "
			+ MESSAGE_TIME + " INTEGER, " + MESSAGE_CONTENT_TYPE + " INTEGER, " + MESSAGE_KEYWORD
			+ " TEXT, " + MESSAGE_LANGUAGE + " TEXT, " + MESSAGE_FULL_JSON + " TEXT, "
			+ MESSAGE_DUPID + " TEXT DEFAULT 0" + ")";

	/**
	 * All four data columns are NOT NULL. insertUser replaces an empty token or JSON with "", but
	 * a null id or name makes the insert fail and return -1.
	 */
	private static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER
			+ " (" + USER_ROW_ID + " INTEGER PRIMARY KEY autoincrement, " + USER_USER_ID
			+ " TEXT NOT NULL, " + USER_NAME + " TEXT NOT NULL, " + USER_IMAGE_TOKEN
			+ " TEXT NOT NULL, " + USER_FULL_JSON + " TEXT NOT NULL )";

	private static final String CREATE_TABLE_FRIEND_PROFILE = "CREATE TABLE IF NOT EXISTS " + TABLE_FRIEND_PROFILE
		+ " (" + USER_ROW_ID + " INTEGER PRIMARY KEY autoincrement, "
		+ FRIEND_PROFILE_ID + " TEXT, "
		+ FRIEND_PROFILE_NN + " TEXT, "
		+ FRIEND_PROFILE_PTOKEN + " TEXT, "
		+ FRIEND_PROFILE_JSON + " TEXT, " +
		FRIEND_PROFILE_UPDATE_TIME + " NUMERIC )";

	/**
	 * shout_id is the primary key, so inserting an id that is already stored fails and the insert
	 * method returns false; existing rows must go through one of the update methods. shout_row_id
	 * is a plain integer with no key role, and the post time is stored as TEXT.
	 */
	private static final String CREATE_TABLE_SHOUT = "CREATE TABLE IF NOT EXISTS " + TABLE_SHOUT
			+ " ( " + SHOUT_ROW_ID + " INTEGER, " + SHOUT_ID + " NUMERIC PRIMARY KEY, "
			+ SHOUT_TEXT + " TEXT, " + SHOUT_IMAGE_URL + " TEXT, " + SHOUT_APPROVAL_STATUS
			+ " INTEGER, " + SHOUT_POST_TIME + " TEXT, " + SHOUT_USER_ID + " TEXT, "
			+ SHOUT_LIKE_COUNT + " INTEGER, " + SHOUT_HUG_COUNT + " INTEGER, "
			+ SHOUT_COMMENT_COUNT + " INTEGER, " + SHOUT_IS_LIKED + " INTEGER, "
			+ SHOUT_IS_HUGGED + " INTEGER, " + SHOUT_ROW_UPDATE_NEEDED + " INTEGER, "
			+ SHOUT_GENDER_FILTER + " INTEGER, " + SHOUT_TYPE + " INTEGER, " +
			SHOUT_USER_NN + " TEXT, " +
			SHOUT_USER_PPTOKEN + " TEXT, "
			+ SHOUT_FULL_JSON + " TEXT )";

	/**
	 * userId is NOT NULL, so insertPush fails when senderId is null.
	 */
	private static final String CREATE_TABLE_PUSH_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PUSH_NOTIFICATION + "(" + PUSH_ROW_ID
			+ " INTEGER PRIMARY KEY autoincrement, " + PUSH_CS_ID + " INTEGER, " + PUSH_USER_ID
			+ " TEXT NOT NULL, " + PUSH_USER_NICK_NAME + " TEXT, " + PUSH_TIME + " INTEGER, "
			+ PUSH_FULL_JSON + " TEXT )";

	private static final String CREATE_TABLE_BLOCK_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_BLOCK
			+ " (" + BLOCK_TABLE_ID + " INTEGER PRIMARY KEY autoincrement, " + BLOCK_USER_UID
			+ " TEXT" + " )";

	/**
	 * The viewed time is kept as TEXT exactly as the caller passes it; ordering uses the
	 * autoincrement id, not this column.
	 */
	private static final String CREATE_TABLE_VIEWED_USER_PROFILE = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_VIEWED_USER_PROFILE
		+ " ("
		+ VIEWED_USER_PROFILE_ID
		+ " INTEGER PRIMARY KEY autoincrement, "
		+ VIEWED_USER_PROFILE_QRC
		+ " TEXT, "
		+ VIEWED_USER_PROFILE_PTOKEN
		+ " TEXT, "
		+ VIEWED_USER_PROFILE_TIME
		+ " TEXT, "
		+ VIEWED_USER_PROFILE_NN
		+ " TEXT" + " )";


	/**
	 * Stored purchase records for coin packages; rows stay until deletePurchaseCoinInfo removes
	 * them by their autoincrement id.
	 */
	public static final String TABLE_PURCHASE_COIN_INFO = "TABLE_PURCHASE_COIN_INFO";
	public static final String PURCHASE_COIN_INFO_ID = "PURCHASE_COIN_INFO_ID";
	public static final String PURCHASE_COIN_INFO_PACKAGE_ID = "PURCHASE_COIN_INFO_PACKAGE_ID";
	public static final String PURCHASE_COIN_INFO_GOOGLE_ORDER_ID = "PURCHASE_COIN_INFO_GOOGLE_ORDER_ID";
	public static final String PURCHASE_COIN_INFO_GOOGLE_TOKEN = "PURCHASE_COIN_INFO_GOOGLE_TOKEN";
	public static final String PURCHASE_COIN_INFO_TIME = "PURCHASE_COIN_INFO_TIME";

	private static final String CREATE_TABLE_PURCHASE_COIN_INFO = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_PURCHASE_COIN_INFO
		+ " ("
		+ PURCHASE_COIN_INFO_ID
		+ " INTEGER PRIMARY KEY autoincrement, "
		+ PURCHASE_COIN_INFO_PACKAGE_ID
		+ " TEXT, "
		+ PURCHASE_COIN_INFO_GOOGLE_ORDER_ID
		+ " TEXT, "
		+ PURCHASE_COIN_INFO_GOOGLE_TOKEN
		+ " TEXT, "
		+ PURCHASE_COIN_INFO_TIME
		+ " TEXT"
		+ " )";


	/**
	 * Same layout as the coin purchase table plus a result column.
	 */
	public static final String TABLE_PURCHASE_SUBSCRIPTION_INFO = "TABLE_PURCHASE_SUBSCRIPTION_INFO";
	public static final String PURCHASE_SUBSCRIPTION_INFO_ID = "PURCHASE_SUBSCRIPTION_INFO_ID";
	public static final String PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID = "PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID";
	public static final String PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID = "PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID";
	public static final String PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN = "PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN";
	public static final String PURCHASE_SUBSCRIPTION_INFO_TIME = "PURCHASE_SUBSCRIPTION_INFO_TIME";
	public static final String PURCHASE_SUBSCRIPTION_INFO_RESULT = "PURCHASE_SUBSCRIPTION_INFO_RESULT";


	private static final String CREATE_TABLE_PURCHASE_SUBSCRIPTION_INFO = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_PURCHASE_SUBSCRIPTION_INFO
		+ " ("
		+ PURCHASE_SUBSCRIPTION_INFO_ID
		+ " INTEGER PRIMARY KEY autoincrement, "
		+ PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID
		+ " TEXT, "
		+ PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID
		+ " TEXT, "
		+ PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN
		+ " TEXT, "
		+ PURCHASE_SUBSCRIPTION_INFO_TIME
		+ " TEXT, "
		+ PURCHASE_SUBSCRIPTION_INFO_RESULT
		+ " TEXT"
		+ " )";

	/**
	 * After each message insert, the first UPDATE copies the new message into its session only
	 * when the message is newer than the stored lastMsgTime. For example, with a stored time of
	 * 1000, a late message dated 900 leaves the preview as it is. The second UPDATE recounts
	 * status-0 messages in that session whose sender equals the session's membersId. Inside the
	 * subquery the bare csId and senderId resolve to table_messages columns. So for a member "u1"
	 * with two status-0 messages from u1 and one from someone else, the count becomes 2.
	 */
	private static final String CREATE_TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION = "CREATE TRIGGER IF NOT EXISTS TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION AFTER INSERT ON table_messages for each row " +
		"BEGIN " +
		"UPDATE table_chat_session SET lastMsgId=new.messageId, lastUnreadMessage=new.messageContent, lastMsgTime=new.date, lastMsgContentType=new.contentType, senderId=new.senderId " +
		"WHERE csId=new.csId AND lastMsgTime<new.date;  " +
		"UPDATE table_chat_session " +
		"SET unreadMessageCount = ( " +
		"SELECT COUNT(*) FROM table_messages " +
		"WHERE status =0 " +
		"AND table_chat_session.csId = csId " +
		"AND table_chat_session.membersId = senderId ) " +
		"WHERE csId=new.csId; " +
		"END; ";

	/**
	 * Same two steps on every message update, so a status change such as updateMessageStatusToSeen
	 * writing 2 makes the session's unread count drop. Each updated row fires it once, so a
	 * multi-row update recounts repeatedly and the last firing leaves the final value.
	 */
	private static final String CREATE_TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION = "CREATE TRIGGER IF NOT EXISTS TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION AFTER UPDATE ON table_messages for each row " +
		"BEGIN " +
		"UPDATE table_chat_session SET lastMsgId=new.messageId, lastUnreadMessage=new.messageContent, lastMsgTime=new.date, lastMsgContentType=new.contentType, senderId=new.senderId " +
		"WHERE csId=new.csId AND lastMsgTime<new.date;  " +
		"UPDATE table_chat_session " +
		"SET unreadMessageCount = ( " +
		"SELECT COUNT(*) FROM table_messages " +
		"WHERE status =0 " +
		"AND table_chat_session.csId = csId " +
		"AND table_chat_session.membersId = senderId ) " +
		"WHERE csId=new.csId; " +
		"END; ";

	private static final String TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION = "TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION";
	private static final String TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION = "TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION";

	private static final String TRIGGER_DELETE_AFTER_MESSAGE_UPDATE_CHATSSION = "TRIGGER_DELETE_AFTER_MESSAGE_UPDATE_CHATSSION";

	/**
	 * Within this class these four names appear only in onUpgrade, which drops those tables if
	 * they exist.
	 */
	public static final String TABLE_GIFT_CATEGORIES = "table_gift_categories";
	public static final String TABLE_GIFT_ITEMS = "table_gift_list";
	public static final String TABLE_POINTS = "table_points";
	public static final String TABLE_BUY_POINTS = "table_buy_points";

	/**
	 * Writable handle opened by init and shared by every method; it is null until init runs.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper databaseHelper;

	/**
	 * Kept so the upgrade backfill can initialise LoggedInUser while the database is first being
	 * opened.
	 */
	private Context context;

	private DBAdapter() {
	}

	/**
	 * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
	 * the second test inside the lock stops two first-time callers from both constructing one.
	 */
	public static DBAdapter getInstance() {
		if (dbAdapter == null) {
			synchronized (mutex) {
				if (dbAdapter == null) {
					dbAdapter = new DBAdapter();
				}
			}
		}
		return dbAdapter;
	}

	/**
	 * Assigns context before opening the database, because getWritableDatabase may run onUpgrade,
	 * and its backfill passes this context to LoggedInUser.init. Calling init again builds a new
	 * helper and replaces the handle.
	 */
	public void init(Context context) {
		this.context = context;
		databaseHelper = new DatabaseHelper(context);
		db = databaseHelper.getWritableDatabase();
	}

	/**
	 * Counts every message row; despite the method name, no chat session filter is applied.
	 */
	public Cursor countChatMessageByCsid() {
		return db.rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGE, null);
	}

	/**
	 * Backfill for the version-7 senderId column: each session takes the senderId of its newest
	 * message by date, and sessions with no messages keep NULL. It works on the handle handed to
	 * onUpgrade, because db is not yet assigned while the upgrade runs.
	 */
	private void updateChatsessionLastMessageSenderID(SQLiteDatabase myDatabaseHelper) {

		Cursor csidCursor = null;
		Cursor lastmsgCursor = null;

		// A SQLiteBlobTooBigException from any cursor ends the whole loop quietly; sessions not
		// yet visited keep a NULL senderId, and the upgrade carries on.
		try {

			csidCursor = myDatabaseHelper.query(TABLE_CHAT_SESSION, new String[]{CHAT_SESSION_CSID}, null, null, null, null, null);

			while (csidCursor.moveToNext()) {
				int csId = csidCursor.getInt(csidCursor.getColumnIndex(CHAT_SESSION_CSID));

				// Newest message of this session by its date column, one row at most.
				lastmsgCursor = myDatabaseHelper.rawQuery("SELECT * " +
					" FROM " + TABLE_MESSAGE +
					" WHERE " +
					MESSAGE_CSID + " =? " +
					" ORDER BY " + MESSAGE_TIME + " DESC LIMIT 1 ", new String[]{Integer.toString(csId)});

				if (lastmsgCursor != null && lastmsgCursor.getCount() > 0) {

					ContentValues values = new ContentValues();

					while (lastmsgCursor.moveToNext()) {


						values.put(CHAT_SESSION_LAST_MSG_SENDER_ID, lastmsgCursor.getString(lastmsgCursor.getColumnIndex(MESSAGE_SENDER_ID)));
						// The LIMIT 1 query yields at most one row, so the loop reads it once and
						// stops.
						break;
					}

					// Closed before the update so that only one per-session cursor stays open
					// while the outer session cursor is walked.
					lastmsgCursor.close();
					myDatabaseHelper.update(TABLE_CHAT_SESSION, values, CHAT_SESSION_CSID + " =? ", new String[]{Integer.toString(csId)});
				} else if (lastmsgCursor != null) {
					lastmsgCursor.close();
				}

			}
		} catch (SQLiteBlobTooBigException e) {
		} finally {
			if (csidCursor != null) {
				csidCursor.close();
			}
		}
	}

	/**
	 * Backfill for the version-6 columns: for each session, copies the newest message's id,
	 * content, time and content type into the session row. When the logged-in user id is known, it
	 * also sets unreadMessageCount to that session's status-0 messages sent by anyone else.
	 */
	private void updateChatsessionLastMessageInfoOnDBUpdate(SQLiteDatabase myDatabaseHelper) {

		Cursor csidCursor = null;
		Cursor messageCount_sender_is_other_user = null;
		Cursor lastmsgCursor = null;

		try {

			csidCursor = myDatabaseHelper.query(TABLE_CHAT_SESSION, null, null, null, null, null, null);

			while (csidCursor.moveToNext()) {
				int csId = csidCursor.getInt(csidCursor.getColumnIndex(CHAT_SESSION_CSID));

				// Runs again on every pass with the context stored by init; the returned id is the
				// sender excluded from the unread count below.
				LoggedInUser.getInstance().init(context);
				String myQbHelperId = LoggedInUser.getInstance().getUserQRCode();

				lastmsgCursor = myDatabaseHelper.rawQuery("SELECT * " +
					" FROM " + TABLE_MESSAGE +
					" WHERE " +
					MESSAGE_CSID + " =? " +
					" ORDER BY " + MESSAGE_TIME + " DESC LIMIT 1 ", new String[]{Integer.toString(csId)});

				// With no known user id the count query is skipped, so unreadMessageCount keeps
				// its default of 0 for that session.
				if (TaskUtils.isNotEmpty(myQbHelperId)) {
					messageCount_sender_is_other_user = myDatabaseHelper.rawQuery("select COUNT(*) " +
						"FROM " + TABLE_MESSAGE + " " +
						"WHERE " + MESSAGE_STATUS + " =? " + " AND " +
						MESSAGE_CSID + " =? " + " AND " +
						MESSAGE_SENDER_ID + " !=? " + " ",
						new String[]{"0", csId + "", myQbHelperId});
				} else {
					messageCount_sender_is_other_user = null;
				}

				// Sessions with no messages are left untouched apart from closing both cursors, so
				// their new columns stay at 0.
				if (lastmsgCursor != null && lastmsgCursor.getCount() > 0) {

					ContentValues values = new ContentValues();

					while (lastmsgCursor.moveToNext()) {

						long lastmsgid = lastmsgCursor.getLong(lastmsgCursor.getColumnIndex(MESSAGE_MSG_ID));
						String content = lastmsgCursor.getString(lastmsgCursor.getColumnIndex(MESSAGE_CONTENT));
						long date = lastmsgCursor.getLong(lastmsgCursor.getColumnIndex(MESSAGE_TIME));
						long contentType = lastmsgCursor.getLong(lastmsgCursor.getColumnIndex(MESSAGE_CONTENT_TYPE));

						values.put(CHAT_SESSION_LAST_MSG_ID, lastmsgid);
						values.put(CHAT_SESSION_LAST_UNREAD_MSG, content);
						values.put(CHAT_SESSION_LAST_MSG_TIME, date);
						values.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, contentType);
						break;
					}

					lastmsgCursor.close();

					if (messageCount_sender_is_other_user != null) {
						// COUNT(*) always yields one row, so moveToNext normally succeeds; the
						// fallback of 0 covers a cursor with no row at all.
						values.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, messageCount_sender_is_other_user.moveToNext() ? messageCount_sender_is_other_user.getInt(0) : 0);
						messageCount_sender_is_other_user.close();
					}

					myDatabaseHelper.update(TABLE_CHAT_SESSION, values, CHAT_SESSION_CSID + " =? ", new String[]{Integer.toString(csId)});
				} else {
					if (lastmsgCursor != null) {
						lastmsgCursor.close();
					}
					if (messageCount_sender_is_other_user != null) {
						messageCount_sender_is_other_user.close();
					}
				}
			}
		} finally {
			if (csidCursor != null) {
				csidCursor.close();
			}
		}
	}

	/**
	 * Recomputes a session's summary after messages are deleted, since no delete trigger is
	 * created. The newest remaining message by date supplies id, preview, time and content type.
	 * Unlike the triggers, the unread count here covers status-0 messages sent by anyone other
	 * than the logged-in user, not by membersId. Example: after deleting the only message,
	 * lastMsgId becomes 0 and the preview becomes "".
	 */
	public void updatechatsessionAfterMessageDeletion(long csId) {

		String csid = Long.toString(csId);
		// Read without calling LoggedInUser.init, so this relies on the logged-in user having been
		// set up elsewhere.
		String myqbId = LoggedInUser.getInstance().getUserQRCode();

		Cursor lastmsgCursor = db.rawQuery("SELECT * " +
			" FROM " + TABLE_MESSAGE +
			" WHERE " +
			MESSAGE_CSID + " =? " +
			" ORDER BY " + MESSAGE_TIME + " DESC LIMIT 1 ", new String[]{csid});

		Cursor messageCount_sender_is_other_user = null;
		if (TaskUtils.isNotEmpty(myqbId)) {
			messageCount_sender_is_other_user = db.rawQuery("select COUNT(*) " +
				"FROM " + TABLE_MESSAGE + " " +
				"WHERE " + MESSAGE_STATUS + " =? " +
				" AND " + MESSAGE_CSID + " =? " +
				" AND " + MESSAGE_SENDER_ID + " !=? " + " ",
				new String[]{"0", csid, myqbId});
		} else {
			messageCount_sender_is_other_user = null;
		}

		if (lastmsgCursor != null) {

			ContentValues values = new ContentValues();

			if (lastmsgCursor.moveToNext()) {

				long msgIdAfterDeletion = lastmsgCursor.getLong(lastmsgCursor
					.getColumnIndex(MESSAGE_MSG_ID));
				String content = lastmsgCursor.getString(lastmsgCursor
					.getColumnIndex(MESSAGE_CONTENT));
				long date = lastmsgCursor.getLong(lastmsgCursor
					.getColumnIndex(MESSAGE_TIME));
				long contentType = lastmsgCursor.getLong(lastmsgCursor
					.getColumnIndex(MESSAGE_CONTENT_TYPE));

				values.put(CHAT_SESSION_LAST_MSG_ID, msgIdAfterDeletion);
				values.put(CHAT_SESSION_LAST_UNREAD_MSG, content);
				values.put(CHAT_SESSION_LAST_MSG_TIME, date);
				values.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, contentType);
			} else {

				// An emptied session resets id, preview and content type but leaves lastMsgTime at
				// its old value, so the insert trigger will only take a later message whose date
				// beats that stored time.
				values.put(CHAT_SESSION_LAST_MSG_ID, 0);
				values.put(CHAT_SESSION_LAST_UNREAD_MSG, "");
				values.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, 0);
			}

			lastmsgCursor.close();

			int message_count = 0;

			// When the user id was empty, no count was queried and unreadMessageCount is left as
			// it was.
			if (messageCount_sender_is_other_user != null) {
				while (messageCount_sender_is_other_user.moveToNext()) {
					message_count = messageCount_sender_is_other_user
						.getInt(0);
					break;
				}
				values.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, message_count);
				messageCount_sender_is_other_user.close();
			}

			db.update(TABLE_CHAT_SESSION, values, CHAT_SESSION_CSID
			+ " =? ", new String[]{csid});
		}
	}

	/**
	 * Overwrites the listed session columns for csId and returns how many rows changed, which is 0
	 * when the session does not exist; insertChatSession is the way to create one.
	 */
	public int updateChatSession(int csId, long lastMsgId, String memberId,
		String name, String CSToken, String unreadMsg, String date) {

		ContentValues newValues = new ContentValues();
		newValues.put(CHAT_SESSION_LAST_MSG_ID, lastMsgId);
		newValues.put(CHAT_SESSION_MEMBER_ID, memberId);
		newValues.put(CHAT_SESSION_NAME, name);
		newValues.put(CHAT_SESSION_TOKEN, CSToken);
		newValues.put(CHAT_SESSION_LAST_UNREAD_MSG, unreadMsg);
		newValues.put(CHAT_SESSION_DATE, date);
		newValues.put(CHAT_SESSION_FULL_JSON, date);
		return db.update(TABLE_CHAT_SESSION, newValues, CHAT_SESSION_CSID + " =? ",
			new String[]{"" + csId});
	}

	/**
	 * Matches on messageId and writes messageStatus into both status and sendStatus. The update
	 * fires the message update trigger, which refreshes the session summary and unread count. It
	 * returns the number of rows changed.
	 */
	public int updateMessage(long messageId, String senderId,
		int chatSessionId, String messageContent, int messageStatus,
		long messageTime, int contentType, String fullJSON) {

		ContentValues newValues = new ContentValues();
		newValues.put(MESSAGE_MSG_ID, messageId);
		newValues.put(MESSAGE_SENDER_ID, senderId);
		newValues.put(MESSAGE_CSID, chatSessionId);
		newValues.put(MESSAGE_CONTENT, messageContent);
		newValues.put(MESSAGE_STATUS, messageStatus);
		newValues.put(MESSAGE_SEND_STATUS, messageStatus);
		newValues.put(MESSAGE_TIME, messageTime);
		newValues.put(MESSAGE_CONTENT_TYPE, contentType);
		newValues.put(MESSAGE_FULL_JSON, fullJSON);
		return db.update(TABLE_MESSAGE, newValues, MESSAGE_MSG_ID + " =? ",
			new String[]{"" + messageId});
	}

	/**
	 * Two separate updates with no transaction: the session token is written by csid and the
	 * user's image token by uid, and either can match nothing without affecting the other.
	 */
	public void updateItokenFromCsidNUid(int csid, String uid, String itoken) {

		ContentValues newValues = new ContentValues();
		newValues.put(CHAT_SESSION_TOKEN, itoken);
		db.update(TABLE_CHAT_SESSION, newValues, CHAT_SESSION_CSID + " =? ",
			new String[]{"" + Integer.toString(csid)});

		newValues = new ContentValues();
		newValues.put(USER_IMAGE_TOKEN, itoken);
		db.update(TABLE_USER, newValues, USER_USER_ID + " =? ",
			new String[]{"" + uid});
	}

	/**
	 * Sets status to 2 on every message of the session; the update trigger then recounts status-0
	 * messages, so the session's unreadMessageCount falls to 0.
	 */
	public int updateMessageStatusToSeen(int chatSessionId,
		String myQbHelperId) {

		ContentValues newValues = new ContentValues();
		newValues.put(MESSAGE_STATUS, 2);

		return db.update(TABLE_MESSAGE, newValues, CHAT_SESSION_CSID
		+ " =? ", new String[]{"" + chatSessionId});
	}

	// msgIds is a parenthesized id list, e.g. "(1,2,3)"
	public int updateMessageStatusToSeen(String msgIds) {

		ContentValues newValues = new ContentValues();
		newValues.put(MESSAGE_STATUS, 2);

		// msgIds is pasted into the WHERE clause as it is, so it must already be a valid
		// parenthesised list; an empty "()" matches nothing.
		return db.update(TABLE_MESSAGE, newValues, MESSAGE_MSG_ID + " IN " + msgIds,
			null);
	}

	/**
	 * Narrows the match to one session as well as one message id, since message ids carry no
	 * unique constraint.
	 */
	public int updateMessageStatus(int messageId, int chatSessionId,
		int messageStatus) {

		ContentValues newValues = new ContentValues();
		newValues.put(MESSAGE_STATUS, messageStatus);

		return db.update(TABLE_MESSAGE, newValues, MESSAGE_MSG_ID
			+ " =? AND " + CHAT_SESSION_CSID + " =? ", new String[]{
			"" + messageId, "" + chatSessionId});

	}

	/**
	 * Empties nine tables row by row without dropping them; the block and friend profile tables
	 * keep their rows, and the triggers stay in place.
	 */
	public void deleteAndCreateAllTable() {

		db.delete(TABLE_CHAT_SESSION, null, null);

		db.delete(TABLE_MESSAGE, null, null);

		db.delete(TABLE_USER, null, null);

		db.delete(TABLE_SHOUT, null, null);

		db.delete(TABLE_PUSH_NOTIFICATION, null, null);

		db.delete(TABLE_NEW_REG_SEARCH, null, null);

		db.delete(TABLE_VIEWED_USER_PROFILE, null, null);

		db.delete(TABLE_PURCHASE_COIN_INFO, null, null);

		db.delete(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, null);
	}

	public void deleteMessageTable() {
		db.delete(TABLE_MESSAGE, null, null);
	}

	public void deleteChatSessionTable() {
		db.delete(TABLE_CHAT_SESSION, null, null);
	}

	/**
	 * Returns the new row id, or -1 when the insert fails. A user id already stored is inserted
	 * again, because the table has no uniqueness on userId.
	 */
	public long insertUser(String email, String name, String imageToken, String obj) {

		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(USER_USER_ID, email);
		newTaskValues.put(USER_NAME, name);
		newTaskValues.put(USER_IMAGE_TOKEN, TaskUtils.isNotEmpty(imageToken) ? imageToken : "");
		newTaskValues.put(USER_FULL_JSON, TaskUtils.isNotEmpty(obj)? obj: "");

		return db.insert(TABLE_USER, null, newTaskValues);

	}

	public Cursor getUserById(String uid) {
		return db.query(TABLE_USER, null, USER_USER_ID + " =? ",
			new String[]{"" + uid}, null, null, null);
	}

	public void deleteUserTable() {
		db.delete(TABLE_USER, null, null);
	}

	/**
	 * Looks for any message with exactly this timestamp across all sessions and returns only its
	 * messageId column; an empty cursor means none exists.
	 */
	public Cursor messageAlreadyExistCheckByTime(long messageTime) {
		return db.query(TABLE_MESSAGE, new String[]{MESSAGE_MSG_ID},
			MESSAGE_TIME + " =? ", new String[]{"" + messageTime},
			null, null, null);
	}

	/**
	 * Same check as above, limited to one chat session.
	 */
	public Cursor messageAlreadyExistCheckByTime(int csid, long messageTime) {
		return db.query(TABLE_MESSAGE, new String[]{MESSAGE_MSG_ID},
			CHAT_SESSION_CSID + " =? AND " + MESSAGE_TIME + " =? ",
			new String[]{"" + csid, "" + messageTime}, null, null,
			null);
	}

	public Cursor getMessageByTime(int csid, long messageTime) {
		return db.query(TABLE_MESSAGE, null, CHAT_SESSION_CSID
			+ " =? AND " + MESSAGE_TIME + " =? ", new String[]{
			"" + csid, "" + messageTime}, null, null, null);
	}

	/**
	 * Rewrites every row carrying oldMessageID; each changed row fires the update trigger, which
	 * refreshes that session's summary.
	 */
	public int updateMessageId(long oldMessageID, long newMessageID) {
		ContentValues newValues = new ContentValues();
		newValues.put(MESSAGE_MSG_ID, newMessageID);

		return db.update(TABLE_MESSAGE, newValues, MESSAGE_MSG_ID
			+ " =? ", new String[]{"" + oldMessageID});
	}

	public Cursor getMessage(long msgId) {
		return db.query(TABLE_MESSAGE, null, MESSAGE_MSG_ID + " =? ",
			new String[]{"" + msgId}, null, null, null);
	}

	public Cursor getMessageText(int msgId) {
		return db.query(TABLE_MESSAGE, new String[]{MESSAGE_CONTENT},
			MESSAGE_MSG_ID + " =? ", new String[]{"" + msgId}, null,
			null, null);
	}

	/**
	 * Left-joins each session to the message whose id is the maximum for its csId, then orders by
	 * that message's date, newest first, and by session date after that. Sessions with no messages
	 * get a NULL message date, which SQLite sorts last under DESC. For example, sessions with
	 * newest messages dated 500 and 300 come first, then any empty sessions by their own date.
	 */
	public Cursor getChatSessionsOrderByTimeDesc() {

		String query = "SELECT " + TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_CSID + " , " + TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_NAME + " , " + TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_DATE + " , " + TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_LAST_MSG_ID + " , " + TABLE_CHAT_SESSION
			+ "." + CHAT_SESSION_LAST_UNREAD_MSG + " , "
			+ TABLE_CHAT_SESSION + "." + CHAT_SESSION_MEMBER_ID + " , "
			+ TABLE_CHAT_SESSION + "." + CHAT_SESSION_TOKEN + " "
			+ "FROM " + TABLE_CHAT_SESSION + " " + "LEFT JOIN  "
			+ TABLE_MESSAGE + " ON " + TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_CSID + "=" + TABLE_MESSAGE + "."
			+ MESSAGE_CSID + " AND " + TABLE_MESSAGE + "."
			+ MESSAGE_MSG_ID + " in (SELECT MAX(" + TABLE_MESSAGE
			+ "." + MESSAGE_MSG_ID + ") " + "FROM " + TABLE_MESSAGE
			+ " " + "GROUP BY " + TABLE_MESSAGE + "." + MESSAGE_CSID
			+ ") " + "ORDER BY " + TABLE_MESSAGE + "." + MESSAGE_TIME
			+ " DESC " + " , " + TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_DATE + " DESC ";

		return db.rawQuery(query, null);
	}

	/**
	 * Reads the trigger-maintained lastMsgTime and lastMsgId directly, so no join is needed;
	 * sessions that share a time are ordered by message id, highest first.
	 */
	public Cursor getModifiedChatSessionsOrderByTimeDesc() {

		String query = "SELECT " +
			" * " +
			" FROM " + TABLE_CHAT_SESSION +
			" ORDER BY " + CHAT_SESSION_LAST_MSG_TIME + " DESC, " + CHAT_SESSION_LAST_MSG_ID + " DESC ";

		return db.rawQuery(query, null);
	}

	/**
	 * Same join and ordering as getChatSessionsOrderByTimeDesc, paged with "LIMIT start, count";
	 * startIndex 20 and limitCount 10 skip 20 sessions and return the next 10.
	 */
	public Cursor getChatSessionsOrderByTimeDescLimitElements(int startIndex,
		int limitCount) {

		String query = "SELECT "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_CSID + " , "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_NAME + " , "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_DATE + " , "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_LAST_MSG_ID + " , "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_LAST_UNREAD_MSG + " , "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_MEMBER_ID + " , "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_TOKEN + " "
			+ "FROM "
			+ TABLE_CHAT_SESSION + " "
			+ "LEFT JOIN  "
			+ TABLE_MESSAGE + " ON "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_CSID + "="
			+ TABLE_MESSAGE + "."
			+ MESSAGE_CSID + " AND "
			+ TABLE_MESSAGE + "."
			+ MESSAGE_MSG_ID + " in (SELECT MAX("
			+ TABLE_MESSAGE + "."
			+ MESSAGE_MSG_ID + ") "
			+ "FROM " + TABLE_MESSAGE + " "
			+ "GROUP BY "
			+ TABLE_MESSAGE + "."
			+ MESSAGE_CSID + ") "
			+ "ORDER BY "
			+ TABLE_MESSAGE + "."
			+ MESSAGE_TIME + " DESC "
			+ " , "
			+ TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_DATE + " DESC "
			+ "LIMIT "
			+ startIndex
			+ ", "
			+ limitCount;

		return db.rawQuery(query, null);
	}

	/**
	 * Despite its name, this collects each distinct csId that does appear in the message table, in
	 * the order first seen, and returns them as an int array. An empty message table gives an
	 * empty array.
	 */
	public int[] getAllEmptyChatSessionList() {

		Cursor cursor = null;

		List<Integer> chatSessionEmptyList = new ArrayList<>();

		String query = "SELECT " +
			MESSAGE_CSID + " " +
			"FROM " + TABLE_MESSAGE + " ";

		cursor = db.rawQuery(query, null);

		int Id;

		while (cursor.moveToNext()) {

			Id = cursor.getInt(cursor
				.getColumnIndex(MESSAGE_CSID));

			// add csId
			if (!chatSessionEmptyList.contains(cursor.getInt(cursor
				.getColumnIndex(MESSAGE_CSID)))) {
				chatSessionEmptyList.add((Id));
			}
		}

		cursor.close();

		return TaskUtils.convertListToIntegerArray( chatSessionEmptyList );
	}

	/**
	 * Returns messages whose sendStatus is 5, grouped by their date, so messages sharing a
	 * timestamp collapse into one row.
	 */
	public Cursor getUndeliveredMessages() {
		return db.query(TABLE_MESSAGE, null, MESSAGE_SEND_STATUS
			+ " =? ", new String[]{"5"},
			MESSAGE_TIME, null, null);
	}

	/**
	 * Replaces a message's id and copies messageStatus into both status columns, matching on the
	 * old id; the update trigger then refreshes the session summary with the new values.
	 */
	public int updateMessageIdAndStatusAndTime(long oldMessageId,
		long messageId, int messageStatus, long messageTime) {

		ContentValues newValues = new ContentValues();
		newValues.put(MESSAGE_MSG_ID, messageId);
		newValues.put(MESSAGE_STATUS, messageStatus);
		newValues.put(MESSAGE_SEND_STATUS, messageStatus);
		newValues.put(MESSAGE_TIME, messageTime);

		return db.update(TABLE_MESSAGE, newValues, MESSAGE_MSG_ID
			+ " =? ", new String[]{"" + oldMessageId});
	}

	public int updateMessageContent(long messageId, String content) {

		ContentValues newValues = new ContentValues();
		newValues.put(MESSAGE_CONTENT, content);

		return db.update(TABLE_MESSAGE, newValues, MESSAGE_MSG_ID
			+ " =? ", new String[]{"" + messageId});
	}

	/**
	 * Returns true when at least one row went. No delete trigger exists, so the session summary
	 * only changes if the caller also runs updatechatsessionAfterMessageDeletion.
	 */
	public boolean deleteMessage(long messageId) {

		return db.delete(TABLE_MESSAGE, MESSAGE_MSG_ID + " =? ",
			new String[]{(messageId + " ")}) > 0;
	}

	/**
	 * Picks the newest message by messageId, not by date; updatechatsessionAfterMessageDeletion
	 * uses date, so the two can differ when ids and times disagree.
	 */
	public Cursor getLastMessage(int csId) {

		String query = "SELECT * FROM " + TABLE_MESSAGE + " WHERE "
			+ TABLE_MESSAGE + "." + MESSAGE_CSID + " = " + csId
			+ " ORDER BY " + MESSAGE_MSG_ID + " DESC LIMIT 1";
		return db.rawQuery(query, null);
	}

	// get Message List of Specific user in descending order
	public Cursor getMessageListByCsId(int csId) {

		String query = "SELECT * FROM " + TABLE_MESSAGE + " WHERE "
			+ TABLE_MESSAGE + "." + MESSAGE_CSID + " = " + csId
			+ " ORDER BY " + MESSAGE_MSG_ID + " DESC";
		return db.rawQuery(query, null);
	}

	/**
	 * Returns one row holding the highest lastMsgId over all sessions, or NULL when there are no
	 * sessions.
	 */
	public Cursor getLastMessageIDFromChatSessions() {
		return db.rawQuery("SELECT MAX(" + CHAT_SESSION_LAST_MSG_ID + ") AS " + CHAT_SESSION_LAST_MSG_ID + " FROM " + TABLE_CHAT_SESSION, null);
	}

	/**
	 * Highest messageId across all sessions.
	 */
	public Cursor getLastMessage() {

		String query = "SELECT * FROM " + TABLE_MESSAGE + " ORDER BY " + MESSAGE_MSG_ID + " DESC LIMIT 1";
		return db.rawQuery(query, null);
	}

	/**
	 * Newest message by id that was not sent by the given user; an empty cursor means every stored
	 * message is from that user.
	 */
	public Cursor getOtherUserLastMessage(final String logged_in_user_qbHlperId) {

		Cursor messageCursor = null;

		messageCursor = db.rawQuery("SELECT * " +
			" FROM " + TABLE_MESSAGE +
			" WHERE " + MESSAGE_SENDER_ID + " !=? " +
			" ORDER BY " + MESSAGE_MSG_ID + " DESC LIMIT 1 ", new String[]{logged_in_user_qbHlperId});

		return messageCursor;
	}

	public Cursor getUserFromPushTable(String userId) {

		return db.query(TABLE_PUSH_NOTIFICATION, null, PUSH_USER_ID
			+ " =? ", new String[]{"" + userId}, null, null, null);

	}

	/**
	 * Returns true when SQLite gives a positive row id; the JSON column is left NULL.
	 */
	public boolean insertPush(int csid, String senderId, String senderNick,
		long message_time) {

		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(PUSH_CS_ID, csid);
		newTaskValues.put(PUSH_USER_ID, senderId);
		newTaskValues.put(PUSH_USER_NICK_NAME, senderNick);
		newTaskValues.put(PUSH_TIME, message_time);

		return db.insert(TABLE_PUSH_NOTIFICATION, null, newTaskValues) > 0;
	}

	public Cursor getTotalNumberOfPushNotification() {
		return db.rawQuery(
			"SELECT COUNT(*) FROM " + TABLE_PUSH_NOTIFICATION, null);
	}

	/**
	 * One row per distinct sender, so the cursor's count is the number of people with pending
	 * pushes.
	 */
	public Cursor getTotalNumberOfPushNotifier() {
		return db.rawQuery("SELECT " + PUSH_USER_ID + " FROM "
			+ TABLE_PUSH_NOTIFICATION + " GROUP BY " + PUSH_USER_ID,
			null);
	}

	/**
	 * Removes every push row for the session and reports whether any existed.
	 */
	public boolean deletePush(int csid) {
		return db.delete(TABLE_PUSH_NOTIFICATION, PUSH_CS_ID + " =? ",
			new String[]{"" + csid}) > 0;
	}

	public boolean deleteAllPush() {
		return db.delete(TABLE_PUSH_NOTIFICATION, null, null) > 0;
	}

	/**
	 * One arbitrary status-0 row per sender; the cursor's count gives the number of distinct
	 * senders with unread messages.
	 */
	public Cursor getUnreadMessageSender() {
		return db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE "
			+ MESSAGE_STATUS + " = 0"
			+ " GROUP BY " + MESSAGE_SENDER_ID, null);
	}

	public Cursor getTotalUnreadMessageCount() {
		return db.rawQuery("select COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " = 0", null);
	}

	/**
	 * Filters the status column for 5, whereas getUndeliveredMessages filters sendStatus.
	 */
	public Cursor getTotalUnDeliveredMessageCount() {
		return db.rawQuery("select COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " = 5", null);
	}

	public Cursor getChatSession(int csid) {
		return db.query(TABLE_CHAT_SESSION, null, CHAT_SESSION_CSID
			+ " =? ", new String[]{"" + csid}, null, null, null);
	}

	public Cursor getChatSessionsId() {

		return db.query(TABLE_CHAT_SESSION,
			new String[]{CHAT_SESSION_CSID}, null, null, null, null,
			null);
	}

	/**
	 * Passing true orders session ids by datetime() of the stored date, newest first; false falls
	 * back to the unordered query. A null argument throws when it is unboxed.
	 */
	public Cursor getChatSessionsId(Boolean bool) {
		if (bool)
			return db.query(TABLE_CHAT_SESSION,
				new String[]{CHAT_SESSION_CSID}, null, null, null, null,
				"datetime(" + CHAT_SESSION_DATE + ") DESC ");
		else
			return getChatSessionsId();
	}

	/**
	 * Takes the csId as text and returns a cursor that is empty when no session has it.
	 */
	public Cursor isChatSessionIdExist(String csid) {

		return db.query(TABLE_CHAT_SESSION, new String[]{CHAT_SESSION_CSID},
			CHAT_SESSION_CSID + " =? ", new String[]{csid}, null, null,
			null);
	}

	public Cursor isMessageIdExist(long msgId) {

		return db.query(TABLE_MESSAGE, new String[]{MESSAGE_MSG_ID},
			MESSAGE_MSG_ID + " =? ", new String[]{"" + msgId}, null,
			null, null);
	}

	/**
	 * A single row containing MAX(messageId), which is NULL when the session has no messages.
	 */
	public Cursor getLastMessageId(int chatSessionId) {
		return db.rawQuery("SELECT MAX(" + MESSAGE_MSG_ID + ") FROM " + TABLE_MESSAGE
			+ " WHERE " + MESSAGE_CSID + " = " + chatSessionId, null);
	}

	public Cursor getChatSessionLastUnreadMessageId(int sessionId) {

		return db.query(TABLE_CHAT_SESSION, new String[]{CHAT_SESSION_LAST_MSG_ID},
			CHAT_SESSION_CSID + " =? ", new String[]{"" + sessionId}, null,
			null, null);
	}

	/**
	 * Counts status-0 messages in the session not sent by the given id, the same rule
	 * updatechatsessionAfterMessageDeletion applies.
	 */
	public Cursor getChatSessionUnreadMessageCount(Integer chatSessionId, String email) {

		return db.rawQuery("select COUNT(*) " +
			"FROM " + TABLE_MESSAGE + " " +
			"WHERE " + MESSAGE_STATUS + " =? " +
			" AND " + MESSAGE_CSID + " =? " +
			" AND " + MESSAGE_SENDER_ID + " !=? " + " ",
			new String[]{"0", "" + chatSessionId, email});
	}

	/**
	 * Finds sessions for the member while leaving out session "0"; a non-empty cursor means a chat
	 * with that member exists.
	 */
	public Cursor isUserExistInChatTable(String memberId) {

		return db.query(TABLE_CHAT_SESSION, new String[]{CHAT_SESSION_CSID},
			CHAT_SESSION_MEMBER_ID + " =? AND "
				+ CHAT_SESSION_CSID + " != ?",
			new String[]{memberId, adminCsid}, null, null, null);
	}

	public Cursor getChatSessionBy(String memberId) {

		return db.query(TABLE_CHAT_SESSION, null,
			CHAT_SESSION_MEMBER_ID + " =? AND "
				+ CHAT_SESSION_CSID + " <> ?",
			new String[]{memberId, adminCsid}, null, null, null);
	}

	/**
	 * Always stores the row as visible; the same qrc can be inserted several times, since the
	 * table has no uniqueness on it.
	 */
	public boolean insertNewRegUser(String search_qrc, String obj) {

		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(NEW_REG_SEARCH_QRC, search_qrc);
		newTaskValues.put(NEW_REG_SEARCH_JSON, obj);
		newTaskValues.put(NEW_REG_SEARCH_CAN_SHOW, 1);

		return db.insert(TABLE_NEW_REG_SEARCH, null, newTaskValues) > 0;
	}

	/**
	 * Updates every row with this qrc and leaves the visibility flag untouched, so a hidden row
	 * stays hidden.
	 */
	public boolean updateNewRegUser(String search_qrc, String obj) {

		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(NEW_REG_SEARCH_QRC, search_qrc);
		newTaskValues.put(NEW_REG_SEARCH_JSON, obj);

		return db.update(TABLE_NEW_REG_SEARCH, newTaskValues, NEW_REG_SEARCH_QRC + " =? ",
			new String[]{"" + search_qrc}) > 0;
	}

	// make NEW_REG_SEARCH_CAN_SHOW=0 instead of delete it from table
	public boolean deleteNewRegUser(String search_qrc) {

		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(NEW_REG_SEARCH_QRC, search_qrc);
		newTaskValues.put(NEW_REG_SEARCH_CAN_SHOW, 0);

		// Returns false when no row has this qrc; the row itself stays in the table.
		return db.update(TABLE_NEW_REG_SEARCH, newTaskValues, NEW_REG_SEARCH_QRC + " =? ",
			new String[]{"" + search_qrc}) > 0;
	}

	/**
	 * Visible rows only, newest insert first.
	 */
	public Cursor getAllNewRegUser() {

		return db.query(TABLE_NEW_REG_SEARCH, null, NEW_REG_SEARCH_CAN_SHOW + " =? ",
			new String[]{"" + 1}, null, null, NEW_REG_SEARCH_ID + " DESC");
	}

	public Cursor getNewRegUser(String search_qrc) {

		return db.query(TABLE_NEW_REG_SEARCH, null, NEW_REG_SEARCH_QRC + " =? ",
			new String[]{"" + search_qrc}, null, null, NEW_REG_SEARCH_ID + " DESC");
	}

	/**
	 * Writes every shout field except the row id and full JSON, which stay NULL. It returns false
	 * when the id already exists, because shout_id is the primary key.
	 */
	public boolean insertShoutDetail(Shout shout) {
		ContentValues newTaskValues = new ContentValues();

		newTaskValues.put(SHOUT_ID, shout.getId());
		newTaskValues.put(SHOUT_TEXT, shout.getText());
		newTaskValues.put(SHOUT_IMAGE_URL, shout.getImageURL());
		newTaskValues.put(SHOUT_APPROVAL_STATUS, shout.getApprovalStatus());
		newTaskValues.put(SHOUT_POST_TIME, shout.getPostTime());
		newTaskValues.put(SHOUT_USER_ID, shout.getUserId());
		newTaskValues.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
		newTaskValues.put(SHOUT_HUG_COUNT, shout.getHugCount());
		newTaskValues.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
		newTaskValues.put(SHOUT_IS_LIKED, shout.isLiked());
		newTaskValues.put(SHOUT_IS_HUGGED, shout.isHugged());
		newTaskValues.put(SHOUT_ROW_UPDATE_NEEDED, shout.isRowUpdateNeeded());
		newTaskValues.put(SHOUT_USER_NN, shout.getUser_nn());
		newTaskValues.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());
		newTaskValues.put(SHOUT_GENDER_FILTER, shout.getGender_filter());
		newTaskValues.put(SHOUT_TYPE, shout.getShout_type());

		return db.insert(TABLE_SHOUT, null, newTaskValues) > 0;
	}

	/**
	 * Writes the same fields as insertShoutDetail onto the row with this shout id; it returns
	 * false when no such row exists.
	 */
	public boolean updateShoutDetail(Shout shout) {
		ContentValues newTaskValues = new ContentValues();

		newTaskValues.put(SHOUT_ID, shout.getId());
		newTaskValues.put(SHOUT_TEXT, shout.getText());
		newTaskValues.put(SHOUT_IMAGE_URL, shout.getImageURL());
		newTaskValues.put(SHOUT_APPROVAL_STATUS, shout.getApprovalStatus());
		newTaskValues.put(SHOUT_POST_TIME, shout.getPostTime());
		newTaskValues.put(SHOUT_USER_ID, shout.getUserId());
		newTaskValues.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
		newTaskValues.put(SHOUT_HUG_COUNT, shout.getHugCount());
		newTaskValues.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
		newTaskValues.put(SHOUT_IS_LIKED, shout.isLiked());
		newTaskValues.put(SHOUT_IS_HUGGED, shout.isHugged());
		newTaskValues.put(SHOUT_ROW_UPDATE_NEEDED, shout.isRowUpdateNeeded());
		newTaskValues.put(SHOUT_USER_NN, shout.getUser_nn());
		newTaskValues.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());
		newTaskValues.put(SHOUT_GENDER_FILTER, shout.getGender_filter());
		newTaskValues.put(SHOUT_TYPE, shout.getShout_type());

		return db.update(TABLE_SHOUT, newTaskValues, SHOUT_ID + " =? ", new String[]{"" + shout.getId()}) > 0;
	}

	/**
	 * Refreshes only the counters and the poster's name and picture token, leaving text, image,
	 * type and flags as stored.
	 */
	public boolean updatePartialShoutDetail(Shout shout) {
		ContentValues newTaskValues = new ContentValues();

		newTaskValues.put(SHOUT_ID, shout.getId());
		newTaskValues.put(SHOUT_USER_ID, shout.getUserId());
		newTaskValues.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
		newTaskValues.put(SHOUT_HUG_COUNT, shout.getHugCount());
		newTaskValues.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
		newTaskValues.put(SHOUT_USER_NN, shout.getUser_nn());
		newTaskValues.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());

		return db.update(TABLE_SHOUT, newTaskValues, SHOUT_ID
			+ " =? ", new String[]{"" + shout.getId()}) > 0;
	}

	/**
	 * Stores the flag as 1 or 0 on one shout; false means no row had that id.
	 */
	public boolean setRowUpdateNeeded(long shoutId, boolean isNeeded) {
		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(SHOUT_ID, shoutId);
		newTaskValues.put(SHOUT_ROW_UPDATE_NEEDED, isNeeded ? 1 : 0);
		return db.update(TABLE_SHOUT, newTaskValues, SHOUT_ID
			+ " =? ", new String[]{"" + shoutId}) > 0;
	}

	public boolean updateShoutCommentCount(long shoutId, int commentCount) {
		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(SHOUT_ID, shoutId);
		newTaskValues.put(SHOUT_COMMENT_COUNT, commentCount);
		return db.update(TABLE_SHOUT, newTaskValues, SHOUT_ID
			+ " =? ", new String[]{"" + shoutId}) > 0;
	}

	/**
	 * Inserts a minimal shout row with its id, owner, update flag and counters; text, type and
	 * gender filter stay NULL, so the type-filtered queries skip it.
	 */
	public boolean insertShoutID(int rowId, long sid, String uid, int cf,
		Shout shout) {
		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(SHOUT_ROW_ID, rowId);
		newTaskValues.put(SHOUT_ID, sid);
		newTaskValues.put(SHOUT_USER_ID, uid);
		newTaskValues.put(SHOUT_ROW_UPDATE_NEEDED, cf);
		newTaskValues.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
		newTaskValues.put(SHOUT_HUG_COUNT, shout.getHugCount());
		newTaskValues.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
		newTaskValues.put(SHOUT_USER_NN, shout.getUser_nn());
		newTaskValues.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());

		return db.insert(TABLE_SHOUT, null, newTaskValues) > 0;
	}

	/**
	 * data is appended straight after the id condition, so it must start with its own " AND ..."
	 * or be empty. LIMIT and OFFSET page through results newest id first; for example, limit 20
	 * with offset 40 returns the third page of 20.
	 */
	public Cursor getAllShoutExcludingFirst3AdminByCount(long lastMaxshoutId, int startIndex, int limitCount, String data) {

		String query = "SELECT " +
			" * " +
			" FROM " + TABLE_SHOUT +
			" WHERE " +
			" " + SHOUT_ID + " > " + lastMaxshoutId +
			data +
			" ORDER BY " +
			SHOUT_ID + " DESC" +
			" LIMIT " + limitCount +
			" OFFSET " + startIndex;

		return db.rawQuery(query, null);

	}


	/**
	 * Up to three shouts of type 1 with ids above lastMaxshoutId, newest first.
	 */
	public Cursor getFirst3AdminShoutByCount(long lastMaxshoutId) {

		String query = "SELECT " +
			" * " +
			" FROM " + TABLE_SHOUT +
			" WHERE " +
			" " + SHOUT_ID + " >? " +
			" AND " + SHOUT_TYPE + " =? " +
			" ORDER BY " +
			SHOUT_ID + " DESC" +
			" LIMIT 3" +
			" OFFSET " + 0;

		return db.rawQuery(query, new String[]{"" + lastMaxshoutId, "1"});
	}

	/**
	 * Up to three type-1 shouts for one gender filter value, newest first.
	 */
	public Cursor getFirst3AdminShoutByGenderPref(String gender_pref) {

		String query = "SELECT " +
			" * " +
			" FROM " + TABLE_SHOUT +
			" WHERE " +
			" " + SHOUT_GENDER_FILTER + " =? " +
			" AND " + SHOUT_TYPE + " =? " +
			" ORDER BY " +
			SHOUT_ID + " DESC" +
			" LIMIT 3" +
			" OFFSET " + 0;

		return db.rawQuery(query, new String[]{gender_pref, "1"});
	}

	/**
	 * Pages shouts for one gender filter value; as above, data must begin with " AND" when it adds
	 * conditions, and it has no type filter of its own.
	 */
	public Cursor getAllShoutExcludingFirst3AdminByGenderPrefByCount(int startIndex, int limitCount, String gender_pref, String data) {

		String query = "SELECT " +
			" * " +
			" FROM " + TABLE_SHOUT +
			" WHERE " +
			" " + SHOUT_GENDER_FILTER + " =? " +
			data +
			" ORDER BY " +
			SHOUT_ID + " DESC" +
			" LIMIT " + limitCount +
			" OFFSET " + startIndex;

		return db.rawQuery(query, new String[]{gender_pref});
	}


	/**
	 * Type-0 shouts newer than shoutId, highest id first; pass 0 to get them all when ids are
	 * positive.
	 */
	public Cursor getAllShout(long shoutId) {

		return db.query(TABLE_SHOUT, null,
			SHOUT_ID + " >? AND "+SHOUT_TYPE+" =?", new String[]{"" + shoutId, "0"},
			null, null,
			SHOUT_ID + " DESC");
	}

	public Cursor getAllAdminShout(long shoutId) {

		return db.query(TABLE_SHOUT, null,
			SHOUT_ID + " >? AND "+SHOUT_TYPE+" =?",
			new String[]{"" + shoutId, "1"},
			null, null,
			SHOUT_ID + " DESC");
	}

	public Cursor getShoutByGenderPref(String gender_pref) {

		return db.query(TABLE_SHOUT, null,
			SHOUT_GENDER_FILTER + " =? AND "+SHOUT_TYPE+" =?", new String[]{gender_pref, "0"},
			null, null,
			SHOUT_ID + " DESC");
	}

	public Cursor getAdminShoutByGenderPref(String gender_pref) {

		return db.query(TABLE_SHOUT, null,
			SHOUT_GENDER_FILTER + " =? AND "+SHOUT_TYPE+" =?", new String[]{gender_pref, "1"},
			null, null,
			SHOUT_ID + " DESC");
	}

	/**
	 * Older page for endless scrolling: up to shoutCount shouts with ids below lastShoutId, newest
	 * first.
	 */
	public Cursor getShoutByRange(long lastShoutId,  int shoutCount) {

		String query = "Select * from " + TABLE_SHOUT + " where " + SHOUT_ID + " < " + lastShoutId + " order by " + SHOUT_ID + " desc limit " + shoutCount + " ";
		return db.rawQuery(query, null);

	}

	public Cursor getShoutByEmail(String email) {

		return db.query(TABLE_SHOUT, null,
			SHOUT_USER_ID + " =?", new String[]{email}, null, null,
			SHOUT_ID + " DESC");
	}

	/**
	 * The newest shoutCount shouts of one user, passed to SQLite as a LIMIT.
	 */
	public Cursor getShoutListByEmailAndCounter(String email, int shoutCount) {

		return db.query(TABLE_SHOUT, null,
			SHOUT_USER_ID + " =?", new String[]{email}, null, null,
			SHOUT_ID + " DESC", String.valueOf(shoutCount));
	}

	/**
	 * One row aliased as shout_id holding the largest id, or NULL on an empty table.
	 */
	public Cursor getLastShoutID() {

		return db.rawQuery("SELECT MAX(" + SHOUT_ID + ") AS " + SHOUT_ID + " FROM " + TABLE_SHOUT, null);
	}

	public Cursor getMinShoutID() {
		return db.rawQuery("SELECT MIN(" + SHOUT_ID + ") AS " + SHOUT_ID + " FROM " + TABLE_SHOUT, null);
	}

	public boolean deleteShoutById(long shoutId) {
		return db.delete(TABLE_SHOUT, SHOUT_ID + " =? ", new String[]{"" + shoutId}) > 0;
	}

	/**
	 * Number of newest type-1 shouts deleteOldShout keeps.
	 */
	private static final int ADMIN_SHOUT_CACHE_SIZE = 3;

	/**
	 * Size of the newest-rows window that type-0 shouts must fall inside to survive
	 * deleteOldShout.
	 */
	private static final int DATA_SHOUT_CACHE_SIZE = 50;

	// keeps the newest admin shouts and drops general shouts outside the newest rows
	public int deleteOldShout() {

		// Deletes type-1 shouts outside the three highest type-1 ids; with admin ids 10, 8, 5 and
		// 2, only 2 is removed.
		String adminShoutQuery = "shoutType=1 " +
			"AND " + SHOUT_ID + " " +
			"NOT IN " +
			"(SELECT " + SHOUT_ID + " " +
			"FROM " + TABLE_SHOUT + " " +
			"WHERE " + SHOUT_TYPE + "=1 " +
			" ORDER BY "+ SHOUT_ID+" DESC " +
			"LIMIT " + ADMIN_SHOUT_CACHE_SIZE + ")";

		db.delete(TABLE_SHOUT,
			adminShoutQuery,
			null);


		// This subquery has no type filter, so the window of 50 newest ids includes type-1 rows.
		// With the 3 kept admin shouts among the top 50, at most 47 type-0 shouts remain.
		String dataShoutQuery = "shoutType=0 " +
			"AND " + SHOUT_ID + " " +
			"NOT IN " +
			"(SELECT " + SHOUT_ID + " " +
			"FROM " + TABLE_SHOUT + " " +
			" ORDER BY "+ SHOUT_ID+" DESC " +
			"LIMIT " + DATA_SHOUT_CACHE_SIZE + ")";

		// The return value counts only the type-0 rows removed by this second delete.
		return db.delete(TABLE_SHOUT,
			dataShoutQuery,
			null);
	}

	public boolean deleteShoutTable() {
		Log.d(TAG, "deleteShoutTable");
		return db.delete(TABLE_SHOUT, null, null) > 0;
	}

	// OPERATIONS inside TABLE_SHOUT table
	public Cursor getShoutDetailBy(long shoutId) {

		return db.query(TABLE_SHOUT, null, SHOUT_ID + " =? ",
			new String[]{"" + shoutId}, null, null, null);
	}

	public Cursor isShoutExist(long shoutId) {

		return db.query(TABLE_SHOUT, new String[]{SHOUT_ID},
			SHOUT_ID + " =? ", new String[]{"" + shoutId}, null, null,
			null);
	}

	public Cursor isShoutDetailExist(int shoutId) {

		return db.query(TABLE_SHOUT, null, SHOUT_ID + " =? ",
			new String[]{"" + shoutId}, null, null, null);
	}

	/**
	 * Returns the whole row, so the caller reads updateNeeded from it; an empty cursor means the
	 * shout is not cached.
	 */
	public Cursor isShoutRowUpdateNeeded(long shotId) {
		return db.query(TABLE_SHOUT, null, SHOUT_ID + " =? ",
			new String[]{"" + shotId}, null, null, null);
	}

	/**
	 * Returns the new row id, or -1 when csId is already present, since it is the primary key. The
	 * count, time and content-type columns start at 0 until messages arrive.
	 */
	public long insertChatSession(int csId, long lastMsgId, String membersId,
		String name, String token, String lastMsg, String date) {

		ContentValues newTaskValues = new ContentValues();

		newTaskValues.put(CHAT_SESSION_CSID, csId);
		newTaskValues.put(CHAT_SESSION_LAST_MSG_ID, lastMsgId);
		newTaskValues.put(CHAT_SESSION_MEMBER_ID, membersId);
		newTaskValues.put(CHAT_SESSION_NAME, name);
		newTaskValues.put(CHAT_SESSION_TOKEN, token);
		newTaskValues.put(CHAT_SESSION_LAST_UNREAD_MSG, lastMsg);
		newTaskValues.put(CHAT_SESSION_DATE, date);

		return db.insert(TABLE_CHAT_SESSION, null, newTaskValues);
	}

	/**
	 * Each insert fires the insert trigger, which advances this session's last-message columns
	 * when the message is newer and recounts its unread messages.
	 */
	public long insertMessage(long msgId, String senderId, int csId,
		String msgContent, String status, String sendStatus,
		long msgTime, int msgType, String keyword, String lang, String fullJSON, String duplicate_id) {

		ContentValues newTaskValues = new ContentValues();

		newTaskValues.put(MESSAGE_MSG_ID, msgId);
		newTaskValues.put(MESSAGE_SENDER_ID, senderId);
		newTaskValues.put(MESSAGE_CSID, csId);
		newTaskValues.put(MESSAGE_CONTENT, msgContent);
		newTaskValues.put(MESSAGE_STATUS, status);
		newTaskValues.put(MESSAGE_SEND_STATUS, sendStatus);
		newTaskValues.put(MESSAGE_TIME, msgTime);
		newTaskValues.put(MESSAGE_CONTENT_TYPE, msgType);
		newTaskValues.put(MESSAGE_KEYWORD, keyword);
		newTaskValues.put(MESSAGE_LANGUAGE, lang);
		newTaskValues.put(MESSAGE_FULL_JSON, fullJSON);
		newTaskValues.put(MESSAGE_DUPID, duplicate_id);

		return db.insert(TABLE_MESSAGE, null, newTaskValues);
	}

	/**
	 * Overwrites the trigger-maintained count directly; the next insert or update on this
	 * session's messages recomputes it.
	 */
	public long updateUnreadMsgCount(String csId, String messageCount) {
		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, messageCount);
		return db.update(TABLE_CHAT_SESSION, newTaskValues, CHAT_SESSION_CSID
			+ " = ?", new String[]{String.valueOf(csId)});
	}

	/**
	 * csidList is pasted in as it is and must be a parenthesised list such as "(4,7)"; only
	 * session rows go, and their messages stay.
	 */
	public boolean deleteChatSessionList(String csidList) {

		return db.delete(TABLE_CHAT_SESSION, CHAT_SESSION_CSID + " IN "
			+ csidList, null) > 0;
	}

	/**
	 * Keeps only sessions whose id is in the list and deletes all others.
	 */
	public boolean deleteEmptychatSessionData(String csidList) {

		return db.delete(TABLE_CHAT_SESSION,
			CHAT_SESSION_CSID + " NOT IN " + csidList, null) > 0;

	}

	/**
	 * Returns how many messages were removed; the session row and its summary columns are not
	 * touched.
	 */
	public int deleteAllMessagesByCSid(int csid) {
		return db.delete(TABLE_MESSAGE, MESSAGE_CSID + " =? ",
			new String[]{"" + csid});
	}

	/**
	 * datetime() returns NULL for a date string it cannot parse, and those rows sort last under
	 * DESC.
	 */
	public Cursor getAllChatSessions() {
		return db.query(TABLE_CHAT_SESSION, null, null, null, null, null,
			"datetime(" + CHAT_SESSION_DATE + ") DESC ");
	}

	public Cursor getAllMessages() {
		return db.query(TABLE_MESSAGE, null, null, null, null, null, null);
	}

	/**
	 * All messages of one session, oldest first by date.
	 */
	public Cursor getMessagesByCsId(int csid) {
		return db.query(TABLE_MESSAGE, null, CHAT_SESSION_CSID + " =? ",
			new String[]{"" + csid}, null, null, MESSAGE_TIME + " ASC ",
			null);
	}

	public boolean insertBlockUser(String blockedUid) {
		ContentValues newTaskValues = new ContentValues();
		newTaskValues.put(BLOCK_USER_UID, blockedUid);
		return db.insert(TABLE_BLOCK, null, newTaskValues) > 0;
	}

	public boolean deleteBlockUserByUid(String uid) {
		return db
			.delete(TABLE_BLOCK, BLOCK_USER_UID + " =? ", new String[]{uid}) > 0;
	}

	public Cursor getBlockUser(String uid) {
		return db.query(TABLE_BLOCK, null, BLOCK_USER_UID + " =? ",
			new String[]{uid}, null, null, null);
	}

	/**
	 * No uniqueness on friendId, so calling this for a friend already stored adds a second row.
	 */
	public boolean insertFriendProfile (String friendId, String friendNn,String friendPpToken, String friendProfileJson,long lastProfileUpdateTime)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(FRIEND_PROFILE_ID, friendId);
		contentValues.put(FRIEND_PROFILE_NN, friendNn);
		contentValues.put(FRIEND_PROFILE_PTOKEN, friendPpToken);
		contentValues.put(FRIEND_PROFILE_JSON, friendProfileJson);
		contentValues.put(FRIEND_PROFILE_UPDATE_TIME, lastProfileUpdateTime);
		return db.insert(TABLE_FRIEND_PROFILE, null, contentValues)>0;
	}

	public Cursor getFriendProfile(String friendId)
	{
	return db.query(TABLE_FRIEND_PROFILE, null, FRIEND_PROFILE_ID + " =? ",
			new String[]{friendId}, null, null, null);
	}

	/**
	 * Rewrites every row with this friendId and returns false when none exists, which tells the
	 * caller to insert instead.
	 */
	public boolean updateFriendProfile (String friendId, String friendNn,String friendPpToken, String friendProfileJson,long lastProfileUpdateTime)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(FRIEND_PROFILE_ID, friendId);
		contentValues.put(FRIEND_PROFILE_NN, friendNn);
		contentValues.put(FRIEND_PROFILE_PTOKEN, friendPpToken);
		contentValues.put(FRIEND_PROFILE_JSON, friendProfileJson);
		contentValues.put(FRIEND_PROFILE_UPDATE_TIME, lastProfileUpdateTime);
		return db.update(TABLE_FRIEND_PROFILE, contentValues, FRIEND_PROFILE_ID + " =? ",
			new String[]{friendId}) > 0;
	}

	/**
	 * Same as the update above but keeps the stored profile JSON.
	 */
	public boolean updateFriendProfile (String friendId, String friendNn,String friendPpToken,long lastProfileUpdateTime)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(FRIEND_PROFILE_ID, friendId);
		contentValues.put(FRIEND_PROFILE_NN, friendNn);
		contentValues.put(FRIEND_PROFILE_PTOKEN, friendPpToken);
		contentValues.put(FRIEND_PROFILE_UPDATE_TIME, lastProfileUpdateTime);
		return db.update(TABLE_FRIEND_PROFILE, contentValues, FRIEND_PROFILE_ID + " =? ",
			new String[]{friendId}) > 0;
	}

	// csIds of messages older than three days
	public Cursor getAllInsertedCsIdWithinThreeDays() {

		Cursor cursor = null;

		// get calendar
		Calendar cal = Calendar.getInstance();
		// Subtracts three calendar days from now; if it is 1000000000000 ms now, the cutoff is
		// 259200000 ms earlier, minus any daylight-saving shift.
		cal.add(Calendar.DATE, -3);
		long dateInMillis = cal.getTimeInMillis();

		String query = "SELECT " + MESSAGE_CSID
			+ " FROM " + TABLE_MESSAGE + " "
			+ "WHERE " + MESSAGE_TIME
			+ " < "
			+ String.valueOf(dateInMillis);

		// A query failure is printed and swallowed, so the caller gets null and must check for it
		// before use.
		try {
			cursor = db.rawQuery(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	// variants working on a given database handle


	public Cursor getAllMessagesSpecial( final SQLiteDatabase myDatabaseHelper) {

		Cursor cursor = null;

		// Reads every message through the handle passed in, which lets upgrade code use it before
		// init has assigned db.
		cursor = myDatabaseHelper.query( TABLE_MESSAGE, null, null, null, null, null, null );

		return cursor;
	}

	/**
	 * Same as insertMessage but on a caller-supplied handle and without the dupid column, so that
	 * column takes its default of 0; the insert trigger still fires.
	 */
	public long insertMessageSpecial(SQLiteDatabase myDatabaseHelper, long msgId, String senderId, int csId, String msgContent, String status, String sendStatus, long msgTime, int msgType, String keyword, String lang, String fullJSON ) {

		long ret;

		ContentValues newTaskValues = new ContentValues();

		newTaskValues.put(MESSAGE_MSG_ID, msgId);
		newTaskValues.put(MESSAGE_SENDER_ID, senderId);
		newTaskValues.put(MESSAGE_CSID, csId);
		newTaskValues.put(MESSAGE_CONTENT, msgContent);
		newTaskValues.put(MESSAGE_STATUS, status);
		newTaskValues.put(MESSAGE_SEND_STATUS, sendStatus);
		newTaskValues.put(MESSAGE_TIME, msgTime);
		newTaskValues.put(MESSAGE_CONTENT_TYPE, msgType);
		newTaskValues.put(MESSAGE_KEYWORD, keyword);
		newTaskValues.put(MESSAGE_LANGUAGE, lang);
		newTaskValues.put(MESSAGE_FULL_JSON, fullJSON);

		ret = myDatabaseHelper.insert(TABLE_MESSAGE, null, newTaskValues);

		return ret;
	}


	/**
	 * Returns true on success; the same qrc can be stored twice, since nothing enforces
	 * uniqueness.
	 */
	public boolean insertViewedUserProfile (String viewedQrc, String viewedPtoken,String viewedNN, String viewedProfileTime)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(VIEWED_USER_PROFILE_QRC, viewedQrc);
		contentValues.put(VIEWED_USER_PROFILE_PTOKEN, viewedPtoken);
		contentValues.put(VIEWED_USER_PROFILE_NN, viewedNN);
		contentValues.put(VIEWED_USER_PROFILE_TIME, viewedProfileTime);
		return db.insert(TABLE_VIEWED_USER_PROFILE, null, contentValues)>0;
	}

	public Cursor getAllViewedUserProfile()
	{
		return db.query(TABLE_VIEWED_USER_PROFILE, null, null, null, null, null, VIEWED_USER_PROFILE_ID + " DESC");
	}

	/**
	 * Updates the row or rows for this qrc; false means none matched.
	 */
	public boolean updateViewedUserProfile (String viewedQrc, String viewedPtoken,String viewedNN, String viewedProfileTime)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(VIEWED_USER_PROFILE_QRC, viewedQrc);
		contentValues.put(VIEWED_USER_PROFILE_PTOKEN, viewedPtoken);
		contentValues.put(VIEWED_USER_PROFILE_NN, viewedNN);
		contentValues.put(VIEWED_USER_PROFILE_TIME, viewedProfileTime);
		return db.update(TABLE_VIEWED_USER_PROFILE, contentValues, VIEWED_USER_PROFILE_QRC + " =? ",
			new String[]{"" + viewedQrc}) > 0;
	}

	public boolean deleteViewedUserProfile (String viewedQrc)
	{
		return db
			.delete(TABLE_VIEWED_USER_PROFILE,
				VIEWED_USER_PROFILE_QRC + " =? ",
				new String[]{"" + viewedQrc}) > 0;
	}

	/**
	 * Keeps the latestCount rows with the highest ids and deletes the rest; with 25 rows and
	 * latestCount 20, the five oldest go. A count of 0 empties the table.
	 */
	public void deleteViewedUserProfileExceptLatest (int latestCount)
	{
		db.delete(TABLE_VIEWED_USER_PROFILE,
			VIEWED_USER_PROFILE_ID + " NOT IN ( SELECT " + VIEWED_USER_PROFILE_ID + " FROM " + TABLE_VIEWED_USER_PROFILE + " ORDER BY " + VIEWED_USER_PROFILE_ID + " DESC LIMIT "+String.valueOf(latestCount)+" ) ", null);
	}

	/**
	 * Returns true when the row was stored; rows are read back as a whole by
	 * getAllPurchaseCoinInfo.
	 */
	public boolean insertPurchaseCoinInfo(String packageId,
		String googleOrderId, String googleToken, String time) {

		ContentValues newTaskValues = new ContentValues();

		newTaskValues.put(PURCHASE_COIN_INFO_PACKAGE_ID, packageId);
		newTaskValues.put(PURCHASE_COIN_INFO_GOOGLE_ORDER_ID, googleOrderId);
		newTaskValues.put(PURCHASE_COIN_INFO_GOOGLE_TOKEN, googleToken);
		newTaskValues.put(PURCHASE_COIN_INFO_TIME, time);

		return db.insert(TABLE_PURCHASE_COIN_INFO, null, newTaskValues) > 0;
	}

	public Cursor getAllPurchaseCoinInfo() {

		return db.query(TABLE_PURCHASE_COIN_INFO, null, null, null, null, null,
			null);
	}

	public boolean deletePurchaseCoinInfo(int id) {

		return db.delete(TABLE_PURCHASE_COIN_INFO, PURCHASE_COIN_INFO_ID
			+ " =? ", new String[]{"" + id}) > 0;
	}

	/**
	 * Same as the coin purchase insert plus a result string.
	 */
	public boolean insertPurchaseSubscriptionInfo(String packageId,
		String googleOrderId, String googleToken, String time, String result) {

		ContentValues newTaskValues = new ContentValues();

		newTaskValues.put(PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID, packageId);
		newTaskValues.put(PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID, googleOrderId);
		newTaskValues.put(PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN, googleToken);
		newTaskValues.put(PURCHASE_SUBSCRIPTION_INFO_TIME, time);
		newTaskValues.put(PURCHASE_SUBSCRIPTION_INFO_RESULT, result);

		return db.insert(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, newTaskValues) > 0;
	}

	public Cursor getAllPurchaseSubscriptionInfo() {

		return db.query(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, null, null, null, null,
			null);
	}

	public boolean deletePurchaseSubscriptionInfo(int id) {

		return db.delete(TABLE_PURCHASE_SUBSCRIPTION_INFO, PURCHASE_SUBSCRIPTION_INFO_ID
			+ " =? ", new String[]{"" + id}) > 0;
	}

	/**
	 * Non-static so that onUpgrade can call the adapter's private backfill methods and reach its
	 * context field.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {

		private DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_CHAT_SESSION);

			db.execSQL(CREATE_TABLE_MESSAGE);

			db.execSQL(CREATE_TABLE_USER);

			db.execSQL(CREATE_TABLE_SHOUT);

			db.execSQL(CREATE_TABLE_PUSH_NOTIFICATION);

			db.execSQL(CREATE_TABLE_BLOCK_USER);

			db.execSQL(CREATE_TABLE_FRIEND_PROFILE);

			db.execSQL(CREATE_TABLE_NEW_REG_SEARCH);

			db.execSQL(CREATE_TABLE_VIEWED_USER_PROFILE);

			db.execSQL(CREATE_TABLE_PURCHASE_COIN_INFO);

			db.execSQL(CREATE_TABLE_PURCHASE_SUBSCRIPTION_INFO);

			db.execSQL(CREATE_TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION);

			db.execSQL(CREATE_TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Wraps the drops and the column migrations in one transaction, so the steps up to
			// setTransactionSuccessful commit together.
			db.beginTransaction();
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOUT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH_NOTIFICATION);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT_CATEGORIES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT_ITEMS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_POINTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUY_POINTS);

			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRIEND_PROFILE);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NEW_REG_SEARCH);

			db.execSQL("DROP TABLE IF EXISTS "+TABLE_VIEWED_USER_PROFILE);

			// Databases from before version 6 lack the time and content-type columns; they are
			// added with default 0 and then filled from each session's newest message.
			if(oldVersion<6)
			{
				db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_TIME + " INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_CONTENT_TYPE + " INTEGER DEFAULT 0");

				// fill the new columns from each session's latest message
				updateChatsessionLastMessageInfoOnDBUpdate(db);
			}

			// Before version 7 the session had no senderId column; it is added and backfilled from
			// the newest message of each session.
			if(oldVersion<7)
			{
				db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_SENDER_ID + " TEXT");

				// fill the sender id from each session's latest message
				updateChatsessionLastMessageSenderID(db);
			}

			if(oldVersion<11)
			{
				// Adding a column that is already there raises SQLiteException; it is logged and
				// the upgrade continues, so this step can run on any older version.
				try {
					db.execSQL("ALTER TABLE " + TABLE_MESSAGE + " ADD COLUMN " + MESSAGE_DUPID + " TEXT DEFAULT 0");
				} catch (SQLiteException e) {
					Log.w(TAG, "Altering " + TABLE_MESSAGE + ": " + e.getMessage());
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			// Runs after the transaction has ended, recreating the dropped tables and adding any
			// trigger that does not exist yet.
			onCreate(db);
		}
	}

	/**
	 * Closes the helper and the database it opened; after this, db refers to a closed handle until
	 * init is called again.
	 */
	public void close() {
		if (databaseHelper != null) {
			databaseHelper.close();
		}
	}
}
