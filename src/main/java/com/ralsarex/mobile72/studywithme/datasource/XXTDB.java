/*
 * Keeps a per-login SQLite cache for the app's home-school features: question, hot resource, ad
 * and resource-pack lists, homework headers and items, received and sent SMS, class posts, chat
 * messages and contacts, app entries, notices, and address-book groups and members. Most list
 * tables store each domain object as a Java-serialized BLOB next to an autoincrement record_id and
 * often a list_type tag, and readers copy that record_id back onto each deserialized object so it
 * can be passed to the matching update method. The nested interfaces hold table names, column
 * names and the DDL that onCreate runs; onUpgrade drops the tables and calls onCreate again, which
 * also re-seeds sample SMS, class posts, chat contacts and messages. Data methods are synchronized
 * on the helper, and many close the cached database handle when done, so the next call reopens it
 * through getReadableDatabase or getWritableDatabase.
 */
package com.ralsarex.mobile72.studywithme.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.SerializableUtils;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.data.ChatContacts;
import com.ralsarex.mobile72.studywithme.data.ChatItem;
import com.ralsarex.mobile72.studywithme.data.ClassDynamic;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.DailyWork;
import com.ralsarex.mobile72.studywithme.data.DailyWorkItem;
import com.ralsarex.mobile72.studywithme.data.HomeWorkData;
import com.ralsarex.mobile72.studywithme.data.HotRes;
import com.ralsarex.mobile72.studywithme.data.MessageItem;
import com.ralsarex.mobile72.studywithme.data.NoticeData;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.data.ResAd;
import com.ralsarex.mobile72.studywithme.data.ResPackItem;
import com.ralsarex.mobile72.studywithme.data.SMS;
import com.ralsarex.mobile72.studywithme.utils.CursorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Synchronized methods lock on this helper instance, so calls through one helper run one at a
 * time, while separate helper instances do not block each other.
 */
public class XXTDB extends SQLiteOpenHelper {
    public static final String TAG = "XXTDB";
	
	/**
	 * Any change to this number makes SQLiteOpenHelper call onUpgrade on an existing file, which
	 * drops the tables and rebuilds them through onCreate, so all cached rows are lost and the
	 * sample rows return.
	 */
	public static final int DATABASE_VERSION = 18;
	public static final String DATABASE_NAME = "_xxt.db";

	public static final String CREATE_TABLE = "CREATE table IF NOT EXISTS ";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

