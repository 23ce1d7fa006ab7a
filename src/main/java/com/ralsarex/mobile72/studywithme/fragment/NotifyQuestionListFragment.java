/*
 * Ask-type AskQuestionListFragment shared through one cached instance. It reloads from the network
 * with argument 0L after every resume.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.data.Account;

/**
 * 问题提醒列表，每次显示时从网络刷新
 */
public class NotifyQuestionListFragment extends AskQuestionListFragment {
	private static NotifyQuestionListFragment fragmentInstance;
	
	public NotifyQuestionListFragment() {
		TAG = NotifyQuestionListFragment.class.getSimpleName();
	}

	public static NotifyQuestionListFragment getInstance() {
		if (fragmentInstance == null) {
			fragmentInstance = new NotifyQuestionListFragment();
		}
		return fragmentInstance;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after the superclass resume on every return to the screen, not only the first.
		getListFromNetwork(0L);
	}

	@Override
	public void setDbType() {
		Account account = BaseApplication.getInstance().getCurrentAccount();
		// The flag is the bare user id with no type prefix, e.g. user 42 gives "42".
		list_db_flag = "" + account.getUserId();
	}

	@Override
	public String getListType() {
		return "ask";
	}

	@Override
	public String getUserId() {
		// Returns an empty string instead of the account's user id.
		return "";
	}

}
