/*
 * Runs the first registration screen: it loads an image captcha, uses the phone number and typed
 * captcha to request an SMS code, and then submits nickname, SMS code and password to one of two
 * registration endpoints. Loading the captcha takes three steps: getUUID fetches a token on a
 * plain thread and stores the session cookies, MyHandle builds the image URL on the main thread,
 * and MyTask downloads and shows the bitmap while storing the cookies again. CodeTask posts the
 * SMS request with that cookie string. On success it locks the phone field, starts the 60-second
 * countdown and records registeredNum, which later submissions send as the phone. The
 * easy-register flag in BaseApplication picks between a direct registration that hands the
 * credentials back to the caller and a flow that moves on to further registration screens.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.RegisterIntroduceAcitity;
import com.ralsarex.mobile72.studywithme.adapter.SimpleValueAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Fields 注册的第一部
 */
public class StartRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as a log prefix and as the tag under which requests are added to the application's
     * request queue.
     */
    private final static String TAG = StartRegisterActivity.class.getSimpleName();

	private ImageView back;
	private Button nextBtn;
	private Button getValidBtn;
	private CheckBox showPwdCheck;
    private CheckBox agreeContractsCheck;
	private TextView common_title_middle, needKnowTv;
	private ProgressBar progressBar;

	private EditText nickNameEt;
	private EditText teleNumEt;
	private EditText validCodeEt;
	private EditText passwordEt;
	private Spinner provinceSpinner;

	/**
	 * Sixty-second countdown started by CodeTask after a code is sent; while it runs, the code
	 * button shows the remaining seconds and cannot be clicked.
	 */
	private TimeCount time;
	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it binds to
	 * the Looper of the thread that creates the activity. That is the main thread, which lets
	 * getUUID's worker thread hand work back for UI updates and for starting MyTask.
	 */
	private MyHandle myHandle = new MyHandle();
	private Button getPicture;
	private EditText pictureEt;
	/** 是否是第一次获得验证码 */
	private boolean firstCode = true;
	/**
	 * Starts true and is set to false by TimeCount.onFinish once a countdown ends.
	 */
	private boolean first = true;
	/**
	 * Holds the phone number as it was when a code request succeeded, and both registration
	 * requests send this value. The phone field is disabled at that moment, so the field and this
	 * value stay the same.
	 */
	private String registeredNum;
	/** uuid */
	String uuId;
	/** cookies */
	private String cookie = null;

	/**
	 * Checked shows the password as plain text through HideReturnsTransformationMethod; unchecked
	 * masks it again with PasswordTransformationMethod.
	 */
	CompoundButton.OnCheckedChangeListener showPwdCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	};

	/**
	 * The phone field is disabled only by a successful CodeTask, so a disabled field means a code
	 * has been sent. Registration is enabled only when the box is checked and that has happened.
	 * Unchecking the box always disables the button.
	 */
	CompoundButton.OnCheckedChangeListener agreeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked && !teleNumEt.isEnabled()) {
                //未获取验证码不允许注册
				nextBtn.setEnabled(true);//启用注册按钮
			} else {
				nextBtn.setEnabled(false);//屏蔽注册按钮
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_register_layout);

		back = (ImageView) findViewById(R.id.common_title_left);
		nextBtn = (Button) findViewById(R.id.next);
		getValidBtn = (Button) findViewById(R.id.get_valid_btn);
		showPwdCheck = (CheckBox) findViewById(R.id.show_psw_check);
		agreeContractsCheck = (CheckBox) findViewById(R.id.agree_check);
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		needKnowTv = (TextView) findViewById(R.id.need_know_tv);
		nickNameEt = (EditText) findViewById(R.id.nick_name);
		teleNumEt = (EditText) findViewById(R.id.tele_num_et);
		validCodeEt = (EditText) findViewById(R.id.valid_code_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		provinceSpinner = (Spinner) findViewById(R.id.province_spinner);
        getPicture = (Button) findViewById(R.id.get_picture);
        pictureEt = (EditText) findViewById(R.id.picture_et);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);


		// 获取验证码的倒计时
		time = new TimeCount(60000, 1000);

		common_title_middle.setText("用户注册");
		needKnowTv.setText("使用条款和隐私政策");

		needKnowTv.setOnClickListener(this);
		back.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		getValidBtn.setOnClickListener(this);
		showPwdCheck.setOnCheckedChangeListener(showPwdCheckedChangeListener);
		agreeContractsCheck.setOnCheckedChangeListener(agreeCheckedChangeListener);
		// 获得焦点时清空昵称
		nickNameEt.setOnFocusChangeListener(mFocusChangeListener);
        getPicture.setOnClickListener(this);
        // Loads the captcha as soon as the screen opens, because the SMS code request needs both
        // the typed captcha and the cookie captured while loading it.
        getValidPictureFromNetWork();

        // Only the label changes here; onClick reads the same flag again to choose which
        // registration request to send.
        if (BaseApplication.getInstance().getOpen_easy_register()) {
            nextBtn.setText("注册");
        }
	}

	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.get_picture:
            getValidPictureFromNetWork();
            // Clears the typed captcha because a newly loaded image replaces the one it answered.
            pictureEt.setText("");
            break;
		case R.id.common_title_left:
			finish();
			break;
		case R.id.get_valid_btn:
            getValidCodeFromNetWork();
			break;
		case R.id.need_know_tv:
			startActivity(new Intent().setClass(StartRegisterActivity.this, RegisterIntroduceAcitity.class));
			break;
		case R.id.next:
            // Easy mode sends a single request and returns the credentials to the caller.
            // Otherwise the request may open RegisterXiaoxuntongActivity or
            // RegisterManualActivity, depending on the server's answer.
            if (BaseApplication.getInstance().getOpen_easy_register()) {
                getAccountEasyInfoFromNetWork();
            } else {
                getAccountInfoFromNetWork();
            }
			break;
		default:
			break;
		}
	}

    /**
     * 请求uuid
     */
    private synchronized void getUUID(){
        // Network I/O runs off the main thread. uuId is written here before message 100 is sent,
        // and MyHandle reads it only after receiving that message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = Consts.INTERFACE_SERVER + Consts.LOGIN_GETPICTURE_UUID;
                HttpGet httpGet = new HttpGet(str);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = null;
                try {
                    response = httpClient.execute(httpGet);
                    int status = response.getStatusLine().getStatusCode();
                    // On a non-200 status or an IOException no message is sent, so no image
                    // request follows and the captcha button stays as getValidPictureFromNetWork
                    // left it.
                    if (status == 200) {
                        // 通过getCookie(httpClient)方法获取到cookie值，再请求图片URL
                        getCookie(httpClient);
                        HttpEntity entity = response.getEntity();
                        // The whole response body is taken as the token and placed into the image
                        // URL path by MyHandle.
                        uuId = EntityUtils.toString(entity);
                        Message msg = new Message();
                        // 100 is the only message code MyHandle acts on.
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
	   * Builds the form for the SMS code request from the current field text: p is the phone, m is
	   * fixed at "1", kaptcha is the typed captcha, and origin comes from BaseApplication.
	   * CodeTask calls this from doInBackground.
	   */
	  private List<NameValuePair> getPostParams() {
	        // 消息请求参数放到HashMap对象中
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	String origin = BaseApplication.getInstance().getRequestParamOrigin();
	        NameValuePair pair0 = new BasicNameValuePair("p", teleNumEt.getText().toString());
	        NameValuePair pair1 = new BasicNameValuePair("m", "1");
	        NameValuePair pair2 = new BasicNameValuePair("kaptcha", pictureEt.getText().toString());
	        NameValuePair pair3 = new BasicNameValuePair("origin", origin);
	        params.add(pair0);
	        params.add(pair1);
	        params.add(pair2);
	        params.add(pair3);
	        return params;
	    }
	
	/**
	 * Joins every cookie that has a non-empty name and value into "name=value;" pairs. For
	 * example, cookies a=1 and b=2 give "a=1;b=2;", and a cookie with an empty value is left out.
	 * The string goes into the cookie field for CodeTask and is written with commit under key
	 * "cookie" in the "Cookie_Info" preferences. Both getUUID and MyTask call this, so the latest
	 * call decides the stored value.
	 */
	private void getCookie(HttpClient httpClient) {
		List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookiename = cookie.getName();
			String cookievalue = cookie.getValue();
			if (!TextUtils.isEmpty(cookiename) && !TextUtils.isEmpty(cookievalue)) {
				buffer.append(cookiename + "=");
				buffer.append(cookievalue + ";");
			}
		}
		cookie = buffer.toString();
        SharedPreferences mSharedPreferences = getSharedPreferences("Cookie_Info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("cookie", buffer.toString());
        editor.commit();
	}
	
	/**
	 * Restores the placeholder look (grey "点我获取" text on the send_code drawable). It is used when
	 * there is no network or when the image download fails.
	 */
	private void setPictureBtnBackground() {
		getPicture.setBackgroundResource(R.drawable.send_code);
        getPicture.setText("点我获取");
        getPicture.setGravity(Gravity.CENTER);
        getPicture.setTextColor(0xff7a7a7a);
    }
	
	/**
     * 先获取图形验证码，以备后面获取短信验证码使用
     */
	private void getValidPictureFromNetWork() {
		// getActiveNetworkInfo returns null when no network is active, which is why null is
		// checked before isAvailable.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
        	 // 获取uuid，以备后面请求图片验证码使用
            getPicture.setBackgroundResource(0);
            getPicture.setText("");
            getUUID();
        } else {
        	setPictureBtnBackground();
            Toast.makeText(this, "请打开网络以获取图形验证码", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Checks run in order: the phone format first, then a non-empty captcha. Only when both pass
	 * is CodeTask started against the SMS code endpoint. Each failure shows a toast and sends
	 * nothing.
	 */
	private void getValidCodeFromNetWork() {
        // 验证手机号的合法性
        String num = teleNumEt.getText().toString();

        if (!isTeleNum(num)) {
            Toast.makeText(this, "无效的手机号码", Toast.LENGTH_SHORT).show();
        } else {
        	String picture = pictureEt.getText().toString().trim();
            if (TextUtils.isEmpty(picture)) {
                Toast.makeText(this, "图形验证码不能为空！", Toast.LENGTH_SHORT).show();
            } else {
        	// 访问网络获取短信验证码
            BaseApplication.getInstance().getRequestParamOrigin();
            StringBuilder sb = new StringBuilder();
            
            sb.append(",");
            sb.append(Utilities.formatNow(null));
            sb.append(",");
            sb.append(Utilities.randomInt());
            
            try {
            	LogUtils.i("sb.toString()=="+sb.toString());
            	String extend = Des3.encode(sb.toString());
            	LogUtils.i("extend=="+extend);
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            
            // The URL is passed as params[0] to CodeTask, which posts the form from getPostParams
            // to it.
            String url = Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetValidCode;
            new CodeTask().execute(new String[] { url});
            }
        }
    }

    /**
     * Posts the SMS code form on a background thread and interprets the JSON reply on the main
     * thread. doInBackground returns an empty string for a non-200 status or any exception, and
     * onPostExecute treats that as a failed request.
     */
    private class CodeTask extends AsyncTask<String , Integer , String> {

		@Override
        protected String doInBackground(String... params) {
            List<NameValuePair> list = getPostParams();
            String result = "";
            try {
            	HttpPost httpPost = new HttpPost(params[0]);
            	// Sends the cookie captured while loading the captcha, so the request belongs to
            	// the same server session as the captcha image.
            	httpPost.addHeader("Cookie", cookie);
            	httpPost.setEntity(new UrlEncodedFormEntity(list));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpPost);
                int status = response.getStatusLine().getStatusCode();
                if (status == 200) {
                    HttpEntity httpEntity = response.getEntity();
                    result = EntityUtils.toString(httpEntity);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONObject object = null;
            LogUtils.d("%%%%" + result);
            // An empty result means a transport failure or a non-200 status. A new captcha is
            // loaded so the user can try again with a fresh image.
            if (TextUtils.isEmpty(result)) {
				UIUtilities.showToast(StartRegisterActivity.this, "请求失败");
				getValidPictureFromNetWork();
			} else {
				try {
					// Unparseable JSON leaves object null, and then nothing is shown or changed.
					object = new JSONObject(result);
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		        if (object != null) {
		            if (object.optInt("result") == 1) {
		                // Disabling the phone field locks the number that the code was sent to,
		                // and agreeCheckedChangeListener reads the disabled state to decide
		                // whether registration may be enabled.
		                teleNumEt.setEnabled(false);
		                // Starts the 60-second lockout of the code button; see TimeCount.
		                time.start();
		                // Captured here so both registration requests use the number the code was
		                // actually sent to.
		                registeredNum = teleNumEt.getText().toString();
		                // 同时验证同意的选项是否被勾上
		                if (agreeContractsCheck.isChecked())
		                    nextBtn.setEnabled(true);
		            
		                if (first) {
		                }
		                // 显示验证成功消息
		                if (!TextUtils.isEmpty(object.optString("desc")))
		                	UIUtilities.showToast(StartRegisterActivity.this, object.optString("desc"));
		            } else {
		                // Result 2 means the number already has an account, according to the
		                // toast; a new captcha is loaded and the method returns before firstCode
		                // is cleared.
		                if (object.optInt("result") == 2) {
		                	UIUtilities.showToast(StartRegisterActivity.this, "请求手机号已经注册过教育平台账号！");
		                	getValidPictureFromNetWork();
		                    return;
		                }
		                // Any other result with a non-empty desc shows it and reloads the captcha.
		                // Without a desc, nothing is shown and the current captcha stays.
		                if (!TextUtils.isEmpty(object.optString("desc"))) {
		                	UIUtilities.showToast(StartRegisterActivity.this, object.optString("desc"));
		                	getValidPictureFromNetWork();
		                }
		            }
		            // Reached after every parsed response except result 2.
		            firstCode = false;
		        }
			}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

	/**
	 * Validates nickname, SMS code and password in that order, trimming each, and stops with a
	 * toast at the first empty one. It then posts phone, dentify (the SMS code), password,
	 * nickname and a fixed type "10" to the easy-register endpoint. Success is signalled by "code"
	 * == 1 and failures carry "desc", unlike the "ret"/"msg" fields read by
	 * getAccountInfoFromNetWork.
	 */
	private void getAccountEasyInfoFromNetWork() {
        final String nickString = nickNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickString)) {
            Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            final String codeString = validCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(codeString)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                final String psdString = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(psdString)) {
                	Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // 访问网络，成功之后跳转下一步
                    ProgressDialogUtils.showProgressDialog(getString(R.string.uploading), this, true);
                    HashMap<String, String> body = new HashMap<String, String>();
                    body.put("phone", registeredNum);
                    body.put("dentify", codeString);
                    body.put("password", psdString);
                    body.put("nickname", nickString);
                    body.put("type", "10");
                    WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                            + Consts.SERVER_EASY_REGISTER, Request.Method.POST, body, false,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The progress dialog is dismissed first in both listeners, so
                                    // it closes whatever the outcome.
                                    ProgressDialogUtils.dismissProgressBar();
                                    LogUtils.d(TAG + " response=" + response);
                                    if (response.optInt("code") == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("username", registeredNum);
                                        intent.putExtra("password", psdString);
                                        // Returns the phone number and password to whatever
                                        // started this activity, then finishes.
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    } else {
                                        try {
                                            UIUtilities.showToast(StartRegisterActivity.this, response.optString("desc"));
                                        } catch (JsonParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressDialogUtils.dismissProgressBar();
                            // Transport and HTTP errors are handled by StatusUtils rather than
                            // here.
                            StatusUtils.handleError(error,StartRegisterActivity.this);
                        }
                    });

                    // Add the request to the RequestQueue.
                    BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

                }
            }
        }
    }

	/**
	 * Runs the same three empty checks as getAccountEasyInfoFromNetWork, adds an optional
	 * province, and posts to the SERVER_XXT_show endpoint. The reply's "ret" value chooses the
	 * next step: 0 continues to RegisterXiaoxuntongActivity with the whole response, 2 continues
	 * to RegisterManualActivity in mode 1, -4 shows "msg" and focuses the nickname, and any other
	 * value only shows "msg".
	 */
	private void getAccountInfoFromNetWork() {
		final String nickString = nickNameEt.getText().toString().trim();
		if (TextUtils.isEmpty(nickString)) {
			Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			final String codeString = validCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(codeString)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				final String psdString = passwordEt.getText().toString().trim();
				if (TextUtils.isEmpty(psdString)) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					// 访问网络，成功之后跳转下一步
					ProgressDialogUtils.showProgressDialog(getString(R.string.uploading), this, true);
					HashMap<String, String> body = new HashMap<String, String>();
					body.put("phone", registeredNum);
					body.put("dentify", codeString);
					body.put("password", psdString);
					body.put("nickname", nickString);
					// An id of -1, the id given to the first entry built in
					// getProvincesFromNetwork, leaves province out of the body entirely.
					long provinceId = provinceSpinner.getSelectedItemId();
					if (provinceId != -1) {
						body.put("province", String.valueOf(provinceId));
					}
					WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
							+ Consts.SERVER_XXT_show, Request.Method.POST, body, false,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									ProgressDialogUtils.dismissProgressBar();
									LogUtils.d(TAG + " response=" + response);
									if (response.optInt("ret") == 0) {
										// Passes the server response, phone, password and nickname
										// on to the next screen; this activity then finishes, so
										// back does not return here.
										Intent xxt = RegisterXiaoxuntongActivity.getStartIntent(
												StartRegisterActivity.this, response, registeredNum, psdString, nickString);
										startActivity(xxt);
										finish();
									} else if (response.optInt("ret") == 2) {
										// 已经注册教育平台账号
										startActivity(RegisterManualActivity.getStartIntent(
												StartRegisterActivity.this, 1, registeredNum, nickString));
										finish();
									} else if (response.optInt("ret") == -4) {
										try {
											UIUtilities.showToast(StartRegisterActivity.this, response.optString("msg"));
										} catch (JsonParseException e) {
											e.printStackTrace();
										}
										// Moving focus to the nickname also fires
										// mFocusChangeListener, which empties the field so the
										// user types a new name. If the field already has focus,
										// no focus change occurs and the text stays.
										nickNameEt.setFocusable(true);
										//设置答应控件可触摸
										nickNameEt.setFocusableInTouchMode(true);
										//请求这个控件获取焦点
										nickNameEt.requestFocus();
									} else {
										try {
											UIUtilities.showToast(StartRegisterActivity.this, response.optString("msg"));
										} catch (JsonParseException e) {
											e.printStackTrace();
										}
									}

								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(error,StartRegisterActivity.this);
						}
					});

					// Add the request to the RequestQueue.
					BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

				}
			}
		}
	}

    /**
     * 获取省份列表
     */
    public void getProvincesFromNetwork() {
        // 消息请求参数放到HashMap对象中
        HashMap<String, String> body = new HashMap<String, String>();
        // Posts an empty body. On result 1 the spinner is filled with a leading -1 entry followed
        // by every item in "province_list" that parses. Otherwise the spinner is hidden and
        // StatusUtils handles the reply.
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
            + Consts.SERVER_Get_Provinces, Request.Method.POST, body, false,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("provinces response=" + response);
                    if (response.optInt("result") == 1) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = response.optJSONArray("province_list");
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (jsonArray != null) {
                            List<SimpleValue> provinceList = new ArrayList<SimpleValue>();
                            // The -1 id of this entry is what getAccountInfoFromNetWork treats as
                            // no province.
                            SimpleValue noChoice = new SimpleValue(-1L, "非校讯通用户");
                            provinceList.add(noChoice);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    // An item that throws JsonParseException is skipped, and the
                                    // rest of the list still loads.
                                    JSONObject item = (JSONObject) jsonArray.opt(i);
                                    SimpleValue province = SimpleValue.parseFromJson(item);
                                    provinceList.add(province);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The hint and spinner become visible only after a list has been
                            // received.
                            StartRegisterActivity.this.findViewById(R.id.province_hint).setVisibility(View.VISIBLE);
                            StartRegisterActivity.this.provinceSpinner.setVisibility(View.VISIBLE);
                            StartRegisterActivity.this.provinceSpinner.setAdapter(new SimpleValueAdapter(StartRegisterActivity.this,
                                provinceList));
                        }
                    } else {
                        provinceSpinner.setVisibility(View.GONE);
                        StatusUtils.handleStatus(response,StartRegisterActivity.this);
                    }

                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                provinceSpinner.setVisibility(View.GONE);
                StatusUtils.handleError(error,StartRegisterActivity.this);
            }
        });

        // Add the request to the RequestQueue.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

	/**
	 * Accepts exactly 11 characters beginning with "1"; the other characters are not inspected.
	 * For example, "13800000000" passes, while "1380000000" (10 characters) and "23800000000"
	 * fail.
	 */
	private boolean isTeleNum(String num) {
		if ((num.length() == 11) && (num.startsWith("1"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows a toast and returns false when the password is empty or fails the pattern. matches()
	 * requires the whole string to be 6 to 12 ASCII letters or digits, so "abc123" passes, while
	 * "abc12" (too short) and "abc_123" (underscore) fail.
	 */
	private boolean checkPassword(String password) {
		boolean valid = false;
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			String pattern = "[A-Za-z0-9]{6,12}";
			// 创建 Pattern 对象
			Pattern r = Pattern.compile(pattern);
			// 现在创建 matcher 对象
			Matcher m = r.matcher(password);
			if (!m.matches()) {
				Toast.makeText(this, "密码要求6-12位数字、字母的组合", Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Downloads the captcha image for the URL built in MyHandle and stores the session cookies
	 * again. The bitmap is null on a non-200 status, an empty body, an undecodable body, or any
	 * exception, which are silently caught.
	 */
	private class MyTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			HttpGet httpGet = new HttpGet(params[0]);// 这里的参数传的是图片的url路径字符串
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				int status = response.getStatusLine().getStatusCode();
				if (status == 200) {
					// 通过getCookie(httpClient)方法获取到cookie值
					getCookie(httpClient);
					HttpEntity entity = response.getEntity();
					byte[] bit = EntityUtils.toByteArray(entity);
					// An empty body skips decoding and leaves bmp null, which onPostExecute
					// reports as a failure.
					if (bit.length > 0) {
						bmp = BitmapFactory.decodeByteArray(bit, 0, bit.length);
					}
				}
			} catch (Exception e) {
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The spinner and the button state are restored on both outcomes. A null bitmap brings
			// back the placeholder; otherwise the image becomes the button background.
			progressBar.setVisibility(View.GONE);
			if (null == result) {
				UIUtilities.showToast(StartRegisterActivity.this, "请求失败");
				setPictureBtnBackground();
			} else {
				getPicture.setBackgroundDrawable(new BitmapDrawable(result));
			}
			// The button is disabled only while the image downloads (see onPreExecute). The
			// earlier token request through getUUID does not disable it.
			getPicture.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			getPicture.setEnabled(false);
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Constructed in onCreate with 60000 ms in total and a tick every 1000 ms.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label and clickability once the 60 seconds pass. The phone field stays
			// disabled.
			getValidBtn.setText("获取验证码");
			first = false;
			getValidBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; for example, 59999 ms remaining shows
			// "59秒" and 999 ms shows "0秒".
			getValidBtn.setClickable(false);
			getValidBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	

	/**
	 * Clears the nickname whenever it gains focus, whether from a tap or from requestFocus in the
	 * -4 branch of getAccountInfoFromNetWork.
	 */
	View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus)
				nickNameEt.setText("");
				
		}
	};


    /**
     * Runs on the main thread and acts only on message 100 from getUUID, turning the fetched token
     * into an image URL and starting MyTask.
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

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100:
                // An empty token starts no download, and the captcha button stays blank.
                if(!TextUtils.isEmpty(uuId)){
                	// The random update parameter gives each request a distinct URL, so a repeat
                	// load for the same token still fetches a new image rather than a cached one.
                	String str = Consts.INTERFACE_SERVER + Consts.LOGIN_GETPICTURE +"/" + uuId + "?update=" + new Random().nextInt();
                	new MyTask().execute(new String[] { str });
                }
                break;
            default:
                break;
            }
        }

    }
}
