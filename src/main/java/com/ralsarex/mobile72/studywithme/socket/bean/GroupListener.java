/*
 * Callback for group membership events (members added, members removed, group dismissed), each
 * given raw id bytes and a body object.
 */
package com.ralsarex.mobile72.studywithme.socket.bean;

public interface GroupListener {

	public void onGroupAddUser(byte[] ids, Object body);

	public void onGroupDelUser(byte[] ids, Object body);

	public void onGroupDismiss(byte[] ids, Object body);

}
