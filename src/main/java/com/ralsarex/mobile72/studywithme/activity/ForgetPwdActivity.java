/*
 * Drives a password reset screen where the user loads a picture captcha, requests an SMS code for
 * a phone number, and then submits that code with a new password. Creation starts the captcha
 * fetch: getUUID reads an id on a plain thread and posts message 100 to myHandle, whose handler
 * starts MyTask to download the image and save the session cookie it returns. CodeTask later sends
 * that shared cookie with the phone number and typed captcha. On success it enables the confirm
 * button and starts the 60-second TimeCount. resetPwdFromNetWork checks the fields locally and
 * sends the reset through the Volley queue.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 输入手机号码 获取验证码修改密码
 */

public class ForgetPwdActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Used in log lines and as the tag for requests added to the application queue.
     */
    private static final String TAG = ForgetPwdActivity.class.getSimpleName();

    private Button getValidBtn;
    private Button getPicture;
    private EditText telNumEd;
    private EditText verificationEd;
    private EditText pictureEd;
    private EditText newPwdEd;
    private EditText newPwdAgainEd;
    private ImageView nextStepBtn;
    private ImageView affirmBtn;
    private ProgressBar progressBar;
    private String mAccount;
    private String phoneNum;
    private String verifiNum;
    private String mNewPwd;
    private String mNewPwdAgain;
    private boolean firstPicture = true;
    /**
     * Session cookie, null until MyTask gets a non-empty one; it is written on a background thread
     * and sent as the Cookie header by both MyTask and CodeTask.
     */
    private String cookie = null;
    /**
     * Captcha id written by the getUUID thread and read by the handler when it builds the image
     * URL.
     */
    String uuId;
    /**
     * Countdown started only after the server confirms the SMS code was sent.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_next);
        // 60000 ms in total with a 1000 ms tick, so the button label counts down about once per
        // second.
        time = new TimeCount(60000, 1000);
        common_title_middle.setText("忘记密码");
        telNumEd = (EditText) findViewById(R.id.ed_tel_num);
        telNumEd.addTextChangedListener(textWatcher);
        verificationEd = (EditText) findViewById(R.id.ed_verification);
        pictureEd = (EditText) findViewById(R.id.ed_picture);
        getPicture = (Button) findViewById(R.id.get_picture);
        getValidBtn = (Button) findViewById(R.id.verification_btn);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        newPwdEd = (EditText) findViewById(R.id.ed_new_pwd);
        newPwdAgainEd = (EditText) findViewById(R.id.ed_new_pwd_again);
        affirmBtn = (ImageView) findViewById(R.id.affirm_btn);
        affirmBtn.setOnClickListener(this);
        // Stays disabled until CodeTask reports that the SMS code was sent.
        affirmBtn.setEnabled(false);
        getValidBtn.setOnClickListener(this);
        getPicture.setOnClickListener(this);
        // Loads the first captcha as soon as the screen opens.
        getValidPictureFromNetWork();
    }

    /**
     * Watches the phone field; a real edit cancels the countdown and makes the code button
     * clickable again, so a changed number can request a code at once.
     */
    TextWatcher textWatcher = new TextWatcher() {
        String beforeStr;
        String onStr;

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            onStr = s.toString();
            LogUtils.e("onTextChanged  " + onStr);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                int arg3) {
            beforeStr = s.toString();
            LogUtils.e("beforeTextChanged  " + beforeStr);
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.e("afterTextChanged  " + s.toString());
            // Compares the text before and after the edit, so only an actual change resets the
            // button.
            if (!beforeStr.equals(s.toString())) {
                time.cancel();
                getValidBtn.setText("获取验证码");
                getValidBtn.setClickable(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.get_picture:
            getValidPictureFromNetWork();
            // Clears the typed captcha because it was entered for the previous image.
            pictureEd.setText("");
            break;
        // 重置密码
        case R.id.affirm_btn:
            resetPwdFromNetWork();
            break;
        // 获取验证码
        case R.id.verification_btn:
            getValidCodeFromNetWork();
            break;
        case R.id.common_title_left:
            finish();
            break;
        }
    }

    /**
     * Builds the form body for the SMS code request: the phone number, a fixed m of 3, the typed
     * captcha and the application's origin value, in that order.
     */
    private List<NameValuePair> getPostParams() {
        String origin = BaseApplication.getInstance().getRequestParamOrigin();
        NameValuePair p = new BasicNameValuePair("p", telNumEd.getText()
                .toString());
        NameValuePair m = new BasicNameValuePair("m", "3");
        NameValuePair kaptcha = new BasicNameValuePair("kaptcha", pictureEd
                .getText().toString());
        NameValuePair requestParam = new BasicNameValuePair("origin", origin);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(p);
        params.add(m);
        params.add(kaptcha);
        params.add(requestParam);
        return params;
    }

    /**
     * Joins each cookie whose name and value are both non-empty as "name=value;". For example,
     * cookies A=1 and B=2 give "A=1;B=2;", and no cookies give an empty string. The cast holds for
     * the DefaultHttpClient instances created here.
     */
    private String getCookie(HttpClient httpClient) {
        List<Cookie> cookies = ((AbstractHttpClient) httpClient)
                .getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName)
                    && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName + "=");
                sb.append(cookieValue + ";");
            }
        }
        return sb.toString();
    }

    private void setPictureBtnBackground() {
        getPicture.setBackgroundResource(R.drawable.send_code);
        getPicture.setText("点我获取");
        getPicture.setGravity(Gravity.CENTER);
        getPicture.setTextColor(0xFF7A7A7A);
    }

    /**
     * Fetches a captcha only when an active network is available, blanking the button face while
     * it loads; offline, it restores the placeholder text and asks the user to enable the network.
     */
    private void getValidPictureFromNetWork() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isAvailable();
        if (isConnected) {
            getPicture.setBackgroundResource(0);
            getPicture.setText("");
            getUUID();
        } else {
            setPictureBtnBackground();
            Toast.makeText(this, "请打开网络以获取图形验证码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: an 11-character number
     * starting with 1, a 6-character code, a non-empty password, matching entries, and a length of
     * at least 8. Only then are phone, vcode and newpwd posted.
     */
    private void resetPwdFromNetWork() {
        phoneNum = telNumEd.getText().toString().trim();
        verifiNum = verificationEd.getText().toString().trim();
        mNewPwd = newPwdEd.getText().toString().trim();
        mNewPwdAgain = newPwdAgainEd.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum) || !isTeleNum(phoneNum)) {
            UIUtilities.showToast(this, "请输入正确的手机号码！");
            return;
        }
        if (TextUtils.isEmpty(verifiNum) || !isVeriNum(verifiNum)) {
            UIUtilities.showToast(this, "请输入正确的验证码！");
            return;
        }
        // Values were trimmed above, so a password made only of spaces counts as empty here.
        if (mNewPwd == null || mNewPwd.equals("")) {
            UIUtilities.showToast(this, "新密码不能为空！");
            return;
        }
        // Both entries are compared after trimming, so surrounding spaces alone don't cause a
        // mismatch.
        if (!mNewPwd.equals(mNewPwdAgain)) {
            UIUtilities.showToast(this, "密码输入不一致！");
            return;
        }
        // 密码长度不能小于8
        if (mNewPwd.length() < 8) {
            UIUtilities.showToast(this, "密码长度不能小于8");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        params.put("vcode", verifiNum);
        params.put("newpwd", mNewPwd);

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_ForgetPassword,
                Method.POST, params, false,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        // ret 1 closes the screen. optInt yields 0 for a missing or non-numeric
                        // ret, so such replies land in the second branch and show msg, which
                        // optString gives as empty when absent. Any other value goes to
                        // StatusUtils.
                        if (response.optInt("ret") == 1) {
                            // 修改密码成功，关闭当前界面
                            UIUtilities.showToast(ForgetPwdActivity.this,
                                    "重置密码成功！");
                            finish();
                        } else if (response.optInt("ret") == 0) {
                            // msg：操作失败的信息
                            String msg = response.optString("msg");
                            UIUtilities.showToast(ForgetPwdActivity.this, msg);
                        } else {
                            StatusUtils
                                    .handleMsg(response, ForgetPwdActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, ForgetPwdActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Starts CodeTask only for a valid-looking phone number and a non-empty captcha; otherwise it
     * shows a toast and sends nothing.
     */
    private void getValidCodeFromNetWork() {
        String teleNum = telNumEd.getText().toString().trim();
        if (!isTeleNum(teleNum)) {
            Toast.makeText(this, "无效的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            String pictureString = pictureEd.getText().toString().trim();
            if (!TextUtils.isEmpty(pictureString)) {
                String urlString = Consts.INTERFACE_SERVER + "/"
                        + Consts.SERVER_GetValidCode;
                new CodeTask().execute(urlString);
            } else {
                Toast.makeText(this, "图形验证码不能为空！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the SMS code form off the main thread and handles the reply on the main thread.
     */
    private class CodeTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> postParams = getPostParams();
            // An empty result means failure: a non-200 status or any exception leaves it empty,
            // and onPostExecute then takes the failure path.
            String json = "";
            try {
                HttpPost httpPost = new HttpPost((String) params[0]);
                // Sends the cookie saved by the last successful captcha download.
                httpPost.addHeader("Cookie", cookie);
                httpPost.setEntity(new UrlEncodedFormEntity(postParams));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    json = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtils.d("%%%%" + result);
            // On failure the code button is enabled again and a fresh captcha is loaded, so the
            // user must type the new image.
            if (TextUtils.isEmpty(result)) {
                UIUtilities.showToast(ForgetPwdActivity.this, "请求失败");
                getValidBtn.setEnabled(true);
                getValidPictureFromNetWork();
            } else {
                try {
                    JSONObject response = new JSONObject(result);
                    // This endpoint reports success in result, not in the ret key used by the
                    // reset endpoint.
                    if (response.optInt("result") == 1) {
                        affirmBtn.setEnabled(true);
                        // Starting the countdown makes the code button unclickable through onTick
                        // until onFinish or a phone number edit.
                        time.start();
                        UIUtilities.showToast(ForgetPwdActivity.this,
                                "发送验证码成功,60秒后可重新请求发送！");
                    } else {
                        getValidBtn.setEnabled(true);
                        // Shows the server's desc text when present and otherwise lets StatusUtils
                        // interpret the reply.
                        if (!TextUtils.isEmpty(response.optString("desc"))) {
                            UIUtilities.showToast(ForgetPwdActivity.this,
                                    response.optString("desc"));
                        } else {
                            StatusUtils.handleMsg(response,
                                    ForgetPwdActivity.this);
                        }
                        getValidPictureFromNetWork();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtilities.showToast(ForgetPwdActivity.this, "请求失败");
                    getValidBtn.setEnabled(true);
                    getValidPictureFromNetWork();
                }
            }
        }
    }

    /**
     * Handles only message 100. myHandle uses the no-argument constructor, so it runs on the
     * thread that builds the activity, where touching views is allowed.
     */
    private class MyHandle extends Handler {
        public MyHandle() {
        }

        public MyHandle(Looper looper) {
            super(looper);
        }

        public MyHandle(Handler.Callback callback) {
            super(callback);
        }

        public MyHandle(Looper looper, Handler.Callback callback) {
            super(looper, callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100:
                // Does nothing if the id request produced no text.
                if (!TextUtils.isEmpty(uuId)) {
                    // The random update parameter gives repeated loads for the same id different
                    // URLs.
                    String urlString = Consts.INTERFACE_SERVER
                            + Consts.LOGIN_GETPICTURE + "/" + uuId + "?update="
                            + new Random().nextInt();
                    new MyTask().execute(urlString);
                }
                break;
            }
        }
    }

    private class MyTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner and blocks refresh taps while loading; onPostExecute re-enables
            // the button whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);
            getPicture.setEnabled(false);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            HttpGet httpRequest = new HttpGet((String) params[0]);
            httpRequest.addHeader("Cookie", cookie);
            HttpResponse httpResponse;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // Replaces the saved cookie only when the response carried a non-empty one, so
                    // an earlier cookie is kept otherwise.
                    String newCookie = getCookie(httpClient);
                    if (!TextUtils.isEmpty(newCookie)) {
                        cookie = newCookie;
                    }
                    HttpEntity httpEntity = httpResponse.getEntity();
                    byte[] bit = EntityUtils.toByteArray(httpEntity);
                    // An empty body leaves bitmap null, which onPostExecute treats as a failure.
                    if (bit.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(bit, 0,
                                bit.length);
                    }
                }
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            firstPicture = false;
            progressBar.setVisibility(View.GONE);
            // A null result covers a non-200 status, an exception, an empty body or bytes that
            // don't decode as an image.
            if (result == null) {
                UIUtilities.showToast(ForgetPwdActivity.this, "请求失败！");
                setPictureBtnBackground();
            } else {
                getPicture.setBackgroundDrawable(new BitmapDrawable(result));
            }
            getPicture.setEnabled(true);
        }
    }

    /**
     * Runs the id request on a new thread and passes the result back through the uuId field and
     * message 100. Each call starts its own thread, and synchronized covers only starting it.
     */
    private synchronized void getUUID() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String string = Consts.INTERFACE_SERVER
                        + Consts.LOGIN_GETPICTURE_UUID;
                HttpGet httpRequest = new HttpGet(string);
                HttpResponse httpResponse;
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    httpResponse = httpClient.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        getCookie(httpClient);
                        HttpEntity httpEntity = httpResponse.getEntity();
                        // The whole response body is used as the id.
                        uuId = EntityUtils.toString(httpEntity);
                        Message msg = new Message();
                        msg.what = 100;
                        myHandle.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Checks only the length and the first character: "1abcdefghij" passes, while "21234567890"
     * and a 10-character number fail.
     */
    private boolean isTeleNum(String val) {
        if (val.length() != 11 || !val.startsWith("1")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts any 6 characters, digits or not.
     */
    private boolean isVeriNum(String val) {
        if (val.length() != 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Created with the activity instance, before onCreate runs, so the getUUID thread always finds
     * it set.
     */
    private MyHandle myHandle = new MyHandle();

    /**
     * Shows the remaining seconds on the code button and restores its label at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getValidBtn.setText("获取验证码");
            getValidBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getValidBtn.setClickable(false);
            // Integer division truncates, so 59400 ms left shows "59秒".
            getValidBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
