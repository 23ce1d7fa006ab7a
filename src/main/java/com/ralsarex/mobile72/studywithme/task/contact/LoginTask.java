/*
 * Logs in through the platform interface. It POSTs the given parts tagged with
 * PLATFORM_LOGIN_METHOD and parses the reply body as one JSON object into a LoginResult. Through
 * the getCookie override, it keeps any non-empty cookie on the application instance.
 */
package com.ralsarex.mobile72.studywithme.task.contact;

import android.text.TextUtils;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.LoginResult;
import com.ralsarex.mobile72.studywithme.task.BaseContactsRequestTask;

import java.util.LinkedList;

import org.json.JSONObject;

public class LoginTask extends
		BaseContactsRequestTask<LoginResult> {

	/**
	 * Both login-method codes are public so that both login tasks read them from this one class.
	 */
	public static final int PLATFORM_LOGIN_METHOD = 0;
	public static final int XXT_LOGIN_METHOD = 1;

	public LoginTask(LinkedList<HttpStringPart> params) {
		// Passes PLATFORM_LOGIN_METHOD. XXT_LOGIN_METHOD is the value XXTLoginTask uses and is not
		// the one passed here.
		super(false, AbstractAsyncRequestTask.RequestMethod.POST, params, PLATFORM_LOGIN_METHOD);
	}

	@Override
	protected LoginResult handleResponse(String jsonString) throws Exception {
		LogUtils.w("response:" + jsonString + ";");
		// A malformed body throws from the JSONObject constructor and propagates out, so no
		// LoginResult is returned.
		return LoginResult.fromJsonObject(new JSONObject(jsonString));
	}

	@Override
	protected void getCookie(String cookie) {
		// the session cookie itself is not written to the log
		LogUtils.w("getCookie:" + (TextUtils.isEmpty(cookie) ? "empty" : "received"));
		// A null or empty cookie is skipped, so a cookie stored by an earlier login stays in place
		// rather than being cleared.
		if (!TextUtils.isEmpty(cookie))
			BaseApplication.getInstance().setLoginCookie(cookie);
	}

	@Override
	protected String getRequestInterface() {
		return Consts.SERVER_Login_NewNew;
	}
}
