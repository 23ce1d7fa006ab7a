/*
 * GETs the GroupHistoryMessages interface of the department message server, sending the given
 * string parts and header pairs. It parses the reply as a top-level JSON array into a
 * MessageListResult. The class matches GroupLastestMessagesTask except for the interface constant.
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

public class GroupHistoryMessagesTask extends
        HttpImplRequestTask<MessageListResult> {

    public GroupHistoryMessagesTask(LinkedList<HttpStringPart> mParams,
                                    LinkedList<NameValuePair> headerList) {
        // All the GET message tasks use this argument order: server, method, string parts, then
        // header pairs.
        super(Consts.DEPARTMENT_MESSAGE_SERVER, AbstractAsyncRequestTask.RequestMethod.GET, mParams,
              headerList);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_GroupHistoryMessages;
    }

    @Override
    protected MessageListResult handleResponse(String jsonString)
            throws Exception {
        // The full body is logged at error level on every call, not only on failure.
        LogUtils.e("handleResponse:" + jsonString);
        try {
            return MessageListResult.fromJsonArray(new JSONArray(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
