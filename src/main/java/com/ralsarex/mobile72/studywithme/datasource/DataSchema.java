/*
 * Defines the app's SQLite schema as compile-time string constants: a database file name and, for
 * each table, a nested interface. Each nested interface holds the table name, its column names, a
 * create statement built by joining those names, and a drop statement built from the shared
 * DROP_TABLE prefix. Every nested interface extends BaseColumns, so each table starts with an _id
 * integer primary key autoincrement column. All tables except the real-id mapping table carry an
 * account_name column. Four trigger definitions link tables: one clears the default flag on
 * existing accounts before each account insert, and three delete a group's member rows after the
 * group row is deleted.
 */
package com.ralsarex.mobile72.studywithme.datasource;

import android.provider.BaseColumns;

public interface DataSchema {
    /**
     * File name for the database that holds these tables.
     */
    static final String DATABASE_NAME = "school_he.db";

    // 删除表
    static final String DROP_TABLE = "drop table if exists ";

    // 位置上报表
    interface PositionTable extends BaseColumns {
        static final String TABLE_NAME = "position";

        static final String ACCOUNT_NAME = "account_name";
        static final String DN = "dn";
        static final String LONGITUDE = "longitude";
        static final String LATITUDE = "latitude";
        static final String REPORTDATE = "reportdate";
        static final String REPORTTYPE = "reporttype";
        static final String ADDRESS = "address";

        /**
         * Builds "create table position(_id integer primary key autoincrement, account_name text
         * not null, dn text not null, ...)". An insert without account_name or dn fails.
         * Coordinates, report date, type and address are optional text, so numeric coordinates are
         * stored and compared as strings.
         */
        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + DN + " text not null,"
                + LONGITUDE + " text," + LATITUDE + " text," + REPORTDATE
                + " text," + REPORTTYPE + " text," + ADDRESS + " text" + ");";
        /**
         * DROP_TABLE ends with a space, so this gives "drop table if exists position". The if
         * exists clause lets the statement succeed even when the table is absent. Every other drop
         * constant below is built the same way.
         */
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    // 孩子表
    interface ChildTable extends BaseColumns {
        static final String TABLE_NAME = "child";

        static final String ACCOUNT_NAME = "account_name";
        static final String NAME = "name";
        static final String DN = "dn";

        /**
         * account_name and name must be non-null; dn is optional. The space before the closing
         * parenthesis has no effect on the statement.
         */
        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + NAME + " text not null,"
                + DN + " text " + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    // 资源筛选条件表
    interface ResourceConditionTable extends BaseColumns {
        static final String TABLE_NAME = "resource_condition";

        static final String ACCOUNT_NAME = "account_name";
        static final String SELECT_VERSION = "select_version";
        static final String SELECT_GRADE = "select_grade";

        /**
         * All three data columns are not null, so a condition row needs the account, version and
         * grade together. This table's constants are named CREATE_RESOURCE_CONDITION_TABLE_SQL and
         * DROP_RESOURCE_CONDITION_TABLE_SQL rather than CREATE_TABLE_SQL and DROP_TABLE_SQL.
         */
        static final String CREATE_RESOURCE_CONDITION_TABLE_SQL = "create table "
                + TABLE_NAME + "(" + _ID
                + " integer primary key autoincrement," + ACCOUNT_NAME
                + " text not null," + SELECT_VERSION + " text not null,"
                + SELECT_GRADE + " text not null" + ");";
        static final String DROP_RESOURCE_CONDITION_TABLE_SQL = DROP_TABLE
                + TABLE_NAME;
    }

    // account表，存储用户信息
    interface AccountTable extends BaseColumns {
        // 表名
        static final String TABLE_NAME = "account";

