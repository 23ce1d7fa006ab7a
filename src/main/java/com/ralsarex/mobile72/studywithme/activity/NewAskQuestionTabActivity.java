/*
 * Shows four question lists as tabs in one container, swapping a singleton list fragment into it
 * on each tab click and sliding an arrow image under the chosen tab. Each tab keeps its own map of
 * screening conditions. Opening the screening panel refills it from that map, confirming copies
 * the panel's conditions back and reloads the tab's list with grade and subject ids, and clearing
 * empties both. The title bar's right buttons are rewired on every tab switch and panel toggle, so
 * the listener attached depends on the last of these calls. Results from the question send screen
 * trigger list reloads.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.util.ScreeningPage;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.LabledValue;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.event.NoticeEvent;
import com.ralsarex.mobile72.studywithme.fragment.AllQuestionListFragment;
import com.ralsarex.mobile72.studywithme.fragment.AskQuestionScreeningLayout;
import com.ralsarex.mobile72.studywithme.fragment.MyAnswerListFragment;
import com.ralsarex.mobile72.studywithme.fragment.MyQuestionListFragment;
import com.ralsarex.mobile72.studywithme.fragment.SameAgeQuestionListFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Implements ScreeningPage so the panel's OK, cancel and clear buttons and the title toggle all go
 * through startScreening, hideScreeningLayout and clearScreeningConditions.
 */
