/*
 * Runs a province-based school login screen. It loads the province list from the server, lets the
 * user pick a province and then one of that province's roles, shows a picture verification code,
 * and submits name, password, role, province id, a device id and the code through the task
 * manager. Results come back through onUpdate: code 0 is the login and code 3 is the class list. A
 * successful login stores an Account, syncs contacts and then friends, and requests a splash
 * advert. The advert shows in an overlay, and a Timer sends a Handler message that opens
 * MainActivity with the extras this activity was started with. A verification image takes two
 * steps: a background thread fetches a uuid, then the handler starts MyTask to download the
 * picture.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.Activity;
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
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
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
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.AdvInfo;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.ClazzChatContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroupList;
import com.ralsarex.mobile72.studywithme.data.XXTProvince;
import com.ralsarex.mobile72.studywithme.data.result.ListClazzResult;
import com.ralsarex.mobile72.studywithme.data.result.XXTLoginResult;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.service.AlarmService;
import com.ralsarex.mobile72.studywithme.utils.CookieUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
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

/**
 * Province and role choices are kept in currentProvinceId and mAccountRole. Choosing a new
 * province, or editing a prefilled user name, resets them so that doLogin asks for them again.
 */
public class SchoolLoginActivity extends BaseActivity
{
    public static final String TAG = SchoolLoginActivity.class.getSimpleName();
    /**
     * Holds 0 while no province is chosen, and refetchProvince sets it back to 0. The role dialog
     * opens only while this is above 0, and the value is sent as the province id at login.
     */
    private long currentProvinceId;
    private String mAccountName;
    private String mAccountPassword;
    /**
     * Holds 0 while no role is chosen. roleItemListener sets it to 1, 2 or 3, and doLogin refuses
     * to send a request while it is 0 or below.
     */
    private int mAccountRole;

    private EditText usernameEt;
    private EditText passwordEt;
    private EditText picture_et;

    private View loginBtn;
    private ProgressBar progressbar;

    private CommonDialogwithList provinceDialog;
    private CommonDialogwithList roleDialog;

    private TextView roleText;
    private TextView provinceText;
    private List<XXTProvince> valueList;
    private Button getPicture;

    /**
     * Holds the account used to prefill the form. While it is non-null, picking a province or
     * editing the user name clears the prefilled fields once and sets this back to null.
     */
    private Account logOutAccount;

    private String verification_code;

    /**
     * Filled by getCookie as the concatenated cookie pairs of an HTTP client.
     */
    private String cookie = null;
    /**
     * The what code for the message that getUUID posts once a uuid has arrived. It differs from 1,
     * the code the advert timer sends.
     */
    private final static int UUID=100;
    /**
     * Request code that callers of startActivityWithCallback receive back in their
     * onActivityResult.
     */
    public static final int ON_SCHOOL_LOGINED = 20777;

    private ScrollView scrollView = null;

    /**
     * Starts the screen for a result, so the caller's onActivityResult is matched on
     * ON_SCHOOL_LOGINED.
     */
    public static void startActivityWithCallback(Activity startActivity)
    {
        Intent intent = new Intent(startActivity, SchoolLoginActivity.class);
        startActivity.startActivityForResult(intent, ON_SCHOOL_LOGINED);
    }

    /**************************************************闪屏界面广告相关的变量*******************************************/
    private ImageView mAdvBackground;
    private FrameLayout mSplashAdvLy;
    private ImageView mSkipIv;
    private ImageView mCheckDetailIv;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Request code for the advert detail pages. onActivityResult opens MainActivity for any result
     * carrying it.
     */
    private static final int REQ_CODE = 40;

    /**
     * Created on the main thread, so its messages are handled there. Message 1 comes from the
     * advert TimerTask on the Timer thread, and UUID comes from the getUUID worker thread; both
     * are moved onto the UI thread by this handler.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Stops the Timer, so no task scheduled later can fire after the activity has
                    // been left.
                    mTimer.cancel();
                    Intent intent = new Intent(SchoolLoginActivity.this,MainActivity.class);
                    intent.putExtra("entrance","ANDEDU_XXT");
                    intent.putExtra("URL", advUrl);
                    intent.putExtra("title",advTitle);
                    intent.putExtra("productMark",productMark);
                    intent.putExtra("auth",auth);
                    intent.putExtra("appid",appid);
                    startActivity(intent);
                    finish();
                    break;
                case UUID:
                    // A missing uuid means no image can be addressed, so nothing is requested and
                    // the button keeps whatever look getYZM gave it.
                    if (!TextUtils.isEmpty(uuId))
                    {
                        // The random integer makes every request URL different, for example
                        // ".../<uuid>?update=-734". A repeated request for the same uuid still
                        // fetches a new image.
                        final String VerifyUrl = Consts.INTERFACE_SERVER + Consts.LOGIN_GETPICTURE + "/" + uuId + "?update=" + new Random().nextInt();
                        new MyTask().execute(VerifyUrl);
                    }
                    break;
            }
        }
    };
    /**
     * These start empty but are overwritten in onCreate by getStringExtra, which yields null for
     * any extra the intent lacks. They are passed on to MainActivity or LoginActivity.
     */
    private String advUrl = "";
    private String advTitle = "";
    private String productMark = "";
    private String auth = "";
    private String appid = "";

