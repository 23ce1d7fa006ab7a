/*
 * Second password reset screen: the verification code and phone number arrive in the starting
 * Intent as "valid" and "phone", and the user types an account name and a new password. Confirm
 * checks the input locally and posts all four values through the Volley queue. A successful reply
 * opens the login screen.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 输入用户账号 验证码修改密码
 */

public class ForgetPwdNextActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = ForgetPwdNextActivity.class
            .getSimpleName();

    private EditText accountEd;
    private EditText newPwdEd;
    private EditText newPwdAgainEd;
    private ImageView affirmBtn;
    private String mAccount;
    private String mNewPwd;
    private String mNewPwdAgain;
    /**
     * Code from the Intent extra "valid", null if the extra was not supplied.
     */
    private String valid;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);

        common_title_middle.setText("重置密码");
        accountEd = (EditText) findViewById(R.id.ed_userAccount);
        newPwdEd = (EditText) findViewById(R.id.ed_new_pwd);
        newPwdAgainEd = (EditText) findViewById(R.id.ed_new_pwd_again);
        affirmBtn = (ImageView) findViewById(R.id.affirm_btn);
        Intent intent = getIntent();
        valid = intent.getStringExtra("valid");
        phone = intent.getStringExtra("phone");
        affirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 重置密码
        case R.id.affirm_btn:
            resetPwdFromNetWork();
            break;
        case R.id.common_title_left:
            finish();
            break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a non-empty account (not
     * trimmed, so spaces count), a non-empty password, matching entries, a length of at least 6,
     * and at least one lowercase letter and one digit. For example, "abc123" passes, while
     * "ABC123" fails for lack of a lowercase letter.
     */
    private void resetPwdFromNetWork() {
        mAccount = accountEd.getText().toString();
        mNewPwd = newPwdEd.getText().toString().trim();
        mNewPwdAgain = newPwdAgainEd.getText().toString().trim();
        if (mAccount == null || mAccount.equals("")) {
            UIUtilities.showToast(this, "用户账号不能为空！");
            return;
        }
        if (mNewPwd == null || mNewPwd.equals("")) {
            UIUtilities.showToast(this, "新密码不能为空！");
            return;
        }
        if (!mNewPwd.equals(mNewPwdAgain)) {
            UIUtilities.showToast(this, "密码输入不一致！");
            return;
        }
        // 密码长度不能小于6
        if (mNewPwd.length() < 6) {
            UIUtilities.showToast(this, "密码长度不能小于6");
            return;
        }
        Pattern.compile("[A-Z]+");
        Pattern a = Pattern.compile("[a-z]+");
        Pattern number = Pattern.compile("[0-9]+");// 密码中是否包含有数字
        // find(0) resets the matcher and searches from the start, so one lowercase letter or digit
        // anywhere is enough.
        Matcher m = a.matcher(mNewPwd);
        Matcher n = number.matcher(mNewPwd);
        if (!m.find(0) || !n.find(0)) {
            UIUtilities.showToast(this, "密码不符合规则");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("useraccount", mAccount);
        params.put("phone", phone);
        params.put("vcode", valid);
        params.put("newpwd", mNewPwd);

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_ForgetPassword,
                Method.POST, params, false,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        // Only ret 1 counts as success, and any other reply goes to StatusUtils.
                        // finish is not called, so this screen stays beneath the login screen.
                        if (response.optInt("ret") == 1) {
                            // 修改密码成功，返回登录界面
                            UIUtilities.showToast(ForgetPwdNextActivity.this,
                                    "重置密码成功！");
                            startActivity(new Intent(ForgetPwdNextActivity.this, LoginActivity.class));
                        } else {
                            StatusUtils
                                    .handleMsg(response, ForgetPwdNextActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, ForgetPwdNextActivity.this);
                    }
                });
        // Tagged with this screen's TAG when added to the shared queue.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

}
