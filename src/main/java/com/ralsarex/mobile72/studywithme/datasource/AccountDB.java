/*
 * Keeps the app's local SQLite store of saved login accounts, class contact groups with their
 * members, chat friends, a resource market table and a grade subject cache, all in one database
 * file that this SQLiteOpenHelper creates and upgrades. Each account row carries a defaultaccount
 * state (2 logged in, 1 logged out, 0 history). The save and logout methods move rows between
 * these states, and the getters look rows up by them. The save methods first reset every row to 0,
 * so only the account just saved sits above 0 afterwards. Contact and friend lists are replaced
 * wholesale inside transactions opened through the beginTransaction, setTransactionSuccessful and
 * endTransaction wrappers, which all act on the one writable database the helper caches. The
 * getters rebuild objects through Account.fromCursor, fromCursorHelper or SerializableUtils,
 * always scoped by the current account name.
 */
package com.ralsarex.mobile72.studywithme.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.SerializableUtils;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ClazzChatContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.GradeSubjectInfo;
import com.ralsarex.mobile72.studywithme.data.RawFriend;
import com.ralsarex.mobile72.studywithme.utils.CursorHelper;
import com.ralsarex.mobile72.studywithme.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A version change triggers onUpgrade, which drops and recreates tables. The synchronized methods
 * serialize the contact, friend and grade cache work on this helper instance; the account methods
 * are not synchronized.
 */
public class AccountDB extends SQLiteOpenHelper {

    public static final String TAG = "AccountTDB";

    public static final String DATABASE_NAME = "account.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
     * all account, contact, friend and resource market rows.
     */
    public static final int DATABASE_VERSION = 18;

    /**
     * Kept only to reach the ContentResolver for the CONTACTS_CHANGED notification sent by
     * insertContacts.
     */
    private Context mContext;

    /**
     * No provider answers this Uri here; it serves only as the key passed to notifyChange after a
     * contact refresh, so observers registered on it learn that the contact tables were rewritten.
     */
    public static final Uri CONTACTS_CHANGED = Uri.parse("content://contacts_changed");

    /**
     * Both prefixes end with a space because table names are appended directly after them.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * IF NOT EXISTS lets onCreate run against a file where the table already exists, as the grade
     * subject table does across upgrades.
     */
    public static final String CREATE_TABLE = "CREATE table IF NOT EXISTS ";

    /**
     * One row per login name. Rows are matched by LOGINNAME in getAccount, the update methods and
     * deleteAccount, never by RECOREID.
     */
    public interface AccountTable {
        public static final String TABLE_NAME = "account";

        public static final String RECOREID = "record_id";

        public static final String LOGINNAME = "login_name";

        public static final String PASSWORD = "login_password";

        public static final String TOKEN = "token";

        public static final String USERID = "userid";

        public static final String NAME = "name";

        public static final String NICKNAME = "nickname";

        public static final String PHONE = "phone";

        public static final String SEX = "sex";

        public static final String ADDRESS = "address";

        public static final String XXTACCOUNT = "xxt_account";

        public static final String REMEMBERPASSWORD = "remember_password";

        public static final String DEFAULTCLASSID = "defaultClassId";

        public static final String DEFAULTCLASSNAME = "defaultClassName";

        /**
         * Stored as the byte array from SerializableUtils.toByteArray(account.getClasses()) in the
         * update methods.
         */
        public static final String CLASSES = "classes";

        /**
         * Login state of the row: 2 logged in, 1 logged out, 0 history. getDefaultAccount treats
         * any value above 0 as the default account.
         */
        public static final String DEFAULTACCOUNT = "defaultaccount";

        public static final String USERTYPE = "usertype";

        public static final String PROVINCETYPE = "provincetype";

        public static final String PROVINCECODE = "provincecode";

        public static final String PROVINCENAME = "provincename";

        public static final String CITYCODE = "citycode";

        public static final String CITYNAME = "cityname";

        /**
         * Written by both full update methods, and on its own by updateImToken.
         */
        public static final String IMTOKEN = "imtoken";

        /**
         * Written only by updateAccount. updateLogoutAccount leaves it unchanged when updating a
         * row and null when inserting one.
         */
        public static final String XXTUSERID = "xxt_userid";

        /**
         * record_id is the only key, and login_name carries no UNIQUE constraint, so the
         * lookup-then-insert in the update methods is what keeps one row per login name.
         */
        public static final String CREATE_TABLE_SQL = CREATE_TABLE + TABLE_NAME
                + "("
                + ""
                + RECOREID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + LOGINNAME + " TEXT," + PASSWORD + " TEXT,"
                + TOKEN + " TEXT," + USERID + " TEXT,"
                + NAME + " TEXT," + NICKNAME + " TEXT,"
                + PHONE + " TEXT," + SEX + " INTEGER,"
                + ADDRESS + " TEXT," + XXTACCOUNT
                + " TEXT," + REMEMBERPASSWORD
                + " INTEGER," + DEFAULTCLASSID
                + " INTEGER," + DEFAULTCLASSNAME
                + " TEXT," + CLASSES + " BLOB,"
                + DEFAULTACCOUNT + " INTEGER,"
                + USERTYPE + " INTEGER,"
                + PROVINCETYPE + " TEXT,"
                + PROVINCECODE + " INTEGER,"
                + PROVINCENAME + " TEXT,"
                + CITYCODE + " INTEGER,"
                + CITYNAME + " TEXT,"
                + IMTOKEN + " TEXT,"
                + XXTUSERID + " TEXT"
                + " )";

        public static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }


    /**
     * Contacts of the class contact groups. A contact id appears once per group it belongs to, and
     * group_id -1 marks friends copied in by addFriendsToContacts.
     */
    public interface ClazzWorkContactTabe {
        public static final String TABLE_NAME = "clazzwork_contact";

        /**
         * Holds the accountName passed to the insert methods. Every read, update and delete
         * filters on it, so several local accounts can share the table.
         */
        public static final String CURRENT_ACCOUNT = "current_account";

        /**
         * The contact's own account name. ClazzchatContactTabe reuses this constant for its column
         * of the same name.
         */
        public static final String ACCOUNT_NAME = "account_name";

        /**
         * Matches ClazzWorkContactGroupTabe.ID for group members, or -1 for rows added by
         * addFriendsToContacts; insertContacts keeps the -1 rows when onlyUpdateGroup is true.
         */
        public static final String GROUP_ID = "group_id";

        public static final String ID = "id";

        public static final String REAL_NAME = "real_name";

        public static final String NICK_NAME = "nick_name";

        public static final String ROLE = "role";

        /**
         * deleteFriend sets this to 0. Other values are copied from getIsFriend of the contact or
         * friend object as given.
         */
        public static final String ISFRIEND = "isFriend";

