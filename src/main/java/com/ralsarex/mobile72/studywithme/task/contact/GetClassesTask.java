/*
 * Sends the given string parts by POST to the class-list interface and builds a ListClazzResult
 * from the reply, which must be a single JSON object. The base task drives the exchange through
 * the two overrides below.
 */
package com.ralsarex.mobile72.studywithme.task.contact;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.ListClazzResult;
import com.ralsarex.mobile72.studywithme.task.BaseContactsRequestTask;

import java.util.LinkedList;

import org.json.JSONObject;

public class GetClassesTask extends
		BaseContactsRequestTask<ListClazzResult> {

	/**
	 * The first base argument is true here, where both login tasks pass false.
	 */
	public GetClassesTask(LinkedList<HttpStringPart> params) {
		super(true, AbstractAsyncRequestTask.RequestMethod.POST, params);
	}

	@Override
	protected String getRequestInterface() {
		return Consts.SERVER_GetClasses;
	}

	@Override
	protected ListClazzResult handleResponse(String jsonString)
			throws Exception {
		LogUtils.w("response:" + jsonString + ";");
		// Text that is not a JSON object makes the JSONObject constructor throw. The exception is
		// declared, not caught, so it propagates to whatever invoked this hook and no result is
		// built.
		return ListClazzResult.fromJsonObject(new JSONObject(jsonString));
	}
}
