/*
 * Callback for socket connection events: initialisation, connection with a network status,
 * rejection, failure, session timeout and disconnect.
 */
package com.ralsarex.mobile72.studywithme.socket.bean;

import com.ralsarex.mobile72.studywithme.socket.Transport;

public interface ConnectListener {
	public void onReject();
	public void onDisconnect();
	public void onInitialed();
	public void onFailed(Object d);
	public void onSessionTimeOut();
	public void onConnected(Transport.NetStatus status, Object o);
}
