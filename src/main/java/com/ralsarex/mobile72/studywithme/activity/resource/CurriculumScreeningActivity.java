/*
 * Lets the user pick a school subject and then browse, page by page, the resource packages the
 * server returns for it. Start-up chains two POST requests. The first yields the grade name and
 * the area and grade ids. The second uses those ids to fetch the subject list, and only when it
 * succeeds with at least one subject are the views bound and the subject grid built. Tapping a
 * cell marks it as the one checked subject; the start button then hides the filter panel and asks
 * for the first page, and pull gestures refresh or append pages using the last loaded item id. The
 * title tap and the back key both toggle the filter panel through the shared dropDownDisplayed
 * flag.
 */
package com.ralsarex.mobile72.studywithme.activity.resource;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
import com.ralsarex.mobile72.studywithme.data.BookItem;
import com.ralsarex.mobile72.studywithme.data.ResSearchPackItem;
import com.ralsarex.mobile72.studywithme.data.TeachBook;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurriculumScreeningActivity extends BaseActivity {
    /**
     * Used both for logging and as the request-queue tag for every request this screen sends.
     */
    private static final String TAG = CurriculumScreeningActivity.class
            .getSimpleName();

    private LinearLayout allLinearLayout;
    private View screeningLayout;
    private PullToRefreshListView mListView;
    private View emptyView;

    /**
     * Backing list of the adapter; it is cleared and refilled when a first page (paging id 0)
     * arrives, and appended to for later pages.
     */
    private List<ResSearchPackItem> packList;// 大包数据列表
    /**
     * Value of the "packagename" intent extra, passed on unchanged when a package's detail screen
     * is opened.
     */
    private String name;
    /**
     * The subject chosen in the grid, compared by reference in onCheck; it is null until the first
     * tap, and startScreening sends nothing while it is null.
     */
    private BookItem checkedBookItem;
    private TextView checkedTextView;
    /**
     * Grade name from the first start-up request, put in front of the subject name in the title
     * when screening starts.
     */
    private String grade;
    /**
     * Starts true because initViews shows the filter panel; each toggle flips it together with the
     * panel visibility and the arrow image so the three stay in step.
     */
    private boolean dropDownDisplayed = true;// 筛选栏是否显示
    private ResSearchListAdapter mAdapter;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Opens the detail screen for the tapped package, with -1L as the second id and the
            // intent's package name.
            CourseDetailFragActivity.startActivity(CurriculumScreeningActivity.this,
                    packList.get(position).getResId(), -1L,
                    name);
        }

    };

    private OnClickListener dropDownClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dropDownDisplayed) {
                screeningLayout.setVisibility(View.GONE);
                common_title_triangle
                        .setImageResource(R.drawable.title_arrow_down_white);
            } else {
                screeningLayout.setVisibility(View.VISIBLE);
                common_title_triangle
                        .setImageResource(R.drawable.title_arrow_up_white);
            }

            dropDownDisplayed = !dropDownDisplayed;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curriculum_screening_layout);

        setTitle("全部学科");

        name = getIntent().getStringExtra("packagename");
        // Views are not bound here; initViews runs only after both start-up requests succeed, so
        // fields such as screeningLayout stay null until then.
        getSubjectList();

    }

    private void getSubjectList() {
        // This non-cancelable dialog stays up across both chained requests and is dismissed by the
        // second request's handlers or by either failure path.
        ProgressDialogUtils.showProgressDialog("获取学科信息", this, false);
        HashMap<String, String> params = new HashMap<String, String>();

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getTeachSet,
                Request.Method.POST, params, true,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtils.d("response=" + response);
                        // optInt gives 0 when "result" is missing, so a missing code takes the
                        // failure branch.
                        int result = response.optInt("result");
                        if (result == 1) {
                            TeachBook teachBook = TeachBook
                                    .parseToObject(response);
                            grade = teachBook.getGrade_name();
                            // Chains the second request and leaves the progress dialog open for
                            // it.
                            getSubjectList_bak(teachBook.getArea_id(),
                                    teachBook.getGrade_id());
                        } else {
                            ProgressDialogUtils.dismissProgressBar();
                            Toast.makeText(CurriculumScreeningActivity.this,
                                    "网络获取学科失败", Toast.LENGTH_LONG).show();
                            // The screen closes on failure because without subjects there is
                            // nothing to pick.
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ProgressDialogUtils.dismissProgressBar();
                        Toast.makeText(CurriculumScreeningActivity.this,
                                "网络获取学科失败", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    // 获取学科信息备胎
    private void getSubjectList_bak(int area_id, int grade_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Ids are sent as decimal strings, so 3 becomes "3".
        params.put("area_id", area_id + "");
        params.put("grade_id", grade_id + "");

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getTeachBook,
                Request.Method.POST, params, true,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogUtils.dismissProgressBar();
                        LogUtils.d("response=" + response);
                        int result = response.optInt("result");
                        if (result == 1) {
                            JSONArray array = response.optJSONArray("msglist");
                            List<BookItem> bookList = new ArrayList<BookItem>();
                            for (int i = 0; i < array.length(); i++) {
                                BookItem teachBook = new BookItem();
                                teachBook.setSubjectid(array.optJSONObject(i)
                                        .optString("subject_lable_id"));
                                teachBook.setSubjectname(array.optJSONObject(i)
                                        .optString("subjectname"));
                                bookList.add(teachBook);
                            }

                            // With an empty list the dialog is already dismissed, but the views
                            // stay unbound, the grid is not built and the screen stays open.
                            if (bookList != null && bookList.size() > 0) {
                                // initViews must run before addItem, because addItem adds rows to
                                // allLinearLayout, which initViews looks up.
                                initViews();
                                addItem(bookList);
                            }

                        } else {
                            Toast.makeText(CurriculumScreeningActivity.this,
                                    "网络获取学科失败", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ProgressDialogUtils.dismissProgressBar();
                        Toast.makeText(CurriculumScreeningActivity.this,
                                "网络获取学科失败", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * 进行各model初始化 Return type:void
     */
    protected void initViews() {

        // Called once, from the second start-up response; it binds the layout views and the
        // inherited title-bar fields and wires every listener.
        allLinearLayout = (LinearLayout) findViewById(R.id.allLinearLayout);

        screeningLayout = findViewById(R.id.screening_layout);

        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_triangle = (ImageView) findViewById(R.id.common_title_triangle);
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mListView.setDivider(null);
        emptyView = findViewById(R.id.empty);

        findViewById(R.id.start_screening_btn).setOnClickListener(
                startScreeningListener);

        // Shows the panel with the up arrow to match dropDownDisplayed starting as true.
        screeningLayout.setVisibility(View.VISIBLE);
        common_title_triangle
                .setImageResource(R.drawable.title_arrow_up_white);
        common_title_triangle.setVisibility(View.VISIBLE);

        // Tapping the title text toggles the filter panel.
        common_title_middle.setOnClickListener(dropDownClickListener);

        packList = new ArrayList<ResSearchPackItem>();
        // The adapter is not attached to the list here; startScreening attaches it when a first
        // page arrives.
        mAdapter = new ResSearchListAdapter(this, packList);

        mListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down reloads from the start: paging id 0 makes startScreening clear
                        // the list before adding.
                        startScreening(0);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (mAdapter != null) {
                            // Pull-up sends the id of the last loaded item as pagingid so the next
                            // page continues after it.
                            startScreening(mAdapter.getLastItemId());
                        }
                    }
                });

        mListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 加载学科列表 Return type:void
     *
     * @param bookList
     */
    private void addItem(List<BookItem> bookList) {
        LayoutInflater inflater = getLayoutInflater();
        // One row per four subjects plus one: 6 subjects give 6/4+1 = 2 rows and 8 cells, and 8
        // subjects give 3 rows, the last made only of blank cells.
        final int rowsize = bookList.size() / 4 + 1;
        LinearLayout rows[] = new LinearLayout[rowsize];

        // 添加行布局
        for (int i = 0; i < rowsize; i++) {
            rows[i] = (LinearLayout) inflater.inflate(R.layout.screening_row,
                    null);
            allLinearLayout.addView(rows[i]);
        }

        // Zero width with weight 1 splits each row into equal columns; the same params object is
        // set on every cell.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(8, 5, 8, 5); // left,top,right,bottom
        BookItem bookItem = null;
        // Fills every cell of every row, and indexes past the subject list get a plain View so the
        // columns keep equal widths; with 6 subjects, cells 6 and 7 are blanks.
        for (int i = 0; i < rowsize * 4; i++) {
            View bookItemView;
            if (i < bookList.size()) {
                bookItem = bookList.get(i);
                bookItemView = inflater.inflate(R.layout.teachbook_gridview_item, null);
                TextView nameText = (TextView) bookItemView.findViewById(R.id.name);
                LogUtils.e("bookItem.getSubjectname():" + bookItem.getSubjectname());
                nameText.setText(bookItem.getSubjectname());
                // Final copy so the click listener captures this iteration's item rather than the
                // bookItem variable that the loop reuses.
                final BookItem bookItem2 = bookItem;
                bookItemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCheck(v, bookItem2);
                    }
                });
            } else {
                bookItemView = new View(this);
            }
            bookItemView.setLayoutParams(lp);
            // i / 4 picks the row, so cell 5 goes into row 1.
            rows[i / 4].addView(bookItemView);
        }
    }

    public void onCheck(View v, BookItem bookItem) {
        // Reference comparison, so tapping the cell that is already checked does nothing.
        if (checkedBookItem != bookItem) {// 改变被选中项
            // 改变前的颜色
            if (checkedTextView != null) {
                // Resets the previous cell to black text and a gray border before the new one is
                // highlighted, so at most one cell looks checked.
                checkedTextView.setTextColor(Color.parseColor("#000000"));
                checkedTextView.setBackgroundResource(R.drawable.borad_gray);
            }

            // 改变后的颜色
            TextView textView = (TextView) v.findViewById(R.id.name);
            textView.setTextColor(Color.parseColor("#0099fd"));
            textView.setBackgroundResource(R.drawable.borad_blue);

            checkedTextView = textView;
            checkedBookItem = bookItem;
        }
    }

    /**
     * 网络请求数据 Return type:void
     *
     * @param msgid
     */
    protected void startScreening(final long msgid) {
        // Nothing is sent and no dialog is shown while no subject is checked.
        if (checkedBookItem != null) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("subject", checkedBookItem.getSubjectid());
            String restype = BaseApplication.getInstance().getrestype();
            // The application's restype is added only when it is non-empty.
            if (!TextUtils.isEmpty(restype)) {
                params.put("restype", String.valueOf(restype));
            }
            params.put("page_size",
                    String.valueOf(Consts.PAGE_SIZE_ALBUMLIST));
            // 0 asks for the first page; any other value is the adapter's last item id.
            params.put("pagingid", String.valueOf(msgid));

            WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                    Consts.INTERFACE_SERVER + "/"
                            + Consts.SERVER_Package_Screening,
                    Request.Method.POST, params, true,
                    new Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d(TAG + " response=" + response);
                            // Ends the pull indicator before the result code is checked, so it
                            // also stops on failure codes.
                            mListView.onRefreshComplete();
                            ProgressDialogUtils.dismissProgressBar();
                            int result = response.optInt("result");
                            if (result == 1) {
                                JSONArray jsonObjs = null;
                                try {
                                    jsonObjs = response.optJSONArray("reslist");
                                } catch (JsonParseException e1) {
                                    e1.printStackTrace();
                                }

                                // A first page replaces the list and attaches the adapter to the
                                // list view; no other code attaches it.
                                if (msgid == 0) {
                                    packList.clear();
                                    mListView.setAdapter(mAdapter);
                                }

                                // When "reslist" is absent, the mode and the empty view are left
                                // as they were, and only the first-page clear above has run.
                                if (jsonObjs != null) {
                                    for (int i = 0; i < jsonObjs.length(); i++) {
                                        try {
                                            JSONObject jsonObj = (JSONObject) jsonObjs
                                                    .opt(i);
                                            // Each entry is parsed on its own; an entry that
                                            // throws JsonParseException is skipped and the rest
                                            // are still added.
                                            ResSearchPackItem resource = ResSearchPackItem.parseFromJson(jsonObj);
                                            packList.add(resource);
                                        } catch (JsonParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // A page shorter than PAGE_SIZE_ALBUMLIST is taken to be the
                                    // last one, so only pull-down refresh stays enabled; a full
                                    // page enables pull-up loading as well.
                                    if (jsonObjs.length() < Consts.PAGE_SIZE_ALBUMLIST) {
                                        mListView
                                                .setMode(Mode.PULL_FROM_START);
                                    } else {
                                        mListView.setMode(Mode.BOTH);
                                        LogUtils.d("加载更多数据");
                                    }

                                    mAdapter.notifyDataSetChanged();
                                    // The empty view reflects the whole merged list, not just this
                                    // page.
                                    if (mAdapter.isEmpty()) {
                                        emptyView
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                // A failing first page clears the old results, while a failing
                                // later page keeps what is already loaded.
                                if (msgid == 0) {
                                    packList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                StatusUtils.handleStatus(response,
                                        CurriculumScreeningActivity.this);
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            ProgressDialogUtils.dismissProgressBar();
                            if (msgid == 0) {
                                packList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mListView.onRefreshComplete();
                            // After a network error only pull-down stays enabled, so a retry
                            // starts again from the first page.
                            mListView.setMode(Mode.PULL_FROM_START);

                            StatusUtils.handleError(arg0,
                                    CurriculumScreeningActivity.this);
                        }
                    });
            // A cancelable dialog, shown after the request is built and before it is queued.
            ProgressDialogUtils.showProgressDialog("搜索中", this, true);
            BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        }
    }

    /**
     * Start button handler: it needs a checked subject, then hides the panel, sets the title to
     * grade plus subject name, and loads the first page.
     */
    private OnClickListener startScreeningListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkedBookItem != null) {// 开始筛选
                screeningLayout.setVisibility(View.GONE);
                setTitle(grade + checkedBookItem.getSubjectname());
                common_title_triangle
                        .setImageResource(R.drawable.title_arrow_down_white);
                dropDownDisplayed = !dropDownDisplayed;
                startScreening(0);
            } else {
                Toast.makeText(CurriculumScreeningActivity.this, "请选择筛选学科",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel; the null check covers presses before initViews
        // has run, when the flag is still true but no views are bound.
        if (dropDownDisplayed && screeningLayout != null) {
            screeningLayout.setVisibility(View.GONE);
            common_title_triangle
                    .setImageResource(R.drawable.title_arrow_down_white);
            dropDownDisplayed = !dropDownDisplayed;
        } else {
            super.onBackPressed();
        }
    }
}
