/*
 * Shows a pull-to-refresh, paged list of teaching resources of one selected type, loaded from the
 * server and narrowed by optional screening filters. Tapping a type tab calls setSelectEffect,
 * which slides the arrow indicator, clears the list and calls getVideoListFromNetwork(0).
 * Pull-down reloads page one, and pull-up advances the page and appends results. The filter fields
 * start at -1 (no filter), are set by getVideoListByScreening, reset by clearScreeningConditions,
 * and read by each request. The screening overlay notifies the parent MainTabActivity when it
 * hides, and a broadcast receiver switches back to the first tab.
 */
package com.ralsarex.mobile72.studywithme.activity.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MainTabActivity;
import com.ralsarex.mobile72.studywithme.activity.util.ScreeningPage;
import com.ralsarex.mobile72.studywithme.adapter.resource.ResourceListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.LabledValue;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.data.Video;
import com.ralsarex.mobile72.studywithme.fragment.ResourceScreeningLayout;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MicroClassResourceActivity extends BaseActivity implements View.OnClickListener, ScreeningPage {

    /**
     * Used as the Volley request tag, so cancelPendingRequests(TAG) drops this screen's
     * outstanding requests before each new fetch and again in onDestroy.
     */
    public static final String TAG = MicroClassResourceActivity.class.getSimpleName();
    // 微课
    private static final int MICRO_TYPE = 1;
    // 教案
    private static final int TEACH_TYPE = 2;
    // 课件
    private static final int COURSE_TYPE = 3;
    // 试卷
    private static final int TEST_TYPE = 4;
    // 习题
    private static final int EXERCISE_TYPE = 5;
    // 素材
    private static final int MATERIAL_TYPE = 6;

    /**
     * The "*" is replaced by the type label, prefixed by grade and subject when a grade filter is
     * set, and "%" by the server's totalcount. For example, the courseware type with totalcount 12
     * and no grade filter gives "现有课件教学用资源12个".
     */
    private static final String DISPLAY_CONDITIONS_TEXT = "现有*教学用资源%个";
    private TextView microResBtn;
    private TextView teachResBtn;
    private TextView courseWareResBtn;
    private TextView testResBtn;
    private TextView exerciseResBtn;
    private TextView materialResBtn;
    private TextView videoSrcCount;
    private ImageView arrow_img;
    /**
     * Sent as "restype" on every request; only setSelectEffect changes it.
     */
    private int currentType = MICRO_TYPE;
    /**
     * -1 means no filter for this and the next four fields. A grade other than -1 also makes the
     * count text start with screeningConditionText.
     */
    private long curgrade = -1;
    private long cursubject = -1;
    private long version = -1;
    private long xuduan = -1;
    private long period = -1;
    /**
     * One-based page number, reset to 1 whenever a request is made with msgid 0 and incremented
     * before each load-more.
     */
    private int page = 1;
    /**
     * offset is the width of one tab slot and bmpW the arrow drawable's width;
     * initImgAnimationView sets both before pageSelected first uses them.
     */
    private float offset, bmpW;

    /**
     * X position the arrow was last animated to; onResume replays it with a zero-length animation
     * so the arrow stays under the selected tab.
     */
    private float lastXposition = 0;
    protected TextView mEmpty;
    protected View mProgressBar;

    private ResourceScreeningLayout resourceScreeningLayout;
    private View screenDisplayLayout;

    private PullToRefreshListView mList;
    private ResourceListAdapter mAdapter;
    private List<Video> list_adapter;
    /**
     * Grade name followed by subject name. It is assigned only when both are chosen, so otherwise
     * it keeps its previous value.
     */
    private String screeningConditionText;
    /**
     * Set when a request is queued and cleared by both response listeners; only the pull-down
     * handler checks it.
     */
    boolean isRefreshing = false;
    /**
     * True from onCreate until the first onResume, so that resume skips a second load after the
     * one onClick(microResBtn) starts in onCreate.
     */
    boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;
        setContentView(R.layout.micro_class_resource);
        // Must run before onClick(microResBtn) below, because pageSelected needs arrow_img, offset
        // and bmpW.
        initImgAnimationView();

        microResBtn = (TextView) findViewById(R.id.micro_resource_btn);
        teachResBtn = (TextView) findViewById(R.id.teach_resource_btn);
        courseWareResBtn = (TextView) findViewById(R.id.courseware_resource_btn);
        testResBtn = (TextView) findViewById(R.id.test_resource_btn);
        // onClick has no case for this button, so TEST_TYPE is never selected. The five visible
        // tabs occupy arrow slots 1 to 5.
        testResBtn.setVisibility(View.GONE);
        exerciseResBtn = (TextView) findViewById(R.id.exercise_resource_btn);
        materialResBtn = (TextView) findViewById(R.id.material_resource_btn);
        videoSrcCount = (TextView) findViewById(R.id.video_src_count);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        resourceScreeningLayout = (ResourceScreeningLayout) findViewById(R.id.conditions_layout);
        screenDisplayLayout = findViewById(R.id.screen_display_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        resourceScreeningLayout.init(dm.widthPixels);
        mList = (PullToRefreshListView)findViewById(R.id.base_pull_list);

        list_adapter=new ArrayList<Video>();
        mAdapter = new ResourceListAdapter(this,list_adapter);
        mList.setAdapter(mAdapter);
        mList.setDivider(null);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // msgid 0 asks for a fresh first page; the load is skipped while a request is in
                // flight.
                if(!isRefreshing) getVideoListFromNetwork(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes the adapter's smallest id as msgid. A nonzero msgid keeps the incremented
                // page and appends results instead of clearing the list.
                page++;
                getVideoListFromNetwork(mAdapter.getMinId());
            }
        });
        mList.setOnItemClickListener(videoDetailsClickListener);
        mEmpty.setText("暂没数据");
        findViewById(R.id.cancel_btn).setOnClickListener(onScreenCancelListener);
        findViewById(R.id.ok_btn).setOnClickListener(onScreenOkListener);
        findViewById(R.id.clear_conditions).setOnClickListener(onScreenClearListener);
        // 拦截点击，防止穿透到下层
        findViewById(R.id.screen_bottom_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        microResBtn.setOnClickListener(this);
        teachResBtn.setOnClickListener(this);
        courseWareResBtn.setOnClickListener(this);
        testResBtn.setOnClickListener(this);
        exerciseResBtn.setOnClickListener(this);
        materialResBtn.setOnClickListener(this);
        // Selects the first tab, which places the arrow in slot 1 and starts the initial load.
        onClick(microResBtn);


        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_resource_notice_action_default");
        registerReceiver(mReciver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero-duration translate with fillAfter puts the arrow back at lastXposition without
        // visible motion.
        Animation animation = new TranslateAnimation(lastXposition, lastXposition, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(0);
        arrow_img.startAnimation(animation);
        // Every resume after the first reloads page one with the current type and filters.
        if(!isFirst) getVideoListFromNetwork(0);
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        LogUtils.e("resource  resume==" + BaseApplication.getInstance().getNoticeShow());
        isFirst = false;
    }

    private void pageSelected(int currentPage, int changePage) {
        AnimationSet animationSet = new AnimationSet(true);
        // Centres the arrow in slot changePage. For a 1080 px screen offset is 216; with a 40 px
        // arrow, slot 2 gives 108 - 20 + 216 = 304.
        float currentXposition = offset / 2 - bmpW / 2 + offset * (changePage - 1);
        TranslateAnimation am = new TranslateAnimation(lastXposition, currentXposition, 0, 0);
        am.setDuration(150);
        animationSet.addAnimation(am);
        lastXposition = currentXposition;
        animationSet.setFillAfter(true);// True:图片停在动画结束位置
        // The accelerating curve makes the 150 ms slide start slowly and finish fast.
        animationSet.setInterpolator(new AccelerateInterpolator(3));
        arrow_img.startAnimation(animationSet);
    }

    private void initImgAnimationView() {
        arrow_img = (ImageView) findViewById(R.id.video_category_index);
        // The bitmap is decoded only to read its pixel width for centring the arrow.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.video_category_index).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Integer division happens before conversion to float. Both 1080 and 1084 give 216, so the
        // slots match the five tabs only approximately.
        offset = (screenW / 5);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        arrow_img.setImageMatrix(matrix);
    }

    /**
     * Loads one page for the current type and filters. msgid 0 means a fresh first page that
     * replaces the list on success; any other value appends the page to the list.
     */
    public void getVideoListFromNetwork(long msgid) {
        isRefreshing = true;
        if(msgid == 0){
            page = 1;
        }
        mEmpty.setVisibility(View.GONE);
        // Cancelling earlier tagged requests stops a slower response for a previous type or filter
        // from being delivered into the list.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_RESOURCE_LIST);
        // Unset filters are sent as the string "-1".
        params.put("graderange",String.valueOf(curgrade));
        params.put("subject",cursubject+"");
        params.put("version",version+"");
        params.put("xuduan",xuduan+"");
        params.put("period",period+"");
        params.put("restype",currentType+"");
        params.put("page_size",Consts.PAGE_SIZE+"");
        params.put("msgid", String.valueOf(msgid));
        params.put("keystring","");
        params.put("page",page+"");
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_VideoList, Request.Method.POST, params,true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isRefreshing = false;
                mList.onRefreshComplete();
                LogUtils.d("获取学科资源列表--3"+response);
                // A result of 1 means success; any other value is passed to StatusUtils and leaves
                // the list unchanged.
                if (response.optInt("result") == 1) {
                    // The list is cleared only after a successful reply, so a failed refresh keeps
                    // the old items on screen.
                    if(msgid == 0){
                        list_adapter.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    JSONArray jsonObjs = null;
                    long totalCount = 0;
                    try {
                        JSONArray msgList=response.optJSONArray("msglist");
                        totalCount=response.optLong("totalcount");
                        if(msgList != null && msgList.length()>0){
                            // Only the first msglist entry is read, and its "videolist" array
                            // holds the items.
                            jsonObjs = msgList.optJSONObject(0).optJSONArray("videolist");
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // Without a videolist, the count text and pull mode stay as they were, and
                    // only the empty view is updated below.
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            try {
                                // An item that fails to parse is skipped and the remaining items
                                // are still added.
                                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                Video video = Video.parseFromJson(jsonObj);
                                list_adapter.add(video);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        }
                        String conditionsText = "";
                        switch (currentType) {
                            case MICRO_TYPE:
                                conditionsText = "微课";
                                break;
                            case TEACH_TYPE:
                                conditionsText = "教案";
                                break;
                            case COURSE_TYPE:
                                conditionsText = "课件";
                                break;
                            case TEST_TYPE:
                                conditionsText = "试卷";
                                break;
                            case EXERCISE_TYPE:
                                conditionsText = "习题";
                                break;
                            case MATERIAL_TYPE:
                                conditionsText = "素材";
                                break;
                        }
                        // The grade filter alone decides the prefix, even when
                        // screeningConditionText was set by an earlier screening.
                        if (curgrade != -1) {
                            conditionsText = screeningConditionText + conditionsText;
                        }
                        String displayText = DISPLAY_CONDITIONS_TEXT.
                                replace("*", conditionsText).
                                replace("%", String.valueOf(totalCount));
                        videoSrcCount.setText(displayText);
                        mAdapter.notifyDataSetChanged();

                        // A page exactly PAGE_SIZE long may be followed by more, so pull-up is
                        // enabled. Any shorter page, including an empty one, leaves pull-down
                        // only.
                        if (jsonObjs!=null && jsonObjs.length()==Consts.PAGE_SIZE) {  //可能有更多数据
                            mList.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {  //无更多数据
                            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    // Checked after every successful reply, including one without a videolist.
                    if (mAdapter.isEmpty()) {
                        mEmpty.setVisibility(View.VISIBLE);
                    } else{
                        mEmpty.setVisibility(View.GONE);
                    }
                } else {
                    StatusUtils.handleStatus(response, MicroClassResourceActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the flag is reset and the spinner stopped; the list keeps its items.
                isRefreshing = false;
                mList.onRefreshComplete();
                StatusUtils.handleError(error, MicroClassResourceActivity.this);
            }
        });
        // Shows the refresh spinner for loads started by code, such as a tab switch or a
        // screening.
        mList.setRefreshing();
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        isRefreshing = true;
    }

    /**
     * 资源列表点击监听事件
     */
    AdapterView.OnItemClickListener videoDetailsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // position indexes list_adapter directly, the same list the adapter displays.
           ResourceDetailsActivity.startActivity(MicroClassResourceActivity.this,list_adapter.get(position));
        }
    };

    /**
     * 切换资源监听事件
     */
    @Override
    public void onClick(View v) {
        // The third argument is the on-screen slot, not the type code; because the test tab is
        // hidden, the exercise type (5) sits in slot 4.
        switch (v.getId()) {
            case R.id.micro_resource_btn:
                setSelectEffect(microResBtn, MICRO_TYPE, 1);
                break;
            case R.id.teach_resource_btn:
                setSelectEffect(teachResBtn, TEACH_TYPE, 2);
                break;
            case R.id.courseware_resource_btn:
                setSelectEffect(courseWareResBtn, COURSE_TYPE, 3);
                break;
            case R.id.exercise_resource_btn:
                setSelectEffect(exerciseResBtn, EXERCISE_TYPE, 4);
                break;
            case R.id.material_resource_btn:
                setSelectEffect(materialResBtn, MATERIAL_TYPE, 5);
                break;
        }
    }

    /**
     * 切换资源效果
     */
    private void setSelectEffect(TextView btn, int targetType, int changePage) {
        // Every tab is re-enabled and then only the chosen one is disabled, which marks it as
        // current and ignores repeat taps on it.
        resetIndicator();
        pageSelected(currentType, changePage);
        btn.setEnabled(false);
        // The list is cleared at once so items of the old type do not show while the new page
        // loads.
        list_adapter.clear();
        mAdapter.notifyDataSetChanged();

        // Must be assigned before the fetch, because the request reads currentType as "restype".
        currentType = targetType;
        getVideoListFromNetwork(0);
    }

    /**
     * 将所有切换按钮恢复为可用状态
     */
    private void resetIndicator() {
        microResBtn.setEnabled(true);
        teachResBtn.setEnabled(true);
        courseWareResBtn.setEnabled(true);
        testResBtn.setEnabled(true);
        exerciseResBtn.setEnabled(true);
        materialResBtn.setEnabled(true);
    }

    /**
     * 按筛选条件获取资源列表
     */
    public void getVideoListByScreening(HashMap<String, SimpleValue> map) {
        // A null map changes nothing and starts no load.
        if (map != null) {
            StringBuilder builder = new StringBuilder();
            LabledValue section_key = (LabledValue) map.get("section_key");
            // Each key that is absent resets its filter to -1. The names that are present are
            // joined with spaces and shown until a successful reply replaces the text.
            xuduan = section_key == null ? -1 : section_key.getLabelId();
            if(section_key != null) builder.append(section_key.getName());
            LabledValue subject_key = (LabledValue) map.get("subject_key");
            cursubject = subject_key == null ? -1 : subject_key.getLabelId();
            if(subject_key != null) builder.append(" " + subject_key.getName());
            LabledValue version_key = (LabledValue) map.get("version_key");
            version = version_key == null ? -1 : version_key.getLabelId();
            if(version_key != null) builder.append(" " + version_key.getName());
            LabledValue grade_key = (LabledValue) map.get("grade_key");
            curgrade = grade_key == null ? -1 : grade_key.getLabelId();
            if(grade_key != null) builder.append(" " + grade_key.getName());
            LabledValue semester_key = (LabledValue) map.get("semester_key");
            period = semester_key == null ? -1 : semester_key.getLabelId();
            if(semester_key != null) builder.append(" " + semester_key.getName());
            videoSrcCount.setText(builder);
            // With only one of grade or subject chosen, screeningConditionText keeps its previous
            // value.
            if (grade_key != null && subject_key != null) {
                screeningConditionText = grade_key.getName() + subject_key.getName();
            }
            getVideoListFromNetwork(0);
        }
    }

    @Override
    public boolean hideScreeningLayout() {
        // Returns true only when the overlay was visible and has now been hidden, so a caller can
        // tell whether anything happened.
        boolean result = false;
        if (screenDisplayLayout != null && screenDisplayLayout.getVisibility() == View.VISIBLE) {
            screenDisplayLayout.setVisibility(View.GONE);
            ((MainTabActivity) getParent()).onHideScreeningLayout();
            if (resourceScreeningLayout != null) {
                // Cancelling puts the screening widget back to its last confirmed conditions.
                resourceScreeningLayout.restoreConditions();
            }
            result = true;
        }
        return result;
    }

    @Override
    public void displayScreeningLayout() {
        screenDisplayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isScreeningLayoutVisible() {
        return screenDisplayLayout.getVisibility() == View.VISIBLE;
    }

    View.OnClickListener onScreenOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startScreening();
        }
    };

    @Override
    public void startScreening() {
        // Nothing happens unless the screening layout reports that it is enabled.
        if (resourceScreeningLayout.isEnable()) {
            screenDisplayLayout.setVisibility(View.GONE);
            ((MainTabActivity) getParent()).onHideScreeningLayout();
            getVideoListByScreening(resourceScreeningLayout.getConditions());
        }
    }

    View.OnClickListener onScreenCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideScreeningLayout();
        }
    };

    View.OnClickListener onScreenClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearScreeningConditions();
        }
    };

    @Override
    public void clearScreeningConditions() {
        // All filters go back to -1 before the reload so the request is sent unfiltered. The
        // widget is reset afterwards.
        curgrade = -1;
        cursubject = -1;
        version = -1;
        xuduan = -1;
        period = -1;
        screenDisplayLayout.setVisibility(View.GONE);
        ((MainTabActivity) getParent()).onHideScreeningLayout();
        getVideoListFromNetwork(0);
        resourceScreeningLayout.reset();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the receiver registered in onCreate is released.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        unregisterReceiver(mReciver);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events are handled by the parent activity that hosts this one.
        return getParent().onKeyUp(keyCode, event);
    }
    private final BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                // The broadcast switches to the first tab, reloading its list, and clears the
                // notice flag if it is "resource_detail_back".
                if (action.equals("new_resource_notice_action_default")) {
                    LogUtils.e("!收到resource default");
                    MicroClassResourceActivity.this.onClick(microResBtn);
                    if (BaseApplication.getInstance() != null){
                        if (BaseApplication.getInstance().getNoticeShow().equals("resource_detail_back")){
                            BaseApplication.getInstance().setNoticeShow("");
                        }
                    }

                }
            }
        }
    };
}
