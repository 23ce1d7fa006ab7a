/*
 * Uploads a file by POST to the file server and parses the JSON-object reply into a
 * FileUploadResult. Parse errors are printed and reported as a null result rather than thrown.
 */
package com.ralsarex.mobile72.studywithme.task.departmessage;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.HttpImplRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.FileUploadResult;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UploadFileTask extends HttpImplRequestTask<FileUploadResult> {

    public UploadFileTask(LinkedList<HttpStringPart> headers,
                          LinkedList<NameValuePair> mParams) {
        // The HttpStringPart list goes in the third slot and the NameValuePair list in the fourth,
        // the same slots by type that the message tasks use.
        super(Consts.FILE_SERVER, AbstractAsyncRequestTask.RequestMethod.POST, headers, mParams);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_UploadFile;
    }

    @Override
    protected FileUploadResult handleResponse(String jsonString)
            throws Exception {
        // Logs the reply at warning level before parsing.
        LogUtils.w("handleResponse:" + jsonString);
        try {
            return FileUploadResult.fromJsonObject(new JSONObject(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
