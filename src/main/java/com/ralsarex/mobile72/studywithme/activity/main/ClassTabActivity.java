/*
 * Runs a class screen with four bottom tabs: updates, topics, album and diary. onCreate wires each
 * tab layout to onClick, which turns the view id into an index for setTabSelection. That method
 * either highlights the chosen tab or, for the topic tab, opens the chat screen for the account's
 * default class. A ResizeLayout listener compares each new height with a recorded screenHeight and
 * posts codes to resizeHandler; a return to full height, like a back press, brings back a hidden
 * bottom bar and tells ClassDynamicActivity to hide its edit text. onActivityResult reloads the
 * diary or album list after a successful request 9 or 10.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.NewChatActivity;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.fragment.ClassDiaryActivity;
import com.ralsarex.mobile72.studywithme.fragment.ClassDynamicActivity;
import com.ralsarex.mobile72.studywithme.fragment.ClassSpaceAlbumActivity;
import com.ralsarex.ui.widget.ResizeLayout;

public class ClassTabActivity extends BaseMainBaseFragmentActivity implements View.OnClickListener {
	
	//Intent参数
	public static final String KEY_CLASS_NAME = "key_class_name";
	/**
	 * The class id is stored as a long, so it must be read back with getLongExtra rather than an
	 * int getter.
	 */
	public static final String KEY_CLASS_ID = "key_classid";

	// 动态
	private View dynamicLayout;

	// 话题
	private View discussLayout;

	// 相册
	private View albumLayout;

	// 日记
	private View diaryLayout;
	
	//动态的ImageView
	private ImageView dynamicImage;
	//话题的ImageView
	private ImageView discussImage;
	//相册的ImageView
	private ImageView albumImage;
	//日记的ImageView
	private ImageView diaryImage;
	
	//动态的TextView
	private TextView dynamicText;
	//话题的TextView
	private TextView discussText;
	//相册的TextView
	private TextView albumText;
	//日记的TextView
	private TextView diaryText;
	

	// 底部导航
	private View bottomView;

	/**
	 * Set from BaseApplication in onCreate and replaced by getCurAccount each time the topic tab
	 * is chosen.
	 */
	private Account mAccount;

	// 用于对Fragment进行管理
	private FragmentManager fragmentManager;
	

	private ClassDynamicActivity dynamicFragment;

	/**
	 * Reference height of the layout with no soft keyboard shown; a smaller height is taken to
	 * mean the keyboard is up.
	 */
	private int screenHeight;

	/**
	 * True during the 200 ms after the first layout, so each resize in that window resets
	 * screenHeight instead of counting as keyboard movement; message 3 clears it.
	 */
	private boolean isDisposed;

	public static Intent getIntent(Context context, long classid, String className) {
		Intent intent = new Intent(context, ClassTabActivity.class);
		intent.putExtra(KEY_CLASS_NAME, className);
		intent.putExtra(KEY_CLASS_ID, classid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.resize_layout);
		// Registered before the first layout pass, so the first OnResize call, with oldh 0, is
		// what records screenHeight.
		resizeLayout.setOnResizeListener(onResizeListener);
		mAccount = BaseApplication.getInstance().getCurrentAccount();
		bottomView = findViewById(R.id.bottomlayout);
		dynamicLayout = (RelativeLayout) findViewById(R.id.dynamic_layout);
		discussLayout = (RelativeLayout) findViewById(R.id.discuss_layout);
		albumLayout = (RelativeLayout) findViewById(R.id.album_layout);
		diaryLayout = (RelativeLayout) findViewById(R.id.diary_layout);
		dynamicImage = (ImageView) findViewById(R.id.dynamic_image);
		discussImage = (ImageView) findViewById(R.id.discuss_image);
		albumImage = (ImageView) findViewById(R.id.album_image);
		diaryImage= (ImageView) findViewById(R.id.diary_image);
		dynamicText = (TextView) findViewById(R.id.dynamic_text);
		discussText = (TextView) findViewById(R.id.discuss_text);
		albumText = (TextView) findViewById(R.id.album_text);
		diaryText = (TextView) findViewById(R.id.diary_text);
		fragmentManager = getSupportFragmentManager();
		dynamicLayout.setOnClickListener(this);
		discussLayout.setOnClickListener(this);
		albumLayout.setOnClickListener(this);
		// The activity is the one listener for all four tabs; onClick tells them apart by view id.
		diaryLayout.setOnClickListener(this);

	
		// 默认显示第一个页面
		setTabSelection(0);
	
	}

	

	/**
	 * Maps the four tab layouts to indices 0 to 3; any other id is ignored.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dynamic_layout:
			setTabSelection(0);
			break;
		case R.id.discuss_layout:
			setTabSelection(1);
			break;
		case R.id.album_layout:
			setTabSelection(2);
			break;
		case R.id.diary_layout:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}


	/**
	 * Begins and commits its own transaction on every call. For index 2, clearSelection resets all
	 * four tabs, then the album icon switches to its pressed image and its text turns blue. Index
	 * 1 skips clearSelection, so the highlight stays on the previous tab while the chat opens.
	 * Index 3, or any other value, falls to default and highlights the diary tab.
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 当点击了动态tab时，改变控件的图片和文字颜色
			clearSelection();
			dynamicImage.setImageResource(R.drawable.tab_dynamic_press);
			dynamicText.setTextColor(getResources().getColor(R.color.blue));
			break;
			case 1:
				// 话题tab直接打开聊天页面
				mAccount = getCurAccount();
				startActivity(NewChatActivity.getIntent(this, mAccount.getDefaultClassId(), mAccount.getDefaultClassName()));
			break;
		case 2:
			clearSelection();
			albumImage.setImageResource(R.drawable.tab_album_press);
			albumText.setTextColor(getResources().getColor(R.color.blue));
			break;
		default:
			clearSelection();
			diaryImage.setImageResource(R.drawable.tab_diary_press);
			diaryText.setTextColor(getResources().getColor(R.color.blue));
			break;
		}
		transaction.commit();
	}

	

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		dynamicImage.setImageResource(R.drawable.tab_dynamic_normal);
		dynamicText.setTextColor(getResources().getColor(R.color.tab_txt_normal));
		discussImage.setImageResource(R.drawable.tab_discuss_normal);
		discussText.setTextColor(getResources().getColor(R.color.tab_txt_normal));
		albumImage.setImageResource(R.drawable.tab_album_normal);
		albumText.setTextColor(getResources().getColor(R.color.tab_txt_normal));
		diaryImage.setImageResource(R.drawable.tab_diary_normal);
		diaryText.setTextColor(getResources().getColor(R.color.tab_txt_normal));
		
	}

	private void hideFragments(FragmentTransaction transaction) {
	}

	/**
	 * Acts only on RESULT_OK. Code 9 reloads the diary list and code 10 the album list, each
	 * through its singleton with argument 0L; other codes do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9:
				ClassDiaryActivity.getInstance().getListFromNetwork(0L);
				break;
			case 10:
				ClassSpaceAlbumActivity.getInstance().getListFromNetwork(0L);
				break;
			}
		}
	}

	
	/**
	 * 
	 * <p>Title:showBottomIndicator
	 * </p>
	 * <p>Description:显示底部导航指示区域
	 * </p>
	 * @param flag
	 */
	public void showBottomIndicator(boolean flag){
		if(flag){
			bottomView.setVisibility(View.VISIBLE);
		}else{
			bottomView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the bar is hidden, the first back press restores it and hides the edit text
		// instead of leaving the screen.
		if(bottomView.getVisibility()==View.GONE){
			bottomView.setVisibility(View.VISIBLE);
			ClassDynamicActivity.getInstance().hideEditText();
			
		}else{
			super.onBackPressed();
		}
		
	}
	
	/**
	 * Message codes: 1 means the height is back at or above screenHeight and restores the bar as
	 * onBackPressed does; 2 means the height shrank and is only logged; 3 ends the settling
	 * window.
	 */
	private Handler resizeHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.e("软键盘消失");
				if(bottomView.getVisibility()==View.GONE){
					bottomView.setVisibility(View.VISIBLE);
					ClassDynamicActivity.getInstance().hideEditText();
				}
				break;
			case 2:
				LogUtils.e("软键盘出现");
				break;
			case 3:
				isDisposed = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	private ResizeLayout.OnResizeListener onResizeListener = new ResizeLayout.OnResizeListener() {
		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			LogUtils.e("newHeight = " + h + "oldHeight = " + oldh);
			int change;
			// Example: a first layout with h 1200 and oldh 0 sets screenHeight to 1200 and queues
			// message 3 after 200 ms. A resize to 1180 inside that window sets screenHeight to
			// 1180 and sends 1. After the window, h 700 sends 2, and a return to 1180 sends 1.
			if (oldh == 0) {
				// 首次布局，记录初始高度，短时间内的尺寸变化都视为初始高度
				isDisposed = true;
				screenHeight = h;
				resizeHandler.sendEmptyMessageDelayed(3, 200);
			} else {
				if (isDisposed) {
					screenHeight = h;
				}
			}
			if (h < screenHeight) {
				change = 2;
			} else if (h >= screenHeight) {
				change = 1;
			} else {
				return;
			}
			// Posted rather than handled inline; the handler runs on the looper of the thread that
			// built the activity.
			resizeHandler.sendEmptyMessage(change);
		}
	};

	/**
	 * Logs each key event, then leaves handling to the default implementation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.d("OnKey事件");
		return super.onKeyDown(keyCode, event);
	}
	

}
