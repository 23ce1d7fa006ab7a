/*
 * Base for authenticated request tasks whose constructors pick a host and auth flag and all funnel
 * into the last constructor, which hands everything to AuthRequestTask. The login server is the
 * default host; one overload switches to the interface server.
 */
package com.ralsarex.mobile72.studywithme.task;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.studywithme.Consts;

import java.util.LinkedList;

public abstract class BaseContactsRequestTask<T> extends AuthRequestTask<T> {

    /**
     * Login server with authentication on.
     */
    public BaseContactsRequestTask(LinkedList<HttpStringPart> params, AbstractAsyncRequestTask.RequestMethod method) {
        this(Consts.LOGIN_SERVER, true, method, params);
    }

    public BaseContactsRequestTask(boolean needAuth, AbstractAsyncRequestTask.RequestMethod method, LinkedList<HttpStringPart> params) {
        this(Consts.LOGIN_SERVER, needAuth, method, params);
    }

    public BaseContactsRequestTask(boolean needAuth, AbstractAsyncRequestTask.RequestMethod method, LinkedList<HttpStringPart> params,
            boolean needSig) {
        this(Consts.LOGIN_SERVER, needAuth, method, params);
    }


    // 使用接口服务器
    public BaseContactsRequestTask(boolean needAuth, AbstractAsyncRequestTask.RequestMethod method, LinkedList<HttpStringPart> params,
            int web) {
        this(Consts.INTERFACE_SERVER, needAuth, method, params);
    }

    public BaseContactsRequestTask(String hostUrl, boolean needAuth, AbstractAsyncRequestTask.RequestMethod method,
            LinkedList<HttpStringPart> params) {
        super(hostUrl, needAuth, method, params);
        // Because mParams is the caller's own list, initialHttpParams later appends origin and
        // extend to that same list; a null list is replaced there by a new one.
        this.mParams = params;
    }

}
