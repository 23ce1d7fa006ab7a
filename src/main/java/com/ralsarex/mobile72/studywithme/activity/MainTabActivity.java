package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.main.AppActivity;
import com.ralsarex.mobile72.studywithme.activity.main.AskQuestionTabActivity;
import com.ralsarex.mobile72.studywithme.activity.main.ContactListTabActivity;
import com.ralsarex.mobile72.studywithme.activity.main.EducationActivity;
import com.ralsarex.mobile72.studywithme.activity.main.HomeSchoolActivity;
import com.ralsarex.mobile72.studywithme.activity.main.SetActivity;
import com.ralsarex.mobile72.studywithme.activity.main.SetPersonalAcitivity;
import com.ralsarex.mobile72.studywithme.activity.main.StudyTabActivity;
import com.ralsarex.mobile72.studywithme.activity.main.ZaixianzuoyeActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonInfoActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.CurriculumScreeningActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.MicroClassResourceActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.util.ScreeningPage;
import com.ralsarex.mobile72.studywithme.activity.util.SysApplication;
import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.fragment.ClassDynamicActivity;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonDynamicHeaderActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.shortcutbager.ShortcutBadger;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.widget.ResideMenus;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONObject;

public class MainTabActivity extends MenuActivity implements OnClickListener {
    protected LocalActivityManager localActivityManager;
    private TextView educationBtn;
    private TextView chatBtn;
    private TextView askAnswerBtn;
    private TextView resourceBtn;
    private TextView appBtn;
    private TextView homeSchoolBtn;
    protected Stack<String> activityStack;
    protected HashMap<String, Intent> intentMap;
    private FrameLayout contentLayout;
    protected ImageView avatar;
    protected TextView userNameTv;
    protected ImageView settingIv;
    private Button backloginBtn;
    private ResideMenus itemVersionUpdata;
    private View bottomIndicator;
    protected ImageView homeworkMark;
    protected ResideMenus itemPersonalHomework;
    protected ResideMenus itemChildHomework;
    private CommonDialogwithBtn dialog;
    private CommonDialogwithBtn commonDialog;
    private AlertDialog alertDialog;
    private String alertTitle;
    private String alertMessage;
    private String advUrl;
    private String advTitle;
    private String productMark;
    private String activityAdvUrl = "";// Activity打开后的跳转链接
    private String activityAdvTitle = "";// Activity打开后的跳转链接标题
    private String activityProductMark;
    private String activityAppid;
    private String activityAuth;
    private String advParams;
    private long appid;
    private long resourceid;
    private long newsid;
    private long package_id;
    private long src_id;
    private String authUrl;
    private String appUrl;
    private String appName;
    private boolean showtitle;
    private String token;
    private String title;
    private String flag;
    private AppData appData;
    private Context mContext;
    private TextView title_record;
    private int unreadTotalNum = 0;


    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
    private Long cmd = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("MainTab onCreate");
        mContext =this;
        initViews();

        activityStack = new Stack<String>();
        intentMap = new HashMap<String, Intent>();
        localActivityManager = getLocalActivityManager();
        filter = new IntentFilter();
        filter.addAction("new_work_notice_action");
        filter.addAction("new_study_notice_action_olock");
        filter.addAction("new_resource_notice_action_olock");
        filter.addAction("new_news_notice_action_olock");
        filter.addAction("new_app_notice_action_olock");
        filter.addAction("new_study_detail_notice_action_olock");
        filter.addAction("new_resource_detail_notice_action_olock");
        filter.addAction("new_news_detail_notice_action_olock");
        filter.addAction("new_app _detail_notice_action_olock");
        filter.addAction("new_h5_notice_action_olock");
        filter.addAction("new_h5_study_notice_action_olock");
        filter.addAction("new_h5_app_action_olock");