        // 列名列表
        static final String ACCOUNT_NAME = "account_name";
        static final String ACCOUNT_PASSWORD = "account_password";
        static final String XXT_ACCESS_TOKEN = "xxt_access_token";// 校讯通
        static final String SQ_ACCESS_TOKEN = "sq_access_token";// 师圈
        /**
         * user_id, user_type and the current class id are declared integer, while user_name and
         * the access tokens are text.
         */
        static final String USER_ID = "user_id";
        static final String USER_NAME = "user_name";
        static final String USER_TYPE = "user_type";
        /**
         * The stored column is flag_is_default. The insert trigger compares it with, and writes it
         * from, the FLAG_* values below.
         */
        static final String IS_DEFAULT = "flag_is_default";
        /**
         * Login and last-sync times are integer columns, so they sort numerically.
         */
        static final String LAST_LOGIN_DATE = "last_login_date";
        static final String CURRENT_CLASS_ID = "current_class_id";
        static final String CURRENT_CLASS_NAME = "current_class_name";
        static final String LAST_SYNC_TEACHER_CLASS_DATE = "last_sync_teacher_class_date";
        static final String LAST_SYNC_HOME_SMS_CONTACT = "last_sync_home_sms_contact";
        static final String LAST_SYNC_JOB_SMS_CONTACT = "last_sync_job_sms_contact";
        static final String IM_TOKEN = "im_token";
        static final String IM_ID = "im_id";

        /**
         * Declared after the IM columns, yet the create statement places remember before im_token
         * and im_id. Column order in the table follows the create string, which matters for
         * positional access such as select *.
         */
        static final String REMEMBER = "remember";

        // 列值
        static final int FLAG_NOT_DEFAULT_ACCOUNT = 0; // 非默认账户标志值
        /**
         * These values are joined into the trigger text, giving "update account set
         * flag_is_default = 0 where flag_is_default = 1", run before every insert once the trigger
         * exists. Existing defaults are cleared whatever the new row's flag. Inserting with 1
         * leaves that row as the only default; inserting with 0 leaves no default. The create
         * statement also declares account_name unique, so a second row with the same name violates
         * that constraint.
         */
        static final int FLAG_IS_DEFAULT_ACCOUNT = 1; // 默认账户标志值

        // 表定义语句
        static final String CREATE_ACCOUNT_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement," + ACCOUNT_NAME + " text not null,"
                + ACCOUNT_PASSWORD + " text," + XXT_ACCESS_TOKEN + " text," + SQ_ACCESS_TOKEN + " text,"
                + USER_ID + " integer," + USER_NAME + " text," + USER_TYPE + " integer," + IS_DEFAULT
                + " integer," + LAST_LOGIN_DATE + " integer," + CURRENT_CLASS_ID + " integer,"
                + CURRENT_CLASS_NAME + " text," + LAST_SYNC_TEACHER_CLASS_DATE + " integer," 
                + LAST_SYNC_HOME_SMS_CONTACT + " integer," + LAST_SYNC_JOB_SMS_CONTACT + " integer,"
                + REMEMBER + " integer," + IM_TOKEN + " text," + IM_ID + " integer,unique ("+ACCOUNT_NAME+"));";
        // 删除语句
        static final String DROP_ACCOUNT_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        // 创建插入account表的trigger，在向account中插入一条记录前，将自动保证
        // 只有一个帐号是默认情况。（这样在其他地方做插入帐号操作就可以不用判断原来是否有默认帐号了）
        static final String CREATE_TRIGGER_ACCOUNT_INSERT = "create trigger "
                + "account_insert before insert on " + TABLE_NAME + " begin "
                + "update " + TABLE_NAME + " set " + IS_DEFAULT + " = " + FLAG_NOT_DEFAULT_ACCOUNT + " where "
                + IS_DEFAULT + " = " + FLAG_IS_DEFAULT_ACCOUNT + "; "
                + "end;";
    }

    /**
     * Plain list of account names. account_name has neither not null nor unique, so the same name
     * may be stored twice or as null.
     */
    interface HistoryAccountTable extends BaseColumns {
    	//表名
        static final String TABLE_NAME = "historyaccounts";
        