public class NewAskQuestionTabActivity extends BaseMainBaseFragmentActivity
		implements View.OnClickListener, ScreeningPage {

	private TextView tabAgeTv, tabAllTv, tabQuestionTv, tabAnswerTv;

	private RelativeLayout tabAllLayout, tabQuestionlayout, tabAnswerLayout,
			tabAgeLayout;

	/**
	 * Holds the view id of the last clicked tab layout, not an index; every per-tab switch below
	 * keys on these ids, and it starts on the same-age tab to match the fragment shown in
	 * onCreate.
	 */
	private int current_tab = R.id.agequestion_layout;

	private ImageView arrow_img;
	/**
	 * X position in pixels the arrow was last moved to; each new translation starts from it, and
	 * onResume replays it with a zero-length animation.
	 */
	private float lastXposition = 0;
	/**
	 * Width in pixels of one of the four tab slots, set on the first pre-draw.
	 */
	private float offset;
	/**
	 * Measured width of the left margin view, added to every arrow position.
	 */
	private int lastStart = 0;
	/**
	 * Width of the arrow bitmap; half of it is subtracted so the arrow centres in its slot.
	 */
	private float bmpW;
	private FragmentManager fragmentManager;

	private View screenDisplayLayout;
	/**
	 * Public screening view; its visibility is separate from screenDisplayLayout, which is what
	 * isScreeningLayoutVisible checks.
	 */
	public AskQuestionScreeningLayout resourceScreeningLayout;

	private static final int REQUEST_CODE_SENDQUESTION = 3001;

	/**
	 * 1 same age, 2 my questions, 3 my answers, 4 all questions, as switched in onResume.
	 */
	private int currentType = 1; //当前页面
	
	/**
	 * Saved screening conditions per tab, read under "subject_key" and "grade_key"; a tab's map is
	 * replaced, not edited, when conditions are confirmed or cleared.
	 */
	private HashMap<String, SimpleValue> age_map,all_map,Question_map,Answer_map;
	private ImageView common_title_right2;

	/**
	 * Ids of the last confirmed grade and subject, -1 when that condition was absent.
	 */
	private long curgrade = -1;
	private long cursubject = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_askquestion_tab_layout);
		fragmentManager = getSupportFragmentManager();
		Account account = BaseApplication.getInstance()
				.getCurrentAccount();
		// The preferences file is named after the current user id; commit writes SP_QUESTION = 0
		// synchronously, so it is stored before the NoticeEvent is posted on the default EventBus.
		SharedPreferences preferences = getSharedPreferences(""
				+ account.getUserId(), 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(Consts.SP_QUESTION, 0);
		editor.commit();
		EventBus.getDefault().post(new NoticeEvent(1));

		if (common_title_left != null)
			common_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		tabAgeTv = (TextView) findViewById(R.id.agequestion_text);
		tabAllTv = (TextView) findViewById(R.id.allquestion_text);
		tabQuestionTv = (TextView) findViewById(R.id.myquestion_text);
		tabAnswerTv = (TextView) findViewById(R.id.myanswer_text);
		tabAgeLayout = (RelativeLayout) findViewById(R.id.agequestion_layout);
		tabAllLayout = (RelativeLayout) findViewById(R.id.allquestion_layout);
		tabQuestionlayout = (RelativeLayout) findViewById(R.id.myquestion_layout);
		tabAnswerLayout = (RelativeLayout) findViewById(R.id.myanswer_layout);
		common_title_right2 = (ImageView)findViewById(R.id.common_title_right2);

		tabAgeLayout.setOnClickListener(this);
		tabAllLayout.setOnClickListener(this);
		tabQuestionlayout.setOnClickListener(this);
		tabAnswerLayout.setOnClickListener(this);

		screenDisplayLayout = findViewById(R.id.screen_display_layout);
		resourceScreeningLayout = (AskQuestionScreeningLayout) findViewById(R.id.conditions_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The panel is laid out against the full display width in pixels.
		resourceScreeningLayout.init(dm.widthPixels);
		findViewById(R.id.cancel_btn).setOnClickListener(
				onScreenCancelListener);
		findViewById(R.id.ok_btn).setOnClickListener(onScreenOkListener);
		findViewById(R.id.clear_conditions).setOnClickListener(
				onScreenClearListener);
		// The list fragments are the ones the main screen's question tab shows, which stays alive
		// behind this screen: they leave it before they are shown here.
		for (Fragment shared : new Fragment[] {SameAgeQuestionListFragment.getInstance(), AllQuestionListFragment.getInstance(),
				MyQuestionListFragment.getInstance(), MyAnswerListFragment.getInstance()}) {
			// A fragment with no manager is not attached anywhere and is skipped;
			// commitAllowingStateLoss keeps the removal from throwing if state was already saved.
			if (shared.getFragmentManager() != null) {
				shared.getFragmentManager().beginTransaction().remove(shared).commitAllowingStateLoss();
			}
		}
		// Matches the initial current_tab; onResume repeats this replace while currentType is 1.
		showAgeQuestionFragment();
		all_map = new HashMap<String, SimpleValue>();
		age_map = new HashMap<String, SimpleValue>();
		Question_map = new HashMap<String, SimpleValue>();
		Answer_map = new HashMap<String, SimpleValue>();
		// Arrow setup waits for the first pre-draw, because view widths are zero until layout.
		initImgAnimationView();
	}
	

	/**
	 * Acts only when the panel reports enabled: hides it and stores its conditions into the map of
	 * the tab in current_tab, without reloading any list.
	 */
	public void closeScreeningLayout() {
		if (resourceScreeningLayout.isEnable()) {
			resourceScreeningLayout.setVisibility(View.GONE);
			switch (current_tab){
			case R.id.agequestion_layout:
				age_map = resourceScreeningLayout.getConditions();
				break;
			case R.id.myquestion_layout:
				Question_map = resourceScreeningLayout.getConditions();
				break;
			case R.id.myanswer_layout:
				Answer_map = resourceScreeningLayout.getConditions();
				break;
			case R.id.allquestion_layout:
				all_map = resourceScreeningLayout.getConditions();
				break;
			}
		}
	}
	
	/**
	 * Turns a conditions map into grade and subject ids for the current tab's list fragment and
	 * reloads from page 0. A null map empties the tab's saved map and sends "0" for both; a
	 * non-null map sends -1 for a missing key. Example: subject label id 5 and no grade key gives
	 * setsubject("5") and setGrade("-1").
	 */
	public void getVideoListByScreening(
			HashMap<String, SimpleValue> map) {

		if (map != null) {
			StringBuilder builder = new StringBuilder();

			// Values under these two keys must be LabledValue or null, or the cast throws.
			LabledValue subjectValue = (LabledValue) map.get("subject_key");
			cursubject = subjectValue == null ? -1 : subjectValue
					.getLabelId();
			if (subjectValue != null)
				builder.append(" " + subjectValue.getName());

			LabledValue gradeValue = (LabledValue) map.get("grade_key");
			curgrade = gradeValue == null ? -1 : gradeValue.getLabelId();
			if (gradeValue != null)
				builder.append(" " + gradeValue.getName());
						
			// Saves the map as the tab's conditions so restoreConditions can refill the panel
			// later.
			switch (current_tab){
			case R.id.agequestion_layout:
				age_map = map;
				AllQuestionListFragment.getInstance().setGrade(""+curgrade);
				AllQuestionListFragment.getInstance().setsubject(""+cursubject);
				AllQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.myquestion_layout:
				Question_map = map;
				MyQuestionListFragment.getInstance().setGrade(""+curgrade);
				MyQuestionListFragment.getInstance().setsubject(""+cursubject);
				MyQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.myanswer_layout:
				Answer_map = map;
				MyAnswerListFragment.getInstance().setGrade(""+curgrade);
				MyAnswerListFragment.getInstance().setsubject(""+cursubject);
				MyAnswerListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.allquestion_layout:
				all_map = map;
				AllQuestionListFragment.getInstance().setGrade(""+curgrade);
				AllQuestionListFragment.getInstance().setsubject(""+cursubject);
				AllQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			}
		} else {
			switch (current_tab){
			case R.id.agequestion_layout:
				age_map = new HashMap<String, SimpleValue>();
				AllQuestionListFragment.getInstance().setGrade("0");
				AllQuestionListFragment.getInstance().setsubject("0");
				AllQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.myquestion_layout:
				Question_map = new HashMap<String, SimpleValue>();
				MyQuestionListFragment.getInstance().setGrade("0");
				MyQuestionListFragment.getInstance().setsubject("0");
				MyQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.myanswer_layout:
				Answer_map = new HashMap<String, SimpleValue>();
				MyAnswerListFragment.getInstance().setGrade("0");
				MyAnswerListFragment.getInstance().setsubject("0");
				MyAnswerListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.allquestion_layout:
				all_map = new HashMap<String, SimpleValue>();
				AllQuestionListFragment.getInstance().setGrade("0");
				AllQuestionListFragment.getInstance().setsubject("0");
				AllQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			}						
		}
	}

	/**
	 * Refills the panel from the current tab's saved map, discarding edits made in the panel but
	 * not confirmed.
	 */
	public void restoreConditions() {
		if (resourceScreeningLayout != null) {
			switch (current_tab){
			case R.id.agequestion_layout:
				resourceScreeningLayout.restoreConditions(age_map);
				break;
			case R.id.myquestion_layout:
				resourceScreeningLayout.restoreConditions(Question_map);
				break;
			case R.id.myanswer_layout:
				resourceScreeningLayout.restoreConditions(Answer_map);
				break;
			case R.id.allquestion_layout:
				resourceScreeningLayout.restoreConditions(all_map);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// current_tab is set before backcancel, so backcancel acts on the fragment of the tab
		// being opened; pageSelected gets the old currentType before it is overwritten.
		current_tab = v.getId();
		backcancel();
		switch (v.getId()) {
		case R.id.agequestion_layout:
			resetTabChecked();
			pageSelected(currentType, 1);
			currentType = 1;
			showAgeQuestionFragment();
			break;
		case R.id.myquestion_layout:
			// Marks that the my-questions tab was opened, so onActivityResult later reloads its
			// list too.
			isHasshow_Question = true;
			resetTabChecked();
			pageSelected(currentType, 2);
			currentType = 2;
			showMyQuestionFragment();
			break;
		case R.id.myanswer_layout:
			isHasshow_Answer = true;
			resetTabChecked();
			pageSelected(currentType, 3);
			currentType = 3;
			showMyAnswerFragment();
			break;
		case R.id.allquestion_layout:
			resetTabChecked();
			pageSelected(currentType, 4);
			currentType = 4;
			showAllQuestionFragment();
			break;
		}
	}

	/**
	 * Greys all four labels; each show method then colours only its own label.
	 */
	private void resetTabChecked() {
		tabAgeTv.setTextColor(getResources().getColor(
				R.color.ask_text_color_gray));																										
		tabAllTv.setTextColor(getResources().getColor(
				R.color.ask_text_color_gray));
		tabQuestionTv.setTextColor(getResources().getColor(
				R.color.ask_text_color_gray));
		tabAnswerTv.setTextColor(getResources().getColor(
				R.color.ask_text_color_gray));

	}

	/**
	 * On the same-age tab the right title button opens the question send screen and the second
	 * button is hidden; the other three tabs put screening on the right button and the send screen
	 * on the second.
	 */
	private void showAgeQuestionFragment() {
		setTitle(R.string.askquestion_online);
		common_title_right2.setVisibility(View.GONE);
		tabAgeTv.setTextColor(getResources().getColor(R.color.ask_text_color));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container,
				SameAgeQuestionListFragment.getInstance());
		// commitAllowingStateLoss lets this run from onResume and clicks without an exception if
		// state was already saved.
		fragmentTransaction.commitAllowingStateLoss();
		LogUtils.e("showAgeQuestionFragment");
		common_title_right.setImageResource(R.drawable.question2);
		common_title_right.setOnClickListener(newQuestionListener);
	}

	private void showAllQuestionFragment() {
		setTitle(R.string.askquestion_online);
		common_title_right2.setVisibility(View.VISIBLE); 
		common_title_right2.setImageResource(R.drawable.question2);
		common_title_right2.setOnClickListener(newQuestionListener);
		tabAllTv.setTextColor(getResources().getColor(R.color.ask_text_color));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container,AllQuestionListFragment.getInstance());
		fragmentTransaction.commitAllowingStateLoss();
		common_title_right.setImageResource(R.drawable.screen_btn);//将取消按钮换成筛选按钮
		common_title_right.setOnClickListener(screeningOpenClickListener);
	}

	private void showMyQuestionFragment() {
		setTitle(R.string.askquestion_online);
		common_title_right2.setVisibility(View.VISIBLE); 
		common_title_right2.setImageResource(R.drawable.question2);
		common_title_right2.setOnClickListener(newQuestionListener);
		tabQuestionTv.setTextColor(getResources()
				.getColor(R.color.ask_text_color));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container,
				MyQuestionListFragment.getInstance());
		fragmentTransaction.commitAllowingStateLoss();
		common_title_right.setImageResource(R.drawable.screen_btn);
		common_title_right.setOnClickListener(screeningOpenClickListener);
	}

	private void showMyAnswerFragment() {
		setTitle(R.string.askquestion_online);
		common_title_right2.setVisibility(View.VISIBLE); 
		common_title_right2.setImageResource(R.drawable.question2);
		common_title_right2.setOnClickListener(newQuestionListener);
		tabAnswerTv.setTextColor(getResources().getColor(R.color.ask_text_color));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container,
				MyAnswerListFragment.getInstance());
		fragmentTransaction.commitAllowingStateLoss();
		common_title_right.setImageResource(R.drawable.screen_btn);
		common_title_right.setOnClickListener(screeningOpenClickListener);
	}
	

	@Override
	protected void onResume() {
		// Re-shows the current tab's fragment, which also resets the right title button to its
		// screening-open listener. The zero-length animation with fillAfter puts the arrow back at
		// lastXposition.
		super.onResume();
		switch (currentType) {
		case 1:  //年龄
			showAgeQuestionFragment();
			break;
		case 2:  //我的问题
			showMyQuestionFragment();
			break;
		case 3:   //我的回答
			showMyAnswerFragment();
			break;
		case 4:   // 全部问题
			showAllQuestionFragment();
			break;
		}
		Animation anim = new TranslateAnimation(lastXposition, lastXposition, 0, 0);
		anim.setFillAfter(true);
		anim.setDuration(0);
		arrow_img.startAnimation(anim);
	}

	private void initImgAnimationView() {
		// Reads the arrow bitmap width, then on the first pre-draw measures the left margin,
		// computes the slot width and moves the arrow under the first tab. Example: display 1080
		// px and margin 40 px give screenW 1000 and offset 250; with a 30 px arrow the first tab
		// position is 0*250 + 125 - 15 + 40 = 150.
		arrow_img = (ImageView) findViewById(R.id.video_category_index);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.video_category_index).getWidth();

		final View tad_left = findViewById(R.id.ask_tab_left);
		// The listener stays registered for every draw; this flag limits its work to the first
		// pass.
		hasMeasured = false;
		ViewTreeObserver vto = tad_left.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {

					hasMeasured = true;
					lastStart = tad_left.getMeasuredWidth();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenW = dm.widthPixels - lastStart * 2;
					// screenW / 4 is integer division, so remainder pixels are dropped before the
					// float assignment.
					offset = screenW / 4;

					Matrix matrix = new Matrix();
					matrix.postTranslate(0, 0);
					arrow_img.setImageMatrix(matrix);
					pageSelected(currentType, 1);
					
				}
				// Returning true lets the pending draw go ahead.
				return true;
			}
		});
	}
	
	/**
	 * Animates the arrow from lastXposition to the centre of slot changePage (1 to 4), then
	 * records the target; only changePage and lastXposition shape the motion. Example with offset
	 * 250, bmpW 30 and lastStart 40: page 3 gives 2*250 + 125 - 15 + 40 = 650.
	 */
	private void pageSelected(int currentPage, int changePage) {
		AnimationSet animationSet = new AnimationSet(true);
		float currentXposition = (changePage -1) * offset + offset / 2 -  bmpW / 2 + lastStart;
		TranslateAnimation translateAnimation = new TranslateAnimation(
				lastXposition, currentXposition, 0, 0);
		translateAnimation.setDuration(150);
		animationSet.addAnimation(translateAnimation);
		lastXposition = currentXposition;
		// fillAfter keeps the arrow drawn at the end position, since the view itself is not moved.
		animationSet.setFillAfter(true);
		animationSet.setInterpolator(new AccelerateInterpolator(3f));
		arrow_img.startAnimation(animationSet);
	}

	@Override
	public boolean hideScreeningLayout() {
		// Returns true only when the panel was visible and has now been hidden, after refilling it
		// from the saved map.
		if (screenDisplayLayout != null
				&& screenDisplayLayout.getVisibility() == View.VISIBLE) {
			screenDisplayLayout.setVisibility(View.GONE);
			if (resourceScreeningLayout != null) {
				restoreConditions();
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void displayScreeningLayout() {
		screenDisplayLayout.setVisibility(View.VISIBLE);
		restoreConditions();
	}
	
	/**
	 * 开始筛选
	 */
	@Override
	public void startScreening() {
		if (resourceScreeningLayout.isEnable()) {
			// The panel is hidden first so the following hideScreeningLayout finds it gone and
			// skips restoreConditions; otherwise the old saved map would refill the panel before
			// getConditions reads the user's new choices.
			screenDisplayLayout.setVisibility(View.GONE);
			hideScreeningLayout();
			common_title_right.setImageResource(R.drawable.screen_btn);//将取消按钮换成筛选按钮
			common_title_right.setOnClickListener(screeningOpenClickListener);
			getVideoListByScreening(resourceScreeningLayout.getConditions());
		}
	}
	
	@Override
	public boolean isScreeningLayoutVisible() {
		return screenDisplayLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 清空资源筛选条件
	 * 
	 */
	@Override
	public void clearScreeningConditions() {

		
		// The panel closes the same way, the current tab's map is emptied and its list reloads
		// with "0" ids, and only then is the panel reset.
		screenDisplayLayout.setVisibility(View.GONE);
		hideScreeningLayout();
		common_title_right.setImageResource(R.drawable.screen_btn);//将取消按钮换成筛选按钮
		common_title_right.setOnClickListener(screeningOpenClickListener);
		getVideoListByScreening(null);
		resourceScreeningLayout.reset();
	}
	
	
	/**
	 * 开始筛选监听器
	 */
	View.OnClickListener onScreenOkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startScreening();
		}
	};
	
	/**
	 * 关闭筛选界面监听器
	 */
	View.OnClickListener onScreenCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideScreeningLayout();
		}
	};
	
	/**
	 * 清空筛选
	 */
	View.OnClickListener onScreenClearListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			clearScreeningConditions();
		}
	};
	
	/**
	 * Opens the send screen for a result under REQUEST_CODE_SENDQUESTION, handled in
	 * onActivityResult.
	 */
	private View.OnClickListener newQuestionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(NewAskQuestionTabActivity.this,
					QuestionSendActivity.class), REQUEST_CODE_SENDQUESTION);
		}
	};
	
	
	private View.OnClickListener searchQuestionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(NewAskQuestionTabActivity.this,SearchQuestionActivity.class));
		}
	};
	
	/**
	 * 打开筛选界面
	 */
	public View.OnClickListener screeningOpenClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the panel and swaps the right title button to the close listener below; the
			// two listeners hand the button back and forth.
			displayScreeningLayout();
			common_title_right.setImageResource(R.drawable.title_arrow_down_white);//将筛选变成关闭
			common_title_right.setOnClickListener(resourceScreeningOpenClickListener);
		}
	};
	
	/**
	 * 关闭筛选界面监听器
	 */
	private View.OnClickListener resourceScreeningOpenClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes the panel, refilling it from the saved map, and gives the right button back
			// to the open listener.
			hideScreeningLayout();
			common_title_right.setImageResource(R.drawable.screen_btn);//将取消按钮换成筛选按钮
			common_title_right.setOnClickListener(screeningOpenClickListener);
		}
	};
	/* 
	 * 处理当前tab的返回事件，返回该tab的处理结果。
	 * 
	 */
	public boolean backcancel(){
		// Asks the current tab's fragment to hide its edit text and returns its answer; an id
		// outside the four tabs returns false.
		boolean tag = false;
		switch (current_tab) {
		case R.id.agequestion_layout: //相同年龄
			tag = SameAgeQuestionListFragment.getInstance().hideEditTexteee();
			break;
		case R.id.myquestion_layout:  //我的提问
			tag = MyQuestionListFragment.getInstance().hideEditTexteee();
			break;
		case R.id.myanswer_layout:    //我的回答
			tag = MyAnswerListFragment.getInstance().hideEditTexteee();
			break;
		case R.id.allquestion_layout: //全部问题
			tag = AllQuestionListFragment.getInstance().hideEditTexteee();
			break;
		}

		return tag;
	}
	
	boolean hasMeasured = false;
	boolean isHasshow_Question = false ; //我的提问
	boolean isHasshow_Answer = false ; //我的回答
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled here; every result still reaches the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SENDQUESTION:{
				// After a sent question the same-age list reloads from page 0 in both branches; a
				// null or empty all_map is replaced with a new empty map.
				if (all_map != null && !all_map.isEmpty()) {
					LabledValue subjectValue = (LabledValue) all_map.get("subject_key");
					long subject;
					if (subjectValue != null) {
						subject = subjectValue.getLabelId();
					}

					LabledValue gradeValue = (LabledValue) all_map.get("grade_key");
					long grade;
					if (gradeValue != null) {
						grade = gradeValue.getLabelId();
					}
					SameAgeQuestionListFragment.getInstance().getSameAgeListFromNetwork(0);
				}else {
					all_map = new HashMap<String, SimpleValue>();
					SameAgeQuestionListFragment.getInstance().getSameAgeListFromNetwork(0);
				}
				// The my-questions list reloads only if that tab has been opened in this activity.
				if (isHasshow_Question) {
					if (Question_map != null && !Question_map.isEmpty()) {
						LabledValue subjectValue = (LabledValue) Question_map.get("subject_key");
						long subject;
						if (subjectValue != null) {
							subject = subjectValue.getLabelId();
						}

						LabledValue gradeValue = (LabledValue) Question_map.get("grade_key");
						long grade;
						if (gradeValue != null) {
							grade = gradeValue.getLabelId();
							
						}
						MyQuestionListFragment.getInstance().getListFromNetwork(0);
					}else {
						Question_map = new HashMap<String, SimpleValue>();
						MyQuestionListFragment.getInstance().getListFromNetwork(0);
					}
				}
				break;
			}
			// Result 6778 is forwarded to the current tab's fragment; the same-age tab has no case
			// here, so it receives nothing.
			case 6778: {
				switch (current_tab) {
				case R.id.myquestion_layout:  //我的提问
					MyQuestionListFragment.getInstance().onMyActivityResult(requestCode, resultCode, data);
					break;
				case R.id.myanswer_layout:    //我的回答
					MyAnswerListFragment.getInstance().onMyActivityResult(requestCode, resultCode, data);
					break;
				case R.id.allquestion_layout: //全部问题
					AllQuestionListFragment.getInstance().onMyActivityResult(requestCode, resultCode, data);
					break;
				}
				break;
			}

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
