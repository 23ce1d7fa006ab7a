/*
 * GETs the GroupLastestMessages interface of the department message server with the given string
 * parts and header pairs. It turns a top-level JSON array reply into a MessageListResult. Apart
 * from the interface constant, its code is the same as GroupHistoryMessagesTask.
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

public class GroupLastestMessagesTask extends
        HttpImplRequestTask<MessageListResult> {

    public GroupLastestMessagesTask(LinkedList<HttpStringPart> mParams,
                                    LinkedList<NameValuePair> headerList) {
        // The string parts go in the third slot and the header pairs in the fourth, the same order
        // the other GET message tasks use.
        super(Consts.DEPARTMENT_MESSAGE_SERVER, AbstractAsyncRequestTask.RequestMethod.GET, mParams,
              headerList);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_GroupLastestMessages;
    }

    @Override
    protected MessageListResult handleResponse(String jsonString)
            throws Exception {
        // The whole body is logged at error level even on success.
        LogUtils.e("handleResponse:" + jsonString);
        try {
            return MessageListResult.fromJsonArray(new JSONArray(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
