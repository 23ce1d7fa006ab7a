/*
 * Base HTTP request task that appends two parameters when the base task initialises its
 * parameters: an "origin" value from the application and a Des3-encoded "extend" value. Subclasses
 * supply host, method and parameter list through the constructor. The needAuth flag decides
 * whether the stored access token must exist and leads the extend string.
 */
package com.ralsarex.mobile72.studywithme.task;

import android.text.TextUtils;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.HttpImplRequestTask;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

import java.util.LinkedList;

/**
 * 添加信任参数 认证参数
 */
public abstract class AuthRequestTask<T> extends HttpImplRequestTask<T> {

    /**
     * When true, initialHttpParams requires a non-empty access token and puts it first in the
     * extend string.
     */
    private boolean mNeedAuth;

    public AuthRequestTask(String hostUrl, boolean needAuth, AbstractAsyncRequestTask.RequestMethod method, LinkedList<HttpStringPart> params) {
        super(hostUrl, method, params);
        this.mNeedAuth = needAuth;
    }

    @Override
    protected void initialHttpParams() throws Exception {
        // add origin
        String origin = BaseApplication.getInstance().getRequestParamOrigin();
        // A null list from the constructor is replaced here, so origin and extend always have a
        // list to go into.
        if (mParams == null) {
            mParams = new LinkedList<HttpStringPart>();
        }
        mParams.add(new HttpStringPart("origin", origin));

        // add extend
        StringBuilder sb = new StringBuilder();
        // The string built is "token,time,random" with auth or ",time,random" without it; the
        // leading comma is present in both cases.
        if (mNeedAuth) {
            String accessToken = BaseApplication.getInstance().getXxtAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                // Thrown out of initialHttpParams, so a task that needs auth never builds an
                // extend value without a token.
                throw new IllegalStateException("need an accessToken, but now is null");
            }
            sb.append(accessToken);
        }
        sb.append(",").append(Utilities.formatNow(null)).append(",").append(Utilities.randomInt());
        String extend = "";
        // If encoding throws, the trace is printed and extend is still added, holding the empty
        // string it was initialised to.
        try {
            extend = Des3.encode(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mParams.add(new HttpStringPart("extend", extend));

    }

}
