/*
 * Lets a user who was logged out implicitly sign back in as that same account, or switch to
 * another login path. onCreate reads the stored logged-out Account from BaseApplication and, if
 * there is one, shows its avatar and login name and wires the buttons; with none it hands off to
 * LoginActivity. Login replies arrive through onUpdate, keyed by a request code. A successful
 * login builds a fresh Account and stores it with updateAccount, then either requests the class
 * list through getClassInfo or opens MainActivity directly. Pressing back or destroying the
 * activity clears account state in BaseApplication.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.register.StartRegisterActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.result.ListClazzResult;
import com.ralsarex.mobile72.studywithme.data.result.LoginResult;
import com.ralsarex.mobile72.studywithme.data.result.XXTLoginResult;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

/**
 * 切换隐性登陆的用户跳转的页面
 */
public class ChangAccountActivity extends BaseActivity {
    /**
     * 用户头像
     */
    private ImageView avatarImage;
    /**
     * 用户的登陆名
     */
    private TextView loginNameTv;
    /**
     * 用户的密码
     */
    private EditText passwordEt;
    /**
     * 登陆按钮
     */
    private Button loginBtn;
    /**
     * 注册按钮
     */
    private TextView registerTv;
    /**
     * 切换用户
     */
    private ImageView btnChangeBtn;
    /**
     * 隐性登陆的用户
     */
    private Account mAccount;
    /**
     * 用到的密码
     */
    private String mAccountPassword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_login);
        avatarImage = (ImageView) findViewById(R.id.iv_img_login);
        loginNameTv = (TextView) findViewById(R.id.tv_phone);
        passwordEt = (EditText) findViewById(R.id.ed_password);
        loginBtn = (Button) findViewById(R.id.login);
        registerTv = (TextView) findViewById(R.id.fast_reg);
        btnChangeBtn = (ImageView) findViewById(R.id.iv_change);
        // mAccount supplies the login name, user type and province type reused when the new
        // Account is built, so later steps assume it is non-null; the listeners below are attached
        // only in that case.
        mAccount = BaseApplication.getInstance().getLogoutAccount();
        if (mAccount != null) {
            ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(mAccount.getUserId()), avatarImage);
            loginNameTv.setText(mAccount.getLoginName());
            btnChangeBtn.setOnClickListener(loginMethodListener);
            loginBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dologin();
                }
            });
            registerTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	Intent intent = new Intent(ChangAccountActivity.this, StartRegisterActivity.class);
                    startActivity(intent);
                }
            });
           
            // The school icon opens SchoolLoginActivity without clearing the stored account,
            // unlike the two choices in the switch dialog.
            findViewById(R.id.imageView).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChangAccountActivity.this, SchoolLoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
        } else {
        	// With no logged-out account there is nothing to re-enter a password for, so the user
        	// goes to the normal login screen and this activity closes.
        	Intent  intent = new Intent(this , LoginActivity.class);
        	startActivity(intent);
        	finish();
        }
    }
    
    /**
     * 选择登陆的方式
     */
    private OnClickListener  loginMethodListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Builds a dialog from dialog_item_layout that offers two login paths; each choice
			// clears the stored account before leaving, so the next screen starts without it.
			View view = View.inflate(ChangAccountActivity.this, R.layout.dialog_item_layout, null);
			final AlertDialog  ad2 = new AlertDialog.Builder(ChangAccountActivity.this)
			           .setView(view).
			           setInverseBackgroundForced(true).create();
			TextView sch  = (TextView) view.findViewById(R.id.dialog_school);
			sch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BaseApplication.getInstance().clearAccount();
					Intent intent = new Intent(ChangAccountActivity.this, SchoolLoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
			TextView acc  = (TextView) view.findViewById(R.id.dialog_account);
			acc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BaseApplication.getInstance().clearAccount();
					Intent intent = new Intent(ChangAccountActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
			ad2.show();
		}
	};

    /**
     * 开始登陆
     */
    private void dologin() {
    	// The password is kept in a field because onLoginSucceed(LoginResult) later stores it in
    	// the rebuilt Account.
    	mAccountPassword = passwordEt.getEditableText().toString();
        // An empty password stops here with a toast, before any progress dialog is shown.
        if (TextUtils.isEmpty(mAccountPassword)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogUtils.showProgressDialog(R.string.auth, ChangAccountActivity.this);
        // The soft keyboard is hidden only while the password field still holds focus, using that
        // field's window token.
        if(passwordEt.isFocused()){
        	hideKeyboard(passwordEt.getWindowToken());
        }
        String IMEI = Utilities.getIMEI(this);
        // The device id is the IMEI when Utilities returns one, otherwise the phone model string.
        String device = IMEI != null ? IMEI : Build.MODEL;
        // A positive province type sends the user to SchoolLoginActivity; zero or below sends them
        // to LoginActivity. In both cases this activity finishes.
        if (mAccount.getProvinceType() > 0) {
            startActivity(new Intent(ChangAccountActivity.this, SchoolLoginActivity.class));
        	finish();
        } else {
        	startActivity(new Intent(this, LoginActivity.class));
        	finish();
        }
    }

    @Override
    public void onUpdate(int what, BaseData result, boolean successed) {
        // Request code 2 carries a LoginResult. The progress dialog stays open on success because
        // a class list request follows in onLoginSucceed.
        if (what == 2) {
            if (successed) {
                LoginResult mLoginResult = (LoginResult) result;
                if (mLoginResult.isSucceed()) {
                    onLoginSucceed(mLoginResult);
                } else {
                    ProgressDialogUtils.dismissProgressBar();
                    onRequestFail(mLoginResult);
                }
            } else {
                ProgressDialogUtils.dismissProgressBar();
                onRequestFail(result);
            }
        } else if (what == 3) {
            // Code 3 carries the class list. MainActivity is opened in every branch, so a failed
            // class fetch only reports the error through onRequestFail and then continues.
            ProgressDialogUtils.dismissProgressBar();
            if (successed) {
                ListClazzResult clazzResult =(ListClazzResult) result;
	            if (clazzResult.isSucceed()) {
	                startActivity(new Intent(this,MainActivity.class));
	                finish();
	            } else {
		               ProgressDialogUtils.dismissProgressBar();
		               onRequestFail(clazzResult);
		               startActivity(new Intent(this,MainActivity.class));
		                finish();
	            }
            } else {
            	 onRequestFail(result);
                 startActivity(new Intent(this,MainActivity.class));
	             finish();
            }
        } else if (what == 0) {
            // Code 0 carries an XXTLoginResult. A result value of -4 is still treated as a login,
            // but with hasClass false, so the class fetch is skipped and MainActivity opens at
            // once.
            if (successed) {
                XXTLoginResult mLoginResult = (XXTLoginResult) result;
                if (mLoginResult.isSucceed()) {
                    onLoginSucceed(mLoginResult, true);
                } else if (mLoginResult.getResult() == -4) {
                    onLoginSucceed(mLoginResult, false);
                } else {
                    ProgressDialogUtils.dismissProgressBar();
                    onRequestFail(mLoginResult);
                }
            } else {
                ProgressDialogUtils.dismissProgressBar();
                onRequestFail(result);
            }
        }
    }

    /**
     * 登陆互联网用户的添加信息
     * @param mLoginResult
     */
    private void onLoginSucceed(LoginResult mLoginResult) {
        // Rebuilds the account from the server reply. The login name and user type are kept from
        // the logged-out account, the password is the one just typed, and the remember flag is set
        // to 1.
        Account account = new Account();
        account.setLoginName(mAccount.getLoginName());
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
        account.setUserType(mAccount.getUserType());
        account.setRememberPassword(1);
        account.setDefaultClassId(mLoginResult.getClassId());
        BaseApplication.getInstance().updateAccount(account);
        // After updateAccount stores the account, the class list for the new user id is requested
        // through getClassInfo.
        getClassInfo(account.getUserId());
    }

    /**
     * 登陆学信通用户的添加信息
     * @param mLoginResult
     * @param hasClass
     */
    private void onLoginSucceed(XXTLoginResult mLoginResult, boolean hasClass) {
        // Unlike the other overload, the password comes from the stored account rather than the
        // text field, and the user type comes from the server's role. The province type is carried
        // over, while province and city codes and names come from the reply.
        Account account_tmp = new Account();
        account_tmp.setLoginName(mAccount.getLoginName());
        account_tmp.setLoginPassword(mAccount.getLoginPassword());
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
        account_tmp.setProvinceType(mAccount.getProvinceType());
        account_tmp.setProvinceCode(mLoginResult.getProvinceCode());
        account_tmp.setProvinceName(mLoginResult.getProvinceName());
        account_tmp.setCityCode(mLoginResult.getCityCode());
        account_tmp.setCityName(mLoginResult.getCityName());
        account_tmp.setRememberPassword(1);
        account_tmp.setDefaultClassId(mLoginResult.getClassId());
        account_tmp.setXxtUserId(mLoginResult.getXxtUserId());
        BaseApplication.getInstance().updateAccount(account_tmp);
        // hasClass decides between fetching classes first and opening MainActivity straight away.
        if (hasClass) {
            getClassInfo(account_tmp.getUserId());
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * The user id is passed to the task manager as a decimal string.
     */
    protected void getClassInfo(long userid) {
        getTaskManager().getClasses(String.valueOf(userid));
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // After the base teardown, destroying the activity clears the default account in
        // BaseApplication.
        BaseApplication.getInstance().clearDefaultAccout();
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
        // Back first runs the default handling, which finishes the activity, and then clears the
        // stored account.
        BaseApplication.getInstance().clearAccount();
    }
}
