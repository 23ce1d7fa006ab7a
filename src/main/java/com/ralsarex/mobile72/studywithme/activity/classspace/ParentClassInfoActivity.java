/*
 * Checks the typed invite code and child name, then posts them with role 3 to the join-class
 * interface. The button is disabled while the request is pending and enabled again in both the
 * success and the error callback, so one tap sends one request. On success the IM login is
 * renewed, the account's classes are fetched again and the screen closes with RESULT_OK. The
 * request carries TAG so onDestroy can cancel it.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 家长输入邀请码加入班级：邀请码是班级的编号（班级二维码里的那个 id），再填孩子姓名。
 * <p>
 * Joins as a parent (role 3) the way the scanned class code does, with the class id typed in.
 */
public class ParentClassInfoActivity extends BaseActivity {

	private static final String TAG = ParentClassInfoActivity.class.getSimpleName();

	private EditText codeEt;
	private EditText childNameEt;
	private Button complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_class_info);
		setTitle(R.string.joinclass);
		codeEt = (EditText) findViewById(R.id.parent_class_code);
		childNameEt = (EditText) findViewById(R.id.parent_class_child_name);
		complete = (Button) findViewById(R.id.parent_class_complete);
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinClass();
			}
		});
	}

	private void joinClass() {
		String code = codeEt.getText().toString().trim();
		String childName = childNameEt.getText().toString().trim();
		long classId;
		// The code must parse as a long: "00123" is accepted and sent as "123", while letters or a
		// blank field stop here with a toast.
		try {
			classId = Long.parseLong(code);
		} catch (NumberFormatException e) {
			UIUtilities.showToast(this, "请输入正确的邀请码");
			return;
		}
		// The name is checked after the code, so a bad code is reported first.
		if (TextUtils.isEmpty(childName)) {
			UIUtilities.showToast(this, "请输入孩子姓名");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("role", "3");
		params.put("class_id", String.valueOf(classId));
		params.put("child_name", childName);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_CompleteJoinClass, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						complete.setEnabled(true);
						LogUtils.d(TAG + "  response=" + response);
						// optInt gives 0 when ret is missing, so such a response goes to
						// handleStatus like any other failure.
						if (response.optInt("ret") == 1) {
							// The new class reaches the IM service and the account's class list.
							BaseApplication.getInstance().reLoginIm();
							getTaskManager().getClasses(
									String.valueOf(getCurAccount().getUserId()));
							UIUtilities.showToast(ParentClassInfoActivity.this, "加入班级成功");
							setResult(RESULT_OK);
							finish();
						} else {
							StatusUtils.handleStatus(response, ParentClassInfoActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						complete.setEnabled(true);
						StatusUtils.handleError(error, ParentClassInfoActivity.this);
					}
				});
		// The button is disabled just before queueing; the callbacks enable it again.
		complete.setEnabled(false);
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps a late response from reaching a screen that is gone.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
}
