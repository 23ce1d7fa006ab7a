/*
 * Uploads a chat picture by POST to the file server through the UploadChatPics interface, and
 * parses the JSON-object reply into an ImageUploadResult. Failures in parsing yield null instead
 * of an exception.
 */
package com.ralsarex.mobile72.studywithme.task.departmessage;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.HttpImplRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.ImageUploadResult;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UploadImageTask extends
        HttpImplRequestTask<ImageUploadResult> {

    public static final String UPLOAD_BIG_IMAGE = "big";

    public static final String UPLOAD_SMALL_IMAGE = "small";


    public UploadImageTask(LinkedList<HttpStringPart> headers,
                           LinkedList<NameValuePair> mParams) {
        // The argument slots match UploadFileTask: the HttpStringPart list is third and the
        // NameValuePair list fourth.
        super(Consts.FILE_SERVER, AbstractAsyncRequestTask.RequestMethod.POST, headers, mParams);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_UploadChatPics;
    }

    @Override
    protected ImageUploadResult handleResponse(String jsonString)
            throws Exception {
        // The reply is logged at warning level on every call.
        LogUtils.w("handleResponse:" + jsonString);
        try {
            return ImageUploadResult.fromJsonObject(new JSONObject(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
