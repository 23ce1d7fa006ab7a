/*
 * Shows the submission summary for one homework item and lets the teacher open its content or send
 * a reminder to students who have not submitted. onCreate reads the item id, the receiver name and
 * the answer-visibility flag from the launching intent, binds the views, and then posts the id to
 * the homework-result endpoint. A reply with ret 0 is parsed into mResult and shown; other replies
 * and network errors go to StatusUtils. The reminder button asks for confirmation first and then
 * posts the same id to the message endpoint.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.HomeworkResult;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.MyCommonDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class HomeworkResultActivity extends BaseActivity {

	/**
	 * Both requests are queued in Volley under this tag, so they are grouped by this screen's
	 * name.
	 */
	private static final String TAG = HomeworkResultActivity.class
			.getSimpleName();

	private TextView mStuName, mCommitNumTv, mMissNumTv, mAverageTime;
	private Button mCheckContentBtn, mOneKeyWarning;
	/**
	 * Starts as an empty result and is replaced by the parsed server reply; showResult reads it
	 * only after that replacement.
	 */
	private HomeworkResult mResult;
	private long mId;
	private String mRevName;
	private boolean isSeeAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_result);
		mResult = new HomeworkResult();

		// A missing extra leaves the id at 0, and that value is still sent to the server as "0".
		mId = getIntent().getLongExtra("itemid", 0);
		mRevName = getIntent().getStringExtra("rev_name");
		isSeeAnswer = getIntent().getBooleanExtra("seeanswer", false);
		LogUtils.d("mId = " + mId + " mRevName = " + mRevName
				+ " isSeeAnser = " + Boolean.toString(isSeeAnswer));
		// Views must be bound before the fetch starts, because the response callback writes
		// straight into them.
		initView();
		fetchHomeworkResult();
	}

	private void showResult() {
		// The conditional chooses between the fixed title and the whole concatenation: an empty
		// name shows the fixed title, while a name such as Wang becomes Wang followed by the
		// suffix.
		mStuName.setText(StringUtils.isEmpty(mRevName) ? "作业结果" : mRevName
				+ "的作业");
		LogUtils.d(mResult.getAverageTime() + "===" + mResult.getCommitNum());
		// Counts carry a people suffix; for example, a commit count of 12 displays as 12人.
		mCommitNumTv.setText(mResult.getCommitNum() + "人");
		mMissNumTv.setText(mResult.getMissNum() + "人");
		mAverageTime.setText(mResult.getAverageTime());
	}

	private void initView() {
		mStuName = (TextView) findViewById(R.id.common_title_middle);
		mCommitNumTv = (TextView) findViewById(R.id.tv_commit_num);
		mMissNumTv = (TextView) findViewById(R.id.tv_miss_num);
		mAverageTime = (TextView) findViewById(R.id.tv_average_time);
		mCheckContentBtn = (Button) findViewById(R.id.btn_check_content);
		mOneKeyWarning = (Button) findViewById(R.id.btn_onekey_warning);
		mCheckContentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(HomeworkResultActivity.this,
						HomeWorkActivity.class);
				// Passes on the same id and answer flag so the content screen opens this item with
				// the same answer visibility.
				mIntent.putExtra("itemid", mId);
				mIntent.putExtra("seeanswer", isSeeAnswer);
				startActivity(mIntent);
			}
		});
		mOneKeyWarning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MyCommonDialog mDialog = new MyCommonDialog(
						HomeworkResultActivity.this, "提示", "将发送短信给未提交作业的同学?",
						"取消", "确定");
				// The reminder request is sent only from the dialog's confirm button; the cancel
				// button just closes the dialog.
				mDialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						oneKeyWarning();
						mDialog.dismiss();
					}
				});
				mDialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				mDialog.show();
			}
		});

	}

	private void fetchHomeworkResult() {
		ProgressDialogUtils.showProgressDialog("获取完成作业情况。。。",
				HomeworkResultActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "" + mId);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + Consts.SERVER_homeworkResult,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The progress dialog is dismissed in both the success and the error
						// callbacks, so it closes whichever way the request ends.
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d(response.toString());
						// optInt returns 0 when ret is absent, so a reply with no ret field is
						// treated as success.
						if (response.optInt("ret") == 0) {
							mResult = HomeworkResult.parseJson(response);
							showResult();
						} else {
							StatusUtils.handleStatus(response,
									HomeworkResultActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error,
								HomeworkResultActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	private void oneKeyWarning() {
		ProgressDialogUtils.showProgressDialog("发送中。。。",
				HomeworkResultActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the homework id is sent; the request carries no list of students.
		params.put("id", "" + mId);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + Consts.SERVER_sendHomeworkMessage,
				Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d(response.toString());
						// Only a ret of 0 is reported as sent; any other code goes to StatusUtils,
						// as in the fetch.
						if (response.optInt("ret") == 0) {
							UIUtilities.showToast(HomeworkResultActivity.this,
									"发送成功!");
						} else {
							StatusUtils.handleStatus(response,
									HomeworkResultActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error,
								HomeworkResultActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

}