    /**
     * Written by the getUUID worker thread and read on the main thread when the UUID message is
     * handled.
     */
    private String uuId;
    /*************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_login);
        Intent intent = getIntent();
        if(intent != null) {
            advUrl = intent.getStringExtra("URL");
            advTitle = intent.getStringExtra("title");
            productMark = intent.getStringExtra("productMark");
            auth = intent.getStringExtra("auth");
            appid = intent.getStringExtra("appid");
        }
        // The advert overlay views and the Timer are set up first, so a login that finishes
        // quickly can already use mTimer and mTimerTask.
        initFlashScreen();
        initView();
        // The list must exist before the province request and the province dialog use it. The
        // request's callback appends to this same list.
        valueList = new ArrayList<XXTProvince>();

        getProvincesFromNetwork();
        initProvinceDialog();
        initRoleDialog();
        // Pressing the keyboard's enter key in the password field only hides the keyboard; it does
        // not submit.
        passwordEt.setOnEditorActionListener(editorListener);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so each visit shows a fresh verification image.
        getYZM();
    }

    /**
     * Creates the dialog only once. Calling it again from the province response only re-attaches
     * the item listener and the label click listener, which refetchProvince had replaced with a
     * retry listener.
     */
    private void initProvinceDialog()
    {
        if (provinceDialog == null)
        {
            provinceDialog = new CommonDialogwithList(this, valueList, false, true);
        }
        provinceDialog.setItemLister(provinceItemListener);
        provinceText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                //当改变了流程的时候重新计算role，又因为原先的role在流程未变化的时候不能再获取了
                if (!roleText.getText().toString().equals(""))
                {
                    roleText.setText("");
                    // Setting the role to 0 makes doLogin demand a new role after the province
                    // changes.
                    mAccountRole = 0;
                }
                provinceDialog.show();
            }
        });
    }

    /**
     * Builds a new role dialog on each click from the roles of the province whose id matches
     * currentProvinceId. If no province in valueList has that id, the same "choose province" toast
     * is shown as when none is chosen.
     */
    private void initRoleDialog()
    {
        roleText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (currentProvinceId > 0)
                {
                    roleDialog = null;
                    for (int i = 0; i < valueList.size(); i++)
                    {
                        if (valueList.get(i).getId() == currentProvinceId)
                        {
                            // For example, with currentProvinceId 12 and valueList holding ids 10,
                            // 12 and 15, the second entry's role labels fill the dialog, and the
                            // loop stops at that first match.
                            roleDialog = new CommonDialogwithList(SchoolLoginActivity.this, valueList.get(i).getRoleStrings(), true,
                                    false);
                            roleDialog.setItemLister(new roleItemListener(valueList.get(i).getRoleStrings()));
                            break;
                        }
                    }
                    if (roleDialog != null)
                    {
                        roleDialog.show();
                    }
                    else
                    {
                        Toast.makeText(SchoolLoginActivity.this, "请选择省份", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(SchoolLoginActivity.this, "请选择省份", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds the form views and their buttons. The picture button both requests a new code and
     * clears the typed one, so the typed text cannot belong to an old image.
     */
    private void initView()
    {
        picture_et = (EditText) findViewById(R.id.picture_et);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        getPicture = (Button) findViewById(R.id.get_picture);
        getPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getYZM();
                picture_et.setText("");
            }
        });
        roleText = (TextView) findViewById(R.id.roletext);
        provinceText = (TextView) findViewById(R.id.provincetext);
        findViewById(R.id.back_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Going back clears the default account and hands the same advert extras on to
                // LoginActivity before this screen closes.
                BaseApplication.getInstance().clearDefaultAccout();
                Intent intent = new Intent(SchoolLoginActivity.this,LoginActivity.class);
                intent.putExtra("URL",advUrl);
                intent.putExtra("title",advTitle);
                intent.putExtra("productMark",productMark);
                intent.putExtra("auth",auth);
                intent.putExtra("appid",appid);
                startActivity(intent);
                finish();
            }
        });
        loginBtn = findViewById(R.id.login);
        usernameEt = (EditText) findViewById(R.id.ed_account);
        passwordEt = (EditText) findViewById(R.id.ed_password);
        // The layout may have no scroll view. In that case scrollView stays null and onResume adds
        // no scroll-on-touch listeners.
        if (findViewById(R.id.scrollView) != null)
        {
            scrollView = (ScrollView) findViewById(R.id.scrollView);
        }
    }

    @Override
    protected void onResume()
    {
        // Attaches listeners again on each resume, replacing the earlier ones, so that touching a
        // field scrolls the form.
        super.onResume();
        if (scrollView != null)
        {
            usernameEt.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // The scroll runs 300 ms after the touch. Returning false lets the EditText
                    // still receive the touch and take focus. With a scroll view 900 px high, the
                    // user name touch scrolls to 900 / 3 - 10 = 290.
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            scrollView.scrollTo(0, scrollView.getHeight() / 3 - 10);
                        }
                    }, 300);
                    return false;
                }
            });

            passwordEt.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The password and picture code fields scroll further, to half the
                            // height: 450 for a 900 px view.
                            scrollView.scrollTo(0, scrollView.getHeight() / 2);
                        }
                    }, 300);
                    return false;
                }
            });
            picture_et.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            scrollView.scrollTo(0, scrollView.getHeight() / 2);
                        }
                    }, 300);
                    return false;
                }
            });
        }
    }

    /**
     * Receives task manager results: what 0 is the xxtlogin reply and what 3 is the getClasses
     * reply.
     */
    @Override
    public void onUpdate(int what, BaseData result, boolean successed) {
        if (what == 0)
        {
            if (successed)
            {
                XXTLoginResult mLoginResult = (XXTLoginResult) result;
                // Result 0 counts as success with a class, so the class list is fetched. Result -4
                // also stores the account but skips the class list. Any other value is a failure.
                if (mLoginResult.getResult() == 0)
                {
                    onLoginSucceed(mLoginResult, true);
                }
                else if (mLoginResult.getResult() == -4)
                {
                    onLoginSucceed(mLoginResult, false);
                }
                else
                {
                    // After a failed attempt a new image is requested and the code and password
                    // fields are emptied, so the next try needs the new code.
                    getYZM();
                    picture_et.setText("");
                    passwordEt.setText("");
                    ProgressDialogUtils.dismissProgressBar();
                    onRequestFail(mLoginResult);
                }
            }
            else
            {
                getYZM();
                picture_et.setText("");
                passwordEt.setText("");
                ProgressDialogUtils.dismissProgressBar();
                onRequestFail(result);
            }
        }
        else if (what == 3)
        {
            // The advert is requested whether or not the class list succeeded. Its response also
            // dismisses the progress dialog left open after login.
            getFlashScreen();
            if (successed)
            {
                ListClazzResult clazzResult = (ListClazzResult) result;
                if (!clazzResult.isSucceed())
                {
                    ProgressDialogUtils.dismissProgressBar();
                    onRequestFail(clazzResult);
                }
            }
            else
            {
                onRequestFail(result);
            }
        }
    }

    /**
     * Builds the stored Account from the typed name and password, the locally chosen role and
     * province, and the server's token, ids and profile fields. The sync calls below read the user
     * id and login name from the application's current account, so the account goes to
     * updateAccount before them.
     */
    private void onLoginSucceed(XXTLoginResult mLoginResult, boolean hasClass)
    {
        Account account = new Account();
        LogUtils.i("account.loginUserType:" + mAccountRole);
        LogUtils.i("account.loginName:" + mAccountName);
        account.setLoginName(mAccountName);
        account.setLoginPassword(mAccountPassword);
        account.setToken(mLoginResult.getAccessToken());
        account.setUserId(mLoginResult.getUserId());
        account.setRealName(mLoginResult.getRealName());
        account.setNickname(mLoginResult.getNickName());
        account.setPhone(mLoginResult.getPhoneNum());
        account.setSex(mLoginResult.getSex());
        account.setAddress(mLoginResult.getAddress());
        account.setXxt_account(mLoginResult.getXxtAccountName());
        LogUtils.i("account.role:" + mLoginResult.getRole());
        // The user type stored is the role picked in this form; mLoginResult.getRole() is only
        // logged.
        account.setUserType(mAccountRole);
        LogUtils.i("account.loginUserType:" + mAccountRole);
        account.setProvinceType(currentProvinceId);
        account.setProvinceCode(mLoginResult.getProvinceCode());
        // The province name comes from the label text, which fillInDefaultAccountInfo or the
        // province dialog filled.
        account.setProvinceName(provinceText.getText().toString().trim());
        account.setCityCode(mLoginResult.getCityCode());
        account.setCityName(mLoginResult.getCityName());
        LogUtils.i("account.provinceText:" + provinceText.getText().toString().trim());
        account.setRememberPassword(1);
        account.setXxtUserId(mLoginResult.getXxtUserId());
        account.setDefaultClassId(mLoginResult.getClassId());
        BaseApplication.getInstance().updateAccount(account);
        // With a class, the advert is requested later when the class result arrives as what 3.
        // Without one, it is requested here straight after the contact sync starts.
        if (hasClass)
        {
            getClassInfo(account.getUserId());
            syncSmsContact();
        }
        else
        {
            syncSmsContact();
            getFlashScreen();
        }
    }

    /**
     * Checks the inputs in order: name, password, role, then code. Only the first missing one is
     * reported, and no request is sent until all four are present.
     */
    private void doLogin()
    {
        verification_code = picture_et.getText().toString().trim();
        mAccountName = usernameEt.getEditableText().toString();
        mAccountPassword = passwordEt.getEditableText().toString();
        if (TextUtils.isEmpty(mAccountName))
        {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();

        }
        else if (TextUtils.isEmpty(mAccountPassword))
        {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        }
        else if (mAccountRole <= 0)
        {
            Toast.makeText(this, "请选择角色", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verification_code))
        {
            Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The server choice is committed synchronously before the login request starts.
            SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor aditor = prf.edit();

            String LoginServer = Consts.getLOGIN_SERVER();
            // Records which login server was used under "lastServer": one compared here, else the
            // code the bases were set from.
            if ("http://203.0.113.95:8882/educloudapi".equals(LoginServer))
            {
                aditor.putString("lastServer", "95");
                LogUtils.e("put=95");
            }
            else if ("http://203.0.113.32:9002/educloudapi".equals(LoginServer))
            {
                aditor.putString("lastServer", "32");
                LogUtils.e("put=32");
            }
            else
            {
                aditor.putString("lastServer", Consts.serverCode);
                LogUtils.e("put=96");
            }
            aditor.commit();
            ProgressDialogUtils.showProgressDialog(R.string.auth, this);
            // Hides the keyboard of whichever of the three fields holds focus, so the progress
            // dialog is not covered.
            if (usernameEt.isFocused())
            {
                hideKeyboard(usernameEt.getWindowToken());
            }
            if (passwordEt.isFocused())
            {
                hideKeyboard(passwordEt.getWindowToken());
            }
            if (picture_et.isFocused())
            {
                hideKeyboard(picture_et.getWindowToken());
            }
            // The device id falls back to the model name and then to "", so the login call never
            // receives null here.
            String IMEI = Utilities.getIMEI(this);
            if (IMEI == null)
            {
                IMEI = Build.MODEL;
            }
            if (IMEI == null)
            {
                IMEI = "";
            }
            LogUtils.e(mAccountRole+"    "+currentProvinceId);
            // The reply comes back asynchronously through onUpdate with what 0.
            getTaskManager().xxtlogin(mAccountName, mAccountPassword, mAccountRole, currentProvinceId, IMEI, verification_code);
        }
    }

    /**
     * POSTs the user id. When ret is 0, the groups in body.list are parsed, and a parse exception
     * keeps the groups read so far. Any other ret goes to StatusUtils.handleStatus, and network
     * errors go to handleError.
     */
    private void syncSmsContact()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts, Method.POST, params, true,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        LogUtils.d("SERVER_getContacts response=" + response);
                        if (response.optInt("ret") == 0)
                        {
                            ClazzWorkContactGroupList groups = new ClazzWorkContactGroupList();
                            try
                            {
                                JSONArray array = ((JSONObject) response.optJSONObject("body")).optJSONArray("list");
                                for (int i = 0; i < array.length(); i++)
                                {
                                    groups.add(ClazzWorkContactGroup.fromJsonObject(array.optJSONObject(i)));
                                }
                            }
                            catch (JsonParseException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // An empty or missing group list saves nothing. Because the friends
                            // sync is chained from SaveContactTask, it does not start either.
                            if (groups.getList() != null && groups.getList().size() > 0)
                            {
                                syncContactsSucced(groups);
                            }
                        }
                        else
                        {
                            StatusUtils.handleStatus(response, SchoolLoginActivity.this);
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                StatusUtils.handleError(arg0, SchoolLoginActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG + "getContacts");
    }

    /**
     * Asks the task manager for the user's classes; the reply arrives in onUpdate as what 3.
     */
    protected void getClassInfo(long userid)
    {
        getTaskManager().getClasses(String.valueOf(userid));
    }

    private void syncContactsSucced(ClazzWorkContactGroupList result)
    {
        SaveContactTask saveTask = new SaveContactTask(result);
        saveTask.execute();
    }

    /**
     * Writes the contact groups to the account database for the current login name off the main
     * thread. Only when the insert reports success does it start the friends sync. It returns true
     * either way, and onPostExecute does nothing with the result.
     */
    class SaveContactTask extends AsyncTask<Void, Void, Boolean>
    {

        private List<ClazzWorkContactGroup> groups;

        SaveContactTask(ClazzWorkContactGroupList groups)
        {
            this.groups = groups.getList();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
            boolean isSuccess = BaseApplication.getInstance().getAccountDB().insertContacts(accountName, groups);
            if (isSuccess)
            {
                syncFriendsContact();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {}
    }

    /**
     * POSTs the user id and, when ret is 0, adds the users in body.users to the current account's
     * contacts. A parse exception keeps the contacts read so far, and those are still added. Other
     * ret values and network errors are ignored.
     */
    private void syncFriendsContact()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getFriends, Method.POST, params, true,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        LogUtils.d(TAG + " response=" + response);
                        if (response.optInt("ret") == 0)
                        {
                            List<ClazzChatContact> tempContacts = new ArrayList<ClazzChatContact>();
                            try
                            {
                                JSONArray array = ((JSONObject) response.optJSONObject("body")).optJSONArray("users");
                                for (int i = 0; i < array.length(); i++)
                                {
                                    tempContacts.add(ClazzChatContact.fromJsonObject(array.optJSONObject(i)));
                                }
                            }
                            catch (JsonParseException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
                            BaseApplication.getInstance().getAccountDB().addFriendsToContacts(accountName, tempContacts);
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError arg0) {}
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG + "friends");
    }

    /**
     * Maps the chosen label to mAccountRole: the three recognized labels give 1, 2 and 3. Any
     * other label is still shown in roleText but leaves mAccountRole unchanged.
     */
    private class roleItemListener implements AdapterView.OnItemClickListener
    {
        String[] roleStrings = new String[0];

        public roleItemListener(String[] roleStrings)
        {
            this.roleStrings = roleStrings;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (roleStrings[position].equals("教师"))
            {
                mAccountRole = 1;
            }
            else if (roleStrings[position].equals("学生"))
            {
                mAccountRole = 2;
            }
            else if (roleStrings[position].equals("家长"))
            {
                mAccountRole = 3;
            }
            roleText.setText(roleStrings[position]);
            roleDialog.dismiss();
        }
    }

    /**
     * Clears the default account and cancels queued requests tagged TAG.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BaseApplication.getInstance().clearDefaultAccout();
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Requests the province list and blocks the screen with a progress dialog until a reply or
     * error arrives. Each entry of body.config is parsed on its own, so one bad entry is skipped
     * without losing the rest.
     */
    private void getProvincesFromNetwork()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        ProgressDialogUtils.showProgressDialog("加载中", this, false);
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_Get_XXT_Provinces, Method.POST, params,
                false, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        ProgressDialogUtils.dismissProgressBar();
                        LogUtils.d("provinces response=" + response);
                        if (response.optInt("ret") == 0)
                        {

                            JSONObject jsonObject = null;
                            try {
                                jsonObject = response.getJSONObject("body");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONArray jsonArray = null ;
                            // If ret is 0 but body or config is missing, neither branch below
                            // runs, and the province label keeps its previous text.
                            if (jsonObject != null) {
                                jsonArray = jsonObject.optJSONArray("config");
                            }
                            if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                try
                                {
                                    JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                                    XXTProvince value = XXTProvince.parseFromJson(jsonObj);
                                    valueList.add(value);

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }if (valueList != null && valueList.size() > 0)
                            {
                                provinceText.setText("");
                                initProvinceDialog();
                                fillInDefaultAccountInfo();
                            }else
                            {
                                refetchProvince();
                            }
                            }
                        }else{
                            refetchProvince();
                            StatusUtils.handleStatus(response,BaseApplication.getInstance());
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                ProgressDialogUtils.dismissProgressBar();
                refetchProvince();
                StatusUtils.handleError(arg0, BaseApplication.getInstance());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Prefills from the logout account, or failing that from getOutAccount, and empties the
     * password in both cases. Only accounts with a province type above 0 fill role, province and
     * user name; others leave the form blank.
     */
    private void fillInDefaultAccountInfo()
    {
        logOutAccount = BaseApplication.getInstance().getLogoutAccount();
        if (logOutAccount == null)
        {
            logOutAccount = BaseApplication.getInstance().getOutAccount();
            passwordEt.setText("");
        }
        else
        {
            passwordEt.setText("");
        }

        if (logOutAccount != null)
        {
            boolean isXxtLogin = logOutAccount.getProvinceType() > 0 ? true : false;
            if (isXxtLogin)
            {
                // The role label is read at index userType - 1, so a stored user type of 2 shows
                // the second entry of R.array.role.
                roleText.setText(getResources().getStringArray(R.array.role)[logOutAccount.getUserType() - 1]);
                mAccountRole = logOutAccount.getUserType();
                currentProvinceId = logOutAccount.getProvinceType();
                if (currentProvinceId != 0)
                {
                    for (int i = 0; i < valueList.size(); i++)
                    {
                        if (valueList.get(i).getId() == currentProvinceId)
                        {
                            // If the saved province id is no longer in valueList,
                            // currentProvinceId is still set but the label stays empty.
                            provinceText.setText(valueList.get(i).getName());
                            provinceText.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                }
                usernameEt.setText(logOutAccount.getLoginName());
                // The watcher is attached after setText, so the prefilled text itself does not
                // trigger the clearing.
                usernameEt.addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Turns the province label into a red retry prompt whose click requests the list again. The id
     * goes back to 0, so the role dialog stays closed until a province is chosen.
     */
    private void refetchProvince()
    {
        provinceText.setText("请重新获取省份信息!");
        provinceText.setTextColor(getResources().getColor(R.color.holo_red_light));
        provinceText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getProvincesFromNetwork();
            }
        });
        currentProvinceId = 0L;
    }

    /**
     * Any change of province on a prefilled form first clears every prefilled field and drops
     * logOutAccount. The tapped position then sets the id and label.
     */
    private AdapterView.OnItemClickListener provinceItemListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            //如果现在有缓存的信息，检测到改动之后就可以直接清空了。
            if (logOutAccount != null)
            {
                currentProvinceId = 0L;
                mAccountRole = 0;
                roleText.setText("");
                provinceText.setText("");
                usernameEt.setText("");
                passwordEt.setText("");
                logOutAccount = null;
                usernameEt.removeTextChangedListener(textWatcher);
            }
            // The position indexes valueList directly, so the dialog's rows are expected to follow
            // that list's order.
            currentProvinceId = valueList.get(position).getId();
            provinceText.setText(valueList.get(position).getName());
            provinceText.setTextColor(getResources().getColor(R.color.black));
            provinceDialog.dismiss();
        }
    };

    /**
     * The first edit to a prefilled user name clears province, role, password and code, and the
     * watcher then removes itself. Later edits clear nothing.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (logOutAccount != null)
            {
                currentProvinceId = 0L;
                mAccountRole = 0;
                roleText.setText("");
                provinceText.setText("");
                passwordEt.setText("");
                logOutAccount = null;
                usernameEt.removeTextChangedListener(textWatcher);
                picture_et.setText("");
            }
        }

    };
    /**
     * Only IME_NULL, the hardware enter key, is handled: it hides the keyboard and consumes the
     * event. Other actions return false and get default handling.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean imeAction = false;
            if (actionId == EditorInfo.IME_NULL)
            {
                hideKeyboard(passwordEt.getWindowToken());
                imeAction = true;
            }
            return imeAction;
        }
    };

    /**
     * On each finger-down, the keyboard is hidden if the touch lands outside the focused EditText.
     * The event is still passed on, so the touched view reacts normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev))
            {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates. For a
     * field at (40, 200) that is 600 by 100, only touches with x strictly between 40 and 640 and y
     * strictly between 200 and 300 keep the keyboard; edges count as outside. A null or
     * non-EditText focus returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event)
    {
        boolean hide = false;
        if (v != null && (v instanceof EditText))
        {
            int[] l =
            { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
            {
                // 点击EditText的事件，忽略它。
                hide = false;
            }
            else
            {
                hide = true;
            }
        }
        return hide;

    }

    /**
     * 多种隐藏软件盘方法的其中一种
     * 
     * @param token
     */
    private void hideSoftInput(IBinder token)
    {
        if (token != null)
        {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts the delayed scroll runnables from the touch listeners.
     */
    public Handler handler = new Handler();

    /***************************************************闪屏广告相关的方法************************************************/
    private void getFlashScreen()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", ChannelUtil.getChannel(this));
        params.put("position", String.valueOf(0));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.ADV_INFO, Method.POST, params, true, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                ProgressDialogUtils.dismissProgressBar();
                LogUtils.d("0 = "+response);
                if (response.optInt("result") == 1){
                    final AdvInfo advInfo = AdvInfo.parseFromJson(response);
                    String advUrl;
                    if(advInfo.getAdvLargePicture().startsWith("/")){
                        advUrl = Consts.INTERFACE_SERVER + "/" + advInfo.getAdvLargePicture() + "750_1334.png";
                    }else{
                        advUrl = advInfo.getAdvLargePicture() + "750_1334.png";
                    }
                    // Auth type 0 opens the detail link in Html5CookieActivity. Any other type
                    // uses NewHtml5CookieActivity and also passes the product mark.
                    if (advInfo.getAuthType() == 0){
                        ImageUtils.showAlbumPhoto2(mAdvBackground, advUrl, new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
                                // If the image cannot load, the task runs without delay, so the
                                // user goes straight to MainActivity.
                                mTimer.schedule(mTimerTask, 0);
                            }

                            @Override
                            public void onLoadCompleted(ImageView arg0, String arg1, Bitmap arg2,BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                                arg0.setImageBitmap(arg2);
                                LogUtils.i(advInfo.getProductMark()+":"+advInfo.getAdvUrl());
                                // A product mark and link that are both empty or the text "null"
                                // leave nothing to open, so the detail button is hidden.
                                if(("null".equals(advInfo.getProductMark())||StringUtils.isEmpty(advInfo.getProductMark())) && ("null".equals(advInfo.getAdvUrl())||StringUtils.isEmpty(advInfo.getAdvUrl())) ){
                                    mCheckDetailIv.setVisibility(View.INVISIBLE);
                                }
                                mSplashAdvLy.setVisibility(View.VISIBLE);
                                // A loaded advert stays visible for 5000 ms before the timer opens
                                // MainActivity.
                                mTimer.schedule(mTimerTask, 5000);
                            }
                        });
                        mCheckDetailIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(SchoolLoginActivity.this,"fromFlash_"+advInfo.getAdvTitle());
                                // Disabling the button stops a second tap. Cancelling the timer
                                // stops the 5 s timeout from opening MainActivity while the detail
                                // page is shown; onActivityResult continues once it returns.
                                mCheckDetailIv.setEnabled(false);
                                mTimer.cancel();
                                Html5CookieActivity.startActivityForResult(SchoolLoginActivity.this,advInfo.getAdvUrl(),advInfo.getAdvTitle(),REQ_CODE);
                            }
                        });
                    }else{
                        ImageUtils.showAlbumPhoto2(mAdvBackground, advUrl, new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
                                mTimer.schedule(mTimerTask,0);
                            }

                            @Override
                            public void onLoadCompleted(ImageView arg0, String arg1, Bitmap arg2,BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                                arg0.setImageBitmap(arg2);
                                LogUtils.i(advInfo.getProductMark()+":"+advInfo.getAdvUrl());
                                //如果跳转路径和业务标识都为null，是不跳转 直接进入到应用中去的显示
                                if (("null".equals(advInfo.getProductMark())||StringUtils.isEmpty(advInfo.getProductMark())) && ("null".equals(advInfo.getAdvUrl())||StringUtils.isEmpty(advInfo.getAdvUrl()))){
                                    mCheckDetailIv.setVisibility(View.INVISIBLE);
                                }
                                mSplashAdvLy.setVisibility(View.VISIBLE);
                                mTimer.schedule(mTimerTask,5000);
                            }
                        });
                        mCheckDetailIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(SchoolLoginActivity.this,"fromFlash_"+advInfo.getAdvTitle());
                                mCheckDetailIv.setEnabled(false);
                                mTimer.cancel();
                                NewHtml5CookieActivity.startActivityForResult(SchoolLoginActivity.this, advInfo.getAdvUrl(), advInfo.getAdvTitle(),advInfo.getProductMark(), REQ_CODE);
                            }
                        });
                    }

                    LogUtils.d("advUrl   "+advUrl);
                }else{
                    //闪屏页消失
                    mTimer.schedule(mTimerTask,0);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                mTimer.schedule(mTimerTask,0);

                ProgressDialogUtils.dismissProgressBar();
                StatusUtils.handleError(arg0, SchoolLoginActivity.this);
            }

        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Binds the advert overlay and prepares one Timer and one TimerTask. The task only posts
     * message 1 to mHandler, so the navigation runs on the main thread.
     */
    private void initFlashScreen(){
        mSplashAdvLy = (FrameLayout) findViewById(R.id.ly_splash_adv);
        // Setting a null click listener still makes the overlay clickable, so taps on it do not
        // reach the login form beneath.
        mSplashAdvLy.setOnClickListener(null);
        mAdvBackground = (ImageView) findViewById(R.id.adv_background);
        mSkipIv = (ImageView) findViewById(R.id.iv_skip);
        mCheckDetailIv = (ImageView) findViewById(R.id.iv_check_detail);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // Skipping cancels the timer first, so the scheduled task cannot open MainActivity a
        // second time. The button is then disabled against repeated taps.
        mSkipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimer.cancel();
                mSkipIv.setEnabled(false);
                Intent intent = new Intent(SchoolLoginActivity.this,MainActivity.class);
                intent.putExtra("entrance", "ANDEDU_XXT");
                intent.putExtra("URL", advUrl);
                intent.putExtra("title",advTitle);
                intent.putExtra("productMark",productMark);
                intent.putExtra("auth",auth);
                intent.putExtra("appid",appid);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Any result from an advert detail page, whatever its result code, leads to MainActivity with
     * the original extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE){
            Intent intent = new Intent(SchoolLoginActivity.this,MainActivity.class);
            intent.putExtra("entrance","ANDEDU_XXT");
            intent.putExtra("URL",advUrl);
            intent.putExtra("title",advTitle);
            intent.putExtra("productMark",productMark);
            intent.putExtra("auth",auth);
            intent.putExtra("appid",appid);
            startActivity(intent);
            finish();
        }
    }
