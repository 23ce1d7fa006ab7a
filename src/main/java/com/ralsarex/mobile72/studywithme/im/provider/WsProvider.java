/*
 * Serves a local SQLite chat store (conversation threads, messages, attachments, contacts,
 * settings and group settings) through Android content URIs. The public constructor registers URI
 * patterns in mUrlMatcher, and each of query, insert, delete and update matches the URI to a code
 * that picks a table and any extra WHERE terms taken from the path. The three write entry points
 * run their internal method inside a transaction on the writable database from DatabaseHelper.
 * Inserting a message also creates or refreshes its thread row, with the latest message and unread
 * count. Deleting a conversation's newest message rewrites or removes that thread. Observers of
 * the affected content URIs are notified after a change.
 */
package com.ralsarex.mobile72.studywithme.im.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WsProvider extends ContentProvider {

    private static final String LOG_TAG = "ImpsProvider";

    private static final String DATABASE_NAME = "im.db";
    /**
     * Raising this number makes DatabaseHelper.onUpgrade run on next open, which drops and
     * recreates every table, so all stored chat data is lost.
     */
    private static final int DATABASE_VERSION = 5;

    private static final String TABLE_THREADS = "threads";
    private static final String TABLE_MESSAGES = "messages";
    private static final String TABLE_ATTACHMENTS = "attachments";

    /**
     * Codes returned by mUrlMatcher.match and switched on in every operation; they only need to be
     * distinct from each other and from the matcher's no-match value -1.
     */
    private static final int MATCH_MESSAGES = 1;
    private static final int MATCH_MESSAGES_BY_BUDDY_ID = 3;
    private static final int MATCH_MESSAGES_BY_GROUP_ID = 5;
    private static final int MATCH_MESSAGES_BY_ID = 6;
    private static final int MATCH_THREADS = 10;
    private static final int MATCH_THREADS_BY_ID = 11;
    private static final int MATCH_THREAD_BY_BUDDY_ID = 13;

    private static final int MATCH_ATTACHMENTS = 20;
    private static final int MATCH_ATTACHMENTS_BY_ID = 21;
    private static final int MATCH_CONTACT = 30;

    private static final int MATCH_SETTINGS = 40;
    private static final int MATCH_GROUPSETTINGS = 50;

    /**
     * While true, log forwards every message to LogUtils.d, including query selections and each
     * selection argument.
     */
    private static final boolean DBG = true;

    /**
     * A URI matching no registered pattern yields -1, which reaches the default branch of each
     * switch and throws.
     */
    protected final UriMatcher mUrlMatcher = new UriMatcher(-1);

    private DatabaseHelper mOpenHelper;

    /**
     * Read by the DatabaseHelper constructor in onCreate, so they must be set by a constructor
     * before the provider is created.
     */
    private String mDatabaseName;
    private int mDatabaseVersion;
    /**
     * Registers no URI patterns itself, so with only this constructor every URI falls to the
     * default branches unless patterns are added to the protected mUrlMatcher.
     */
    protected WsProvider(String databaseName, int databaseVersion) {
        mDatabaseName = databaseName;
        mDatabaseVersion = databaseVersion;
    }

    /**
     * The no-argument constructor is the one the platform uses to instantiate the provider; it
     * fixes the database name and version and registers all patterns under one authority.
     */
    public WsProvider() {
        this(DATABASE_NAME, DATABASE_VERSION);
        setupImUrlMatchers("com.ralsarex.mobile72.studywithme.im");
    }

    private void setupImUrlMatchers(String authority) {
        mUrlMatcher.addURI(authority, TABLE_THREADS, MATCH_THREADS);
        mUrlMatcher.addURI(authority, TABLE_THREADS + "/#", MATCH_THREADS_BY_ID);
        mUrlMatcher.addURI(authority, "threadByBuddyId/#", MATCH_THREAD_BY_BUDDY_ID);
        mUrlMatcher.addURI(authority, TABLE_MESSAGES, MATCH_MESSAGES);
        mUrlMatcher.addURI(authority, "messagesByBuddyId/#", MATCH_MESSAGES_BY_BUDDY_ID);
        mUrlMatcher.addURI(authority, "messagesByGroupId/#", MATCH_MESSAGES_BY_GROUP_ID);
        mUrlMatcher.addURI(authority, TABLE_MESSAGES + "/#", MATCH_MESSAGES_BY_ID);
        mUrlMatcher.addURI(authority, TABLE_ATTACHMENTS, MATCH_ATTACHMENTS);
        mUrlMatcher.addURI(authority, TABLE_ATTACHMENTS + "/#", MATCH_ATTACHMENTS_BY_ID);
        mUrlMatcher.addURI(authority, "contacts", MATCH_CONTACT);
        mUrlMatcher.addURI(authority, "settings", MATCH_SETTINGS);
        mUrlMatcher.addURI(authority, "groupsetting", MATCH_GROUPSETTINGS);
    }

    /**
     * Only five codes have a MIME type here; a URI that is valid for query or insert, such as
     * contacts, settings or messagesByBuddyId, still makes this method throw
     * IllegalArgumentException.
     */
    @Override
    public String getType(Uri url) {
        int match = mUrlMatcher.match(url);
        switch (match) {
        case MATCH_MESSAGES: {
            return "vnd.android.cursor.dir/imps-messages";
        }
        case MATCH_THREADS: {
            return "vnd.android.cursor.dir/imps-threads";
        }
        case MATCH_THREADS_BY_ID: {
            return "vnd.android.cursor.item/imps-threads";
        }
        case MATCH_ATTACHMENTS: {
            return "vnd.android.cursor.dir/imps-attachments";
        }
        case MATCH_ATTACHMENTS_BY_ID: {
            return "vnd.android.cursor.item/imps-attachments";
        }
        default: {
            throw new IllegalArgumentException("Unknow URL");
        }
        }
    }

    /**
     * Only builds the helper; the database file is opened or created lazily on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Reads run without a transaction; all matching, filtering and sort defaults happen in
     * queryInternal.
     */
    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
            String[] selectionArgs, String sortOrder) {
        return queryInternal(url, projectionIn, selection, selectionArgs,
                sortOrder);
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {

        // SQLiteOpenHelper returns the same cached database object to insertInternal, so every
        // insert it performs, including the thread bookkeeping, joins this transaction.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        Uri result = null;
        try {
            result = insertInternal(url, initialValues);
            // Reached only if insertInternal returns normally; any exception skips it, so
            // endTransaction rolls back both the message row and its thread changes.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // A null result, as for thread inserts, group settings or message types 4 and 5, sends no
        // notification for the requested URI here.
        if (result != null) {
            ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(url, null, false);
        }

        return result;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        log("url " + url.toString());
        // The whole delete, including the thread rewrite done for a single message, commits or
        // rolls back together.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        int result = 0;
        try {
            result = deleteInternal(url, where, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // No observers are notified when nothing matched, so a delete of zero rows stays silent.
        if (result > 0) {
            ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(url, null, false);
        }
        return result;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
            String[] whereArgs) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        // Notification is left to updateInternal, which sends it only when at least one row
        // changed; the return inside try still runs endTransaction after the success mark.
        try {
            int result = updateInternal(url, values, where, whereArgs);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Combines the caller's where with terms derived from the URL, updates one table and then
     * notifies the thread or by-buddy message URI according to which table changed.
     */
    private int updateInternal(Uri url, ContentValues values, String where,
            String[] whereArgs) {

        boolean notifyMessagesContentUri = false;
        boolean notifyThreadsContentUri = false;

        // The caller's clause goes first and URL-derived terms are ANDed after it by appendWhere,
        // so whereArgs still line up with the caller's own placeholders.
        StringBuilder whereClause = new StringBuilder();

        if (where != null) {
            whereClause.append(where);
        }

        int match = mUrlMatcher.match(url);
        String tableToChanged;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (match) {
        case MATCH_MESSAGES: {
            tableToChanged = TABLE_MESSAGES;
            notifyMessagesContentUri = true;
            break;
        }
        case MATCH_THREADS: {
            tableToChanged = TABLE_THREADS;
            notifyThreadsContentUri = true;
            break;
        }
        // Rows are matched on the msgid text column, not _id, with the path segment inlined as a
        // quoted literal.
        case MATCH_MESSAGES_BY_ID:
            tableToChanged = TABLE_MESSAGES;

            try {
                String msgId = (String) url.getPathSegments().get(1);
                appendWhere(whereClause, "msgid",
                        "=", msgId);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException();
            }
            notifyMessagesContentUri = true;
            break;
        // Despite the messages path, this updates the threads table, filtering on buddy_id; a
        // digit string too long for a long makes parseLong throw, surfaced as
        // IllegalArgumentException.
        case MATCH_MESSAGES_BY_BUDDY_ID: {
            tableToChanged = TABLE_THREADS;
            long buddyId;
            try {
                buddyId = Long.parseLong((String) url.getPathSegments().get(1));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException();
            }
            appendWhere(whereClause, "buddy_id", "=",
                    buddyId);
            notifyThreadsContentUri = true;
            break;
        }
        // These three tables set no notification flag, so updating them notifies nobody.
        case MATCH_CONTACT: {
            tableToChanged = "contacts";
            break;
        }
        case MATCH_SETTINGS: {
            tableToChanged = "settings";
            break;
        }
        case MATCH_GROUPSETTINGS: {
            tableToChanged = "groupsetting";
            break;
        }
        default:
            throw new IllegalArgumentException("can't update the url" + url);
        }

        int count = db.update(tableToChanged, values, whereClause.toString(),
                whereArgs);
        // A messages change notifies the by-buddy message URI, not the base messages URI, and a
        // threads change notifies the thread content URI; neither fires when count is 0.
        if (count > 0) {
            ContentResolver cr = getContext().getContentResolver();
            if (notifyThreadsContentUri) {
                cr.notifyChange(
                        Ws.ThreadTable.CONTENT_URI,
                        null, false);
            }
            if (notifyMessagesContentUri) {
                cr.notifyChange(
                        Ws.MessageTable.CONTENT_URI_MESSAGES_BY_BUDDY_ID,
                        null, false);
            }
        }
        return count;
    }

    /**
     * Public and not transactional by itself; insert wraps it in a transaction and adds the
     * requested-URI notification, so calling it directly loses both.
     */
    public Uri insertInternal(Uri uri, ContentValues initialValues) {

        Uri result = null;
        boolean notifyMessagesContentUri = false;
        boolean notifyMessagesByBuddyIdContentUri = false;
        boolean notifyThreadsContentUri = false;
        boolean notifyMessagesByGroupIdContentUri = false;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int match = mUrlMatcher.match(uri);

        switch (match) {
        // Copies buddy_id from path segment 1 into the values, throwing if the caller already
        // supplied it, then falls through to the normal message insert.
        case MATCH_MESSAGES_BY_BUDDY_ID: {
            appendValuesFromUrl(initialValues, uri,
                    "buddy_id");
            // fall through.
        }
        case MATCH_MESSAGES: {
            notifyMessagesContentUri = true;
            notifyMessagesByBuddyIdContentUri = true;
            notifyMessagesByGroupIdContentUri = true;
            // 如果是问答消息做特殊处理
            int type = initialValues.getAsInteger("type");
            String accountname = initialValues.getAsString("account_name");
            // Type 11 messages keep one shared thread per account, matched on msg_type 11 rather
            // than on buddy or chat type.
            if (type == 11) {
                long messageId = db.insert(TABLE_MESSAGES, null,
                        initialValues);
                if (messageId > 0) {
                    result = Uri.parse(Ws.MessageTable.CONTENT_URI + "/"
                            + messageId);
                    notifyThreadsContentUri = true;
                    
                    Cursor c = db.query(
                            TABLE_THREADS,
                            new String[] {
                                    "_id",
                                    "unread_count" },
                            "account_name=? and msg_type=?",
                            new String[] { accountname, String.valueOf(11) },
                            null, null, null); // 一个运营帐号只能有一个答疑会话
                    // When BaseApplication reports these messages as checked, the thread's unread
                    // count is reset to 0; otherwise an existing count of 3 becomes 4, and a new
                    // thread starts at 1.
                    boolean isQuestionMessageChecked = BaseApplication.getInstance()
                            .isQuestionMessageChecked();
                    if (c != null && c.moveToFirst()) {
                        long id = c.getLong(c
                                .getColumnIndex("_id"));
                        // createThreadContentValues only writes unread_count for inbound messages,
                        // so an outbound message refreshes the preview columns but leaves the
                        // stored count unchanged.
                        db.update(
                                TABLE_THREADS,
                                createThreadContentValues(
                                        initialValues,
                                        isQuestionMessageChecked ? 0 : c.getInt(c.getColumnIndex("unread_count")) + 1),
                                "_id=?",
                                new String[] { String.valueOf(id) });
                       
                    } else {
                        db.insert(
                                TABLE_THREADS,
                                null,
                                createThreadContentValues(
                                        initialValues,
                                        isQuestionMessageChecked ? 0 : 1));
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            } else if(type == 4 || type == 5){
                
                // Passing -1 keeps createThreadContentValues from writing unread_count, so the put
                // on the next line sets it regardless of is_inbound.
                ContentValues values = createThreadContentValues(
                        initialValues, -1);
                values.put("unread_count", 1);
                db.insert(TABLE_THREADS,
                        "buddy_id", values);
                ContentResolver cr = getContext().getContentResolver();
                cr.notifyChange(
                        Ws.ThreadTable.CONTENT_URI,
                        null);
                // Returning early skips the shared notification block at the end and makes insert
                // send no notification for the requested URI; only the thread URI is notified,
                // just above.
                return null;
            } else {
                // Any other type is stored as a message and then merged into the thread for the
                // same account, buddy and chat type whose msg_type is 1, 2 or 3.
                long messageId = db.insert(TABLE_MESSAGES, null,
                        initialValues);
                if (messageId > 0) {
                    result = Uri.parse(Ws.MessageTable.CONTENT_URI + "/"
                            + messageId);
                    notifyThreadsContentUri = true;
                    // buddy_id and chat_type must be present, since unboxing a missing value
                    // throws and rolls back the insert.
                    long buddyid = initialValues
                            .getAsLong("buddy_id");
                    int chattype = initialValues
                            .getAsInteger("chat_type");
                    // When this buddy and chat type is the active conversation, the unread count
                    // is kept at 0 instead of being incremented.
                    boolean isActiveBuddy = BaseApplication.getInstance().isActiveBuddyId(buddyid, chattype);
                    LogUtils.e("buddyId:"+buddyid+"    chattype:"+chattype);
                    String msgtype = "(1,3,2)";
                    
                    Cursor c = db.query(
                            TABLE_THREADS,
                            null,
                            "account_name=? and buddy_id=? and chat_type=? and msg_type in "
                                    + msgtype,
                            new String[] { accountname, String.valueOf(buddyid), String.valueOf(chattype)},
                            null, null, null);
                    if (c != null && c.getCount()>0) {
                        c.moveToFirst();
                        long id = c
                                .getLong(c.getColumnIndex("_id"));
                        // Example: a stored unread_count of 2 becomes 3 for an inactive
                        // conversation, or 0 for the active one.
                        int i = isActiveBuddy ? 0 : c.getInt(c
                                .getColumnIndex("unread_count")) + 1;
                        long lastestReceiveTime = c
                                .getLong(c
                                        .getColumnIndex("msg_receive_time"));
                        long newReceiveTime = initialValues
                                .getAsLong("received_time");
                        // The thread is refreshed only for a strictly newer received_time; with
                        // 1000 stored and 900 arriving, neither the preview nor the unread count
                        // changes, though the message row is still inserted.
                        if (newReceiveTime > lastestReceiveTime) {                            
                            db.update(
                                    TABLE_THREADS,
                                    createThreadContentValues(
                                            initialValues,
                                            i),
                                    "_id=?",
                                    new String[] { String.valueOf(id) });
                        }
                    } else {
                        // No matching thread yet, so one is created with unread 0 for the active
                        // conversation, or 1 otherwise, written only when the message is inbound.
                        db.insert(
                                TABLE_THREADS,
                                null,
                                createThreadContentValues(
                                        initialValues,
                                        isActiveBuddy?0:1));
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            }
            break;
        }
        case MATCH_THREADS: {
            // The "buddy_id" nullColumnHack lets an empty ContentValues still insert a row; no Uri
            // is returned, so nothing is notified for this case.
            db.insert(TABLE_THREADS, "buddy_id",
                    initialValues);
            break;
        }
        case MATCH_CONTACT: {
            long contactId = db.insert("contacts", null, initialValues);
            if (contactId > 0) {
                result = Uri.parse(Ws.ContactTable.CONTENT_URI + "/"
                        + contactId);
            }
            break;
        }
        case MATCH_SETTINGS: {
            // replace overwrites the existing row for the same account because account_name is
            // UNIQUE in settings; the returned Uri is built from the contacts content URI and the
            // new row id.
            long contactId = db.replace("settings", null, initialValues);
            if (contactId > 0) {
                result = Uri.parse(Ws.ContactTable.CONTENT_URI + "/"
                        + contactId);
            }
            break;
        }
        case MATCH_GROUPSETTINGS: {
            // account_name is UNIQUE here too, so replace keeps one row per account; result stays
            // null and no notification is sent.
            db.replace("groupsetting", null, initialValues);
            break;
        }
        default:
            throw new UnsupportedOperationException("Cannot insert into URL: "
                    + uri);

        }

        // Notifications depend on a non-null result, which message paths set only when the message
        // row was inserted with a positive id.
        if (result != null) {
            ContentResolver cr = getContext().getContentResolver();
            if (notifyMessagesContentUri) {
                cr.notifyChange(Ws.MessageTable.CONTENT_URI,
                        null);
            }
            if (notifyThreadsContentUri) {
                cr.notifyChange(Ws.ThreadTable.CONTENT_URI,
                        null);
            }
            if (notifyMessagesByBuddyIdContentUri) {
                cr.notifyChange(
                        Ws.MessageTable.CONTENT_URI_MESSAGES_BY_BUDDY_ID,
                        null);
            }
            if (notifyMessagesByGroupIdContentUri) {
                cr.notifyChange(
                        Ws.MessageTable.CONTENT_URI_MESSAGES_BY_GROUP_ID,
                        null);
            }
        }
        return result;
    }

    /**
     * @param unread_count : count->-1的时候代表不关心问答未读数
     */
    private ContentValues createThreadContentValues(
            ContentValues values, int unread_count) {
        // Builds a thread row from a message's values by renaming columns: body to msg_body,
        // is_inbound to msg_is_inbound, type to msg_type, sent_time to msg_sent_time,
        // received_time to msg_receive_time; is_inbound must be present or unboxing throws.
        ContentValues contentValues = new ContentValues();
        int is_inbound = values.getAsInteger("is_inbound");
        contentValues.put("account_name",
                values.getAsString("account_name"));
        contentValues.put("buddy_id",
                values.getAsLong("buddy_id"));
        contentValues.put("msg_body",
                values.getAsString("body"));
        contentValues.put("msg_is_inbound",
                values.getAsInteger("is_inbound"));
        contentValues.put("msg_type",
                values.getAsInteger("type"));
        contentValues.put("msg_sent_time",
                values.getAsLong("sent_time"));
        contentValues.put("msg_receive_time",
                values.getAsLong("received_time"));
        contentValues.put("chat_type",
                values.getAsLong("chat_type"));
        boolean isGroupChat = false;
        // A chat_type other than 0 is a group chat, and the thread's user_id then takes the
        // sender; a one-to-one chat stores 0.
        if(values.containsKey("chat_type")){
            isGroupChat = values.getAsInteger("chat_type")!=0;
        }
        if (isGroupChat) {// 如果是群组聊天
            contentValues.put("user_id", values.getAsLong("sender_id"));
        } else {
            contentValues.put("user_id", 0);
        }
        // unread_count is written only for a non-negative count on an inbound message; for example
        // (4, is_inbound 0) omits the key, so an update keeps the old count and an insert takes
        // the column default 0.
        if (unread_count >= 0 && is_inbound == 1) {
            contentValues.put("unread_count", unread_count);
        }
        return contentValues;
    }

    /**
     * Builds the query from the URL match plus the caller's selection and returns a cursor that
     * watches the requested URI, or null when the query throws.
     */
    public Cursor queryInternal(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        StringBuilder whereClause = new StringBuilder();

        if (selection != null) {
            whereClause.append(selection);
        }
        String groupBy = null;
        String having = null;
        String limit = null;

        int match = mUrlMatcher.match(uri);

        log("query url " + uri + ", match " + match + ", where " + selection);
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                log(" selectionArg:" + arg);
            }
        }

        switch (match) {
        case MATCH_MESSAGES: {
            qb.setTables(TABLE_MESSAGES);
            break;
        }
        // The buddy id from the path is appended as a quoted literal; the caller's selectionArgs
        // still bind only the caller's own placeholders.
        case MATCH_MESSAGES_BY_BUDDY_ID: {
            qb.setTables(TABLE_MESSAGES);
            appendWhere(whereClause, "buddy_id", "=", uri
                    .getPathSegments().get(1));
            break;
        }
        // No break here: after adding the _id term this case continues into the threads case,
        // which sets the same table and supplies the default sort order.
        case MATCH_THREADS_BY_ID: {
            qb.setTables(TABLE_THREADS);
            appendWhere(whereClause, "_id", "=", uri
                    .getPathSegments().get(1));
        }
        case MATCH_THREADS: {
            qb.setTables(TABLE_THREADS);
            // Threads sort newest sent message first unless the caller gives an order.
            if (TextUtils.isEmpty(sortOrder)) {
                // 用会话修改后的时间排序
                sortOrder = "msg_sent_time DESC";
            }
            break;
        }
        case MATCH_CONTACT: {
            qb.setTables("contacts");
            break;
        }
        case MATCH_SETTINGS: {
            qb.setTables("settings");
            break;
        }
        case MATCH_GROUPSETTINGS: {
            qb.setTables("groupsetting");
            break;
        }
        default:
            throw new IllegalArgumentException("Unknow URL");
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = null;
        // Any exception from the query is logged and swallowed, so callers must handle a null
        // cursor as well as an empty one.
        try {
            c = qb.query(db, projection, whereClause.toString(), selectionArgs,
                    groupBy, having, sortOrder, limit);

            if (c != null) {
                // Ties the cursor to the requested URI so notifyChange calls for it, such as those
                // in insert and delete, prompt observers to requery.
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (Exception e) {
            LogUtils.e("query db caugh ", e);
        }
        return c;
    }

    /**
     * Maps the URL to a table and an optional id column, ANDs the id onto the caller's where and
     * deletes; a single-message delete first repairs the conversation's thread row.
     */
    private int deleteInternal(Uri url, String userWhere, String[] whereArgs) {

        String changedItemId = null;
        String idColumnName = null;
        boolean notifyMessagesByBuddyId = false;
        boolean notifyThreadsContentUri = false;
        boolean notifyMessagesByGroupId = false;

        StringBuilder whereClause = new StringBuilder();
        if (userWhere != null) {
            whereClause.append(userWhere);
        }

        int match = mUrlMatcher.match(url);

        String tableToChange;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (match) {
        case MATCH_MESSAGES: {
            tableToChange = TABLE_MESSAGES;
            break;
        }
        // The caller's where and args must narrow to one conversation and be non-null, since they
        // are reused for the thread clause, cloned and extended with the message id.
        case MATCH_MESSAGES_BY_ID:
            tableToChange = TABLE_MESSAGES;
            changedItemId = (String) url.getPathSegments().get(1);
            String msgId = changedItemId;
            Cursor cursor = null;
            try {
                // Sorted newest first with at most two rows: row one decides whether the deleted
                // message is the newest, and row two, if present, becomes the thread's new
                // preview.
                cursor = db.query(TABLE_MESSAGES, null,
                        whereClause.toString(), whereArgs, null, null,
                        "received_time DESC LIMIT 2 OFFSET 0");
                if (cursor != null && cursor.moveToFirst()) {
                    String lastestId = cursor
                            .getString(cursor
                                    .getColumnIndex("msgid"));
                    // 如果是最新一条消息才更新
                    if (msgId.equals(lastestId)) {
                        // 更新会话
                        notifyThreadsContentUri = true;
                        // The thread clause reuses the caller's where with the same placeholders,
                        // restricted to the listed msg_type values, so a clone of whereArgs binds
                        // it unchanged.
                        StringBuilder threadWhereClause = new StringBuilder();
                        threadWhereClause.append(userWhere).append("AND ")
                                .append("msg_type").append(" in ")
                                .append("('1','2','3','6','7')");
                        String[] threadArgs = whereArgs.clone();
                        
                        // With an older message remaining, the thread's preview columns take that
                        // message's values; with none left, the thread row is removed.
                        if (cursor.moveToNext()) {
                            ContentValues values = new ContentValues();
                            values.put("msg_body",
                                    cursor.getString(cursor
                                            .getColumnIndex("body")));
                            values.put(
                                    "msg_is_inbound",
                                    cursor.getInt(cursor
                                            .getColumnIndex("is_inbound")));
                            values.put(
                                    "msg_type",
                                    cursor.getInt(cursor
                                            .getColumnIndex("type")));
                            values.put(
                                    "msg_sent_time",
                                    cursor.getLong(cursor
                                            .getColumnIndex("sent_time")));
                            values.put(
                                    "msg_receive_time",
                                    cursor.getLong(cursor
                                            .getColumnIndex("received_time")));
                            // user_id is overwritten only when the remaining message has chat_type
                            // 1; otherwise the thread keeps its stored user_id.
                            if(cursor.getInt(cursor
                                    .getColumnIndex("chat_type"))==1){ // 普通聊天
                                values.put(
                                        "user_id",
                                        cursor.getLong(cursor
                                                .getColumnIndex("sender_id")));
                            }
                            db.update(TABLE_THREADS, values,
                                    threadWhereClause.toString(), threadArgs);
                        } else {
                            db.delete(TABLE_THREADS, threadWhereClause
                                    .toString(), threadArgs);// 会话也要删除
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Restricts the actual delete to this msgid by a placeholder whose value is appended
            // last; for example args ["acct", "42"] become ["acct", "42", msgId].
            whereClause.append("AND ").append("msgid")
                    .append("=? ");
            whereArgs = getDeleteMessageIdArgs(whereArgs,msgId);
            // Cleared so the generic id term below is not added a second time as an _id match.
            changedItemId = null;
            break;
        // Deletes every message of that buddy by inlining buddy_id from the path.
        case MATCH_MESSAGES_BY_BUDDY_ID: {
            tableToChange = TABLE_MESSAGES;
            changedItemId = (String) url.getPathSegments().get(1);
            idColumnName = "buddy_id";
            notifyMessagesByBuddyId = true;
            break;
        }
        case MATCH_THREADS_BY_ID: {
            tableToChange = TABLE_THREADS;
            changedItemId = (String) url.getPathSegments().get(1);
            idColumnName = "_id";
            break;
        }
        case MATCH_THREAD_BY_BUDDY_ID: {
            tableToChange = TABLE_THREADS;
            changedItemId = (String) url.getPathSegments().get(1);
            idColumnName = "buddy_id";
            notifyThreadsContentUri = true;
            break;
        }
        // Thread observers are notified only when the caller restricted the delete with a where
        // clause.
        case MATCH_THREADS: {
            tableToChange = TABLE_THREADS;
            if (userWhere != null) {
                notifyThreadsContentUri = true;
            }
            break;
        }
        case MATCH_ATTACHMENTS: {
            tableToChange = TABLE_ATTACHMENTS;
            break;
        }
        case MATCH_CONTACT: {
            tableToChange = "contacts";
            break;
        }
        case MATCH_SETTINGS: {
            tableToChange = "settings";
            break;
        }
        case MATCH_GROUPSETTINGS: {
            tableToChange = "groupsetting";
            break;
        }
        default:
            throw new UnsupportedOperationException("Can't delete the url");
        }

        // Cases that set an id but no column name match on _id.
        if (idColumnName == null) {
            idColumnName = "_id";
        }

        // The id is inlined as an escaped literal, so whereArgs need no extra entry.
        if (changedItemId != null) {
            appendWhere(whereClause, idColumnName, "=", changedItemId);
        }

        log("delete from " + url + " WHERE  " + whereClause);

        // Notifications below fire only when rows were removed, and each only for the case that
        // set its flag.
        int count = db.delete(tableToChange, whereClause.toString(), whereArgs);
        if (count > 0) {
            ContentResolver cr = getContext().getContentResolver();
            if (notifyMessagesByBuddyId) {
                cr.notifyChange(
                        Ws.MessageTable.CONTENT_URI_MESSAGES_BY_BUDDY_ID,
                        null);
            }
            if (notifyThreadsContentUri) {
                cr.notifyChange(
                        Ws.ThreadTable.CONTENT_URI,
                        null, false);
            }
            if (notifyMessagesByGroupId) {
                cr.notifyChange(
                        Ws.MessageTable.CONTENT_URI_MESSAGES_BY_GROUP_ID,
                        null, false);
            }
        }
        return count;
    }

    /**
     * Path segment 0 is the route name, so the path needs more segments than columns; column i
     * takes decoded segment i + 1, for example ["messagesByBuddyId", "42"] gives buddy_id "42".
     */
    private void appendValuesFromUrl(ContentValues values, Uri url,
            String... columns) {

        if (url.getPathSegments().size() <= columns.length) {
            throw new IllegalArgumentException("Not enough values in url");
        }

        int count = columns.length;
        for (int i = 0; i < count; i++) {
            // Refuses to let the URL silently replace a value the caller already set.
            if (values.containsKey(columns[i])) {
                throw new UnsupportedOperationException(
                        "Cannot override the value for " + columns[i]);
            }
            values.put(columns[i], decodeURLSegment(url.getPathSegments().get(
                    i + 1)));
        }
    }

    /**
     * URLDecoder also turns "+" into a space; if decoding throws UnsupportedEncodingException, the
     * raw segment is returned unchanged.
     */
    private static String decodeURLSegment(String value) {
        try {
            value = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore.
        }

        return value;
    }

    /**
     * Joins terms with AND when the builder already holds text and appends the value through
     * DatabaseUtils.appendValueToSql, which quotes and escapes it; for example "account_name=?"
     * plus buddy_id 42 gives "account_name=? AND buddy_id='42'".
     */
    private static void appendWhere(StringBuilder where, String columnName,
            String condition, Object rightValue) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(columnName).append(condition);
        if (rightValue != null) {
            DatabaseUtils.appendValueToSql(where, rightValue);
        }

    }

    /**
     * An inner class, so it reads the enclosing provider's database name and version when
     * constructed.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, mDatabaseName, null, mDatabaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL("CREATE TABLE threads("
                    + "_id INTEGER PRIMARY KEY,"
                    + "account_name text,"
                    + "msg_id INTEGER,"
                    + "buddy_id INTEGER,"
                    + "msg_body TEXT,"
                    + "msg_receive_time INTEGER DEFAULT 0,"
                    + "msg_sent_time INTEGER DEFAULT 0,"
                    + "unread_count INTEGER DEFAULT 0,"
                    + "msg_outbound_status INTEGER DEFAULT 0,"
                    + "msg_is_inbound INTEGER,"
                    + "msg_type INTEGER,"
                    + "user_id INTEGER DEFAULT 0,"
                    + "chat_type INTEGER INTEGER DEFAULT 0,"
                    + "on_top INTEGER DEFAULT 0);");

            db.execSQL("CREATE TABLE attachments("
                    + "_id INTEGER PRIMARY KEY,"
                    + "attachment_id INTEGER,"
                    + "mime_type TEXT,"
                    + "resource_id INTEGER,"
                    + "filename TEXT,"
                    + "local_path TEXT,"
                    + "file_size INTEGER,"
                    + "status INTEGER,"
                    + "audio_len INTEGER,"
                    + "ext_id INTEGER,"
                    + "extension TEXT);");

            db.execSQL("CREATE TABLE messages("
                    + "_id INTEGER PRIMARY KEY,"
                    + "msgid text,"
                    + "account_name text,"
                    + "buddy_id INTEGER,"
                    + "body TEXT,"
                    + "is_inbound INTEGER,"
                    + "is_read INTEGER,"
                    + "outbound_status INTEGER DEFAULT 0,"
                    + "received_time INTEGER DEFAULT 0,"
                    + "sender_id INTEGER,"
                    + "sent_time INTEGER,"
                    + "type INTEGER,"
                    + "chat_type INTEGER INTEGER DEFAULT 0,"
                    + "media_last INTEGER INTEGER DEFAULT 0);");

            db.execSQL("CREATE TABLE contacts("
                    + "account_name TEXT,"
                    + "contact_type INTEGER,"
                    + "id INTEGER,"
                    + "name TEXT,"
                    + "type INTEGER,"
                    + "group_id INTEGER,"
                    + "group_name TEXT,"
                    + "avatar_url TEXT,"
                    + "status TEXT);");
            

            db.execSQL("CREATE TABLE settings("
                    + "account_name TEXT UNIQUE,"
                    + "message_notify integer DEFAULT 1,"
                    + "message_voice INTEGER DEFAULT 1,"
                    + "message_vibrate INTEGER DEFAULT 1,"
                    + "status_notify integer DEFAULT 1,"
                    + "status_voice INTEGER DEFAULT 1,"
                    + "status_vibrate INTEGER DEFAULT 1);");
            
            db.execSQL("CREATE TABLE groupsetting("
                    + "account_name TEXT UNIQUE,"
                    + "CHAT_TYPE INTEGER DEFAULT 1,"
                    + "buddy_id INTEGER,"
                    + "save_msg INTEGER DEFAULT 1,"
                    + "msg_notify integer DEFAULT 1,"
                    + "on_top INTEGER DEFAULT 0,"
                    + "local_data integer DEFAULT 0);");
        }

        /**
         * Any version change discards all tables and data and rebuilds the current schema; no
         * per-version migration is done.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            destroyOldTables(db);
            onCreate(db);
        }

        /**
         * Uses IF EXISTS so the drops succeed even when a table is absent from the old database.
         */
        private void destroyOldTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS attachments");
            db.execSQL("DROP TABLE IF EXISTS messages");
            db.execSQL("DROP TABLE IF EXISTS threads");
            db.execSQL("DROP TABLE IF EXISTS contacts");
            db.execSQL("DROP TABLE IF EXISTS settings");
            db.execSQL("DROP TABLE IF EXISTS groupsetting");
        }
    }
    
    /**
     * Returns a new array one longer than whereArgs with msgId last, matching the "msgid=?"
     * placeholder appended after the caller's clause; a null whereArgs throws
     * NullPointerException.
     */
    private String[] getDeleteMessageIdArgs(String[] whereArgs,String msgId){
        String[] tempArgs = new String[whereArgs.length+1];
        int i = 0;
        for(;i<whereArgs.length;i++){
            tempArgs[i] = whereArgs[i];
        }
        tempArgs[i] = msgId;
        return tempArgs;
    }

    /**
     * Static so the helper methods can log; output depends only on the DBG constant.
     */
    static void log(String message) {
        if(DBG) {
            LogUtils.d(message);
        }
    }
}
