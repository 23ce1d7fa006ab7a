/*
 * Lets the host activity supply the user whose posts are shown.
 */
package com.ralsarex.mobile72.studywithme.fragment.individual;

import com.ralsarex.mobile72.studywithme.data.User;

public interface OtherUserInterface {
	public User getUser_2();
}