        /**
         * ORDER BY column for the group member lists; for these rows the value comes from the
         * contact object unchanged.
         */
        public static final String SORT_KEY = "sort_key";

        public static final String CATEGORY_LABEL = "category_label";

        /**
         * Plain CREATE TABLE without IF NOT EXISTS, so on an upgrade onCreate relies on onUpgrade
         * having dropped this table first. Rows from addFriendsToContacts leave sort_key and
         * category_label null.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CURRENT_ACCOUNT + " TEXT,"
                + ACCOUNT_NAME + " TEXT,"
                + GROUP_ID + " INTEGER,"
                + ID + " INTEGER,"
                + REAL_NAME + " TEXT,"
                + NICK_NAME + " TEXT,"
                + ROLE + " INTEGER,"
                + ISFRIEND + " INTEGER,"
                + SORT_KEY + " TEXT,"
                + CATEGORY_LABEL + " TEXT);";

        public static final String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;
    }

    /**
     * Friends shown in the chat list, scoped by current_account. The table has no group or
     * isFriend column.
     */
    public interface ClazzchatContactTabe {
        public static final String TABLE_NAME = "clazzchat_contact";
        //当前操作者
        public static final String CURRENT_ACCOUNT = "current_account";
        //好友ID
        public static final String ID = "id";
        //好友真实姓名
        public static final String REAL_NAME = "real_name";
        //好友昵称
        public static final String NICK_NAME = "nick_name";
        //好友userType
        public static final String ROLE = "role";
        //好友性别
        public static final String SEX = "sex";
        //排序key
        public static final String SORT_KEY = "sort_key";

        public static final String CATEGORY_LABEL = "category_label";

        /**
         * The account_name column is declared through ClazzWorkContactTabe.ACCOUNT_NAME; the
         * column name string is the same in both tables.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CURRENT_ACCOUNT + " TEXT,"
                + ClazzWorkContactTabe.ACCOUNT_NAME + " TEXT,"
                + ID + " INTEGER,"
                + REAL_NAME + " TEXT,"
                + NICK_NAME + " TEXT,"
                + ROLE + " INTEGER,"
                + SEX + " INTEGER,"
                + SORT_KEY + " TEXT,"
                + CATEGORY_LABEL + " TEXT);";

        public static final String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;
    }

    /**
     * Contact groups per account. insertContacts deletes and re-inserts all of an account's groups
     * together with their members.
     */
    public interface ClazzWorkContactGroupTabe {
        public static final String TABLE_NAME = "clazzwork_contact_group";

        /**
         * Holds the accountName bound in insertContacts, the same value the contact table keeps in
         * current_account, not a contact's own name.
         */
        public static final String ACCOUNT_NAME = "account_name";

        public static final String ID = "id";

        public static final String NAME = "name";

        /**
         * Copied from group_members_count as given, not counted from the inserted members, so it
         * can differ from the number of contact rows in the group.
         */
        public static final String MEMBER_COUNT = "member_count";

        public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "(_id integer primary key autoincrement,"
                + ACCOUNT_NAME + " TEXT NOT NULL,"
                + ID + " INTEGER,"
                + NAME + " TEXT,"
                + MEMBER_COUNT + " INTEGER);";

        public static final String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;

    }

    /**
     * 资源市场缓存表
     */
    public interface ResourceMarketTabe{
        public static final String TABLE_NAME="resourcemarket";

        public static final String ACCOUNT_NAME="account_name";
        public static final String DESC="desc";
        public static final String RES_ID="res_id";
        public static final String RES_IMAGE="res_img";
        public static final String RES_NAME="res_name";
        public static final String RES_TYPE="res_type";
        public static final String RES_URL="res_url";
        public static final String COMMENT_COUNT="comment_count";

        /**
         * Every column, comment_count included, is text; account_name is NOT NULL.
         */
        public static final String CREATE_TABLE_SQL="create table "+TABLE_NAME+"(_id integer primary key autoincrement,"
                +ACCOUNT_NAME+" text not null,"+DESC+" text,"
                +RES_ID+" text,"+RES_IMAGE+" text,"
                +RES_NAME+" text,"+RES_TYPE+" text,"
                +RES_URL+" text,"+COMMENT_COUNT+" text);";
        public static final String DROP_TABLE_SQL="drop table if exists " + TABLE_NAME;
    }

    /**
     * 成绩科目缓存表
     */
    public interface GradeSubjectInfoTable {
        public static final String TABLE_NAME = "gradesubjectinfo";

        public static final String RECOREID = "record_id";

        public static final String NAME = "grade_name";

        public static final String VALUE = "grade_value";

        /**
         * Holds a whole serialized GradeSubjectInfo. insertGradeSubjectInfo writes only this
         * column, so grade_name and grade_value stay null, and getGradeSubjectInfo reads only this
         * column.
         */
        public static final String OBJ = "obj";

        /**
         * Uses the IF NOT EXISTS prefix. onUpgrade does not drop this table, so its rows survive a
         * version change, and onCreate then leaves the table as it is.
         */
        public static final String CREATE_TABLE_SQL = CREATE_TABLE + TABLE_NAME
                + "("
                + ""
                + RECOREID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + NAME + " TEXT," + VALUE + " TEXT,"
                + OBJ + " BLOB"
                + ")";

        public static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * The file is not opened here. SQLiteOpenHelper creates or upgrades it on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public AccountDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        LogUtils.i("new一个AccountTDB");
    }

    /**
     * Runs once on a fresh file, and again from onUpgrade after the drops. The order carries no
     * dependency, since no table references another.
     */
    public void onCreate(SQLiteDatabase db) {
        LogUtils.i("AccountTDB数据库onCreate,创建部分表");
        //创建成绩科目缓存表
        db.execSQL(GradeSubjectInfoTable.CREATE_TABLE_SQL);
        //创建账号表
        db.execSQL(AccountTable.CREATE_TABLE_SQL);
        //创建联系人分组表
        db.execSQL(ClazzWorkContactGroupTabe.CREATE_TABLE_SQL);
        //创建联系人表
        db.execSQL(ClazzWorkContactTabe.CREATE_TABLE_SQL);
        //创建聊天好友表
        db.execSQL(ClazzchatContactTabe.CREATE_TABLE_SQL);
        //创建资源市场缓存表
        db.execSQL(ResourceMarketTabe.CREATE_TABLE_SQL);
    }