//-----------------------------------设置拦截主页键---------------------------------------//
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of back or home is consumed without calling super, so back does not close
        // this screen. It also clears needAlarm. Repeated key events fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            needAlarm = false;
            event.startTracking();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Starts true and is cleared by the key handler or by onUserLeaveHint. onPause starts
     * AlarmService only while it is still true and the screen is on.
     */
    boolean needAlarm = true;
    @Override
    protected void onUserLeaveHint() {
        needAlarm = false;
        super.onUserLeaveHint();
    }
    @Override
    protected void onPause() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn){
            if (needAlarm){
                Intent intent = new Intent(this,AlarmService.class);
                startService(intent);
            }
        }
        super.onPause();
    }
    /**
     * Fetches a uuid on a new thread. On status 200 it stores the body text in uuId and posts UUID
     * to mHandler, which starts the image download. Other statuses and IO errors produce no
     * message, so the button keeps the blank look getYZM gave it.
     */
    private synchronized void getUUID()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String target = Consts.INTERFACE_SERVER + Consts.LOGIN_GETPICTURE_UUID;
                HttpGet httpGet = new HttpGet(target);
                HttpClient httpClient = new DefaultHttpClient();
                try
                {
                    HttpResponse response = httpClient.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == 200)
                    {
                        CookieUtils.setShareCookie(httpClient);
                        HttpEntity entity = response.getEntity();
                        uuId = EntityUtils.toString(entity);
                        Message message=new Message();
                        message.what=UUID;
                        mHandler.sendMessage(message);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Joins each cookie with a non-empty name and value as name=value with no separator between
     * pairs: a=1 and b=2 give "a=1b=2". The result goes to the cookie field and to the
     * "Cookie_Info" preferences under "cookie".
     */
    private void getCookie(HttpClient httpClient)
    {
        List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName + "=");
                sb.append(cookieValue);
            }
        }
        cookie=sb.toString();
        LogUtils.d(cookie);
        SharedPreferences.Editor editor = getSharedPreferences("Cookie_Info",0).edit();
        editor.putString("cookie",sb.toString());
        editor.commit();
    }

    /**
     * Downloads and decodes the verification image off the main thread. The progress bar shows and
     * the button is disabled for the whole request, and the button is enabled again whether or not
     * the image arrived.
     */
    private class MyTask extends AsyncTask<String, Integer, Bitmap>
    {
        @Override
        protected Bitmap doInBackground(String... strings) {
            HttpGet httpGet=new HttpGet(strings[0]);
            HttpClient httpClient=new  DefaultHttpClient();
            Bitmap bitmap=null;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                if (response.getStatusLine().getStatusCode() == 200) {
                    CookieUtils.setShareCookie(httpClient);
                    HttpEntity entity = response.getEntity();
                    final byte[] bit= EntityUtils.toByteArray(entity);
                    if(bit.length>0){
                        bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.length);
                    }
                }
            }catch (Exception e){

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressbar.setVisibility(View.GONE);
            // A decoded image becomes the button background. A null one, from a non-200 status,
            // empty body or failed decode, shows a failure toast and restores the default button
            // look.
            if(null!=bitmap){
                getPicture.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }else{
                UIUtilities.showToast(SchoolLoginActivity.this, "请求失败");
                setPictureBtnBackground();
            }
            getPicture.setEnabled(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
            getPicture.setEnabled(false);
        }
    }

    /**
     * With no active, available network, the button gets its default look and a toast is shown.
     * Otherwise the button is blanked and the two-step uuid and image fetch begins.
     */
    private void getYZM()
    {
        ConnectivityManager cmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cmanager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable())
        {
            setPictureBtnBackground();
            Toast.makeText(this, "请打开网络以获取图形验证码", Toast.LENGTH_SHORT).show();
        }
        else
        {
            getPicture.setBackgroundResource(0);
            getPicture.setText("");
            getUUID();
        }
    }

    /**
     * Restores the button's default look: its drawable, a centered prompt in opaque gray
     * 0xff7a7a7a.
     */
    private void setPictureBtnBackground()
    {
        getPicture.setBackgroundResource(R.drawable.send_code);
        getPicture.setText("点我获取");
        getPicture.setGravity(Gravity.CENTER);
        getPicture.setTextColor(0xff7a7a7a);
    }
}
