/*
 * Uploads a local image file as the user's avatar and parses the JSON reply into a Result. It
 * carries no string parts. Instead, initialHttpParams adds the file to the post body under a fixed
 * key and MIME type. The endpoint is the server base joined with the avatar upload path.
 */
package com.ralsarex.mobile72.studywithme.task.interfacetask;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.Result;
import com.ralsarex.mobile72.studywithme.task.BaseInterfaceRequestTask;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传头像接口
 */
public class UpdateAvatarTask extends
		BaseInterfaceRequestTask<Result> {

    /**
     * Form field name under which the image file is posted; RequestUtils.createUpdateAvatarParams
     * uses the same literal.
     */
    public final static String UPLOAD_FILE_KEY = "fileupload";

    public static final String AUDIO_TYPE = "audio";

    /**
     * Path of the local file to upload; it is only turned into a File when initialHttpParams runs.
     */
    private String fileName;

    /**
     * Sent as the content type for every upload, whatever format the file actually has.
     */
    private static final String AVATOR_MIME = "image/jpg";

    public UpdateAvatarTask(String fileName) {
        // No string parameter list is passed because the only payload is the file attached in
        // initialHttpParams.
        super(null);
        this.fileName = fileName;
    }

    @Override
    protected Result handleResponse(String response) throws Exception {
        LogUtils.w("response:" + response + ";");
        return Result.fromJsonObject(new JSONObject(response));
    }

    @Override
    protected String getRequestInterface() {
        return Consts.INTERFACE_SERVER + "/" + Consts.SERVER_AvatarUpload;
    }

    @Override
    protected void initialHttpParams() throws Exception {
        // Runs the base setup first, so the file part is added on top of whatever that setup
        // prepares.
        super.initialHttpParams();

        addPostBodyFile(UPLOAD_FILE_KEY, new File(fileName), AVATOR_MIME);
    }
}
