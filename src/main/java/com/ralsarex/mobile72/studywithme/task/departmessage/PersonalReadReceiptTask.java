/*
 * Issues a PUT to the PersonalReadReceipt interface of the department message server with the
 * given parts and headers, and returns the raw reply text.
 */
package com.ralsarex.mobile72.studywithme.task.departmessage;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.HttpImplRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PersonalReadReceiptTask extends HttpImplRequestTask<String> {
    /**
     * Header pairs may be any List, not only a LinkedList.
     */
    public PersonalReadReceiptTask(LinkedList<HttpStringPart> mParams, List<NameValuePair> headerList) {
        super(Consts.DEPARTMENT_MESSAGE_SERVER, AbstractAsyncRequestTask.RequestMethod.PUT, mParams, headerList);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_PersonalReadReceipt;
    }

    @Override
    protected String handleResponse(String jsonString) throws Exception {
        // The body is logged at error level and then returned unchanged. GroupReadReceiptTask
        // returns the same value but without logging.
        LogUtils.e("handleResponse PersonalReadReceiptTask:" + jsonString);
        return jsonString;
    }
}
