/*
 * Lets the user search questions by keyword in a pull-to-refresh list and opens a question detail
 * screen with the tapped Question passed as an extra. Both the keyboard's go, done or search
 * action and a keyword from the launching intent store it in keyString and then only set the list
 * refreshing. The pull-down listener calls getListFromNetwork with msgid 0, and pull-up passes the
 * adapter's last item id to page onward. getListFromNetwork posts the request with grade and
 * subject as filters. It collects parsed questions in a temporary list, appends them to
 * questionList, which the adapter shares, and turns pull-up on only after a full page.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.QuestionListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchQuestionActivity extends BaseActivity {
	public static final String LIST_TYPE_ALL = "";
	public static final String LIST_TYPE_ASK = "ask";
	private QuestionListAdapter mAdapter;
	private TextView mEmpty;
	private PullToRefreshListView mListView;
	protected String list_db_flag;
	private EditText edit_search;
	private LinearLayout edit_layout;
	/**
	 * Subject filter sent with every question request; it stays at "0" in this class, as does
	 * grade.
	 */
	private String subject = "0";

	public static String TAG;
	/**
	 * Backing list shared with mAdapter, cleared by a successful first page and appended to by
	 * later pages.
	 */
	private List<Question> questionList;
	private String grade = "0";
	private String keyString;
	private static final String DEFAULT_KEYWORD = "default_keyword";

	public static Intent getIntent(Context context, String keyword) {
		Intent intent = new Intent(context, SearchQuestionActivity.class);
		intent.putExtra(DEFAULT_KEYWORD, keyword);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_question_layout);
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the go, done and search actions are consumed; other editor actions
						// fall through to default handling.
						if ((actionId == EditorInfo.IME_ACTION_GO)
								|| (actionId == EditorInfo.IME_ACTION_DONE)
								|| (actionId == EditorInfo.IME_ACTION_SEARCH)) {
							String keyString = edit_search.getText().toString()
									.trim();
							// Blank input shows a prompt and keeps the previous keyword.
							if (TextUtils.isEmpty(keyString)) {
								Toast.makeText(SearchQuestionActivity.this,
										"请输入搜索关键字", Toast.LENGTH_SHORT).show();
							} else {
								// The field must hold the keyword before setRefreshing, because
								// the refresh listeners and the response handler read the field.
								SearchQuestionActivity.this.keyString = keyString;
								mListView.setRefreshing();
								LogUtils.d("onEditorAction");
								hideKeyboard(edit_search.getWindowToken());
							}
							return true;
						}
						return false;
					}
				});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchQuestionActivity.this.finish();
			}
		});
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		edit_search.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_search, 0);

		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		questionList = new ArrayList<Question>();
		DisplayMetrics outMetics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetics);
		// The adapter also receives the list view and the screen height in pixels measured just
		// above.
		mAdapter = new QuestionListAdapter(SearchQuestionActivity.this,
				questionList, mListView, null, outMetics.heightPixels);
		mListView.setAdapter(mAdapter);
		mEmpty = (TextView) findViewById(R.id.empty);
		mEmpty.setText("暂无数据");
		mEmpty.setVisibility(View.GONE);
		list_db_flag = "" + BaseApplication.getInstance().getCurrentAccount()
				.getUserId();

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without a keyword, a pull-down only ends the refresh animation and sends
						// no request.
						if (!TextUtils.isEmpty(keyString)) {
							getListFromNetwork(0, keyString);
						} else {
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getListFromNetwork(mAdapter.getLastItemId(), keyString);
					}
				});
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The whole Question object goes in under "record_id", so putExtra only
						// accepts it because Question is Serializable or Parcelable.
						Intent mIntent = new Intent(SearchQuestionActivity.this, QuestionDetailActivity.class);
						Question question = questionList.get(position);
						mIntent.putExtra("record_id", question);
						LogUtils.d("[]" + question);
						startActivity(mIntent);
					}
				});
		mListView.setDivider(null);

		String defaultKeyword = getIntent().getStringExtra(DEFAULT_KEYWORD);
		// A keyword from the intent takes the same refresh path as the keyboard and is then shown
		// in the search box.
		if (!TextUtils.isEmpty(defaultKeyword)) {
			keyString = defaultKeyword;
			mListView.setRefreshing();
			edit_search.setText(defaultKeyword);
		}
	}

	/**
	 * Posts a request for one page of questions matching keystring. An msgid of 0 asks for a first
	 * page that replaces questionList; any other value asks for the items after that id, and they
	 * are appended.
	 */
	public void getListFromNetwork(final long msgid, String keystring) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETQUESTIONLIST);
		params.put("list_type", LIST_TYPE_ASK);
		params.put("userid", "");
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_QUESTIONLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("keystring", keystring);
		params.put("grade", grade);
		params.put("subject", subject);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
				+ "/" + Consts.SERVER_QuestionList, Method.POST, params,
				Boolean.valueOf(true), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						mListView.onRefreshComplete();
						// Here success means "ret" equals 1, and the items come from "msglist".
						int ret = response.optInt("ret");
						if (ret == 1) {
							Boolean autoDownload = true;
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (msgid == 0) {
								autoDownload = false;
								questionList.clear();
							}
							// Parsed questions are gathered first; items that fail to parse are
							// logged and left out.
							List<Question> list = new ArrayList<Question>();
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										Question q = Question
												.parseFromJson(jsonObj);
										list.add(q);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								LogUtils.d("jsonObjs.length()"
										+ jsonObjs.length());
								// Pull-up stays on only when exactly a full page came back. If the
								// page size were 10, 10 items would keep BOTH mode and 9 would
								// leave only pull-down. The mode is unchanged when msglist is
								// missing.
								if (jsonObjs.length() == Consts.PAGE_SIZE_QUESTIONLIST) {
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}

							// Results are added only while the keyString field is non-empty.
							if (!TextUtils.isEmpty(keyString)) {
								// a first page was already cleared above; later pages append
								questionList.addAll(list);
								mAdapter.notifyDataSetChanged();
								if (mAdapter.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
								} else {
									mEmpty.setVisibility(View.GONE);
								}
							}

						} else {
							// On any ret other than 1 the status is reported and pull-up is turned
							// off, but questionList is kept as it was, even for a first page.
							StatusUtils.handleStatus(response,
									SearchQuestionActivity.this);
							mListView.onRefreshComplete();
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error ends the refresh and leaves only pull-down, so a retry
						// starts again from the first page.
						mListView.onRefreshComplete();
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						StatusUtils.handleError(arg0,
								SearchQuestionActivity.this);
					}
				});
		// Puts the list into its refreshing state before queueing; both callbacks end it with
		// onRefreshComplete.
		mListView.setRefreshing();
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

}