    /**
     * Ignores oldVersion and newVersion, so every upgrade takes the same drop-and-recreate path.
     * Saved accounts, including remembered passwords, and all contacts and friends are lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.i("AccountTDB数据库版本升级,调用onUpgrade");
        db.execSQL(AccountTable.DROP_TABLE_SQL);
        db.execSQL(ClazzWorkContactGroupTabe.DROP_TABLE_SQL);
        db.execSQL(ClazzWorkContactTabe.DROP_TABLE_SQL);
        db.execSQL(ClazzchatContactTabe.DROP_TABLE_SQL);
        db.execSQL(ResourceMarketTabe.DROP_TABLE_SQL);
        // The grade subject table is not in the drop list above, so its rows survive. Its IF NOT
        // EXISTS create keeps this call from failing on it.
        onCreate(db);
    }

    /**
     * getWritableDatabase returns the helper's cached open database, so begin,
     * setTransactionSuccessful and end all act on the same connection. Callers must call
     * endTransaction in a finally; ending without setTransactionSuccessful rolls back every write
     * since begin.
     */
    public void beginTransaction() {
        SQLiteDatabase sqlitedb = getWritableDatabase();
        sqlitedb.beginTransaction();
    }

    public void endTransaction() {
        SQLiteDatabase sqlitedb = getWritableDatabase();
        sqlitedb.endTransaction();
    }

    public void setTransactionSuccessful() {
        SQLiteDatabase sqlitedb = getWritableDatabase();
        sqlitedb.setTransactionSuccessful();
    }

    /**
     * Returns every account row in any state, in cursor order. An empty table gives an empty list,
     * never null.
     */
    public List<Account> getAllAccount() {
        List<Account> accounts = new ArrayList<Account>();
        Cursor c = getReadableDatabase().query(AccountTable.TABLE_NAME, null,
                null, null, null, null, null);
        while (c.moveToNext()) {
            Account account = Account.fromCursor(c);
            accounts.add(account);
        }
        return accounts;
    }

    /**
     * 用户已经登出，将当前登录账号(defaultaccount=2)标记为登出状态(defaultaccount=1)
     */
    public void logoutAccount() {
        // Only rows at 2 move to 1. If no account is logged in, nothing changes. The database is
        // left open, unlike in the save methods.
        ContentValues logoutValues = new ContentValues();
        logoutValues.put(AccountTable.DEFAULTACCOUNT, 1);
        SQLiteDatabase sqlitedb = getWritableDatabase();
        sqlitedb.update(AccountTable.TABLE_NAME, logoutValues,
                "defaultaccount=?",
                new String[]{
                        String.valueOf(2)});
    }

    /**
     * 将登出状态(defaultaccount=1)的账号标记为历史状态(defaultaccount=0)
     */
    public void clearDefaultAccout() {
        // Called after logoutAccount, this leaves every row at 0, so getDefaultAccount and
        // getLogoutAccount then return null.
        ContentValues logoutValues = new ContentValues();
        logoutValues.put(AccountTable.DEFAULTACCOUNT, 0);
        SQLiteDatabase sqlitedb = getWritableDatabase();
        sqlitedb.update(AccountTable.TABLE_NAME, logoutValues,
                "defaultaccount=?",
                new String[]{
                        String.valueOf(1)});
    }

    /**
     * 保存账号信息，并将该账号标记为登出状态(defaultaccount=1)
     *
     * @param account
     */
    public void updateLogoutAccount(Account account) {
        // A null account does nothing. Otherwise the row for this login name is inserted or
        // overwritten with state 1, while every other row drops to 0.
        if (account != null) {
            ContentValues resetValues = new ContentValues();
            resetValues.put(AccountTable.DEFAULTACCOUNT, 0);
            // Looked up before any write to choose between insert and update. getAccount closes
            // the database it used, so getWritableDatabase below opens it again.
            Account rawAccount = getAccount(account.getLoginName());
            ContentValues values = new ContentValues();
            values.put(AccountTable.LOGINNAME, account.getLoginName());
            values.put(AccountTable.PASSWORD, account.getLoginPassword());
            values.put(AccountTable.TOKEN, account.getToken());
            values.put(AccountTable.USERID, account.getUserId());
            values.put(AccountTable.NAME, account.getRealName());
            values.put(AccountTable.NICKNAME, account.getNickname());
            values.put(AccountTable.PHONE, account.getPhone());
            values.put(AccountTable.SEX, account.getSex());
            values.put(AccountTable.ADDRESS, account.getAddress());
            values.put(AccountTable.XXTACCOUNT, account.getXxt_account());
            values.put(AccountTable.REMEMBERPASSWORD, account.getRememberPassword());
            values.put(AccountTable.DEFAULTCLASSID, account.getDefaultClassId());
            values.put(AccountTable.DEFAULTCLASSNAME, account.getDefaultClassName());
            values.put(AccountTable.IMTOKEN, account.getImToken());
            values.put(AccountTable.USERTYPE, account.getUserType());
            // 省份
            values.put(AccountTable.PROVINCETYPE, account.getProvinceType());
            values.put(AccountTable.PROVINCECODE, account.getProvinceCode());
            values.put(AccountTable.PROVINCENAME, account.getProvinceName());
            // 城市
            values.put(AccountTable.CITYCODE, account.getCityCode());
            values.put(AccountTable.CITYNAME, account.getCityName());
            // The class list is serialized to bytes here and read back from the BLOB column.
            values.put(AccountTable.CLASSES,
                    SerializableUtils.toByteArray(account.getClasses()));
            // State 1 is what getLogoutAccount looks for. XXTUSERID is not written here, so an
            // existing row keeps its value and a new row gets null.
            values.put(AccountTable.DEFAULTACCOUNT, 1);
            SQLiteDatabase sqlitedb = getWritableDatabase();
            // Every row, this one included, is reset to 0 first; the write below then lifts only
            // this login name. Example: with rows A=2 and B=0, saving B leaves A=0 and B=1.
            sqlitedb.update(AccountTable.TABLE_NAME, resetValues, null, null);
            // Without the lookup above, a second save of the same login name would add a second
            // row instead of overwriting the first.
            if (rawAccount == null) {
                sqlitedb.insert(AccountTable.TABLE_NAME, null, values);
            } else {
                sqlitedb.update(AccountTable.TABLE_NAME, values,
                        AccountTable.LOGINNAME + "=?",
                        new String[]{account.getLoginName()});
            }
            // Closes the helper's cached database; later calls reopen it through
            // getWritableDatabase or getReadableDatabase.
            sqlitedb.close();
        }
    }

