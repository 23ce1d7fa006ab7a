/*
 * Runs a keyword news search and shows the results in a pull-to-refresh list. A keyword arrives
 * either through the intent built by getIntent or from the search box's IME action. Both paths end
 * in getSearchListFromNetwork, the box reaching it through the list's refresh listener. Paging is
 * driven by the shared updateTime field: null requests the first page and clears newsList, and
 * each successful response stores the server's cursor for the next pull-up. Results build up in
 * newsList and are copied into displayList, the adapter's list, after every response, and
 * onDestroy cancels requests still in flight.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralsarex.mobile72.studywithme.activity.NewsDetailActivity;
import com.ralsarex.mobile72.studywithme.adapter.NewsAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.data.NewsColumn;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchNewsActivity extends BaseActivity {
    private static final String TAG = SearchNewsActivity.class.getSimpleName();
    private static final String TAG_GETNEWSLIT = TAG + "_GETNEWSLIT";
    /**
     * Initial value of currentType, sent to the server as the news_type parameter "-1".
     */
    private static final int ALL_NEWS = -1;
    /**
     * Paging cursor shared by both getSearchListFromNetwork overloads: null asks for the first
     * page, otherwise it holds the updatetime returned with the last successful page.
     */
    private String updateTime;
    /**
     * Every item fetched since the last first-page load; each later page is appended here.
     */
    private List<News> newsList = new ArrayList<News>();
    /**
     * The adapter's backing list, refilled from newsList after each response rather than changed
     * item by item.
     */
    private List<News> displayList = new ArrayList<News>();
    private List<NewsColumn> columnList = new ArrayList<NewsColumn>();
    private PullToRefreshListView mListView;
    private NewsAdapter mAdapter;
    private TextView mEmpty;
    private EditText edit_search;
    private int lastPosition = 0;
    private int currentPosition = 0;
    private int currentType = ALL_NEWS;
    /**
     * Last submitted keyword, reused by both pull-down and pull-up requests.
     */
    private String keyString;
    private LinearLayout edit_layout;
    /**
     * Intent extra key written by getIntent and read back in onCreate.
     */
    private final static String DEFAULT_KEYWORD = "default_keyword";

    /**
     * Builds the launch intent; a non-empty keyword makes onCreate search at once without waiting
     * for input.
     */
    public static Intent getIntent(Context context, String keyword) {
        Intent intent = new Intent(context, SearchNewsActivity.class);
        intent.putExtra(DEFAULT_KEYWORD, keyword);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_news_layout);
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and Go all submit, because keyboards differ in which action the
                // enter key reports.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    String editString = edit_search.getText().toString().trim();
                    LogUtils.e("editString======" + editString);
                    // Trimming first means whitespace-only input counts as empty and gets the
                    // prompt toast instead of a request.
                    if (TextUtils.isEmpty(editString)) {
                        Toast.makeText(SearchNewsActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        keyString = editString;
                        // Puts the list into its refreshing state; the pull-down handler below
                        // then makes the first-page request for keyString.
                        mListView.setRefreshing();
                        hideKeyboard(edit_search.getWindowToken());
                    }
                    // Returning true consumes the handled action; other actions return false so
                    // their default handling still applies.
                    return true;
                }
                return false;
            }
        });
        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        // Focus and the soft keyboard are requested together so the user can type without tapping
        // the box first.
        edit_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //显示软键盘
        imm.showSoftInput(edit_search, 0);
        mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        mListView.setDivider(null);
        mAdapter = new NewsAdapter(displayList, this);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mEmpty.setText("暂无数据");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.e("onPullDownToRefresh");
                // A pull-down before any keyword exists only ends the refresh, so the indicator
                // does not keep spinning with no request behind it.
                if (!TextUtils.isEmpty(keyString)) {
                    // Passing null resets the paging cursor, so the response replaces the list
                    // instead of appending to it.
                    getSearchListFromNetwork(null, currentType, keyString);
                    LogUtils.e("不为空");
                } else {
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.e("onPullUpToRefresh");
                // No cursor reset here: the updateTime stored from the previous page asks for the
                // next one, and the response appends to newsList.
                getSearchListFromNetwork(currentType, keyString);
            }
        });
        mListView.setOnItemClickListener(mOnItemClickListener);
        // The adapter goes on the inner ListView held by the pull-to-refresh wrapper.
        mListView.getRefreshableView().setAdapter(mAdapter);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String defaultKeyword = getIntent().getStringExtra(DEFAULT_KEYWORD);
        if (!TextUtils.isEmpty(defaultKeyword)) {
            keyString = defaultKeyword;
            edit_search.setText(defaultKeyword);
            // Pull-up stays off until a response shows that a full page came back.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            LogUtils.e("初始搜索");
            getSearchListFromNetwork(null, currentType, keyString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows whenever the screen returns to the foreground.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private int measureViewWidth(Context context, View view) {
        // A size-0 UNSPECIFIED spec puts no limit on the view, so getMeasuredWidth reports the
        // width its content asks for.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        LogUtils.d("getMeasuredWidth():" + width);
        return width;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks the item up through the adapter using the position the list reports, then
            // opens its detail screen.
            News news = (News) mAdapter.getItem(position);
            NewsDetailActivity.startActivity(SearchNewsActivity.this, news);
        }
    };

    // 根据type和上次更新时间从网络拉取列表数据
    private void getSearchListFromNetwork(String updateTime, int type, String keyword) {
        // Sets the shared cursor before delegating; null means a first-page load that clears old
        // results.
        this.updateTime = updateTime;
        getSearchListFromNetwork(type, keyword);
    }

    private void getSearchListFromNetwork(int type, String keyword) {
        // Request body: news_type, page_size from Consts.PAGE_SIZE and keystring, plus updatetime
        // only when paging.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("news_type", String.valueOf(type));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
        params.put("keystring", keyword);
        // Captured in a final local so the response handler knows which page this request asked
        // for, even if updateTime has changed by the time the response arrives.
        final String pageUpdateTime = updateTime;
        if (null != pageUpdateTime) {
            params.put("updatetime", pageUpdateTime);
        }

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_NewsList, Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.e(TAG + " response=" + response);
                        // Ends the refresh indicator before checking result, so it stops on both
                        // success and a failure reported by the server.
                        mListView.onRefreshComplete();
                        JSONArray jsonObjs = null;
                        JSONObject jsonObj = null;
                        if (response.optInt("result") == 1) {

                            if (lastPosition != currentPosition) {
                                lastPosition = currentPosition;
                            }
                            if (null == pageUpdateTime) {// 从列表第一页拉取需要清空旧数据
                                newsList.clear();
                            }
                            try {
                                jsonObjs = response.optJSONArray("msglist");
                                // Stores the server's cursor for the next pull-up.
                                updateTime = response.optString("updatetime");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }

                            // When msglist is missing, newsList may already have been cleared, but
                            // the adapter, empty view and mode are left as they were.
                            if (null != jsonObjs) {
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        // Items that fail to parse are logged and skipped, so one
                                        // bad entry does not drop the rest of the page.
                                        jsonObj = (JSONObject) jsonObjs.opt(i);
                                        News news = News.parseFromJson(jsonObj);
                                        newsList.add(news);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                }
                                // displayList is refilled with everything in newsList, so the
                                // adapter always shows every page loaded so far.
                                displayList.clear();
                                displayList.addAll(newsList);
                                mAdapter.notifyDataSetChanged();
                                if (mAdapter.isEmpty()) {
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmpty.setVisibility(View.GONE);
                                }
                                // A page exactly Consts.PAGE_SIZE_ALBUMLIST long enables pull-up
                                // for the next page; any other count, such as one fewer, leaves
                                // only pull-down.
                                if (jsonObjs.length() == Consts.PAGE_SIZE_ALBUMLIST) {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        } else {
                            // Any result other than 1 is handed to StatusUtils.handleStatus.
                            StatusUtils.handleStatus(response, SearchNewsActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
                // After a failed request pull-up is turned off, so loading resumes only from a
                // pull-down.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                StatusUtils.handleError(error, SearchNewsActivity.this);
            }
        });

        // Queued under TAG_GETNEWSLIT so onDestroy can cancel it by that tag.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG_GETNEWSLIT);
    }

    @Override
    public void onDestroy() {
        // Both tags are cancelled before super.onDestroy so queued responses are not delivered to
        // the finished activity's views.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        BaseApplication.getInstance().cancelPendingRequests(TAG_GETNEWSLIT);
        super.onDestroy();
    }


}
