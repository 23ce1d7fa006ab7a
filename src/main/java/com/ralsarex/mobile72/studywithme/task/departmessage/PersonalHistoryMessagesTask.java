/*
 * GETs the PersonalHistoryMessages interface of the department message server, passing the given
 * string parts and header pairs. It parses a top-level JSON array reply into a MessageListResult.
 * The code differs from PersonalLastestMessagesTask only in the interface constant.
 */
package com.ralsarex.mobile72.studywithme.task.departmessage;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.HttpImplRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.MessageListResult;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class PersonalHistoryMessagesTask extends
        HttpImplRequestTask<MessageListResult> {

    public PersonalHistoryMessagesTask(LinkedList<HttpStringPart> mParams,
                                       LinkedList<NameValuePair> headerList) {
        // The order is server, method, string parts, then headers, the same as in every GET
        // message task.
        super(Consts.DEPARTMENT_MESSAGE_SERVER, AbstractAsyncRequestTask.RequestMethod.GET, mParams,
              headerList);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_PersonalHistoryMessages;
    }

    @Override
    protected MessageListResult handleResponse(String jsonString)
            throws Exception {
        // Logs the full response body at error level before parsing.
        LogUtils.e("handleResponse:" + jsonString);
        try {
            return MessageListResult.fromJsonArray(new JSONArray(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