	/**
	 * The file name is the login name followed by DATABASE_NAME, so each login gets its own
	 * database file; e.g. login abc opens abc_xxt.db.
	 */
	public XXTDB(Context context,String loginName) {
		super(context, loginName+DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.i(TAG+"数据库onCreate,创建部分表");
		
		// Runs only for a file with no schema yet, or from onUpgrade after the drops; every table
		// is created before the seed inserts below because those inserts target them.
		db.execSQL(HotResTable.CREATE_TABLE_SQL);
		db.execSQL(ResAdTable.CREATE_TABLE_SQL);
		db.execSQL(ResPackItemTable.CREATE_TABLE_SQL);
		db.execSQL(QuestionTable.CREATE_TABLE_SQL);
		db.execSQL(DailyWorkTable.CREATE_TABLE_SQL);
		db.execSQL(DailyWorkItemTable.CREATE_TABLE_SQL);
		db.execSQL(SMSTable.CREATE_TABLE_SQL);
		db.execSQL(SMSTable_Send.CREATE_TABLE_SQL);
		db.execSQL(ClassDynamicTable.CREATE_TABLE_SQL);
		db.execSQL(MessageTable.CREATE_TABLE_SQL);
		db.execSQL(ChatContactsTable.CREATE_TABLE_SQL);
		db.execSQL(AppDataTable.CREATE_TABLE_SQL);
		db.execSQL(NoticeDataTable.CREATE_TABLE_SQL);
		// 添加通讯录的表
		db.execSQL(AddressBookContactTable.CREATE_TABLE_SQL);
		// The address-book DDL has no IF NOT EXISTS, unlike the other tables, so running onCreate
		// a second time only works because onUpgrade drops both address-book tables first.
		db.execSQL(AddressBookGroupTable.CREATE_TABLE_SQL);
		// Each sample row holds title, create time, content and type, in the order the loop below
		// copies them into SMS fields; this array feeds the sent table SMSTable_Send.
		String[][] smsArr1=
			{
				{"赵老师","2014-05-14 09:13","请问老师，我家小孩最近表现怎么样啊？","家长回复"},
				{"王老师","2014-05-17 11:37","老师，我家钱兵这次的考试成绩怎么样啊？","家长回复"},
				{"孙老师","2014-05-18 10:21","老师您好，我家雯雯最近可有进步？","家长回复"},
				{"吴老师","2014-05-19 15:47","老师，这次家长会的主要内容是什么啊？","家长回复"},
				{"韩老师","2014-05-20 10:31","老师，我家小孩让你操心了，还请多多费心？","家长回复"},
				{"朱老师","2014-05-22 16:01","老师，你看你什么时候有空，我去拜访你一下？","家长回复"},
				{"吴老师 ","2014-05-24 17:42","老师，我家小孩生病了，明天想向您请个假，还望批准！","家长回复"}
		};
		// Same four-field layout as the array above; this array feeds the received table SMSTable.
		String[][] smsArr=
				{
					{"王老师","2014-05-14 09:13","家长会将于6月20号晚上6点举行，请各位家长准时到达，谢谢！","通知公告"},
					{"孙老师","2014-05-18 10:21","您好，你家雯雯这次考试成绩全班第一，请再接再励。","考试成绩"},
					{"王老师","2014-05-19 15:47","今天的作业是语文作文一篇，题目--开心的学习生活。","家庭作业"},
					{"韩老师","2014-05-20 10:31","您好，您家小孩生病了没来学校，还请多多在家长给其进行辅导？","学生评语"},
					{"王老师","2014-05-22 16:01","今天回家后帮助家长做2件家务活，并记录下来。","家庭作业"}
				};
		// Each entry becomes an SMS with id 0, is serialized to bytes and stored as the single
		// sms_obj BLOB, the same shape insertSMS_re writes and getSMS reads back.
		for(int i=0;i<smsArr.length;i++){
			String[] sms = smsArr[i];
			SMS mSms = new SMS();
			mSms.setId(0);
			mSms.setTitle(sms[0]);
			mSms.setCreatetime(sms[1]);
			mSms.setContent(sms[2]);
			mSms.setType(sms[3]);
			ContentValues values = new ContentValues();
			values.put(SMSTable.SMSOBJ, SerializableUtils.toByteArray(mSms));
			db.insert(SMSTable.TABLE_NAME, null, values);
		}
		
		// Same conversion as the loop above, but into SMSTable_Send, which getSMS_send reads.
		for(int i=0;i<smsArr1.length;i++){
			String[] sms = smsArr1[i];
			SMS mSms = new SMS();
			mSms.setId(0);
			mSms.setTitle(sms[0]);
			mSms.setCreatetime(sms[1]);
			mSms.setContent(sms[2]);
			mSms.setType(sms[3]);
			ContentValues values = new ContentValues();
			values.put(SMSTable_Send.SMSOBJ, SerializableUtils.toByteArray(mSms));
			db.insert(SMSTable_Send.TABLE_NAME, null, values);
		}
		
		//班级动态数据
		String[][] dyArr ={
				{"吴峰","2014-05-14 17:42","买了这本书，就等于多了一个老师教我哦！",
					"http://p.qq181.com/cms/1210/2012100413195471481.jpg",
					"http://shopimg.kongfz.com/20070321/172318/1174478476_b.jpg,http://pic14.nipic.com/20110523/6246879_165614255151_2.jpg"},
				{"郑慧","2014-05-15 09:56","快毕业了，美好的初中生活这么快就要结束了，好悲伤。不过想想就要过暑假了，又好开心",
					"http://p4.gexing.com/touxiang/2012/4/8/201248731958301_200x200_3.jpg",
					""},
				{"吴天","2014-05-19 15:47","这套数学总复习里面的题型很全面，有助于我们综合提升数学水平，不行你试试。",
					"http://tupian.hbrc.com/125/0/4/4686_1379064349796613.jpg",
					"http://images.bookuu.com/book/C/01163/97875640443672007349-fm.jpg,http://s9.knowsky.com/bk/2019/201208080910099535.jpg"},
				{"赵明","2014-05-22 17:23","推荐作文读物，阅读后能使你的作文突飞猛进！",
					"http://img1.touxiang.cn/uploads/20120526/26-080043_541.jpg",
					"http://www.golden-book.com/ProductImage/080101-080301/9787542712523.jpg"},
		};
		
		// Each row holds user name, date, content, avatar URL and a comma-separated list of image
		// URLs; e.g. a fifth field with two URLs joined by one comma becomes a two-element list.
		for(int i=0;i<dyArr.length;i++){
			String[] cd = dyArr[i];
			ClassDynamic mCd = new ClassDynamic();
			mCd.setId(0);
			mCd.setUsrname(cd[0]);
			mCd.setDate(cd[1]);
			mCd.setContent(cd[2]);
			mCd.setUseravatar(cd[3]);
			// The emptiness check guards the split, because splitting an empty string yields a
			// one-element array holding an empty string, which would become one blank image URL.
			if(!TextUtils.isEmpty(cd[4])){
				List<String> list = new ArrayList<String>();
				String[] urls = cd[4].split(",");
				for(int j=0;j<urls.length;j++){
					list.add(urls[j]);
				}
				mCd.setImgsurl(list);
			}
			// Both like counters start at zero; the post is then stored as one serialized BLOB,
			// the same form insertClassDynamic writes and getClassDynamic reads.
			mCd.setZan_current(0);
			mCd.setZancount(0);
			
			ContentValues values = new ContentValues();
			values.put(ClassDynamicTable.OBJ, SerializableUtils.toByteArray(mCd));
			db.insert(ClassDynamicTable.TABLE_NAME, null, values);
		}
		
		//即时通讯联系人
		db.execSQL("INSERT INTO chatcontacts VALUES (1, 'test1', 10001, null, '陈笑', 'C', 'http://img1.touxiang.cn/uploads/20120526/26-080043_541.jpg')");
		// These positional VALUES lists follow the column order of
		// ChatContactsTable.CREATE_TABLE_SQL: record_id, login_name, user_id, nickname, name,
		// firstletter, head_url. Reordering those columns would shift every seeded value. Explicit
		// record ids are given, and later autoincrement rows continue after the largest one.
		db.execSQL("INSERT INTO chatcontacts VALUES (2, 'test2', 10002, null, '陈晓冰', 'C', 'http://www.touxiang.cn/uploads/20130402/02-083848_602.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (3, 'test3', 10003, null, '何晓溪', 'H', 'http://p1.gexing.com/touxiang/20120818/1029/502efe146c872_200x200_3.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (4, 'test4', 10004, null, '李星泽', 'L', 'http://img1.touxiang.cn/uploads/20120901/01-010019_420.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (5, 'test5', 10005, null, '张海', 'Z', 'http://jhq8.cn/qqtouxiang/UploadPic/2012-11/201211916754285.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (6, 'test6', 10006, null, '王磊', 'W', 'http://www.senvqq.com/uploads/allimg/120224/1_120224090447_1.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (7, 'test7', 10007, null, '石海波', 'S', 'http://www.qqtx.org/upimg/201305/2013050709172886443.jpg')");
		// A few contacts store an empty head_url; getAllChatItems passes whatever is stored
		// straight to setChatIcon.
		db.execSQL("INSERT INTO chatcontacts VALUES (8, 'test8', 10008, null, '邹同的家长', 'Z', '')");
		db.execSQL("INSERT INTO chatcontacts VALUES (9, 'test9', 10009, null, '郭政', 'G', 'http://www.qqtx.org/upimg/201305/20130507091728835.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (10, 'test10', 10010, null, '王英伟的家长', 'W', 'http://img1.touxiang.cn/uploads/20120828/28-023852_476.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (11, 'test11', 10011, null, '蔡华英', 'C', 'http://img1.touxiang.cn/uploads/20120828/28-023614_767.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (12, 'test12', 10012, null, '艾克威', 'A', 'http://img1.touxiang.cn/uploads/20120828/28-023501_146.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (13, 'test13', 10013, null, '蔡启刚', 'C', 'http://img1.touxiang.cn/uploads/20120828/28-024025_405.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (14, 'test14', 10014, null, '陈波的家长', 'C', '')");
		db.execSQL("INSERT INTO chatcontacts VALUES (15, 'test15', 10015, null, '黄明明', 'H', 'http://www.99touxiang.com/public/upload/gexing/3/20-062358_142.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (16, 'test16', 10016, null, '刘明龙', 'L', 'http://img1.touxiang.cn/uploads/20120815/15-025547_841.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (17, 'test17', 10017, null, '孙露', 'S', 'http://img1.touxiang.cn/uploads/20120815/15-025652_196.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (18, 'test18', 10018, null, '万秀金', 'W', 'http://img1.touxiang.cn/uploads/20120815/15-025828_596.jpg')");
		db.execSQL("INSERT INTO chatcontacts VALUES (19, 'test19', 10019, null, '张淑华', 'Z', 'http://img1.touxiang.cn/uploads/20120815/15-025849_661.png')");
		db.execSQL("INSERT INTO chatcontacts VALUES (20, 'test20', 10020, null, '周红', 'Z', '')");
		
		//即时通讯数据
		db.execSQL("INSERT INTO message VALUES (1, 1401704358349, 10004, '李星泽', 10004, '李星泽', 1, '在吗？', '', '', 0, 1, 0, 1)");
		db.execSQL("INSERT INTO message VALUES (2, 1401704368349, 10004, '李星泽', 10004, '李星泽', 1, '快点回复，给你推荐个好东西啊！！！', '', '', 0, 1, 0, 1)");
		db.execSQL("INSERT INTO message VALUES (3, 1401704368379, 10004, '李星泽', 10004, '李星泽', 2, '', 'http://imgst-dl.meilishuo.net/pic/_o/42/87/658b701d45246c3be416f6cb4f72_788_1024.jpg', '658b701d45246c3be416f6cb4f72_788_1024.jpg', 0, 1, 0, 1)");
		
		// Every seeded row stores 0 in unread, the third value from the end, so getAllChatItems
		// reports an unread count of zero for all three seeded conversations.
		db.execSQL("INSERT INTO message VALUES (4, 1401704858349, 10004, '李星泽', 10004, '李星泽', 1, '来了，什么东东？', '', '', 0, 0, 0, 1)");
		db.execSQL("INSERT INTO message VALUES (5, 1401704868349, 10004, '李星泽', 10004, '李星泽', 1, '推荐一个手机软件，可以帮助你学习哦！', '', '', 0, 1, 0, 1)");
		db.execSQL("INSERT INTO message VALUES (6, 1401704878349, 10004, '李星泽', 10004, '李星泽', 4, '', 'http://www.operator.example/xiaoxuntong/sh/activity/xxt/xxt_sh_v1.1.9.apk', 'xxt_sh_v1.1.9.apk', 6713581, 1, 0, 1)");
		
		// Different conversations reuse the same timestamps; getAllChatItems still picks one row
		// per conversation because its join matches on group_ids as well as time_stamp.
		db.execSQL("INSERT INTO message VALUES (7, 1401704358349, 10003, '何晓溪', 10003, '何晓溪', 1, '啦啦啦，今天吃了3个大肉粽！！！', '', '', 0, 1, 0, 1)");
		db.execSQL("INSERT INTO message VALUES (8, 1401704368349, 10003, '何晓溪', 10003, '何晓溪', 1, '你今天吃了没啊，过节呢', '', '', 0, 1, 0, 1)");
		db.execSQL("INSERT INTO message VALUES (9, 1401704378349, 10003, '何晓溪', 10003, '何晓溪', 1, '你真能吃，我只吃了半个，不过我今天去看了一部电影，哈哈', '', '', 0, 0, 0, 1)");
		
		db.execSQL("INSERT INTO message VALUES (10, 1401704358349, 10012, '艾克威', 10012, '艾克威', 1, '在吗？问你一个问题', '', '', 0, 1, 0, 1)");
		db.execSQL("INSERT INTO message VALUES (11, 1401704368349, 10012, '艾克威', 10012, '艾克威', 1, '在的，什么问题，我看我能不能解决', '', '', 0, 0, 0, 1)");
		db.execSQL("INSERT INTO message VALUES (12, 1401704378349, 10012, '艾克威', 10012, '艾克威', 1, '好的，我待会给你打电话咨询哦', '', '', 0, 1, 0, 1)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.i(TAG+"数据库版本升级,调用onUpgrade");
		// Drops the tables without migrating any data, then rebuilds through onCreate; oldVersion
		// and newVersion are ignored, so a move between any two versions has the same effect.
		db.execSQL(DROP_TABLE + QuestionTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + HotResTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + ResAdTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + ResPackItemTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + DailyWorkTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + DailyWorkItemTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + SMSTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + SMSTable_Send.TABLE_NAME );
		db.execSQL(DROP_TABLE + ClassDynamicTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + MessageTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + ChatContactsTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + AppDataTable.TABLE_NAME );
		db.execSQL(DROP_TABLE + NoticeDataTable.TABLE_NAME );
		// 删除通讯录的表
		db.execSQL(AddressBookGroupTable.DROP_TABLE_SQL);
		db.execSQL(AddressBookContactTable.DROP_TABLE_SQL);
		// onCreate recreates the schema and inserts the sample rows again.
		onCreate(db);
	}
	
	/***********************通讯录start****************************/
	/**
	 * 按班级分组获取通讯录成员
	 */
	public List<ClazzWorkContact> getAddressContactsByGroup(
			String accountName,long groupId,String serachKeyStr){
		Cursor cursor;
		// Without a search key, members of one group for this account come back ordered by
		// sort_key and then role; with a key, the name must contain it anywhere through LIKE
		// %key%, and only sort_key orders the result.
		if(TextUtils.isEmpty(serachKeyStr)){
			cursor = query(AddressBookContactTable.TABLE_NAME, null, 
					AddressBookContactTable.CURRENT_ACCOUNT+"=? and "+AddressBookContactTable.GROUPID+"=?", 
					new String[]{accountName,String.valueOf(groupId)}, 
					null, null, AddressBookContactTable.SORTKEY+","+AddressBookContactTable.ROLE, null);
		}else{
			cursor = query(AddressBookContactTable.TABLE_NAME, null, 
					AddressBookContactTable.CURRENT_ACCOUNT+"=? and "+AddressBookContactTable.GROUPID+"=? and "+
					AddressBookContactTable.NAME+" like ?", 
					new String[]{accountName,String.valueOf(groupId),"%"+serachKeyStr+"%"}, 
					null, null, AddressBookContactTable.SORTKEY, null);
		}
		// The loop runs getCount times after moveToFirst, so an empty result skips the loop and
		// returns an empty list; each ClazzWorkContact is built from the cursor's current row
		// through a CursorHelper wrapper.
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<ClazzWorkContact> contacts = new ArrayList<ClazzWorkContact>(rowNums);
		for(int i=0;i<rowNums;i++){
			ClazzWorkContact user = ClazzWorkContact.addressFromCursorHelper(new CursorHelper(cursor));
			contacts.add(user);
			cursor.moveToNext();
		}
		cursor.close();
		return contacts;
	}
	
	/**
	 * 获取本地通讯录分组
	 * @param onlyGroup 	true,是否仅获取分组信息，不获取组内成员
	 */
	public List<ClazzWorkContactGroup> getAddressContactGroups(String accountName,boolean onlyGroup){
		// Groups are matched on account_name alone; with onlyGroup false each group triggers one
		// more query through getAddressContactsByGroup, so n groups cost n + 1 queries.
		Cursor cursor = query(AddressBookGroupTable.TABLE_NAME, null, 
				AddressBookGroupTable.ACCOUNT_NAME+"=?", new String[]{accountName}, null, null, null, null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<ClazzWorkContactGroup> groups = new ArrayList<ClazzWorkContactGroup>(rowNums);
		for(int i=0;i<rowNums;i++){
			ClazzWorkContactGroup group = ClazzWorkContactGroup.addressFromCursorHelper(new CursorHelper(cursor));
			if(!onlyGroup){
				// An empty search key selects the unfiltered branch, so every member of the group
				// is loaded in sort_key, role order.
				group.group_members = getAddressContactsByGroup(accountName,group.group_id,"");
			}
			groups.add(group);
			cursor.moveToNext();
		}
		cursor.close();
		return groups;
	}

	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit)
	{
		// Thin wrapper so the address-book readers share one call shape with a limit argument; the
		// handle is left open and the caller must close the returned cursor.
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}
	
	/**
	 * Filter priority: a non-zero record_id selects that single row and list_type is ignored;
	 * otherwise a non-empty list_type selects that list; with both empty every question row is
	 * returned. E.g. getQuestions(0, "x") reads list x, while getQuestions(7, "x") reads only row
	 * 7.
	 */
	public synchronized List<Question> getQuestions(long record_id,String list_type) {
		List<Question> list = new ArrayList<Question>();

		String selection = null;
		String[] selectionArgs = null;
		if (record_id != 0) {
			selection = QuestionTable.RECOREID + " =?";
			selectionArgs = new String[] { String.valueOf(record_id) };
		}else if(!TextUtils.isEmpty(list_type)){
			selection = QuestionTable.LISTTYPE+" =?";
			selectionArgs = new String[]{list_type};
		}
		// Unlike the readers below, this one has no catch or finally, so an exception while
		// reading leaves the cursor open and propagates to the caller.
		Cursor c = getReadableDatabase().query(QuestionTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				// The BLOB is deserialized back to a Question, then its record id is overwritten
				// with the row's primary key so the caller can later pass it to updateQuestion.
				Question item = (Question) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(QuestionTable.QuestionOBJ)));
				long rid = c.getLong(c.getColumnIndex(QuestionTable.RECOREID));
				item.setRecord_id(rid);
				list.add(item);
			}
			c.close();
		}