        setTitleBarType(true);
        initIntentExtra(getIntent());
    }

    /**
     * 初始化 intent bundle数据
     *
     * @param intent
     */
    private void initIntentExtra(Intent intent) {
        if (intent != null) {
            cmd = intent.getLongExtra("cmd", 0l);
            activityAdvUrl = intent.getStringExtra("URL");
            activityAdvTitle = intent.getStringExtra("title");
            activityProductMark = intent.getStringExtra("productMark");
            activityAuth = intent.getStringExtra("auth");
            activityAppid = intent.getStringExtra("appid");
            advParams = intent.getStringExtra("params");
            LogUtils.d("!!activityAdvUrl=" + activityAdvUrl);
            LogUtils.d("!!activityAdvTitle=" + activityAdvTitle);
            LogUtils.d("!!scheme=" + intent.getScheme());
            LogUtils.d("!!cmd=" + cmd);
        }
        LogUtils.d("jump=" + BaseApplication.is_jump);
        // 避免重复跳转，跳转用cmd来处理
        if (!BaseApplication.is_jump) {
            // 包括shell跳转和onnewintent跳转
            if (cmd == 0 && !TextUtils.isEmpty(activityAdvTitle) && !TextUtils.isEmpty(activityAuth)) {// 兼容 shell
                onClick(homeSchoolBtn);
                // 跳转到banner
                if ("0".equals(activityAuth)) { // 跳转到外跳
                    Html5CookieActivity.startActivity(MainTabActivity.this, activityAdvUrl, activityAdvTitle);
                }else if("1".equals(activityAuth)){// 跳转到内跳
                    NewHtml5CookieActivity.startActivityFromWeb(this, activityAdvTitle,  activityProductMark, advParams);
                }else if("2".equals(activityAuth)&&!TextUtils.isEmpty(activityAppid)){// 跳转到应用
                    achieveAppDetails(0, Long.parseLong(activityAppid));
                }
                BaseApplication.getInstance();
                BaseApplication.is_jump = true;
            } else if (cmd > 0) {
                if (cmd == 100) {
                    onClick(resourceBtn);
                    Intent mIntent = new Intent();
                    mIntent.setAction("new_study_notice_action_default");
                    sendBroadcast(mIntent);
                } else if (cmd == 200) {
                    onClick(resourceBtn);
                    Intent mIntent = new Intent();
                    mIntent.setAction("new_resource_notice_action_default");
                    sendBroadcast(mIntent);
                } else if (cmd == 300) {
                    onClick(educationBtn);
                    Intent mIntent = new Intent();
                    mIntent.setAction("new_news_notice_action_default");
                    sendBroadcast(mIntent);
                } else if (cmd == 400) {
                    onClick(appBtn);
                } else if (cmd == 101) {// 学习
                    onClick(homeSchoolBtn);
                    package_id = getIntent().getLongExtra("package_id", -1);
                    src_id = getIntent().getLongExtra("src_id", -1);
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            CourseDetailFragActivity.class);
                    resultIntent.putExtra("package_id", package_id);
                    resultIntent.putExtra("src_id", src_id);
                    resultIntent.putExtra("package_name", "");
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);
                } else if (cmd == 201) {// 资源
                    onClick(homeSchoolBtn);
                    resourceid = getIntent().getLongExtra("resourceid", -1);
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            ResourceDetailsActivity.class);
                    resultIntent.putExtra("resourceid", String.valueOf(resourceid));
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);

                } else if (cmd == 301) {// 新闻
                    onClick(homeSchoolBtn);
                    newsid = getIntent().getLongExtra("newsid", -1);
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            NewsDetailActivity.class);
                    resultIntent.putExtra("newsid", newsid);
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);
                } else if (cmd == 401) {
                    // 跳转到应用
                    onClick(homeSchoolBtn);
                    appid = getIntent().getLongExtra("appid", -1);
                    achieveAppDetails(cmd, appid);
                } else if (cmd == 5012) {// 省内跳转
                    onClick(homeSchoolBtn);
                    appid = getIntent().getLongExtra("appid", -1);
                    achieveAppDetails(cmd, appid);
                } else if (cmd == 5010) {// 外跳
                    onClick(homeSchoolBtn);
                    productMark = getIntent().getStringExtra("productMark");
                    advUrl = getIntent().getStringExtra("URL");
                    getToken(ActivityMgr.getInstance().getTop(), productMark, advUrl, cmd);

                } else if (cmd == 5011) {// 内跳
                    onClick(homeSchoolBtn);
                    productMark = getIntent().getStringExtra("productMark");
                    advTitle = getIntent().getStringExtra("title");
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            NewHtml5CookieActivity.class);
                    resultIntent.putExtra("productMark", productMark);
                    resultIntent.putExtra("title", advTitle);
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);
                }
                BaseApplication.is_jump = true;
            } else {
                onClick(homeSchoolBtn);
            }
        } else {
            onClick(homeSchoolBtn);
        }
    }
    /**
     * Jump to study with parameters.
     * 
     * @see #initIntentExtra(Intent)
     * @see #showCommonDialog(String, String, String)
     * @param string
     */
    private void jumpToStudy(String string) {
        if (!string.startsWith(StudyTabActivity.TAG)) {
            onClick(resourceBtn);
            Intent mIntent = new Intent();
            mIntent.setAction("new_study_notice_action_default");
            sendBroadcast(mIntent);
        } else {
            onClick(resourceBtn);

            Intent mIntent = new Intent();
            mIntent.setAction("new_study_notice_action_default");
            sendBroadcast(mIntent);
        }
    }

    /**
     * Jump to resource with parameters.
     * 
     * @see #initIntentExtra(Intent)
     * @see #showCommonDialog(String, String, String)
     * @param string
     */
    private void jumpToResource(String string) {
        if (!string.startsWith(MicroClassResourceActivity.TAG)) {
            onClick(resourceBtn);
            Intent mIntent = new Intent();
            mIntent.setAction("new_resource_notice_action_default");
            sendBroadcast(mIntent);
        } else {
            onClick(resourceBtn);
            Intent mIntent = new Intent();
            mIntent.setAction("new_resource_notice_action_default");
            sendBroadcast(mIntent);
        }
    }

    /**
     * Jump to NEWS with parameters.
     * 
     * @see #initIntentExtra(Intent)
     * @see #showCommonDialog(String, String, String)
     * @param string
     */
    private void jumpToNews(String string) {
        if (!string.startsWith(EducationActivity.TAG)) {
            onClick(educationBtn);
            Intent mIntent = new Intent();
            mIntent.setAction("new_news_notice_action_default");
            sendBroadcast(mIntent);
        } else {
            onClick(educationBtn);
            Intent mIntent = new Intent();
            mIntent.setAction("new_news_notice_action_default");
            sendBroadcast(mIntent);
        }
    }

    /**
     * Jump to app with parameters.
     * 
     * @see #initIntentExtra(Intent)
     * @see #showCommonDialog(String, String, String)
     * @param string
     */
    private void jumpToApp(String string) {
        if (!string.startsWith(AppActivity.TAG)) {
            onClick(appBtn);
        }
    }

    /*
     * onNewIntent 
     * 当前activity处于paused()或者stopped()时又被请求，回到前台前通过这个方法传入新的intent数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("receive new intent");
        BaseApplication.getInstance();
        BaseApplication.is_jump = false;
        setIntent(intent);
        initIntentExtra(intent);
    }

    // 展示notificatino信息
    private void showCommonDialog(String alertTitle, String alertMessage,
            final String action) {
        LogUtils.e("show dialog");

        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }

        final Activity top = ActivityMgr.getInstance().getTop();
        commonDialog = new CommonDialogwithBtn(top,
                alertTitle, alertMessage, "忽略", "查看", true, true, true, true);
        commonDialog.setOkListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (commonDialog != null) {
                    commonDialog.dismiss();
                }

                if ("study".equals(action)) {
                    if (top.toString().startsWith(
                            "com.ralsarex.mobile72.studywithme.activity.main")) {
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        LogUtils.e("!!!!" + string);
                        jumpToStudy(string);
                    } else {
                        ActivityMgr.getInstance().popUntilMain();
                        Activity top = ActivityMgr.getInstance().getTop();
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        LogUtils.e("pop!!!!" + string);
                        jumpToStudy(string);
                    }
                } else if ("resource"
                        .equals(action)) {// 进资源
                    if (top.toString().startsWith(
                            "com.ralsarex.mobile72.studywithme.activity.main")) {
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        LogUtils.e("resource top =" + string);
                        jumpToResource(string);
                    } else if (top
                            .toString()
                            .startsWith(
                                    "com.ralsarex.mobile72.studywithme.activity.resource.MicroClassResourceActivity")) {
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToResource(string);
                    } else {
                        ActivityMgr.getInstance().popUntilMain();
                        Activity top = ActivityMgr.getInstance().getTop();
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToResource(string);
                    }
                } else if ("news".equals(action)) {// 进新闻
                    if (top.toString().startsWith(
                            "com.ralsarex.mobile72.studywithme.activity.main")) {
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToNews(string);
                    } else {
                        ActivityMgr.getInstance().popUntilMain();
                        Activity top = ActivityMgr.getInstance().getTop();
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToNews(string);
                    }
                } else if ("app"
                        .equals(action)) {// 进应用
                    if (top.toString().startsWith(
                            "com.ralsarex.mobile72.studywithme.activity.main")) {
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToApp(string);
                    } else {
                        ActivityMgr.getInstance().popUntilMain();
                        Activity top = ActivityMgr.getInstance().getTop();
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToApp(string);
                    }
                } else if ("study_detail"
                        .equals(action)) {// 进学习详情
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            CourseDetailFragActivity.class);
                    resultIntent.putExtra("package_id", package_id);
                    resultIntent.putExtra("src_id", src_id);
                    resultIntent.putExtra("package_name", "");
                    resultIntent.putExtra("from", "study_detail_notice");
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);
                } else if ("resource_detail"
                        .equals(action)) {// 进资源详情
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            ResourceDetailsActivity.class);
                    resultIntent.putExtra("resourceid", resourceid);
                    LogUtils.d("！！！resourceid="+resourceid);
                    resultIntent.putExtra("from", "resource_detail_notice");
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);
                } else if ("news_detail"
                        .equals(action)) { // 进新闻详情
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            NewsDetailActivity.class);
                    resultIntent.putExtra("newsid", newsid);
                    resultIntent.putExtra("from", "news_detail_notice");
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);
                } else if ("app_detail"
                        .equals(action)) {// 进应用详情
                    if (appData.getStarttype().equals(String.valueOf(1))) {
                        Intent resultIntent = new Intent(ActivityMgr
                                .getInstance().getTop(),
                                MyAppDetailsActivity.class);
                        resultIntent.putExtra("APPDATA", appData);
                        resultIntent.putExtra("APPSIZE", -1);
                        resultIntent.putExtra("from", "app_detail_notice");
                        ActivityMgr.getInstance().getTop()
                                .startActivity(resultIntent);
                    } else if (appData.getStarttype().equals(String.valueOf(0))) {
                        Intent resultIntent = new Intent(ActivityMgr
                                .getInstance().getTop(),
                                MyWebDetailsActivity.class);
                        resultIntent.putExtra("APPDATA", appData);
                        resultIntent.putExtra("APPSIZE", -1);
                        resultIntent.putExtra("from", "app_detail_notice");
                        ActivityMgr.getInstance().getTop()
                                .startActivity(resultIntent);
                    }
                } else if ("h5_banner"
                        .equals(action)) {// 进h5 banner
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            Html5CookieActivity.class);
                    resultIntent.putExtra("URL", advUrl);
                    resultIntent.putExtra("title", advTitle);
                    resultIntent.putExtra("from", "banner_notice");
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);
                } else if ("h5_study"
                        .equals(action)) {// 进h5 study
                    Intent resultIntent = new Intent(ActivityMgr.getInstance()
                            .getTop(),
                            Html5Activity.class);
                    resultIntent.putExtra("URL", advUrl);
                    resultIntent.putExtra("showtitle", showtitle);
                    resultIntent.putExtra("token", token);
                    resultIntent.putExtra("title", title);
                    resultIntent.putExtra("from", "h5_study_notice");
                    ActivityMgr.getInstance().getTop()
                            .startActivity(resultIntent);
                } else if ("h5_app"
                        .equals(action)) { // 进H5应用s
                    if ("henan".equals(flag)) {
                        Intent resultIntent = new Intent(ActivityMgr.getInstance()
                                .getTop(),
                                Html5Activity.class);
                        resultIntent.putExtra("URL", appUrl);
                        resultIntent.putExtra("title", appName);
                        resultIntent.putExtra("appid", appid);
                        resultIntent.putExtra("from", "h5_app_notice");
                        ActivityMgr.getInstance().getTop()
                                .startActivity(resultIntent);
                    }else if ("0".equals(flag)) {
                        Intent resultIntent = new Intent(ActivityMgr.getInstance()
                                .getTop(),
                                Html5Activity.class);
                        resultIntent.putExtra("URL", appUrl);
                        resultIntent.putExtra("title", appName);
                        resultIntent.putExtra("from", "h5_app_notice");
                        ActivityMgr.getInstance().getTop()
                                .startActivity(resultIntent);
                    }else if ("1".equals(flag)) {
                        Intent resultIntent = new Intent(ActivityMgr.getInstance()
                                .getTop(),
                                HtmlAppActivity.class);
                        resultIntent.putExtra("title", appName);
                        resultIntent.putExtra("key_url", authUrl);
                        resultIntent.putExtra("from", "h5_app_notice");
                        ActivityMgr.getInstance().getTop()
                                .startActivity(resultIntent);
                    }
                }
            }
        });
        commonDialog.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    
    private  void  initViews(){
    	contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        educationBtn = (TextView) findViewById(R.id.education_btn);
        homeSchoolBtn = (TextView) findViewById(R.id.home_school_btn);

        resourceBtn = (TextView) findViewById(R.id.resource_btn);
        if(BaseApplication.getInstance()!=null && BaseApplication.getInstance().getCurrentAccount()!=null){
        	int userType= BaseApplication.getInstance().getCurrentAccount().getUserType();
        	if(userType==1){
                resourceBtn.setText("资源");
        	}else{
        		resourceBtn.setText("学习");
        	}
              
        }
        chatBtn = (TextView) findViewById(R.id.chat_btn);
        askAnswerBtn = (TextView) findViewById(R.id.askanswer_btn);
        appBtn = (TextView) findViewById(R.id.app_btn);
        settingIv = (ImageView) findViewById(R.id.reside_setting);
        backloginBtn = (Button) findViewById(R.id.reside_backlogin);
        bottomIndicator = findViewById(R.id.bottom_indicator);

        homeworkMark = (ImageView) findViewById(R.id.title_bar_left_menu_homework2);
        homeworkMark.setVisibility(View.GONE);
        // create menu items;
        ResideMenus itemPersonalstore = new ResideMenus(this,
                R.drawable.reside_class_album, "我的收藏");
        itemPersonalHomework = new ResideMenus(this,
                R.drawable.reside_person_homework, "我的作业");
        itemChildHomework = new ResideMenus(this,
                R.drawable.reside_person_homework, "孩子作业");
        ResideMenus itemOrder = new ResideMenus(this,
                R.drawable.reside_person_order, "我的订单");
        ResideMenus itemSetPerson = new ResideMenus(this,
                R.drawable.reside_set_person, "个人设置");
        ResideMenus itemSetNotice = new ResideMenus(this,
                R.drawable.reside_set_notice, "提醒设置");
        ResideMenus itemPersonalTeachBook = new ResideMenus(this,
                R.drawable.reside_set_diary, "教材版本设置");
        ResideMenus itemCard = new ResideMenus(this,
                R.drawable.reside_set_card, "我的礼品卡");
        itemVersionUpdata = new ResideMenus(this,
                R.drawable.reside_set_updata, "版本更新");
        ResideMenus itemSetFeedBack = new ResideMenus(this,
                R.drawable.reside_set_feedback, "意见反馈");

        //根据上一次登录服务器的配置，显示当前服务器所在的环境
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String result = prf.getString("lastServer", "");
        ResideMenus currentServer = null;
        if (!TextUtils.isEmpty(result)) {
        	LogUtils.d("result=="+result);
        	if("95".equals(result) || "32".equals(result))
        	{
                currentServer = new ResideMenus(this, R.drawable.reside_set_diary, result+"测试环境");
        	}
        	else
        	{
                currentServer = new ResideMenus(this, R.drawable.reside_set_diary, result+"正式环境");
        	}
        }

        // 左边菜单头部
        View view = LayoutInflater.from(this).inflate(R.layout.left_menu_header, null);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        userNameTv = (TextView) view.findViewById(R.id.username);

        LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParms.bottomMargin = 30;
        layoutParms.topMargin = 10;
        resideMenu.addLeftView(view, layoutParms);

        resideMenu.addMenuItem(BaseApplication.getInstance().getCurrentAccount().getUserType() == 3 ? itemChildHomework : itemPersonalHomework, 0);
        resideMenu.addMenuItem(itemSetPerson, 0);
        resideMenu.addMenuItem(itemSetNotice, 0);
        resideMenu.addMenuItem(itemPersonalTeachBook, 0);
        resideMenu.addMenuItem(itemCard, 0);
        
        //复杂的布局，写到一个函数调用
        addViews();
        
        resideMenu.addMenuItem(itemVersionUpdata, 0);
        resideMenu.addMenuItem(itemSetFeedBack, 0);
        if (Consts.showServer && currentServer != null) {
        	resideMenu.addMenuItem(currentServer, 0);
        }

        itemPersonalstore.setOnClickListener(personalStoreListener);
        itemPersonalHomework.setOnClickListener(personalHomeworkListener);
        itemChildHomework.setOnClickListener(personalHomeworkListener);
        itemPersonalTeachBook.setOnClickListener(personalTeachBookListener);
        itemCard.setOnClickListener(myCardListener);
        itemSetPerson.setOnClickListener(personalSetListener);
        itemSetNotice.setOnClickListener(noticeSetListener);
        itemVersionUpdata.setOnClickListener(versionUpdateListener);
        itemSetFeedBack.setOnClickListener(FeedBackListener);

        settingIv.setOnClickListener(settingIvListener);
        backloginBtn.setOnClickListener(backloginListener);
        itemOrder.setOnClickListener(orderListener);
        educationBtn.setOnClickListener(this);
        resourceBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        homeSchoolBtn.setOnClickListener(this);
        askAnswerBtn.setOnClickListener(this);
        appBtn.setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(searchClickListener);
    }
    
    private void addViews(){
    	//界面横线
        View view2 = new View(this);
        view2.setBackgroundColor(0XAAffffff);
        LinearLayout.LayoutParams layoutParms2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 3);
        layoutParms2.topMargin = 20;
        layoutParms2.bottomMargin = 20;
        resideMenu.addLeftView(view2, layoutParms2);
    }
    protected void backDialog() {
        dialog = new CommonDialogwithBtn(this, "",
                R.string.dialog_main_loginout, "取消", "确定", true, true, true);
        dialog.setOkListener(new OnClickListener() {
            public void onClick(View v) {
                boolean isXxtLogin = false;
                BaseApplication.getInstance().isLogin = false;
                BaseApplication.is_jump=false;
                Account currentAccount = BaseApplication.getInstance()
                        .getCurrentAccount();
                if (currentAccount != null) {
                    if (currentAccount.getProvinceType() > 0L) {
                        isXxtLogin = true;
                    }
                    if (isXxtLogin) {
                        startActivity(new Intent(MainTabActivity.this,
                                SchoolLoginActivity.class));
                    } else {
                        startActivity(new Intent(MainTabActivity.this,
                                LoginActivity.class));
                    }
                } else {
                    startActivity(new Intent(MainTabActivity.this,
                            LoginActivity.class));
                }
                // 退出清空account
                BaseApplication.getInstance().updateLogoutAccount();
                BaseApplication.getInstance().boundUnlogin();
                quit();
                BaseApplication.getInstance().logoutAccout();
                finish();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    void quit() {
        if (BaseApplication.getInstance().getCurrentAccount() != null) {
            SharedPreferences preferences = getSharedPreferences(""
                    + BaseApplication.getInstance().getCurrentAccount()
                            .getUserId(), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(Consts.SP_STUDY, 0);
            editor.putInt(Consts.SP_RESOURCE, 0);
            editor.putInt(Consts.SP_NEWS, 0);
            editor.putInt(Consts.SP_APP, 0);
            editor.putInt(Consts.SP_BANNER, 0);
            editor.commit();
        }
        BaseApplication.getInstance().setUnreadTotalNum(0);
        BaseApplication.getInstance().stopImService();
        BaseApplication.getInstance().setcanGetMessage(false);// 退出后禁止更新角标
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
        notificationManager.cancelAll();
        // 退出时角标置0
        ShortcutBadger.with(MainTabActivity.this).count(0);
    }
    public void setChildContentView(int layoutResID) {
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        if (this.contentLayout != null) {
            this.contentLayout.removeAllViews();
            this.contentLayout.addView(contentView, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
        }
    }

    public void setChildContentView(int layoutResID,
            android.view.ViewGroup.LayoutParams params) {
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        if (this.contentLayout != null) {
            this.contentLayout.removeAllViews();
            this.contentLayout.addView(contentView, params);
        }
    }
    public View getContentView() {
        return contentLayout;
    }

    protected void startChildActivity(String activityId, Intent intent) {
        if (localActivityManager != null) {
            setTitleRight(R.drawable.transparent, null);
            Window window = localActivityManager.startActivity(activityId,
                    intent);
            activityStack.push(activityId);
            intentMap.put(activityId, intent);
            showChildContent(window.getDecorView());
        }
    }

    protected void finishChildActivity() {
        if (localActivityManager != null && activityStack.size() > 1) {
            String deleteActivity = activityStack.pop();
            localActivityManager.destroyActivity(deleteActivity, true);
            intentMap.remove(deleteActivity);
            String activityId = activityStack.peek();
            Intent intent = intentMap.get(activityId);
            Window window = localActivityManager.startActivity(activityId,
                    intent);
            showChildContent(window.getDecorView());
        }
    }

    protected final void showChildContent(View view) {
        if (this.contentLayout != null) {
            this.contentLayout.removeAllViews();
            this.contentLayout.addView(view, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.avatar:
            Account account = BaseApplication.getInstance().getCurrentAccount();
            if (account == null)
                throw new IllegalStateException("account is null");

            Intent intent = new Intent(this, PersonInfoActivity.class);
            intent.putExtra("personid", account.getUserId());
            startActivity(intent);
            break;
        case R.id.resource_btn: {
            resetIndicator();
            resourceBtn.setEnabled(false);
            if(BaseApplication.getInstance()!=null &&BaseApplication.getInstance().getCurrentAccount()!=null){
            	int userType= BaseApplication.getInstance().getCurrentAccount().getUserType();
            	if(userType==1){   //微课
            		intent = new Intent(this, MicroClassResourceActivity.class);  
            		startChildActivity(MicroClassResourceActivity.class.getName(), intent);
    				MicroClassResourceActivity microClassResourceActivity = (MicroClassResourceActivity) localActivityManager
    						.getActivity(MicroClassResourceActivity.class.getName());
    				if (microClassResourceActivity != null) {
    					if (microClassResourceActivity.isScreeningLayoutVisible()) {
    						onShowScreeningLayout();
    					} else {
    						onHideScreeningLayout();
    					}
    				} 	
            	}else{  //学生
            		intent = new Intent(this, StudyTabActivity.class);  
            		startChildActivity(StudyTabActivity.class.getName(), intent);
            	}
            	 setTitleBarType(true);
                 middletitle.setVisibility(View.GONE);
                 middlerl.setVisibility(View.VISIBLE);
                 if(userType==1){
                	 setTitleRightBlue(R.drawable.new_nenu_right,
                             searchClickListener);
                     setTitleRight2Blue(R.drawable.screen_btn,
                             resourceScreeningOpenClickListener);
                     setBlueTitleName(R.string.to_edu);
                 }else {
					if(StudyTabActivity.isShowTitleRight2){
						setTitleRight2Blue(R.drawable.reside_person_diary,
								packageScreeningListenter);
					}else{
						hideTitleRight2Blue();
					}
					setTitleRightBlue(-1,
							recoreClickListener);
					 setBlueTitleName(R.string.to_studey);
                 }
            }
 
            break;
        }
        case R.id.chat_btn: {
            resetIndicator();
            chatBtn.setEnabled(false);
            intent = new Intent(this, ContactListTabActivity.class);
            setTitleBarType(true);
            middletitle.setVisibility(View.VISIBLE);
            tvTitleNameBlue.setText("消息");
            startChildActivity(ContactListTabActivity.class.getName(), intent);
            middlerl.setVisibility(View.GONE);
            break;
        }
        case R.id.home_school_btn: {
            resetIndicator();
            homeSchoolBtn.setEnabled(false);
            middletitle.setVisibility(View.VISIBLE);
            middlerl.setVisibility(View.GONE);
            intent = new Intent(this, HomeSchoolActivity.class);
            startChildActivity(HomeSchoolActivity.class.getName(), intent);
            setTitleRightBlue(R.drawable.bgnull, null);
            setBlueTitleName(R.string.app_name);
            break;
        }
        case R.id.education_btn: {
            resetIndicator();
            educationBtn.setEnabled(false);
            intent = new Intent(this, EducationActivity.class);
            setTitleRightBlue(R.drawable.new_nenu_right, searchClickListener);
            startChildActivity(EducationActivity.class.getName(), intent);
            middletitle.setVisibility(View.VISIBLE);
            tvTitleNameBlue.setText("新闻");
            middlerl.setVisibility(View.GONE);
            break;
        }
        case R.id.askanswer_btn: {
            resetIndicator();
            askAnswerBtn.setEnabled(false);
            intent = new Intent(this, AskQuestionTabActivity.class);
            setTitleBarType(true);
            setTitleRightBlue(R.drawable.question2, newQuestionListener);
            startChildActivity(AskQuestionTabActivity.class.getName(), intent);
            middletitle.setVisibility(View.GONE);
            middlerl.setVisibility(View.VISIBLE);
            setBlueTitleName(R.string.askquestion_online);
            break;
        }
        case R.id.app_btn: {
            resetIndicator();
            appBtn.setEnabled(false);
            middletitle.setVisibility(View.VISIBLE);
            middlerl.setVisibility(View.GONE);
            intent = new Intent(this, AppActivity.class);
            startChildActivity(AppActivity.class.getName(), intent);
            setTitleRightBlue(R.drawable.bgnull, null);
            setBlueTitleName(R.string.application);
            break;
        }
        }
    }

    private void resetIndicator() {
        educationBtn.setEnabled(true);
        resourceBtn.setEnabled(true);
        chatBtn.setEnabled(true);
        askAnswerBtn.setEnabled(true);
        appBtn.setEnabled(true);
        homeSchoolBtn.setEnabled(true);
    }

    protected boolean onMainBackPressed() {
        boolean handled = false;
        if (getCurrentActivity() instanceof ScreeningPage) {
            onHideScreeningLayout();
            handled = ((ScreeningPage) getCurrentActivity())
                    .hideScreeningLayout();
        }
        return handled;
    }

    public void onShowScreeningLayout() {
        setTitleRight(R.drawable.screen_btn, null);
        bottomIndicator.setVisibility(View.GONE);
    }

    public void onHideScreeningLayout() {
        bottomIndicator.setVisibility(View.VISIBLE);
        if (getCurrentActivity() instanceof MicroClassResourceActivity) {
            setTitleRight(R.drawable.screen_btn, resourceScreeningOpenClickListener);
        } else if (getCurrentActivity() instanceof AskQuestionTabActivity) {
            setTitleRight(R.drawable.screen_btn,
                    ask_resourceScreeningOpenClickListener);
        }

    }

    public OnClickListener resourceScreeningOpenClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (localActivityManager.getCurrentActivity() instanceof ScreeningPage) {
                ((ScreeningPage) localActivityManager.getCurrentActivity())
                        .displayScreeningLayout();
                onShowScreeningLayout();
            }
        }
    };

    public OnClickListener ask_resourceScreeningOpenClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (localActivityManager.getCurrentActivity() instanceof ScreeningPage) {
                ((ScreeningPage) localActivityManager.getCurrentActivity())
                        .displayScreeningLayout();
                onShowScreeningLayout();
            }
        }
    };
    private IntentFilter filter;
    private View.OnClickListener packageScreeningListenter = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            startActivity(new Intent(getCurrentActivity(),
                    CurriculumScreeningActivity.class));

        }
    };
    private View.OnClickListener addFriendClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            startActivity(new Intent(getCurrentActivity(),
                    ContactAddFriendActivity.class));
        }
    };

    private BroadcastReceiver mReciver = new BroadcastReceiver() {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != "") {
                if (intent.getAction().equals("new_work_notice_action")) {
                    // 当别面不是作业时，才显示新作业通知new
                    String is_show = intent.getStringExtra("homework_show");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    if (is_show.endsWith("show")&& !cn.getClassName().endsWith("ZaixianzuoyeActivity")) {
                        homeworkMark.setVisibility(View.GONE);
                        itemPersonalHomework.mark_show(true);
                        itemChildHomework.mark_show(true);
                    } else {
                        homeworkMark.setVisibility(View.GONE);
                        itemPersonalHomework.mark_show(false);
                        itemChildHomework.mark_show(false);
                    }
                } else if (intent.getAction().equals(
                        "new_study_notice_action")) {
                    LogUtils.w("receive new study");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "study");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_STUDY,0);
                    num = num-1;
                    editor.putInt(Consts.SP_STUDY, num);
                    editor.commit();           
                } else if (intent.getAction().equals(
                        "new_study_notice_action_olock")) {
                    LogUtils.w("receive new study lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());
                    Activity top = ActivityMgr.getInstance()
                            .getTop();
                    LogUtils.e("toptop=" + top.toString());
                    if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme.activity.main")) {
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToStudy(string);
                    } else if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme")) {
                        ActivityMgr.getInstance().popUntilMain();
                        Activity top1 = ActivityMgr.getInstance().getTop();
                        String string = top1.toString().substring(
                                top1.toString().lastIndexOf(".") + 1);
                        jumpToStudy(string);
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Activity top1 = ActivityMgr.getInstance()
                                .getTop();
                        LogUtils.e("toptop=" + top1.toString());
                        if (top1.toString().startsWith("com.ralsarex.mobile72.studywithme.activity.main")) {
                            String string = top1.toString().substring(
                                    top1.toString().lastIndexOf(".") + 1);
                            jumpToStudy(string);
                        } else if (top1.toString().startsWith("com.ralsarex.mobile72.studywithme")) {
                            ActivityMgr.getInstance().popUntilMain();
                            Activity top11 = ActivityMgr.getInstance()
                                    .getTop();
                            String string = top11.toString().substring(
                                    top11.toString().lastIndexOf(".") + 1);
                            jumpToStudy(string);
                        } 
                    }
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_STUDY,0);
                    num = num-1;
                    editor.putInt(Consts.SP_STUDY, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                    
                } else if (intent.getAction().equals(
                        "new_resource_notice_action")) {
                    LogUtils.w("receive new resource");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "resource");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_RESOURCE,0);
                    num = num-1;
                    editor.putInt(Consts.SP_RESOURCE, num);
                    editor.commit(); 

                } else if (intent.getAction().equals(
                        "new_resource_notice_action_olock")) {
                    LogUtils.w("receive new resource lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    Activity top = ActivityMgr.getInstance()
                            .getTop();
                    LogUtils.e("toptop=" + top.toString());
                    if (cn.getClassName().startsWith(
                                    "com.ralsarex.mobile72.studywithme.activity.main")) {

                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToResource(string);
                    } else if (cn.getClassName().startsWith(
                                    "com.ralsarex.mobile72.studywithme")) {
                        if (top
                                .toString()
                                .startsWith(
                                        "com.ralsarex.mobile72.studywithme.activity.resource.MicroClassResourceActivity")) {
                            String string = top.toString().substring(
                                    top.toString().lastIndexOf(".") + 1);
                            jumpToResource(string);
                        } else {
                            ActivityMgr.getInstance().popUntilMain();
                            Activity top1 = ActivityMgr.getInstance()
                                    .getTop();
                            String string = top1.toString().substring(
                                    top1.toString().lastIndexOf(".") + 1);
                            jumpToResource(string);
                        }
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Activity top1 = ActivityMgr.getInstance()
                                .getTop();
                        if (top1.toString().startsWith(
                                        "com.ralsarex.mobile72.studywithme.activity.main")) {
                            String string = top1.toString().substring(
                                    top1.toString().lastIndexOf(".") + 1);
                            jumpToResource(string);
                        } else if (top1.toString().startsWith(
                                        "com.ralsarex.mobile72.studywithme")) {
                            if (top1.toString().startsWith("com.ralsarex.mobile72.studywithme.activity.resource.MicroClassResourceActivity")) {
                                String string = top1.toString().substring(
                                        top1.toString().lastIndexOf(".") + 1);
                                jumpToResource(string);
                            } else {
                                ActivityMgr.getInstance().popUntilMain();
                                Activity top11 = ActivityMgr.getInstance()
                                        .getTop();
                                String string = top11.toString().substring(
                                        top11.toString().lastIndexOf(".") + 1);
                                jumpToResource(string);
                            }
                        }
                    }
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_RESOURCE,0);
                    num = num-1;
                    editor.putInt(Consts.SP_RESOURCE, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_news_notice_action")) {
                    LogUtils.w("receive new news");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "news");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_NEWS,0);
                    num = num-1;
                    editor.putInt(Consts.SP_NEWS, num);
                    editor.commit(); 

                } else if (intent.getAction().equals(
                        "new_news_notice_action_olock")) {
                    LogUtils.w("receive new news lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    Activity top = ActivityMgr.getInstance()
                            .getTop();
                    LogUtils.e("toptop=" + top.toString());
                    if (cn.getClassName().startsWith(
                                "com.ralsarex.mobile72.studywithme.activity.main")) {
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToNews(string);
                    } else if (cn.getClassName().startsWith(
                                    "com.ralsarex.mobile72.studywithme")) {
                        ActivityMgr.getInstance().popUntilMain();
                        Activity top1 = ActivityMgr.getInstance()
                                .getTop();
                        String string = top1.toString().substring(
                                top1.toString().lastIndexOf(".") + 1);
                        jumpToNews(string);
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Activity top1 = ActivityMgr.getInstance()
                                .getTop();
                        LogUtils.e("toptop=" + top1.toString());
                        if (top1.toString().startsWith(
                                        "com.ralsarex.mobile72.studywithme.activity.main")) {
                            String string = top1.toString().substring(
                                    top1.toString().lastIndexOf(".") + 1);
                            jumpToNews(string);
                        } else if (top1.toString().startsWith(
                                        "com.ralsarex.mobile72.studywithme")) {
                            ActivityMgr.getInstance().popUntilMain();
                            Activity top11 = ActivityMgr.getInstance()
                                    .getTop();
                            String string = top11.toString().substring(
                                    top11.toString().lastIndexOf(".") + 1);
                            jumpToNews(string);
                        }
                    }
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_NEWS,0);
                    num = num-1;
                    editor.putInt(Consts.SP_NEWS, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_app_notice_action")) {
                    LogUtils.w("receive new app");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "app");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_APP,0);
                    num = num-1;
                    editor.putInt(Consts.SP_APP, num);
                    editor.commit(); 

                } else if (intent.getAction().equals(
                        "new_app_notice_action_olock")) {
                    LogUtils.w("receive new app lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    Activity top = ActivityMgr.getInstance()
                            .getTop();
                    LogUtils.e("toptop=" + top.toString());
                    if (cn.getClassName().startsWith(
                            "com.ralsarex.mobile72.studywithme.activity.main")) {
                        String string = top.toString().substring(
                                top.toString().lastIndexOf(".") + 1);
                        jumpToApp(string);
                    } else if (cn.getClassName().startsWith(
                            "com.ralsarex.mobile72.studywithme")) {
                        ActivityMgr.getInstance().popUntilMain();
                        Activity top1 = ActivityMgr.getInstance()
                                .getTop();
                        String string = top1.toString().substring(
                                top1.toString().lastIndexOf(".") + 1);
                        jumpToApp(string);
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Activity top1 = ActivityMgr.getInstance()
                                .getTop();
                        LogUtils.e("toptop=" + top1.toString());
                        if (top1.toString().startsWith(
                                        "com.ralsarex.mobile72.studywithme.activity.main")) {
                            String string = top1.toString().substring(
                                    top1.toString().lastIndexOf(".") + 1);
                            jumpToApp(string);
                        } else if (top1.toString().startsWith(
                                        "com.ralsarex.mobile72.studywithme")) {
                            ActivityMgr.getInstance().popUntilMain();
                            Activity top11 = ActivityMgr.getInstance()
                                    .getTop();
                            String string = top11.toString().substring(
                                    top11.toString().lastIndexOf(".") + 1);
                            jumpToApp(string);
                        }
                    }
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_APP,0);
                    num = num-1;
                    editor.putInt(Consts.SP_APP, num);
                    editor.commit();  
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_study_detail_notice_action")) {
                    LogUtils.w("receive new study detail");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    package_id = intent.getLongExtra("package_id", -1);
                    src_id = intent.getLongExtra("src_id", -1);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "study_detail");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_STUDY,0);
                    num = num-1;
                    editor.putInt(Consts.SP_STUDY, num);
                    editor.commit(); 
                } else if (intent.getAction().equals(
                        "new_study_detail_notice_action_olock")) {
                    LogUtils.w("receive new study detail lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    final Activity top = ActivityMgr.getInstance()
                            .getTop();
                    package_id = intent.getLongExtra("package_id", -1);
                    src_id = intent.getLongExtra("src_id", -1);
                    LogUtils.e("toptop=" + top.toString());
                    LogUtils.e("receive =" + package_id);
                    LogUtils.e("receive =" + src_id);
                    if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme")) {
                        Intent resultIntent = new Intent(
                                top,
                                CourseDetailFragActivity.class);
                        resultIntent.putExtra("package_id", package_id);
                        resultIntent.putExtra("src_id", src_id);
                        resultIntent.putExtra("package_name", "");
                        resultIntent.putExtra("from", "study_detail_back_notice");
                        top.startActivity(resultIntent);
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Activity top1 = ActivityMgr.getInstance().getTop();
                        LogUtils.e("toptop=" + top1.toString());
                        Intent resultIntent = new Intent(
                                top,
                                CourseDetailFragActivity.class);
                        resultIntent.putExtra("package_id", package_id);
                        resultIntent.putExtra("src_id", src_id);
                        resultIntent.putExtra("package_name", "");
                        resultIntent.putExtra("from", "study_detail_back_notice");
                        top.startActivity(resultIntent);
                        
                        // set one flag :study_detail_back.
                        BaseApplication.getInstance().setNoticeShow("study_detail_back");   	
                    }
                    
                    SharedPreferences preferences = getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_STUDY,0);
                    num = num-1;
                    editor.putInt(Consts.SP_STUDY, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_resource_detail_notice_action")) {
                    LogUtils.w("receive new resource detail");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    resourceid = intent.getLongExtra("resourceid", 0);
                    LogUtils.d("action  resourceid="+resourceid);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "resource_detail");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_RESOURCE,0);
                    num = num-1;
                    editor.putInt(Consts.SP_RESOURCE, num);
                    editor.commit(); 
                } else if (intent.getAction().equals(
                        "new_resource_detail_notice_action_olock")) {
                    LogUtils.w("receive new resource detail lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    final Activity top = ActivityMgr.getInstance()
                            .getTop();
                    resourceid = intent.getLongExtra("resourceid", 0);
                    if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme")) {
                        Intent resultIntent = new Intent(
                                top,
                                ResourceDetailsActivity.class);
                        resultIntent.putExtra("resourceid", resourceid);
                        resultIntent.putExtra("from", "resource_detail_back_notice");
                        top.startActivity(resultIntent);
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Intent resultIntent = new Intent(
                                top,
                                ResourceDetailsActivity.class);
                        resultIntent.putExtra("resourceid", resourceid);
                        resultIntent.putExtra("from", "resource_detail_back_notice");
                        top.startActivity(resultIntent);
                        
                        // set one flag :resource_detail_back.
                        BaseApplication.getInstance().setNoticeShow("resource_detail_back");   	
                    }
                    
                    SharedPreferences preferences = getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_RESOURCE,0);
                    num = num-1;
                    editor.putInt(Consts.SP_RESOURCE, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_news_detail_notice_action")) {
                    LogUtils.w("receive new news detail");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    newsid = intent.getLongExtra("newsid", -1);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "news_detail");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_NEWS,0);
                    num = num-1;
                    editor.putInt(Consts.SP_NEWS, num);
                    editor.commit(); 
                } else if (intent.getAction().equals(
                        "new_news_detail_notice_action_olock")) {
                    LogUtils.w("receive new news detail lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());
                    final Activity top = ActivityMgr
                            .getInstance().getTop();
                    newsid = intent.getLongExtra("newsid", -1);
                    if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme")) {
                        Intent resultIntent = new Intent(
                                top, NewsDetailActivity.class);
                        resultIntent.putExtra("newsid", newsid);
                        resultIntent.putExtra("from", "news_detail_back_notice");
                        top.startActivity(resultIntent);
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Intent resultIntent = new Intent(
                                top, NewsDetailActivity.class);
                        resultIntent.putExtra("newsid", newsid);
                        resultIntent.putExtra("from", "news_detail_back_notice");
                        top.startActivity(resultIntent);
                        
                        // set one flag :news_detail_back.
                        BaseApplication.getInstance().setNoticeShow("news_detail_back");   	
                        
                    }
                    SharedPreferences preferences = getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_NEWS,0);
                    num = num-1;
                    editor.putInt(Consts.SP_NEWS, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_app_detail_notice_action")) {
                    LogUtils.w("receive new app detail");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    appData = (AppData) intent.getSerializableExtra("APPDATA");
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "app_detail");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_APP,0);
                    num = num-1;
                    editor.putInt(Consts.SP_APP, num);
                    editor.commit(); 
                } else if (intent.getAction().equals(
                        "new_app _detail_notice_action_olock")) {
                    LogUtils.w("receive new app detail lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    final Activity top = ActivityMgr.getInstance()
                            .getTop();
                    appData = (AppData) intent.getSerializableExtra("APPDATA");
                    if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme")) {
                        if (appData.getStarttype().equals(String.valueOf(1))) {
                            Intent resultIntent = new Intent(top,
                                    MyAppDetailsActivity.class);
                            resultIntent.putExtra("APPDATA", appData);
                            resultIntent.putExtra("APPSIZE",
                                    -1);
                            resultIntent.putExtra("from", "app_detail_back_notice");
                            top.startActivity(resultIntent);
                        } else if (appData.getStarttype().equals(
                                String.valueOf(0))) {
                            Intent resultIntent = new Intent(top,
                                    MyWebDetailsActivity.class);
                            resultIntent.putExtra("APPDATA", appData);
                            resultIntent.putExtra("APPSIZE",
                                    -1);
                            resultIntent.putExtra("from", "app_detail_back_notice");
                            top.startActivity(resultIntent);
                        }
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        if (appData.getStarttype().equals(String.valueOf(1))) {
                            Intent resultIntent = new Intent(top,
                                    MyAppDetailsActivity.class);
                            resultIntent.putExtra("APPDATA", appData);
                            resultIntent.putExtra("APPSIZE",
                                    -1);
                            resultIntent.putExtra("from", "app_detail_back_notice");
                            top.startActivity(resultIntent);
                        } else if (appData.getStarttype().equals(String.valueOf(0))) {
                            Intent resultIntent = new Intent(top,
                                    MyWebDetailsActivity.class);
                            resultIntent.putExtra("APPDATA", appData);
                            resultIntent.putExtra("APPSIZE",
                                    -1);
                            resultIntent.putExtra("from", "app_detail_back_notice");
                            top.startActivity(resultIntent);
                        }
                        
                        // set one flag :app_detail_back.
                        BaseApplication.getInstance().setNoticeShow("app_detail_back");  	
                        
                    }
                    SharedPreferences preferences = getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_APP,0);
                    num = num-1;
                    editor.putInt(Consts.SP_APP, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_h5_notice_action")) {
                    LogUtils.w("receive new h5 banner detail");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    advUrl = intent.getStringExtra("URL");
                    advTitle = intent.getStringExtra("title");
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "h5_banner");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_BANNER,0);
                    num = num-1;
                    editor.putInt(Consts.SP_BANNER, num);
                    editor.commit(); 
                } else if (intent.getAction().equals(
                        "new_h5_notice_action_olock")) {
                    LogUtils.w("receive new h5 banner  lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    final Activity top = ActivityMgr.getInstance()
                            .getTop();
                    advUrl = intent.getStringExtra("URL");
                    advTitle = intent.getStringExtra("title");
                    if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme")) {
                        Intent resultIntent = new Intent(
                                top,
                                Html5CookieActivity.class);
                        resultIntent.putExtra("URL", advUrl);
                        resultIntent.putExtra("title", advTitle);
                        resultIntent.putExtra("from", "banner_back_notice");
                        top.startActivity(resultIntent);
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Intent resultIntent = new Intent(
                                top,
                                Html5CookieActivity.class);
                        resultIntent.putExtra("URL", advUrl);
                        resultIntent.putExtra("title", advTitle);
                        resultIntent.putExtra("from", "banner_back_notice");
                        top.startActivity(resultIntent);
                        
                        // set one flag :banner_back.
                        BaseApplication.getInstance().setNoticeShow("banner_back");   	
                        
                    }
                    SharedPreferences preferences = getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_BANNER,0);
                    num = num-1;
                    editor.putInt(Consts.SP_BANNER, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_h5_study_notice_action")) {
                    LogUtils.w("receive new h5 study detail");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    advUrl = intent.getStringExtra("URL");
                    showtitle = intent.getBooleanExtra("showtitle", true);
                    token = intent.getStringExtra("token");
                    title = intent.getStringExtra("title");
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "h5_study");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_STUDY,0);
                    num = num-1;
                    editor.putInt(Consts.SP_STUDY, num);
                    editor.commit(); 
                } else if (intent.getAction().equals(
                        "new_h5_study_notice_action_olock")) {
                    LogUtils.w("receive new h5 study  lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    final Activity top = ActivityMgr
                            .getInstance().getTop();
                    advUrl = intent.getStringExtra("URL");
                    showtitle = intent.getBooleanExtra("showtitle", true);
                    token = intent.getStringExtra("token");
                    title = intent.getStringExtra("title");
                    if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme")) {
                        Intent resultIntent = new Intent(
                                top, Html5Activity.class);
                        resultIntent.putExtra("URL", advUrl);
                        resultIntent.putExtra("showtitle", true);
                        resultIntent.putExtra("token", token);
                        resultIntent.putExtra("title", title);
                        resultIntent.putExtra("from", "h5_study_back_notice");
                        top.startActivity(resultIntent);
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        Intent resultIntent = new Intent(
                                top, Html5Activity.class);
                        resultIntent.putExtra("URL", advUrl);
                        resultIntent.putExtra("showtitle", true);
                        resultIntent.putExtra("token", token);
                        resultIntent.putExtra("title", title);
                        resultIntent.putExtra("from", "h5_study_back_notice");
                        top.startActivity(resultIntent);
                        
                        // set one flag :h5_study_back.
                        BaseApplication.getInstance().setNoticeShow("h5_study_back"); 	
                        
                    }
                    SharedPreferences preferences = getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_STUDY,0);
                    num = num-1;
                    editor.putInt(Consts.SP_STUDY, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                } else if (intent.getAction().equals(
                        "new_h5_app_notice_action")) {
                    LogUtils.w("receive new h5 app detail");
                    String alertTitle = intent.getStringExtra("alertTitle");
                    String alertMessage = intent.getStringExtra("alertMessage");
                    int id = intent.getIntExtra("notification_id", 0);
                    appUrl = intent.getStringExtra("URL");
                    appName = intent.getStringExtra("title");
                    appid = intent.getLongExtra("appid", -1);
                    authUrl=intent.getStringExtra("key_url");
                    flag=intent.getStringExtra("flag");
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
                    notificationManager.cancel(id);
                    showCommonDialog(alertTitle, alertMessage, "h5_app");
                    SharedPreferences preferences = context.getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_APP,0);
                    num = num-1;
                    editor.putInt(Consts.SP_APP, num);
                    editor.commit(); 
                } else if (intent.getAction().equals(
                        "new_h5_app_action_olock")) {
                    LogUtils.w("receive new h5 app  lock back");
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    LogUtils.e("栈顶的是：" + cn.getClassName());

                    final Activity top = ActivityMgr
                            .getInstance().getTop();
                    appUrl = intent.getStringExtra("URL");
                    appName = intent.getStringExtra("title");
                    appid = intent.getLongExtra("appid", -1);
                    authUrl=intent.getStringExtra("key_url");
                    flag=intent.getStringExtra("flag");
                    if (cn.getClassName().startsWith("com.ralsarex.mobile72.studywithme")) {
                    	if ("henan".equals(flag)) {
                            Intent resultIntent = new Intent(
                                    ActivityMgr.getInstance().getTop(),
                                    Html5Activity.class);
                            resultIntent.putExtra("URL", appUrl);
                            resultIntent.putExtra("title", appName);
                            resultIntent.putExtra("appid", appid);
                            resultIntent.putExtra("from", "h5_app_back_notice");
                            ActivityMgr.getInstance()
                                .getTop().startActivity(resultIntent);
						}
                    	else if ("0".equals(flag)) {
                            Intent resultIntent = new Intent(
                                    ActivityMgr.getInstance().getTop(),
                                    Html5Activity.class);
                            resultIntent.putExtra("URL", appUrl);
                            resultIntent.putExtra("title", appName);
                            resultIntent.putExtra("from", "h5_app_back_notice");
                            ActivityMgr.getInstance()
                                .getTop().startActivity(resultIntent);
						} else if("1".equals(flag)){
							Intent resultIntent = new Intent(
									ActivityMgr.getInstance().getTop(),
									HtmlAppActivity.class);
							resultIntent.putExtra("title", appName);
							resultIntent.putExtra("key_url", authUrl);
							resultIntent.putExtra("from", "h5_app_back_notice");
							ActivityMgr.getInstance().getTop()
									.startActivity(resultIntent);

						}
                    } else {
                        am.moveTaskToFront(getTaskId(), 1);
                        if ("henan".equals(flag)) {
                            Intent resultIntent = new Intent(
                                    ActivityMgr.getInstance().getTop(),
                                    Html5Activity.class);
                            resultIntent.putExtra("URL", appUrl);
                            resultIntent.putExtra("title", appName);
                            resultIntent.putExtra("appid", appid);
                            resultIntent.putExtra("from", "h5_app_back_notice");
                            ActivityMgr.getInstance()
                                .getTop().startActivity(resultIntent);
						}else if ("0".equals(flag)) {
                            Intent resultIntent = new Intent(
                                    ActivityMgr.getInstance().getTop(),
                                    Html5Activity.class);
                            resultIntent.putExtra("URL", appUrl);
                            resultIntent.putExtra("title", appName);
                            resultIntent.putExtra("from", "h5_app_back_notice");
                            ActivityMgr.getInstance()
                                .getTop().startActivity(resultIntent);
						}else if("1".equals(flag)){
							Intent resultIntent = new Intent(
									ActivityMgr.getInstance().getTop(),
									HtmlAppActivity.class);
							resultIntent.putExtra("title", appName);
							resultIntent.putExtra("key_url", authUrl);
							resultIntent.putExtra("from", "h5_app_back_notice");
							ActivityMgr.getInstance().getTop()
									.startActivity(resultIntent);
						}
                        
                        // set one flag :h5_app_back.
                        BaseApplication.getInstance().setNoticeShow("h5_app_back"); 	
                        
                    }
                    SharedPreferences preferences = getSharedPreferences(""+BaseApplication.getInstance().getCurrentAccount().getUserId(),MODE_PRIVATE);
                    SharedPreferences.Editor editor =preferences.edit();
                    int num = preferences.getInt(Consts.SP_APP,0);
                    num = num-1;
                    editor.putInt(Consts.SP_APP, num);
                    editor.commit(); 
                    BaseApplication.getInstance().setUnreadTotalNumSubtract();
                }
                
                Activity top = ActivityMgr.getInstance().getTop();
                ShortcutBadger.with(top).count(
				BaseApplication.getInstance().getUnreadTotalNum());
            }
        }
    };


    @Override
    protected void onResume() {

        super.onResume();
        LogUtils.d("MainTab onresume");
        registerReceiver(mReciver, filter);
        LogUtils.e(getClass().getSimpleName()+"@@@activity的个数"+ActivityMgr.getInstance().absoluteLength());
        
        BaseApplication.getInstance().getNoticeShow();
        // notice jump back to this activity,here check the flag.
        if ("study_detail_back".equals(BaseApplication.getInstance().getNoticeShow())) {
        	onClick(resourceBtn);
            Intent mIntent1 = new Intent();
            mIntent1.setAction("new_study_notice_action_default");
            sendBroadcast(mIntent1);
        }
        else if ("resource_detail_back".equals(BaseApplication.getInstance().getNoticeShow())) {
        	onClick(resourceBtn);
            Intent mIntent1 = new Intent();
            mIntent1.setAction("new_resource_notice_action_default");
            sendBroadcast(mIntent1);
        }
        else if ("news_detail_back".equals(BaseApplication.getInstance().getNoticeShow())) {
        	onClick(educationBtn);
            Intent mIntent1 = new Intent();
            mIntent1.setAction("new_news_notice_action_default");
            sendBroadcast(mIntent1);
        }
        else if ("app_detail_back".equals(BaseApplication.getInstance().getNoticeShow())) {
        	onClick(appBtn);    
        	BaseApplication.getInstance().setNoticeShow("");
        }
        else if ("banner_back".equals(BaseApplication.getInstance().getNoticeShow())||"h5_study_back".equals(BaseApplication.getInstance().getNoticeShow())
        		||"h5_app_back".equals(BaseApplication.getInstance().getNoticeShow())) {
        	onClick(homeSchoolBtn);        	
        	//reset notice flag.
            BaseApplication.getInstance().setNoticeShow("");
        } 
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("MainTab onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("MainTab onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("MainTab onDestroy");
        unregisterReceiver(mReciver);
    }

    OnClickListener searchClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            startActivity(new Intent(MainTabActivity.this,SearchSummarizationActivity.class));
        }
    };

    OnClickListener recoreClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NewHtml5CookieActivity.startActivity(mContext, Consts.INTERFACE_SERVER
					+ "/" + Consts.STUDY_RECORDS, mContext.getResources().getString(
					R.string.study_recommends_title),"study_record_list");
		}
	};
    OnClickListener backloginListener = new OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // 退出
            if(resideMenu.isOpened()){                
                backDialog();
            }    
        }
    };
    
    OnClickListener settingIvListener = new  OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 跳转到设置界面
            if(resideMenu.isOpened()){
                startActivity(new Intent(MainTabActivity.this,SetActivity.class));
            }
            
        }
    }; 
    
    OnClickListener personalStoreListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 我的收藏        
            startActivity(new Intent(MainTabActivity.this,StoreActivity.class));  
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    };
    private OnClickListener personalSetListener = new  OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 个人设置
            startActivity(new Intent(MainTabActivity.this,SetPersonalAcitivity.class));  
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    };
    private OnClickListener noticeSetListener = new  OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 提醒设置
            startActivity(new Intent(MainTabActivity.this,CommonActivity.class));  
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    };
    private OnClickListener versionUpdateListener = new  OnClickListener() {
        
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainTabActivity.this,VersionCheckActivity.class));
        }
    };
    private OnClickListener FeedBackListener = new  OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 意见反馈
            startActivity(new Intent(MainTabActivity.this,FeedbackActivity.class));  
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    };
    View.OnClickListener personalHomeworkListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainTabActivity.this,ZaixianzuoyeActivity.class));   
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    }; 
    
    
    View.OnClickListener personalDynamicListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainTabActivity.this,PersonDynamicHeaderActivity.class));   
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    }; 
    
    View.OnClickListener personalTeachBookListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 教材版本设置
            startActivity(new Intent(MainTabActivity.this,SetTeachBookActivity.class));     
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    };
    
    View.OnClickListener myCardListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 我的礼品卡
            startActivity(new Intent(MainTabActivity.this,MyCardActivity.class));    
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    };
     
    View.OnClickListener classSpaceListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 班级空间
            if (BaseApplication.getInstance().getCurrentAccount()
                    .getClasses().length == 1) {// 只有一个班级;
                Intent intent = ClassDynamicActivity.getIntent2(MainTabActivity.this,
                        BaseApplication.getInstance().getCurrentAccount().getDefaultClassId(),
                        BaseApplication.getInstance().getCurrentAccount().getDefaultClassName(),
                        true);
                startActivity(intent);
            }else{
                Intent intent = new Intent(MainTabActivity.this, ClassSpaceActivity.class);
                startActivity(intent);
            }  
            overridePendingTransition(R.anim.slide_in_right,R.anim.activity_out_default);
        }
    };
    
    View.OnClickListener orderListener =  new OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            if(resideMenu.isOpened()){ 
                startActivity(new Intent(MainTabActivity.this,OrderListTabActivity.class));
            }   
        }
    };
    private OnClickListener newQuestionListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            startActivity(new Intent(MainTabActivity.this,QuestionSendActivity.class));        
        }
    };

class DialogClickListner implements DialogInterface.OnClickListener {
		private String url;

		public DialogClickListner(String url) {
			this.url = url;

		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			itemVersionUpdata.setClickable(true);
			update(url);
		}

	}

    

private void getToken(final Context context, final String productMark, final String advUrl, final long cmd) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + BaseApplication.getInstance().getCurrentAccount().getUserId());
		params.put("productMark", productMark);
		params.put("type", "2");//1教材版，　2公众版
		params.put("role", "" + BaseApplication.getInstance().getCurrentAccount().getUserType());
		params.put("channel", BaseApplication.getInstance().getChannel());

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_GET_TOKEN, 1, params,
				true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("ret") == 0) {
							LogUtils.d("get token:  " + response);
							
							String token = response.optString("accesstoken");
							if (!TextUtils.isEmpty(token)) {
								String name = "";
								response.optString("callbackurl");
								
								if (productMark.endsWith("msyk")) {
									name = "新东方名师优课";
								} else if (productMark.endsWith("kdjj")) {
									name = "新东方考点精讲";
								}
								Intent resultIntent = new Intent(context, Html5Activity.class);
								resultIntent.putExtra("URL", advUrl);
								resultIntent.putExtra("showtitle", true);
								resultIntent.putExtra("token", token);
								resultIntent.putExtra("title", name);
								context.startActivity(resultIntent);
								
							}
						} else {
							ProgressDialogUtils.dismissProgressBar();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						StatusUtils.handleError(error, context);
						ProgressDialogUtils.dismissProgressBar();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, MainTabActivity.class.getSimpleName());
	}

private void achieveAppDetails(final long cmd, long appid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(appid));
		params.put("userId", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
		params.put("appType", "1");

		ProgressDialogUtils.showProgressDialog("加载中", MainTabActivity.this, true);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_AchieveAppDetails_v3, 1, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("推送 推送app detail  response=" + response);
						if (response.optInt("ret") == 0) {
							AppData newData = AppData.parseFromJson(response.optJSONObject("body").optJSONObject(
									"details"));
							if (cmd == 401) {
								if (newData.getStarttype().equals(String.valueOf(1))) {
									Intent resultIntent = new Intent(ActivityMgr.getInstance().getTop(),
											MyAppDetailsActivity.class);
									resultIntent.putExtra("APPDATA", newData);
									resultIntent.putExtra("APPSIZE", -1);
									ActivityMgr.getInstance().getTop().startActivity(resultIntent);
								} else if (newData.getStarttype().equals(String.valueOf(0))) {
									Intent resultIntent = new Intent(ActivityMgr.getInstance().getTop(),
											MyWebDetailsActivity.class);
									resultIntent.putExtra("APPDATA", newData);
									resultIntent.putExtra("APPSIZE", -1);
									ActivityMgr.getInstance().getTop().startActivity(resultIntent);
								}
							} else if (cmd == 5012 || cmd == 0) {
								if(newData.getAppAuth().equals("0")){ //外跳
							    	if(newData.getAppProvince()==1664){
							    		Intent resultIntent = new Intent(ActivityMgr.getInstance().getTop(),
							    				Html5Activity.class);
							    		resultIntent.putExtra("URL", newData.getLink());
							    		resultIntent.putExtra("title", TextUtils.isEmpty(newData.getName())?"应用详情":newData.getName());
							    		resultIntent.putExtra("appid", appid);
							    		ActivityMgr.getInstance().getTop().startActivity(resultIntent);			    		
							    		
							    	}else{
							    		Intent resultIntent = new Intent(ActivityMgr.getInstance().getTop(),
							    				Html5Activity.class);
							    		resultIntent.putExtra("URL", newData.getLink());
							    		resultIntent.putExtra("title", TextUtils.isEmpty(newData.getName())?"应用详情":newData.getName());
							    		ActivityMgr.getInstance().getTop().startActivity(resultIntent);			    		
							    	}
							    }else if(newData.getAppAuth().equals("1")){//内跳
							    	StringBuilder sb = new StringBuilder();
									String accessToken = BaseApplication.getInstance().getXxtAccessToken();

									if (TextUtils.isEmpty(accessToken))
										return;

									sb.append(accessToken);
									sb.append(",");
									sb.append(Utilities.formatNow(null));
									sb.append(",");
									sb.append(Utilities.randomInt());
									String extend = "";
									try {
										extend = Des3.encode(sb.toString());
									} catch (Exception e) {
										e.printStackTrace();
									}
							    	String url=Consts.WEB_APPLICATION_HOST+"oauth/authorize?client_id="+newData.getClientid()
							    	+"&redirect_uri="+URLEncoder.encode(newData.getLink())+"&response_type=code&extend="+URLEncoder.encode(extend);
									Intent resultIntent = new Intent(ActivityMgr.getInstance().getTop(),
											HtmlAppActivity.class);
									resultIntent.putExtra("title", TextUtils.isEmpty(newData.getName())?"应用详情":newData.getName());
									resultIntent.putExtra("key_url", url);
									ActivityMgr.getInstance().getTop().startActivity(resultIntent);			    		
							    }
							}
						} else {
							StatusUtils.handleStatus(response, MainTabActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						StatusUtils.handleError(error, MainTabActivity.this);
						ProgressDialogUtils.dismissProgressBar();
					}
				});
			BaseApplication.getInstance().addToRequestQueue(mRequest, MainTabActivity.class.getSimpleName());
	}

	private void updateVersionByServer() {

		HashMap<String, String> params = new HashMap<String, String>();
		String org = "a";
		// 版本值 = V + 版本名
		String verNo = "V" + getVersionCode(this);

		params.put("org", org);
		params.put("verNo", verNo);
		params.put("channel", BaseApplication.getInstance().getChannel());

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_CheckVersion, 1, params, true, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtils.d("response=" + response);
				String version = null;
				String msg = null;
				String description = null;
				String created_at = null;
				String url = null;
				int update = 0;
				int forceUpdate = 0;
				try {
					url = response.optString("url");
					version = response.optString("version");
					msg = response.optString("msg");
					response.optString("desc");
					description = response.optString("description");
					created_at = response.optString("created_at");
					// 是否更新；1、有更新；2、无版本更新
					update = response.optInt("update");
					// 是否强制更新；1、强制；2、不强制
					forceUpdate = response.optInt("forceUpdate");
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if (response.optInt("ret") == 1) {
					if ((version != null) && (!version.equals(""))) {
						if (version.equalsIgnoreCase(verNo)) {
							Toast.makeText(MainTabActivity.this, "当前是最新版本", Toast.LENGTH_LONG).show();
						} else {
							if (update == 1 && forceUpdate == 2) {
								alertDialog = new AlertDialog.Builder(MainTabActivity.this)
										.setTitle("版本更新 (version:" + version + ")")
										.setMessage(description + "\n" + created_at)
										.setPositiveButton("确定更新", new DialogClickListner(url))
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												itemVersionUpdata.setClickable(true);
											}
										}).create();
								alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										itemVersionUpdata.setClickable(true);
									}
								});
								alertDialog.show();
								alertDialog.setCanceledOnTouchOutside(true);
							} else if (update == 2 && forceUpdate == 1) {
								alertDialog = new AlertDialog.Builder(MainTabActivity.this)
										.setTitle("版本强制更新  (version:" + version + ")")
										.setMessage(description + "\n" + created_at)
										.setPositiveButton("确定更新", new DialogClickListner(url))
										.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												SysApplication.getInstance().exit();
											}
										}).create();
								alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										itemVersionUpdata.setClickable(true);
									}
								});
								alertDialog.show();
								alertDialog.setCanceledOnTouchOutside(true);
							} else if (update == 1 && forceUpdate == 1) {
								alertDialog = new AlertDialog.Builder(MainTabActivity.this)
										.setTitle("版本强制更新  (version:" + version + ")")
										.setMessage(description + "\n" + created_at)
										.setPositiveButton("确定更新", new DialogClickListner(url))
										.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												SysApplication.getInstance().exit();
											}
										}).create();
								alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										itemVersionUpdata.setClickable(true);
									}
								});
								alertDialog.show();
								alertDialog.setCanceledOnTouchOutside(true);
							} else if (update == 2 && forceUpdate == 2) {
								Toast.makeText(MainTabActivity.this, "当前是最新版本", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(MainTabActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} else {
					StatusUtils.handleStatus(response, MainTabActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MainTabActivity.this, "发送请求失败", Toast.LENGTH_LONG).show();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest,SetActivity.class.getSimpleName());
	}

	// 获取版本号
	public static String getVersionCode(Context context) {
		String version = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = String.valueOf(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	// 打开浏览器下载
	private int update(String uri) {
		try {
			Uri mUri = Uri.parse(uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(intent);
			return 0;
		} catch (Exception e) {
		}
		return -1;
	}
	
	public void setBlutTileRight(boolean isQuestion,OnClickListener lis){
		if(isQuestion){
			LogUtils.e("menu lis="+lis);
			if(lis==null){
				 setTitleRightBlue(R.drawable.question2,
						 ask_resourceScreeningOpenClickListener);
			}else{
				setTitleRightBlue(R.drawable.question2,
		                lis);
			}
		      
		}else{
		     setTitleRightBlue(R.drawable.sx2,
		    		 ask_resourceScreeningOpenClickListener);
		}
	}
	
	public void setTitleRightBlueSearch(boolean isright){
		if(isright){
		setTitleRightBlue(R.drawable.new_nenu_right,
                searchClickListener);
		}else{
			setTitleRight2Blue(R.drawable.new_nenu_right,
	                searchClickListener);
		}
	}

}
