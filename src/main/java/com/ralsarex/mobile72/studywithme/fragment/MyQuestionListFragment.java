/*
 * Ask-type variant of AskQuestionListFragment for the signed-in user, reused through a single
 * cached instance from getInstance.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import com.ralsarex.mobile72.studywithme.BaseApplication;

/**
 * 答疑列表片段，列表类型为 ask
 */
public class MyQuestionListFragment extends AskQuestionListFragment {
	private static MyQuestionListFragment fragmentInstance;

	public MyQuestionListFragment() {
		TAG = MyQuestionListFragment.class.getSimpleName();
	}

	public static MyQuestionListFragment getInstance() {
		if (fragmentInstance == null) {
			fragmentInstance = new MyQuestionListFragment();
		}
		return fragmentInstance;
	}

	@Override
	public void setDbType() {
		// The flag is "ask" followed by the user id, e.g. user 42 gives "ask42", which differs per
		// account and from the answer list's flag.
		list_db_flag = "ask" + BaseApplication.getInstance().getCurrentAccount().getUserId();
	}

	@Override
	public String getListType() {
		return "ask";
	}

	@Override
	public String getUserId() {
		// Supplies the signed-in account's own user id as a string.
		return String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId());
	}

}
