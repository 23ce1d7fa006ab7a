/*
 * Callback for incoming chat messages, with one method for one-to-one messages and one for group
 * messages.
 */
package com.ralsarex.mobile72.studywithme.socket.bean;

import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;

public interface ChatMessageListener {

	public void onSingleMessage(IMProtoBuf.Message m);

	public void onGroupMessage(IMProtoBuf.Message m);

}
