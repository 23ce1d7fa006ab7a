/*
 * Shows the "my class" screen by placing a ChatContactGroupFragment, created with false, into
 * fragment_layout. For accounts whose user type is not 2, a title-bar button opens
 * JoinClassPreScanActivity and passes along the user type.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.register.JoinClassPreScanActivity;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.fragment.ChatContactGroupFragment;

public class MyClassActivity extends BaseMainBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_space_layout);
		setTitle("我的班级");
		// Accounts with user type 2 get no add button.
		if(BaseApplication.getInstance().getCurrentAccount().getUserType() != 2) {
			setTitleRight(R.drawable.friend_add, new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(JoinClassPreScanActivity.getStartIntent(MyClassActivity.this, BaseApplication.getInstance().getCurrentAccount().getUserType()));
				}
			});
		}
		Fragment ft = ChatContactGroupFragment.newInstance(false);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (ft != null) {
			transaction.replace(R.id.fragment_layout, ft);
			transaction.commit();
		}
	}

}
