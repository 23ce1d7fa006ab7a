/*
 * Shows four tabs (messages, notices, friends, groups). Each tab swaps a new fragment into the
 * container and records its number, 1 to 4, in currentType. Opening the screen writes zero under
 * Consts.SP_CHAT in a preferences file named after the current user's id, then posts a
 * NoticeEvent. The tab number is saved across recreation and read back in onCreate. onResume uses
 * it to set the parent tab activity's title button: the join-class action for groups, search for
 * every other tab. An arrow indicator is pinned at its last recorded x offset on resume, and
 * pageSelected slides it between tab centres.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MainTabActivity;
import com.ralsarex.mobile72.studywithme.activity.register.JoinClassPreScanActivity;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.event.NoticeEvent;
import com.ralsarex.mobile72.studywithme.fragment.ChatContactGroupFragment;
import com.ralsarex.mobile72.studywithme.fragment.ContactFriendFragment;
import com.ralsarex.mobile72.studywithme.fragment.ContactMessageFragment;
import com.ralsarex.mobile72.studywithme.fragment.NoticeFragment;

import de.greenrobot.event.EventBus;

public class ContactListTabActivity extends BaseMainBaseFragmentActivity
		implements OnClickListener {
	private ImageView arrow_img;
	/**
	 * Horizontal distance in pixels between tab slots, a third of the screen width; it is assigned
	 * only by initImgAnimationView.
	 */
	private float offset;
	/** 动画图片宽度 **/
	private float bmpW;
	/** 上一次偏移的位置 **/
	private float lastXposition = 0;
	private FragmentManager fragmentManager;
	private TextView friendtext, messagetext, grouptext, noticetext;
	private LinearLayout friendlayout, messagelayout, groupLayout, noticeLayout;
	private View commonTitleRight;

	/**
	 * Selected tab: 1 messages, 2 notices, 3 friends, 4 groups. The same numbers are used by
	 * onClick and by the restore switch, and the value is saved as "state" across recreation.
	 */
	private int currentType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_layout);
		arrow_img = (ImageView) findViewById(R.id.video_category_index);
		fragmentManager = getSupportFragmentManager();

		// The current account must be present here, since its user id names the preferences file
		// below.
		Account account = BaseApplication.getInstance().getCurrentAccount();

		// 获取要操作固定的SharedPreferences
		SharedPreferences preferences = getSharedPreferences(
				account.getUserId() + "", android.content.Context.MODE_PRIVATE);
		Editor editor = preferences.edit();// 相当于准备了一个地方去装数据，他们用来表示数据的一种形式！相当于一个key和value的容器！

		// commit writes synchronously, so the zero is stored before the event below is posted.
		editor.putInt(Consts.SP_CHAT, 0);
		editor.commit();// 提交数据
		EventBus.getDefault().post(new NoticeEvent(1));

		commonTitleRight = findViewById(R.id.common_title_right);
		messagetext = (TextView) findViewById(R.id.messagetext);
		friendtext = (TextView) findViewById(R.id.friendtext);
		grouptext = (TextView) findViewById(R.id.grouptext);
		noticetext = (TextView) findViewById(R.id.noticetext);
		messagelayout = (LinearLayout) findViewById(R.id.messagelayout);
		friendlayout = (LinearLayout) findViewById(R.id.friendlayout);
		groupLayout = (LinearLayout) findViewById(R.id.grouplayout);
		noticeLayout = (LinearLayout) findViewById(R.id.noticelayout);

		messagelayout.setOnClickListener(this);
		friendlayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		// On a fresh start the messages tab is shown, and currentType already defaults to 1 to
		// match it.
		if (savedInstanceState == null) {
			showContactMessage();
			messagetext.setEnabled(false);
		} else {
			// Only the tab's text is disabled on this path; setSelectEffect is not called, so the
			// layouts keep their enabled state. An unknown value falls to default and leaves the
			// container empty.
			currentType = savedInstanceState.getInt("state");
			switch (savedInstanceState.getInt("state")) {
			case 1:
				showContactMessage();
				messagetext.setEnabled(false);
				break;
			case 2:
				// 公告
				showNoticeGroup();
				noticetext.setEnabled(false);
				break;
			case 3:
				showContactFriend();
				friendtext.setEnabled(false);
				break;
			case 4:
				// 群
				showContactGroup();
				grouptext.setEnabled(false);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back as currentType in onCreate, so the same tab is rebuilt after recreation.
		outState.putInt("state", currentType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.e("onResume");
		// getParent must be a MainTabActivity, or this cast throws.
		MainTabActivity mainact = (MainTabActivity) getParent();
		// The group tab gets the join-class button and no search; every other tab keeps search,
		// matching what onClick sets.
		if (currentType == 4) {
			mainact.setTitleRightBlue(R.drawable.join_class,
					joinClassListener);
			mainact.setTitleRightBlueSearch(false);
		} else {
			mainact.setTitleRightBlueSearch(true);
		}
		// 由索引移动到相应位置
		Animation animation = new TranslateAnimation(lastXposition, lastXposition, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(0);
		arrow_img.startAnimation(animation);
	}

	/**
	 * 初始化动画
	 */
	private void initImgAnimationView() {
		/** 动画图片 **/
		arrow_img = (ImageView) findViewById(R.id.video_category_index);

		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.video_category_index).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		// Integer division happens before widening to float: a 1080-pixel screen gives 360, and a
		// 1081-pixel one also gives 360.
		offset = (screenW / 3);// 计算偏移量

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);// 将动画图片平移到屏幕左边
		arrow_img.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 当前页卡所发生的动画
	 * 
	 * @param currentPage
	 *            上一个页卡编号
	 * @param changePage
	 *            改变的页卡编号
	 */

	private void pageSelected(int currentPage, int changePage) {
		AnimationSet animationSet = new AnimationSet(true);
		// Centres the arrow under slot changePage. With offset 360 and bmpW 40, page 2 gives 1*360
		// + 180 - 20 = 520.
		float currentXposition = (changePage - 1) * offset + offset / 2 - bmpW / 2;
		/** 位移动画 */
		TranslateAnimation firstAnimation = new TranslateAnimation(lastXposition, currentXposition, 0, 0);

		/** 动画时间 **/
		firstAnimation.setDuration(150);

		animationSet.addAnimation(firstAnimation);

		/** 记录上一次偏移的位置 **/
		lastXposition = currentXposition;

		/** 停在最后位置 **/
		animationSet.setFillAfter(true);

		/** 加速器 （变化率） */
		animationSet.setInterpolator(new AccelerateInterpolator(3));

		/** 添加动画 **/
		arrow_img.startAnimation(animationSet);

	}

	/**
	 * The parameter shadows the field, hence this.currentType for the assignment.
	 */
	private void setSelectEffect(LinearLayout linearLayout, int currentType) {
		// All four layouts are re-enabled first so that only the chosen one ends up disabled.
		resetIndicator();

		linearLayout.setEnabled(false);

		this.currentType = currentType;
	}

	private void resetIndicator() {
		friendlayout.setEnabled(true);
		messagelayout.setEnabled(true);
		groupLayout.setEnabled(true);
		noticeLayout.setEnabled(true);
	}

	@Override
	public void onClick(View v) {

		// 重置indicator图标

		switch (v.getId()) {
		case R.id.messagelayout:
			LogUtils.e("messagelayout");
			setSelectEffect(messagelayout, 1);
			showContactMessage();
			messagetext.setEnabled(false);
			friendtext.setEnabled(true);
			grouptext.setEnabled(true);
			noticetext.setEnabled(true);
			((MainTabActivity) getParent()).setTitleRightBlueSearch(true);
			break;

		case R.id.noticelayout:
			LogUtils.e("noticelayout");
			setSelectEffect(noticeLayout, 2);
			// 公告
			showNoticeGroup();
			grouptext.setEnabled(true);
			messagetext.setEnabled(true);
			friendtext.setEnabled(true);
			noticetext.setEnabled(false);
			((MainTabActivity) getParent()).setTitleRightBlueSearch(true);

			break;
		case R.id.friendlayout:
			LogUtils.e("friendlayout");
			setSelectEffect(friendlayout, 3);
			showContactFriend();
			friendtext.setEnabled(false);
			messagetext.setEnabled(true);
			grouptext.setEnabled(true);
			noticetext.setEnabled(true);
			((MainTabActivity) getParent()).setTitleRightBlueSearch(true);

			break;
		case R.id.grouplayout:
			setSelectEffect(groupLayout, 4);
			// 群
			showContactGroup();
			grouptext.setEnabled(false);
			messagetext.setEnabled(true);
			friendtext.setEnabled(true);
			noticetext.setEnabled(true);
			((MainTabActivity) getParent()).setTitleRightBlue(R.drawable.join_class,
					joinClassListener);
			((MainTabActivity) getParent()).setTitleRightBlueSearch(false);

			break;
		default:
			break;
		}
	}

	/**
	 * Each show method builds a new fragment and replaces whatever the container held, so the
	 * previous tab's fragment and its state are dropped. commit is asynchronous and runs after
	 * this returns.
	 */
	public void showContactMessage() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, new ContactMessageFragment());
		fragmentTransaction.commit();
	}

	public void showContactFriend() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, new ContactFriendFragment());
		fragmentTransaction.commit();
	}

	public void showContactGroup() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, new ChatContactGroupFragment());
		fragmentTransaction.commit();
	}

	// 公告
	public void showNoticeGroup() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, new NoticeFragment());
		fragmentTransaction.commit();
	}

	/**
	 * Opens the join-class flow with the current account's user type. onClick and onResume install
	 * it on the parent title only for the group tab.
	 */
	private OnClickListener joinClassListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ContactListTabActivity.this.startActivity(JoinClassPreScanActivity.getStartIntent(ContactListTabActivity.this, BaseApplication.getInstance().getCurrentAccount().getUserType()));
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key releases are forwarded to the parent activity, and its answer is returned as this
		// activity's result.
		return getParent().onKeyUp(keyCode, event);
	}

}
