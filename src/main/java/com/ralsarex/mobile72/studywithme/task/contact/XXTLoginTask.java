/*
 * Performs the XXT login. It POSTs the given parts tagged with LoginTask.XXT_LOGIN_METHOD and
 * parses the JSON-object reply into an XXTLoginResult. Unlike LoginTask, it does not override
 * getCookie, so this class saves no cookie.
 */
package com.ralsarex.mobile72.studywithme.task.contact;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.XXTLoginResult;
import com.ralsarex.mobile72.studywithme.task.BaseContactsRequestTask;

import java.util.LinkedList;

import org.json.JSONObject;

public class XXTLoginTask extends
		BaseContactsRequestTask<XXTLoginResult> {

	public XXTLoginTask(LinkedList<HttpStringPart> params) {
		super(false, AbstractAsyncRequestTask.RequestMethod.POST, params, LoginTask.XXT_LOGIN_METHOD);
	}

	@Override
	protected XXTLoginResult handleResponse(String jsonString) throws Exception {
		LogUtils.w("response:" + jsonString + ";");
		// Malformed text throws from the JSONObject constructor and is not caught here.
		return XXTLoginResult.fromJsonObject(new JSONObject(jsonString));
	}

	@Override
	protected String getRequestInterface() {
		return Consts.SERVER_XXTLogin_NewNew;
	}
}
