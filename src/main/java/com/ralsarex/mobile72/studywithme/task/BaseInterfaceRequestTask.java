/*
 * Base for request tasks aimed at the interface server; every constructor except the last fixes
 * that host, and POST with authentication is the default when they are not given. All constructors
 * end in AuthRequestTask, which adds the origin and extend parameters.
 */
package com.ralsarex.mobile72.studywithme.task;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.studywithme.Consts;

import java.util.LinkedList;

public abstract class BaseInterfaceRequestTask<T> extends AuthRequestTask<T> {


    /**
     * Only the parameters are given, so POST and authentication are both assumed.
     */
    public BaseInterfaceRequestTask(LinkedList<HttpStringPart> params) {
        this(Consts.INTERFACE_SERVER, true, AbstractAsyncRequestTask.RequestMethod.POST, params);
    }

    public BaseInterfaceRequestTask(LinkedList<HttpStringPart> params, AbstractAsyncRequestTask.RequestMethod method) {
        this(Consts.INTERFACE_SERVER, true, method, params);
    }

    public BaseInterfaceRequestTask(boolean needAuth, AbstractAsyncRequestTask.RequestMethod method, LinkedList<HttpStringPart> params) {
        this(Consts.INTERFACE_SERVER, needAuth, method, params);
    }

    public BaseInterfaceRequestTask(boolean needAuth, AbstractAsyncRequestTask.RequestMethod method, LinkedList<HttpStringPart> params,
            boolean needSig) {
        this(Consts.INTERFACE_SERVER, needAuth, method, params);
    }

    /**
     * The only constructor that lets a subclass choose a host other than the interface server.
     */
    public BaseInterfaceRequestTask(String hostUrl, boolean needAuth, AbstractAsyncRequestTask.RequestMethod method,
            LinkedList<HttpStringPart> params) {
        super(hostUrl, needAuth, method, params);
    }

}
