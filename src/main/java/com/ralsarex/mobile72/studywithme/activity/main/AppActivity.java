/*
 * Drives the app home screen: a pull-to-refresh list whose two headers (an ad slider and a "my
 * apps" icon grid) sit above the recommended-app rows. onResume reloads the user's saved apps from
 * the local database and fetches recommendations. A pull-down fires three separate POST requests:
 * the user's apps, the top list for the slider, and recommendations. Responses rewrite netList,
 * recommendList, webAppMap/clientAppMap and the database, then call getMyAppDatas(false) to refill
 * collectionList from the database. collectionList and recommendList are the very lists the two
 * adapters hold, so they are always changed in place. Row, grid and slide clicks lead to dialogs,
 * detail screens, installs or server add/remove calls, whose replies reload the same state.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.ralsarex.mobile72.studywithme.activity.MenuActivity;
import com.ralsarex.mobile72.studywithme.activity.MyAppDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.MyWebDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.PersonalAppActivity;
import com.ralsarex.mobile72.studywithme.activity.RecommendAppActivity;
import com.ralsarex.mobile72.studywithme.activity.WebViewActivity;
import com.ralsarex.mobile72.studywithme.activity.util.CheckApkInstalled;
import com.ralsarex.mobile72.studywithme.activity.util.OpenApkUtils;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.data.ClientAppData;
import com.ralsarex.mobile72.studywithme.data.WebAppData;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.SlidingImageGroup_news;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.BaseSliderView;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.DescriptionAnimation;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.MyTextSliderView;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.SliderLayout;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity must run embedded in a parent activity. initHeaderView casts getParent() to
 * MenuActivity and onKeyUp forwards to getParent(), so a null or different parent fails at those
 * calls.
 */
public class AppActivity extends BaseMainBaseFragmentActivity {

