/*
 * Reads the upload server's answer into a single file id for the caller to test.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import com.ralsarex.mobile72.studywithme.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of Consts.SERVER_UploadFile: {"fileId":n}. A file id above 0 means the file is stored.
 */
public class FileUploadResult extends BaseData {

    private static final long serialVersionUID = 4015838212416170262L;

    private long fileId;

    public static FileUploadResult fromJsonObject(JSONObject json) throws JSONException {
        FileUploadResult result = new FileUploadResult();
        // optLong gives 0 when "fileId" is absent or not a number, so such an answer reads as not
        // stored.
        result.fileId = json.optLong("fileId");
        return result;
    }

    public long getFileId() {
        return fileId;
    }
}
