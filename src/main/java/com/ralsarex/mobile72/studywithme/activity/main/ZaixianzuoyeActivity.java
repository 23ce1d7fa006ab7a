/*
 * Shows the current account's homework list, split into a "not done" tab and a "done" tab, and
 * lets a rightward swipe close the screen. onCreate writes 0 under Consts.SP_HOMEWOKE in a
 * per-user preferences file, posts NoticeEvent(1), registers a broadcast receiver and calls
 * loadLocalData(true). loadLocalData reads from the local XXTDB, filters items by the current tab
 * and fills the adapter. When a network is available it starts a pull-to-refresh, which calls
 * getListFromNetwork. The server response is stored in the database and then reloaded through
 * loadLocalData(false), so the screen only ever shows data read back from the database.
 * dispatchTouchEvent watches every gesture for a horizontal drag.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.DailyWorkListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.DailyWork;
import com.ralsarex.mobile72.studywithme.data.DailyWorkItem;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.event.NoticeEvent;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线作业
 */
public class ZaixianzuoyeActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Used both as the log tag and as the request-queue tag, so onDestroy can cancel requests
     * still pending from this screen.
     */
    public static final String TAG = "ZaixianzuoyeActivity";
    /**
     * When a result with this code comes back as RESULT_OK, onActivityResult starts a refresh.
     */
    public static final int REQUEST_CODE_DOWORK = 1001;
    private PullToRefreshListView mListView;
    private DailyWorkListAdapter mAdapter;
    /**
     * The adapter receives this same list instance, and loadLocalData clears and refills it in
     * place. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<DailyWork> list_adapter;
    /**
     * Both tab handlers reset this to "-1". It is sent to the server and passed to the database
     * read and write calls.
     */
    private String subjecttype = "-1";
    /**
     * Indexed by curTabIndex: 0 is the "not done" tab and 1 is the "done" tab.
     */
    private LinearLayout[] mTabs;
    private int curTabIndex = 0;
    private Account account;
    private TextView mEmpty;
    private TextView common_title_middle;

    private BasePop mRightPop;
    private ImageView common_title_right;
    private ImageView common_title_left, common_title_left2;

    /**
     * Filled only for accounts whose user type is 3. currentStudentName keeps the chosen student
     * across reloads and tab changes.
     */
    private List<String> studentItems;
    private String currentStudentName;
    /**
     * When true, only items with status 1 are kept; when false, every item whose status is not 1
     * is kept.
     */
    private boolean isdo = false;// 默认未做
    
    /**
     * Drag state that is reset on each ACTION_DOWN. horizontalDraggedEnable turns false once a
     * gesture is judged vertical, and it stays false until the next down.
     */
    private boolean isHorizontalDragged = false;
    private boolean horizontalDraggedEnable = true;
    private int mTouchSlop;

    /**
     * Down position and pointer id, used to measure later moves against the point where the
     * gesture started.
     */
    private float mInitialMotionX, mInitialMotionY;
    private int mActivePointerId;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_zaixianzuoye);

        // The account is used without a null check, both for the preferences file name and for the
        // user-type branch in loadLocalData.
        account = BaseApplication.getInstance().getCurrentAccount();
        SharedPreferences sp = getSharedPreferences("" + account.getUserId(),
                0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(Consts.SP_HOMEWOKE, 0);
        edit.commit();
        // The event is posted after the stored value has been committed as 0.
        EventBus.getDefault().post(new NoticeEvent(1));
        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        common_title_right.setImageResource(R.drawable.title_more_bg);
        // Stays hidden until loadLocalData finds at least one student for a type-3 account.
        common_title_right.setVisibility(View.GONE);
        common_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightPop != null)
                    mRightPop.show(v);
            }
        });

        mTabs = new LinearLayout[2];
        mTabs[0] = (LinearLayout) findViewById(R.id.zuoye_notdo);
        mTabs[1] = (LinearLayout) findViewById(R.id.zuoye_isdo);

        mTabs[0].setSelected(true);
        mTabs[0].setOnClickListener(this);
        mTabs[1].setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListView.setDivider(null);
        list_adapter = new ArrayList<DailyWork>();
        mAdapter = new DailyWorkListAdapter(this, list_adapter, mListView);
        mListView.setAdapter(mAdapter);

        mEmpty = (TextView) findViewById(R.id.empty);
        mEmpty.setText("暂无数据");

        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_middle.setText(R.string.onlinehomework);

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshListView view) {
                // A pull-to-refresh always asks the server with msgid 0.
                getListFromNetwork(0);
            }
        });
        
        final ViewConfiguration configuration = ViewConfiguration.get(this);
        // The scaled paging touch slop, in pixels, is the distance a finger must travel before
        // dispatchTouchEvent treats a move as a drag.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // Runs after the adapter and list view exist, because it fills the adapter and may call
        // startRefreshing on the list.
        loadLocalData(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_work_notice_action");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReciver, filter);
        
        // The receiver registered just above also gets this broadcast. Because "gone" does not end
        // with "show", it does not trigger a refresh.
        Intent intent = new Intent();
        intent.putExtra("homework_show", "gone");
        intent.setAction("new_work_notice_action");
        sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("requestCode=" + requestCode + "\nresultCode="
                + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_DOWORK:
                mListView.startRefreshing();
                break;
            }
        }
    }

    /**
     * Any open popup is dismissed and then replaced. Its listener captures the list it was built
     * from, so a position picked in the popup maps straight into studentItems.
     */
    private void initRightPop(final List<String> studentItems) {
        if (mRightPop != null)
            mRightPop.dismiss();
        BasePop.PopListener mRightPopListener = new BasePop.PopListener() {
            @Override
            public void onSelected(int position) {
                String selectedStudentName = studentItems.get(position);
                // Picking an empty name, or the student already shown, does nothing; any other
                // pick reloads the list for that student.
                if (TextUtils.isEmpty(selectedStudentName)
                        || selectedStudentName.equals(currentStudentName)) {
                    return;
                }

                currentStudentName = selectedStudentName;
                common_title_middle.setText(selectedStudentName);
                loadLocalData(true);
            }
        };
        List<BasePop.OptionItem> rOptions = new ArrayList<BasePop.OptionItem>();
        for (int i = 0; i < studentItems.size(); i++) {
            BasePop.OptionItem op = new BasePop.OptionItem();
            op.setTitle(studentItems.get(i));
            rOptions.add(op);
        }
        mRightPop = new BasePop(this, mRightPopListener, rOptions);
    }

    /**
     * With isFirst true, an empty view is set only when no network sync was started. When a sync
     * does start, the network callback later calls this again with false.
     */
    private void loadLocalData(Boolean isFirst) {
        list_adapter.clear();
        List<DailyWork> dailyWorks = new ArrayList<DailyWork>();
        XXTDB db = BaseApplication.getInstance().getDB();
        if (db != null) {
            // Accounts whose user type is not 3 get all homework for subjecttype. Type 3 accounts
            // get homework for one student at a time.
            if (account.getUserType() != 3) {
                dailyWorks = db.getDailyWork(subjecttype, null);
            } else {
                studentItems = db.getDailyWorkItemStudents();
                if (studentItems.size() > 0) {
                    common_title_right.setVisibility(View.VISIBLE);
                    // The first load picks the first student, and later loads keep the earlier
                    // choice.
                    currentStudentName = TextUtils
                            .isEmpty(currentStudentName) ? studentItems.get(0)
                            : currentStudentName;
                    common_title_middle.setText(currentStudentName);
                    initRightPop(studentItems);
                } else {
                    common_title_right.setVisibility(View.GONE);
                }

                // If there are no students, currentStudentName keeps its earlier value, which is
                // null if no student was ever chosen.
                dailyWorks = db.getDailyWork(subjecttype, currentStudentName);
            }

            // 按当前标签的完成状态筛选作业项
            for (int i = 0; i < dailyWorks.size(); i++) {
                List<DailyWorkItem> items = dailyWorks.get(i).getItems();
                List<DailyWorkItem> itemsIsdo = new ArrayList<DailyWorkItem>();
                for (int j = 0; j < items.size(); j++) {
                    // Comparing the boolean to isdo keeps either done or not-done items. For
                    // example, with isdo false, items with status 0 and 2 stay and an item with
                    // status 1 is dropped.
                    if ((items.get(j).getStatus() == 1) == isdo) {
                        itemsIsdo.add(items.get(j));
                    }
                }
                if (itemsIsdo.size() == 0) {
                    // The decrement balances the removal. If entry 2 is removed, the next entry
                    // shifts into index 2 and is checked on the next pass instead of being
                    // skipped.
                    dailyWorks.remove(i);
                    i--;
                } else {
                    dailyWorks.get(i).setItems(itemsIsdo);
                }
            }

            list_adapter.addAll(dailyWorks);
            mAdapter.notifyDataSetChanged();

            if (!isFirst)
                setEmpty();
            else {
                // With network available, isShouldSync starts a refresh and returns true, so the
                // empty view waits for the reload after the response arrives.
                if (isFirst && !isShouldSync())
                    setEmpty();
            }
        }
    }

    private void setEmpty() {
        mListView.setEmptyView(mEmpty);
    }

    /**
     * Has a side effect: besides reporting whether a network is available, it starts the
     * pull-to-refresh when one is.
     */
    private boolean isShouldSync() {
        if (BaseApplication.getInstance().isNetworkAvailable()) {
            mListView.startRefreshing();
            return true;
        }
        return false;
    }

    /**
     * Method : getListFromNetwork parm : @param msgid
     */
    public void getListFromNetwork(long msgid) {
        // msgid is sent as "date", and the page size goes in "date_count". The same subjecttype is
        // later used when storing the result.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_GETDAILYWORKLIST);
        params.put("date_count", String.valueOf(Consts.PAGE_SIZE_QUESTIONLIST));
        params.put("date", String.valueOf(msgid));
        params.put("subjecttype", subjecttype);
        String url = Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_GetDailyHomeworklist;
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url,
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("response=" + response);
                        // Only a ret of 1 is treated as success. Any other value is passed to
                        // StatusUtils.handleStatus, and nothing is stored.
                        if (response.optInt("ret") == 1) {
                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = response.optJSONArray("msglist");

                            } catch (JsonParseException e) {

                                e.printStackTrace();
                            }
                            JSONObject jsonObj = null;
                            List<DailyWork> list = new ArrayList<DailyWork>();
                            DailyWork mDailyWork = null;
                            if (jsonObjs != null) {
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        // An entry whose parse throws JsonParseException is logged
                                        // and skipped, while the rest of the entries are still
                                        // collected.
                                        jsonObj = (JSONObject) jsonObjs.opt(i);
                                        mDailyWork = DailyWork
                                                .parseFromJson(jsonObj);
                                        list.add(mDailyWork);
                                    } catch (JsonParseException e) {

                                        e.printStackTrace();
                                    }
                                }
                            }
                            XXTDB db = BaseApplication.getInstance()
                                    .getDB();
                            if (db != null) {
                                // The parsed list is written to the database, and
                                // loadLocalData(false) then reads it back, so the tab filter and
                                // student selection also apply to new data.
                                db.insertDailyWork(list, subjecttype);
                            }
                            loadLocalData(false);
                        } else {
                            StatusUtils
                                    .handleStatus(response,
                                            ZaixianzuoyeActivity.this);
                        }
                        // The refresh indicator is stopped on both the success and the failure
                        // status paths, and also in the error listener below.
                        mListView.completeRefreshing();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListView.completeRefreshing();
                        StatusUtils.handleError(error,
                                ZaixianzuoyeActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    @Override
    public void onClick(View v) {
        // Both tabs reset subjecttype to "-1" and differ only in isdo and the tab index.
        int id = v.getId();
        int index = 0;
        switch (id) {
        case R.id.zuoye_notdo:
            index = 0;
            subjecttype = "-1";
            isdo = false;
            changeTab(index);
            break;
        case R.id.zuoye_isdo:
            index = 1;
            subjecttype = "-1";
            isdo = true;
            changeTab(index);
            break;

        default:
            break;
        }
    }

    /**
     * Tapping the tab that is already selected does nothing, so it triggers no reload.
     */
    private void changeTab(int index) {
        // The selected tab's label is drawn in this blue and the other tab's label in black.
        int blue = Color.rgb(0, 0x79, 255);
        if (curTabIndex != index) {
            mTabs[curTabIndex].setSelected(false);
            mTabs[index].setSelected(true);
            curTabIndex = index;
            if (index == 0) {
                ((TextView) findViewById(R.id.notdo_txt)).setTextColor(blue);
                ((TextView) findViewById(R.id.isdo_txt))
                        .setTextColor(Color.BLACK);
            } else {
                ((TextView) findViewById(R.id.isdo_txt)).setTextColor(blue);
                ((TextView) findViewById(R.id.notdo_txt))
                        .setTextColor(Color.BLACK);
            }
            loadLocalData(true);
        }
    }

    /**
     * Refreshes only when the action matches, this activity is at the top of the task, and the
     * "homework_show" extra ends with "show".
     */
    private final BroadcastReceiver mReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == ""
                    || !intent.getAction().equals("new_work_notice_action")
                    || mListView == null)
                return;
            else {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // Takes the top activity of the most recent running task to check whether this
                // screen is in front.
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                String is_show = intent.getStringExtra("homework_show");
                if (cn.getClassName().endsWith("ZaixianzuoyeActivity") && is_show.endsWith("show"))
                    mListView.startRefreshing();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued requests tagged with TAG so their callbacks do not reach a destroyed
        // screen.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        unregisterReceiver(mReciver);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An ACTION_DOWN with nonzero edge flags is not dispatched and returns false. Every other
        // event goes through the drag tracking below.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || ev.getEdgeFlags() == 0) {
            final int action = ev.getAction();
            boolean handled = false;
            switch (action & MotionEventCompat.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {

                    mInitialMotionX = ev.getX();
                    mInitialMotionY = ev.getY();
                    mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    isHorizontalDragged = false;
                    horizontalDraggedEnable = true;
                    break;
                }
                
                case MotionEvent.ACTION_MOVE: {
                    // Once a gesture has been judged vertical, its remaining moves go straight to
                    // normal dispatch.
                    if(!horizontalDraggedEnable){
                        return super.dispatchTouchEvent(ev);
                    }
                    if(!isHorizontalDragged){
                        final int pointerIndex = MotionEventCompat.findPointerIndex(ev,
                                mActivePointerId);
                        // If the tracked pointer is gone from this event, the move is dispatched
                        // normally.
                        if (pointerIndex == -1) {
                            break;
                        }
                        final float x = MotionEventCompat.getX(ev, pointerIndex);
                        final float xDiff = Math.abs(x - mInitialMotionX);
                        final float y = MotionEventCompat.getY(ev, pointerIndex);
                        final float yDiff = Math.abs(y - mInitialMotionY);
                        LogUtils.v("Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);
                        // For example, with a slop of 16 px, a move of dx 20 and dy 5 starts a
                        // horizontal drag. A move of dx 5 and dy 20 turns off drag detection for
                        // the rest of the gesture.
                        if (xDiff > mTouchSlop && xDiff > yDiff) {
                            LogUtils.v("Starting drag!");
                            isHorizontalDragged = true;
                        }else if(yDiff > mTouchSlop){
                            horizontalDraggedEnable = false;
                            break;
                        } else {
                            break;
                        }
                    } else {
                        LogUtils.v("draging!");
                    }
                    // Once a horizontal drag has started, moves are consumed here and never reach
                    // the list, which stops it from scrolling during the swipe.
                    return true;
                }

                case MotionEvent.ACTION_CANCEL:
                    isHorizontalDragged = false;
                    break;

                case MotionEvent.ACTION_UP:
                    // Only a gesture already marked as a horizontal drag can close the screen on
                    // release.
                    if (isHorizontalDragged) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        
                        final int pointerIndex = MotionEventCompat.findPointerIndex(ev,
                                mActivePointerId);
                        final float x = MotionEventCompat.getX(ev, pointerIndex);
                        float dix = mInitialMotionX - x;
                        LogUtils.e("onTouchEvent dixx:" + dix);
                        
                        // 右滑超过屏幕宽度四分之一时关闭页面
                        if (x - mInitialMotionX > dm.widthPixels / 4) {
                            finish();
                            // A zero enter animation with slide_out_right makes the closing page
                            // slide off to the right.
                            overridePendingTransition(0,
                                    android.R.anim.slide_out_right);
                            isHorizontalDragged = false;
                            return true;
                        }
                    }
                    break;
            }
            // Every event that is not consumed above still goes through normal dispatch, so taps
            // and vertical scrolls reach the list.
            handled = super.dispatchTouchEvent(ev);
            return handled;
        }
        return false;
    }
}