        // 列名列表
        static final String ACCOUNT_NAME = "account_name";
        // 创建语句
        static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME +" TEXT);";
        // 删除语句
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    // parent_class表，家长用户对应的孩子列表
    interface ParentClassTable extends BaseColumns {
        // 表名
        static final String TABLE_NAME = "parent_class";

        // 列名列表
        static final String ACCOUNT_NAME = "account_name";
        /**
         * Constant names differ from the stored column names: CHILD_ID is the column id and
         * CHILD_NAME is name. Raw SQL must use the column strings, not the constant names.
         */
        static final String CHILD_ID = "id";
        static final String CHILD_NAME = "name";
        /**
         * No data column in the create statement is not null, so account, child and class values
         * may each be missing.
         */
        static final String CLASS_ID = "class_id";
        static final String CLASS_NAME = "class_name";

        // 表定义语句
        static final String CREATE_PARENT_CLASS_TABLE_SQL = "create table "
                + TABLE_NAME + "(" + _ID
                + " integer primary key autoincrement," + ACCOUNT_NAME
                + " text," + CHILD_ID + " integer," + CHILD_NAME + " text,"
                + CLASS_ID + " integer," + CLASS_NAME + " text" + ");";
        // 删除语句
        static final String DROP_CHILDREN_CLASS_TABLE_SQL = DROP_TABLE
                + TABLE_NAME;
    }

    /**
     * Every data column is not null, so an insert needs account name, class id and class name
     * together.
     */
    interface TeacherClassTable extends BaseColumns {
        // 表名
        static final String TABLE_NAME = "teacher_class";
      //列名列表
        static final String ACCOUNT_NAME = "account_name";
        static final String CLASS_ID = "class_id";
        static final String CLASS_NAME = "class_name";

        //表定义语句
        static final String CREATE_TEACHER_CLASS_TABLE_SQL = "create table "
                + TABLE_NAME + "(" + _ID
                + " integer primary key autoincrement," + ACCOUNT_NAME
                + " text not null," + CLASS_ID + " integer not null,"
                + CLASS_NAME + " text not null" + ");";
        //删除语句
        static final String DROP_TEACHER_CLASS_TABLE_SQL = DROP_TABLE
                + TABLE_NAME;
    }

    /**
     * Messages of every box share this table. account_name is the only data column declared not
     * null.
     */
    interface SmsTable extends BaseColumns {
        // 表名
        static final String TABLE_NAME = "sms";

        // 列名列表
        static final String ACCOUNT_NAME = "account_name";
        static final String SMS_ID = "sms_id";
        static final String SMS_TYPE = "sms_type";
        static final String SMS_BOX_TYPE = "sms_box_type"; // 区分收件箱
        static final String SMS_CONTENT = "sms_content";
        /**
         * Timestamp and month are text columns, so ordering by them is lexical. It matches time
         * order only when every value has the same fixed-width format.
         */
        static final String SMS_TIMESTAMP = "sms_timestamp";
        static final String SMS_RECEIVER_NAME = "sms_receiver_name";
        static final String SMS_SENDER_ID = "sms_sender_id";
        static final String SMS_SENDER_NAME = "sms_sender_name";
        static final String SMS_STUDENT_ID = "sms_student_id";
        static final String SMS_FLAG_READ = "sms_flag_read";
        static final String SMS_FLAG_FAVORITE = "sms_flag_favorite";
        static final String SMS_MONTH = "sms_month";

        // 列值定义
        static final int TYPE_HS_INBOX = 1; // 接受箱
        static final int TYPE_HS_OUTBOX = 2; // 发件箱
        static final int TYPE_HS_FAVBOX = 3; // 收藏箱
        static final int TYPE_JS_INBOX = 4; // 接受箱
        static final int TYPE_JS_OUTBOX = 5; // 发件箱
        static final int TYPE_JS_FAVBOX = 6; // 收藏箱
        /**
         * The seven box values are distinct, 1 to 7, so one integer column can separate them.
         * FLAG_READED and FLAG_FAVORITED are both 1 and are told apart only by the column they are
         * stored in.
         */
        static final int TYPE_PA_INBOX = 7; // 互动箱
        static final int FLAG_READED = 1; // 已读
        static final int FLAG_FAVORITED = 1; // 收藏

