/*
 * Collects a verification message and sends one POST request asking either to add a friend or to
 * join a class, with the target given by the id extra. The message box is prefilled with a
 * greeting built from the current account's name, and the clear icon empties it. The title-bar
 * button rejects an empty message before calling addFriend. The request is queued under TAG so
 * that onDestroy can pass the same tag to cancelPendingRequests.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.util.HashMap;

import org.json.JSONObject;

public class FriendVerificationActivity extends BaseActivity {
	
	public static final String TAG = "FriendVerificationActivity";
	
	public static final String FID = "id";//申请加入的班级和被添加的好友 fid
	public static final String TYPE = "type";
	/**
	 * These values are sent unchanged as the addType request parameter.
	 */
	public static final int TYPE_FRIEND = 0;//好友
	public static final int TYPE_CLASS = 1;//班级
	
	private EditText edit;
	private ImageView dele_content;
	private long fid;
	private int type = TYPE_FRIEND;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_verification);

		type = getIntent().getIntExtra(TYPE, TYPE_FRIEND);
		// A type other than 0 or 1 leaves the title unset, but it is still sent as addType.
		if(1 == type){ 
			setTitle("加入班级");
		}else if(type == 0){
			setTitle("好友验证");
		}
		setTitleRight(R.drawable.title_ok_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// edit is assigned further down in onCreate; this listener only reads it on a
				// click, which happens after onCreate has run.
				String content = edit.getText().toString();
				if(TextUtils.isEmpty(content))
				{
					UIUtilities.showToast(FriendVerificationActivity.this, "验证信息不能为空");
				}
				else
				{
					addFriend();
				}
			}
		});
		// Falls back to -1 when the extra is missing, and that value is sent as targetId as it
		// stands.
		fid = getIntent().getLongExtra(FID, -1);
		edit = (EditText) findViewById(R.id.edit);
		Account account = BaseApplication.getInstance().getCurrentAccount();
		// Takes the first non-empty name in this order: nickname, then real name, then login name.
		String s0 = TextUtils.isEmpty(account.getNickname()) ? (TextUtils.isEmpty(account
				.getRealName()) ? account.getLoginName() : account.getRealName()) : account
				.getNickname();

		edit.setText("我是" + s0);

		dele_content = (ImageView) findViewById(R.id.dele_content);
		dele_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edit.setText("");
			}
		});
	}
	
	private void addFriend(){
		// The progress dialog is dismissed in both the success callback and the error callback.
		ProgressDialogUtils.showProgressDialog("通讯中", this, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("addType", String.valueOf(type));
		params.put("targetId", String.valueOf(fid));
		params.put("leaveMsg", edit.getText().toString());
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_Personal_addfriend, Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d(TAG + " response=" + response);
						// A ret of 0 means the message was sent and the screen closes; any other
						// ret is passed to StatusUtils, and the screen stays open.
						if(response.optInt("ret") == 0){
							Toast.makeText(FriendVerificationActivity.this, "验证消息已发送",
									Toast.LENGTH_SHORT).show();
							finish();
						}else{
							StatusUtils.handleStatus(response, FriendVerificationActivity.this);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, FriendVerificationActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	@Override
	public void onDestroy() {
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
	
}
