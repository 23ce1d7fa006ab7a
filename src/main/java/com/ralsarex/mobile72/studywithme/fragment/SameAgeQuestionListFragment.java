/*
 * Provides one shared question list instance for the "sameAge" list type, with a storage flag
 * built from that type and the current account's user id.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import com.ralsarex.mobile72.studywithme.BaseApplication;

public class SameAgeQuestionListFragment extends AskQuestionListFragment {
	
	private static SameAgeQuestionListFragment fragmentInstance = null;
	
	public SameAgeQuestionListFragment(){
		TAG = AllQuestionListFragment.class.getSimpleName();
	}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static SameAgeQuestionListFragment getInstance(){
		if (fragmentInstance == null){
			fragmentInstance = new SameAgeQuestionListFragment();
		}
		return fragmentInstance;
	}

	@Override
	public void setDbType() {
		// Appending the user id keeps each account's flag distinct.
		list_db_flag = "sameAge"+BaseApplication.getInstance().getCurrentAccount().getUserId();
	}

	@Override
	public String getListType() {
		return "sameAge";
	}

	@Override
	public String getUserId() {
		return "";
	}

}
