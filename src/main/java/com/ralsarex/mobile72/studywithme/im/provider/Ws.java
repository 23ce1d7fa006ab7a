package com.ralsarex.mobile72.studywithme.im.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class Ws {
	/**
	 * Must equal the authority the provider is registered under, or content resolvers find no
	 * provider for these URIs.
	 */
	public final static String AUTHORITY = "com.ralsarex.mobile72.studywithme.im";
	
    /**
     * Private so Ws serves only as a holder of constants and nested types.
     */
    private Ws() {
    }
    
    //联系人表
    public static final class ContactTable implements BaseColumns, ContactColumns{
        private ContactTable() {
        }

        public final static String PATH = "contacts";
        public final static String TABLE_NAME = "contacts";
        public final static Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/" + PATH);
        /**
         * Follows Android's MIME convention for a provider's getType: the dir form describes a
         * cursor of many rows, the item form a single row.
         */
        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/imps-contacts";
        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/imps-contacts";
        
        
        /**
         * No column carries a UNIQUE constraint, so one account can hold repeated rows for the
         * same contact id; contact_type takes TYPE_FRIEND or TYPE_CLASS.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
                + ContactColumns.ACCOUNT_NAME + " TEXT," // 系统登录账号（当前用户的账号）
                + ContactColumns.CONTACT_TYPE + " INTEGER," // 账号的联系人类型（1好友；2班级；）
                + ContactColumns.ID + " INTEGER," // 联系人的ID（用户ID或者班级ID）。
                + ContactColumns.NAME + " TEXT," // 联系人的名称。
                + ContactColumns.TYPE + " INTEGER," // 类型 (学生：1，老师：2 [account是班级时这个变量是班主任/班级学生：3])
                + ContactColumns.GROUP_ID + " INTEGER," // 所属联系人列表分组ID（“朋友”，“班级”）
                + ContactColumns.GROUP_NAME + " TEXT," // 联系人列表分组名称。
                + ContactColumns.AVATAR_URL + " TEXT," // 联系人的头像表示。
                + ContactColumns.STATUS + " TEXT" // 在线状态。
                + ");";
        
        /**
         * Values stored in the contact_type column: 1 for a friend, 2 for a class.
         */
        public static final int TYPE_FRIEND = 1;
        public static final int TYPE_CLASS = 2;
    }
    
  //消息表
    public static final class MessageTable implements BaseColumns,
            MessageColumns{
        private MessageTable() {

        }

        /**
         * All messages, the by-group-id path and the by-buddy-id path are separate URIs;
         * getContentUriByBuddyId appends an id to the last one.
         */
        public final static Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/messages");
        public final static Uri CONTENT_URI_MESSAGES_BY_GROUP_ID = Uri.parse("content://"+ AUTHORITY +"/messagesByGroupId");
        public final static Uri CONTENT_URI_MESSAGES_BY_BUDDY_ID = Uri.parse("content://"+ AUTHORITY +"/messagesByBuddyId");
        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/imps-messages";
        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/imps-messages";

        public static final Uri getMessagesById(String msg_Id){
        	return Uri.parse("content://"+ AUTHORITY +"/messages/"+msg_Id);
        }
        public static final Uri getContentUriByBuddyId(long buddyId){
            Uri.Builder builder = CONTENT_URI_MESSAGES_BY_BUDDY_ID.buildUpon();
            ContentUris.appendId(builder, buddyId);
            return builder.build();
        }

    }
    
    //消息列表
    public static final class ThreadTable implements BaseColumns,
            ThreadColumns {

        private ThreadTable() {

        }

        public final static Uri CONTENT_URI = Uri
                .parse("content://"+ AUTHORITY +"/threads");

        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/imps-threads";

        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/imps-threads";
        public static final Uri CONTENT_URI_BY_BUDDY_ID = Uri.parse("content://"+ AUTHORITY +"/threadByBuddyId");
        
    }
    
  //设置的信息表
    public static class SettingTable implements BaseColumns,
            SettingColumns {
        public final static Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/settings");

        public final static String PATH = "settings";

        /**
         * TABLE_NAME reuses PATH, so the URI path and the SQL table name stay the same string.
         */
        public final static String TABLE_NAME = PATH;

        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/imps-settings";

        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/imps-settings";

        /**
         * The UNIQUE account column allows at most one settings row per logged-in account, and
         * every flag column defaults to 1.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
                + SettingColumns.ACCOUNT_NAME + " TEXT UNIQUE," // 系统登录账号
                + SettingColumns.MESSAGE_NOTIFY + " integer DEFAULT 1," // 消息提示音
                + SettingColumns.MESSAGE_VOICE + " INTEGER DEFAULT 1," // 是否显示语音提示
                + SettingColumns.MESSAGE_VIBRATE + " INTEGER DEFAULT 1," // 是否消息震动提醒
                + SettingColumns.STATUS_NOTIFY + " integer DEFAULT 1," // 状态提示音
                + SettingColumns.STATUS_VOICE + " INTEGER DEFAULT 1," // 是否显示语音提示
                + SettingColumns.STATUS_VIBRATE + " INTEGER DEFAULT 1" // 状态震动提醒
                + ");";

    }
    
    //群聊设置的信息表
    public static class GroupSettingTable implements BaseColumns, GroupSettingColumns {

        public final static Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/groupsetting");

        public final static String PATH = "groupsetting";

        public final static String TABLE_NAME = PATH;

        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/imps-groupsetting";

        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/imps-groupsetting";

        /**
         * As with settings, the UNIQUE account column allows one group-setting row per account,
         * not one per buddy; CHAT_TYPE, SAVE_MSG and MSG_NOTIFY default to 1, ON_TOP and
         * LOCAL_DATA to 0.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE "
                + TABLE_NAME
                + "("
                + GroupSettingColumns.ACCOUNT_NAME
                + " TEXT UNIQUE," // 系统登录账号
                + GroupSettingColumns.CHAT_TYPE
                + " INTEGER DEFAULT " + 1 + "," // 联系人类型
                + GroupSettingColumns.BUDDY_ID
                + " INTEGER," // 联系人Id
                + GroupSettingColumns.SAVE_MSG
                + " INTEGER DEFAULT 1," // 是否保存消息到服务器
                + GroupSettingColumns.MSG_NOTIFY
                + " integer DEFAULT 1," // 是否启⽤用消息通知
                + GroupSettingColumns.ON_TOP
                + " INTEGER DEFAULT 0," // 是否置顶
                + GroupSettingColumns.LOCAL_DATA
                + " integer DEFAULT 0" // 是否返回本人发送的信息
                + ");";

    }
    
    public interface ContactColumns{
        public static final String ACCOUNT_NAME = "account_name"; // TEXT 系统登录账号（当前用户的账号）
        public static final String CONTACT_TYPE = "contact_type"; // INTEGER 账号的联系人类型（1好友；2班级；）
        public static final String ID = "id"; //INTEGER 联系人的ID（用户ID或者班级ID）。
        public static final String NAME = "name"; //TEXT 联系人的名称。
        /**
         * Stores an integer role: 1 student, 2 teacher, and 3 when the account entry is a class.
         */
        public static final String TYPE = "type"; //INTEGER 类型 (学生：1，老师：2 [account为班级时，为班主任或班级：3])
        public static final String GROUP_ID = "group_id"; //INTEGER联系人列表分组ID。(“朋友”，“班级”)
        public static final String GROUP_NAME="group_name"; //TEXT联系人列表分组名称。
        public static final String AVATAR_URL="avatar_url"; //TEXT联系人的头像表示。
        public static final String STATUS = "status"; //TEXT在线状态。
    }
    
    public interface MessageColumns{
    	public static final String MSG_ID = "msgid"; //消息ID
        public static final String ACCOUNT_NAME = "account_name"; //系统登录账号
        public static final String BUDDY_ID = "buddy_id"; //联系人ID
        public static final String SENDER_ID = "sender_id"; //消息发送人
        public static final String SENDER_DEVICE_ID = "sender_device_id";
        /**
         * Stores OUTGOINT (0) or INCOMING (1) from MessageType, while chat_type stores 0 for a
         * one-to-one chat and 1 for a group chat.
         */
        public static final String IS_INBOUND = "is_inbound"; //消息方向 0-发出 1-接⼊
        public static final String CHAT_TYPE = "chat_type";	// 聊天类型，0 单聊；1 群聊 
        public static final String BODY = "body"; //TEXT 消息正文
        public static final String TYPE = "type"; //INTEGER 消息类型
        public static final String MEDIA_LAST = "media_last"; //媒体消息时长，单位是秒
        public static final String SENT_TIME = "sent_time"; //消息发送时间
        public static final String RECEIVED_TIME = "received_time"; //消息接收时间
        /**
         * Holds one of the MessageType MSG_STATUS_* codes, which run from -3 (unsent) to 2 (read).
         */
        public static final String OUTBOUND_STATUS = "outbound_status"; //消息发送状态 -2 error -1 waiting 0 sent 1 arrive 2 read
    }
    
    /**
     * Each thread row pairs conversation fields (account, buddy, chat type, unread count, pinned
     * flag) with message fields under msg_-prefixed names.
     */
    public interface ThreadColumns{
    	public static final String ACCOUNT_NAME = "account_name";	// TEXT 系统登录账号
    	public static final String BUDDY_ID = "buddy_id"; //联系人ID
        public static final String USER_ID = "user_id";//消息发送人ID
        public static final String CHAT_TYPE = "chat_type";	// 聊天类型，0 单聊；1 群聊 
    	public static final String UNREAD_COUNT = "unread_count"; //TEXT 未读消息数
    	public static final String ON_TOP = "on_top"; //TEXT 是否置顶 0 否 1是
    	
        public static final String MSG_ID = "msg_id";	// INTEGER 消息的Id
        public static final String MSG_TYPE = "msg_type"; //INTEGER 消息类型
        public static final String MSG_SENT_TIME = "msg_sent_time";	// INTEGER 发送消息时间
        /**
         * Use the constant rather than typing the column name, since the stored string is
         * msg_receive_time, not msg_received_time.
         */
        public static final String MSG_RECEIVED_TIME = "msg_receive_time"; //INTEGER接收消息时间
        public static final String MSG_BODY = "msg_body"; //TEXT	 消息正文
        public static final String MSG_IS_INBOUND = "msg_is_inbound"; //是否发⾛ 0-发出 1-接⼊
        public static final String MSG_OUTBOUND_STATUS = "msg_outbound_status"; //发送状态 -2 error -1 waiting 0 sent 1 arrive 2 read 
    }
    
    public interface SettingColumns{
        public static final String ACCOUNT_NAME = "account_name";	// TEXT 系统登录账号
        
    	public static final String MESSAGE_NOTIFY = "message_notify"; //消息提示音

    	public static final String MESSAGE_VOICE = "message_voice"; //是否显示语音提示 

    	public static final String MESSAGE_VIBRATE = "message_vibrate"; //是否消息震动提醒 

    	public static final String STATUS_NOTIFY = "status_notify"; //状态提示音 

    	public static final String STATUS_VOICE = "status_voice"; //是否显示语音提示 

    	public static final String STATUS_VIBRATE = "status_vibrate"; //状态震动提醒 
    }
    
    public interface GroupSettingColumns {
        public static final String ACCOUNT_NAME = "account_name";	// TEXT 系统登录账号
        
    	/**
    	 * The column string is uppercase CHAT_TYPE, unlike its lowercase neighbours; SQLite
    	 * matches column names without regard to case.
    	 */
    	public static final String CHAT_TYPE = "CHAT_TYPE"; //联系⼈人类型
        public static final String BUDDY_ID = "buddy_id";	// INTEGER 联系人Id
        public static final String SAVE_MSG = "save_msg"; //是否保存消息到服务器
        public static final String MSG_NOTIFY = "msg_notify"; //是否启⽤用消息通知
        public static final String ON_TOP = "on_top"; //是否置顶
        public static final String LOCAL_DATA = "local_data"; //是否返回本人发送的信息
    }
    
	/**
	 * 消息类型的定义
	 */
	public interface MessageType {
		/**
		 * Several groups below reuse the same numbers (AT_QUESTION and TYPE_MSG_TEXT are both 1;
		 * ANSWERED_QUESTION, OUTGOINT and MSG_STATUS_SENT are all 0), so a value only has meaning
		 * together with the column it is read from.
		 */
		public static final int ANSWERED_QUESTION = 0;// 默认已经回答问题 0
		public static final int AT_QUESTION = 1;// 接受的@消息 1
		// 普通文本 1
		public static final int TYPE_MSG_TEXT = 1;
		// 音频 2
		public static final int TYPE_MSG_AUDIO_PART = 2;
		// 照片3
		public static final int TYPE_MSG_PIC = 3;
		// 作业2^2
		int TYPE_MSG_HOMEWORK = 4;
		// 通知 2^2+2^0=5
		int TYPE_MSG_NOTICE = 5;
		// 文件 2^2+2^1=6
		int TYPE_MSG_FILE = 6;
		// 视频 2^2+2^1+2^0=7
		int TYPE_MSG_VIDEO = 7;
		// 提问或回答 1011=11
		int TYPE_ASK_ANSWER = 11;
		// 输出信息的方向标识
		public static final int OUTGOINT = 0;
		public static final int INCOMING = 1;
		// 消息的状态
		public static final int MSG_STATUS_WAITING = -1;// 发送中
		/**
		 * Codes rise with delivery progress from -1 waiting through 0 sent and 1 arrived to 2
		 * read, while -2 and -3 mark failed and unsent messages, so status < 0 selects every
		 * message that is waiting, failed or unsent.
		 */
		public static final int MSG_STATUS_SENT = 0;// 已发送
		public static final int MSG_STATUS_ARRIVED = 1;// 已送达
		public static final int MSG_STATUS_READED = 2;// 已读
		public static final int MSG_STATUS_ERROR = -2;// 失败
		public static final int MSG_STATUS_UNSENT = -3;// 未发送
		// 哪些消息类型是属于聊天的
		public static final String MSG_TYPE_CHAT = "('1','2','3','6','7')";
		// 哪些消息类型是属于家校通知的
		public static final String MSG_TYPE_HOME_NOTICE = "('4','5')";
		/**
		 * These strings are parenthesised value lists meant to follow SQL IN, e.g. "type IN " +
		 * MSG_TYPE_CHAT; chat covers 1, 2, 3, 6 and 7, home notices 4 and 5, and All 1 through 7,
		 * so TYPE_ASK_ANSWER (11) falls in none of them.
		 */
		public static final String MSG_TYPE_All = "('1','2','3','4','5','6','7')";

		// 提问默认的buddy_id标识
		public static final int QUESTION_BUDDYID=-11;
	}
	
	public interface AttachmentType {
		/**
		 * Only a prefix, so it fits a startsWith test on a MIME type rather than an equality test.
		 */
		public static final String MIME_TYPE_AUDIO = "audio/";
		public static final String MIME_TYPE_IMAGE_JPGE = "image/jpg";
		public static final String MIME_TYPE_IMAGE_PNG = "image/png";
	}
	public static final class AttachmentTable implements BaseColumns,
	AttachmentColumns{
		private AttachmentTable() {
		}
		
		public final static Uri CONTENT_URI = Uri
		.parse("content://"+ AUTHORITY +"/attachments");
		
		public final static String CONTENT_TYPE = "vnd.android.cursor.dir/imps-attachments";
		
		public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/imps-attachments";
	}
	public interface AttachmentColumns{
		public static final String EXT_ID = "ext_id";//TEXT
		public static final String MIME_TYPE = "mime_type";//TEXT
		public static final String LOCAL_PATH = "local_path";//TEXT
		public static final String RESOURCE_ID = "resource_id";//TEXT
		public static final String FILE_NAME = "filename";//TEXT
		public static final String EXTENSION = "extension";//TEXT
		public static final String ATTACHMENT_ID = "attachment_id";//TEXT
		public static final String STATUS = "status";//INTEGER status 0: waiting 1: transfer 2: transfer error 3: downloadfinish
		public static final String FILE_SIZE = "file_size";//INTEGER
		public static final String AUDIO_LEN="audio_len";
	}
}
