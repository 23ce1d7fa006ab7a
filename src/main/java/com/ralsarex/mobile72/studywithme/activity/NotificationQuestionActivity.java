/*
 * Shows the latest-questions screen by placing the fragment returned by
 * NotifyQuestionListFragment.getInstance() into fragment_layout.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.fragment.NotifyQuestionListFragment;

public class NotificationQuestionActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notification_question_layout);
		this.setTitle("最新提问");
		NotifyQuestionListFragment notifyQuestionListFragment = NotifyQuestionListFragment.getInstance();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// If the instance is null, the container stays empty; the transaction is committed only
		// when there is a fragment.
		if (notifyQuestionListFragment != null) {
			ft.replace(R.id.fragment_layout, notifyQuestionListFragment);
			ft.commit();
		}
	}
}
