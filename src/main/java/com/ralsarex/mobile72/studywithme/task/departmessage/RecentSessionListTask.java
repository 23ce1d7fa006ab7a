/*
 * GETs the RecentSessionList interface of the department message server, sending the given string
 * parts and header pairs. It parses the reply as a top-level JSON array into a
 * RecentSessionListResult, turning any parse failure into null.
 */
package com.ralsarex.mobile72.studywithme.task.departmessage;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.HttpImplRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.RecentSessionListResult;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class RecentSessionListTask extends
        HttpImplRequestTask<RecentSessionListResult> {

    public RecentSessionListTask(LinkedList<HttpStringPart> mParams,
                                 LinkedList<NameValuePair> headerList) {
        // The argument order matches the other GET message tasks: string parts third, header pairs
        // fourth.
        super(Consts.DEPARTMENT_MESSAGE_SERVER, AbstractAsyncRequestTask.RequestMethod.GET, mParams,
              headerList);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_RecentSessionList;
    }

    @Override
    protected RecentSessionListResult handleResponse(String jsonString)
            throws Exception {
        // The full body is logged at error level before parsing.
        LogUtils.e("handleResponse:" + jsonString);
        try {
            return RecentSessionListResult.fromJsonArray(new JSONArray(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
