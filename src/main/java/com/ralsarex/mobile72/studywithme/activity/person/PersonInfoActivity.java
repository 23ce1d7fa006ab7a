/*
 * Shows one user's profile and lets the viewer message that user, add them as a friend or remove
 * them. The profile comes either from a PersonInfo cached on BaseApplication, used when the
 * launching intent carries no person id, or from a POST to the personal-info endpoint. Both paths
 * end in fillData, which sets every view from curPersonInfo and personId. onCreate and onNewIntent
 * use the same rule to pick the source, and a successful friend deletion updates curPersonInfo and
 * calls fillData again so the buttons and sections follow the new state. Every request is queued
 * under TAG so onDestroy can cancel them together.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.NewChatActivity;
import com.ralsarex.mobile72.studywithme.activity.classspace.FriendsClassActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.PersonInfo;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request tag: both requests here are queued under it, and onDestroy cancels by it.
	 */
	public static final String TAG = "PersonInfoActivity";
	/**
	 * Intent extra key for the long id of the person to show; when it is absent the id reads as
	 * -1, which switches to the cached PersonInfo.
	 */
	public static final String PID = "personid";

	/**
	 * Profile being shown; it stays null until loaded, which is why click handlers that read it
	 * check for null first.
	 */
	private PersonInfo curPersonInfo;
	/**
	 * Id of the shown person; it is sent to the server and compared with the logged-in user's id
	 * to detect one's own profile.
	 */
	private long personId;
	private CircularImage personIcon;
	private TextView personName;
	private TextView personSchool;
	private TextView qrTextView;
	private TextView talkContent;
	private TextView dynamicContent;
	private View qrLayout;
	private View talkLayout;
	private View dynamicLayout;
	private TextView msgBtn;
	private TextView friendBtn;

	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		setTitle("详细资料");

		// -1 is the marker for no id passed.
		personId = getIntent().getLongExtra(PID, -1);

		// An explicit id wins: the app-wide cached profile is cleared so a later launch without an
		// id cannot pick it up, and curPersonInfo stays null so the data is fetched below.
		if (personId != -1) {
			BaseApplication.getInstance().setCurrentPersonInfo(null);
		} else {
			if (BaseApplication.getInstance() != null) {
				curPersonInfo = BaseApplication.getInstance().getCurrentPersonInfo();
			}
			if (curPersonInfo != null) {
				personId = curPersonInfo.getId();
			}
		}

		// 初始化变量
		personIcon = (CircularImage) findViewById(R.id.person_icon);
		personName = (TextView) findViewById(R.id.person_name);
		personSchool = (TextView) findViewById(R.id.person_classname);
		talkContent = (TextView) findViewById(R.id.talk_content);
		dynamicContent = (TextView) findViewById(R.id.dynamic_content);
		qrTextView = (TextView) findViewById(R.id.qr_textview);
		qrLayout = findViewById(R.id.qr_layout);
		talkLayout = (RelativeLayout) findViewById(R.id.talk_layout);
		dynamicLayout = (RelativeLayout) findViewById(R.id.dynamic_layout);
		msgBtn = (TextView) findViewById(R.id.msg_btn);
		friendBtn = (TextView) findViewById(R.id.friend_btn);

		qrLayout.setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		friendBtn.setOnClickListener(this);

		// curPersonInfo is null either because an id was passed or because nothing was cached, and
		// both cases load from the network.
		if (curPersonInfo == null) {
			getPersonInfoFromNetwork();
		} else {
			fillData();
		}
	}

	/**
	 * Called when a running instance receives a new target; it repeats onCreate's source choice
	 * but skips view binding, which is already done.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		personId = intent.getLongExtra(PID, -1);
		// Drop the previous person's profile so the cached-or-fetch choice below starts fresh
		// instead of reusing old data.
		curPersonInfo = null;

		if (personId != -1) {
			BaseApplication.getInstance().setCurrentPersonInfo(null);
		} else {
			if (BaseApplication.getInstance() != null) {
				curPersonInfo = BaseApplication.getInstance().getCurrentPersonInfo();
			}
			if (curPersonInfo != null) {
				personId = curPersonInfo.getId();
			}
		}

		if (curPersonInfo == null) {
			getPersonInfoFromNetwork();
		} else {
			fillData();
		}
	}

	/**
	 * Renders curPersonInfo and must only run once it is non-null. The relationship is checked in
	 * this order: own profile (logged-in id equals personId) hides both buttons; isFriend 0 offers
	 * adding; isFriend 1 offers messaging and deleting. Any other isFriend value leaves the
	 * buttons as they were.
	 */
	private void fillData() {
		// 设置  头像
		String headUrl = AvatarUrlUtils.getMiddleAvatarUrl(curPersonInfo.getId());
		ImageUtils.displayAvatar(headUrl, personIcon);
		// 姓名昵称
		personName.setText(curPersonInfo.getNickName());
		// 区域 学校
		personSchool.setText(curPersonInfo.getArea() + " " + curPersonInfo.getSchool());

		if (BaseApplication.getInstance().getCurrentAccount().getUserId() == personId) { // 自己
			msgBtn.setVisibility(View.GONE);
			friendBtn.setVisibility(View.GONE);
			qrTextView.setText("我的二维码");
		} else if (curPersonInfo.getIsFriend() == 0) { // 非好友
			friendBtn.setText("添加好友");
			friendBtn.setVisibility(View.VISIBLE);
			msgBtn.setVisibility(View.GONE);
			qrTextView.setText("二维码");
		} else if (curPersonInfo.getIsFriend() == 1) { // 好友
			msgBtn.setVisibility(View.VISIBLE);
			friendBtn.setVisibility(View.VISIBLE);
			msgBtn.setText("发消息");
			friendBtn.setText("删除好友");
			qrTextView.setText("好友二维码");
		}

		// 说说
		// 自己，或者是好友可以看
		if (curPersonInfo.getIsFriend() == 1 || BaseApplication.getInstance().getCurrentAccount().getUserId() == personId) {
			// Mood section: a gray placeholder replaces an empty mood.
			talkLayout.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(curPersonInfo.getMood())) {
				talkContent.setText("暂无说说");
				talkContent.setTextColor(getResources().getColor(R.color.gray));
			} else {
				talkContent.setText(curPersonInfo.getMood());
			}
		} else {
			talkLayout.setVisibility(View.GONE);
		}

		// 动态
		// 自己，或者是好友可以看
		if (curPersonInfo.getIsFriend() == 1 || BaseApplication.getInstance().getCurrentAccount().getUserId() == personId) {
			dynamicLayout.setVisibility(View.VISIBLE);
			//判断是否有显示图片的列表
			ImageView imageView = null;
			// Up to three thumbnails are shown. Slot i shows list entry i when it exists and is
			// hidden otherwise, so a list of two shows pic1 and pic2 and hides pic3. Entries past
			// the third are not shown.
			if (curPersonInfo.getMyDynamicList() != null && curPersonInfo.getMyDynamicList().size() > 0) {
				for (int i = 0; i < 3; i++) {
					switch (i) {
						case 0:imageView = (ImageView) findViewById(R.id.dynamic_pic1);break;
						case 1:imageView = (ImageView) findViewById(R.id.dynamic_pic2);break;
						case 2:imageView = (ImageView) findViewById(R.id.dynamic_pic3);break;
						default:break;
					}
					if (i < curPersonInfo.getMyDynamicList().size()) {
						String iconpath = (String) curPersonInfo.getMyDynamicList().get(i);
						imageView.setVisibility(View.VISIBLE);
						ImageUtils.displayWebImage(iconpath, imageView);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
			} else {
				// 没图片
				dynamicContent.setVisibility(View.VISIBLE);
				dynamicContent.setText("查看动态");
				dynamicContent.setTextColor(getResources().getColor(R.color.gray));
			}
		} else {
			dynamicLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a progress dialog and POSTs userId=personId. When the JSON "ret" is 0, it parses the
	 * whole response into curPersonInfo and renders it; any other ret goes to StatusUtils. The
	 * dialog is dismissed on success, on a bad status and on a network error.
	 */
	public void getPersonInfoFromNetwork() {
		ProgressDialogUtils.showProgressDialog("", this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(personId));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Personal_info, Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if (response.optInt("ret") == 0) {
							curPersonInfo = PersonInfo.parseFromJson(response);
							fillData();
						} else {
							StatusUtils.handleStatus(response, PersonInfoActivity.this);
						}
						ProgressDialogUtils.dismissProgressBar();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, PersonInfoActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Asks the server to remove personId from the friends list. Success here is "result" equal to
	 * 1, not the "ret" equal to 0 that the profile request uses.
	 */
	private void delFriend() {
		ProgressDialogUtils.showProgressDialog("通讯中", this, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commandtype", "deleteFriend");
		params.put("id", String.valueOf(personId));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Personal_del_friend, Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							// Mark as non-friend and re-render, which switches the button to
							// adding a friend and hides the mood and dynamic sections. Then remove
							// the friend from the local account database, keyed by login name.
							curPersonInfo.setIsFriend(0);
							fillData();
							String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
							BaseApplication.getInstance().getAccountDB().deleteFriend(accountName, personId + "");
							// Toast name: the nickname, else the real name, else empty.
							String name = "";
							if (TextUtils.isEmpty(curPersonInfo.getNickName())) {
								name = TextUtils.isEmpty(curPersonInfo.getName()) ? "" : curPersonInfo.getName();
							} else {
								name = curPersonInfo.getNickName();
							}
							UIUtilities.showToast(PersonInfoActivity.this, "您已成功删除好友" + name);
						} else {
							StatusUtils.handleStatus(response, PersonInfoActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, PersonInfoActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onDestroy() {
		// Cancel this screen's queued requests before teardown so their listeners are not
		// delivered after the activity is destroyed.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qr_layout:
				// The QR url comes from curPersonInfo, so clicks before the profile loads do
				// nothing.
				if (curPersonInfo != null) {
					Intent intent = new Intent(this, FriendQRcodeActivity.class);
					intent.putExtra("path", curPersonInfo.getQrCodeUrl());
					// Display name falls back from nickname to name, then to account when both are
					// empty.
					String nickName="";
					if (!TextUtils.isEmpty(curPersonInfo.getNickName())) {
						nickName = curPersonInfo.getNickName();
					} else
						nickName = curPersonInfo.getName();

					if (TextUtils.isEmpty(nickName))
						nickName = curPersonInfo.getAccount();

					// Area and school are joined without a space here, unlike the header in
					// fillData.
					intent.putExtra("info", curPersonInfo.getArea() + curPersonInfo.getSchool() + " "
							 + nickName);
					intent.putExtra("PersonInfo", curPersonInfo);
					startActivity(intent);
				}
				break;

			case R.id.dynamic_layout:
				if (curPersonInfo != null) {
					user = new User();
					user.setId(curPersonInfo.getId());
					user.setName(curPersonInfo.getNickName());
					user.setType(curPersonInfo.getRole());
					startActivity(FriendsClassActivity.getStartIntent(this, user));
				}
				break;
			case R.id.msg_btn:
				// Uses personId directly, so no loaded profile is needed; fillData shows this
				// button only in the friend case.
				Intent intent = NewChatActivity.getIntent(this, personId);
				startActivity(intent);
				break;
			case R.id.friend_btn:
				if (curPersonInfo != null) {
					// isFriend 0 opens the friend-request screen with the id. isFriend 1 asks for
					// confirmation first and deletes only on OK.
					if (curPersonInfo.getIsFriend() == 0) {
						Intent i = new Intent(this, FriendVerificationActivity.class);
						i.putExtra("id", personId);
						startActivity(i);
					} else if (curPersonInfo.getIsFriend() == 1) {
						final CommonDialogwithBtn dialog = new CommonDialogwithBtn(PersonInfoActivity.this, "", "确定要删除" + curPersonInfo.getNickName() + "吗？", null, null, true, true, true);
						dialog.setCancelListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.cancel();
							}
						});

						dialog.setOkListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The dialog is closed before delFriend opens its own progress
								// dialog.
								dialog.cancel();
								delFriend();
							}
						});
						dialog.show();
					}
				}
				break;
		}
	}

}
