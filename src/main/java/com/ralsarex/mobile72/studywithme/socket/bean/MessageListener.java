/*
 * Callback that receives a message body together with an associated URL object.
 */
package com.ralsarex.mobile72.studywithme.socket.bean;

public interface MessageListener {
	public void onReceiveMsg(Object body, Object full_url);
}
