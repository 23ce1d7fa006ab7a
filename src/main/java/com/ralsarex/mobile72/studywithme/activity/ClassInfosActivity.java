/*
 * Shows one school class's details screen and its per-class chat settings. onCreate or onNewIntent
 * reads the class id, getSetting loads the pin-to-top and message-receive settings from
 * SharedPreferences and two content-provider tables, and a POST request's JSON reply fills
 * clazzInfo and drives updateUI. updateUI picks the joined or not-joined layout from the class's
 * isAdd flag and hands a member list to the member grid. The on-top checkbox and the receive-mode
 * dialog write back through saveOnTop and saveRevMode. Each save updates a row when getSetting
 * found one (hasOntop, hasRev) and inserts one otherwise, so getSetting has to run for the current
 * classId before any save.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.person.FriendQRcodeActivity;
import com.ralsarex.mobile72.studywithme.activity.person.FriendVerificationActivity;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ClazzInfo;
import com.ralsarex.mobile72.studywithme.data.ClazzMember;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB;
import com.ralsarex.mobile72.studywithme.fragment.ClassDynamicActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.im.provider.Ws;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.GroupMemberContainer;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.ui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ClassInfosActivity extends BaseMainBaseFragmentActivity implements View.OnClickListener{
	private final String TAG = ClassInfosActivity.class.getSimpleName();

	private static final String EXTRAS_SINGLE_NAME = "extras_single_name";

	private static final String EXTRAS_BUDDY_ID = "extras_buddy_id";
	private static final String EXTRAS_CHAT_TYPE = "extras_chat_type";

	private RelativeLayout rlyClsCode, rlyClsSetting, rlyClsDel , rlyOnTop;

	private GroupMemberContainer gpContainer;
	protected View mProgressBar;
	private TextView tvEnterSpace, tvEmpty , tvClsName, tvSchName;
	private LinearLayout lyInfo;
	private ImageView imgClsArrow;

	private CommonDialogwithBtn dialog; 
	private CheckBox ckOntop;

	private View line1, wline1 , line2, wline2 ,line3;

	private Button btnCmd;

	private CustomDialog msgSetDialog;

	private Account account;
	private AccountDB mAccountDB;

	/**
	 * Read from the intent extra "classId". Used as buddy_id in every provider query, update and
	 * delete, and as the suffix of the preference keys.
	 */
	private long classId;//班级Id
	private String className;
	private ClazzInfo clazzInfo;

	/**
	 * Compared with ClazzInfo.getIsAdd(). A value of 1 selects the joined layout with the full
	 * member list, and makes btnCmd close the screen instead of opening the join request.
	 */
	private final static int IS_JOIN_CLASS = 1;

	/**
	 * Opened lazily, under a file named after the current user's id, by whichever of getSetting or
	 * saveOnTop runs first.
	 */
	private SharedPreferences preferences;

	/**
	 * Only on_top, buddy_id and msg_body are read, each by name through getColumnIndexOrThrow, so
	 * the index comments are not relied on.
	 */
	private static final String[] THREAD_PORJECTION = {
		"_id",// 0
		"buddy_id", // 1
		"msg_body",// 2
		"msg_id",// 3
		"msg_is_inbound", // 4
		"msg_outbound_status",// 5
		"msg_receive_time", // 6
		"msg_sent_time",// 7
		"msg_type", // 8
		"chat_type",// 9
		"user_id",// 10
		"unread_count",// 11
		"on_top",// 12
	};

	/**
	 * save_msg and msg_notify are the two flags that getSetting maps to revMode and that
	 * saveRevMode writes back.
	 */
	private static final String[] GPSETTING_PORJECTION = {
		"buddy_id",// 0
		"CHAT_TYPE",// 1
		"save_msg",// 2
		"msg_notify",// 3
	};

	private final int ONTOP_FALSE = 0;
	private final int ONTOP_TRUE = 1;

	/**
	 * Receive mode: 1 = save and notify, 2 = save without notify, 3 = neither. It is kept as 1, 2
	 * or 3 and also picks which tick setRevSetting shows.
	 */
	private int revMode = 1;
	private int onTop = ONTOP_FALSE;
	
	/**
	 * Decides whether saveOnTop updates the existing thread row or inserts a new one.
	 */
	private boolean hasOntop = false;//数据库是否有ontop值
	private boolean hasRev = false;//是否有接受模式设置
	
	/**
	 * 从数据库获得的ontop状态
	 * */
	private int onTopOrg = 0;

	/**
	 * Binds the views and makes this activity the click listener for the rows and the button. Then
	 * it loads the settings for the class and requests its details, or finishes when there is no
	 * intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_detail);
		setTitle(R.string.cls_infos);
		Intent intent = getIntent();

		mProgressBar = findViewById(R.id.progress_container);
		tvClsName = (TextView) findViewById(R.id.tvClsName);
		tvSchName = (TextView) findViewById(R.id.tvSchName);
		tvEnterSpace = (TextView) findViewById(R.id.tvEnterSpace);
		gpContainer = (GroupMemberContainer) findViewById(R.id.gpContainer);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		ImageView view = (ImageView) findViewById(R.id.imgClsIcon);

		imgClsArrow = (ImageView) findViewById(R.id.imgClsArrow);

		ckOntop = (CheckBox) findViewById(R.id.ckOntop);

		lyInfo = (LinearLayout) findViewById(R.id.lyInfo);

		rlyOnTop = (RelativeLayout) findViewById(R.id.rlyOnTop);
		rlyClsCode = (RelativeLayout) findViewById(R.id.rlyClsCode);
		rlyClsSetting = (RelativeLayout) findViewById(R.id.rlyClsSetting);
		rlyClsDel = (RelativeLayout) findViewById(R.id.rlyClsDel);

		line1 = findViewById(R.id.line1);
		wline1 = findViewById(R.id.wline1);
		line2 = findViewById(R.id.line2);
		wline2 = findViewById(R.id.wline2);
		line3 = findViewById(R.id.line3);
		btnCmd = (Button) findViewById(R.id.btnCmd);

		mAccountDB = mApp.getAccountDB();
		account = mAccountDB.getCurrentAccount();

		tvEnterSpace.setOnClickListener(this);
		btnCmd.setOnClickListener(this);
		rlyOnTop.setOnClickListener(this);
		rlyClsCode.setOnClickListener(this);
		rlyClsSetting.setOnClickListener(this);
		rlyClsDel.setOnClickListener(this);

		// showJoinClsInfos calls setChecked, which also fires this listener when the state
		// changes. So showing a pinned class can write the setting back through saveOnTop.
		ckOntop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton v, boolean check) {
				LogUtils.d("ckOntop, check=" + check);
				if(check){
					onTop = ONTOP_TRUE;
				} else {
					onTop = ONTOP_FALSE;
				}
				saveOnTop();
				LogUtils.d("onCheckedChanged, onTop=" + onTop);
			}
		});

		if (intent == null) {
			this.finish();
		} else {
			// A missing extra gives classId 0, and both the settings lookup and the request then
			// use 0.
			classId = intent.getLongExtra("classId", 0);
			getSetting();
			getClassInfoFromNetwork(classId+ "");
		}

	}

	/**
	 * Repeats onCreate's loading for the class in the new intent. This refreshes hasOntop and
	 * hasRev for that class before any later save uses them.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			this.finish();
		} else {
			classId = intent.getLongExtra("classId", 423);
			className = intent.getStringExtra("className");
			getSetting();
			getClassInfoFromNetwork(classId+ "");
		}
	}

	/**
	 * Builds per-class keys by suffixing classId, so classId 42 gives "cls_set_ontop42". The
	 * receive key is built only for logging, because the receive mode comes from the provider
	 * table.
	 */
	private void getSetting(){
		if(preferences == null){
			Account account = BaseApplication.getInstance().getCurrentAccount();
			preferences = getSharedPreferences(String.valueOf(account.getUserId()), Context.MODE_PRIVATE);
		}
		String ontopKey = "cls_set_ontop" + classId ;
		int onTop1 = preferences.getInt(ontopKey, ONTOP_FALSE);
		String revKey =  "cls_set_msg_rev" + classId;
		LogUtils.d("getSetting, ontopkey=" + ontopKey + " revkey=" + revKey);
		LogUtils.d("getSetting, onTop1=" + onTop1 + " revMode=" + revMode);
		
		ContentResolver cr = getContentResolver();
		
		// Looks up the thread row for this account and class with chat_type 1, the same filter
		// that saveOnTop and delHistory use.
		Cursor mThreadsCursor = cr.query(Ws.ThreadTable.CONTENT_URI, THREAD_PORJECTION, "account_name=? AND buddy_id=? AND chat_type=?" ,
				new String[] {String.valueOf(getAccountName()), String.valueOf(classId), String.valueOf(1)}, null);

		if(mThreadsCursor != null){
			// When the cursor is empty, moveToFirst returns false, and hasOntop and onTop are reset
			// for this class.
			if(mThreadsCursor.moveToFirst()){
				if(mThreadsCursor.getCount() > 0){
					hasOntop = true;
					onTopOrg = mThreadsCursor.getInt(mThreadsCursor.getColumnIndexOrThrow("on_top")); 
					// When the preference and the database disagree, the preference wins. For
					// example, on_top 0 in the row with 1 stored in preferences gives onTop 1.
					if(onTopOrg != onTop1){
						onTopOrg = onTop1;		
					}
					onTop = onTopOrg;
					LogUtils.d("count = " + mThreadsCursor.getCount()
							+ " buddyId = " + mThreadsCursor.getInt(mThreadsCursor.getColumnIndexOrThrow("buddy_id"))
							+ " msgbody = " +  mThreadsCursor.getInt(mThreadsCursor.getColumnIndexOrThrow("msg_body"))
							+ " ontop = " + mThreadsCursor.getInt(mThreadsCursor.getColumnIndexOrThrow("on_top")));
				} else {
					hasOntop = false;
				}
			} else {
				hasOntop = false;
				onTop = ONTOP_FALSE;
			}
			mThreadsCursor.close();
		} else {
			LogUtils.e("mThreadsCursor is null!!");
			hasOntop = false;
		}
		LogUtils.d("getSetting, hasOntop=" + hasOntop + " onTop=" + onTop);
		
		// Reads the group-setting row for the same account, class and CHAT_TYPE 1. Its presence
		// sets hasRev for saveRevMode.
		Cursor cursor = cr.query(
				Ws.GroupSettingTable.CONTENT_URI, 
				GPSETTING_PORJECTION, 
				"account_name=? AND buddy_id=? AND CHAT_TYPE=?",
				new String[]{ String.valueOf(getAccountName()), String.valueOf(classId), String.valueOf(1)} , null);
		
		if(cursor != null){
			if(cursor.moveToFirst()){
				if(cursor.getCount() > 0){
					hasRev = true;
					int save = cursor.getInt(cursor.getColumnIndexOrThrow("save_msg"));
					int notify = cursor.getInt(cursor.getColumnIndexOrThrow("msg_notify")); 
					LogUtils.d("count = " + cursor.getCount()
							+ " buddyId = " + cursor.getInt(cursor.getColumnIndexOrThrow("buddy_id"))
							+ " save = " +  save
							+ " notify = " + notify);
					// save 1 with notify 1 gives mode 1, save 1 with notify 0 gives mode 2, and
					// save 0 with notify 0 gives mode 3. Any other pair, such as save 0 with
					// notify 1, falls back to mode 1.
					if(1 == save && 1 == notify){
						revMode = 1;
					} else if(1 == save && 0 == notify){
						revMode = 2;
					} else if(0 == save && 0 == notify){
						revMode = 3;
					} else {
						revMode = 1;
						LogUtils.e("undefined mode!!");
					}
				} else {
					hasRev = false;
					revMode = 1;
				}
			} else {
				hasRev = false;
				revMode = 1;
			}
			cursor.close();
		} else {
			LogUtils.e("groupseting Cursor is null!!");
			hasRev = false;
			revMode = 1;
		}
		LogUtils.d("getSetting, hasRev=" + hasRev + " revMode=" + revMode);
	}

	/**
	 * Writes onTop first to preferences and then to the thread table. getSetting reads both and
	 * lets the preference win.
	 */
	private void saveOnTop(){
		if(preferences == null){
			Account account = BaseApplication.getInstance().getCurrentAccount();
			// ""+userId gives the same file name as String.valueOf in getSetting, so both methods
			// share one preference file.
			preferences = getSharedPreferences(""+ account.getUserId(), Context.MODE_PRIVATE);
		}
		
		LogUtils.d("saveSetting, onTop=" + onTop + " revMode=" + revMode);
		SharedPreferences.Editor editor = preferences.edit();
		String key;
		
		key = "cls_set_ontop" + classId;
		editor.putInt(key, onTop);
		// commit writes synchronously, so the value is stored before the provider write below.
		editor.commit();
		
		LogUtils.d("saveSetting, ontopkey=" + "cls_set_ontop" + classId + " revkey=" + "cls_set_msg_rev" + classId);
		
		LogUtils.d("saveSetting hasOntop=" + hasOntop + " onTop=" + onTop + " onTopOrg=" + onTopOrg);
		
		// An existing row only gets its on_top updated. A new row also needs msg_type 1 and an
		// empty msg_body.
		if(hasOntop){
			ContentValues cv = new ContentValues();
			cv.put("account_name", String.valueOf(getAccountName()));
			cv.put("buddy_id", classId);
			cv.put("chat_type", 1);
			cv.put("on_top", onTop);
			getContentResolver().update(Ws.ThreadTable.CONTENT_URI, cv, 
					"account_name=? and " + 
					"buddy_id=? and "  + 
					"chat_type=?", 
					new String[]{getAccountName(), String.valueOf(classId), String.valueOf(1)});
			LogUtils.e("saveSetting has update onTop=" + onTop + " classId=" + classId);
		} else {
			LogUtils.d("saveSetting insert new ontop data!");
			ContentValues cv = new ContentValues();
			cv.put("account_name", String.valueOf(getAccountName()));
			cv.put("buddy_id", classId);
			cv.put("chat_type", 1);
			cv.put("on_top", onTop);
			cv.put("msg_type", 1);
			cv.put("msg_body", "");
			getContentResolver().insert(Ws.ThreadTable.CONTENT_URI, cv);
		}
		// Set after either path, so a second toggle updates the row just inserted instead of
		// inserting another one for the same class.
		hasOntop = true;
	}
	
	/**
	 * Turns revMode back into the save_msg and msg_notify pair, reversing getSetting's mapping. It
	 * stores them by update or insert, depending on hasRev.
	 */
	private void saveRevMode(){
		int save = 1;
		int notify = 1;
		
		switch(revMode){
		case 1:
			save = 1;
			notify = 1;
			break;
		case 2:
			save = 1;
			notify = 0;	
			break;
		case 3:
			save = 0;
			notify = 0;
			break;
		// An out-of-range mode keeps the initial save=1 and notify=1, the same as mode 1.
		default:
		}
		
		ContentValues cv = new ContentValues();
		cv.put("account_name", String.valueOf(getAccountName()));
		cv.put("buddy_id", classId);
		cv.put("CHAT_TYPE", 1);
		cv.put("save_msg", save);
		cv.put("msg_notify", notify);
		
		
		if(hasRev){
			getContentResolver().update(Ws.GroupSettingTable.CONTENT_URI, cv, 
					"account_name=? and " + 
					"buddy_id=? and "  + 
					"CHAT_TYPE=?", 
					new String[]{getAccountName(), String.valueOf(classId), String.valueOf(1)});
			LogUtils.e("saveSetting has update save=" + save +" notify=" + notify + " classId=" + classId);
		} else {
			LogUtils.d("saveSetting insert new revmode data!");

			getContentResolver().insert(Ws.GroupSettingTable.CONTENT_URI, cv);
		}
		
		// Later saves in this screen update the row rather than insert a duplicate.
		hasRev = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Fills clazzInfo locally with 28 members, roles i%4 and friend flags i%2, then renders it
	 * through updateUI without any network call.
	 */
	private void makeDemo() {

		LogUtils.d("---------------->makeDemo");
		showProgressBar(true);
		
		clazzInfo = new ClazzInfo();
		clazzInfo.setClassId("10236");
		clazzInfo.setClassName("初二 三班");
		clazzInfo.setAreaName("南京aae");
		clazzInfo.setSchoolName("29中");
		clazzInfo.setQrCodeUrl("http://e.hiphotos.baidu.com/image/w%3D310/sign=a894e00b59b5c9ea62f305e2e539b622/b90e7bec54e736d1b3215a0899504fc2d5626984.jpg");
		clazzInfo.setIsAdd(0);
		
		List<ClazzMember> mebList = new ArrayList<ClazzMember>();
		
		for(int i=0 ; i< 28 ; i++){
			ClazzMember mem = new ClazzMember();
			mem.setUserName("安啦laawe" + i);
			mem.setRole(i%4);
			mem.setIsFriend(i%2);
			mem.setUserId("" + i);
			mebList.add(mem);
		}
		
		clazzInfo.setMemebr(mebList);
		
		updateUI();
	}

	/**
	 * Routes the clicks from the rows and the button registered in onCreate.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvEnterSpace:
			LogUtils.d("进入空间");
			String name = "";
			if(clazzInfo != null){
				name = clazzInfo.getClassName();
			}
			// If the class info has not arrived yet, the space screen is opened with an empty
			// name.
			intent = ClassDynamicActivity.getIntent(this, classId, name);
			startActivity(intent);
			break;
		// Only logs. Pinning changes through ckOntop's own listener.
		case R.id.rlyOnTop:
			LogUtils.d("rlyOnTop Onclick");
			break;
		case R.id.rlyClsCode:
			LogUtils.d("rlyClsCode Onclick");
			// The QR screen needs loaded info with a non-empty code URL. Otherwise a toast is
			// shown and nothing opens.
			if(clazzInfo == null || StringUtils.isEmpty(clazzInfo.getQrCodeUrl())){
				Toast.makeText(this, R.string.cls_no_code_url, Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(this, FriendQRcodeActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("clzId", classId);
			intent.putExtra("path", clazzInfo.getQrCodeUrl());
			// Area and school are joined directly, then a space and the class name: area "A",
			// school "B" and class "C" give "AB C".
			intent.putExtra("info", clazzInfo.getAreaName() + clazzInfo.getSchoolName() + " " + clazzInfo.getClassName());
			startActivity(intent);
			break;
		case R.id.rlyClsSetting:
			LogUtils.d("rlyClsSetting Onclick");
			setRevSetting();
			break;
		case R.id.rlyClsDel:
			LogUtils.d("rlyClsDel Onclick");
			delHistory();
			break;
		case R.id.btnCmd:
			LogUtils.d("btnCmd Onclick");
			// A member (isAdd 1) just closes the screen. Anyone else is sent to the verification
			// screen with type 1 and the class id.
			if(IS_JOIN_CLASS == clazzInfo.getIsAdd()){
				finish();
			} else {
				intent = new Intent(this, FriendVerificationActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("id", classId);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
		
	/**
	 * 删除此群聊的所有聊天记录
	 * */
	private void delHistory(){
		// Asks for confirmation first. Only OK deletes, and cancel just dismisses.
		dialog = new CommonDialogwithBtn(this, "", R.string.cls_del_msg, null, null, true, true, true); 
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除此uid下的所有聊天记录
				getContentResolver().delete(Ws.ThreadTable.CONTENT_URI,
						"account_name=?" + " AND "
								+ "buddy_id=? "  
								+ " AND " + "chat_type=? " ,
								new String[] { getAccountName(), String.valueOf(classId), String.valueOf(1)});
				dialog.dismiss();
			}
		});

		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 设置消息接收模式
	 * */
	private void setRevSetting(){
		// Opens a full-width dialog anchored to the bottom, with one row per receive mode.
		msgSetDialog = new CustomDialog(this, true);

		msgSetDialog.setCustomView(R.layout.dlg_msg_seting);

		Window mWindow = msgSetDialog.getDialog().getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout lyDlg = (LinearLayout) msgSetDialog.findViewById(R.id.dialog_layout);
		// Clears the layout's padding so the rows reach the dialog's edges.
		lyDlg.setPadding(0, 0, 0, 0);

		RelativeLayout rlyRevRmd = (RelativeLayout) msgSetDialog.findViewById(R.id.rlyRevRmd);
		RelativeLayout rlyRev = (RelativeLayout) msgSetDialog.findViewById(R.id.rlyRev);

		Button btnCancel = (Button) msgSetDialog.findViewById(R.id.btnCancel);

		RelativeLayout rlyShield = (RelativeLayout) msgSetDialog.findViewById(R.id.rlyShield);

		ImageView imgRevRmd = (ImageView) msgSetDialog.findViewById(R.id.imgRevRmd);
		ImageView imgRev = (ImageView) msgSetDialog.findViewById(R.id.imgRev);
		ImageView imgShield = (ImageView) msgSetDialog.findViewById(R.id.imgShield);
		TextView tvRevRmd = (TextView) msgSetDialog.findViewById(R.id.tvRevRmd);
		TextView tvRev = (TextView) msgSetDialog.findViewById(R.id.tvRev);
		TextView tvShield = (TextView) msgSetDialog.findViewById(R.id.tvShield);
		
		LogUtils.d("revMode = " + revMode);

		// Ticks the row for the current revMode. Any other value leaves every tick at its layout
		// default.
		switch(revMode){
		case 1:
			imgRevRmd.setVisibility(View.VISIBLE);
			imgRev.setVisibility(View.GONE);
			imgShield.setVisibility(View.GONE);
			break;
		case 2:
			imgRevRmd.setVisibility(View.GONE);
			imgRev.setVisibility(View.VISIBLE);
			imgShield.setVisibility(View.GONE);
			break;
		case 3:
			imgRevRmd.setVisibility(View.GONE);
			imgRev.setVisibility(View.GONE);
			imgShield.setVisibility(View.VISIBLE);
			break;
		default:
		}

		// Each mode row sets revMode, closes the dialog and then saves. The next time the dialog
		// opens, it shows the new tick.
		rlyRevRmd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				revMode = 1;
				msgSetDialog.dismiss();
				saveRevMode();
			}
		});

		rlyRev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				revMode = 2;
				msgSetDialog.dismiss();
				saveRevMode();
			}
		});

		rlyShield.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				revMode = 3;
				msgSetDialog.dismiss();
				saveRevMode();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgSetDialog.dismiss();
			}
		});

		// The dialog can also be dismissed with back, which changes nothing.
		msgSetDialog.setCancelable(true);
		msgSetDialog.show();
	}

	/**
	 * Shows the member-only rows and syncs the checkbox to the onTop value that getSetting loaded.
	 */
	private void showJoinClsInfos(){
		line1.setVisibility(View.VISIBLE);
		wline1.setVisibility(View.VISIBLE);
		rlyOnTop.setVisibility(View.VISIBLE);

		if(ONTOP_TRUE == onTop){
			ckOntop.setChecked(true);
		} else {
			ckOntop.setChecked(false);
		}

		line2.setVisibility(View.VISIBLE);
		wline2.setVisibility(View.VISIBLE);
		rlyClsSetting.setVisibility(View.VISIBLE);
		rlyClsDel.setVisibility(View.VISIBLE);
		line3.setVisibility(View.VISIBLE);
		tvEnterSpace.setVisibility(View.VISIBLE);
		imgClsArrow.setVisibility(View.VISIBLE);

		btnCmd.setText(R.string.cls_send_msg);
		btnCmd.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the member-only rows. btnCmd gets the join text but stays hidden, so this layout shows
	 * no join button.
	 */
	private void showUnjoinClsInfos(){
		line1.setVisibility(View.GONE);
		wline1.setVisibility(View.GONE);
		rlyOnTop.setVisibility(View.GONE);

		line2.setVisibility(View.GONE);
		wline2.setVisibility(View.GONE);
		rlyClsSetting.setVisibility(View.GONE);
		rlyClsDel.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);

		btnCmd.setText(R.string.joinclass);
		btnCmd.setVisibility(View.GONE);
		tvEnterSpace.setVisibility(View.GONE);

		imgClsArrow.setVisibility(View.GONE);
	}

	/**
	 * Showing progress also hides lyInfo. Hiding progress does not show it again, so updateUI
	 * makes lyInfo visible itself.
	 */
	public void showProgressBar(boolean show) {
		if (show) {
			mProgressBar.setVisibility(View.VISIBLE);
			lyInfo.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Like showProgressBar, this hides lyInfo when shown but does not restore it when hidden.
	 */
	public void showEmpty(boolean show) {
		if (show) {
			tvEmpty.setVisibility(View.VISIBLE);
			lyInfo.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders clazzInfo, or the empty view when it is null. A null info comes from parseFromJson.
	 */
	private void updateUI(){
		if(clazzInfo == null){
			LogUtils.d("clazzInfo is null!!");
			showEmpty(true);
		} else {
			tvClsName.setText(clazzInfo.getClassName());

			String arname = clazzInfo.getAreaName();
			// With no area, only the school is shown. Otherwise area "X" and school "Y" give "X
			// Y".
			if(StringUtils.isEmpty(arname)){
				arname = clazzInfo.getSchoolName();
			} else {
				arname = arname + " " + clazzInfo.getSchoolName();
			}
			tvSchName.setText(arname);

			List<ClazzMember> list = clazzInfo.getMemebr();
			List<ClazzWorkContact> clzctList;
			ClazzMember member;
			ClazzWorkContact contact;
			// A null or empty member list skips everything below. lyInfo then stays hidden,
			// because showProgressBar(true) hid it before the request.
			if(list != null && list.size() > 0){
				clzctList = new ArrayList<ClazzWorkContact>();
				// Members get every class member in the grid. Non-members see only the members
				// whose role is 1.
				if(IS_JOIN_CLASS == clazzInfo.getIsAdd()){
					for(int i=0 ; i<list.size() ; i++){
						member = list.get(i);
						contact = new ClazzWorkContact();

						contact.setIsFriend(member.getIsFriend());
						contact.setNickName(member.getUserName());
						long usId = 0;
						try{
							// A user id that cannot be parsed leaves the contact's id at 0 instead
							// of stopping the list.
							usId = Long.parseLong(member.getUserId());
						}catch(Exception e){
							e.printStackTrace();
						}
						contact.setUserid(usId);
						clzctList.add(contact);
					}

					showJoinClsInfos();
				} else {
					for(int i=0 ; i<list.size() ; i++){
						member = list.get(i);
						if(member.getRole() == 1){
							contact = new ClazzWorkContact();
							contact.setIsFriend(member.getIsFriend());
							contact.setNickName(member.getUserName());
							long usId = 0;
							try{
								usId = Long.parseLong(member.getUserId());
							}catch(Exception e){
								e.printStackTrace();
							}
							contact.setUserid(usId);
							clzctList.add(contact);
						}
					}

					showUnjoinClsInfos();
				}
				showProgressBar(false);
				showEmpty(false);
				lyInfo.setVisibility(View.VISIBLE);
				LogUtils.e("clzctList size:" + clzctList.size());
				gpContainer.setMembers(clzctList);
			}
		}
	}

	/**
	 * Posts classId to the class-info endpoint under INTERFACE_SERVER. It shows progress until the
	 * reply or the error arrives.
	 */
	public void getClassInfoFromNetwork(String clsId) {

		HashMap<String, String> params = new HashMap<String, String>();
		showProgressBar(true);

		params.put("classId", clsId);

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_ClassInfos, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.d("获取班级资料:" + response);
				showProgressBar(false);
				// optInt returns 0 when "result" is missing, so such a reply is also treated as
				// success and parsed.
				if (response.optInt("result") == 0) {//成功
					clazzInfo = ClazzInfo.parseFromJson(response);
					
					updateUI();
				} else {
					StatusUtils.handleStatus(response, ClassInfosActivity.this);
					// A non-zero result is passed to StatusUtils and the empty view is shown,
					// while clazzInfo keeps any earlier value.
					showEmpty(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				showProgressBar(false);
				// On a transport error the empty view replaces the content before StatusUtils
				// handles the error.
				showEmpty(true);
				StatusUtils.handleError(arg0, ClassInfosActivity.this);
			}

		});
		// The request joins the application's shared queue, tagged with this class's simple name.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
}
