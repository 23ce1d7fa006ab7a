/*
 * Shows the discussion comments under one answer in a pull-to-refresh list and lets the user post
 * a new comment. onCreate reads the answer id from the intent and wires the list to the network
 * fetch. Pulling down calls getListFromNetwork(0), and the footer button calls it with the
 * adapter's last item id. list_adapter is the same list object the adapter was built with, so the
 * response handler changes what the list holds. A fetch with msgid 0 clears that list before
 * appending, and a later page only appends. Requests carry TAG so onDestroy can cancel any still
 * pending.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ralsarex.mobile72.studywithme.adapter.AnswerDiscussListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.QuestionDiscuss;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerDiscussListActivity extends BaseActivity {

	public static final String TAG = "AnswerDiscussListActivity";

	private PullToRefreshListView mListView;

	private AnswerDiscussListAdapter mAdapter;

	private TextView mEmpty;
	
	/**
	 * Intent extra key for the answer id; when the extra is absent the id falls back to 0.
	 */
	public static final String KEY_ANSWERID = "answer";

	/**
	 * Sent unchanged as "answer_id" both when loading the list and when posting a comment.
	 */
	private long answer_id;

	/**
	 * Shared with mAdapter: items added or cleared here are the items the adapter was given.
	 */
	private List<QuestionDiscuss> list_adapter;
	
	private EditText input_comment;

	private Button send_btn;
	
	private RelativeLayout common_loadMore;
	private Button common_loadMore_btn;
	private LinearLayout common_loadMore_loading;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_question_answer_discuss_list);
		setTitle(R.string.questiondiscuss);
		answer_id=getIntent().getLongExtra(KEY_ANSWERID, 0);
		
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		list_adapter=new ArrayList<QuestionDiscuss>();
		// The adapter receives list_adapter itself, so the network callbacks fill it in place.
		mAdapter = new AnswerDiscussListAdapter(this, list_adapter,mListView);
		mListView.setAdapter(mAdapter);

		mEmpty = (TextView) findViewById(R.id.empty);
		mEmpty.setText("暂无数据");

		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshListView listView) {
						// A pull-down always asks for the newest page, and the response handler
						// then replaces the old items instead of appending.
						getListFromNetwork(0);
					}
				});
		mListView.setDivider(null);
		
		// 输入框
		input_comment = (EditText) findViewById(R.id.input_comment);
		input_comment.addTextChangedListener(mContentTextWatcher);

		// 输入框发送按钮
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		
		// ListView底部“加载更多”
		common_loadMore = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_loadmore, null);
		common_loadMore_btn = (Button) common_loadMore
				.findViewById(R.id.btn_loadMore);
		common_loadMore_loading = (LinearLayout) common_loadMore
				.findViewById(R.id.loading_loadMore);
		// The footer holds both the "load more" button and a loading row, and
		// showLoadMore/hideLoadMore switch between them.
		mListView.addFooterView(common_loadMore);
		common_loadMore_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the button for the loading row while the next page is fetched, using the
				// last item's id as the starting cursor.
				common_loadMore_btn.setVisibility(View.GONE);
				common_loadMore_loading.setVisibility(View.VISIBLE);
				getListFromNetwork(mAdapter.getLastItemId());
			}
		});
		// Begins the first load only when the network is available; offline, the list is left
		// empty.
		isShouldSync();
	}
	
	/**
	 * 显示“加载更多”的按钮
	 */
	@Override
	protected void showLoadMore() {
		// Called when a full page arrived, or when loading a later page failed, so the user can
		// ask again.
		common_loadMore_btn.setVisibility(View.VISIBLE);
		common_loadMore_loading.setVisibility(View.GONE);
	}

	/**
	 * 隐藏"加载更多"的按钮
	 */
	@Override
	protected void hideLoadMore() {
		// The footer container stays visible, but both its button and its loading row are hidden.
		common_loadMore.setVisibility(View.VISIBLE);
		common_loadMore_btn.setVisibility(View.GONE);
		common_loadMore_loading.setVisibility(View.GONE);
	}

	/**
	 * 发送评论
	 */
	protected void sendComment() {
		// Trimming makes whitespace-only input count as empty, so it gets the prompt instead of a
		// request.
		String content = input_comment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			// Hides the soft keyboard before the progress dialog appears.
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(input_comment.getWindowToken(), 0);
			ProgressDialogUtils.showProgressDialog(R.string.auth,this);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(Consts.CMD_KEY, Consts.CMD_SENDANSWERDISSCUSS);
			params.put("answer_id", String.valueOf(answer_id));
			params.put("content", content);
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
					Consts.INTERFACE_SERVER + "/"
							+ Consts.SERVER_AddCommentReply, Request.Method.POST,
							params, true,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d("response=" + response);
							// ret == 1 means the comment was stored; any other value is passed to
							// StatusUtils together with the whole response.
							if (response.optInt("ret") == 1) {
								// Marks the result OK so an activity that started this one for a
								// result can tell that a comment was added.
								setResult(RESULT_OK);
								input_comment.setText("");
								Toast.makeText(AnswerDiscussListActivity.this, "发表成功",
										Toast.LENGTH_SHORT).show();
								// Clears the input and puts the list back into its refreshing
								// state after a successful post.
								mListView.startRefreshing();
							} else {
								StatusUtils.handleStatus(response,AnswerDiscussListActivity.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(error, AnswerDiscussListActivity.this);
						}
					});
			BaseApplication.getInstance()
					.addToRequestQueue(mRequest, TAG);
		}
	}
	
	private TextWatcher mContentTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
				// The toast fires only when the length is exactly 140; this watcher does not cut
				// off longer text itself.
				if (s.toString().length() == 140) {
					Toast.makeText(AnswerDiscussListActivity.this, "讨论字数最多为140，不能再输入了！",
							Toast.LENGTH_SHORT).show();
				}
		}
	};
	
	/**
	 * 显示空白视图
	 */
	private void setEmpty() {
		mListView.setEmptyView(mEmpty);
	}

	/**
	 * 首次进入或刷新数据时判断是否需要同步
	 * @return true为同步
	 */
	private boolean isShouldSync() {
		// Returns false and loads nothing when offline; otherwise it starts the list refresh and
		// returns true.
		if (!isNetworkAvailable()) {
			return false;
		} else {
			mListView.startRefreshing();
			return true;
		}
	}

	/**
	 * 网络获取回答的讨论列表
	 * @param msgid	获取列表的起始消息，传0为获取最新消息
	 */
	private void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETANSWERDISCUSSLIST);
		params.put("answer_id", String.valueOf(answer_id));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_ANSWERDISCUSSLIST));
		// msgid is the paging cursor: 0 asks for the newest page, and a later page passes the last
		// item id the adapter holds.
		params.put("msgid", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"+Consts.SERVER_CommentReplyList, Request.Method.POST,
				params,false,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// msgid 0 is a refresh, so the previous items are dropped and the new
							// page replaces them.
							if (msgid == 0) {
								list_adapter.clear();
							}
							// If "msglist" is missing, the list and the footer state are left as
							// they were.
							if (jsonObjs != null) {
								for(int i=0;i<jsonObjs.length();i++){
									// Each entry is parsed in its own try, so one bad entry is
									// skipped and the rest are still added.
									try {
										JSONObject jsonObj=(JSONObject) jsonObjs.opt(i);
										QuestionDiscuss qd=QuestionDiscuss.parseFromJson(jsonObj);
										list_adapter.add(qd);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// A full page suggests more may follow. With page size N, N items
								// show the button and fewer hide it. A final page of exactly N
								// still shows the button once; the next fetch returns 0 items and
								// hides it.
								if (jsonObjs.length() == Consts.PAGE_SIZE_ANSWERDISCUSSLIST) {
									showLoadMore();
								} else {
									hideLoadMore();
								}
							}
						} else {
							StatusUtils.handleStatus(response,AnswerDiscussListActivity.this);
						}
						// Runs whether or not ret was 1, so the refresh indicator always stops
						// after a response.
						mListView.completeRefreshing();
						setEmpty();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.completeRefreshing();
						// Only a failed later page restores the button; a failed refresh leaves
						// the footer unchanged.
						if (msgid != 0) {
							showLoadMore();
						}
						// 处理错误
						StatusUtils.handleError(error, AnswerDiscussListActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(
				mRequest, TAG);
	}

	@Override
	protected void onDestroy() {
		// Cancels the tagged requests so their callbacks do not run against this activity's views
		// after it is destroyed.
		BaseApplication.getInstance().cancelPendingRequests(
				TAG);
		super.onDestroy();
	}
}
