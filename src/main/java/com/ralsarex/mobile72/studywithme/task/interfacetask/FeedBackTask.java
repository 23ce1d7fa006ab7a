/*
 * Submits user feedback to the server and parses the JSON reply into a Result. Its parts come from
 * the caller, usually RequestUtils.createFeedbackParams with a single content field. The request
 * itself is run by the inherited BaseInterfaceRequestTask.
 */
package com.ralsarex.mobile72.studywithme.task.interfacetask;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.Result;
import com.ralsarex.mobile72.studywithme.task.BaseInterfaceRequestTask;

import java.util.LinkedList;

import org.json.JSONObject;

public class FeedBackTask extends
		BaseInterfaceRequestTask<Result> {

    public FeedBackTask(LinkedList<HttpStringPart> params) {
        super(params);
    }

    @Override
    protected Result handleResponse(String response) throws Exception {
        LogUtils.w("response:" + response + ";");
        return Result.fromJsonObject(new JSONObject(response));
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_Advice;
    }
}
