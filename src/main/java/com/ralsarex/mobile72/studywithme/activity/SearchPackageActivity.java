/*
 * Lets the user search packages by keyword and shows the results in a pull-to-refresh list,
 * opening a course detail screen when a row is tapped. A keyword reaches the shared keyString
 * field either from the launching intent or from the keyboard's go, done or search action. The
 * keyboard path only sets the list refreshing and does not call startScreening itself. The
 * pull-down listener asks for a first page with paging id 0, while pull-up passes the adapter's
 * last item id to get the page after it. startScreening posts the request, and its callbacks fill
 * packList, which the adapter shares, and switch the list's pull mode depending on whether a full
 * page came back.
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
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.adapter.ResSearchListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.ResSearchPackItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPackageActivity extends BaseActivity {
	public static final String LIST_TYPE_ALL = "";
	public static final String LIST_TYPE_ASK = "ask";
	private ResSearchListAdapter mAdapter;
	private TextView mEmpty;
	private PullToRefreshListView mListView;
	/**
	 * Holds the current account's user id as text, set once in onCreate.
	 */
	protected String list_db_flag;
	private EditText edit_search;
	private LinearLayout edit_layout;
	private String subject = "0";

	public static String TAG;
	/**
	 * Backing list shared with mAdapter. startScreening clears it for a first page and appends to
	 * it for later pages, so the adapter must be notified after each change.
	 */
	private List<ResSearchPackItem> packList;
	private String grade = "0";
	/**
	 * Last accepted non-empty search keyword. The refresh listeners read this field, so it must be
	 * set before the list is asked to refresh.
	 */
	private String keyString;
	/**
	 * Intent extra key under which getIntent stores a keyword that onCreate searches for at once.
	 */
	private static final String DEFAULT_KEYWORD = "default_keyword";

	/**
	 * Builds the launch intent. A null or empty keyword just opens an empty search, because
	 * onCreate only searches when the extra is non-empty.
	 */
	public static Intent getIntent(Context context, String keyword) {
		Intent intent = new Intent(context, SearchPackageActivity.class);
		intent.putExtra(DEFAULT_KEYWORD, keyword);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_package_layout);
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the go, done and search actions are handled and consumed; other
						// actions return false so the editor's default handling runs.
						if ((actionId == EditorInfo.IME_ACTION_GO)
								|| (actionId == EditorInfo.IME_ACTION_DONE)
								|| (actionId == EditorInfo.IME_ACTION_SEARCH)) {
							String keyString = edit_search.getText().toString()
									.trim();
							// An empty or whitespace-only entry shows a prompt instead of
							// searching and leaves the previous keyword in place.
							if (TextUtils.isEmpty(keyString)) {
								Toast.makeText(SearchPackageActivity.this,
										"请输入搜索关键字", Toast.LENGTH_SHORT).show();
							} else {
								// Stores the keyword in the field before refreshing, since the
								// refresh listeners read the field and not this local.
								SearchPackageActivity.this.keyString = keyString;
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
				SearchPackageActivity.this.finish();
			}
		});
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		// Focuses the search box and requests the soft keyboard so the user can type straight
		// away.
		edit_search.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_search, 0);

		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		packList = new ArrayList<ResSearchPackItem>();
		DisplayMetrics outMetics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetics);
		mAdapter = new ResSearchListAdapter(SearchPackageActivity.this,
				packList);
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
						// A pull-down with no keyword yet only ends the refresh animation, so
						// nothing is sent to the server.
						if (!TextUtils.isEmpty(keyString)) {
							startScreening(0, keyString);
						} else {
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pages from the adapter's last item id; startScreening switches the list
						// to BOTH mode only after a full page, which is what lets the user pull
						// up.
						startScreening(mAdapter.getLastItemId(), keyString);
					}
				});
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CourseDetailFragActivity.startActivity(
								SearchPackageActivity.this,
								packList.get(position).getResId(), -1, "");
					}
				});
		mListView.setDivider(null);

		// A keyword from the launching intent is searched right away as a first page and echoed in
		// the search box.
		String defaultKeyword = getIntent().getStringExtra(DEFAULT_KEYWORD);
		if (!TextUtils.isEmpty(defaultKeyword)) {
			keyString = defaultKeyword;
			startScreening(0, keyString);
			edit_search.setText(defaultKeyword);
		}
	}

	/**
	 * Requests one page of packages matching keyString. An msgid of 0 means a first page that
	 * replaces packList; any other value is the paging id after which results continue, and the
	 * new items are appended.
	 */
	protected void startScreening(final long msgid, String keyString) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The subject filter is always sent as -1 here.
		params.put("subject", String.valueOf(-1));
		params.put("keystring", keyString);
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_ALBUMLIST));
		params.put("pagingid", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
				+ "/" + Consts.SERVER_Package_Screening, Method.POST, params,
				Boolean.valueOf(true), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " response=" + response);
						mListView.onRefreshComplete();
						ProgressDialogUtils.dismissProgressBar();
						// Only result 1 counts as success. Any other value, including a missing
						// key that optInt reads as 0, goes to StatusUtils.handleStatus.
						int result = response.optInt("result");
						if (result == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("reslist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// A first page drops the earlier results before the new items are
							// added.
							if (msgid == 0) {
								packList.clear();
								mListView.setAdapter(mAdapter);
							}
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									// An item that fails to parse is logged and skipped, so the
									// list can end up with fewer entries than the page returned.
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										ResSearchPackItem resource = ResSearchPackItem
												.parseFromJson(jsonObj);
										packList.add(resource);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// A short page means there are no more results, so only pull-down
								// stays enabled. If the page size were 20, 20 items would enable
								// pull-up for the next page and 19 would not.
								if (jsonObjs.length() < Consts.PAGE_SIZE_ALBUMLIST) {
									mListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									mListView
											.setMode(PullToRefreshBase.Mode.BOTH);
									LogUtils.d("加载更多数据");
								}
								mAdapter.notifyDataSetChanged();
								// The empty label depends on the adapter's contents after this
								// page. It is left unchanged when reslist is missing.
								if (mAdapter.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
								} else {
									mEmpty.setVisibility(View.GONE);
								}
							}
						} else {
							// On a failed first page the old results are dropped, so they do not
							// stay under a new keyword; a failed later page keeps what is already
							// loaded.
							if (msgid == 0) {
								packList.clear();
								mAdapter.notifyDataSetChanged();
							}
							StatusUtils
									.handleStatus(response,
											SearchPackageActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error ends the refresh and turns off pull-up, so a retry has
						// to be a pull-down from the first page.
						ProgressDialogUtils.dismissProgressBar();
						if (msgid == 0) {
							packList.clear();
							mAdapter.notifyDataSetChanged();
						}
						mListView.onRefreshComplete();
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						StatusUtils.handleError(arg0,
								SearchPackageActivity.this);
					}
				});
		// The dialog is shown before the request is queued, and each callback dismisses it.
		ProgressDialogUtils.showProgressDialog("搜索中", this, true);
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

}