    /**
     * Same insert-or-update flow as updateLogoutAccount, but marks the row as logged in (2) and
     * also stores XXTUSERID. There is no null check, so a null account throws at getLoginName.
     */
    public void updateAccount(Account account) {
        ContentValues resetValues = new ContentValues();
        resetValues.put(AccountTable.DEFAULTACCOUNT, 0);
        Account rawAccount = getAccount(account.getLoginName());
        ContentValues values = new ContentValues();
        values.put(AccountTable.LOGINNAME, account.getLoginName());
        values.put(AccountTable.PASSWORD, account.getLoginPassword());
        values.put(AccountTable.TOKEN, account.getToken());
        values.put(AccountTable.USERID, account.getUserId());
        values.put(AccountTable.NAME, account.getRealName());
        values.put(AccountTable.NICKNAME, account.getNickname());
        values.put(AccountTable.PHONE, account.getPhone());
        values.put(AccountTable.SEX, account.getSex());
        values.put(AccountTable.ADDRESS, account.getAddress());
        values.put(AccountTable.XXTACCOUNT, account.getXxt_account());
        values.put(AccountTable.REMEMBERPASSWORD, account.getRememberPassword());
        values.put(AccountTable.DEFAULTCLASSID, account.getDefaultClassId());
        values.put(AccountTable.DEFAULTCLASSNAME, account.getDefaultClassName());
        values.put(AccountTable.IMTOKEN, account.getImToken());
        values.put(AccountTable.USERTYPE, account.getUserType());
        // 省份
        values.put(AccountTable.PROVINCETYPE, account.getProvinceType());
        values.put(AccountTable.PROVINCECODE, account.getProvinceCode());
        values.put(AccountTable.PROVINCENAME, account.getProvinceName());
        // 城市
        values.put(AccountTable.CITYCODE, account.getCityCode());
        values.put(AccountTable.CITYNAME, account.getCityName());
        values.put(AccountTable.CLASSES, SerializableUtils.toByteArray(account.getClasses()));
        // State 2 is what getCurrentAccount and getDefaultAccount look for.
        values.put(AccountTable.DEFAULTACCOUNT, 2);
        values.put(AccountTable.XXTUSERID, account.getXxtUserId());
        SQLiteDatabase sqlitedb = getWritableDatabase();
        // Any row that was logged in or logged out becomes history (0) here, so afterwards this
        // login name is the only row at 2.
        sqlitedb.update(AccountTable.TABLE_NAME, resetValues, null, null);
        if (rawAccount == null) {
            sqlitedb.insert(AccountTable.TABLE_NAME, null, values);
        } else {
            sqlitedb.update(AccountTable.TABLE_NAME, values,
                    AccountTable.LOGINNAME + "=?",
                    new String[]{account.getLoginName()});
        }
        sqlitedb.close();
    }

    /**
     * 清理登录账号，标记为历史登录状态
     */
    public void clearLoginedAccount() {
        // Unlike logoutAccount, every row goes to 0 whatever its state, so no default, current or
        // logged-out account remains.
        ContentValues values = new ContentValues();
        values.put(AccountTable.DEFAULTACCOUNT, 0);
        SQLiteDatabase sqlitedb = getWritableDatabase();
        sqlitedb.update(AccountTable.TABLE_NAME, values, null, null);
        sqlitedb.close();
    }

    /**
     * 取得默认帐号，默认帐号只有一个
     */
    public Account getDefaultAccount() {
        // Matches rows at 1 or 2 and requires exactly one; zero or several matches give null
        // rather than a choice between them. Any exception is printed and also gives null.
        SQLiteDatabase sqlitedb = getReadableDatabase();
        try {
            Cursor c = sqlitedb.query(AccountTable.TABLE_NAME, null,
                    "defaultaccount>?", new String[]{"0"}, null, null, null);
            // Example: rows A=1 and B=2 give a count of 2, so the method returns null.
            if (c.getCount() != 1) {
                return null;
            }
            c.moveToFirst();
            return Account.fromCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                // This closes the helper's shared database, so a caller must not keep using a
                // database object it obtained before this call.
                sqlitedb.close();
            }
        }
        return null;
    }

