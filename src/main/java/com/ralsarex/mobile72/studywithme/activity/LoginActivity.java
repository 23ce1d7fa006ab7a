/*
 * Runs the login screen: it fetches a picture verification code, checks the typed name, password,
 * role and code, and sends the login through getTaskManager, whose replies come back in onUpdate.
 * A successful login stores the account, asks for the user's classes and starts contact syncing;
 * the class reply then calls getFlashScreen, which may show a full-screen advert before a timer
 * sends message 1 to mHandler. That handler forwards the launch extras, chosen by cmd, to
 * MainActivity. Those extras are read in onCreate and again in onNewIntent into shared fields that
 * every MainActivity intent copies. When LoginResult.shouldAgree is "1", an agreement dialog
 * replaces navigation, and accepting it posts the licence request and logs in again.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.register.StartRegisterActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.AdvInfo;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.ClazzChatContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroupList;
import com.ralsarex.mobile72.studywithme.data.result.ListClazzResult;
import com.ralsarex.mobile72.studywithme.data.result.LoginResult;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.service.AlarmService;
import com.ralsarex.mobile72.studywithme.utils.CookieUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;
import com.umeng.analytics.MobclickAgent;
import com.ummeng.getchannel.ChannelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Used as the Volley tag for the advert and licence requests, so that onDestroy can cancel
     * them under this tag.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Request code for LoginServerSwitchActivity; onActivityResult turns its RESULT_OK answer into
     * a "change_server_action" broadcast.
     */
    private final static int CHOOSE_LOGIN_SERVER = 1;

    /**
     * Request code for StartRegisterActivity; a RESULT_OK answer fills in the returned credentials
     * and logs in at once.
     */
    private final static int REGIST_FLAG = 100;
    /**
     * Request code for the advert detail pages; onActivityResult moves on to MainActivity for this
     * code whatever the result code is.
     */
    private final static int REQ_CODE = 38;
    private final static int UUID = 2;
    /**
     * Read from the "cmd" extra with a default of 0, so an intent without that extra takes the cmd
     * 0 branch; it selects which extras are read here and copied into the MainActivity intent.
     */
    private long cmd;
    /**
     * The long extras below default to -1 when the launching intent lacks them, and they keep
     * their last value when a later intent takes another cmd branch.
     */
    private long package_id;
    private long src_id;
    private long resourceid;
    private long newsid;// 资讯
    private long appid;
    private String productMark;
    private String urlString;
    private String advUrl;
    private String advTitle;
    /**
     * Filled only by the cmd 0 branch; they are forwarded both to MainActivity and to
     * SchoolLoginActivity.
     */
    private String activityAdvUrl;
    private String activityAdvTitle;
    private String activityProductMark;
    private String activityAuth;
    private String activityAppid;
    private String flag;

    private EditText picture_et;
    private Button getPicture;
    private String result;
    private ProgressBar progressbar;
    private CommonDialogwithList dialog;

    /**
     * Built by a field initializer while the activity is created on the main thread, so the
     * no-argument constructor binds it to the main looper; the worker thread in getUUID posts to
     * it.
     */
    private MyHandle myHandle = new MyHandle();
    /**
     * Written by the worker thread in getUUID before it sends message 100, and read by MyHandle
     * when that message arrives.
     */
    private String uuId;
    private String verification_code;
    /**
     * Holds the cookie string taken from the HTTP client after a successful UUID fetch.
     */
    private String cookie = null;

    private EditText usernameEt;
    private EditText passwordEt;
    private TextView roleText;
    private TextView fastRegTv;
    private TextView forgetPwdTv;
    private TextView serverSwitchTv;
    private View loginBtn;
    private ScrollView scrollView = null;

    /**
     * Posts the delayed scroll runnables set up in onResume.
     */
    public Handler handler = new Handler();

    private String mAccountName;
    private String mAccountPassword;
    /**
     * One-based role index, so R.array.role[mAccountRole - 1] is the matching label; the text
     * watcher resets it to 0 when the prefilled name is edited.
     */
    private int mAccountRole;
    private Context mContext;

    /**
     * The prefilled account from fillInDefaultAccountInfo; the text watcher sets it back to null
     * on the first edit of the user name.
     */
    private Account logOutAccount;

    /**
     * Each countdown gets a new Timer, because a java.util.Timer that has been cancelled throws
     * IllegalStateException on any later schedule call.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private FrameLayout mSplashAdvLy;
    private ImageView mAdvBackground;
    private ImageView mSkipIv;
    private ImageView mCheckDetailIv;
    private String authUrl;
    private String title;
    private String token;
    private String appUrl;
    private String appName;
    private boolean showtitle;
    private AppData appData;
    /**
     * Built at the end of onCreate, and shown in place of navigation whenever
     * LoginResult.shouldAgree is "1".
     */
    private CommonDialogwithBtn commonDialogwithBtn;


    /**
     * Handles a new launch intent that is delivered to this existing instance. Only the fields of
     * the branch that matches the new cmd are overwritten, so the values from an earlier intent
     * stay in the other fields.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("onnewIntent");
        // setIntent makes the later getIntent calls return the new intent instead of the one the
        // activity was first created with.
        setIntent(intent);
        cmd = getIntent().getLongExtra("cmd", 0);
        if (cmd == 101) {
            package_id = intent.getLongExtra("package_id", -1);
            src_id = intent.getLongExtra("src_id", -1);
        } else if (cmd == 201) {
            resourceid = intent.getLongExtra("resourceid", -1);
        } else if (cmd == 301) {
            newsid = intent.getLongExtra("newsid", -1);
        } else if (cmd == 401) {
            appid = intent.getLongExtra("appid", -1);
        } else if (cmd == 5010) {
            productMark = intent.getStringExtra("productMark");
            advUrl = intent.getStringExtra("URL");
        } else if (cmd == 5011) {
            productMark = intent.getStringExtra("productMark");
            advTitle = intent.getStringExtra("title");
        } else if (cmd == 5012) {
            appid = intent.getLongExtra("appid", -1);
        } else if (cmd == 0) {
            activityAdvUrl = intent.getStringExtra("URL");
            activityAdvTitle = intent.getStringExtra("title");
            activityProductMark = intent.getStringExtra("productMark");
            activityAuth = intent.getStringExtra("auth");
            activityAppid = intent.getStringExtra("appid");
        }
        LogUtils.e("cmd==" + cmd);
    }

    /**
     * Created on the main thread, so the timer tasks, which run on the Timer's own background
     * thread, use message 1 to move navigation onto the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cancelling the timer discards any other task still queued on it before this
                    // handler leaves the screen.
                    mTimer.cancel();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("cmd", cmd);
                    if (cmd == 101) {
                        intent.putExtra("package_id", package_id);
                        intent.putExtra("src_id", src_id);
                    } else if (cmd == 201) {
                        intent.putExtra("resourceid", resourceid);
                    } else if (cmd == 301) {
                        intent.putExtra("newsid", newsid);
                    } else if (cmd == 401) {
                        intent.putExtra("appid", appid);
                    } else if (cmd == 5010) {
                        intent.putExtra("productMark", productMark);
                        intent.putExtra("URL", advUrl);
                    } else if (cmd == 5011) {
                        intent.putExtra("productMark", productMark);
                        intent.putExtra("title", advTitle);
                    } else if (cmd == 5012) {
                        intent.putExtra("appid", appid);
                    } else if (cmd == 0) {
                        intent.putExtra("URL", activityAdvUrl);
                        intent.putExtra("title", activityAdvTitle);
                        intent.putExtra("productMark", activityProductMark);
                        intent.putExtra("auth", activityAuth);
                        intent.putExtra("appid", activityAppid);
                    }
                    intent.putExtra("entrance", "ANDEDU_HLW");
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the
                    // task: the activities above it are cleared and it receives this intent in
                    // onNewIntent instead of being created again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // With shouldAgree equal to "1" the screen stays open and shows the agreement
                    // dialog; its OK path goes through userAgreement and dologin rather than
                    // straight to MainActivity.
                    if (LoginResult.shouldAgree.equals("1")) {
                        commonDialogwithBtn.show();
                        Log.d("sss", "LoginResult.shouldAgree 1" + LoginResult.shouldAgree);
                    } else {
                        startActivity(intent);
                        finish();
                        Log.d("sss", "LoginResult.shouldAgree 0" + LoginResult.shouldAgree);
                    }
                    break;
            }
        }

    };

    /**
     * Sets up the screen in a fixed order. initFlashScreen and initView look up the views and
     * create the timer before the listeners, fillInDefaultAccountInfo and the dialog code use
     * them. The extras are read after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login_custom);
        LogUtils.e("Login  onCreate");
        mContext = this;

        Intent intent = getIntent();

        // The null check covers only the cmd read; without an intent, cmd keeps its default of 0.
        if (intent != null) {
            cmd = getIntent().getLongExtra("cmd", 0);
        }
        initFlashScreen();

        initView();

        if (cmd == 101) {
            package_id = getIntent().getLongExtra("package_id", -1);
            src_id = getIntent().getLongExtra("src_id", -1);
        } else if (cmd == 201) {
            resourceid = getIntent().getLongExtra("resourceid", -1);
        } else if (cmd == 301) {
            newsid = getIntent().getLongExtra("newsid", -1);
        } else if (cmd == 401) {
            appid = getIntent().getLongExtra("appid", -1);
        } else if (cmd == 5010) {
            productMark = getIntent().getStringExtra("productMark");
            advUrl = getIntent().getStringExtra("URL");
        } else if (cmd == 5011) {
            productMark = getIntent().getStringExtra("productMark");
            advTitle = getIntent().getStringExtra("title");
        } else if (cmd == 5012) {
            appid = getIntent().getLongExtra("appid", -1);
        } else if (cmd == 0) {
            activityAdvUrl = intent.getStringExtra("URL");
            activityAdvTitle = intent.getStringExtra("title");
            activityProductMark = intent.getStringExtra("productMark");
            activityAuth = intent.getStringExtra("auth");
            activityAppid = intent.getStringExtra("appid");
        }
        LogUtils.d("onCreate cmd=" + cmd);
        // Initializes the push library with the application context, and then calls boundUnlogin
        // on the application object.
        JPushInterface.init(getApplicationContext());
        BaseApplication.getInstance().boundUnlogin();
        fastRegTv.setOnClickListener(registerListener);
        forgetPwdTv.setOnClickListener(forgetPwdListener);
        passwordEt.setOnEditorActionListener(editorListener);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dologin();
            }
        });

        // Runs after initView and after the listeners are set, because it writes into usernameEt,
        // passwordEt and roleText and attaches the text watcher.
        fillInDefaultAccountInfo();

        // The agreement text is HTML that Html.fromHtml turns into a Spanned. Runs of &#160;
        // (non-breaking space) indent the lines because ordinary spaces would be collapsed.
        String mAgentStr = "<font color='#333333'>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;用户协议已更新,</font> <br>";

        mAgentStr += "<font color='#333333'>&#160;&#160;为您提供更贴心更优质的服务。</font> <br>";

        mAgentStr += "<font > &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;查看  <font>";


         mAgentStr += "<font color='#0091FF'>  <u> 服务条款 </u> </font>";

        Spanned AgentSpan = Html.fromHtml(mAgentStr);

        // The listener given to the constructor opens RegisterIntroduceAcitity; the OK and cancel
        // buttons get their own listeners just below.
        commonDialogwithBtn = new CommonDialogwithBtn(mContext, "提示", AgentSpan, "不同意", "同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegisterIntroduceAcitity.class);
                startActivity(intent);
            }
        });
        // Accepting re-enables the login button, closes the dialog and posts the licence request;
        // a ret of 0 in that reply runs dologin again with the fields as they now stand.
        commonDialogwithBtn.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBtn.setEnabled(true);
                commonDialogwithBtn.dismiss();
                userAgreement();
            }
        });
        commonDialogwithBtn.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogwithBtn.dismiss();
                loginBtn.setEnabled(true);
            }
        });
    }

    /**
     * Asks for a new picture code each time the screen becomes visible, so coming back from
     * another screen also refreshes the code.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getYZM();
    }

    /**
     * Looks up the advert overlay views, creates the first timer and wires the skip button. The
     * overlay becomes visible only after getFlashScreen has loaded an image.
     */
    private void initFlashScreen() {
        mSplashAdvLy = (FrameLayout) findViewById(R.id.ly_splash_adv);
        // setOnClickListener makes the overlay clickable even with a null listener, so taps on the
        // advert are absorbed instead of reaching the login form beneath it.
        mSplashAdvLy.setOnClickListener(null);
        mAdvBackground = (ImageView) findViewById(R.id.adv_background);

        mSkipIv = (ImageView) findViewById(R.id.iv_skip);
        mCheckDetailIv = (ImageView) findViewById(R.id.iv_check_detail);

        // This timer is the one that the skip button and mHandler cancel until getFlashScreen
        // replaces it with a new timer.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };

        // Skipping launches MainActivity with the same extras that mHandler builds for message 1.
        mSkipIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button and cancelling the timer keep a second tap, or the pending
                // five-second task, from launching MainActivity a second time.
                mSkipIv.setEnabled(false);
                mTimer.cancel();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("entrance", "ANDEDU_HLW");
                intent.putExtra("cmd", cmd);
                if (cmd == 101) {
                    intent.putExtra("package_id", package_id);
                    intent.putExtra("src_id", src_id);
                } else if (cmd == 201) {
                    intent.putExtra("resourceid", resourceid);
                } else if (cmd == 301) {
                    intent.putExtra("newsid", newsid);
                } else if (cmd == 401) {
                    intent.putExtra("appid", appid);
                } else if (cmd == 5010) {
                    intent.putExtra("productMark", productMark);
                    intent.putExtra("URL", advUrl);
                } else if (cmd == 5011) {
                    intent.putExtra("productMark", productMark);
                    intent.putExtra("title", advTitle);
                } else if (cmd == 5012) {
                    intent.putExtra("appid", appid);
                } else if (cmd == 0) {
                    intent.putExtra("URL", activityAdvUrl);
                    intent.putExtra("title", activityAdvTitle);
                    intent.putExtra("productMark", activityProductMark);
                    intent.putExtra("auth", activityAuth);
                    intent.putExtra("appid", activityAppid);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (LoginResult.shouldAgree.equals("1")) {
                    Log.d("sss", "");
                    commonDialogwithBtn.show();
                    Log.d("sss", "LoginResult.shouldAgree 1" + LoginResult.shouldAgree);
                } else {
                    startActivity(intent);
                    finish();
                    Log.d("sss", "LoginResult.shouldAgree 0" + LoginResult.shouldAgree);
                }

            }
        });
    }

    /**
     * Asks the interface server for a splash advert for this app channel at position 0. Every path
     * ends by moving on: either a timer is scheduled with no delay, or the advert is shown and a
     * 5000 ms timer is scheduled; in each case the timer sends message 1 to mHandler.
     */
    private void getFlashScreen() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", ChannelUtil.getChannel(this));
        params.put("position", String.valueOf(0));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.ADV_INFO, Request.Method.POST, params,
                true, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Closes the progress dialog that dologin opened, which stays up through the login
                // and class requests until this reply arrives.
                ProgressDialogUtils.dismissProgressBar();
                LogUtils.d("0 = " + response);
                if (response.optInt("result") == 1) {
                    final AdvInfo advInfo = AdvInfo.parseFromJson(response);
                    final String advUrl;
                    if (advInfo.getAdvLargePicture().startsWith("/")) {
                        advUrl = Consts.INTERFACE_SERVER + "/" + advInfo.getAdvLargePicture()
                                + "750_1334.png";
                    } else {
                        advUrl = advInfo.getAdvLargePicture() + "750_1334.png";
                    }

                    // Auth type 0 opens the advert page with Html5CookieActivity; any other value
                    // opens it with NewHtml5CookieActivity and also passes the product mark.
                    if (advInfo.getAuthType() == 0) {
                        ImageUtils.showAlbumPhoto2(mAdvBackground, advUrl,
                                new BitmapLoadCallBack<ImageView>() {

                                    // If the image fails to load, the timer runs at once with no
                                    // delay, so a broken advert never holds the user on this
                                    // screen.
                                    @Override
                                    public void onLoadFailed(ImageView imageView, String url,
                                                             Drawable drawable) {
                                        mTimer = new Timer();
                                        mTimerTask = new TimerTask() {

                                            @Override
                                            public void run() {
                                                mHandler.sendEmptyMessage(1);
                                            }
                                        };
                                        mTimer.schedule(mTimerTask, 0);
                                    }

                                    @Override
                                    public void onLoadCompleted(ImageView imageView, String url,
                                                                Bitmap bitmap, BitmapDisplayConfig config,
                                                                BitmapLoadFrom loadedFrom) {
                                        imageView.setImageBitmap(bitmap);
                                        LogUtils.i(advInfo.getProductMark() + ":" + advInfo.getAdvUrl());
                                        // The detail icon is hidden only when both the product
                                        // mark and the advert URL are empty or the literal text
                                        // "null"; if either has a value, the icon stays.
                                        if (("null".equals(advInfo.getProductMark()) || StringUtils
                                                .isEmpty(advInfo.getProductMark()))
                                                && ("null".equals(advInfo.getAdvUrl()) || StringUtils
                                                .isEmpty(advInfo.getAdvUrl()))) {
                                            mCheckDetailIv.setVisibility(View.INVISIBLE);
                                        }
                                        mSplashAdvLy.setVisibility(View.VISIBLE);

                                        mTimer = new Timer();
                                        mTimerTask = new TimerTask() {

                                            @Override
                                            public void run() {
                                                mHandler.sendEmptyMessage(1);
                                            }
                                        };
                                        // The advert stays on screen for 5000 ms, unless skip or
                                        // detail is tapped first, before message 1 moves on.
                                        mTimer.schedule(mTimerTask, 5000);
                                    }
                                });
                        // Opening the detail cancels the countdown. The user reaches MainActivity
                        // when the page returns through onActivityResult with REQ_CODE.
                        mCheckDetailIv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(LoginActivity.this,
                                        "fromFlash_" + advInfo.getAdvTitle());
                                mCheckDetailIv.setEnabled(false);
                                mTimer.cancel();

                                Html5CookieActivity.startActivityForResult(LoginActivity.this,
                                        advInfo.getAdvUrl(), advInfo.getAdvTitle(), REQ_CODE);
                            }
                        });
                    } else {
                        ImageUtils.showAlbumPhoto2(mAdvBackground, advUrl,
                                new BitmapLoadCallBack<ImageView>() {

                                    @Override
                                    public void onLoadFailed(ImageView imageView, String url,
                                                             Drawable drawable) {
                                        mTimer = new Timer();
                                        mTimerTask = new TimerTask() {

                                            @Override
                                            public void run() {
                                                mHandler.sendEmptyMessage(1);
                                            }
                                        };
                                        mTimer.schedule(mTimerTask, 0);
                                    }

                                    @Override
                                    public void onLoadCompleted(ImageView imageView, String url,
                                                                Bitmap bitmap, BitmapDisplayConfig config,
                                                                BitmapLoadFrom loadedFrom) {
                                        imageView.setImageBitmap(bitmap);
                                        if (("null".equals(advInfo.getProductMark()) || StringUtils
                                                .isEmpty(advInfo.getProductMark()))
                                                && ("null".equals(advInfo.getAdvUrl()) || StringUtils
                                                .isEmpty(advInfo.getAdvUrl()))) {
                                            mCheckDetailIv.setVisibility(View.INVISIBLE);
                                        }
                                        mSplashAdvLy.setVisibility(View.VISIBLE);
                                        LogUtils.i(advInfo.getProductMark() + ":" + advInfo.getAdvUrl());
                                        mTimer = new Timer();
                                        mTimerTask = new TimerTask() {

                                            @Override
                                            public void run() {
                                                mHandler.sendEmptyMessage(1);
                                            }
                                        };
                                        mTimer.schedule(mTimerTask, 5000);
                                    }
                                });
                        mCheckDetailIv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(LoginActivity.this,
                                        "fromFlash_" + advInfo.getAdvTitle());
                                mCheckDetailIv.setEnabled(false);
                                mTimer.cancel();
                                NewHtml5CookieActivity.startActivityForResult(LoginActivity.this,
                                        advInfo.getAdvUrl(), advInfo.getAdvTitle(),
                                        advInfo.getProductMark(), REQ_CODE);
                            }
                        });
                    }

                    LogUtils.d("advUrl   " + advUrl);
                } else {
                    // When the result is not 1 there is no advert, so a new timer with a zero
                    // delay moves on to MainActivity at once.
                    mTimer = new Timer();
                    mTimerTask = new TimerTask() {

                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    };
                    mTimer = new Timer();
                    mTimerTask = new TimerTask() {

                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    };
                    mTimer.schedule(mTimerTask, 0);
                }
            }
        }, new ErrorListener() {

            // A network or server error also moves on at once. The error is passed to
            // StatusUtils.handleError only after the timer has been scheduled.
            @Override
            public void onErrorResponse(VolleyError error) {
                mTimer = new Timer();
                mTimerTask = new TimerTask() {

                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                };
                mTimer.schedule(mTimerTask, 0);
                ProgressDialogUtils.dismissProgressBar();
                StatusUtils.handleError(error, LoginActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Looks up the form views and sets their listeners. The refresh and role listeners are set
     * here, while the register, forgot-password and login listeners are set later in onCreate.
     */
    private void initView() {
        picture_et = (EditText) findViewById(R.id.picture_et);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        getPicture = (Button) findViewById(R.id.get_picture);
        // Tapping the code image fetches a new code and clears the typed code, because an old
        // answer will not match the new picture.
        getPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getYZM();
                picture_et.setText("");
            }
        });
        roleText = (TextView) findViewById(R.id.text_teacher);
        roleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The role dialog is created once and reused, but a new item listener is attached
                // each time it opens.
                if (dialog == null) {
                    dialog = new CommonDialogwithList(LoginActivity.this, getResources()
                            .getStringArray(R.array.role), true, false);
                }
                AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The stored role is the position plus one: for example, position 2 gives
                        // role 3 and shows role[2]. A position above 2 still sets the role but
                        // leaves the label and the open dialog unchanged.
                        mAccountRole = position + 1;
                        switch (position) {
                            case 0:
                            case 1:
                            case 2:
                                roleText.setText(getResources().getStringArray(R.array.role)[position]);
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                };
                dialog.setItemLister(myListener);
                dialog.show();
            }
        });
        fastRegTv = (TextView) findViewById(R.id.fast_reg);
        loginBtn = findViewById(R.id.login);
        usernameEt = (EditText) findViewById(R.id.ed_account);
        passwordEt = (EditText) findViewById(R.id.ed_password);
        forgetPwdTv = (TextView) findViewById(R.id.forget_pwd);
        if (findViewById(R.id.scrollView) != null)
            scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Clears the default account and hands the cmd 0 extras to SchoolLoginActivity, then
        // finishes this screen.
        findViewById(R.id.school_login_image).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().clearDefaultAccout();

                Intent intent = new Intent(LoginActivity.this, SchoolLoginActivity.class);
                intent.putExtra("URL", activityAdvUrl);
                intent.putExtra("title", activityAdvTitle);
                intent.putExtra("productMark", activityProductMark);
                intent.putExtra("auth", activityAuth);
                intent.putExtra("appid", activityAppid);
                startActivity(intent);
                finish();
            }
        });
        serverSwitchTv = (TextView) findViewById(R.id.login_server_choose);
        // The server switch link is shown only when Consts.showServer is set, but its click
        // listener is attached either way.
        if (Consts.showServer) {
            serverSwitchTv.setVisibility(View.VISIBLE);
        }
        serverSwitchTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginServerSwitchActivity.class);
                startActivityForResult(intent, CHOOSE_LOGIN_SERVER);
            }
        });
    }

    /**
     * Checks for an active, available network before fetching. On success it blanks the button
     * while the image loads; offline, it restores the tappable placeholder and shows a toast.
     */
    private void getYZM() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            getPicture.setBackgroundResource(0);
            getPicture.setText("");
            getUUID();
        } else {
            setPictureBtnBackground();
            Toast.makeText(this, "请打开网络以获取图形验证码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the placeholder look of the code button, which getYZM offline and MyTask on failure
     * use.
     */
    private void setPictureBtnBackground() {
        getPicture.setBackgroundResource(R.drawable.send_code);
        getPicture.setText("点我获取");
        getPicture.setGravity(Gravity.CENTER);
        getPicture.setTextColor(0xff7a7a7a);
    }

    /**
     * Joins the client's cookies as "name=value;" pairs, skipping any with an empty name or value;
     * for example, cookies a=1 and b=2 give "a=1;b=2;".
     */
    private String getCookie(HttpClient httpClient) {
        List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName + "=");
                sb.append(cookieValue + ";");
            }
        }
        return sb.toString();
    }

    /**
     * Fetches the code UUID on a new thread, because network I/O is not allowed on the main
     * thread. synchronized guards only the start of the thread, not the request itself.
     */
    private synchronized void getUUID() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String target = Consts.INTERFACE_SERVER + Consts.LOGIN_GETPICTURE_UUID;
                HttpGet httpGet = new HttpGet(target);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    // Only a 200 reply posts message 100. Other status codes, and the IOException
                    // below, post nothing, so the button stays as getYZM blanked it.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        CookieUtils.setShareCookie(httpClient);
                        cookie = CookieUtils.getCookieFromHttpClient(httpClient);
                        HttpEntity entity = response.getEntity();
                        // The whole response body is taken as the UUID string; MyHandle then
                        // builds the image URL from it.
                        uuId = EntityUtils.toString(entity);
                        Message message = new Message();
                        message.what = 100;
                        message.obj = uuId;
                        myHandle.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 拿到UUID后加载图形验证码图片的Handler
     */

    private class MyHandle extends Handler {
        public MyHandle() {
            super();
        }

        public MyHandle(Looper looper) {
            super(looper);
        }

        public MyHandle(Callback callback) {
            super(callback);
        }

        public MyHandle(Looper looper, Callback callback) {
            super(looper, callback);
        }

        /**
         * Runs on the main thread. For message 100 with a non-empty uuId, it starts MyTask to
         * download the picture for that UUID.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (!TextUtils.isEmpty(uuId)) {
                        String what = String.valueOf(msg.what);
                        // The random "update" value makes each request URL different, for example
                        // "?update=-1183" one time and "?update=40422" the next, so a new picture
                        // is fetched instead of a cached one.
                        String urlString = Consts.INTERFACE_SERVER + Consts.LOGIN_GETPICTURE + "/" + uuId
                                + "?update=" + new Random().nextInt();
                        MyTask task = new MyTask();
                        task.execute(urlString);
                    }
                    break;
            }
        }
    }

    /**
     * 下载图形验证码图片的异步任务
     */

    private class MyTask extends AsyncTask<String, Integer, Bitmap> {

        /**
         * Downloads the picture with a new HTTP client and passes the client to
         * CookieUtils.setShareCookie, as getUUID does. Any exception is swallowed and leaves the
         * bitmap null, which onPostExecute treats as a failure.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            HttpGet httpGet = new HttpGet(params[0]);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse response = httpClient.execute(httpGet);
                if (response.getStatusLine().getStatusCode() == 200) {
                    CookieUtils.setShareCookie(httpClient);
                    HttpEntity entity = response.getEntity();
                    byte[] bit = EntityUtils.toByteArray(entity);
                    // An empty body is skipped; decodeByteArray can also return null for bytes it
                    // cannot decode, and that too counts as a failure.
                    if (bit.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.length); // 生成位图
                    }
                }
            } catch (Exception e) {
            }
            return bitmap;
        }

        /**
         * On the main thread, hides the spinner and either shows the picture as the button
         * background or shows a toast and restores the placeholder; the button is re-enabled in
         * both cases.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressbar.setVisibility(View.GONE);
            if (result == null) {
                UIUtilities.showToast(LoginActivity.this, "请求失败！");
                setPictureBtnBackground();
            } else {
                getPicture.setBackgroundDrawable(new BitmapDrawable(result));
            }
            getPicture.setEnabled(true);
        }

        /**
         * Disabling the button while the download runs keeps a second tap from starting a second
         * download at the same time.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
            getPicture.setEnabled(false);
        }
    }


    /**
     * When the layout has a scroll view, each of the three input fields gets a touch listener; the
     * listeners set on an earlier resume are replaced.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        if (scrollView != null) {
            // 点击输入框时把页面滚动到一半高度，避免被软键盘遮挡
            usernameEt.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls to half the scroll view's height, for example to y = 600
                            // when the view is 1200 pixels tall. Returning false leaves the touch
                            // unconsumed, so the field still takes focus as usual.
                            scrollView.scrollTo(0, scrollView.getHeight() / 2);
                        }
                    }, 300);
                    return false;
                }
            });
            passwordEt.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollView.getHeight() / 2);
                        }
                    }, 300);
                    return false;
                }
            });
            picture_et.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollView.getHeight() / 2);
                        }
                    }, 300);
                    return false;
                }
            });

        }
    }

    /**
     * Opens registration for a result; onActivityResult handles it under REGIST_FLAG.
     */
    private OnClickListener registerListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(LoginActivity.this, StartRegisterActivity.class);
            startActivityForResult(intent, REGIST_FLAG);
        }
    };

    private OnClickListener forgetPwdListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
        }
    };

    /**
     * IME_NULL, the action reported for a plain Enter key, hides the keyboard and consumes the
     * event; other actions are left to the default handling.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean res = false;
            switch (actionId) {
                case EditorInfo.IME_NULL:
                    res = true;
                    hideKeyboard(passwordEt.getWindowToken());
                    break;

                default:
                    break;
            }
            return res;
        }
    };

    /**
     * Routes returning results by request code. Only the REQ_CODE branch ignores resultCode and
     * goes on to MainActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("requestCode = " + requestCode + " resultCode = " + resultCode + " data = "
                + data);
        // A RESULT_OK answer for request code 20777 closes this screen.
        if (requestCode == 20777) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == CHOOSE_LOGIN_SERVER) {
            if (resultCode == RESULT_OK) {
                // The chosen server is broadcast with the "change_server_action" action so that
                // receivers can switch servers.
                result = data.getStringExtra("choose_Login_server_result");
                Intent intent = new Intent();
                intent.putExtra("server", result);
                intent.setAction("change_server_action");
                sendBroadcast(intent);
            }
        } else if (requestCode == REGIST_FLAG) {
            if (resultCode == RESULT_OK) {
                // Registration returns a new account whose role is fixed at 3, with the label set
                // to match. dologin still stops unless the picture code field is filled in.
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                usernameEt.setText(username);
                passwordEt.setText(password);
                roleText.setText("家长");
                mAccountRole = 3;
                dologin();
            }
        } else if (requestCode == REQ_CODE) {
            // Builds the same MainActivity intent as mHandler and the skip button, so returning
            // from an advert page continues the launch.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("entrance", "ANDEDU_HLW");
            intent.putExtra("cmd", cmd);
            if (cmd == 101) {
                intent.putExtra("package_id", package_id);
                intent.putExtra("src_id", src_id);
            } else if (cmd == 201) {
                intent.putExtra("resourceid", resourceid);
            } else if (cmd == 301) {
                intent.putExtra("newsid", newsid);
            } else if (cmd == 401) {
                intent.putExtra("appid", appid);
            } else if (cmd == 5010) {
                intent.putExtra("productMark", productMark);
                intent.putExtra("URL", advUrl);
            } else if (cmd == 5011) {
                intent.putExtra("productMark", productMark);
                intent.putExtra("title", advTitle);
            } else if (cmd == 5012) {
                intent.putExtra("appid", appid);
            } else if (cmd == 0) {
                intent.putExtra("URL", activityAdvUrl);
                intent.putExtra("title", activityAdvTitle);
                intent.putExtra("productMark", activityProductMark);
                intent.putExtra("auth", activityAuth);
                intent.putExtra("appid", activityAppid);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (LoginResult.shouldAgree.equals("1")) {
                commonDialogwithBtn.show();
            } else {
                startActivity(intent);
                finish();

                Log.d("sss", "LoginResult.shouldAgree 0" + LoginResult.shouldAgree);
            }

        }
    }

    /**
     * Receives the task manager's replies. what 2 carries the login result, since it is cast to
     * LoginResult, and what 3 carries the class list. A failed login clears the code and password
     * and fetches a new picture, because the old code cannot be used again.
     */
    @Override
    public void onUpdate(int what, BaseData result, boolean successed) {
        if (what == 2) {
            if (successed) {
                LoginResult mLoginResult = (LoginResult) result;
                if (mLoginResult.isSucceed()) {
                    onLoginSucceed(mLoginResult);
                } else {
                    getYZM();
                    picture_et.setText("");
                    passwordEt.setText("");
                    ProgressDialogUtils.dismissProgressBar();
                    loginBtn.setEnabled(true);
                    onRequestFail(mLoginResult);
                }
            } else {
                getYZM();
                picture_et.setText("");
                passwordEt.setText("");
                ProgressDialogUtils.dismissProgressBar();
                loginBtn.setEnabled(true);
                onRequestFail(result);
            }
        } else if (what == 3) {
            // getFlashScreen runs whether the class request succeeded or not, so the app moves on
            // either way; a failure also re-enables the button and reports the error.
            getFlashScreen();
            if (successed) {
                ListClazzResult clazzResult = (ListClazzResult) result;
                if (!clazzResult.isSucceed()) {
                    loginBtn.setEnabled(true);
                    onRequestFail(clazzResult);
                }
            } else {
                loginBtn.setEnabled(true);
                onRequestFail(result);
            }
        }
    }

    /**
     * Builds the stored account from the typed credentials and the server's reply. The role is the
     * one picked on this screen; the server's role is only logged.
     */
    private void onLoginSucceed(LoginResult mLoginResult) {
        Account account = new Account();
        // When no name is held from the form, the login name comes from the server reply instead.
        if (TextUtils.isEmpty(mAccountName)) {
            LogUtils.e("mAccountName:" + mAccountName);
            mAccountName = mLoginResult.getLoginName();
        }
        account.setLoginName(mAccountName);// 账号名
        account.setLoginPassword(mAccountPassword);
        account.setToken(mLoginResult.getAccessToken());// token
        account.setUserId(mLoginResult.getUserId());
        account.setRealName(mLoginResult.getRealName());// 真实姓名
        account.setNickname(mLoginResult.getNickName());// 昵称
        account.setPhone(mLoginResult.getPhoneNum());// 电话
        account.setSex(mLoginResult.getSex());// 性别
        account.setAddress(mLoginResult.getAddress());
        account.setXxt_account(mLoginResult.getXxtAccountName());
        LogUtils.i("account.role:" + mLoginResult.getRole());
        account.setUserType(mAccountRole);
        LogUtils.i("account.loginUserType:" + mAccountRole);
        account.setRememberPassword(1);
        account.setProvinceType(0);

        account.setDefaultClassId(mLoginResult.getClassId());// 默认班级
        account.setXxtUserId(mLoginResult.getXxtUserId());
        // updateAccount runs before the follow-up requests: syncSmsContact and SaveContactTask
        // read the user through getCurrentAccount, not through this local object.
        BaseApplication.getInstance().updateAccount(account);
        getClassInfo(account.getUserId());
        syncSmsContact();// 下载联系人
    }

    /**
     * Validates the input in this order: user name, password, role label, picture code. The first
     * one missing shows a toast and re-enables the button; if none is missing, it saves the server
     * code, shows progress, hides the keyboard and sends the login.
     */
    private void dologin() {
        verification_code = picture_et.getText().toString().trim();
        mAccountName = usernameEt.getEditableText().toString().trim();
        mAccountPassword = passwordEt.getEditableText().toString().trim();

        if (TextUtils.isEmpty(mAccountName)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            loginBtn.setEnabled(true);
        } else if (TextUtils.isEmpty(mAccountPassword)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            loginBtn.setEnabled(true);
        } else if (!TextUtils.isEmpty(roleText.getText().toString().trim())) {
            if (TextUtils.isEmpty(verification_code)) {
                Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
                loginBtn.setEnabled(true);
            } else {

                SharedPreferences prf = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor aditor = prf.edit();
                String LoginServer = Consts.getLOGIN_SERVER();

                // Two fixed login server URLs are stored as short codes under "lastServer"; any
                // other server stores Consts.serverCode.
                if ("http://203.0.113.95:8882/educloudapi".equals(LoginServer)) {

                    aditor.putString("lastServer", "95");
                    LogUtils.e("put=95");
                } else if ("http://203.0.113.32:9002/educloudapi".equals(LoginServer)) {

                    aditor.putString("lastServer", "32");
                    LogUtils.e("put=32");
                } else {
                    aditor.putString("lastServer", Consts.serverCode);
                    LogUtils.e("put=96");
                }

                // commit writes the preference before the login request is sent.
                aditor.commit();
                ProgressDialogUtils.showProgressDialog(R.string.auth, this);

                if (usernameEt.isFocused()) {
                    hideKeyboard(usernameEt.getWindowToken());
                }

                if (passwordEt.isFocused()) {
                    hideKeyboard(passwordEt.getWindowToken());
                }

                if (picture_et.isFocused()) {
                    hideKeyboard(picture_et.getWindowToken());
                }

                // The device identifier falls back to the model name, and then to an empty string,
                // so login never receives null.
                String IMEI = Utilities.getIMEI(this);
                if (IMEI == null) {
                    IMEI = Build.MODEL;
                }
                if (IMEI == null) {
                    IMEI = "";
                }
                getTaskManager().login(mAccountName, mAccountPassword, mAccountRole, 0, 0, IMEI,
                        verification_code);
                LogUtils.e("mAccountName:" + mAccountName);
            }
        } else {
            Toast.makeText(this, "请选择登陆角色", Toast.LENGTH_SHORT).show();
            loginBtn.setEnabled(true);
        }
    }

    /**
     * Asks the task manager for the user's classes; the reply arrives in onUpdate as what 3.
     */
    protected void getClassInfo(long userid) {
        getTaskManager().getClasses(String.valueOf(userid));
    }

    /**
     * Posts the user id to the contacts endpoint on the login server. A ret of 0 parses body.list
     * into contact groups, and any other ret goes to StatusUtils.handleStatus.
     */
    private void syncSmsContact() {
        HashMap<String, String> params = new HashMap<String, String>();
        Account account = BaseApplication.getInstance().getCurrentAccount();
        params.put("id", String.valueOf(account.getUserId()));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/"
                + Consts.SERVER_getContacts, Request.Method.POST, params,
                true, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("SERVER_getContacts response=" + response);
                if (response.optInt("ret") == 0) {
                    ClazzWorkContactGroupList groups = new ClazzWorkContactGroupList();
                    try {
                        // A parse exception stops the loop but keeps the groups parsed so far, and
                        // these are still saved below.
                        JSONArray array = response.optJSONObject("body").optJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            groups.add(ClazzWorkContactGroup.fromJsonObject(array.optJSONObject(i)));
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty or missing group list saves nothing, so the friends sync never
                    // starts in that case.
                    if (groups.getList() != null && groups.getList().size() > 0) {
                        syncContactsSucced(groups);
                    }
                } else {
                    StatusUtils.handleStatus(response, LoginActivity.this);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, LoginActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG + "getContacts");
    }

    /**
     * Saving goes to SaveContactTask so that the database write happens off the main thread.
     */
    private void syncContactsSucced(ClazzWorkContactGroupList result) {
        SaveContactTask saveTask = new SaveContactTask(result);
        saveTask.execute();
    }

    /**
     * Stores the groups for the current account in the background and starts the friends sync only
     * after the insert reports success. The result is always true, and nothing is done with it
     * afterwards.
     */
    class SaveContactTask extends AsyncTask<Void, Void, Boolean> {

        private List<ClazzWorkContactGroup> groups;

        SaveContactTask(ClazzWorkContactGroupList groups) {
            this.groups = groups.getList();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Account account = BaseApplication.getInstance().getCurrentAccount();
            String accountName = account.getLoginName();
            if (BaseApplication.getInstance().getAccountDB()
                    .insertContacts(accountName, groups)) {
                syncFriendsContact();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Posts the user id to the friends endpoint; on ret 0 it parses body.users and adds the
     * contacts for the current login name. The error listener is empty, so a failure leaves no
     * message.
     */
    private void syncFriendsContact() {
        HashMap<String, String> params = new HashMap<String, String>();
        Account account = BaseApplication.getInstance().getCurrentAccount();
        params.put("id", String.valueOf(account.getUserId()));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/"
                + Consts.SERVER_getFriends, Request.Method.POST, params,
                true, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG + " response=" + response);
                if (response.optInt("ret") == 0) {
                    List<ClazzChatContact> tempContacts = new ArrayList<ClazzChatContact>();
                    try {
                        // As with the groups, a parse exception keeps the contacts read so far,
                        // and these are still added.
                        JSONArray array = response.optJSONObject("body").optJSONArray("users");
                        for (int i = 0; i < array.length(); i++) {
                            tempContacts.add(ClazzChatContact.fromJsonObject(array.optJSONObject(i)));
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String accountName = BaseApplication.getInstance().getCurrentAccount()
                            .getLoginName();
                    BaseApplication.getInstance().getAccountDB()
                            .addFriendsToContacts(accountName, tempContacts);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG + "friends");
    }

    /**
     * Clears the default account and cancels the requests tagged TAG; the contact and friends
     * requests use the longer tags TAG+"getContacts" and TAG+"friends".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().clearDefaultAccout();
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Prefills the name and role from the logged-out account, or else from getOutAccount; the
     * password is always cleared. Accounts with a province type above 0 fill in nothing.
     */
    private void fillInDefaultAccountInfo() {
        LogUtils.e("!!fileeindefault");
        logOutAccount = BaseApplication.getInstance().getLogoutAccount();
        if (logOutAccount == null) {
            logOutAccount = BaseApplication.getInstance().getOutAccount();
            passwordEt.setText("");
        } else {
            passwordEt.setText("");
        }
        if (logOutAccount != null && logOutAccount.getProvinceType() <= 0) {
            if (logOutAccount.getUserType() > 0) {
                // The label is role[userType - 1]; for example, user type 2 shows role[1]. A user
                // type of 0 or below leaves the label empty.
                LogUtils.e("!!fileeindefault=="
                        + getResources().getStringArray(R.array.role)[logOutAccount.getUserType() - 1]);
                roleText.setText(getResources().getStringArray(R.array.role)[logOutAccount.getUserType() - 1]);
            }

            mAccountRole = logOutAccount.getUserType();
            usernameEt.setText(logOutAccount.getLoginName());
            // The watcher is attached after setText, so that filling in the name does not fire it
            // and undo the prefill.
            usernameEt.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Undoes the prefill on the first edit of the user name, so the old role and password are not
     * used with a different account.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The listener removes itself, and the null check on logOutAccount makes any later call do
        // nothing.
        public void afterTextChanged(Editable s) {
            if (logOutAccount != null) {
                mAccountRole = 0;
                roleText.setText("");
                passwordEt.setText("");
                logOutAccount = null;
                usernameEt.removeTextChangedListener(textWatcher);
                picture_et.setText("");
            }
        }
    };


    /**
     * A tap outside the focused text field hides the soft keyboard. The event still goes to super,
     * so the tapped view handles it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // With a field at left 40, top 200, 300 wide and 60 high, the box is 40 to 340 by 200
            // to 260. A tap at (100, 230) keeps the keyboard, and one at (100, 300) hides it; the
            // comparisons are strict, so a tap exactly on an edge counts as outside.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token, as with a view that is not attached to a window, is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starts as true; back, home or onUserLeaveHint clear it, and nothing in this class sets it
     * true again, so onPause stops starting AlarmService from then on.
     */
    boolean needAlarm = true;

    /**
     * A first press of back or home clears needAlarm and is consumed. Because startTracking is
     * called, the activity's default onKeyUp still runs back handling when the key is released.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {

            needAlarm = false;
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * Home键
     */
    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves on their own, such as with home, and not when this class
        // starts an activity itself, so only leaving of that kind clears the flag here.
        needAlarm = false;
        super.onUserLeaveHint();
    }

    /**
     * AlarmService is started only when the screen is on and needAlarm is still true, for example
     * when this screen opens MainActivity.
     */
    @Override
    protected void onPause() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn && needAlarm) {
            Intent intent = new Intent(this, AlarmService.class);
            startService(intent);
        }
        super.onPause();
    }

    /**
     * Posts the licence acceptance for the user id from a newly constructed LoginResult, with no
     * progress dialog. A ret of 0 runs dologin again; any other reply or error is reported through
     * the application context and the progress dialog is dismissed.
     */
    public void userAgreement() {

        HashMap<String, String> params = new HashMap<String, String>();
        LoginResult loginResult = new LoginResult();
        params.put("userId", String.valueOf(loginResult.getUserId()));


        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/app/licence", Request.Method.POST,
                params, false, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response.optInt("ret") == 0) {
                    dologin();
                } else {
                    StatusUtils.handleStatus(response, BaseApplication.getInstance());
                    ProgressDialogUtils.dismissProgressBar();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, BaseApplication.getInstance());
                ProgressDialogUtils.dismissProgressBar();

            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

}
