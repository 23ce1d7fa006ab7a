/*
 * GETs the PersonalLastestMessages interface of the department message server with the given parts
 * and header pairs, and converts a top-level JSON array reply into a MessageListResult. Apart from
 * its interface constant, this class is the same as PersonalHistoryMessagesTask.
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

public class PersonalLastestMessagesTask extends
        HttpImplRequestTask<MessageListResult> {

    public PersonalLastestMessagesTask(LinkedList<HttpStringPart> mParams,
                                       LinkedList<NameValuePair> headerList) {
        // As in the other GET message tasks, the string parts take the third slot and the headers
        // the fourth.
        super(Consts.DEPARTMENT_MESSAGE_SERVER, AbstractAsyncRequestTask.RequestMethod.GET, mParams,
              headerList);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_PersonalLastestMessages;
    }

    @Override
    protected MessageListResult handleResponse(String jsonString)
            throws Exception {
        // The body is logged at error level on every call.
        LogUtils.e("handleResponse:" + jsonString);
        try {
            return MessageListResult.fromJsonArray(new JSONArray(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
