/*
 * Adds the request parameters shared by the other-user lists to PagedListFragment. The user is
 * read from the hosting activity on every load, paging goes by page_size and msgid, and type is
 * fixed to USER_LIST. Subclasses give only the endpoint, page size, adapter, parser, msgid and tap
 * action.
 */
package com.ralsarex.mobile72.studywithme.fragment.individual;

import com.ralsarex.mobile72.studywithme.fragment.PagedListFragment;

import java.util.HashMap;

/**
 * A paged list of another user's posts. The hosting activity must implement
 * OtherUserInterface, which names the user.
 */
abstract class OtherUserListFragment<T> extends PagedListFragment<T> {

	/**
	 * The "type" that asks for the user's own posts, as the MY_*_LIST of the own space lists.
	 */
	private static final int USER_LIST = 2;

	/**
	 * Package-private, so only the lists of this package build on it.
	 */
	OtherUserListFragment(String emptyText, String server, int pageSize) {
		super(emptyText, server, pageSize);
	}

	@Override
	protected void putParams(HashMap<String, String> params, long msgid) {
		// An activity that does not implement OtherUserInterface makes this cast throw
		// ClassCastException.
		params.put("userid", String.valueOf(((OtherUserInterface) getActivity()).getUser_2().getId()));
		params.put("page_size", String.valueOf(pageSize));
		// 0 on a pull down, otherwise the last item's id.
		params.put("msgid", String.valueOf(msgid));
		params.put("type", String.valueOf(USER_LIST));
	}
}
