/*
 * Asks the server whether a newer app version exists and parses the reply into an
 * UpdateVersionResult. The query parts, organisation and version number, come from
 * RequestUtils.createUpdateVersionParams. The URL joins Consts.INTERFACE_SERVER and the
 * check-version path with a slash.
 */
package com.ralsarex.mobile72.studywithme.task.interfacetask;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.UpdateVersionResult;
import com.ralsarex.mobile72.studywithme.task.BaseInterfaceRequestTask;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 更新软件接口
 *
 */
public class UpdateVersionTask extends BaseInterfaceRequestTask<UpdateVersionResult> {

    public UpdateVersionTask(LinkedList<HttpStringPart> params) {
        super(params);
    }

    @Override
    protected UpdateVersionResult handleResponse(String response)
            throws Exception {
        LogUtils.w("response:" + response + ";");
        return UpdateVersionResult.fromJsonObject(new JSONObject(response));
    }

    @Override
    protected String getRequestInterface() {
        return Consts.INTERFACE_SERVER + "/" + Consts.SERVER_CheckVersion;
    }
}
