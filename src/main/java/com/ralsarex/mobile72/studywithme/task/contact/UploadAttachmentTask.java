/*
 * Uploads an attachment by POST and reads the reply as one JSON object describing the stored
 * Attachment. The constructor takes no parameter list, so this class sets no request content
 * itself.
 */
package com.ralsarex.mobile72.studywithme.task.contact;

import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.Attachment;
import com.ralsarex.mobile72.studywithme.task.BaseContactsRequestTask;

import org.json.JSONObject;

public class UploadAttachmentTask extends
        BaseContactsRequestTask<Attachment> {

    public static final String AUDIO_TYPE = "audio";
    public static final String PIC_TYPE = "picture";
    public static final String VIDEO_TYPE = "video";

    public static final String UPLOAD_FILE_KEY = "file";


    public UploadAttachmentTask() {
        // Uses the two-argument base constructor with null as its first value, unlike the other
        // contact tasks, which pass a flag and a parts list.
        super(null, AbstractAsyncRequestTask.RequestMethod.POST);
    }

    @Override
    protected String getRequestInterface() {
        return Consts.SERVER_uploadAttachment;
    }

    @Override
    protected Attachment handleResponse(String jsonString) throws Exception {
        LogUtils.w("handleResponse:" + jsonString);
        // Parse failures throw out of this method rather than yielding null.
        return Attachment.fromJsonObject(new JSONObject(jsonString));
    }
}
