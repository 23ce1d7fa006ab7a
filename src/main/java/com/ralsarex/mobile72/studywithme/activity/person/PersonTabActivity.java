/*
 * Hosts a personal-space screen with four bottom tabs (dynamic, discussion, album, diary) and
 * tracks the soft keyboard through a ResizeLayout. Tab clicks map to indices 0 to 3, and
 * setTabSelection repaints the tab bar so only the chosen tab is highlighted. Resize events become
 * handler messages. When the keyboard goes away, or Back is pressed while the bottom bar is
 * hidden, the bar is restored and the dynamic and talk fragments are told, through their static
 * getInstance, to hide their edit boxes. Results from child screens with request codes 9 and 10
 * reload the diary and album lists.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonDiaryActivity;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonDynamicActivity;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonSpaceAlbumActivity;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonalTalkActivity;
import com.ralsarex.ui.widget.ResizeLayout;

/**
 * 个人空间主界面
 */
public class PersonTabActivity extends BaseMainBaseFragmentActivity implements
		View.OnClickListener {

	public static final String KEY_Person_NAME = "key_Person_name";
	public static final String KEY_Person_ID = "key_Personid";

	private PersonDynamicActivity dynamicFragment;
	private PersonDiaryActivity diaryFragment;
	private PersonSpaceAlbumActivity albumFragment;
	private PersonalTalkActivity discussFragment;

	private FragmentManager fragmentManager;
	private View dynamicLayout;
	private View discussLayout;
	private View albumLayout;
	private View diaryLayout;

	private ImageView dynamicImage;
	private ImageView discussImage;
	private ImageView albumImage;
	private ImageView diaryImage;

	private TextView dynamicText;
	private TextView discussText;
	private TextView albumText;
	private TextView diaryText;

	private View bottomView;

	private Account mAccount;

	/**
	 * Builds the launch intent, carrying the person's id and name under the KEY_ extras.
	 */
	public static Intent getIntent(Context context, long Personid,
			String PersonName) {
		Intent intent = new Intent(context, PersonTabActivity.class);
		intent.putExtra(KEY_Person_NAME, PersonName);
		intent.putExtra(KEY_Person_ID, Personid);
		return intent;
	}

	/**
	 * Layout height with the keyboard hidden; a smaller height means the keyboard is up.
	 */
	private int screenHeight;
	/**
	 * True from the first layout until message 3 arrives 200 ms later, while the baseline height
	 * may still settle.
	 */
	private boolean isDisposed;

	/**
	 * Message codes: what 1 is keyboard hidden, 2 is keyboard shown, 3 ends the baseline window.
	 */
	private Handler resizeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				LogUtils.e("软键盘消失");

				// Acts only if something hid the bottom bar, such as an editor opened by a
				// fragment; it restores the bar and closes both fragments' editors.
				if (bottomView.getVisibility() == View.GONE) {
					bottomView.setVisibility(View.VISIBLE);
					PersonDynamicActivity.getInstance().hideEditText();
					PersonalTalkActivity.getInstance().hideEditText();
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
		};
	};

	private ResizeLayout.OnResizeListener onResizeListener = new ResizeLayout.OnResizeListener() {

		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			int change;

			LogUtils.e("newHeight = " + h + "oldHeight = " + oldh);
			// oldh 0 marks the first layout pass: h becomes the baseline, and it keeps being
			// refreshed until message 3 clears isDisposed.
			if (oldh == 0) {
				isDisposed = true;
				screenHeight = h;
				resizeHandler.sendEmptyMessageDelayed(3, 200);
			} else if (isDisposed) {
				screenHeight = h;
			}

			// 2: keyboard shown, 1: keyboard hidden
			if (h < screenHeight) {
				change = 2;
			} else if (h < screenHeight) {
				return;
			} else {
				change = 1;
			}
			// Example: with a baseline of 1800, the keyboard shrinking h to 1000 sends 2, and
			// closing it so h returns to 1800 sends 1. During the baseline window h equals
			// screenHeight, so 1 is sent.
			resizeHandler.sendEmptyMessage(change);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_main_tab);

		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.resize_layout);
		resizeLayout.setOnResizeListener(onResizeListener);

		bottomView = findViewById(R.id.bottomlayout);
		dynamicLayout = (RelativeLayout) findViewById(R.id.dynamic_layout);
		discussLayout = (RelativeLayout) findViewById(R.id.discuss_layout);
		albumLayout = (RelativeLayout) findViewById(R.id.album_layout);
		diaryLayout = (RelativeLayout) findViewById(R.id.diary_layout);

		dynamicImage = (ImageView) findViewById(R.id.dynamic_image);
		discussImage = (ImageView) findViewById(R.id.discuss_image);
		albumImage = (ImageView) findViewById(R.id.album_image);
		diaryImage = (ImageView) findViewById(R.id.diary_image);

		dynamicText = (TextView) findViewById(R.id.dynamic_text);
		discussText = (TextView) findViewById(R.id.discuss_text);
		albumText = (TextView) findViewById(R.id.album_text);
		diaryText = (TextView) findViewById(R.id.diary_text);

		fragmentManager = getSupportFragmentManager();
		dynamicLayout.setOnClickListener(this);
		discussLayout.setOnClickListener(this);
		albumLayout.setOnClickListener(this);
		diaryLayout.setOnClickListener(this);

		mAccount = getCurAccount();
		// Start on the dynamic tab.
		setTabSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	 * Resets all four tabs to normal, then highlights the one for index in blue; any index other
	 * than 0 to 2 selects the diary tab. A fragment transaction is begun before the highlight and
	 * committed after it.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			dynamicImage.setImageResource(R.drawable.tab_dynamic_press);
			dynamicText.setTextColor(getResources().getColor(R.color.blue));
			break;
		case 1:
			discussImage.setImageResource(R.drawable.tab_discuss_press);
			discussText.setTextColor(getResources().getColor(R.color.blue));
			break;
		case 2:
			albumImage.setImageResource(R.drawable.tab_album_press);
			albumText.setTextColor(getResources().getColor(R.color.blue));
			break;
		default:
			diaryImage.setImageResource(R.drawable.tab_diary_press);
			diaryText.setTextColor(getResources().getColor(R.color.blue));
			break;
		}
		transaction.commit();
	}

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
		if (dynamicFragment != null) {
		}
		if (discussFragment != null) {
		}
		if (albumFragment != null) {
		}
		if (diaryFragment != null) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results reload: code 9 refreshes the diary list and code 10 the album
		// list, through each fragment's static instance.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9:
				PersonDiaryActivity.getInstance().getListFromNetwork(0, 1);
				break;
				
			case 10:
				PersonSpaceAlbumActivity.getInstance().getListFromNetwork(0, 2);
				break;
				
			default:
				break;
			}

		}
	}

	/**
	 * Sets the bottom bar's visibility and returns whether it actually changed. For example,
	 * hiding a visible bar returns true, and hiding it again returns false.
	 */
	public boolean showBottomIndicator(boolean show) {
		int cur = bottomView.getVisibility();
		boolean change = false;
		if (show) {
			bottomView.setVisibility(View.VISIBLE);
			change = cur == View.VISIBLE ? false : true;
		} else {
			bottomView.setVisibility(View.GONE);
			change = cur == View.GONE ? false : true;
		}

		return change;
	}

	@Override
	public void onBackPressed() {
		// Back first restores a hidden bar and closes the fragments' editors; only when the bar is
		// already visible does it leave the screen.
		if (bottomView.getVisibility() == View.GONE) {
			bottomView.setVisibility(View.VISIBLE);
			PersonDynamicActivity.getInstance().hideEditText();
			PersonalTalkActivity.getInstance().hideEditText();
		} else {
			super.onBackPressed();
		}
	}

}
