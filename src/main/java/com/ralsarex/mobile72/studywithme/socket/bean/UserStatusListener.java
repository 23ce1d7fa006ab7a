/*
 * Callback for a user's presence change, given the message and its presence value.
 */
package com.ralsarex.mobile72.studywithme.socket.bean;

import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;

public interface UserStatusListener {

	public void onStatusChanged(IMProtoBuf.Message m,
			IMProtoBuf.Presence presence);

}
