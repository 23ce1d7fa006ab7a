/*
 * Callback handed a raw byte result plus a tag object.
 */
package com.ralsarex.mobile72.studywithme.socket.bean;

public interface ResponseListener {

	public void execute(byte[] result, Object tag);

}