		return list;
	}

	/**
	 * With append false, rows already tagged with this list_type are deleted first, so the call
	 * replaces that list; with true the new rows are added after the old ones. Each item gets a
	 * fresh record_id. The Boolean is unboxed, so passing null throws NullPointerException.
	 */
	public synchronized void insertQuestion(List<Question> list,String list_type,Boolean append) {
		SQLiteDatabase sqlitedb = getWritableDatabase();
		if (!append) {
			sqlitedb.delete(QuestionTable.TABLE_NAME, QuestionTable.LISTTYPE+"=?", new String[]{list_type});
		}

		for (int i = 0; i < list.size(); i++) {
			Question n = list.get(i);
			ContentValues values = new ContentValues();
			values.put(QuestionTable.LISTTYPE, list_type);
			values.put(QuestionTable.QuestionOBJ, SerializableUtils.toByteArray(n));
			sqlitedb.insert(QuestionTable.TABLE_NAME, null, values);
		}
		// Closing here closes the helper's cached handle; the next getReadableDatabase or
		// getWritableDatabase call reopens it.
		sqlitedb.close();
		
	}

	/**
	 * Replaces only the BLOB of the row with this record_id; its list_type stays as it was, and an
	 * id that matches no row updates nothing.
	 */
	public synchronized void updateQuestion(Question mQuestion,long record_id) {
		ContentValues values = new ContentValues();
		values.put(QuestionTable.QuestionOBJ, SerializableUtils.toByteArray(mQuestion));
		getWritableDatabase().update(QuestionTable.TABLE_NAME, values, QuestionTable.RECOREID + " =?", new String[] { String.valueOf(record_id) });
		// getWritableDatabase returns the cached handle used on the line above, so this call
		// closes that handle rather than opening a second one.
		getWritableDatabase().close();
	}
	
	/**
	 * Same filter priority as getQuestions. Here errors are caught and printed, so a failure
	 * part-way returns the items read so far, and both cursor and handle are closed in finally.
	 */
	public synchronized List<HotRes> getHotRes(long record_id,String list_type) {
		List<HotRes> list = new ArrayList<HotRes>();

		String selection = null;
		String[] selectionArgs = null;
		if (record_id != 0) {
			selection = HotResTable.RECOREID + " =?";
			selectionArgs = new String[] { String.valueOf(record_id) };
		}else if(!TextUtils.isEmpty(list_type)){
			selection = HotResTable.LISTTYPE+" =?";
			selectionArgs = new String[]{list_type};
		}
		Cursor c= null;
		SQLiteDatabase sqlitedb = getReadableDatabase();
		try {
			c = sqlitedb.query(HotResTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);
			while (c.moveToNext()) {
				HotRes item = (HotRes) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(HotResTable.HOTRESOBJ)));
				long rid = c.getLong(c.getColumnIndex(HotResTable.RECOREID));
				item.setRecord_id(rid);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (c != null)
				c.close();
			if(sqlitedb != null)
				sqlitedb.close();
		}

		return list;
	}

	/**
	 * Same replace-or-append rule as insertQuestion, keyed on list_type.
	 */
	public synchronized void insertHotRes(List<HotRes> list,String list_type,Boolean append) {
		SQLiteDatabase sqlitedb = getWritableDatabase();
		if (!append) {
			sqlitedb.delete(HotResTable.TABLE_NAME, HotResTable.LISTTYPE+"=?", new String[]{list_type});
		}

		for (int i = 0; i < list.size(); i++) {
			HotRes n = list.get(i);
			ContentValues values = new ContentValues();
			values.put(HotResTable.LISTTYPE, list_type);
			values.put(HotResTable.HOTRESOBJ, SerializableUtils.toByteArray(n));
			sqlitedb.insert(HotResTable.TABLE_NAME, null, values);
		}
		sqlitedb.close();
		
	}

	/**
	 * Rewrites the stored HotRes BLOB for one record_id, then closes the cached handle.
	 */
	public synchronized void updateHotRes(HotRes mHotRes,long record_id) {
		ContentValues values = new ContentValues();
		values.put(HotResTable.HOTRESOBJ, SerializableUtils.toByteArray(mHotRes));
		getWritableDatabase().update(HotResTable.TABLE_NAME, values, HotResTable.RECOREID + " =?", new String[] { String.valueOf(record_id) });
		getWritableDatabase().close();
	}
	
	/**
	 * Same lookup and error handling as getHotRes, for ResAd rows.
	 */
	public synchronized List<ResAd> getResAd(long record_id,String list_type) {
		List<ResAd> list = new ArrayList<ResAd>();

		String selection = null;
		String[] selectionArgs = null;
		if (record_id != 0) {
			selection = ResAdTable.RECOREID + " =?";
			selectionArgs = new String[] { String.valueOf(record_id) };
		}else if(!TextUtils.isEmpty(list_type)){
			selection = ResAdTable.LISTTYPE+" =?";
			selectionArgs = new String[]{list_type};
		}
		Cursor c= null;
		SQLiteDatabase sqlitedb = getReadableDatabase();
		try {
			c = sqlitedb.query(ResAdTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);

			while (c.moveToNext()) {
				ResAd item = (ResAd) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(ResAdTable.RESADOBJ)));
				long rid = c.getLong(c.getColumnIndex(ResAdTable.RECOREID));
				item.setRecord_id(rid);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (c != null)
				c.close();
			if(sqlitedb != null)
				sqlitedb.close();
		}
		return list;
	}

	public synchronized void insertResAd(List<ResAd> list,String list_type,Boolean append) {
		LogUtils.i("lf XXTDB***************插入ResAd数据****************条数："+(list.size()));
		SQLiteDatabase sqlitedb = getWritableDatabase();
		if (!append) {
			// When replacing, the number of deleted rows of this list_type is logged beside the
			// incoming count logged above.
			int deleteRows=sqlitedb.delete(ResAdTable.TABLE_NAME,  ResAdTable.LISTTYPE+"=?", new String[]{list_type});
			LogUtils.i("lf XXTDB***************删除ResAd数据****************条数："+(deleteRows));
		}
		for (int i = 0; i < list.size(); i++) {
			ResAd n = list.get(i);
			ContentValues values = new ContentValues();
			values.put(ResAdTable.LISTTYPE, list_type);
			values.put(ResAdTable.RESADOBJ, SerializableUtils.toByteArray(n));
			sqlitedb.insert(ResAdTable.TABLE_NAME, null, values);
		}
		sqlitedb.close();
	}

	public synchronized void updateResAd(ResAd mResAd,long record_id) {
		ContentValues values = new ContentValues();
		values.put(ResAdTable.RESADOBJ, SerializableUtils.toByteArray(mResAd));
		getWritableDatabase().update(ResAdTable.TABLE_NAME, values, ResAdTable.RECOREID + " =?", new String[] { String.valueOf(record_id) });
		getWritableDatabase().close();
	}
	
	/**
	 * Same lookup and error handling as getHotRes; the number of items read is logged after the
	 * handle is closed.
	 */
	public synchronized List<ResPackItem> getResPackItem(long record_id,String list_type) {
		List<ResPackItem> list = new ArrayList<ResPackItem>();
		String selection = null;
		String[] selectionArgs = null;
		if (record_id != 0) {
			selection = ResPackItemTable.RECOREID + " =?";
			selectionArgs = new String[] { String.valueOf(record_id) };
		}else if(!TextUtils.isEmpty(list_type)){
			selection = ResPackItemTable.LISTTYPE+" =?";
			selectionArgs = new String[]{list_type};
		}
		Cursor c =null;
		SQLiteDatabase sqlitedb = getReadableDatabase();
		try {
			c = sqlitedb.query(ResPackItemTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);
			while (c.moveToNext()) {
				ResPackItem item = (ResPackItem) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(ResPackItemTable.RESPACKITEMOBJ)));
				long rid = c.getLong(c.getColumnIndex(ResPackItemTable.RECOREID));
				item.setRecord_id(rid);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (c != null)
				c.close();
			if(sqlitedb != null)
				sqlitedb.close();
		}
		LogUtils.i("lf XXTDB***************获得ResPackItem数据****************条数："+(list.size()));
		return list;
	}

	/**
	 * Same replace-or-append rule as insertQuestion, with the counts of inserted and deleted rows
	 * logged.
	 */
	public synchronized void insertResPackItem(List<ResPackItem> list,String list_type,Boolean append) {
		LogUtils.i("lf XXTDB***************插入ResPackItem数据****************条数："+(list.size()));
		SQLiteDatabase sqlitedb = getWritableDatabase();
		if (!append) {
			int deleteRows=sqlitedb.delete(ResPackItemTable.TABLE_NAME,  ResPackItemTable.LISTTYPE+"=?", new String[]{list_type});
			LogUtils.i("lf XXTDB***************删除ResPackItem数据****************条数："+(deleteRows));
		}

		for (int i = 0; i < list.size(); i++) {
			ResPackItem n = list.get(i);
			ContentValues values = new ContentValues();
			values.put(ResPackItemTable.LISTTYPE, list_type);
			values.put(ResPackItemTable.RESPACKITEMOBJ, SerializableUtils.toByteArray(n));
			sqlitedb.insert(ResPackItemTable.TABLE_NAME, null, values);
		}
		sqlitedb.close();
	}

	/**
	 * Rewrites one ResPackItem BLOB by record_id; list_type is untouched.
	 */
	public synchronized void updateResPackItem(ResPackItem mResPackItem,long record_id) {
		LogUtils.i("lf XXTDB***************更新ResPackItem数据****************");
		ContentValues values = new ContentValues();
		values.put(ResPackItemTable.RESPACKITEMOBJ, SerializableUtils.toByteArray(mResPackItem));
		getWritableDatabase().update(ResPackItemTable.TABLE_NAME, values, ResPackItemTable.RECOREID + " =?", new String[] { String.valueOf(record_id) });
		getWritableDatabase().close();
	}
	
	/**
	 * Stores or refreshes one homework entry for one student, keyed by item id, student_id and
	 * student_name. A new row gets an empty dailywork_id, so it is linked to no dailywork header,
	 * and subject type -1.
	 */
	public synchronized void insertHomeSchoolWork(HomeWorkData homeWork,
			long studentId,String studentName) {
		// Because subjectType is fixed at -1 here, the subject-type conditions below are always
		// false, so this method never rewrites an existing row's subjecttype.
		String subjectType = "-1";
		DailyWorkItem item = new DailyWorkItem();
		item.setId(homeWork.getId());
		item.setContent(homeWork.getMessageContent());
		// A completed entry is stored with status 1 and a pending one with 0; the status
		// comparison below uses this value.
		item.setStatus(homeWork.isCompleted() ? 1 : 0);
		item.setStudent_id(studentId);
		item.setStudent_name(studentName);
		
		Cursor c = null;
		SQLiteDatabase sqlitedb = getWritableDatabase();
		try {
			// student_id is matched as its decimal string against a TEXT column, so writers must
			// store the same string form for a row to be found again.
			c = sqlitedb.query(DailyWorkItemTable.TABLE_NAME, null,DailyWorkItemTable.ID+" =? and "+ 
					DailyWorkItemTable.STUDENTID+" =? and "+DailyWorkItemTable.STUDENTNAME+" =? ", 
					new String[] {String.valueOf(homeWork.getId()),String.valueOf(studentId),studentName}, null, null, null);
			if(c!=null){
				// No match inserts a new row; exactly one match may update it; two or more matches
				// are left untouched.
				if(c.getCount()==0){
					ContentValues values = new ContentValues();
					values.put(DailyWorkItemTable.DAILYWORKID, "");   //家校互动日记id为空
					values.put(DailyWorkItemTable.ID, homeWork.getId());
					values.put(DailyWorkItemTable.ITEMOBJ, SerializableUtils.toByteArray(item));
					values.put(DailyWorkItemTable.SUBJECTTYPE, subjectType);  //科目类型：-1 表示全部
					values.put(DailyWorkItemTable.STUDENTID, studentId);
					values.put(DailyWorkItemTable.STUDENTNAME, studentName);
					sqlitedb.insert(DailyWorkItemTable.TABLE_NAME, null, values);	
					}else if(c.getCount()==1){
						c.moveToFirst();
						DailyWorkItem oldItem = (DailyWorkItem) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(DailyWorkItemTable.ITEMOBJ)));
						String subjecttyp_sb = (c.getString(c.getColumnIndex(DailyWorkItemTable.SUBJECTTYPE)));
						// Only a status change rewrites the stored BLOB; with an unchanged status
						// the serialized item, including any new content, is not written back.
						if(oldItem.getStatus()!=item.getStatus()){
							ContentValues values = new ContentValues();
							values.put(DailyWorkItemTable.ITEMOBJ, SerializableUtils.toByteArray(item));
							if(!subjecttyp_sb.equalsIgnoreCase(subjectType) && !("-1".equalsIgnoreCase(subjectType)))
								values.put(DailyWorkItemTable.SUBJECTTYPE, subjectType); 
							// The update key uses the student id and name read from the stored
							// item, which equal the query arguments for the row just found.
							sqlitedb.update(DailyWorkItemTable.TABLE_NAME, values, DailyWorkItemTable.ID + " =? and "+ 
									DailyWorkItemTable.STUDENTID+" =? and "+DailyWorkItemTable.STUDENTNAME+" =? ", 
									new String[] { String.valueOf(item.getId()),String.valueOf(oldItem.getStudent_id()),oldItem.getStudent_name() });
						}else{
							ContentValues values = new ContentValues();
							if(!subjecttyp_sb.equalsIgnoreCase(subjectType) && !("-1".equalsIgnoreCase(subjectType))){
								values.put(DailyWorkItemTable.SUBJECTTYPE, subjectType);  
								sqlitedb.update(DailyWorkItemTable.TABLE_NAME, values, DailyWorkItemTable.ID + " =? and "+ 
										DailyWorkItemTable.STUDENTID+" =? and "+DailyWorkItemTable.STUDENTNAME+" =? ", 
										new String[] { String.valueOf(item.getId()),String.valueOf(oldItem.getStudent_id()),oldItem.getStudent_name() });
							}
						}
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (c != null)
				c.close();
			// close sits in its own try so a failure while closing is printed instead of escaping
			// the method.
			if(sqlitedb != null){
				try {
					sqlitedb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Merges a batch of homework days for one subject. For each DailyWork a header row is added
	 * when none has the same dyid and subjecttype; then each item is inserted or refreshed under
	 * the same id, student_id, student_name key as insertHomeSchoolWork. The count returned covers
	 * only newly inserted items, not headers or updates.
	 */
	public synchronized int insertDailyWork(List<DailyWork> list,String subjecttype) {
		int newRow = 0;
		Cursor c = null;
		SQLiteDatabase sqlitedb = getWritableDatabase();
		try {
			for (int i = 0; i < list.size(); i++) {
				DailyWork dw = list.get(i);
				// A header already present under another subject type does not block this insert,
				// so one dyid can hold one header per subject type.
				String selection = DailyWorkTable.ID+"=? And "+DailyWorkTable.SUBJECTTYPE+"=?";
				String[] selectionArgs = {String.valueOf(dw.getId()),subjecttype};
				c = sqlitedb.query(DailyWorkTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);
						
				if(c!=null){
					if(c.getCount()==0){
						ContentValues values1 = new ContentValues();
						values1.put(DailyWorkTable.ID, dw.getId());
						values1.put(DailyWorkTable.DATE, dw.getTime());
						values1.put(DailyWorkTable.SUBJECTTYPE, subjecttype);
						// The header stores the day's time in the date column, which getDailyWork
						// reads back with getLong and sorts on.
						sqlitedb.insert(DailyWorkTable.TABLE_NAME, null, values1);		
					}
				}
				List<DailyWorkItem> items = dw.getItems();
				// getItems must return a non-null list; each item is matched on its own,
				// independent of whether the header was new.
				for (int j = 0; j < items.size(); j++) {
					DailyWorkItem item = items.get(j);
					Cursor c2 = sqlitedb.query(DailyWorkItemTable.TABLE_NAME, null, DailyWorkItemTable.ID+" =? and "+ 
							DailyWorkItemTable.STUDENTID+" =? and "+DailyWorkItemTable.STUDENTNAME+" =? ", 
							new String[] {String.valueOf(item.getId()),String.valueOf(item.getStudent_id()),item.getStudent_name()}, null, null, null);
					if(c2!=null){
						if(c2.getCount()==0){
							ContentValues values = new ContentValues();
							// dailywork_id links the item to its header through DailyWorkTable.ID,
							// the join column getDailyWork uses.
							values.put(DailyWorkItemTable.DAILYWORKID, dw.getId());
							values.put(DailyWorkItemTable.ID, item.getId());
							values.put(DailyWorkItemTable.ITEMOBJ, SerializableUtils.toByteArray(item));
							values.put(DailyWorkItemTable.SUBJECTTYPE, subjecttype);
							values.put(DailyWorkItemTable.STUDENTID, item.getStudent_id());
							values.put(DailyWorkItemTable.STUDENTNAME, item.getStudent_name());
							sqlitedb.insert(DailyWorkItemTable.TABLE_NAME, null, values);
							newRow ++;
						}else if(c2.getCount()==1){
							c2.moveToFirst();
							DailyWorkItem oldItem = (DailyWorkItem) SerializableUtils.formBytes(c2.getBlob(c2.getColumnIndex(DailyWorkItemTable.ITEMOBJ)));
							String subjecttyp_sb = (c2.getString(c2.getColumnIndex(DailyWorkItemTable.SUBJECTTYPE)));
							// A status change rewrites the BLOB, and the subject type also moves
							// to the incoming value when it differs and the incoming value is not
							// -1. E.g. stored 2 with incoming 3 becomes 3, while stored 2 with
							// incoming -1 stays 2.
							if(oldItem.getStatus()!=item.getStatus()){
								ContentValues values = new ContentValues();
								values.put(DailyWorkItemTable.ITEMOBJ, SerializableUtils.toByteArray(item));
								if(!subjecttyp_sb.equalsIgnoreCase(subjecttype) && !("-1".equalsIgnoreCase(subjecttype)))
									values.put(DailyWorkItemTable.SUBJECTTYPE, subjecttype); 
								sqlitedb.update(DailyWorkItemTable.TABLE_NAME, values, DailyWorkItemTable.ID + " =? and "+ 
										DailyWorkItemTable.STUDENTID+" =? and "+DailyWorkItemTable.STUDENTNAME+" =? ", 
										new String[] { String.valueOf(item.getId()),String.valueOf(oldItem.getStudent_id()),oldItem.getStudent_name() });
							}else{
								// With an unchanged status only the subject type can move, under
								// the same rule; the stored item itself is kept.
								ContentValues values = new ContentValues();
								if(!subjecttyp_sb.equalsIgnoreCase(subjecttype) && !("-1".equalsIgnoreCase(subjecttype))){
									values.put(DailyWorkItemTable.SUBJECTTYPE, subjecttype);  
									sqlitedb.update(DailyWorkItemTable.TABLE_NAME, values, DailyWorkItemTable.ID + " =? and "+ 
											DailyWorkItemTable.STUDENTID+" =? and "+DailyWorkItemTable.STUDENTNAME+" =? ", 
											new String[] { String.valueOf(item.getId()),String.valueOf(oldItem.getStudent_id()),oldItem.getStudent_name() });
								}
							}
						}
						// Each per-item cursor is closed inside the loop once its row has been
						// handled.
						c2.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if(sqlitedb != null){
				try {
					sqlitedb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// always returns the count, even when an error escaped the loop
			return newRow;
		}
	}
	
	/**
	 * Runs SELECT DISTINCT over student_id and student_name pairs but returns only the names, so
	 * two students with the same name and different ids produce that name twice. Order is whatever
	 * SQLite returns.
	 */
	public synchronized List<String> getDailyWorkItemStudents(){
		List<String> list = new ArrayList<String>();
		Cursor c = null;
		SQLiteDatabase sqlitedb = getReadableDatabase();
		try {
			String sql = "select distinct "+DailyWorkItemTable.STUDENTID+", "+DailyWorkItemTable.STUDENTNAME+" from " + DailyWorkItemTable.TABLE_NAME;
			System.out.println(sql);
			c = sqlitedb.rawQuery(sql, null);
			HashMap<Long, DailyWork> map = new HashMap<Long, DailyWork>();
			while (c.moveToNext()) {
				long studentId = c.getLong(c.getColumnIndex( DailyWorkItemTable.STUDENTID)); 
				String studentName = c.getString(c.getColumnIndex( DailyWorkItemTable.STUDENTNAME)); 
				list.add(studentName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (c != null){
				c.close();
				if(sqlitedb != null){
					sqlitedb.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * Loads the headers of one subject type with their items, grouped by header. The inner join
	 * keeps only items whose dailywork_id equals a header's dyid, so rows from
	 * insertHomeSchoolWork, which have an empty dailywork_id, appear only if some header's dyid is
	 * also empty.
	 */
	public synchronized List<DailyWork> getDailyWork(String subjecttype,String studentName) {
		List<DailyWork> list = new ArrayList<DailyWork>();

		Cursor c =null;
		SQLiteDatabase sqlitedb = getReadableDatabase();
		try {
			// The ORDER BY puts date ascending first, then item id descending, since desc binds
			// only to the last key. The id columns are TEXT, so ids compare as strings and 9 comes
			// before 10.
			String sql = "SELECT t2."+DailyWorkItemTable.ID+",t2."+DailyWorkItemTable.SUBJECTTYPE+", t2."+DailyWorkItemTable.DAILYWORKID+", t2."+DailyWorkItemTable.ITEMOBJ+", t1."+DailyWorkTable.ID+", t1."+DailyWorkTable.DATE + 
				" FROM " + DailyWorkTable.TABLE_NAME + " t1" + 
				"," + DailyWorkItemTable.TABLE_NAME + " t2" + " WHERE t2." +
						DailyWorkItemTable.DAILYWORKID + " = " + "t1." + DailyWorkTable.ID +
						" AND t1."+DailyWorkTable.SUBJECTTYPE+"=?"+" ORDER BY t1." +DailyWorkTable.DATE+ ",t2." + DailyWorkItemTable.ID+" desc";
			LogUtils.d(sql);
			c = sqlitedb.rawQuery(sql, new String[] { String.valueOf(subjecttype) });
			// The map collects one DailyWork per dyid; items keep the cursor order within each
			// header.
			HashMap<Long, DailyWork> map = new HashMap<Long, DailyWork>();
			while (c.moveToNext()) {
				long dyId = c.getLong(c.getColumnIndex( DailyWorkTable.ID)); 
				DailyWork mDailyWork = map.get(dyId);
				// A header is created on its first joined row, before the item filters run, so a
				// header whose items are all filtered out still appears with an empty item list.
				if (mDailyWork == null) {
					long time = c.getLong(c.getColumnIndex(DailyWorkTable.DATE));
					
					mDailyWork = new DailyWork();
					mDailyWork.setId(dyId);
					mDailyWork.setTime(time);
					mDailyWork.setItems(new ArrayList<DailyWorkItem>());
					map.put(dyId, mDailyWork);
				}
				String subjecttyp_sb = (c.getString(c.getColumnIndex(DailyWorkItemTable.SUBJECTTYPE)));
				// An item is kept when its own subjecttype equals the requested one ignoring case,
				// or when the request is -1.
				if(subjecttyp_sb.equalsIgnoreCase(subjecttype) || "-1".equalsIgnoreCase(subjecttype)){
					DailyWorkItem mItem = (DailyWorkItem) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(DailyWorkItemTable.ITEMOBJ)));
					// An empty studentName keeps items of every student; otherwise the name must
					// match exactly and case-sensitively.
					if(TextUtils.isEmpty(studentName)){
						mDailyWork.getItems().add(mItem);
					}else{
						if(mItem. getStudent_name().equals(studentName)){
							mDailyWork.getItems().add(mItem);
						}
					}
				}
			}
			// HashMap iteration order is arbitrary, so the list is sorted afterwards with the
			// largest time first.
			for(DailyWork dy : map.values()){
				list.add(dy);
			}
			Collections.sort(list, new Comparator<DailyWork>() {
				public int compare(DailyWork lhs, DailyWork rhs) {
					return rhs.getTime() > lhs.getTime() ? 1 : -1;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (c != null){
				c.close();
				if(sqlitedb != null){
					sqlitedb.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * Same query, grouping and item subject filter as the two-argument overload, without the
	 * student filter; this comparator returns 0 for equal times.
	 */
	public synchronized List<DailyWork> getDailyWork(String subjecttype) {
		List<DailyWork> list = new ArrayList<DailyWork>();

		Cursor c =null;
		SQLiteDatabase sqlitedb = getReadableDatabase();
		try {
			String sql = "SELECT t2."+DailyWorkItemTable.ID+",t2."+DailyWorkItemTable.SUBJECTTYPE+", t2."+DailyWorkItemTable.DAILYWORKID+", t2."+DailyWorkItemTable.ITEMOBJ+", t1."+DailyWorkTable.ID+", t1."+DailyWorkTable.DATE + 
				" FROM " + DailyWorkTable.TABLE_NAME + " t1" + 
				"," + DailyWorkItemTable.TABLE_NAME + " t2" + " WHERE t2." +
						DailyWorkItemTable.DAILYWORKID + " = " + "t1." + DailyWorkTable.ID +
						" AND t1."+DailyWorkTable.SUBJECTTYPE+"=?"+" ORDER BY t1." +DailyWorkTable.DATE+ ",t2." + DailyWorkItemTable.ID+" desc";
			LogUtils.d(sql);
			c = sqlitedb.rawQuery(sql, new String[] { String.valueOf(subjecttype) });
			HashMap<Long, DailyWork> map = new HashMap<Long, DailyWork>();
			while (c.moveToNext()) {
				long dyId = c.getLong(c.getColumnIndex( DailyWorkTable.ID)); 
				DailyWork mDailyWork = map.get(dyId);
				if (mDailyWork == null) {
					long time = c.getLong(c.getColumnIndex(DailyWorkTable.DATE));
					
					mDailyWork = new DailyWork();
					mDailyWork.setId(dyId);
					mDailyWork.setTime(time);
					mDailyWork.setItems(new ArrayList<DailyWorkItem>());
					map.put(dyId, mDailyWork);
				}
				String subjecttyp_sb = (c.getString(c.getColumnIndex(DailyWorkItemTable.SUBJECTTYPE)));
				if(subjecttyp_sb.equalsIgnoreCase(subjecttype) || "-1".equalsIgnoreCase(subjecttype)){
					DailyWorkItem mItem = (DailyWorkItem) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(DailyWorkItemTable.ITEMOBJ)));
					mDailyWork.getItems().add(mItem);
				}
			}
			for(DailyWork dy : map.values()){
				list.add(dy);
			}
			Collections.sort(list, new Comparator<DailyWork>() {
				public int compare(DailyWork lhs, DailyWork rhs) {
					return rhs.getTime() > lhs.getTime() ? 1 : (rhs.getTime() < lhs.getTime() ? -1 : 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (c != null){
				c.close();
				if(sqlitedb != null){
					sqlitedb.close();
				}
			}
		}
		return list;
	}

	/**
	 * Matches on item id alone, so when several students share an item id the first row SQLite
	 * returns is used. No match returns a new empty DailyWorkItem rather than null.
	 */
	public synchronized DailyWorkItem getDailyWorkItem(long id) {
		Cursor c = getReadableDatabase().query(DailyWorkItemTable.TABLE_NAME, 
				null, DailyWorkItemTable.ID+"=?", new String[]{String.valueOf(id)}, null, null, null);
		DailyWorkItem mItem = new DailyWorkItem();
		if(c!=null){
			if(c.moveToFirst()){
				mItem = (DailyWorkItem) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(DailyWorkItemTable.ITEMOBJ)));
				// take_time is kept in its own column and copied onto the item, overriding
				// whatever the serialized object held.
				String takeTime = c.getString(c.getColumnIndex(DailyWorkItemTable.TAKETIME));
				mItem.setTake_time(takeTime);
			}
			c.close();
		}
		return mItem;
	}
	
	/**
	 * Rewrites the BLOB for one item and student row; take_time is written only when saveTakeTime
	 * is true, so false leaves the stored take time as it was. Unlike most writers here, the
	 * handle is left open.
	 */
	public synchronized void updateDailyWorkItem(DailyWorkItem mDailyWorkItem,long id,
			long studentId,String studentName,String takeTime,boolean saveTakeTime) {
		ContentValues values = new ContentValues();
		values.put(DailyWorkItemTable.ITEMOBJ, SerializableUtils.toByteArray(mDailyWorkItem));
		if(saveTakeTime){
			values.put(DailyWorkItemTable.TAKETIME, takeTime);
		}
		getWritableDatabase().update(DailyWorkItemTable.TABLE_NAME, values, 
				DailyWorkItemTable.ID + " =? and "+ DailyWorkItemTable.STUDENTID+" =? and "+DailyWorkItemTable.STUDENTNAME+" =? ", 
				new String[] { String.valueOf(id),String.valueOf(studentId),studentName });
	}
	
	/**
	 * Stores each SMS as one BLOB in sms_send, the table getSMS_send reads; SMSTable.SMSOBJ and
	 * SMSTable_Send.SMSOBJ name the same sms_obj column.
	 */
	public synchronized void insertSMS(List<SMS> list) {
		SQLiteDatabase sqlitedb = getWritableDatabase();
		for (int i = 0; i < list.size(); i++) {
			SMS mSms = list.get(i);
			ContentValues values = new ContentValues();
			values.put(SMSTable.SMSOBJ, SerializableUtils.toByteArray(mSms));
			sqlitedb.insert(SMSTable_Send.TABLE_NAME, null, values);
		}
		sqlitedb.close();
	}
	
	/**
	 * Stores each SMS into sms, the table getSMS reads, again as a single serialized BLOB.
	 */
	public synchronized void insertSMS_re(List<SMS> list) {
		SQLiteDatabase sqlitedb = getWritableDatabase();
		for (int i = 0; i < list.size(); i++) {
			SMS mSms = list.get(i);
			ContentValues values = new ContentValues();
			values.put(SMSTable.SMSOBJ, SerializableUtils.toByteArray(mSms));
			sqlitedb.insert(SMSTable.TABLE_NAME, null, values);
		}
		sqlitedb.close();
	}
	
	public synchronized List<SMS> getSMS(){
		List<SMS> list = new ArrayList<SMS>();
		// Sorting on record_id DESC returns the most recently inserted message first.
		Cursor c = getReadableDatabase().query(SMSTable.TABLE_NAME, null, null, null, null, null, SMSTable.RECOREID + " DESC ");
		if (c != null) {
			while (c.moveToNext()) {
				SMS item = (SMS) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(SMSTable.SMSOBJ)));
				list.add(item);
			}
			c.close();
		}
		return list;
	}
	
	public synchronized List<SMS> getSMS_send(){
		List<SMS> list = new ArrayList<SMS>();
		Cursor c = getReadableDatabase().query(SMSTable_Send.TABLE_NAME, 
				null, null, null, null, null, SMSTable_Send.RECOREID + " DESC ");
		if (c != null) {
			while (c.moveToNext()) {
				SMS item = (SMS) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(SMSTable_Send.SMSOBJ)));
				list.add(item);
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * Appends each post as a new row with no duplicate check; getClassDynamic returns them newest
	 * first.
	 */
	public synchronized void insertClassDynamic(List<ClassDynamic> list) {
		SQLiteDatabase sqlitedb = getWritableDatabase();
		for (int i = 0; i < list.size(); i++) {
			ClassDynamic mCd = list.get(i);
			ContentValues values = new ContentValues();
			values.put(ClassDynamicTable.OBJ, SerializableUtils.toByteArray(mCd));
			sqlitedb.insert(ClassDynamicTable.TABLE_NAME, null, values);
		}
		sqlitedb.close();
	}
	
	/**
	 * Replaces the stored BLOB of one post by record_id, e.g. after its like counters change.
	 */
	public synchronized void updateClassDynamic(ClassDynamic mClassDynamic,long record_id) {
		ContentValues values = new ContentValues();
		values.put(ClassDynamicTable.OBJ, SerializableUtils.toByteArray(mClassDynamic));
		getWritableDatabase().update(ClassDynamicTable.TABLE_NAME, values, ClassDynamicTable.RECOREID + " =?", new String[] { String.valueOf(record_id) });
		getWritableDatabase().close();
	}
	
	public synchronized List<ClassDynamic> getClassDynamic(){
		List<ClassDynamic> list = new ArrayList<ClassDynamic>();
		// Newest post first by record_id; each deserialized post gets its row id so it can be
		// passed back to updateClassDynamic.
		Cursor c = getReadableDatabase().query(ClassDynamicTable.TABLE_NAME, null, null, null, null, null, ClassDynamicTable.RECOREID + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				ClassDynamic item = (ClassDynamic) SerializableUtils.formBytes(c.getBlob(c.getColumnIndex(ClassDynamicTable.OBJ)));
				long rid = c.getLong(c.getColumnIndex(ClassDynamicTable.RECOREID));
				item.setRecord_id(rid);
				list.add(item);
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * Builds one chat-list entry per conversation. Subquery t2 groups message rows by group_ids
	 * and yields each group's largest time_stamp and the count of rows with unread = 1; joining
	 * back on both time and group picks that latest message. Two messages sharing the latest time
	 * in one group give two entries.
	 */
	public synchronized List<ChatItem> getAllChatItems(){
		List<ChatItem> list = new ArrayList<ChatItem>();
		String sql = "select t1.*,t2.unreadCount from "+MessageTable.TABLE_NAME+" t1,(select max("+MessageTable.TIMESTAMP+" ) "+MessageTable.TIMESTAMP+"," +
				MessageTable.GROUP_ID+",count (case when "+MessageTable.UNREAD+"=1 then 1 else null end) unreadCount " +
				"  from "+MessageTable.TABLE_NAME+" group by "+MessageTable.GROUP_ID+" ) t2 where t1."+MessageTable.TIMESTAMP+" = t2. " +
						MessageTable.TIMESTAMP+" and t1."+MessageTable.GROUP_ID+" = t2."+MessageTable.GROUP_ID;
		Cursor c = getReadableDatabase().rawQuery( sql, null);
		if (c != null) {
			while (c.moveToNext()) {
				// The avatar comes from the first chat contact whose user_id equals the
				// conversation's group_ids; with no such contact the icon stays unset.
				// getChatContacts is synchronized too, and the nested call works because Java
				// monitors are reentrant.
				ChatItem item = ChatItem.parseFromCursor(c);
				String userid = c.getString(c.getColumnIndex(MessageTable.GROUP_ID));
				List<ChatContacts> contatcs_list = getChatContacts(userid);
				if(contatcs_list!=null&&contatcs_list.size()>0){
					ChatContacts contatcs = contatcs_list.get(0);
					item.setChatIcon(contatcs.getHead_url());
				}
				list.add(item);
			}
			c.close();
		}
		// Sorts newest conversation first. With the seed data, the conversation whose latest row
		// is 1401704878349 comes before the two whose latest is 1401704378349; those two compare
		// equal and keep cursor order because Collections.sort is stable.
		Collections.sort(list, new Comparator<ChatItem>() {
			
			public int compare(ChatItem lhs, ChatItem rhs) {
				return rhs.getLastTimeStamp() > lhs.getLastTimeStamp() ? 1
						: (rhs.getLastTimeStamp() < lhs.getLastTimeStamp() ? -1 : 0);
			}
		});
		return list;
	}
	
	/**
	 * Overwrites every column produced by MessageItem.parseFromObj for this record_id and returns
	 * the id it was given, not the number of rows changed.
	 */
	public synchronized long updateMessageItem(MessageItem msgItem,long record_id){
		ContentValues values = MessageItem.parseFromObj(msgItem);
		getWritableDatabase().update(MessageTable.TABLE_NAME, values, MessageTable.RECOREID + " =?", new String[] { String.valueOf(record_id) });
		getWritableDatabase().close();
		return record_id;
	}
	
	public synchronized List<MessageItem> getMessageItems(String group_id,long time){
		// Loading a conversation first marks all its messages read; the '0' string is stored as 0
		// under the column's INTEGER affinity.
		getWritableDatabase().execSQL("UPDATE " + MessageTable.TABLE_NAME +
                " SET " + MessageTable.UNREAD + " = '0' WHERE " +
                MessageTable.GROUP_ID + " = ?", new Object[] { String.valueOf(group_id) });
		List<MessageItem> list = new ArrayList<MessageItem>();
		String conditions;
		// A positive time pages backwards, loading only messages strictly older than it; zero or
		// less loads the newest page.
		if (time > 0) {
		    conditions = MessageTable.GROUP_ID + " = ?"
		    		+  " AND " + MessageTable.TIMESTAMP + " < " + time;
		} else {
			conditions = MessageTable.GROUP_ID + " = ?";
		}
		// Rows come back newest first, at most MessageTable.LIMIT of them.
		String sql = "SELECT * FROM " + MessageTable.TABLE_NAME +
                " WHERE " + conditions + " ORDER BY " + MessageTable.TIMESTAMP +
                " DESC LIMIT " + MessageTable.LIMIT;
		Cursor c = getReadableDatabase().rawQuery( sql, new String[] { String.valueOf(group_id) });
		if (c != null) {
			while (c.moveToNext()) {
				MessageItem item = MessageItem.parseFromCursor(c);
				// Inserting each row at index 0 reverses the DESC order, so the list runs oldest
				// to newest. E.g. with 120 messages, the first call returns the newest 50; passing
				// the first element's timestamp next returns the 50 before those.
				list.add(0,item);
			}
			c.close();
		}
		return list;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public synchronized long insertMessageItem(MessageItem msgItem){
		ContentValues values = MessageItem.parseFromObj(msgItem);
		long record_id = getWritableDatabase().insert(MessageTable.TABLE_NAME, null, values);
		getWritableDatabase().close();
		return record_id;
	}
	
	/**
	 * An empty or null userid returns every contact; otherwise only contacts whose user_id matches
	 * exactly.
	 */
	public synchronized List<ChatContacts> getChatContacts(String userid){
		List<ChatContacts> list = new ArrayList<ChatContacts>();
		String sql = "SELECT * FROM " + ChatContactsTable.TABLE_NAME;
		String[] args = null;
		if(!TextUtils.isEmpty(userid)){
			sql += " WHERE "+ChatContactsTable.USERID+"=?";
			args = new String[] { userid };
		}
		Cursor c = getReadableDatabase().rawQuery( sql, args);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(ChatContacts.parseFromCursor(c));
			}
			c.close();
		}
		return list;
	}
	
	public synchronized List<AppData> getAppDatas(){
		List<AppData> list = new ArrayList<AppData>();
		// Rows come back in insertion order by record_id, mapped column by column into AppData.
		// Any exception is printed and the items built so far are returned.
		Cursor c = getReadableDatabase().query(AppDataTable.TABLE_NAME, null, null, null, null, null, AppDataTable.RECOREID);
		try {
			while (c.moveToNext()) {
				AppData item = new AppData();
				item.setName(c.getString(c.getColumnIndex(AppDataTable.APPNAME)));
				item.setId(c.getLong(c.getColumnIndex(AppDataTable.APPID)));
				item.setApplogo(c.getString(c.getColumnIndex(AppDataTable.APPLOGO)));
				item.setLink(c.getString(c.getColumnIndex(AppDataTable.APPURL)));
				item.setAppVersion(c.getString(c.getColumnIndex(AppDataTable.APPVERSION)));
				item.setAppOpenFlag(c.getString(c.getColumnIndex(AppDataTable.APPOPENFLAG)));
				item.setStarttype(c.getString(c.getColumnIndex(AppDataTable.APPTYPE)));
				item.setAppAuth(c.getString(c.getColumnIndex(AppDataTable.APPAUTH)));
				item.setLauncherType(c.getInt(c.getColumnIndex(AppDataTable.LAUNCHERTYPE)));
				item.setAppdesc(c.getString(c.getColumnIndex(AppDataTable.APPINTRODUCE)));
				item.setAppLauncher(c.getString(c.getColumnIndex(AppDataTable.APPLAUNCHERPATH)));
				item.setIsPackage(c.getInt(c.getColumnIndex(AppDataTable.ISPACKAGE)));
				item.setAppOrderOnline(c.getInt(c.getColumnIndex(AppDataTable.APPORDERONLINE)));
				item.setAppCapture(c.getString(c.getColumnIndex(AppDataTable.URLLIST)));
				item.setApp_sort(c.getString(c.getColumnIndex(AppDataTable.APPSORT)));
				item.setUsercount(c.getLong(c.getColumnIndex(AppDataTable.USERCOUNT)));
				item.setClientid(c.getString(c.getColumnIndex(AppDataTable.CLIENTID)));
				item.setAppPath(c.getString(c.getColumnIndex(AppDataTable.APPPATH)));
				item.setIsOnline(c.getString(c.getColumnIndex(AppDataTable.ISONLINE)));
				item.setIsMonthly(c.getInt(c.getColumnIndex(AppDataTable.ISMONTHLY)));
				item.setPriceContent(c.getString(c.getColumnIndex(AppDataTable.PRICECONTENT)));
				item.setDiscountContent(c.getString(c.getColumnIndex(AppDataTable.DIACOUNTCONTENT)));
				item.setBuyStartDate(c.getString(c.getColumnIndex(AppDataTable.BUYSTARTDATE)));
				item.setBuyEndDate(c.getString(c.getColumnIndex(AppDataTable.BUYENDDATE)));
				item.setIsSales(c.getInt(c.getColumnIndex(AppDataTable.ISSALES)));
				item.setIsBuy(c.getInt(c.getColumnIndex(AppDataTable.ISBUY)));
				item.setProductId(c.getString(c.getColumnIndex(AppDataTable.PRODUCTID)));
				item.setAdLink(c.getString(c.getColumnIndex(AppDataTable.ADLINK)));
				item.setAppProvince(c.getLong(c.getColumnIndex(AppDataTable.APPPROVINCE)));
			list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null)
			c.close();
		return list;
	}
	
	/**
	 * Upsert keyed on appId: it first updates every row with this id and inserts only when none
	 * was updated, so an existing app keeps its record_id and its place in getAppDatas. The two
	 * steps do not share a transaction.
	 */
	public synchronized void insertAppData(AppData appDataItem){
		ContentValues values = new ContentValues();
		values.put(AppDataTable.APPNAME, appDataItem.getName());
		values.put(AppDataTable.APPID, appDataItem.getId());
		values.put(AppDataTable.APPLOGO, appDataItem.getApplogo());
		values.put(AppDataTable.APPURL, appDataItem.getLink());
		values.put(AppDataTable.APPVERSION, appDataItem.getAppVersion());
		values.put(AppDataTable.APPOPENFLAG, appDataItem.getAppOpenFlag());
		values.put(AppDataTable.APPTYPE, appDataItem.getStarttype());
		values.put(AppDataTable.APPAUTH, appDataItem.getAppAuth());
		values.put(AppDataTable.APPINTRODUCE, appDataItem.getAppdesc());
		values.put(AppDataTable.APPLAUNCHERPATH, appDataItem.getAppLauncher());
		values.put(AppDataTable.CLIENTID, appDataItem.getClientid());
		values.put(AppDataTable.APPPATH, appDataItem.getAppPath());
		values.put(AppDataTable.LAUNCHERTYPE, appDataItem.getLauncherType());
		values.put(AppDataTable.URLLIST, appDataItem.getAppCapture());
		values.put(AppDataTable.APPSORT, appDataItem.getApp_sort());
		values.put(AppDataTable.USERCOUNT, appDataItem.getUsercount());
		values.put(AppDataTable.ISONLINE, appDataItem.getIsOnline());
		values.put(AppDataTable.ISMONTHLY, appDataItem.getIsMonthly());
		values.put(AppDataTable.PRICECONTENT, appDataItem.getPriceContent());
		values.put(AppDataTable.DIACOUNTCONTENT, appDataItem.getDiscountContent());
		values.put(AppDataTable.BUYSTARTDATE, appDataItem.getBuyStartDate());
		values.put(AppDataTable.BUYENDDATE, appDataItem.getBuyEndDate());
		values.put(AppDataTable.ISSALES, appDataItem.getIsSales());
		values.put(AppDataTable.ISBUY, appDataItem.getIsBuy());
		values.put(AppDataTable.PRODUCTID, appDataItem.getProductId());
		values.put(AppDataTable.ADLINK, appDataItem.getAdLink());
		values.put(AppDataTable.APPPROVINCE, appDataItem.getAppProvince());
		values.put(AppDataTable.ISPACKAGE, appDataItem.getIsPackage());
		values.put(AppDataTable.APPORDERONLINE, appDataItem.getAppOrderOnline());
		SQLiteDatabase db = getWritableDatabase();
		try{
			// update returns the number of rows matched; zero means no row with this appId exists
			// yet.
			int updateRows = db.update(AppDataTable.TABLE_NAME, values, AppDataTable.APPID+"=?", new String[]{String.valueOf(appDataItem.getId())});
			if(updateRows==0){
				db.insert(AppDataTable.TABLE_NAME, null, values);
			}
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	
	/**
	 * Returns the number of rows deleted for this appId, despite the local variable name.
	 */
	public synchronized long deleteAppData(AppData appDataItem){
		long record_id = getWritableDatabase().delete(AppDataTable.TABLE_NAME, AppDataTable.APPID+"=?", new String[]{String.valueOf(appDataItem.getId())});
		getWritableDatabase().close();
		return record_id;
	}
	
	/**
	 * Reports whether any row holds this appId; == is SQLite's alternative spelling of =. The
	 * finally block closes cursor and handle even on the early return.
	 */
	public synchronized boolean equalsAppData (AppData appDataItem){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query(AppDataTable.TABLE_NAME, new String[] { AppDataTable.APPID }, AppDataTable.APPID + " == ?", new String[]{String.valueOf(appDataItem.getId())}, null, null, null);
			if (c.getCount() > 0) {
				return true;
			}
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return false;
	}
	
	//获取通知公告表的数据库数据
	public synchronized List<NoticeData> getNotices() {
		List<NoticeData> list = new ArrayList<NoticeData>();
		// Newest notice first by record_id.
		Cursor c = getReadableDatabase().query(NoticeDataTable.TABLE_NAME,null, null, null, null, null, NoticeDataTable.RECOREID+" DESC");
		try {
			while (c.moveToNext()) {
				NoticeData item = new NoticeData();
				// notice_id is a TEXT column parsed with Long.parseLong; a null or non-numeric
				// value throws, the catch below prints it, and the notices read before it are
				// returned.
				item.setId(Long.parseLong(c.getString(c.getColumnIndex(NoticeDataTable.NoticeId))));
				item.setRecvTime(c.getString(c.getColumnIndex(NoticeDataTable.RECVTIME)));
				item.setSendUserId(c.getString(c.getColumnIndex(NoticeDataTable.SENDUSERID)));
				item.setSendUserName(c.getString(c.getColumnIndex(NoticeDataTable.SENDUSERNAME)));
				item.setRecvUserName(c.getString(c.getColumnIndex(NoticeDataTable.RECVUSERNAME)));
				item.setMessageContent(c.getString(c.getColumnIndex(NoticeDataTable.MESSAGECONTENT)));
				item.setReadFlag(c.getInt(c.getColumnIndex(NoticeDataTable.READFLAG)));
				item.setPicUrls(c.getString(c.getColumnIndex(NoticeDataTable.PICURLS)));
				item.setVoiceUrl(c.getString(c.getColumnIndex(NoticeDataTable.VOICEURL)));
				item.setVoicenum(c.getString(c.getColumnIndex(NoticeDataTable.VOICENUM)));
				item.setClassroomIds(c.getString(c.getColumnIndex(NoticeDataTable.CLASSROOMIDS)));
                // Every notice loaded from this table gets caogao set to true.
                item.setCaogao(true);
			list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null)
			c.close();
		return list;
	}

	//接受通知公告的信息插入到数据库中
    public synchronized long insertNoticeData(NoticeData noticeDataItem){
    	ContentValues values = new ContentValues();
    	// The id is stored as its decimal string; deleteNoticeData(long) matches on the same
    	// string form.
    	values.put(NoticeDataTable.NoticeId,noticeDataItem.getId()+"");
    	values.put(NoticeDataTable.RECVTIME, noticeDataItem.getRecvTime());
    	values.put(NoticeDataTable.SENDUSERID, noticeDataItem.getSendUserId());
    	values.put(NoticeDataTable.SENDUSERNAME, noticeDataItem.getSendUserName());
    	values.put(NoticeDataTable.RECVUSERNAME, noticeDataItem.getRecvUserName());
    	values.put(NoticeDataTable.MESSAGECONTENT, noticeDataItem.getMessageContent());
    	values.put(NoticeDataTable.READFLAG, noticeDataItem.getReadFlag());
    	values.put(NoticeDataTable.PICURLS, noticeDataItem.getPicUrls());
    	values.put(NoticeDataTable.VOICEURL,  noticeDataItem.getVoiceUrl());
    	values.put(NoticeDataTable.VOICENUM, noticeDataItem.getVoicenum());
    	values.put(NoticeDataTable.CLASSROOMIDS, noticeDataItem.getClassroomIds());
    	SQLiteDatabase db = getWritableDatabase();
    	try{
    		// The insert result, a row id or -1, is computed before finally closes the handle.
    		return db.insert(NoticeDataTable.TABLE_NAME, null, values);
    	}finally{
    		if(db!=null){
    			db.close();
    		}
    	}
    }
    /**
     * Deletes the draft with this notice id and returns how many rows were removed.
     */
    public synchronized long deleteNoticeData(long noticeId){
    	// String.valueOf gives the same text insertNoticeData wrote, e.g. 42 becomes '42', so the
    	// TEXT comparison finds the row.
    	long count = getWritableDatabase().delete(NoticeDataTable.TABLE_NAME, NoticeDataTable.NoticeId + " =?", new String[] { String.valueOf(noticeId) });
    	getWritableDatabase().close();
    	return count;
    }
    public synchronized long deleteNoticeData(){
    	// A null where clause deletes every notice row; the number of rows removed is returned.
    	long record_id = getWritableDatabase().delete(NoticeDataTable.TABLE_NAME, null, null);
    	getWritableDatabase().close();
    	return record_id;
    }
	
	/**
	 * The column order here fixes the meaning of the positional INSERT statements in onCreate.
	 */
	public interface ChatContactsTable{
		String RECOREID = "record_id";
		String LOGINNAME = "login_name";
		String USERID = "user_id";
		String NICKNAME = "nickname";
		String NAME = "name";
		String FIRSTLETTER = "firstletter";
		String HEADURL = "head_url";
		String TABLE_NAME = "chatcontacts";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "+TABLE_NAME
				+"("+RECOREID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
				+","+LOGINNAME+" TEXT"
				+","+USERID+" TEXT"
				+","+NICKNAME+" TEXT"
				+","+NAME+" TEXT"
				+","+FIRSTLETTER+" TEXT"
				+","+HEADURL+" TEXT"
				+")";
		String DROP_TABLE_SQL = DROP_TABLE+TABLE_NAME;
	}
	
	/**
	 * 通知公告的未读已读数据库表
	 *
	 */
	public interface NoticeDataTable{
		String RECOREID="record_id";//数据库id
		String RECVTIME="recvTime";//发送时间
		String NoticeId = "notice_id";//通知公告id
		String SENDUSERID="sendUserId";//发送者id
		String SENDUSERNAME="sendUserName";//发送者名字
		String RECVUSERNAME="recvUserName";//接收者名字
		String MESSAGECONTENT="messageContent";//通知内容
		String READFLAG="readFlag";//是否已读
		String PICURLS="picUrls";//图片地址
		String VOICEURL="voiceUrl";//语音地址
		String VOICENUM="voicenum";
		String CLASSROOMIDS="ClassroomIds";
		
		String TABLE_NAME="noticedatas";
		/**
		 * Notice rows keep scalar columns instead of a BLOB, mapped field by field in getNotices
		 * and insertNoticeData.
		 */
		String CREATE_TABLE_SQL="CREATE table IF NOT EXISTS "+TABLE_NAME
				+"("+RECOREID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
				+","+RECVTIME+" TEXT"
				+","+NoticeId+" TEXT"
				+","+SENDUSERID+" INTEGER"
				+","+SENDUSERNAME+" TEXT"
				+","+RECVUSERNAME+" TEXT"
				+","+MESSAGECONTENT+" TEXT"
				+","+READFLAG+" INTEGER"
				+","+PICURLS+" TEXT"
				+","+VOICEURL+" TEXT"
				+","+VOICENUM+" TEXT"
				+","+CLASSROOMIDS+" TEST"
				+")";
		String DROP_TABLE_SQL=DROP_TABLE+TABLE_NAME;
	}
	
	// 即时通讯数据库
	public interface MessageTable {
		String RECOREID = "record_id";
		/**
		 * time_stamp is compared numerically in getMessageItems for paging and maximized per group
		 * in getAllChatItems.
		 */
		String TIMESTAMP = "time_stamp";
		String FORM_ID = "from_id";
		String FORM_NAME = "from_name";
		/**
		 * group_ids identifies a conversation; getAllChatItems groups on it and matches it against
		 * ChatContactsTable.USERID.
		 */
		String GROUP_ID = "group_ids";
		String GROUP_NAME = "group_names";
		String MESSAGE_TYPE = "msg_type";
		String MESSAGE_TEXT = "msg_text";
		String ATTACHMENT_URL = "att_url";
		String ATTACHMENT_NAME = "att_name";
		String ATTACHMENT_LENGTH = "att_length";
		String RECEIVE = "receive";
		String UNREAD = "unread";
		String SENDSTATUS = "sendstatus";
		String TABLE_NAME = "message";
		/**
		 * Page size used in the LIMIT clause of getMessageItems.
		 */
		int LIMIT = 50;
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ TIMESTAMP
				+ " REAL"
				+ ","
				+ FORM_ID
				+ " TEXT"
				+ ","
				+ FORM_NAME
				+ " TEXT"
				+ ","
				+ GROUP_ID
				+ " TEXT"
				+ ","
				+ GROUP_NAME
				+ " TEXT"
				+ ","
				+ MESSAGE_TYPE
				+ " INTEGER"
				+ ","
				+ MESSAGE_TEXT
				+ " TEXT"
				+ ","
				+ ATTACHMENT_URL
				+ " TEXT"
				+ ","
				+ ATTACHMENT_NAME
				+ " TEXT"
				+ ","
				+ ATTACHMENT_LENGTH
				+ " REAL"
				+"," + RECEIVE + " INTEGER"
				+"," + UNREAD + " INTEGER"
				+"," + SENDSTATUS + " INTEGER"
				+ ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}

	// 家校互动-热点资讯
	public interface HotResTable {
		String RECOREID = "record_id";
		String LISTTYPE = "list_type";
		/**
		 * HotResTable, ResAdTable, ResPackItemTable and QuestionTable share this layout: record_id
		 * key, a list_type tag used by replace-style inserts, and the serialized object BLOB.
		 */
		String HOTRESOBJ = "hotres_obj";

		String TABLE_NAME = "hotres";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ LISTTYPE + " TEXT," + HOTRESOBJ + " BLOB" + ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}

	// 家校互动-资源广告
	public interface ResAdTable {
		String RECOREID = "record_id";
		String LISTTYPE = "list_type";
		String RESADOBJ = "resad_obj";

		String TABLE_NAME = "resad";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ LISTTYPE + " TEXT," + RESADOBJ + " BLOB" + ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}

	// 家校互动-精选资源包&兴趣班
	public interface ResPackItemTable {
		String RECOREID = "record_id";
		String LISTTYPE = "list_type";
		String RESPACKITEMOBJ = "respackitem_obj";

		String TABLE_NAME = "respackitem";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ LISTTYPE + " TEXT," + RESPACKITEMOBJ + " BLOB" + ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}

	// 家校互动-互动问答
	public interface QuestionTable {
		String RECOREID = "record_id";
		String LISTTYPE = "list_type";
		String QuestionOBJ = "question_obj";

		String TABLE_NAME = "question";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ LISTTYPE + " TEXT," + QuestionOBJ + " BLOB" + ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}
	
	//家校互动-家庭作业
	public interface DailyWorkTable{
		String RECOREID = "record_id";
		/**
		 * dyid identifies a homework day; a header is unique per dyid and subjecttype only through
		 * the check in insertDailyWork, not through a constraint.
		 */
		String ID = "dyid";
		String SUBJECTTYPE = "subjecttype";
		/**
		 * date is read back with getLong into DailyWork time and drives the newest-first sort.
		 */
		String DATE = "date";
		
		String TABLE_NAME = "dailywork";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ ID + " TEXT," 
				+ SUBJECTTYPE + " TEXT,"
				+ DATE +" REAL"
				+ ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}
	
	public interface DailyWorkItemTable{
		String RECOREID = "record_id";
		/**
		 * Links an item to DailyWorkTable.ID; it is empty for items added by insertHomeSchoolWork.
		 */
		String DAILYWORKID = "dailywork_id";
		String ID = "id";
		String SUBJECTTYPE = "subjecttype";
		/**
		 * student_id and student_name, together with id, form the lookup key used by every item
		 * writer here.
		 */
		String STUDENTID = "student_id";
		String STUDENTNAME = "student_name";
		String ITEMOBJ = "item_obj";
		/**
		 * take_time is written only by updateDailyWorkItem when asked, and read by
		 * getDailyWorkItem.
		 */
		String TAKETIME = "take_time";
		String TABLE_NAME = "dailyworkitem";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ DAILYWORKID + " TEXT,"
				+ ID + " TEXT," 
				+ SUBJECTTYPE + " TEXT,"
				+ STUDENTID + " TEXT,"
				+ STUDENTNAME + " TEXT,"
				+ ITEMOBJ + " BLOB,"
				+ TAKETIME + " TEXT"
				+ ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}
	
	//短信
	public interface SMSTable{
		String RECOREID = "record_id";
		String SMSOBJ = "sms_obj";

		String TABLE_NAME = "sms";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ SMSOBJ + " BLOB" + ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}
	
	public interface SMSTable_Send{
		String RECOREID = "record_id";
		String SMSOBJ = "sms_obj";

		/**
		 * Same layout as SMSTable; only the table name differs.
		 */
		String TABLE_NAME = "sms_send";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ SMSOBJ + " BLOB" + ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}
	
	//班级动态
	public interface ClassDynamicTable{
		String RECOREID = "record_id";
		/**
		 * Holds the whole serialized ClassDynamic post.
		 */
		String OBJ = "obj";

		String TABLE_NAME = "classdynamic";
		String CREATE_TABLE_SQL = "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ OBJ + " BLOB" + ")";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}
	
	//应用数据
	public interface AppDataTable{
	  String RECOREID="record_id";
	  String APPNAME="appName";//应用名称
	  /**
	   * appId, not record_id, is the key insertAppData, deleteAppData and equalsAppData use.
	   */
	  String APPID ="appId";//应用ID
	  String APPLOGO ="appLogo";//应用logo
	  String APPURL ="appUrl";//跳转链接
	  String APPVERSION ="appVersion";//版本号
	  String APPTOKEN ="appToken";//token
	  String APPOPENFLAG ="appOpenFlag";//是否开启
	  String APPTYPE ="appType";//启动方式
	  String APPAUTH ="appAuth";//应用权限
	  String APPINTRODUCE ="appIntroduce";//应用介绍
	  String LAUNCHERTYPE ="launcherType";//启动类型
	  String APPLAUNCHERPATH ="appLauncherPath";//启动类路径
	  String APPLAUNCHERURL ="appLauncherUrl";//应用下载路径
	  String URLLIST ="urlList";//说明页图片
	  String APPSORT ="appSort";//应用分类
	  String USERCOUNT ="userCount";//应用用户数量
	  String CLIENTID ="clientid";//应用客户端
	  String APPPATH = "appPath";//apk存储路径
	  String ISONLINE = "isOnline";//是否上架
	  String ISMONTHLY = "isMonthly";//是否包月
	  String PRICECONTENT ="priceContent";//价格内容
	  String DIACOUNTCONTENT ="discountContent";//优惠内容
	  String BUYSTARTDATE ="buyStartDate";//购买起始有效期
	  String BUYENDDATE ="buyEndDate";//购买终止有效期
	  String ISSALES ="isSales";//是否开启计费
	  String ISBUY ="isBuy";//是否已经购买
	  String PRODUCTID ="productId";//产品id
	  String ADLINK ="adLink";//子应用广告栏跳转链接
	  String APPPROVINCE="appProvince";//所属省份
	  String ISPACKAGE ="isPackage";
	  String APPORDERONLINE ="appOrderOnline";
	  String APPLIST = "appList";
	  String TABLE_NAME = "appdatas";
	  String CREATE_TABLE_SQL = 
			  "CREATE table IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ RECOREID+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ APPNAME + " TEXT,"
				+ APPID + " INTEGER,"
				+ APPLOGO + " TEXT,"
				+ APPURL + " TEXT,"
				+ APPVERSION + " TEXT,"
				+ APPTOKEN + " TEXT,"
				+ APPOPENFLAG + " TEXT,"
				+ APPTYPE + " TEXT,"
				+ APPAUTH + " TEXT,"
				+ APPINTRODUCE + " TEXT,"
				+ LAUNCHERTYPE + " INTEGER,"
				+ APPLAUNCHERPATH + " TEXT,"
				+ APPLAUNCHERURL + " TEXT,"
				+ URLLIST + " TEXT,"
				+ APPSORT + " TEXT,"
				+ USERCOUNT + " INTEGER,"
				+ CLIENTID + " TEXT,"
				+ APPPATH + " TEXT,"
				+ ISONLINE + " TEXT,"
				+ ISMONTHLY + " INTEGER,"
				+ PRICECONTENT + " TEXT,"
				+ DIACOUNTCONTENT + " TEXT,"
				+ BUYSTARTDATE + " TEXT,"
				+ BUYENDDATE + " TEXT,"
				+ ISSALES + " INTEGER,"
				+ ISBUY + " INTEGER,"
				+ PRODUCTID + " TEXT,"
				+ ADLINK + " TEXT,"
				+ APPPROVINCE + " INTEGER,"
				+ ISPACKAGE + " INTEGER,"
				+ APPORDERONLINE + " INTEGER,"
				+ APPLIST + " BLOB);";
		String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}
	
	/***********************通讯录tables***************************/
	/**
	 * 通讯录分组
	 *
	 */
	public interface AddressBookGroupTable extends BaseColumns{
		/**
		 * BaseColumns supplies _ID as the autoincrement key; id holds the group's own identifier,
		 * which member rows reference through AddressBookContactTable.GROUPID.
		 */
		String ACCOUNT_NAME = "account_name"; 	//账号
		String ID = "id";  				//id
		String NAME = "name"; 				//分组名称
		String MEMBER_COUNT = "member_count";	//人数
		String TABLE_NAME = "addressbookgroup";
		String CREATE_TABLE_SQL = 
				"create table " + TABLE_NAME
				+ "("
				+ _ID+" integer primary key autoincrement,"
				+ ACCOUNT_NAME+ " TEXT NOT NULL,"
				+ ID + " INTEGER,"
				+ NAME + " TEXT,"
				+ MEMBER_COUNT + " INTEGER"
				+ ");"
				;
		String CREATE_TRIGGER_GROUP_DELETE = 
				"create trigger clgroup_delete after delete on "+TABLE_NAME+" begin " +
				" delete from "+TABLE_NAME+" where "+AddressBookContactTable.GROUPID+"=old."+ID+"; end;"; 
		
		String DROP_TABLE_SQL = DROP_TABLE+TABLE_NAME;
	}
	
	
	/**
	 * 通讯录成员
	 *
	 */
	public interface AddressBookContactTable extends BaseColumns{
		/**
		 * Rows are scoped by current_account, and getAddressContactsByGroup filters on it together
		 * with group_id.
		 */
		String CURRENT_ACCOUNT = "current_account"; 	//当前账号
		String GROUPID = "group_id";  				//组id
		String USERID = "id"; 				//用户id
		String NAME = "name"; 				//用户名
		String NICKNAME = "nickname"; 				//用户昵称
		String ROLE = "role";
		String SEX = "sex";
		String SCHOOLNAME = "schoolName";
		String PHONENUM = "phoneNum";
		/**
		 * sort_key is the first ordering key for member lists, with role breaking ties when no
		 * search key is given.
		 */
		String SORTKEY = "sort_key";
		String CATEGORYLABEL = "category_label";
		String TABLE_NAME = "addressbookcontact";
		String CREATE_TABLE_SQL = 
				"CREATE TABLE " + TABLE_NAME+"("+
				_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
				CURRENT_ACCOUNT+" TEXT,"+
				GROUPID+" INTEGER,"+
				USERID+" INTEGER,"+
				NAME+" TEXT,"+
				NICKNAME+" TEXT,"+
				ROLE+" INTEGER,"+
				SEX+" INTEGER,"+
				SCHOOLNAME+" TEXT,"+
				PHONENUM+" TEXT,"+
				SORTKEY+" TEXT,"+
				CATEGORYLABEL+" TEXT"+
				");"
				;
		String DROP_TABLE_SQL = DROP_TABLE+TABLE_NAME;
	}
}