        // 表定义语句
        static final String CREATE_SMS_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + SMS_ID + " integer,"
                + SMS_TYPE + " integer," + SMS_BOX_TYPE + " integer,"
                + SMS_CONTENT + " text," + SMS_TIMESTAMP + " text,"
                + SMS_RECEIVER_NAME + " text," + SMS_SENDER_ID + " integer,"
                + SMS_SENDER_NAME + " text," + SMS_STUDENT_ID + " integer,"
                + SMS_FLAG_READ + " INTEGER," + SMS_FLAG_FAVORITE + " INTEGER,"
                + SMS_MONTH + " text" + ");";
        // 删除语句
        static final String DROP_SMS_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * After a row is deleted here, the group_delete trigger (once created from
     * CREATE_TRIGGER_GROUP_DELETE) deletes every sms_contact row whose group_id equals the old
     * row's id column, not its _id. The trigger has no account_name condition, so contacts of
     * every account under that group id are removed. Its text is built from SmsContactTable
     * constants, so renaming those columns changes the trigger too.
     */
    interface SmsContactGroupTable extends BaseColumns{
    	//表名
    	static final String TABLE_NAME = "sms_contact_group";
    	//列名
    	static final String ACCOUNT_NAME = "account_name";
    	/**
    	 * Group id kept separately from the local _id; the delete trigger and sms_contact.group_id
    	 * both refer to this column.
    	 */
    	static final String ID = "id";    
    	static final String NAME = "name";
    	static final String MEMBER_COUNT = "member_count";
    	static final String CONTACT_TYPE = "contact_type";
     	
    	 //列值
        static final int TYPE_HOME = 1; // 家校互动
        /**
         * Values for contact_type. A row with any other number is still accepted, since the column
         * has no check.
         */
        static final int TYPE_JOB = 2; // 工作联络
    	
    	
    	//表定义语句   	
    	static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
                + _ID + " integer primary key autoincrement," + ACCOUNT_NAME
                + " TEXT NOT NULL," + ID + " INTEGER," + NAME + " TEXT,"
                + MEMBER_COUNT + " INTEGER," + CONTACT_TYPE + " integer" + ");";
    	//删除语句
    	static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    	//删除触发
    	static final String CREATE_TRIGGER_GROUP_DELETE = "create trigger "+ "group_delete after delete on " +TABLE_NAME + " begin "
				+ " delete from " +SmsContactTable.TABLE_NAME + " where " +SmsContactTable.GROUP_ID + "=old." +ID+ "; "
    			+ "end;";
    }

    /**
     * Contacts tied to sms_contact_group rows through group_id. No column is not null, so a
     * contact may lack an account or a group.
     */
    interface SmsContactTable extends BaseColumns {
    	//表名
    	static final String TABLE_NAME = "sms_contact";
    	//列名
    	static final String ACCOUNT_NAME = "account_name";
    	static final String GROUP_ID = "group_id";
    	static final String ID = "id"; //User Id
    	static final String NAME = "name";
    	static final String PROVINCE = "province";
    	static final String TELPHONE = "telphone";  //电话
    	static final String ORDER_STATE = "order_state";  //是否订购
    	static final String ORDER_DESC = "order_desc";  //订购说明
    	
    	//表定义语句
    	static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT," + GROUP_ID + " INTEGER," + ID
                + " INTEGER," + NAME + " TEXT," + PROVINCE + " TEXT,"
                + TELPHONE + " TEXT," + ORDER_STATE + " INTEGER," + ORDER_DESC
                + " TEXT" + ");";
    	
