/*
 * Shows another user's feed. The User arrives as a Serializable extra and is read in onCreate or
 * onNewIntent. It is then passed under the Bundle key "user" to a new IndividualDynamicFragment
 * that replaces R.id.container. getUser_2 hands the same user to OtherUserInterface callers, and
 * back presses go through the fragment first.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.fragment.individual.IndividualDynamicFragment;
import com.ralsarex.mobile72.studywithme.fragment.individual.OtherUserInterface;

/**
 * 跟Users动态页面
 *
 */
public class FriendsClassActivity extends BaseMainBaseFragmentActivity implements View.OnClickListener,OtherUserInterface{
    private static final String TAG = FriendsClassActivity.class.getSimpleName();
    private static final String USER_KEY = "user_key";

    private IndividualDynamicFragment fragment;

    private User user;

    /**
     * Pairs with onCreate and onNewIntent, which read the extra under the same USER_KEY, so User
     * must be Serializable.
     */
    public static Intent getStartIntent(Context context, User  user) {
        Intent intent = new Intent(context, FriendsClassActivity.class);
        intent.putExtra(USER_KEY, user);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_class);

        user = (User) getIntent().getSerializableExtra(USER_KEY);
        if(user == null){//USER不存在显示提示信息并关闭此界面
        	Toast.makeText(this, "不存在的用户", Toast.LENGTH_SHORT).show();
        	finish();
		}else{
			setTitle(user.getName());
			showDynamicFragment();
		}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent. The reused activity then
        // rebuilds its title and fragment for the new user, or finishes if the extra holds no
        // user.
        setIntent(intent);
        Bundle bd=new Bundle();
        bd.putSerializable("user",user);
        user = (User) intent.getSerializableExtra(USER_KEY);
        if(user == null){//USER不存在显示提示信息并关闭此界面
            Toast.makeText(this, "不存在的用户", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            setTitle(user.getName());
            showDynamicFragment();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 显示用户动态
     *
     */
    private void showDynamicFragment() {
        Bundle bundle=new Bundle();
        bundle.putSerializable("user", user);
        // Each call builds a fresh fragment, and replace() removes whatever fragment was in the
        // container, so a second call swaps in the new user's feed.
        fragment = new IndividualDynamicFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The press reaches the default handling only when a fragment exists and hideEditText()
        // returns false; otherwise it is consumed here.
        if (fragment != null && !fragment.hideEditText()) {
            super.onBackPressed();
        }
    }

	@Override
	public User getUser_2() {
		return user;
	}

}
