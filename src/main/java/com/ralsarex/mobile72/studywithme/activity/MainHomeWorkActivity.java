/*
 * Shows a paged list of homework messages, fetched from the server and reloaded by pull gestures,
 * and it branches on the account's user type. For userType 3 it first fetches the linked children,
 * picks the first one and lets a popup switch between them. userType 2 loads the account's own
 * list, and userType 1 loads the sent list and can open a send screen. Each fetched row goes into
 * the adapter's shared list and is also written to the local database. A broadcast, a popup choice
 * or an OK result from a child screen all trigger a page-1 reload, while other OK results patch
 * rows locally.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.DateUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.HomeWorkData;
import com.ralsarex.mobile72.studywithme.data.ParentInfo;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold the paging state, the selected child and the shared row list; every
 * network reply runs on the main thread and changes them there.
 */
public class MainHomeWorkActivity extends BaseActivity {
    public static final String TAG = "MainHomeWorkActivity";
    private TextView mEmpty;
    private PullToRefreshListView mList;
    private MainHomeWorkAdapter mAdapter;
    /**
     * Value sent as the request's "type" parameter; getView also reads it to pick sender or
     * recipient columns. It is set to PARENTORSTUDENT_TYPE or TEACHER_TYPE depending on userType.
     */
    private int type;
    public static final String TYPE = "type";
    /**
     * Next page to request, starting at 1. Pull-down resets it to 1 and pull-up adds one before
     * the request is sent.
     */
    private int page = 1;

    /**
     * Id sent as "studentId" when type is PARENTORSTUDENT_TYPE, and passed to the details screen
     * and the local database insert.
     */
    private long currentChildId = 0;
    private BasePop mMiddlePop;

    /**
     * Children returned by the parent-info request, in reply order. The popup options are built in
     * the same order, so a popup position indexes this list directly.
     */
    private List<ParentInfo> parentInfos;
    public static final int PARENTORSTUDENT_TYPE = 1;
    public static final int TEACHER_TYPE = 2;

    /**
     * Single list shared by reference with MainHomeWorkAdapter. Clearing or adding here changes
     * what the adapter shows once notifyDataSetChanged is called.
     */
    private List<HomeWorkData> homeWorkDatas;

    private ProgressDialog progressDialog;
    private Button common_title_right_btn;
    private Account mAccount;
    /**
     * Row whose work screen was opened with REQUEST_CODE_DOWORK, kept so onActivityResult can mark
     * it completed without a reload.
     */
    private HomeWorkData operatingHomeWork;

    /**
     * Account user type read once in onCreate; 1, 2 and 3 select the three start-up paths and the
     * matching refresh calls.
     */
    private int userType;

    private String currentChildName;

    /**
     * Index removed from homeWorkDatas after a successful delete reply; it must be set before
     * deleteHomework is called.
     */
    private int deletePosition;

    public static final String STUDENT_ID = "studentid";

    public static final String HOMEWORK_ID = "id";

    /**
     * Request code for the send screen; an OK result reloads page 1.
     */
    public static final int SEND_REQUEST = 1001;

