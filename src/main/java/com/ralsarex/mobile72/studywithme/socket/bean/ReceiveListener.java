/*
 * Callback that receives a body object together with an associated URL object.
 */
package com.ralsarex.mobile72.studywithme.socket.bean;

public interface ReceiveListener {
	public void onReceived(Object body, Object full_url);
}