    public static final String TAG = AppActivity.class.getSimpleName();
    /**
     * Request code passed when the purchase dialog (showDialog case 6) opens the payment web view.
     */
    private static final int REQUAST_CODE_PAY = 1;
    /**
     * Request code used by sendOrder when it opens the payment web view.
     */
    private static final int REQUAST_CODE_RENEW = 2;
    /**
     * Request code used when rows open MyAppDetailsActivity or MyWebDetailsActivity.
     */
    private static final int REQUAST_CODE_REFRASH = 3;
    private PullToRefreshListView appList;
    private SliderLayout mSlider;
    private SlidingImageGroup_news mSlidingImageGroup;
    private MyAppAdapter mAdapter;
    private MyGridAdapter gridAdapter;
    private LinearLayout moreLayout;
    private LinearLayout manageLayout;
    private GridView myAppGrid;
    private LinearLayout myAppText;
    private XXTDB db;
    /**
     * Mirror of the database app rows. It is the same object handed to MyGridAdapter, so it is
     * cleared and refilled in place and never reassigned.
     */
    private List<AppData> collectionList;
    /**
     * Apps from the latest user-app response. It is cleared on every response and searched by id
     * when detail data for province 1664 comes back.
     */
    private List<AppData> netList;
    /**
     * Stays 0 when onCreate finds no current account, and that 0 is then sent in the request
     * params.
     */
    private long userId;
    /**
     * Backs MyAppAdapter; recommendation responses clear and refill it in place, and BootReceiver
     * scans it.
     */
    private List<AppData> recommendList;
    /**
     * Flat list of web sub-apps. Parsing adds to it only while it is still empty, so it keeps the
     * entries from the first appList block that supplied any.
     */
    private List<WebAppData> webList;
    private List<ClientAppData> clientList;
    /**
     * Package id to its web sub-apps. putSubApps replaces the entry for an id on every parse, so
     * it holds whatever response touched that id last.
     */
    private HashMap<Long, List<WebAppData>> webAppMap = new HashMap<Long, List<WebAppData>>();
    /**
     * Package id to its client sub-apps, kept in step with webAppMap by putSubApps.
     */
    private HashMap<Long, List<ClientAppData>> clientAppMap = new HashMap<Long, List<ClientAppData>>();
    private String token;
    /**
     * Sent as the page parameter for the top and recommended lists; no method here assigns it, so
     * it stays 1.
     */
    private int page = 1;
    private View middleView;
    private ProgressDialog sendingProgress;
    /**
     * Becomes true once any user-app response arrives (even one with a non-zero ret). After that,
     * an empty database no longer triggers another fetch.
     */
    private boolean hasGetNet = false;
    /**
     * newDatajz and newDatajs start as empty AppData. Recommendation parsing copies launch details
     * from them only when their app path is non-empty.
     */
    private AppData newDatajz = new AppData();
    private AppData newDatajs = new AppData();
    /**
     * Replaced by each successful province-1664 detail response.
     */
    private AppData newDatahn = new AppData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list fields are created before initHeaderView because both adapters keep references
        // to these exact list objects.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_layout);
        db = BaseApplication.getInstance().getDB();
        if (BaseApplication.getInstance().getCurrentAccount() != null) {
            userId = BaseApplication.getInstance().getCurrentAccount().getUserId();
        }
        recommendList = new ArrayList<AppData>();
        webList = new ArrayList<WebAppData>();
        clientList = new ArrayList<ClientAppData>();
        collectionList = new ArrayList<AppData>();
        netList = new ArrayList<AppData>();
        // The token is read once here and reused by every pull-down top-list request.
        token = BaseApplication.getInstance().getXxtAccessToken();
        appList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        // Tapping outside does not cancel the progress dialog, but the back key does; either way
        // cancelling runs onCancelListener.
        sendingProgress = new ProgressDialog(this);
        sendingProgress.setOnCancelListener(onCancelListener);
        sendingProgress.setCancelable(true);
        sendingProgress.setCanceledOnTouchOutside(false);
        initView();
        initHeaderView();
    }

    /**
     * Only pull-down is handled. It fires three requests that run independently, and only the
     * recommendation response or error ends the refresh animation.
     */
    private void initView() {
        // 设置刷新监听
        appList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyAppDatasFromNetwork();
                getTopListFromNetwork(token);
                getRecommendListFromNetwork();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // 设置刷新提示模式
        appList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A null divider removes the separator lines between list rows.
        appList.setDivider(null);
    }

    /**
     * Builds the slider header and the my-apps header, then attaches the adapter. addHeaderView
     * runs before setAdapter, which older ListView versions require, and the call order places the
     * slider above the grid block.
     */
    private void initHeaderView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        middleView = View.inflate(this, R.layout.activity_myapp_layout, null);

        moreLayout = (LinearLayout) middleView.findViewById(R.id.more);
        moreLayout.setOnClickListener(moreListener);
        manageLayout = (LinearLayout) middleView.findViewById(R.id.manage);
        manageLayout.setOnClickListener(manageListener);
        myAppText = (LinearLayout) middleView.findViewById(R.id.myapp_text);
        myAppGrid = (GridView) middleView.findViewById(R.id.myapp_grid);
        gridAdapter = new MyGridAdapter(this, collectionList);
        // ColorDrawable(0) is fully transparent, so grid items show no highlight when pressed.
        myAppGrid.setSelector(new ColorDrawable(0));
        myAppGrid.setAdapter(gridAdapter);
        // The grid starts empty here, so the "no apps" text shows until the first reload.
        setAppGridState();

        View view = LayoutInflater.from(this).inflate(R.layout.app_slider_layout, null);
        mSlider = (SliderLayout) view.findViewById(R.id.slider);

        // The slider height is half the screen width; a 1080-pixel-wide screen gives a 540-pixel
        // slider.
        mSlider.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels * 0.5f)));
        appList.getRefreshableView().addHeaderView(view);
        appList.getRefreshableView().addHeaderView(middleView);
        mAdapter = new MyAppAdapter(this, recommendList);
        appList.getRefreshableView().setAdapter(mAdapter);
        ((MenuActivity) this.getParent()).addIgnoreView(mSlider);
        // The slider stays hidden until a top-list response with at least one item makes it
        // visible.
        mSlider.setVisibility(View.GONE);
    }

    /**
     * Shows the grid when collectionList has entries and the placeholder text otherwise. Callers
     * run it after each reload, because the adapter refresh alone does not switch these views.
     */
    private void setAppGridState() {
        if (collectionList != null && collectionList.size() > 0) {
            myAppGrid.setVisibility(View.VISIBLE);
            myAppText.setVisibility(View.GONE);
        } else {
            myAppText.setVisibility(View.VISIBLE);
            myAppGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Refills collectionList from the database in place. When rows exist, it fetches from the
     * network only if isGetNet is true. When there are none, it fetches only until the first
     * response sets hasGetNet. Network callbacks pass false, so a response does not start another
     * request in a loop.
     */
    private void getMyAppDatas(boolean isGetNet) {
        if (collectionList != null)
            collectionList.clear();
        if (db != null) {
            // collectionList is used without the null check above; onCreate always sets it before
            // this can run.
            collectionList.addAll(db.getAppDatas());
            if (collectionList.size() > 0) {
                if (isGetNet)
                    getMyAppDatasFromNetwork();
            } else {
                if (hasGetNet == false) {
                    getMyAppDatasFromNetwork();
                }
            }

        }
        // gridAdapter is null if this runs before initHeaderView, hence the check.
        if (gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same 100 as the pageSize of the user-app request. With 100 saved apps it still
     * returns true; with 101 it returns false.
     */
    private boolean canAddApp() {
        return collectionList.size() <= 100;
    }

    /**
     * Runs on every return to the screen, so changes made in detail or package screens show up
     * here. It also starts a recommendation request, which shows the refresh indicator.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyAppDatas(true);
        getRecommendListFromNetwork();
    }

    /**
     * imgurls and listeners are indexed together, so listeners must be at least as long as
     * imgurls. An empty imgurls leaves the current slides untouched.
     */
    private void loadAdv(List<String> imgurls, List<String> descs, List<BaseSliderView.OnSliderClickListener> listeners) {
        if (imgurls.size() > 0) {
            // Old slides are removed first, so repeated refreshes replace the slides instead of
            // adding to them.
            mSlider.removeAllSliders();
            for (int i = 0; i < imgurls.size(); i++) {
                MyTextSliderView textSliderView = new MyTextSliderView(this);
                LogUtils.d(imgurls.get(i));
                textSliderView.image(imgurls.get(i)).setOnSliderClickListener(listeners.get(i));
                mSlider.addSlider(textSliderView);
            }

            mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mSlider.setCustomAnimation(new DescriptionAnimation());
            mSlider.setDuration(3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the slider's automatic cycling once the activity is destroyed.
        mSlider.stopAutoCycle();
    }

    View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(AppActivity.this, RecommendAppActivity.class));
        }
    };

    /**
     * Parses a yyyy-MM-dd string to midnight at the start of that day in the default time zone. It
     * returns true when now is later, so yesterday gives true and tomorrow gives false. A parse
     * failure also returns true.
     */
    private boolean isMature(String endData) {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date end = formatter.parse(endData);
            return (now.getTime() - end.getTime()) > 0 ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Asks the server for launch details of one province-1664 app. Id 26 and id 27 each select
     * their own productId; any other id is sent without one. The current account must be non-null
     * because its id and type are read directly.
     */
    private void achieveHenanAppDetails(final long id) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (id == 26) {
            params.put("productId", "1664_lbtjz");
        } else if (id == 27) {
            params.put("productId", "1664_lbtjs");
        }
        params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId())); // 用户编号
        params.put("appType", "1");
        params.put("role", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserType()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_AchieveHenanAppDetails,
                Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject body;
                        LogUtils.d(TAG + "HENAN detail " + id + " response=" + response);
                        // On ret 0, each netList entry with this id gets the new launch fields, is
                        // saved, and is opened. If netList holds no match, nothing is launched.
                        if (response.optInt("ret") == 0) { // 获取成功
                            body = response.optJSONObject("body");
                            newDatahn = AppData.parseFromHenanJson(body);
                            for (int j = 0; j < netList.size(); j++) {
                                if (netList.get(j).getId() == id) {
                                    revaluateHenanAppDetails(netList.get(j), newDatahn);
                                    db.insertAppData(netList.get(j));
                                    LogUtils.w(netList.get(j).toString());
                                    OpenApkUtils.openApp(AppActivity.this, netList.get(j));
                                }
                            }
                            // Reloads from the database so the grid shows the updated rows.
                            getMyAppDatas(false);
                            setAppGridState();
                        } else {
                            StatusUtils.handleStatus(response, AppActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        StatusUtils.handleError(arg0, AppActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Copies only link, launcher type, app path and launcher from newData; all other fields of
     * oldData stay as they were.
     */
    private void revaluateHenanAppDetails(AppData oldData, AppData newData) {
        oldData.setLink(newData.getLink());
        oldData.setLauncherType(newData.getLauncherType());
        oldData.setAppPath(newData.getAppPath());
        oldData.setAppLauncher(newData.getAppLauncher());
    }

    /** Files a package's web and client apps (its "appList") under its id in the two maps. */
    static void putSubApps(Map<Long, List<WebAppData>> webAppMap, Map<Long, List<ClientAppData>> clientAppMap,
            long id, JSONObject json) {
        // Fresh lists are built for every call, so the map entry for id is always replaced, and a
        // missing appList stores two empty lists. Null blocks are skipped, and a bad web or client
        // entry is dropped on its own without stopping the rest.
        List<WebAppData> webs = new ArrayList<WebAppData>();
        List<ClientAppData> clients = new ArrayList<ClientAppData>();
        JSONArray appListJson = json.optJSONArray("appList");
        for (int j = 0; appListJson != null && j < appListJson.length(); ++j) {
            JSONObject appListObjeck = appListJson.optJSONObject(j);
            if (appListObjeck == null)
                continue;
            JSONArray webArray = appListObjeck.optJSONArray("webAppList");
            for (int k = 0; webArray != null && k < webArray.length(); k++) {
                try {
                    webs.add(WebAppData.parseFromJson(webArray.getJSONObject(k)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONArray clientArray = appListObjeck.optJSONArray("clientAppList");
            for (int k = 0; clientArray != null && k < clientArray.length(); k++) {
                try {
                    clients.add(ClientAppData.parseFromJson(clientArray.getJSONObject(k)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        webAppMap.put(id, webs);
        clientAppMap.put(id, clients);
    }

    /**
     * Returns a new ArrayList copy, so the intent extra and any caller changes do not share the
     * map's list. An unknown id gives an empty list.
     */
    static ArrayList<WebAppData> getWebApps(Map<Long, List<WebAppData>> webAppMap, long id) {
        List<WebAppData> list = webAppMap.get(id);
        return list != null ? new ArrayList<WebAppData>(list) : new ArrayList<WebAppData>();
    }

    /**
     * Same copy-or-empty rule as getWebApps, for client sub-apps.
     */
    static ArrayList<ClientAppData> getClientApps(Map<Long, List<ClientAppData>> clientAppMap, long id) {
        List<ClientAppData> list = clientAppMap.get(id);
        return list != null ? new ArrayList<ClientAppData>(list) : new ArrayList<ClientAppData>();
    }

    /**
     * Fetches the user's saved apps (page 1, size 100) and makes the local database match them.
     * Matching items are inserted, saved rows absent from the response are deleted, and a missing
     * items array wipes the table.
     */
    private void getMyAppDatasFromNetwork() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("pageSize", String.valueOf(100));
        params.put("page", String.valueOf(1));
        params.put("app_type", "1");
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_USERAPP_v3,
                Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + "mygetApp " + " response=" + response);
                        // Set before checking ret, so even a failed status counts as having
                        // fetched.
                        hasGetNet = true;
                        if (netList != null)
                            netList.clear();
                        if (response.optInt("ret") == 0) { // 获取成功
                            try {
                                JSONObject object = response.optJSONObject("body");
                                JSONArray jsonArray = object.optJSONArray("items");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = null;
                                        try {
                                            json = jsonArray.getJSONObject(i);
                                            AppData appData = AppData.parseFromJson(json);
                                            netList.add(appData);
                                            // putSubApps gets the same item JSON, so the
                                            // per-package maps are filled alongside netList.
                                            putSubApps(webAppMap, clientAppMap, appData.getId(), json);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Second pass over the same item, for the flat webList and
                                        // clientList. getJSONArray throws when appList or a
                                        // sub-key is missing; the catch then skips the rest of
                                        // that item.
                                        try {
                                            JSONArray appListJson = json.getJSONArray("appList");
                                            for (int j = 0; j < appListJson.length(); ++j) {
                                                JSONObject appListObjeck = (JSONObject) appListJson.opt(j);
                                                JSONArray webAppJsonArray = appListObjeck.getJSONArray("webAppList");
                                                if (webList.size() <= 0) {
                                                    for (int k = 0; k < webAppJsonArray.length(); k++) {
                                                        try {
                                                            WebAppData webAppData = WebAppData.parseFromJson(webAppJsonArray.getJSONObject(k));
                                                            webList.add(webAppData);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                JSONArray clientlist = appListObjeck.getJSONArray("clientAppList");
                                                if (clientList.size() <= 0) {
                                                    for (int k = 0; k < clientlist.length(); k++) {
                                                        try {
                                                            ClientAppData clientAppData = ClientAppData.parseFromJson(clientlist.getJSONObject(k));
                                                            clientList.add(clientAppData);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Inserts come first, then the delete pass compares the
                                    // previously loaded collectionList with netList using
                                    // AppData.equals.
                                    for (int i = 0; i < netList.size(); i++)
                                        db.insertAppData(netList.get(i));
                                    // Records the size of collectionList as loaded before this
                                    // response, since the reload happens further down.
                                    BaseApplication.getInstance().setmAppSize(collectionList.size());
                                    for (int i = 0; i < collectionList.size(); i++) {
                                        if (!netList.contains(collectionList.get(i))) {
                                            db.deleteAppData(collectionList.get(i));
                                        }
                                    }

                                } else {
                                    // No items array means the server reports no saved apps, so
                                    // every row in the appdatas table is removed.
                                    db.getWritableDatabase().delete("appdatas", null, null);
                                }
                                getMyAppDatas(false);
                                setAppGridState();
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            StatusUtils.handleStatus(response, AppActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        StatusUtils.handleError(arg0, AppActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Fetches the list shown in the slider, with app_sort 2 and the access token, where
     * recommendations use app_sort 1. Each parsed item supplies an ad image and a click listener.
     */
    private void getTopListFromNetwork(String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("userId", String.valueOf(userId));
        params.put("app_sort", String.valueOf(2));
        params.put("app_type", String.valueOf(1));
        params.put("pageSize", String.valueOf(Consts.PAGE_SIZE));
        params.put("page", String.valueOf(page));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_All_Application_v3, Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " top response=" + response);
                        if (response.optInt("ret") == 0) { // 获取成功
                            try {
                                JSONObject object = response.optJSONObject("body");
                                JSONArray jsonArray = object.optJSONArray("items");
                                List<String> imgurls = new ArrayList<String>();
                                List<String> descs = new ArrayList<String>();
                                List<BaseSliderView.OnSliderClickListener> listeners = new ArrayList<BaseSliderView.OnSliderClickListener>();
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            final AppData appData = AppData.parseFromJson(jsonArray.getJSONObject(i));
                                            imgurls.add(appData.getAppads());
                                            descs.add(appData.getAppdesc());
                                            // The listener captures this iteration's final
                                            // appData, so each slide opens its own item. It passes
                                            // the current collection size, read at click time.
                                            BaseSliderView.OnSliderClickListener listener = new BaseSliderView.OnSliderClickListener() {
                                                @Override
                                                public void onSliderClick(BaseSliderView slider) {
                                                    MyWebDetailsActivity.startActivity(AppActivity.this, appData, collectionList.size());
                                                }
                                            };
                                            listeners.add(listener);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Zero items hides the slider; otherwise the slides are loaded
                                    // and the slider is shown.
                                    if (jsonArray.length() > 0) {
                                        loadAdv(imgurls, descs, listeners);
                                        mSlider.setVisibility(View.VISIBLE);
                                    } else {
                                        mSlider.setEmptyViewVisible(true);
                                        mSlider.setVisibility(View.GONE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            StatusUtils.handleStatus(response, AppActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        StatusUtils.handleError(arg0, AppActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }


    /**
     * Fetches the recommended list with app_sort 1. setRefreshing is called before queuing and
     * onRefreshComplete runs on both response and error, so every call, including the one from
     * onResume, shows and then ends the pull indicator.
     */
    private void getRecommendListFromNetwork() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("app_sort", String.valueOf(1));
        params.put("app_type", String.valueOf(1));
        params.put("pageSize", String.valueOf(Consts.PAGE_SIZE));
        params.put("page", String.valueOf(page));
        LogUtils.d("userID" + String.valueOf(userId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_All_Application_v3, Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        appList.onRefreshComplete();
                        LogUtils.d("response=" + response);
                        if (response.optInt("ret") == 0) { // 获取成功
                            // Cleared only on ret 0, so a failed status keeps the rows already
                            // shown.
                            recommendList.clear();
                            try {
                                JSONObject object = response.optJSONObject("body");
                                JSONArray jsonArray = object.optJSONArray("items");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = null;
                                        try {
                                            json = jsonArray.getJSONObject(i);
                                            AppData appData = AppData.parseFromJson(json);
                                            // For province 1664, apps 26 and 27 take launch
                                            // details from newDatajz or newDatajs, but only once
                                            // those hold a non-empty app path.
                                            if (appData.getAppProvince() == 1664) {
                                                if (appData.getId() == 26 && !TextUtils.isEmpty(newDatajz.getAppPath())) {
                                                    revaluateHenanAppDetails(appData, newDatajz);
                                                } else if (appData.getId() == 27 && !TextUtils.isEmpty(newDatajs.getAppPath())) {
                                                    revaluateHenanAppDetails(appData, newDatajs);
                                                }
                                            }
                                            recommendList.add(appData);
                                            putSubApps(webAppMap, clientAppMap, appData.getId(), json);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Same flat webList/clientList filling as in the user-app
                                        // response, also limited to when the lists are empty.
                                        try {
                                            JSONArray appListJson = json.getJSONArray("appList");
                                            for (int j = 0; j < appListJson.length(); ++j) {
                                                JSONObject appListObjeck = (JSONObject) appListJson.opt(j);
                                                JSONArray webAppJsonArray = appListObjeck.getJSONArray("webAppList");
                                                if (webList.size() <= 0) {
                                                    for (int k = 0; k < webAppJsonArray.length(); k++) {
                                                        try {
                                                            WebAppData webAppData = WebAppData.parseFromJson(webAppJsonArray.getJSONObject(k));
                                                            webList.add(webAppData);
                                                            Log.d("sss", "clientAppData.getName()" + webAppData.getName());
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                JSONArray clientlist = appListObjeck.getJSONArray("clientAppList");
                                                if (clientList.size() <= 0) {
                                                    for (int k = 0; k < clientlist.length(); k++) {
                                                        try {
                                                            ClientAppData clientAppData = ClientAppData.parseFromJson(clientlist.getJSONObject(k));
                                                            clientList.add(clientAppData);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            StatusUtils.handleStatus(response, AppActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        appList.onRefreshComplete();
                        StatusUtils.handleError(arg0, AppActivity.this);
                    }
                });
        // Refresh state is set before the request is queued, so a fast reply cannot end it before
        // it starts.
        appList.setRefreshing();
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Tells the server to add (status 1) or remove (status 0) an app from the user's list. The
     * database changes only after ret 0; any other ret leaves the database and both lists
     * unchanged.
     */
    private void addOrDelMyAppDatas(final AppData appData, final long status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", String.valueOf(appData.getId()));
        params.put("status", String.valueOf(status));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_ADDORDELAPP, Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + "addOrDelApp " + " response=" + response);
                        if (response.optInt("ret") == 0) { // 获取成功
                            if (status == 0)
                                db.deleteAppData(appData);
                            else if (status == 1)
                                db.insertAppData(appData);
                            // After the reload, both adapters refresh: grid icons come from
                            // collectionList, and each row's added or not-added state comes from a
                            // database lookup in getView.
                            getMyAppDatas(false);
                            setAppGridState();
                            if (gridAdapter != null)
                                gridAdapter.notifyDataSetChanged();
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        StatusUtils.handleError(arg0, AppActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    // +/- 'add' or 'cancle' or 'download' or 'uninstall'
    private void showDialog(final AppData appData, int cmd) {
        final CommonDialogwithBtn dialog;
        switch (cmd) {
            case 0:
                dialog = new CommonDialogwithBtn(this, "",
                        "添加" + appData.getName() + "到我的应用",
                        "取消", "确定", true,
                        true, true);
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addOrDelMyAppDatas(appData, 1);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                break;
            case 1:
                dialog = new CommonDialogwithBtn(this, "",
                        "从我的应用中删除" + appData.getName(),
                        "取消", "确定", true,
                        true, true);
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addOrDelMyAppDatas(appData, 0);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                break;
            case 3:
                dialog = new CommonDialogwithBtn(this, "",
                        "即将开始下载" + appData.getName(),
                        "取消", "确定", true,
                        true, true);
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the app's link with a VIEW intent. If no activity handles it, a
                        // failure toast shows and the dialog stays open.
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(appData.getLink());
                            intent.setData(content_url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            if (dialog.isShowing())
                                dialog.dismiss();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(AppActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 4:
                dialog = new CommonDialogwithBtn(this, "",
                        "即将卸载" + appData.getName(),
                        "取消", "确定", true,
                        true, true);
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The app path is used as the package name; a path such as com.example.app
                        // becomes the URI package:com.example.app for the system uninstall screen.
                        Intent intent = new Intent(
                                Intent.ACTION_DELETE,
                                Uri.parse("package:" + appData.getAppPath()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                break;
            case 5:
                dialog = new CommonDialogwithBtn(this, "",
                        "该产品已经下架，从我的应用删除？",
                        "取消", "确定", true,
                        true, true);
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addOrDelMyAppDatas(appData, 0);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                break;
            case 6:
                dialog = new CommonDialogwithBtn(this, "",
                        "该产品需要订购才能使用，现在去购买？",
                        "取消", "确定", true,
                        true, true);
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the payment page in WebViewActivity, passing the access token and
                        // the app's product id as the order id.
                        Intent mIntent = new Intent(AppActivity.this, WebViewActivity.class);
                        mIntent.putExtra("title", "购买支付详情");
                        mIntent.putExtra("url", Consts.INTERFACE_SERVER + "/interfaces/payment/payment");
                        mIntent.putExtra("token", BaseApplication.getInstance().getXxtAccessToken());
                        mIntent.putExtra("order_id", appData.getProductId());
                        mIntent.putExtra("order_type", 0);
                        startActivityForResult(mIntent, REQUAST_CODE_PAY);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                break;
            case 7:
                dialog = new CommonDialogwithBtn(this, "",
                        "该产品已经到期，从我的应用删除？",
                        "取消", "确定", true,
                        true, true);
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addOrDelMyAppDatas(appData, 0);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                break;
            default:
                dialog = new CommonDialogwithBtn(this);
                break;
        }
        // Cancel only closes the dialog, for every cmd.
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    View.OnClickListener manageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(AppActivity.this, PersonalAppActivity.class));
        }
    };

    /**
     * Key releases go to the parent activity, so the parent decides what back and menu keys do,
     * and its return value is used.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.getParent().onKeyUp(keyCode, event);
    }

    /**
     * Cancelling the progress dialog stops the upload task and drops every queued request tagged
     * TAG, including any pending list fetches.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            getTaskManager().stopUploadAttachmentTask();
            BaseApplication.getInstance().cancelPendingRequests(TAG);
        }
    };

    /**
     * Results from detail, payment and renew screens arrive here and are not acted on; refresh on
     * return comes from onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Binds recommendList to rows: a database lookup decides the add or delete button, paid and
     * purchase fields decide the status text and the try/renew button, and a row click opens
     * detail screens.
     */
    class MyAppAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<AppData> appList;

        public MyAppAdapter(Context context, List<AppData> appList) {
            this.mInflater = LayoutInflater.from(context);
            this.appList = appList;
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public AppData getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final AppData appData = getItem(position);
            // A recycled view is reused only when it carries a holder; otherwise the row is
            // inflated again.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.activity_app_item, null);
                holder = new ViewHolder();
                holder.intro = (TextView) convertView.findViewById(R.id.text_intro);
                holder.title = (TextView) convertView.findViewById(R.id.text_title);
                holder.imagePic = (ImageView) convertView.findViewById(R.id.image_pic);
                holder.addApp = (Button) convertView.findViewById(R.id.btn_add_app);
                holder.appState = (TextView) convertView.findViewById(R.id.txt_app_state);
                holder.appprice = (TextView) convertView.findViewById(R.id.txt_app_price);
                holder.apphasbuy = (TextView) convertView.findViewById(R.id.txt_app_hasbuy);
                holder.tryApp = (Button) convertView.findViewById(R.id.btn_add_try);
                holder.text_state = (TextView) convertView.findViewById(R.id.text_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Queries the database for each row bound, so the button always matches the database
            // and not netList.
            if (BaseApplication.getInstance().getDB().equalsAppData(appData)) {
                holder.appState.setText(R.string.has_add);
                holder.addApp.setText(R.string.delete);
                holder.addApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(appData, 1);
                    }
                });
            } else {
                holder.appState.setText(R.string.no_add);
                holder.addApp.setText(R.string.add);
                holder.addApp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The add dialog opens only while canAddApp allows it; otherwise a toast
                        // shows instead.
                        if (canAddApp()) {
                            showDialog(appData, 0);
                        } else
                            UIUtilities.showToast(AppActivity.this, R.string.text_is_order_state);
                    }
                });
            }
            holder.title.setText(appData.getName());
            holder.intro.setText(appData.getAppdesc());
            holder.intro.setMaxLines(2);
            ImageUtils.displayAppIcon(appData.getApplogo(), holder.imagePic);
            LogUtils.d("aa " + "title=" + appData.getName() + " logo=" + appData.getApplogo() + " id=" + appData.getId() + " type=" + appData.getStarttype());
            holder.appprice.setText(appData.getPriceContent());
            holder.tryApp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isOnline "1" shows the taken-down toast. Otherwise starttype "1" opens
                    // native details and "0" opens web details; any other starttype does nothing.
                    if (appData.getIsOnline().equals("1")) {
                        UIUtilities.showToast(AppActivity.this, "该应用已下架");
                    } else if (appData.getStarttype().equals(String.valueOf(1))) {
                        Intent intent = new Intent(AppActivity.this, MyAppDetailsActivity.class);
                        intent.putExtra("APPDATA", appData);
                        intent.putExtra("APPSIZE", collectionList.size());
                        startActivityForResult(intent, REQUAST_CODE_REFRASH);
                    } else if (appData.getStarttype().equals(String.valueOf(0))) {
                        Intent intent = new Intent(AppActivity.this, MyWebDetailsActivity.class);
                        intent.putExtra("APPDATA", appData);
                        intent.putExtra("APPSIZE", collectionList.size());
                        startActivityForResult(intent, REQUAST_CODE_REFRASH);
                    }
                }
            });
            // The label applies only when isSales is 2. For example, isBuy 1, inOrderedPackage 0,
            // isMonthly 0 and an end date three days ahead give needXufei 1, so the label becomes
            // the renew text. Unknown isBuy values keep the free label.
            String state = "免费";
            if (appData.getIsSales() == 2) { // 收费
                switch (appData.getIsBuy()) {
                    case 0:
                        state = "免费试用";
                        if (appData.getIsPackage() == 1) {
                            state = "查看全部";
                        }
                        break;
                    case 1:
                        if (appData.getInOrderedPackage() != 0) {
                            state = "已订购";
                        } else {
                            state = "已订购";
                            if (!TextUtils.isEmpty(appData.getBuyEndDate()) && appData.getIsMonthly() == 0) {
                                if (needXufei(appData.getBuyEndDate()) == 1) {
                                    state = "立即续费";
                                }
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        state = "免费试用";
                        break;
                    case 4:
                        state = "已退订";
                        break;
                    default:
                        break;
                }
            }
            holder.text_state.setText(state);

            // The renew button needs all of: bought, isSales not 0, a price that is neither of the
            // two free labels, and not expired. A past end date gives needXufei 2 and falls to the
            // try-now button. An empty date gives 0 and passes, then shows the bought marker.
            if (appData.getIsBuy() == 1 && appData.getIsSales() != 0 && !appData.getPriceContent().equals("免费") && !appData.getPriceContent().equals("体验") && needXufei(appData.getBuyEndDate()) != 2) {
                if (!TextUtils.isEmpty(appData.getBuyEndDate())) {
                    if (appData.getIsMonthly() == 0) {
                        if (needXufei(appData.getBuyEndDate()) == 1) {
                            holder.tryApp.setVisibility(View.VISIBLE);
                            holder.tryApp.setText("立即续费");
                            holder.apphasbuy.setVisibility(View.GONE);
                        } else {
                            holder.tryApp.setVisibility(View.GONE);
                            holder.apphasbuy.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.tryApp.setVisibility(View.GONE);
                        holder.apphasbuy.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tryApp.setVisibility(View.GONE);
                    holder.apphasbuy.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tryApp.setVisibility(View.VISIBLE);
                holder.tryApp.setText("立即体验");
                holder.apphasbuy.setVisibility(View.GONE);
            }


            // For a package, the row click sends an add request (status 1) and opens the package
            // screen at once, without waiting for the reply.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (appData.getIsOnline().equals("1")) {
                        UIUtilities.showToast(AppActivity.this, "该应用已下架");
                    } else if (appData.getIsPackage() == 1) {
                        addOrDelMyAppDatas(appData, 1);
                        Intent intent = new Intent(AppActivity.this, CombinationPackageActivity.class);
                        // This package's own web and client lists are passed, and they may still
                        // be empty.
                        intent.putExtra("weblist", (Serializable) getWebApps(webAppMap, appData.getId()));
                        intent.putExtra("clientlist", (Serializable) getClientApps(clientAppMap, appData.getId()));
                        intent.putExtra("appdata", appData);
                        startActivity(intent);
                    } else if (appData.getStarttype().equals(String.valueOf(1))) {
                        Intent intent = new Intent(AppActivity.this, MyAppDetailsActivity.class);
                        intent.putExtra("APPDATA", appData);
                        intent.putExtra("APPSIZE", collectionList.size());
                        startActivityForResult(intent, REQUAST_CODE_REFRASH);
                    } else if (appData.getStarttype().equals(String.valueOf(0))) {
                        Intent intent = new Intent(AppActivity.this, MyWebDetailsActivity.class);
                        intent.putExtra("APPDATA", appData);
                        intent.putExtra("APPSIZE", collectionList.size());
                        startActivityForResult(intent, REQUAST_CODE_REFRASH);
                    }
                }
            });

            return convertView;
        }

        // 0: 无日期或解析失败，2: 已到期，1: 七天内到期，-1: 其他
        private int needXufei(String endData) {
            // Dates parse to midnight at the start of the day. Today's date is therefore already
            // past and gives 2, and a date three days ahead is under 604,800,000 ms away and gives
            // 1.
            int result = 0;
            if (!TextUtils.isEmpty(endData)) {
                Date now = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date end = formatter.parse(endData);
                    if (end.getTime() <= now.getTime()) {
                        result = 2;
                    } else if ((end.getTime() - now.getTime()) < 7 * 24 * 60 * 60 * 1000) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * Opens the payment web view with a relative url and the title as a string resource id (an
         * int extra), using the renew request code.
         */
        private void sendOrder(AppData appdata) {
            Intent mIntent = new Intent(AppActivity.this, WebViewActivity.class);
            mIntent.putExtra("title", R.string.text_buy_detail);
            mIntent.putExtra("url", "/interfaces/payment/payment");
            mIntent.putExtra("token", BaseApplication.getInstance().getXxtAccessToken());
            LogUtils.d("productId=" + appdata.getProductId());
            mIntent.putExtra("order_id", appdata.getProductId());
            mIntent.putExtra("order_type", 0);
            startActivityForResult(mIntent, REQUAST_CODE_RENEW);
        }

        class ViewHolder {
            TextView intro;
            TextView title;
            ImageView imagePic;
            Button addApp;
            TextView appState;
            TextView appprice;
            TextView apphasbuy;
            Button tryApp;
            TextView text_state;
        }
    }

    /**
     * Shows collectionList as the my-apps icon grid; taps launch, install or open packages
     * depending on each app's type.
     */
    class MyGridAdapter extends BaseAdapter {
        private List<AppData> datas;
        private Context context;

        public MyGridAdapter(Context context, List<AppData> datas) {
            this.context = context;
            this.datas = datas;
        }

        /**
         * Asks the grid to lay out again after each data change, so the list header holding it is
         * measured again when the icon count changes.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            myAppGrid.requestLayout();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public AppData getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AppData appData = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.myapp_grid_item, null);
                holder.myAppPic = (ImageView) convertView.findViewById(R.id.myapp_pic);
                holder.myAppName = (TextView) convertView.findViewById(R.id.myapp_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Launch path: a package opens its sub-app lists. A native app that is not installed
            // gets the download dialog; an installed province-1664 app fetches details first, and
            // other installed apps open directly. A web app opens in a browser view.
            holder.myAppPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (datas.get(position).getIsPackage() == 1) {
                        Intent intent = new Intent(AppActivity.this, CombinationPackageActivity.class);
                        intent.putExtra("weblist", (Serializable) getWebApps(webAppMap, appData.getId()));
                        intent.putExtra("clientlist", (Serializable) getClientApps(clientAppMap, appData.getId()));
                        intent.putExtra("appdata", appData);
                        startActivity(intent);
                    } else if (datas.get(position).getStarttype().equals(String.valueOf(1))) {
                        if (!CheckApkInstalled.isPkgInstalled(AppActivity.this, datas.get(position).getAppPath())) {
                            showDialog(appData, 3);
                        } else {
                            if (datas.get(position).getAppProvince() == 1664) {
                                achieveHenanAppDetails(appData.getId());
                            } else {
                                OpenApkUtils.openApp(AppActivity.this, appData);
                            }

                        }
                    } else if (datas.get(position).getStarttype().equals(String.valueOf(0))) {
                        OpenApkUtils.openWeb(AppActivity.this, appData);
                    }
                    // Runs after the launch attempt above, so a taken-down app is launched first
                    // and then offered for removal. Otherwise an analytics event named after the
                    // app is logged.
                    if (datas.get(position).getIsOnline().equals("1")) {
                        showDialog(appData, 5);
                    } else if (collectionList != null && collectionList.size() > 0) {
                        MobclickAgent.onEvent(getApplicationContext(), collectionList.get(position).getName());
                    }
                }
            });
            // Native apps that are not installed get a grey icon; packages and web apps always get
            // the normal icon.
            if (datas.get(position).getIsPackage() == 1) {
                ImageUtils.displayAppIcon(datas.get(position).getApplogo(), holder.myAppPic);
            } else {
                if (datas.get(position).getStarttype().equals(String.valueOf(1))) {
                    if (!CheckApkInstalled.isPkgInstalled(AppActivity.this, datas.get(position).getAppPath())) {

                        ImageUtils.displayAppGreyIcon(datas.get(position).getApplogo(), holder.myAppPic);
                    } else {
                        ImageUtils.displayAppIcon(datas.get(position).getApplogo(), holder.myAppPic);
                    }
                } else {
                    ImageUtils.displayAppIcon(datas.get(position).getApplogo(), holder.myAppPic);
                }
            }
            // A null name is replaced by a fixed fallback text.
            holder.myAppName.setText(datas.get(position).getName() != null ? datas.get(position).getName() : "急啊打算");
            return convertView;
        }

        class ViewHolder {
            ImageView myAppPic;
            TextView myAppName;
        }

    }


    /**
     * 系统 APP 安装卸载广播接收
     */
    public class BootReceiver extends BroadcastReceiver {
        /**
         * Reloads the saved apps and refreshes both adapters after a package is installed or
         * removed. The one exception is an install whose package matches both a recommended native
         * app and a saved native app, which returns early without a reload. As an inner class,
         * each instance is tied to one AppActivity and reads its lists.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.v("系统APP安装卸载广播开始响应");
            // intent.getAction() must be non-null here, since equals is called on it.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                LogUtils.e("ADD:   packageName:" + packageName);
                for (AppData appData : recommendList) {
                    // endsWith("1") matches any starttype ending in 1, not only exactly "1".
                    if (appData.getStarttype().endsWith(String.valueOf(1)) && appData.getAppPath().equals(packageName)) {
                        for (AppData collectedData : collectionList) {
                            if (collectedData.getStarttype().endsWith(String.valueOf(1)) && collectedData.getAppPath().equals(packageName)) {
                                return;
                            }
                        }
                    }
                }
            }

            // For a removal, matching saved apps are only logged; the reload below then redraws
            // the icons (a removed native app turns grey).
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) { // 遍历
                String packageName = intent.getData().getSchemeSpecificPart();
                for (AppData collectedData : collectionList) {
                    if (collectedData.getStarttype().endsWith(String.valueOf(1)) && collectedData.getAppPath().equals(packageName)) {
                        LogUtils.e("删除");
                    }
                }
            }
            // The reload runs for every broadcast other than the early return, so installed or
            // removed apps get their icon state redrawn.
            getMyAppDatas(false);
            setAppGridState();
            mAdapter.notifyDataSetChanged();
            if (gridAdapter != null)
                gridAdapter.notifyDataSetChanged();
        }
    }

}
