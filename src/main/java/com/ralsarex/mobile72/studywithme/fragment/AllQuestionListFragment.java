/*
 * Question-list fragment that fills in the parent's hooks: the list type "ask", an empty user id,
 * and a database flag keyed to the logged-in user.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import com.ralsarex.mobile72.studywithme.BaseApplication;

public class AllQuestionListFragment extends AskQuestionListFragment {
	private static AllQuestionListFragment fragmentInstance;
	 
	public AllQuestionListFragment() {
		super();
		TAG = AllQuestionListFragment.class.getSimpleName();
	}

	/**
	 * The instance is created lazily on the first call, and every later call returns that same
	 * object.
	 */
	public static AllQuestionListFragment getInstance() {
        if (fragmentInstance == null) {
        	fragmentInstance = new AllQuestionListFragment();
        }
        return fragmentInstance;
    }

	@Override
	public void setDbType() {
		// Converts the current account's numeric user id to its decimal string, so each account
		// gets its own flag.
		list_db_flag = BaseApplication.getInstance().getCurrentAccount().getUserId() + "";
	}

	@Override
	public String getListType() {
		return "ask";
	}

	@Override
	public String getUserId() {
		return "";
	}

}
