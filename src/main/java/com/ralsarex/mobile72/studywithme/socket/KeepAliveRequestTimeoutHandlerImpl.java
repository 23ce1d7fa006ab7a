/*
 * Called by MINA's keep-alive filter when a heartbeat response does not arrive in time; it only
 * logs an error and leaves the session open.
 */
package com.ralsarex.mobile72.studywithme.socket;

import com.ralsarex.lib.util.LogUtils;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class KeepAliveRequestTimeoutHandlerImpl implements
		KeepAliveRequestTimeoutHandler {

	@Override
	public void keepAliveRequestTimedOut(KeepAliveFilter timeoutFilter,
			IoSession session) throws Exception {
		LogUtils.e("keepAliveRequestTimedOut");
	}

}
