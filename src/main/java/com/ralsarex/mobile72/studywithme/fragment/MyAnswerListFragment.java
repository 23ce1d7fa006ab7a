/*
 * Answer-type variant of AskQuestionListFragment for the signed-in user, reused through a single
 * cached instance from getInstance.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import com.ralsarex.mobile72.studywithme.BaseApplication;

/**
 * 答疑列表片段，列表类型为 answer
 */
public class MyAnswerListFragment extends AskQuestionListFragment {
	private static MyAnswerListFragment fragmentInstance;

	public MyAnswerListFragment() {
		TAG = MyAnswerListFragment.class.getSimpleName();
	}

	public static MyAnswerListFragment getInstance() {
		if (fragmentInstance == null) {
			fragmentInstance = new MyAnswerListFragment();
		}
		return fragmentInstance;
	}

	@Override
	public void setDbType() {
		// The flag is "answer" followed by the user id, e.g. user 42 gives "answer42", which
		// differs per account and from the ask list's flag.
		list_db_flag = "answer" + BaseApplication.getInstance().getCurrentAccount().getUserId();
	}

	@Override
	public String getListType() {
		return "answer";
	}

	@Override
	public String getUserId() {
		// Supplies the signed-in account's own user id as a string.
		return String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId());
	}

}