    	//删除语句
    	static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    interface ApplicationTable extends BaseColumns {
        static final String TABLE_NAME = "application";

        static final String ACCOUNT_NAME = "account_name";
        static final String CLASS_ID = "class_id";
        static final String APP_ID = "app_id";
        static final String APP_NAME = "app_name";
        static final String APP_ICON = "app_icon";
        static final String APP_URL = "app_url";
        static final String APP_PACKAGENAME = "app_packagename";

        /**
         * Only account_name is required. Class id and app id are integers; name, icon, URL and
         * package name are text.
         */
        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + CLASS_ID + " integer,"
                + APP_ID + " integer," + APP_NAME + " text," + APP_ICON
                + " text," + APP_URL + " text," + APP_PACKAGENAME + " text"
                + ");";

        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    interface NetworkDiskTable extends BaseColumns {
        static final String TABLE_NAME = "networkdisk";

        static final String ACCOUNT_NAME = "account_name";
        static final String CLASS_ID = "class_id";
        static final String FILE_ID = "file_id";
        static final String FILE_NAME = "file_name";
        static final String FILE_DESC = "file_desc";
        static final String FILE_URL = "file_url";
        static final String UPLOAD_TIME = "upload_time";

        /**
         * upload_time is text, so sorting by it is lexical; file id and class id are integers.
         */
        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + CLASS_ID + " integer,"
                + FILE_ID + " integer," + FILE_NAME + " text," + FILE_DESC
                + " text," + FILE_URL + " text," + UPLOAD_TIME + " text" + ");";

        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    interface VoiceHomeworkTable extends BaseColumns {
        static final String TABLE_NAME = "voicehomework";

        static final String ACCOUNT_NAME = "account_name";

        /**
         * Apart from vhm_id, the stored column names drop the VHM_ and SMS_ prefixes, e.g.
         * VHM_CONTENT is content and SMS_COMMENTCOUNT is commentcount.
         */
        static final String VHM_ID = "vhm_id";
        static final String VHM_CONTENT = "content";
        static final String VHM_TIMESTAMP = "timestamp";
        static final String VHM_IMGURL = "imgurl";
        static final String VHM_VOIDEURL = "voideurl";
        static final String VHM_VOIDELENGTH = "voidelength";
        static final String VHM_USERAVATAR = "user_avatar";
        /**
         * Declared integer in the create statement. Under SQLite type affinity, a non-numeric
         * string written here is still kept as text.
         */
        static final String VHM_USERNAME = "username";
        static final String SMS_RECEIVERNAMES = "receivernames";
        static final String SMS_COMMENTCOUNT = "commentcount";

        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + VHM_ID + " integer,"
                + VHM_CONTENT + " text," + VHM_TIMESTAMP + " text," + VHM_IMGURL
                + " text," + VHM_VOIDEURL + " text," + VHM_VOIDELENGTH
                + " text," + VHM_USERAVATAR + " text," + VHM_USERNAME
                + " integer," + SMS_RECEIVERNAMES + " text," + SMS_COMMENTCOUNT
                + " integer" + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    interface ResourceMarketTable extends BaseColumns {
        static final String TABLE_NAME = "resourcemarket";

        static final String ACCOUNT_NAME = "account_name";
        static final String RES_ID = "res_id";
        static final String RES_TYPE = "res_type";
        static final String RES_NAME = "res_name";
        static final String RES_IMG = "res_img";
        static final String DESC = "desc";
        static final String COMMENT_COUNT = "comment_count";
        static final String RES_URL = "res_url";

        /**
         * Every data column, including res_id and comment_count, is text, so ordering by them is
         * lexical: comment counts 9 and 10 sort as "10" before "9".
         */
        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + DESC + " text," + RES_ID
                + " text," + RES_IMG + " text," + RES_NAME + " text," + RES_TYPE
                + " text," + RES_URL + " text," + COMMENT_COUNT + " text" + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Each row pairs the required account_name with one BLOB; the table puts no structure on the
     * stored bytes.
     */
    interface ClassDynamicTable extends BaseColumns {
        static final String TABLE_NAME = "classdynamic";

        static final String ACCOUNT_NAME = "account_name";
        static final String CLASSDYNAMIC_INFO = "classdynamic_info";

        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + CLASSDYNAMIC_INFO
                + " BLOB" + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Two BLOB columns per account and class. No column is required, so account_name or class_id
     * may be null.
     */
    interface DiscussTable extends BaseColumns {
        static final String TABLE_NAME = "discuss";
        static final String ACCOUNT_NAME = "account_name";
        static final String CLASS_ID = "class_id";
        static final String DISCUSS = "discuss";
        static final String FORWARDED_DISCUSS = "forwarded_discuss";

        static final String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME
                + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT," + CLASS_ID + " INTEGER," + DISCUSS
                + " BLOB," + FORWARDED_DISCUSS + " BLOB" + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Same shape as the discuss table, with one BLOB per row.
     */
    interface AlbumTable extends BaseColumns {
        static final String TABLE_NAME = "album";
        static final String ACCOUNT_NAME = "account_name";
        static final String CLASS_ID = "class_id";
        static final String ALBUM = "album";

        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT," + CLASS_ID + " INTEGER," + ALBUM
                + " BLOB" + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    interface SchoolNewsTable extends BaseColumns {
        static final String TABLE_NAME = "schoolnews";
        static final String ACCOUNT_NAME = "account_name";
        static final String SCHOOL_NEWS = "school_news";

        /**
         * One BLOB per row tied only to an account; there is no class column.
         */
        static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
                + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT," + SCHOOL_NEWS + " BLOB" + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    interface TeacherFNumTable extends BaseColumns {
        static final String TABLE_NAME = "teacherfnum";
        static final String ACCOUNT_NAME = "account_name";
        static final String NUMBER = "number";
        static final String TEACHERFNUM = "teacherfnum";

        /**
         * Pairs an integer number with a BLOB for each account.
         */
        static final String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME
                + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT," + NUMBER + " INTEGER," + TEACHERFNUM
                + " BLOB" + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    // 群组表
    interface P2pDialGroupTable extends BaseColumns {
        static final String TABLE_NAME = "p2pdialgroup";
        static final String ACCOUNT_NAME = "account_name";
        static final String ID = "id";
        static final String P2PDIALGROUP = "P2pDialGroup";
        static final String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME
                + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT," + ID + " INTEGER," + P2PDIALGROUP
                + " BLOB" + ");";
        /**
         * The trigger below, p2pgroup_delete, deletes every p2pdialuser row whose group_id equals
         * the deleted group's id column. It has no account_name condition, so member rows of all
         * accounts with that group id are removed.
         */
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        // 群组删除触发
        static final String CREATE_TRIGGER_GROUP_DELETE = "create trigger "
                + "p2pgroup_delete after delete on " + TABLE_NAME + " begin "
                + " delete from " + P2pDialUserTable.TABLE_NAME + " where "
                + P2pDialUserTable.GROUP_ID + "=old." + ID + "; " + "end;";
    }

    // 联系人表
    interface P2pDialUserTable extends BaseColumns {
        static final String TABLE_NAME = "p2pdialuser";
        static final String ACCOUNT_NAME = "account_name";
        /**
         * Links a user row to a p2pdialgroup row's id column; deleting that group deletes this row
         * through the trigger above.
         */
        static final String GROUP_ID = "group_id";
        static final String P2PDIALUSER = "P2pDialUser";
        static final String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME
                + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NAME + " TEXT," + GROUP_ID + " INTEGER," + P2PDIALUSER
                + " BLOB" + ");";
        static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    //班级通讯录群组表
    interface ClazzWorkContactGroupTable extends BaseColumns {
    	static final String TABLE_NAME = "clazzwork_contact_group";
    	static final String ACCOUNT_NAME = "account_name";
    	static final String ID = "id";
    	static final String NAME = "name";
    	static final String MEMBER_COUNT = "member_count";
    	static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
    			+ "(" + _ID + " integer primary key autoincrement,"
    			+ ACCOUNT_NAME + " TEXT NOT NULL," + ID + " INTEGER,"
    			+ NAME + " TEXT," + MEMBER_COUNT + " INTEGER" + ");";
    	/**
    	 * The trigger below deletes clazzwork_contact rows whose group_id equals the deleted
    	 * group's id column, for every account_name and current_account value.
    	 */
    	static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    	
    	// 群组删除触发
        static final String CREATE_TRIGGER_GROUP_DELETE = "create trigger "
                + "clgroup_delete after delete on " + TABLE_NAME + " begin "
                + " delete from " + ClazzWorkContactTable.TABLE_NAME + " where "
                + ClazzWorkContactTable.GROUP_ID + "=old." + ID + "; " + "end;";
    }
    
    //班级通讯录联系人表
    interface ClazzWorkContactTable extends BaseColumns {
    	static final String TABLE_NAME = "clazzwork_contact";
    	static final String ACCOUNT_NAME = "account_name";
    	/**
    	 * Two account columns, current_account and account_name, both text with no constraint. The
    	 * create statement lists current_account first.
    	 */
    	static final String CURRENT_ACCOUNT = "current_account";
    	static final String GROUP_ID = "group_id";
    	/**
    	 * Constant names differ from stored names: USERID is id, REALNAME is real_name, ISFRIEND
    	 * is isFriend. SQLite matches column names case-insensitively, so isfriend also works.
    	 */
    	static final String USERID = "id";
    	static final String REALNAME = "real_name";
    	static final String NICKNAME = "nick_name";
    	static final String ROLE = "role";
    	static final String ISFRIEND = "isFriend";
    	static final String SORTKEY = "sort_key";
    	static final String CATEGORYLABEL = "category_label";
    	static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
    			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    			+ CURRENT_ACCOUNT + " TEXT," + ACCOUNT_NAME + " TEXT,"
    			+ GROUP_ID + " INTEGER," + USERID + " INTEGER," + REALNAME
    			+ " TEXT," + NICKNAME + " TEXT," + ROLE + " INTEGER,"
    			+ ISFRIEND + " INTEGER," + SORTKEY + " TEXT," + CATEGORYLABEL
    			+ " TEXT" + ");";
    	static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }
    
    //从学生证获取真实uid表
    interface ClazzWorkContactRealIdTable extends BaseColumns {
    	/**
    	 * The only table without account_name. It maps an id to a real_id, both integers with no
    	 * unique constraint, so one id can appear in several rows and a lookup may return more
    	 * than one real_id.
    	 */
    	static final String TABLE_NAME = "clazzwork_contact_realid";
    	static final String ID = "id";
    	static final String REALID = "real_id";
    	static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
    			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    			+ ID + " INTEGER," + REALID + " INTEGER" + ");";
    	static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }
    
    //班级圈聊联系人表
    interface ClazzChatContactTable extends BaseColumns {
    	/**
    	 * Same layout as the work contact table but with sex instead of group_id and isFriend, and
    	 * no trigger links it to any group table.
    	 */
    	static final String TABLE_NAME = "clazzchat_contact";
    	static final String ACCOUNT_NAME = "account_name";
    	static final String CURRENT_ACCOUNT = "current_account";
    	static final String USERID = "id";
    	static final String REALNAME = "real_name";
    	static final String NICKNAME = "nick_name";
    	static final String ROLE = "role";
    	static final String SEX = "sex";
    	static final String SORTKEY = "sort_key";
    	static final String CATEGORYLABEL = "category_label";
    	static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
    			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    			+ CURRENT_ACCOUNT + " TEXT," + ACCOUNT_NAME + " TEXT,"
    			+ USERID + " INTEGER," + REALNAME
    			+ " TEXT," + NICKNAME + " TEXT," + ROLE + " INTEGER,"
    			+ SEX + " INTEGER," + SORTKEY + " TEXT," + CATEGORYLABEL
    			+ " TEXT" + ");";
    	static final String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

}
