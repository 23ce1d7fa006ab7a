/*
 * Shows one class diary entry as a list header with its comments underneath, and lets the user
 * post a new comment. onCreate fills the header from the launching intent's extras and starts the
 * first load. getListFromNetwork posts the diary id with msgid 0, clears the shared list_adapter,
 * refills it from the reply's msglist and then notifies mAdapter. sendComment posts the trimmed
 * input and, on success, sets RESULT_OK and asks the list to start refreshing. Both requests are
 * queued under TAG, which onDestroy uses to cancel whatever is still pending.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.ClassDiaryAdapter;
import com.ralsarex.mobile72.studywithme.adapter.DiaryCommentAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.DiaryComment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级日志详情
 */
public class ClassDiaryDetailsActivity extends BaseActivity {

	/**
	 * Tag for each request this screen queues, so onDestroy can cancel them together.
	 */
	public static final String TAG = "ClassDiaryDetailsActivity";

	private PullToRefreshListView mListView;
	private DiaryCommentAdapter mAdapter;
	private TextView mEmpty;
	/**
	 * Backing list passed to mAdapter; the network callback changes it in place and then calls
	 * notifyDataSetChanged so the adapter picks up the change.
	 */
	private ArrayList<DiaryComment> list_adapter;
	private Account mAccount;
	private View headView;
	private EditText input_comment;
	private TextView diary_name, diary_time, diary_content;
	private Button send_btn;

	private boolean headerViewShowing;

	private long diary_id;
	private long class_id;
	private int pageno;

	/**
	 * Reads the incoming diary_time as year-month-day; parse stops once the pattern is matched, so
	 * any time-of-day text after it is ignored.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	Date date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_diary_details);
		Intent intent = getIntent();
		// Both ids fall back to 0 when the launching intent lacks the extra, and are sent to the
		// server as "0".
		diary_id = intent.getLongExtra("diary_id", 0);
		class_id = intent.getLongExtra("class_id", 0);
		pageno = 1;
		input_comment = (EditText) findViewById(R.id.input_comment);
		input_comment.addTextChangedListener(mContentTextWatcher);
		send_btn = (Button) findViewById(R.id.send_btn);
		setTitle("详情");
		mAccount = getCurAccount();
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		list_adapter = new ArrayList<DiaryComment>();
		mAdapter = new DiaryCommentAdapter(this, (ArrayList<DiaryComment>)list_adapter, mListView);
		headView = LayoutInflater.from(this).inflate(R.layout.class_diary_layout, null, true);
		diary_name = (TextView) headView.findViewById(R.id.diary_name);
		diary_time = (TextView) headView.findViewById(R.id.diary_date);
		diary_content = (TextView) headView.findViewById(R.id.diary_content);
		diary_name.setText(getIntent().getStringExtra("diary_name"));
		// If diary_time doesn't fit the pattern, the ParseException is only printed and the date
		// view keeps whatever the layout gives it.
		try {
			date = sdf.parse(getIntent().getStringExtra("diary_time"));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// The parsed day is wrapped in a Calendar because getSchoolTimeDateFormat takes a
			// Calendar rather than a Date.
			diary_time.setText(ClassDiaryAdapter.getSchoolTimeDateFormat(calendar));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		diary_content.setText(getIntent().getStringExtra("diary_content"));
		mListView.addHeaderView(headView);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		headerViewShowing = true;

		// Pull-to-refresh always reloads from the start (msgid 0), which clears the current
		// comments before refilling them.
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				getListFromNetwork(0);
			}
		});

		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});

		getListFromNetwork(0);
	}

	/**
	 * msgid is the paging cursor sent to the server. Only 0 clears the list first, so a nonzero id
	 * would append the reply to the comments already shown. diary_type is fixed at 2 here and in
	 * sendComment.
	 */
	private void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("diary_id", String.valueOf(diary_id));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("diary_type", String.valueOf(2));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_GetDiaryCommentsList, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("获取班级日志评论列表" + response);
						final int count = response.optInt("count");
						final int result = response.optInt("result");
						// result 1 means success; any other value goes to StatusUtils.handleStatus
						// and leaves the list as it was.
						if (result == 1) {
							JSONArray jsonObjs = null;
							if (msgid == 0){
								list_adapter.clear();
							}
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// Each msglist element is parsed on its own, and one that throws
							// JsonParseException is skipped. For example, if 10 arrive and the
							// third fails, 9 are added.
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										DiaryComment dynamicComment = DiaryComment.parseFromJson(jsonObj);
										list_adapter.add(dynamicComment);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								if (jsonObjs.length() ==Consts.PAGE_SIZE_DYNAMICLIST) {
								}
							}
						} else {
							StatusUtils.handleStatus(response, ClassDiaryDetailsActivity.this);
						}
						// Runs after both branches, so the refresh indicator stops even when the
						// server reports failure.
						mAdapter.notifyDataSetChanged();
						mListView.completeRefreshing();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error also ends the refresh, so the pull indicator stops; the
						// list keeps its previous contents.
						mListView.completeRefreshing();
						if (msgid != 0){
						}
						StatusUtils.handleError(error, ClassDiaryDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Only warns when the comment is exactly 140 characters long. It doesn't trim the text, and a
	 * paste that jumps past 140 shows no toast.
	 */
	private TextWatcher mContentTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			if (s.toString().length() == 140) {
				Toast.makeText(ClassDiaryDetailsActivity.this, "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Posts the trimmed comment together with the diary and class ids. Blank or whitespace-only
	 * input stops with a prompt and sends nothing. Otherwise the keyboard is hidden and a progress
	 * dialog is shown, which both callbacks dismiss.
	 */
	protected void sendComment() {

		final String content = input_comment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(ClassDiaryDetailsActivity.this, "请输入评论内容");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_comment.getWindowToken(), 0);
		ProgressDialogUtils.showProgressDialog("发送中", ClassDiaryDetailsActivity.this, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("diary_id", String.valueOf(diary_id));
		params.put("content", content);
		params.put("diary_type", String.valueOf(2));
		params.put("class_id", String.valueOf(class_id));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_SendDiaryComments, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("评论班级日志" + response);
						final int result = response.optInt("result");
						if (result == 1) {
							// RESULT_OK tells the caller the diary's comments changed. The input
							// is cleared, and instead of inserting the comment locally, the list
							// is asked to start refreshing.
							setResult(Activity.RESULT_OK);
							input_comment.setText("");
							UIUtilities.showToast(ClassDiaryDetailsActivity.this, "发表成功");
							mListView.startRefreshing();
						} else {
							StatusUtils.handleStatus(response, ClassDiaryDetailsActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, ClassDiaryDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onDestroy() {
		// Cancels requests still queued under TAG before the activity is torn down.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

}
