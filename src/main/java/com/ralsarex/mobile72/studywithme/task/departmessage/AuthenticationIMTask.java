/*
 * Authenticates against the department message server by sending name-value pairs in a
 * POST_URLENCODED request. It parses the reply as one JSON object into an AuthenticationResult,
 * and any parse failure becomes a null result.
 */
package com.ralsarex.mobile72.studywithme.task.departmessage;

import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.HttpImplRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.AuthenticationResult;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AuthenticationIMTask extends
                                    HttpImplRequestTask<AuthenticationResult> {

    public AuthenticationIMTask(LinkedList<NameValuePair> mParams) {
        // The third slot, which the GET message tasks fill with string parts, is null here, so all
        // request data travels in the NameValuePair list in the fourth slot.
        super(Consts.DEPARTMENT_MESSAGE_SERVER, AbstractAsyncRequestTask.RequestMethod.POST_URLENCODED,
              null, mParams);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_AuthenticationIm;
    }

    @Override
    protected AuthenticationResult handleResponse(String jsonString)
            throws Exception {
        LogUtils.w("handleResponse:" + jsonString);
        try {
            return AuthenticationResult.fromJsonObject(new JSONObject(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