    /**
     * Request code for the work and result screens; an OK result marks operatingHomeWork completed
     * in place.
     */
    public static final int REQUEST_CODE_DOWORK = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_homework);

        homeWorkDatas = new ArrayList<HomeWorkData>();

        progressDialog = new ProgressDialog(this);
        mAccount = getCurAccount();
        // The whole start-up path depends on this value; a value other than 1, 2 or 3 starts no
        // request at all.
        userType = mAccount.getUserType();

        common_title_right_btn = (Button) findViewById(R.id.common_title_right_btn);

        common_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // userType 3 must fetch the children before any homework list, because the list request
        // needs a child id; getParentChildFromNet starts the list fetch itself when the reply
        // arrives.
        if (userType == 3) {
            List<ParentInfo> parentInfos = new ArrayList<ParentInfo>();
            this.parentInfos = parentInfos;
            getParentChildFromNet();
            // The child request runs asynchronously, so the list is still empty at this point and
            // the switch button starts hidden. The reply handler sets its visibility again from
            // the real child count.
            if(this.parentInfos.size() <= 1){
                common_title_right_btn.setVisibility(View.GONE);
            }
            else{
                common_title_right_btn.setVisibility(View.VISIBLE);
            }

            common_title_right_btn.setText("切换");
            common_title_right_btn.setTextColor(Color.WHITE);
            // mMiddlePop is created only in the child-reply handler, and only when at least one
            // child arrived. The button becomes visible only after that handler runs with two or
            // more children.
            common_title_right_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMiddlePop.show(v);
                }
            });
        } else if (userType == 2) {
            // userType 2 uses the account's own id as the student id, so its requests carry
            // "studentId" like the userType 3 path.
            type = PARENTORSTUDENT_TYPE;
            currentChildId = mAccount.getUserId();
            String currentChildName = TextUtils.isEmpty(mAccount.getNickname()) ? mAccount.getRealName() : mAccount.getNickname();

            setTitle("收作业");

            getHomeWorkListFromNet(mAccount.getUserId(), currentChildName, type, "");
        }

        else if(userType == 1){
            // userType 1 gets an add icon that opens the send screen for a result; the list it
            // loads uses TEACHER_TYPE and sends no studentId.
            setTitle("发作业");
            common_title_right.setImageResource(R.drawable.album_add);
            common_title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainHomeWorkActivity.this, MainHomeWorkSendActivity.class);
                    startActivityForResult(intent, SEND_REQUEST);

                }
            });
            type = TEACHER_TYPE;
            // The id 0 and the empty name passed here also reach the local database insert for
            // each row.
            getHomeWorkListFromNet(0, "",type,"");
        }

        // The adapter is attached here even though a request may already be queued; replies are
        // delivered later on the main thread, so mList and mAdapter exist before any reply uses
        // them.
        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        mList.setOnItemClickListener(mOnItemClickListener);
        mAdapter = new MainHomeWorkAdapter(this, homeWorkDatas);
        mList.setAdapter(mAdapter);
        mEmpty = (TextView)findViewById(android.R.id.empty);
        mEmpty.setText("暂无数据");

        mList.setDivider(null);
        // Only pull-down is enabled at first; the list reply switches to BOTH when a full page
        // arrives, which enables pull-up paging.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A page-1 request replaces the rows because its reply clears homeWorkDatas before
                // adding; each userType resends the same arguments it used at start-up.
                page = 1;
                if (userType == 3) {
                    getHomeWorkListFromNet(currentChildId, currentChildName, type, "");
                } else if(userType == 1){
                    getHomeWorkListFromNet(0, "", type, "");
                } else if (userType == 2) {
                    // The name here prefers the real name and falls back to the nickname, the
                    // reverse of the order used in onCreate.
                    String currentChildName1 = !TextUtils.isEmpty(mAccount.getRealName()) ? mAccount.getRealName() : mAccount.getNickname();
                    MainHomeWorkActivity.this.setTitle("收作业");
                    getHomeWorkListFromNet(mAccount.getUserId(), currentChildName1, type, "");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number goes up before the request, and the reply appends because its
                // captured page is not 1. For example, after page 1 a pull-up requests page 2 and
                // adds those rows below the first page.
                page = page + 1;
                if (userType == 3) {
                    getHomeWorkListFromNet(currentChildId, currentChildName, type, "");
                } else if(userType == 1){
                    getHomeWorkListFromNet(0, "", type, "");
                } else if (userType == 2) {
                    String currentChildName1 = !TextUtils.isEmpty(mAccount.getRealName()) ? mAccount.getRealName() : mAccount.getNickname();
                    MainHomeWorkActivity.this.setTitle("收作业");
                    getHomeWorkListFromNet(mAccount.getUserId(), currentChildName1, type, "");
                }
            }
        });

        // Announces on this action with "homework_show" set to "gone". The receiver registered
        // below refreshes only when that extra ends with "show", so this announcement never
        // triggers its own reload.
        Intent intent = new Intent();
        intent.putExtra("homework_show","gone");
        intent.setAction("new_work_notice_action");
        sendBroadcast(intent);

        IntentFilter filter = new IntentFilter();
        filter.addAction("new_work_notice_action");
        // The receiver is unregistered in onDestroy; registration happens once per onCreate, so
        // the two calls stay paired.
        registerReceiver(mReciver, filter);


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending list, child and delete requests are all queued with TAG, so this cancels them
        // and their callbacks do not touch views after destruction.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        unregisterReceiver(mReciver);
    }

    /**
     * Refreshes the list when a "new_work_notice_action" broadcast arrives whose "homework_show"
     * extra ends with "show", but only while this activity is the top activity of the running
     * task.
     */
    private final BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction() != "") {
                    if (intent.getAction().equals("new_work_notice_action")) {
                        if (MainHomeWorkActivity.this.mList != null) {
                            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            // Reads the top activity of the most recent running task and compares
                            // its class name, so a broadcast that arrives while another screen is
                            // in front does not reload.
                            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                            String is_show = intent.getStringExtra("homework_show");
                            // getStringExtra returns null when the extra is absent, and calling
                            // endsWith on that result would throw.
                            if(cn.getClassName().endsWith("MainHomeWorkActivity") && is_show.endsWith("show")){
                                MainHomeWorkActivity.this.mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                // Setting the refreshing state drives the pull-down handler, which
                                // resets page to 1 and reloads.
                                mList.setRefreshing();
                            }
                        }
                    }
                }
            }
        }

    };

    /*
    * 点击
    * */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is used directly as an index into homeWorkDatas.
            HomeWorkData item = homeWorkDatas.get(position);
            // messageType 1 rows open an interactive work screen for a result; messageType 2 rows
            // open a read-only details screen; other values do nothing.
            if (item.getMessageType() == 1) {
                int userType = mAccount.getUserType();
                Intent mIntent = null;
                // userType 1 opens the result screen and also passes the recipient name; every
                // other user type opens the work screen with only the id and completion flag.
                if (userType == 1) {
                    mIntent = new Intent(MainHomeWorkActivity.this, HomeworkResultActivity.class);
                    mIntent.putExtra("itemid", item.getId());
                    mIntent.putExtra("seeanswer", item.isCompleted());
                    mIntent.putExtra("rev_name", item.getRecvUserName());
                }else{
                    mIntent = new Intent(MainHomeWorkActivity.this, HomeWorkActivity.class);
                    mIntent.putExtra("itemid", item.getId());
                    mIntent.putExtra("seeanswer", item.isCompleted());
                }

                startActivityForResult(mIntent,REQUEST_CODE_DOWORK);
                // Stored so that an OK result for REQUEST_CODE_DOWORK can set completed on this
                // same object, which the adapter then shows without the pending marker.
                operatingHomeWork = item;
            } else if (item.getMessageType() == 2) {
                Intent intent = new Intent(MainHomeWorkActivity.this, MainHomeWorkDetailsActivity.class);
                // The details screen always gets the id and type; the student id is added only
                // when type is PARENTORSTUDENT_TYPE, because only that path has a real child id.
                intent.putExtra(HOMEWORK_ID, item.getId());
                if(type == PARENTORSTUDENT_TYPE) {
                    intent.putExtra(STUDENT_ID, currentChildId);
                }
                intent.putExtra(TYPE, type);
                MainHomeWorkActivity.this.startActivity(intent);
                if(type == PARENTORSTUDENT_TYPE) {
                    // Clears the read flag locally after opening, so getView hides the read marker
                    // on the next redraw without another request.
                    item.setReadFlag(0);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Handles a popup choice by switching the selected child and reloading. The position indexes
     * parentInfos because the options were built from that list in the same order.
     */
    private BasePop.PopListener mMiddlePopListener = new BasePop.PopListener(){

        @Override
        public void onSelected(int position) {
            currentChildId = parentInfos.get(position).getId();
            currentChildName = parentInfos.get(position).getName();
            // The title name falls back from name to nickname to account, the same order used when
            // the first child is shown.
            String currentChildName = TextUtils.isEmpty(parentInfos.get(position).getName()) ? parentInfos.get(position).getNickName() : parentInfos.get(position).getName();
            currentChildName = TextUtils.isEmpty(currentChildName) ? parentInfos.get(position).getAccount() : currentChildName;
            common_title_middle.setText(currentChildName + "的作业");
            // Reloads only when the chosen child differs from the id stored on mAccount. The
            // account id is overwritten with the child id, so choosing the child already shown
            // does nothing.
            if (mAccount.getUserId() != currentChildId) {
                mAccount.setUserId(currentChildId);
                mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mList.setRefreshing();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling either screen leaves the list as
        // it was.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case SEND_REQUEST:
                    mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mList.setRefreshing();
                    break;
                case REQUEST_CODE_DOWORK:
                    // operatingHomeWork is null until a messageType 1 row is clicked; the check
                    // skips the update in that case.
                    if(operatingHomeWork!=null) {
                        operatingHomeWork.setCompleted(true);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Posts one page request and fills homeWorkDatas from the reply; the page number comes from
     * the page field, not from a parameter. studentId and studentName are only forwarded, to the
     * request when type is 1 and to each row's database insert.
     */
    private void getHomeWorkListFromNet(final long studentId, final String studentName, final int type, String keyValue) {

        progressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(Consts.PAGE_SIZE_HOMEWORK));
        // Only PARENTORSTUDENT_TYPE, value 1, sends a studentId; TEACHER_TYPE requests leave it
        // out.
        if (type == 1) {
            params.put("studentId", String.valueOf(studentId));
        }
        params.put("type", String.valueOf(type));
        params.put("keyValue", keyValue);

        // Captured at send time because page can change before the reply arrives; the reply uses
        // this copy to decide between replacing and appending.
        final int currentPage = page;

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_HomeWorkList, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // Ends the pull animation on every reply, success or not, so the list does
                        // not stay stuck in the refreshing state.
                        mList.onRefreshComplete();
                        LogUtils.d("response=" + response);

                        // This endpoint reports success with ret 1, unlike the child request,
                        // which uses ret 0.
                        if (response.optInt("ret") == 1) {
                            if (currentPage == 1) {
                                // Only page 1 clears the old rows, so later pages are appended to
                                // what is already shown.
                                homeWorkDatas.clear();
                            }

                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = response.optJSONArray("data");
                            } catch (com.ralsarex.gson.JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonObjs != null) {
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        // opt returns null for an index out of range or a null
                                        // element, and the cast fails if an element is not a JSON
                                        // object.
                                        JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        HomeWorkData homeWorkData = HomeWorkData.parseFromJson(jsonObj);

                                        // Starts one background insert per row, carrying the
                                        // student id and name this request was made with.
                                        new InsertHomeWorkTask(studentId, studentName).execute(homeWorkData);

                                        homeWorkDatas.add(homeWorkData);
                                    } catch (com.ralsarex.gson.JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Puts the adapter back once there are rows, since a "no data"
                                // reply detaches it. The list keeps a footer row, so a detached
                                // list still has an adapter that wraps none.
                                if (homeWorkDatas.size() > 0 && (currentPage == 1 || ((HeaderViewListAdapter) mList.getRefreshableView().getAdapter()).getWrappedAdapter() == null)) {
                                    mList.setAdapter(mAdapter);
                                }

                                // A full page suggests more rows may follow, so pull-up is
                                // enabled; a short page turns it off. For example, with a page
                                // size of 10, a reply of 10 rows allows pull-up and a reply of 7
                                // leaves pull-down only.
                                if (jsonObjs.length() >= Consts.PAGE_SIZE_HOMEWORK) {
                                    mList.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }

                            // The empty label follows the adapter's count after this reply's rows
                            // were added or cleared.
                            if(mAdapter.isEmpty()){
                                mEmpty.setVisibility(View.VISIBLE);
                            }else{
                                mEmpty.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A failure reply whose message contains the no-data text detaches the
                            // adapter, which the re-attach check above relies on when rows come
                            // back.
                            if(response.optString("msg").contains("暂无数据")){
                                mList.setAdapter(null);
                            }
                            StatusUtils.handleStatus(response,MainHomeWorkActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                mList.onRefreshComplete();
                StatusUtils.handleError(error,MainHomeWorkActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Fetches the children linked to the account, then selects the first child, builds the switch
     * popup and starts the page-1 homework request. If the request fails, ret is not 0 or no child
     * arrives, the activity finishes.
     */
    private void getParentChildFromNet() {

        HashMap<String, String> params = new HashMap<String, String>();
        ProgressDialogUtils.showProgressDialog3("加载中",this, progressDialog, true, TAG);
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_ParentInfo, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        LogUtils.d("response=" + response);

                        // This endpoint reports success with ret 0; the children are read from
                        // body.users.
                        if (response.optInt("ret") == 0) {
                            try {
                                JSONArray array = null;
                                JSONObject jsonObjs = null;
                                jsonObjs = response.optJSONObject("body");
                                LogUtils.e(jsonObjs + "   jsonObjs");
                                if (jsonObjs != null) {
                                    try {
                                        array = jsonObjs.getJSONArray("users");
                                        LogUtils.e(array + "   array");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (array != null) {
                                    // Each child is built with opt getters, so missing fields
                                    // become 0 or empty strings instead of throwing; an element
                                    // that is not an object is skipped with a printed stack trace.
                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            JSONObject json = array.getJSONObject(i);
                                            ParentInfo parentInfo = new ParentInfo();
                                            parentInfo.setId(json.optLong("id"));
                                            parentInfo.setAccount(json.optString("account"));
                                            parentInfo.setName(json.optString("name"));
                                            parentInfo.setNickName(json.optString("nickName"));
                                            parentInfo.setPhone(json.optString("phone"));
                                            parentInfo.setSex(json.optInt("sex"));
                                            parentInfo.setAddress(json.optString("address"));
                                            parentInfo.setXxtAccount(json.optString("xxtAccount"));

                                            parentInfos.add(parentInfo);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // With no children there is nothing to show, so a toast is shown
                                // and the activity finishes before any homework request is made.
                                if (parentInfos.size() < 1) {
                                    Toast mToast = Toast.makeText(MainHomeWorkActivity.this,"暂无数据",Toast.LENGTH_LONG);
                                    mToast.show();
                                    MainHomeWorkActivity.this.finish();
                                }
                                else {
                                    List<BasePop.OptionItem> mOptions = new ArrayList<BasePop.OptionItem>();
                                    // The switch button is useful only with two or more children,
                                    // so one child keeps it hidden.
                                    if (parentInfos.size() < 2) {
                                        common_title_right_btn.setVisibility(View.GONE);
                                    } else {
                                        common_title_right_btn.setVisibility(View.VISIBLE);
                                    }
                                    type = PARENTORSTUDENT_TYPE;
                                    // The first child in reply order becomes the selection; its
                                    // raw name is kept for the database inserts, while the title
                                    // uses the name fallback below.
                                    currentChildId = parentInfos.get(0).getId();
                                    currentChildName = parentInfos.get(0).getName();
                                    if (parentInfos.size() != 0) {
                                        currentChildId = parentInfos.get(0).getId();
                                        // The child id is written onto the account object. The
                                        // popup handler compares against this value to skip
                                        // reloading the same child.
                                        mAccount.setUserId(currentChildId);

                                        String name = TextUtils.isEmpty(parentInfos.get(0).getName()) ? parentInfos.get(0).getNickName() : parentInfos.get(0).getName();
                                        name = TextUtils.isEmpty(name) ? parentInfos.get(0).getAccount(): name;

                                        MainHomeWorkActivity.this.setTitle(name+"的作业");

                                        // One popup option is built per child, in parentInfos
                                        // order, with the same name, nickname, account fallback as
                                        // the title.
                                        for (int i = 0; i < parentInfos.size(); i++) {
                                            String childName = TextUtils.isEmpty(parentInfos.get(i).getName()) ? parentInfos.get(i).getNickName() : parentInfos.get(i).getName();
                                            childName = TextUtils.isEmpty(childName) ? parentInfos.get(i).getAccount(): childName;

                                            BasePop.OptionItem op = new BasePop.OptionItem();
                                            op.setTitle(childName);
                                            mOptions.add(op);
                                        }
                                        mMiddlePop = new BasePop(MainHomeWorkActivity.this,mMiddlePopListener, mOptions);
                                    }
                                    // Resets paging so the first homework reply replaces rather
                                    // than appends.
                                    page = 1;
                                    getHomeWorkListFromNet(currentChildId,currentChildName,type,"");
                                }
                            } catch (com.ralsarex.gson.JsonParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-success reply closes the screen and passes the reply to
                            // StatusUtils for handling.
                            MainHomeWorkActivity.this.finish();
                            StatusUtils.handleStatus(response,MainHomeWorkActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Without a child list there is no student id to request, so the screen closes and
                // the error is handed to StatusUtils.
                MainHomeWorkActivity.this.finish();
                StatusUtils.handleError(error,MainHomeWorkActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest,TAG);
    }

    /**
     * Stores one parsed row in the local database off the main thread, tagged with the student id
     * and name given at construction.
     */
    class InsertHomeWorkTask extends AsyncTask<HomeWorkData, Void, Void> {

        private long studentId;
        private String studentName;

        public InsertHomeWorkTask(long studentId, String studentName) {
            this.studentId = studentId;
            this.studentName = studentName;
        }

        @Override
        protected Void doInBackground(HomeWorkData... params) {
            // Only the first argument is stored; the list reply always passes exactly one row per
            // task.
            getDB().insertHomeSchoolWork(params[0], studentId, studentName);

            return null;
        }
    }

    /**
     * Posts a delete for the given id and type and, on ret 1, removes the row at deletePosition
     * from homeWorkDatas and redraws. On failure the list is left unchanged and the reply or error
     * goes to StatusUtils.
     */
    private void deleteHomework(final long id, final int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("type", String.valueOf(type));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetDailyHomeworklist, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("response=" + response);

                        if (response.optInt("ret") == 1) {
                            if(mAdapter.isEmpty()){
                                mEmpty.setVisibility(View.VISIBLE);
                            }else{
                                mEmpty.setVisibility(View.GONE);
                            }
                            LogUtils.e(deletePosition + "   deletePosition");
                            // The removed index is deletePosition, not derived from id, so it must
                            // still point at the deleted row when the reply arrives.
                            homeWorkDatas.remove(deletePosition);
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(MainHomeWorkActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            StatusUtils.handleStatus(response,MainHomeWorkActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error,MainHomeWorkActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest,TAG);
    }

    /**
     * Adapter over the activity's shared list; it reads the activity's type field to choose which
     * columns each row shows.
     */
    class MainHomeWorkAdapter extends BaseAdapter {

        private Context context;
        private List<HomeWorkData> homeWorkDatas;

        public MainHomeWorkAdapter(Context context, List<HomeWorkData> homeWorkDatas) {
            this.context = context;
            this.homeWorkDatas = homeWorkDatas;
        }

        @Override
        public int getCount() {
            return homeWorkDatas.size();
        }

        @Override
        public HomeWorkData getItem(int position) {
            return homeWorkDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when rows are removed or the list is
            // reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HomeWorkData workData = homeWorkDatas.get(position);
            ViewHolder viewHolder;
            // Rows are recycled: a new view is inflated only when none is offered, and its child
            // views are cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.main_homework_list_item, null);

                viewHolder.recipient = (TextView) convertView.findViewById(R.id.recipient);

                viewHolder.subject = (TextView) convertView.findViewById(R.id.subject);
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);

                viewHolder.completeStatusView = convertView.findViewById(R.id.complete_status);

                viewHolder.webOrMobileWorkView = convertView.findViewById(R.id.web_or_mobile);
                viewHolder.readStatusView = convertView.findViewById(R.id.read_or_notread);

                viewHolder.senderAvatar = (CircularImage) convertView.findViewById(R.id.sender_avatar);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // PARENTORSTUDENT_TYPE rows show the sender's name and avatar; TEACHER_TYPE rows show
            // the recipient's name and hide the avatar.
            if (type == PARENTORSTUDENT_TYPE) {
                viewHolder.recipient.setText(workData.getSendUserName());
                ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(workData.getSendUserId()), viewHolder.senderAvatar);

            } else if (type == TEACHER_TYPE) {
                viewHolder.recipient.setText(workData.getRecvUserName());
                viewHolder.senderAvatar.setVisibility(View.GONE);
            }
            viewHolder.subject.setText(workData.getSubjectName());
            // The message text is passed through FaceUtils.replaceFace before display.
            viewHolder.content.setText(FaceUtils.replaceFace(MainHomeWorkActivity.this, workData.getMessageContent()));
            // The receive time is shown as a date relative to now by the library's DateUtils.
            viewHolder.time.setText(DateUtils.getHomeWorkRelativeDate(context,workData.getRecvTime()));
            // Every branch below sets each status view it handles explicitly, because a recycled
            // view still carries the visibility from the row it showed before.
            if (workData.getMessageType() == 2) {
                if (type == PARENTORSTUDENT_TYPE) {
                    // The read marker shows for readFlag 1 and hides for 0; the click handler sets
                    // the flag to 0 after opening.
                    if (workData.getReadFlag() == 0) {
                        viewHolder.readStatusView.setVisibility(View.GONE);
                    } else if (workData.getReadFlag() == 1) {
                        viewHolder.readStatusView.setVisibility(View.VISIBLE);
                    }
                }
                viewHolder.webOrMobileWorkView.setVisibility(View.GONE);
                viewHolder.completeStatusView.setVisibility(View.GONE);
            } else if (workData.getMessageType() == 1) {
                // messageType 1 rows always show the web-or-mobile marker and show the pending
                // marker only while not completed.
                viewHolder.webOrMobileWorkView.setVisibility(View.VISIBLE);
                if (workData.isCompleted()) {
                    viewHolder.completeStatusView.setVisibility(View.GONE);
                } else {
                    viewHolder.completeStatusView.setVisibility(View.VISIBLE);
                }
                if (type == TEACHER_TYPE) {
                    // TEACHER_TYPE never shows the pending marker, overriding the completion check
                    // just above.
                    viewHolder.completeStatusView.setVisibility(View.GONE);
                }
                viewHolder.readStatusView.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            private TextView recipient;

            //发件人头像
            private CircularImage senderAvatar;

            private TextView subject;
            private TextView content;
            private TextView time;

            /**
             * Marker shown on messageType 1 rows that are not yet completed; it is always hidden
             * for TEACHER_TYPE.
             */
            private View completeStatusView;

            private View webOrMobileWorkView;
            /**
             * Marker whose visibility follows the read flag on messageType 2 rows when type is
             * PARENTORSTUDENT_TYPE.
             */
            private View readStatusView;

        }
    }
}