    /**
     * 取得登出状态(defaultaccount=1)的账号信息
     */
    public Account getLogoutAccount() {
        // Same exactly-one rule as getDefaultAccount, but only for state 1.
        SQLiteDatabase sqlitedb = getReadableDatabase();
        try {
            Cursor c = sqlitedb.query(AccountTable.TABLE_NAME, null,
                    "defaultaccount=?", new String[]{"1"}, null, null, null);
            if (c.getCount() != 1) {
                return null;
            }
            c.moveToFirst();
            return Account.fromCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return null;
    }

    /**
     * 取得最后一个历史状态(defaultaccount=0)的账号信息
     */
    public Account getOutAccount() {
        // Takes the last state-0 row the cursor returns, or null when there is none. The query has
        // no ORDER BY, so which row is last depends on SQLite's scan order.
        SQLiteDatabase sqlitedb = getReadableDatabase();
        try {
            Cursor c = sqlitedb.query(AccountTable.TABLE_NAME, null,
                    "defaultaccount=?", new String[]{"0"}, null, null, null);
            if (c.getCount() > 0) {
                c.moveToLast();
                return Account.fromCursor(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return null;
    }

    /**
     * 取得上次登录账号信息，必须是登录状态
     */
    public Account getCurrentAccount() {
        // Exactly one row at 2, or null. Right after logoutAccount this returns null, while
        // getDefaultAccount still finds the logged-out row.
        SQLiteDatabase sqlitedb = getReadableDatabase();
        try {
            Cursor c = sqlitedb.query(AccountTable.TABLE_NAME, null,
                    "defaultaccount=?", new String[]{"2"}, null, null, null);
            if (c.getCount() != 1) {
                return null;
            }
            c.moveToFirst();
            return Account.fromCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return null;
    }

    /**
     * 根据登录账号查找Account信息
     */
    public Account getAccount(String loginName) {
        // Returns the first row whose login_name equals the argument, or null when none matches or
        // the query throws. A null loginName fails when the selection argument is bound; that
        // failure is caught here and also gives null.
        SQLiteDatabase sqlitedb = getReadableDatabase();
        try {
            Cursor c = sqlitedb.query(AccountTable.TABLE_NAME, null,
                    AccountTable.LOGINNAME + "=?", new String[]{loginName},
                    null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                return Account.fromCursor(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return null;
    }

    /**
     * 根据登录账号删除该用户信息
     */
    public void deleteAccount(String loginName) {
        // Removes every row with this login name, whatever its state. If that was the logged-in
        // row, getCurrentAccount returns null afterwards.
        SQLiteDatabase sqlitedb = getWritableDatabase();
        sqlitedb.delete(AccountTable.TABLE_NAME, AccountTable.LOGINNAME
                + "=?", new String[]{loginName});
        sqlitedb.close();
    }


    /**
     * Replaces one account's contact groups and members in a single transaction and returns true.
     * An SQLException rolls everything back and returns false, so the previous data stays in
     * place.
     */
    public synchronized boolean insertContacts(String accountName, List<ClazzWorkContactGroup> groupList, boolean onlyUpdateGroup) {
        try {
            // The deletes below run inside this transaction, so a failure during the inserts also
            // restores the deleted rows.
            beginTransaction();
        this.getWritableDatabase().delete(
                ClazzWorkContactGroupTabe.TABLE_NAME,
                ClazzWorkContactGroupTabe.ACCOUNT_NAME + "=?",
                new String[]{accountName});
        // With onlyUpdateGroup, the friend rows that addFriendsToContacts stored under group_id -1
        // are kept and only real group members are replaced; otherwise all of the account's
        // contact rows go. Example: with rows in groups 3, 8 and -1, the first branch leaves only
        // the -1 row.
        if (onlyUpdateGroup) {
            this.getWritableDatabase().delete(
                    ClazzWorkContactTabe.TABLE_NAME,
                    ClazzWorkContactTabe.CURRENT_ACCOUNT + "=? AND "
                            + ClazzWorkContactTabe.GROUP_ID + "!=?",
                    new String[]{accountName,
                            String.valueOf(-1)});
        } else {
            this.getWritableDatabase().delete(
                    ClazzWorkContactTabe.TABLE_NAME,
                    ClazzWorkContactTabe.CURRENT_ACCOUNT + "=?",
                    new String[]{accountName});
        }
        String insertGroupSql = "insert into " + ClazzWorkContactGroupTabe.TABLE_NAME
                + "(" + ClazzWorkContactGroupTabe.ACCOUNT_NAME + ","
                + ClazzWorkContactGroupTabe.ID + ","
                + ClazzWorkContactGroupTabe.NAME + ","
                + ClazzWorkContactGroupTabe.MEMBER_COUNT
                + ") values (?,?,?,?)";
        String insertContactSql = "insert into "
                + ClazzWorkContactTabe.TABLE_NAME
                + "(" + ClazzWorkContactTabe.CURRENT_ACCOUNT + ","
                + ClazzWorkContactTabe.ACCOUNT_NAME + ","
                + ClazzWorkContactTabe.GROUP_ID + ","
                + ClazzWorkContactTabe.ID + ","
                + ClazzWorkContactTabe.REAL_NAME + ","
                + ClazzWorkContactTabe.NICK_NAME + ","
                + ClazzWorkContactTabe.ROLE + ","
                + ClazzWorkContactTabe.ISFRIEND + ","//是否在好友列表
                + ClazzWorkContactTabe.SORT_KEY + ","
                + ClazzWorkContactTabe.CATEGORY_LABEL
                + ") values (?,?,?,?,?,?,?,?,?,?)";
            // Each statement is compiled once and run once per row. Every index is rebound before
            // each execute, so no value carries over from the previous row.
            SQLiteStatement groupTicket = this.getWritableDatabase()
                    .compileStatement(insertGroupSql);
            SQLiteStatement contactTicket = this.getWritableDatabase()
                    .compileStatement(insertContactSql);
            int nGroup = groupList.size();
            // An empty groupList still commits the deletes above, leaving the account with no
            // groups.
            for (int i = 0; i < nGroup; i++) {
                ClazzWorkContactGroup group = groupList.get(i);
                int j = 1;
                groupTicket.bindString(j++, accountName);
                groupTicket.bindLong(j++, group.group_id);
                groupTicket.bindString(j++, group.group_name);
                // The count is stored as given, not derived from the member list inserted below.
                groupTicket.bindLong(j++, group.group_members_count);
                groupTicket.execute();
                // Each group's member list must be non-null. Members are stored with this group's
                // id, so a contact in two groups becomes two rows.
                List<ClazzWorkContact> cList = group.group_members;
                int nContact = cList.size();
                for (int k = 0; k < nContact; k++) {
                    ClazzWorkContact contact = cList.get(k);
                    int l = 1;
                    contactTicket.bindString(l++, accountName);
                    // bindString rejects null, so a contact missing any text field throws
                    // IllegalArgumentException. The SQLException catch does not handle it; the
                    // finally still ends the transaction without success, so nothing is kept and
                    // the exception reaches the caller.
                    contactTicket.bindString(l++, contact.getAccountName());
                    contactTicket.bindLong(l++, group.group_id);
                    contactTicket.bindLong(l++, contact.getUserid());
                    contactTicket.bindString(l++, contact.getRealName());
                    contactTicket.bindString(l++, contact.getNickName());
                    contactTicket.bindLong(l++, contact.getRole());
                    contactTicket.bindLong(l++, contact.getIsFriend());//添加是否为好友
                    contactTicket.bindString(l++, contact.getSortKey());
                    contactTicket.bindString(l++, contact.getCategoryLabel());
                    contactTicket.execute();
                }
            }
            groupTicket.close();
            contactTicket.close();
            // Only marks the transaction for commit; the commit itself happens in endTransaction
            // in the finally.
            setTransactionSuccessful();
            // Sent only on the success path, so a rolled-back refresh sends no notification.
            mContext.getContentResolver().notifyChange(CONTACTS_CHANGED, null);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Always runs: it commits when setTransactionSuccessful was reached and rolls back
            // otherwise.
            endTransaction();
        }
        return true;
    }

    /**
     * Full replacement: all of the account's contact rows, the -1 friend rows included, are
     * deleted before the inserts.
     */
    public synchronized boolean insertContacts(String accountName, List<ClazzWorkContactGroup> groupList) {
        return insertContacts(accountName, groupList, false);
    }

    /**
     * 用好友列表替换当前账号在好友表中的数据
     *
     * @param accountName
     * @param friends
     */
    public synchronized boolean insertFriends(String accountName, List<ClazzChatContact> friends) {

        try {
            beginTransaction();
        // Runs inside the transaction, so if an insert fails the old friend list comes back. An
        // empty friends list leaves the account with no friend rows and returns true.
        this.getWritableDatabase().delete(//每次先删除当前账号的好友数据
                ClazzchatContactTabe.TABLE_NAME,
                ClazzchatContactTabe.CURRENT_ACCOUNT + "=?",
                new String[]{accountName});
        // account_name is named through ClazzWorkContactTabe because the chat table's interface
        // has no constant of its own for it.
        String insertFriendSql = "insert into "
                + ClazzchatContactTabe.TABLE_NAME
                + "(" + ClazzchatContactTabe.CURRENT_ACCOUNT + ","
                + ClazzWorkContactTabe.ACCOUNT_NAME + ","
                + ClazzchatContactTabe.ID + ","
                + ClazzchatContactTabe.REAL_NAME + ","
                + ClazzchatContactTabe.NICK_NAME + ","
                + ClazzchatContactTabe.ROLE + ","
                + ClazzchatContactTabe.SEX + "," + ClazzchatContactTabe.SORT_KEY + ","
                + ClazzchatContactTabe.CATEGORY_LABEL
                + ") values (?,?,?,?,?,?,?,?,?)";
            // Compiled once and rebound for each friend; as in insertContacts, a null text field
            // throws IllegalArgumentException, which the catch below does not handle, and the
            // transaction is rolled back.
            SQLiteStatement ticket = this.getWritableDatabase()
                    .compileStatement(insertFriendSql);
            for (int i = 0; i < friends.size(); i++) {
                ClazzChatContact friend = friends.get(i);
                int j = 1;
                ticket.bindString(j++, accountName);
                ticket.bindString(j++, friend.getAccountName());
                ticket.bindLong(j++, friend.getUserid());
                ticket.bindString(j++, friend.getRealName());
                ticket.bindString(j++, friend.getNickName());
                ticket.bindLong(j++, friend.getRole());
                ticket.bindLong(j++, friend.getSex());
                ticket.bindString(j++, friend.getSortKey());
                ticket.bindString(j++, friend.getCategoryLabel());
                ticket.execute();
            }
            ticket.close();
            setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * 删除一个好友（将好友状态设为0）
     *
     * @param friendId
     */
    public synchronized boolean deleteFriend(String accountName, String friendId) {
        // The delete from the chat table and the isFriend reset in the contact table share one
        // transaction, so either both take effect or neither does. An id that matches no rows
        // changes nothing, and the method still returns true.
        try {
            beginTransaction();
            // 删除clazzchat里的好友
            this.getWritableDatabase().delete(
                    ClazzchatContactTabe.TABLE_NAME,
                    ClazzchatContactTabe.CURRENT_ACCOUNT + "=? and "
                            + ClazzchatContactTabe.ID + " =?",
                    new String[]{accountName, friendId});
            // 更新联系人的好友状态
            ContentValues cv = new ContentValues();
            // Every contact row with this id under the account is updated, so a friend listed in
            // several groups is cleared in all of them.
            cv.put(ClazzWorkContactTabe.ISFRIEND, 0);
            // 设置isFriend
            this.getWritableDatabase().update(ClazzWorkContactTabe.TABLE_NAME,
                    cv,
                    ClazzWorkContactTabe.CURRENT_ACCOUNT + "=? and "
                            + ClazzWorkContactTabe.ID + " =?",
                    new String[]{accountName, friendId});
            setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * 将好友表里的好友更新到联系人表里,group_id设为-1
     *
     * @param accountName
     * @param friends
     */
    public synchronized boolean addFriendsToContacts(String accountName, List<ClazzChatContact> friends) {
        // Appends one contact row per friend under group_id -1. Nothing is deleted first, so
        // calling it again with the same friends adds more copies; insertContacts with
        // onlyUpdateGroup false removes these rows. sort_key and category_label stay null, and
        // SQLite sorts nulls first, so these rows lead the list in getContactsByGroup.
        String insertFromChatSql = "insert into "
                + ClazzWorkContactTabe.TABLE_NAME
                + "(" + ClazzWorkContactTabe.CURRENT_ACCOUNT + ","
                + ClazzWorkContactTabe.ACCOUNT_NAME + ","
                + ClazzWorkContactTabe.GROUP_ID + ","// 这个id取-1
                + ClazzWorkContactTabe.ID + ","
                + ClazzWorkContactTabe.REAL_NAME + ","
                + ClazzWorkContactTabe.NICK_NAME + ","
                + ClazzWorkContactTabe.ROLE + ","
                + ClazzWorkContactTabe.ISFRIEND + ") values (?,?,?,?,?,?,?,?)";
        try {
            beginTransaction();
            SQLiteStatement ticket = this.getWritableDatabase()
                    .compileStatement(insertFromChatSql);
            for (int i = 0; i < friends.size(); i++) {
                ClazzChatContact friend = friends.get(i);
                int j = 1;
                ticket.bindString(j++, accountName);
                ticket.bindString(j++, friend.getAccountName());
                // -1 is the group id that insertContacts keeps when onlyUpdateGroup is true, and
                // that getContactsByGroup with group_id -1 reads back.
                ticket.bindLong(j++, -1);
                ticket.bindLong(j++, friend.getUserid());
                ticket.bindString(j++, friend.getRealName());
                ticket.bindString(j++, friend.getNickName());
                ticket.bindLong(j++, friend.getRole());
                ticket.bindLong(j++, friend.getIsFriend());
                ticket.execute();
            }
            ticket.close();
            setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * 好友表里没有该好友时插入，插入成功返回true；已存在或插入失败返回false
     */
    public synchronized boolean newFriend(String accountName, RawFriend friend) {
        // Returns true only when a row was inserted; an existing row for this friend id returns
        // false, and so does a failed insert. A failed lookup is printed and treated as not found,
        // so the insert is still tried.
        boolean hasThisFriend = false;
        Cursor cursor = null;
        try {
            // 查询clazzchat_contact表里有没有该好友
            cursor = this.getWritableDatabase().query(
                    ClazzchatContactTabe.TABLE_NAME,
                    null,
                    ClazzchatContactTabe.CURRENT_ACCOUNT + "=? and "
                            + ClazzchatContactTabe.ID + " =?",
                    new String[]{accountName, String.valueOf(friend.getId())},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                hasThisFriend = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!hasThisFriend) {// 插入新好友
            String name = friend.getName();
            // sort_key and category_label are derived from the name with PinYinUtils, so the new
            // row has an ordering key for getFriendNonMe like the other rows.
            String sortKey = PinYinUtils.initSortKey(name);
            String categoryLabel = PinYinUtils.getCategoryLabel(sortKey);
            String insertAddFriendSql = "insert into "
                    + ClazzchatContactTabe.TABLE_NAME
                    + "(" + ClazzchatContactTabe.CURRENT_ACCOUNT + ","
                    + ClazzWorkContactTabe.ACCOUNT_NAME + ","
                    + ClazzchatContactTabe.ID + ","
                    + ClazzchatContactTabe.REAL_NAME + ","
                    + ClazzchatContactTabe.NICK_NAME + ","
                    + ClazzchatContactTabe.ROLE + ","
                    + ClazzchatContactTabe.SEX + ","
                    + ClazzchatContactTabe.SORT_KEY + ","
                    + ClazzchatContactTabe.CATEGORY_LABEL
                    + ") values (?,?,?,?,?,?,?,?,?)";
            try {
                // A transaction around a single insert. Because the method is synchronized, the
                // check above and this insert do not interleave with the other synchronized
                // methods on this helper.
                beginTransaction();
                SQLiteStatement ticket = this.getWritableDatabase()
                        .compileStatement(insertAddFriendSql);
                int j = 1;
                ticket.bindString(j++, accountName);
                // RawFriend supplies a single name, so it fills account_name, real_name and
                // nick_name alike.
                ticket.bindString(j++, name);
                ticket.bindLong(j++, friend.getId());
                ticket.bindString(j++, name);
                ticket.bindString(j++, name);
                // The friend's type goes into the role column.
                ticket.bindLong(j++, friend.getType());
                // Sex arrives as a String and is bound as text into an INTEGER column; SQLite's
                // integer affinity stores numeric text such as "1" as the number 1.
                ticket.bindString(j++, friend.getSex());
                ticket.bindString(j++, sortKey);
                ticket.bindString(j++, categoryLabel);
                ticket.execute();
                ticket.close();
                setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            } finally {
                endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * Every list getter goes through here using the readable database. Unlike the shorter
     * SQLiteDatabase.query overload, limit is passed explicitly; callers pass null for no limit.
     */
    protected Cursor query(String table, String[] columns, String selection,
                           String[] selectionArgs, String groupBy, String having,
                           String orderBy, String limit) {

        return getReadableDatabase().query(table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);

    }

    /**
     * Loads the account's groups in cursor order. Unless onlyGroup is set, it also fills each
     * group's members with an unfiltered getContactsByGroup call, so n groups cost n+1 queries. No
     * groups gives an empty list.
     */
    public List<ClazzWorkContactGroup> getContactGroups(String accountName, boolean onlyGroup) {
        //获取联系人分组列表
        Cursor allCursor = query(ClazzWorkContactGroupTabe.TABLE_NAME, null,
                ClazzWorkContactGroupTabe.ACCOUNT_NAME + "=?",
                new String[]{accountName}, null, null, null, null);
        int count = allCursor.getCount();
        // On an empty cursor, moveToFirst returns false and the count-bounded loop does not run,
        // so no row is read past the end.
        allCursor.moveToFirst();
        List<ClazzWorkContactGroup> list = new ArrayList<ClazzWorkContactGroup>(
                count);

        for (int i = 0; i < count; i++) {
            CursorHelper cursorHelper = new CursorHelper(allCursor);
            ClazzWorkContactGroup clazzWorkContactGroup = ClazzWorkContactGroup.fromCursorHelper(cursorHelper);
            if (!onlyGroup) {
                // An empty search string selects the unfiltered branch of getContactsByGroup.
                clazzWorkContactGroup.group_members = getContactsByGroup(accountName, clazzWorkContactGroup.group_id, "");
            }
            list.add(clazzWorkContactGroup);
            allCursor.moveToNext();
        }
        allCursor.close();
        return list;
    }

    /**
     * Returns the members of one group under the account, ordered by sort_key; a non-empty search
     * key adds a substring match on real_name.
     */
    public List<ClazzWorkContact> getContactsByGroup(String accountName, long group_id, String serachKeyStr) {
        Cursor allCursor = null;
        if (TextUtils.isEmpty(serachKeyStr)) {
            allCursor = query(ClazzWorkContactTabe.TABLE_NAME,
                    null,
                    ClazzWorkContactTabe.CURRENT_ACCOUNT + "=? "
                            + "and " + ClazzWorkContactTabe.GROUP_ID
                            + "=?",
                    new String[]{accountName,
                            String.valueOf(group_id)}, null, null,
                    ClazzWorkContactTabe.SORT_KEY, null);
        } else {
            // The key is wrapped in % on both sides, so a key such as "明" matches any real_name
            // containing it. A % or _ in the key acts as a LIKE wildcard, since it is not escaped,
            // and SQLite's LIKE ignores case only for ASCII letters.
            allCursor = query(
                    ClazzWorkContactTabe.TABLE_NAME,
                    null,
                    ClazzWorkContactTabe.CURRENT_ACCOUNT + "=? and "
                            + ClazzWorkContactTabe.GROUP_ID + "=? and "
                            + ClazzWorkContactTabe.REAL_NAME + " like ?",
                    new String[]{accountName, String.valueOf(group_id),
                            "%" + serachKeyStr + "%"}, null, null,
                    ClazzWorkContactTabe.SORT_KEY, null);
        }

        int count = allCursor.getCount();
        allCursor.moveToFirst();
        List<ClazzWorkContact> list = new ArrayList<ClazzWorkContact>(count);
        CursorHelper cursorHelper;
        for (int i = 0; i < count; i++) {
            cursorHelper = new CursorHelper(allCursor);
            ClazzWorkContact clazzWorkContact = ClazzWorkContact.fromCursorHelper(cursorHelper);
            list.add(clazzWorkContact);
            allCursor.moveToNext();
        }
        allCursor.close();
        return list;
    }

    /**
     * 取得除自己以外所有联系人
     */
    public List<ClazzWorkContact> getContactsNonMe(long userId, String accountName, String serachKeyStr) {
        // Covers all groups of the account and leaves out rows whose id is userId.
        Cursor allCursor = null;
        if (TextUtils.isEmpty(serachKeyStr)) {
            allCursor = query(ClazzWorkContactTabe.TABLE_NAME,
                    null,
                    ClazzWorkContactTabe.ID + "<>? "
                            + "and " + ClazzWorkContactTabe.CURRENT_ACCOUNT + "=?",
                    new String[]{String.valueOf(userId), accountName}, ClazzWorkContactTabe.ID,
                    null, null, null);
        } else {
            allCursor = query(ClazzWorkContactTabe.TABLE_NAME,
                    null,
                    ClazzWorkContactTabe.ID + "<>?" + " and "
                            + ClazzWorkContactTabe.CURRENT_ACCOUNT + "=? and "
                            + ClazzWorkContactTabe.REAL_NAME + " like ?",
                    new String[]{String.valueOf(userId), accountName, "%" + serachKeyStr + "%"}, ClazzWorkContactTabe.ID,
                    null, null, null);
        }

        int count = allCursor.getCount();
        allCursor.moveToFirst();
        List<ClazzWorkContact> list = new ArrayList<ClazzWorkContact>(count);
        CursorHelper cursorHelper;
        for (int i = 0; i < count; i++) {
            cursorHelper = new CursorHelper(allCursor);
            ClazzWorkContact clazzWorkContact = ClazzWorkContact.fromCursorHelper(cursorHelper);
            list.add(clazzWorkContact);
            allCursor.moveToNext();
        }
        allCursor.close();
        return list;
    }

    /**
     * 取得聊天界面好友列表的联系人
     */
    public List<ClazzChatContact> getFriendNonMe(long userId, String accountName, String searchKeyStr) {
        // Reads the chat friend table, excluding userId, ordered by sort_key. It does not group,
        // because insertFriends rewrites the whole list and newFriend skips ids that are already
        // present.
        Cursor allCursor = null;
        if (TextUtils.isEmpty(searchKeyStr)) {
            allCursor = query(ClazzchatContactTabe.TABLE_NAME, null, ClazzchatContactTabe.ID
                            + "<>? " + "and " + ClazzchatContactTabe.CURRENT_ACCOUNT + "=?",
                    new String[]{String.valueOf(userId), accountName}, null, null, ClazzchatContactTabe.SORT_KEY, null);
        } else {
            allCursor = query(ClazzchatContactTabe.TABLE_NAME,
                    null,
                    ClazzchatContactTabe.ID + "<>? and "
                            + ClazzchatContactTabe.CURRENT_ACCOUNT + "=? and "
                            + ClazzchatContactTabe.REAL_NAME + " like ?",
                    new String[]{String.valueOf(userId), accountName, "%" + searchKeyStr + "%"}, null,
                    null, ClazzchatContactTabe.SORT_KEY, null);
        }

        int count = allCursor.getCount();
        allCursor.moveToFirst();
        List<ClazzChatContact> list = new ArrayList<ClazzChatContact>(count);
        CursorHelper cursorHelper;
        for (int i = 0; i < count; i++) {
            cursorHelper = new CursorHelper(allCursor);
            ClazzChatContact clazzChatContact = ClazzChatContact.fromCursorHelper(cursorHelper);
            list.add(clazzChatContact);
            allCursor.moveToNext();
        }
        allCursor.close();
        return list;
    }

    /**
     * Like getContactGroups, but members are filtered by serachKeyStr. A group whose members all
     * fail the match is still returned, with an empty member list; an empty key loads every
     * member.
     */
    public List<ClazzWorkContactGroup> getSearchContactGroups(String accountName, boolean onlyGroup, String serachKeyStr) {
        Cursor allCursor = query(ClazzWorkContactGroupTabe.TABLE_NAME, null,
                ClazzWorkContactGroupTabe.ACCOUNT_NAME + "=?",
                new String[]{accountName}, null, null, null, null);
        int count = allCursor.getCount();
        allCursor.moveToFirst();
        List<ClazzWorkContactGroup> list = new ArrayList<ClazzWorkContactGroup>(
                count);
        for (int i = 0; i < count; i++) {
            CursorHelper cursorHelper = new CursorHelper(allCursor);
            ClazzWorkContactGroup clazzWorkContactGroup = ClazzWorkContactGroup.fromCursorHelper(cursorHelper);
            if (!onlyGroup) {
                clazzWorkContactGroup.group_members = getContactsByGroup(accountName, clazzWorkContactGroup.group_id, serachKeyStr);
            }
            list.add(clazzWorkContactGroup);
            allCursor.moveToNext();
        }
        allCursor.close();
        return list;
    }

    /**
     * 根据分组id取得对应的联系人分组（不含联系人）
     *
     * @param accountName 当前账号
     * @param groupId     分组id
     */
    public synchronized ClazzWorkContactGroup getContactGroupById(String accountName, long groupId) {
        // Passes onlyGroup true, so the group comes back without its members.
        return getContactGroupById(accountName, groupId, true);
    }

    /**
     * 根据分组id取得对应的联系人分组
     *
     * @param accountName 当前账号
     * @param groupId     分组id
     * @param onlyGroup   为true时不加载该分组下面的联系人
     */
    public synchronized ClazzWorkContactGroup getContactGroupById(String accountName, long groupId, Boolean onlyGroup) {
        // Returns the first group with this id under the account, or null if none exists or the
        // query throws.
        ClazzWorkContactGroup group = null;
        Cursor cursor = null;
        try {
            cursor = query(ClazzWorkContactGroupTabe.TABLE_NAME, null,
                    ClazzWorkContactGroupTabe.ACCOUNT_NAME + "=? and "
                            + ClazzWorkContactGroupTabe.ID + "=?",
                    new String[]{accountName, String.valueOf(groupId)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                CursorHelper cursorHelper = new CursorHelper(cursor);
                group = ClazzWorkContactGroup.fromCursorHelper(cursorHelper);
                if (!onlyGroup) {
                    // Members are loaded unfiltered and sorted by sort_key through
                    // getContactsByGroup.
                    group.group_members = getContactsByGroup(accountName, group.group_id, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }


    /**
     * 通过用户id取得这个联系人
     *
     * @param accountName
     * @param id
     */
    public synchronized ClazzWorkContact getContactById(String accountName, long id) {
        // Returns the first contact row with this user id under the account, or null. A contact
        // listed in several groups, or also under -1, has several rows; which one comes first is
        // not fixed, so fields such as group_id can differ between calls.
        Cursor cursor = null;
        ClazzWorkContact contact = null;
        try {
            cursor = query(
                    ClazzWorkContactTabe.TABLE_NAME,
                    null,
                    ClazzWorkContactTabe.CURRENT_ACCOUNT + "=? and "
                            + ClazzWorkContactTabe.ID + "=?",
                    new String[]{accountName, String.valueOf(id)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                CursorHelper cursorHelper = new CursorHelper(cursor);
                contact = ClazzWorkContact.fromCursorHelper(cursorHelper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * 登录用户im唯一标识token，用来登录im服务器
     *
     * @param token
     */
    public void updateImToken(String loginName, String token) {
        // Writes only the imtoken column of the row with this login name. If no row matches,
        // nothing changes; the database stays open.
        ContentValues cv = new ContentValues();
        cv.put(AccountTable.IMTOKEN, token);
        getWritableDatabase().update(AccountTable.TABLE_NAME, cv, AccountTable.LOGINNAME + "=?", new String[]{loginName});
    }

    /**
     * 取得缓存科目信息列表
     */
    public synchronized List<GradeSubjectInfo> getGradeSubjectInfo() {
        // Rebuilds each cached item from the obj BLOB with SerializableUtils.formBytes. An empty
        // table gives an empty list.
        List<GradeSubjectInfo> list = new ArrayList<GradeSubjectInfo>();
        Cursor c = getReadableDatabase().query(
                GradeSubjectInfoTable.TABLE_NAME, null, null, null, null,
                null, null);
        if (c != null) {
            while (c.moveToNext()) {
                // The cast relies on the blob having been written by insertGradeSubjectInfo, which
                // stores GradeSubjectInfo objects.
                GradeSubjectInfo item = (GradeSubjectInfo) SerializableUtils
                        .formBytes(c.getBlob(c
                                .getColumnIndex(GradeSubjectInfoTable.OBJ)));
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    /**
     * 插入成绩科目缓存信息
     *
     * @param list
     */
    public synchronized void insertGradeSubjectInfo(
            List<GradeSubjectInfo> list) {
        // Replaces the whole cache: all rows are deleted, then one row is inserted per item. The
        // delete and the inserts run without a transaction, each as its own write.
        SQLiteDatabase sqlitedb = getWritableDatabase();
        sqlitedb.delete(GradeSubjectInfoTable.TABLE_NAME, null, null);
        for (int i = 0; i < list.size(); i++) {
            GradeSubjectInfo gs = list.get(i);
            ContentValues values = new ContentValues();
            values.put(GradeSubjectInfoTable.OBJ,
                    SerializableUtils.toByteArray(gs));
            sqlitedb.insert(GradeSubjectInfoTable.TABLE_NAME, null, values);
        }
        // Closes the shared database, as the account save methods do; the next call reopens it.
        sqlitedb.close();
    }
}
