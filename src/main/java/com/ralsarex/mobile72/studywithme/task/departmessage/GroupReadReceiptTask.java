/*
 * Issues a PUT to the GroupReadReceipt interface of the department message server with the given
 * parts and headers, and hands back the reply body without parsing it.
 */
package com.ralsarex.mobile72.studywithme.task.departmessage;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.HttpImplRequestTask;
import com.ralsarex.mobile72.studywithme.Consts;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GroupReadReceiptTask extends HttpImplRequestTask<String> {
    /**
     * Accepts any List of header pairs, while the GET message tasks require a LinkedList.
     */
    public GroupReadReceiptTask(LinkedList<HttpStringPart> mParams, List<NameValuePair> headerList) {
        super(Consts.DEPARTMENT_MESSAGE_SERVER, AbstractAsyncRequestTask.RequestMethod.PUT, mParams, headerList);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_GroupReadReceipt;
    }

    @Override
    protected String handleResponse(String jsonString) throws Exception {
        // No parsing happens, so a reply of any shape succeeds here, and interpreting it is left
        // to the caller.
        return jsonString;
    }
}
