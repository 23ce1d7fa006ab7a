/*
 * Decides at launch which screen the user sees next and finishes itself once that screen is
 * started. If the stored app version differs from the installed one, it records the new version
 * and then either routes to a login screen or continues with the cached account; otherwise it
 * picks a login screen from a remembered account's province type. The launching intent's extras
 * (URL, title, productMark, auth, appid) are forwarded to whichever login or main screen opens.
 * Login results arrive through onUpdate, which builds a fresh Account, stores it in
 * BaseApplication, then fetches classes and contacts over Volley before opening MainActivity.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.Clazz;
import com.ralsarex.mobile72.studywithme.data.ClazzChatContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroupList;
import com.ralsarex.mobile72.studywithme.data.result.ListClazzResult;
import com.ralsarex.mobile72.studywithme.data.result.LoginResult;
import com.ralsarex.mobile72.studywithme.data.result.XXTLoginResult;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.widget.GuideScrollLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for page changes from the guide scroller so the start button appears only on the
 * last guide page.
 */
public class IntroductoryActivity extends BaseActivity implements GuideScrollLayout.GuideScrollChangeListener {

    private static final String TAG = IntroductoryActivity.class.getSimpleName();
    /**
     * Launch extras passed through unchanged. They start as empty strings but become null when the
     * launching intent lacks the extra, because getStringExtra returns null for a missing key.
     */
    private String advUrl = "";
    private String advTitle = "";
    private String productMark = "";
    private String auth = "";
    private String appid = "";
    /**
     * count is the number of guide pages, read from the layout's child count in initView.
     * currentItem is the last page reported, so repeated reports of the same page are ignored.
     */
    private GuideScrollLayout mScrollLayout;
    private Button startBtn;
    private int count;
    private int currentItem;
    /**
     * Snapshot of the current account taken in onCreate. doWhenFinish uses it to choose between
     * the login screens and onLogin, and the login-success handlers copy credentials from it.
     */
    private Account account;
    /**
     * Installed version name, compared with and later saved as the stored "lastVersionName"
     * preference.
     */
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            advUrl = intent.getStringExtra("URL");
            advTitle = intent.getStringExtra("title");
            productMark = intent.getStringExtra("productMark");
            auth = intent.getStringExtra("auth");
            appid = intent.getStringExtra("appid");
        }
        // Logged after the extras are read, so null values show up here when the caller sent none.
        LogUtils.d("!!activityAdvUrl=" + advUrl);
        LogUtils.d("!!activityAdvTitle=" + advTitle);
        account = BaseApplication.getInstance().getCurrentAccount();
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        try {
            // Reads the running package's own versionName. If the lookup throws, the field stays
            // unset.
            versionName = IntroductoryActivity.this.getPackageManager().getPackageInfo(IntroductoryActivity.this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Defaults to "1" when nothing is stored yet. On a fresh install with version "2.1", "2.1"
        // differs from "1", so the version-change branch runs.
        String name = prf.getString("lastVersionName", "1");
        LogUtils.d("lastVersionName=" + name);
        LogUtils.d("currentversionName=" + versionName);
        // A version change goes through doWhenFinish, which writes the new version first. The next
        // launch with the same version therefore takes the else branch. For example, a stored
        // "2.0" with an installed "2.1" leads to doWhenFinish, and after that both values are
        // "2.1".
        if (!versionName.equals(name)) {
            doWhenFinish();
        } else {
            // Looks for a remembered account in order: the logout account first, then the out
            // account, then none. Each found account is routed by its province type.
            Account defaultAccount = BaseApplication.getInstance().getLogoutAccount();
            if (defaultAccount != null) {
                // A positive province type marks a school-platform account, which needs
                // SchoolLoginActivity. Zero or a negative value uses the ordinary LoginActivity.
                boolean isXxtLogin = defaultAccount.getProvinceType() > 0;
                if (isXxtLogin) {
                    intent = new Intent(this, SchoolLoginActivity.class);
                    intent.putExtra("URL", advUrl);
                    intent.putExtra("title", advTitle);
                    intent.putExtra("productMark", productMark);
                    intent.putExtra("auth", auth);
                    intent.putExtra("appid", appid);
                    // CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and
                    // drops whatever sits above it, instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("URL", advUrl);
                    intent.putExtra("title", advTitle);
                    intent.putExtra("productMark", productMark);
                    intent.putExtra("auth", auth);
                    intent.putExtra("appid", appid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                defaultAccount = BaseApplication.getInstance().getOutAccount();
                if (defaultAccount != null) {
                    LogUtils.d("log  out00");
                    boolean isXxtLogin = defaultAccount.getProvinceType() > 0;
                    if (isXxtLogin) {
                        intent = new Intent(this, SchoolLoginActivity.class);
                        intent.putExtra("URL", advUrl);
                        intent.putExtra("title", advTitle);
                        intent.putExtra("productMark", productMark);
                        intent.putExtra("auth", auth);
                        intent.putExtra("appid", appid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("URL", advUrl);
                        intent.putExtra("title", advTitle);
                        intent.putExtra("productMark", productMark);
                        intent.putExtra("auth", auth);
                        intent.putExtra("appid", appid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    // No remembered account of either kind, so the plain login screen is the
                    // fallback.
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("URL", advUrl);
                    intent.putExtra("title", advTitle);
                    intent.putExtra("productMark", productMark);
                    intent.putExtra("auth", auth);
                    intent.putExtra("appid", appid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
            // Only the same-version branch finishes here. In the version-change branch,
            // doWhenFinish or onLogin is responsible for finishing.
            finish();
        }
        // Registered even when finish() has already been called. The matching removeActivity runs
        // in onDestroy.
        ActivityMgr.getInstance().push(this);
    }

    /**
     * Binds the guide pager and its start button. count must be read after the layout is found,
     * because OnViewChange bounds positions by it.
     */
    private void initView() {
        mScrollLayout = (GuideScrollLayout) findViewById(R.id.ScrollLayout);
        startBtn = (Button) findViewById(R.id.start_login_btn);
        startBtn.setOnClickListener(onClick);
        count = mScrollLayout.getChildCount();
        currentItem = 0;
        mScrollLayout.SetOnViewChangeListener(this);
    }

    /**
     * Only the start button is handled; it ends the guide the same way a version change does in
     * onCreate.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_login_btn:
                    doWhenFinish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void OnViewChange(int position) {
        // Ignores positions outside 0..count-1 and repeats of the current page. Page index 2 is
        // the one that shows the start button. With three pages, moving 0, 1, 2 reveals it, and
        // moving back to 1 hides it again.
        if (position >= 0 && position <= count - 1 && currentItem != position) {
            currentItem = position;
            if (position == 2) {
                startBtn.setVisibility(View.VISIBLE);
            } else {
                startBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void doWhenFinish() {
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor aditor = prf.edit();
        aditor.putString("lastVersionName", versionName);
        aditor.commit();
        // With no cached account, the user must log in. The isFinishing guard stops a second
        // navigation if this activity is already closing.
        if (account == null) {
            if (!isFinishing()) {
                // Only the out account is checked here, unlike onCreate, which tries the logout
                // account first.
                Account defaultAccount = BaseApplication.getInstance().getOutAccount();
                if (defaultAccount != null) {
                    boolean isXxtLogin = defaultAccount.getProvinceType() > 0;
                    Intent intent;
                    if (isXxtLogin) {
                        intent = new Intent(this, SchoolLoginActivity.class);
                        intent.putExtra("URL", advUrl);
                        intent.putExtra("title", advTitle);
                        intent.putExtra("productMark", productMark);
                        intent.putExtra("auth", auth);
                        intent.putExtra("appid", appid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("URL", advUrl);
                        intent.putExtra("title", advTitle);
                        intent.putExtra("productMark", productMark);
                        intent.putExtra("auth", auth);
                        intent.putExtra("appid", appid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("URL", advUrl);
                    intent.putExtra("title", advTitle);
                    intent.putExtra("productMark", productMark);
                    intent.putExtra("auth", auth);
                    intent.putExtra("appid", appid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        } else {
            // A cached account exists, so control passes to onLogin instead of a login screen.
            onLogin();
        }
    }

    /**
     * Re-reads the current account from BaseApplication. If it is still present, it goes straight
     * to MainActivity with the "entrance" extra but without the forwarded launch extras. Otherwise
     * it sends the user to the login screen that matches the cached account's province type.
     */
    private void onLogin() {
        if (BaseApplication.getInstance().getCurrentAccount() != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("entrance", "ANDEDU_HLW");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        Utilities.getIMEI(this);
        // The progress dialog is shown just before this activity finishes. onUpdate is where it is
        // dismissed.
        ProgressDialogUtils.showProgressDialog(R.string.onloading, this);

        // At this point the account field is non-null, because doWhenFinish only calls onLogin in
        // that case.
        if (account.getProvinceType() > 0) {
            Intent intent = new Intent(IntroductoryActivity.this,
                    SchoolLoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(IntroductoryActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onUpdate(int what, BaseData result, boolean successed) {
        if (what == 2) {
            ProgressDialogUtils.dismissProgressBar();
            if (successed) {
                LoginResult mLoginResult = (LoginResult) result;
                if (mLoginResult.isSucceed()) {
                    onLoginSucceed(mLoginResult);
                } else {
                    // onFail opens MainActivity before onRequestFail reports the failure, so a
                    // failed login still leaves the user on the main screen.
                    onFail();
                    onRequestFail(mLoginResult);
                }
            } else {
                onFail();
                onRequestFail(result);
            }
        } else if (what == 0) {
            ProgressDialogUtils.dismissProgressBar();
            if (successed) {
                XXTLoginResult mLoginResult = (XXTLoginResult) result;
                if (mLoginResult.isSucceed()) {
                    onLoginSucceed(mLoginResult, true);
                } else if (mLoginResult.getResult() == -4) {
                    onLoginSucceed(mLoginResult, false);
                } else {
                    onFail();
                    onRequestFail(mLoginResult);
                }
            } else {
                onFail();
                onRequestFail(result);
            }
        } else if (what == 3) {
            ProgressDialogUtils.dismissProgressBar();
            if (successed) {
                ListClazzResult clazzResult = (ListClazzResult) result;
                if (clazzResult.isSucceed()) {
                    // A successful class list opens MainActivity with the forwarded extras. Any
                    // other outcome goes through onFail.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("URL", advUrl);
                    intent.putExtra("title", advTitle);
                    intent.putExtra("productMark", productMark);
                    intent.putExtra("auth", auth);
                    intent.putExtra("appid", appid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    onFail();
                    onRequestFail(clazzResult);
                }
            } else {
                onFail();
                onRequestFail(result);
            }
        }
    }

    /**
     * Returns early when finishing, so a result that arrives after another path has already
     * navigated does not open MainActivity a second time.
     */
    private void onFail(){
        if (isFinishing()){
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("URL", advUrl);
        intent.putExtra("title", advTitle);
        intent.putExtra("productMark", productMark);
        intent.putExtra("auth", auth);
        intent.putExtra("appid", appid);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Merges the cached account's login name, password and province type with the profile returned
     * by the server into a new Account. It reads the account field directly, so it needs that
     * field to be set. It always marks the password as remembered.
     */
    private void onLoginSucceed(XXTLoginResult mLoginResult, boolean hasClass) {
        Account account_tmp = new Account();
        account_tmp.setLoginName(account.getLoginName());
        account_tmp.setLoginPassword(account.getLoginPassword());
        account_tmp.setToken(mLoginResult.getAccessToken());
        account_tmp.setUserId(mLoginResult.getUserId());
        account_tmp.setRealName(mLoginResult.getRealName());
        account_tmp.setNickname(mLoginResult.getNickName());
        account_tmp.setPhone(mLoginResult.getPhoneNum());
        account_tmp.setSex(mLoginResult.getSex());
        account_tmp.setAddress(mLoginResult.getAddress());
        account_tmp.setXxt_account(mLoginResult.getXxtAccountName());
        LogUtils.i("account.role:" + mLoginResult.getRole());
        account_tmp.setUserType(mLoginResult.getRole());
        LogUtils.i("account.loginUserType:" + account_tmp.getProvinceType());
        account_tmp.setProvinceType(account.getProvinceType());
        account_tmp.setProvinceCode(mLoginResult.getProvinceCode());
        account_tmp.setProvinceName(mLoginResult.getProvinceName());
        account_tmp.setCityCode(mLoginResult.getCityCode());
        account_tmp.setCityName(mLoginResult.getCityName());
        account_tmp.setRememberPassword(1);
        account_tmp.setDefaultClassId(mLoginResult.getClassId());

        // The new account must be stored before the requests below. Both getClassInfo's callback
        // and syncSmsContact read the current account back from BaseApplication.
        BaseApplication.getInstance().updateAccount(account_tmp);
        // With hasClass true, MainActivity is opened later by the class-list callback. Otherwise
        // it opens here. Contact sync runs in the background on both paths and does not hold up
        // navigation.
        if (hasClass) {
            getClassInfo(account_tmp.getUserId());
            syncSmsContact();
        } else {
            syncSmsContact();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("URL", advUrl);
            intent.putExtra("title", advTitle);
            intent.putExtra("productMark", productMark);
            intent.putExtra("auth", auth);
            intent.putExtra("appid", appid);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Copies credentials and user type from the cached account only when it exists, and takes the
     * remaining fields from the server response.
     */
    private void onLoginSucceed(LoginResult mLoginResult) {
        Account account_tmp = new Account();
        if (account != null) {
            account_tmp.setLoginName(account.getLoginName());
            account_tmp.setLoginPassword(account.getLoginPassword());
            account_tmp.setUserType(account.getUserType());
        }
        account_tmp.setToken(mLoginResult.getAccessToken());
        account_tmp.setUserId(mLoginResult.getUserId());
        account_tmp.setRealName(mLoginResult.getRealName());
        account_tmp.setNickname(mLoginResult.getNickName());
        account_tmp.setPhone(mLoginResult.getPhoneNum());
        account_tmp.setSex(mLoginResult.getSex());
        account_tmp.setAddress(mLoginResult.getAddress());
        account_tmp.setXxt_account(mLoginResult.getXxtAccountName());
        LogUtils.i("account.role:" + mLoginResult.getRole());
        account_tmp.setRememberPassword(1);
        account_tmp.setDefaultClassId(mLoginResult.getClassId());
        BaseApplication.getInstance().updateAccount(account_tmp);
        if (account != null) {
            // The class request uses the cached account's user id, not the id just returned. When
            // account is null, no class request is sent, so this method opens no screen.
            getClassInfo(account.getUserId());
        }

        syncSmsContact();
    }

    /**
     * Posts the class-list command for the given user. The response callback always ends by
     * starting a new screen and finishing this one: success, a non-zero ret and a network error
     * each lead somewhere.
     */
    protected void getClassInfo(long userid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_GETCLASSES);
        params.put("id", String.valueOf(userid));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/"
                + Consts.SERVER_GetClasses, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("response=" + response);
                        // ret 0 means the request succeeded. Any other value is passed to
                        // StatusUtils.handleStatus, and MainActivity still opens.
                        if (response.optInt("ret") == 0) {
                            Account account = BaseApplication.getInstance().getCurrentAccount();
                            JSONArray arr = null;
                            try {
                                // Uses opt lookups, so a missing "classes" key leaves arr null and
                                // the stored account is left unchanged.
                                arr = response.optJSONObject("body").optJSONArray("classes");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (arr != null && arr.length() > 0) {
                                // Compacts the parsed classes in place: n advances only when an
                                // entry parses, so a null slot is overwritten by the next entry.
                                // For three entries where the middle one fails, classes becomes
                                // [A, C, null] with n = 2, and copyOf keeps [A, C].
                                Clazz[] classes = new Clazz[arr.length()];
                                int n = 0;
                                for (int i = 0; i < arr.length(); i++) {
                                    try {
                                        classes[n] = Clazz.parseFromJson((JSONObject) arr.opt(i));
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (classes[n] == null) {
                                        continue;
                                    }

                                    // The class whose id matches the account's default class id
                                    // provides the default class name. If no entry matches, the
                                    // name is not changed.
                                    if (classes[n].getId() == account.getDefaultClassId()) {
                                        account.setDefaultClassName(classes[n].getName());
                                    }
                                    n++;
                                }
                                account.setClasses(Arrays.copyOf(classes, n));
                                BaseApplication.getInstance().updateAccount(account);
                            }
                            LogUtils.e("account.getUserType()" + account.getUserType());
                            Intent intent = new Intent(IntroductoryActivity.this, MainActivity.class);
                            intent.putExtra("URL", advUrl);
                            intent.putExtra("title", advTitle);
                            intent.putExtra("productMark", productMark);
                            intent.putExtra("auth", auth);
                            intent.putExtra("appid", appid);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // When the static shouldAgree flag equals "1", the user goes to
                            // LoginActivity instead of MainActivity, and the forwarded extras
                            // prepared above are not attached.
                            if (LoginResult.shouldAgree.equals("1")) {
                                startActivity(new Intent(IntroductoryActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            StatusUtils.handleStatus(response, IntroductoryActivity.this);
                            Intent intent = new Intent(IntroductoryActivity.this, MainActivity.class);
                            intent.putExtra("URL", advUrl);
                            intent.putExtra("title", advTitle);
                            intent.putExtra("productMark", productMark);
                            intent.putExtra("auth", auth);
                            intent.putExtra("appid", appid);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure is reported and still leads to MainActivity, so the user is
                // never left on this screen.
                StatusUtils.handleError(arg0, IntroductoryActivity.this);
                Intent intent = new Intent(IntroductoryActivity.this, MainActivity.class);
                intent.putExtra("URL", advUrl);
                intent.putExtra("title", advTitle);
                intent.putExtra("productMark", productMark);
                intent.putExtra("auth", auth);
                intent.putExtra("appid", appid);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        );
        // Queued under TAG, so this request can be cancelled together with others under the same
        // tag.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Fetches the user's contact groups using the current account's id at call time. It must
     * therefore run after updateAccount has stored the new account.
     */
    private void syncSmsContact() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/"
                + Consts.SERVER_getContacts, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("SERVER_getContacts response=" + response);
                        if (response.optInt("ret") == 0) {
                            ClazzWorkContactGroupList groups = new ClazzWorkContactGroupList();
                            try {
                                JSONArray array = response.optJSONObject("body").optJSONArray("list");
                                // A parse exception ends the loop but keeps the groups already
                                // added. Those earlier groups can still be saved below.
                                for (int i = 0; i < array.length(); i++) {
                                    groups.add(ClazzWorkContactGroup.fromJsonObject(array.optJSONObject(i)));
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Saves only a non-empty list. An empty or failed response leaves the
                            // stored contacts untouched.
                            if (groups.getList() != null && groups.getList().size() > 0) {
                                syncContactsSucced(groups);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are swallowed: contact sync is a background step and never affects
            // navigation.
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }
        );
        // Uses a tag separate from the class request, so each request can be cancelled on its own.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG + "getContacts");
    }

    /**
     * Hands the insert to an AsyncTask, so the database write runs off the main thread.
     */
    private void syncContactsSucced(ClazzWorkContactGroupList result) {
        SaveContactTask saveTask = new SaveContactTask(result);
        saveTask.execute();
    }

    /**
     * Fetches the friend list. It is called only from SaveContactTask, after group contacts were
     * stored successfully.
     */
    private void syncFriendsContact() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/"
                + Consts.SERVER_getFriends, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        if (response.optInt("ret") == 0) {
                            List<ClazzChatContact> tempContacts = new ArrayList<>();
                            try {
                                // Like the group parse, an exception part-way through keeps the
                                // friends parsed up to that point.
                                JSONArray array = response.optJSONObject("body").optJSONArray("users");
                                for (int i = 0; i < array.length(); i++) {
                                    tempContacts.add(ClazzChatContact.fromJsonObject(array.optJSONObject(i)));
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Re-checks the current account, since it may have been cleared while
                            // the request was in flight. In that case the friends are dropped.
                            if (BaseApplication.getInstance().getCurrentAccount() != null) {
                                String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
                                BaseApplication.getInstance().getAccountDB().addFriendsToContacts(accountName, tempContacts);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }
        );
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG + "friends");
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from ActivityMgr before the superclass teardown, balancing the
        // push in onCreate.
        ActivityMgr.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Holds the group list extracted at construction. The contact chain runs in order: groups are
     * inserted, then friends are requested.
     */
    class SaveContactTask extends AsyncTask<Void, Void, Boolean> {
        private List<ClazzWorkContactGroup> groups;

        SaveContactTask(ClazzWorkContactGroupList groups) {
            this.groups = groups.getList();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread and reads the account name at execution time, not when
            // the task was created.
            String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
            // Friends are requested only when the group insert reports success. A failed insert
            // ends the chain.
            if (BaseApplication.getInstance().getAccountDB().insertContacts(accountName, groups)) {
                syncFriendsContact();
            }
            // Always returns true whatever the insert result, and onPostExecute ignores the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

}
