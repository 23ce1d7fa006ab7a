/*
 * Hosts four question-list tabs (same-age, my questions, my answers, all), each showing a shared
 * fragment instance in R.id.container, with an arrow under the tab strip that slides to the
 * selected tab. A tab click records the tab's view id in current_tab, asks that tab's fragment to
 * hide its edit box, recolours the tab labels, animates the arrow and swaps the fragment. A filter
 * panel keeps one condition map per tab: confirming stores the panel's conditions for the current
 * tab and reloads that tab's list from page 0, and closing without confirming restores the stored
 * map. Several methods cast getParent() to MainTabActivity, so this activity must be hosted inside
 * one.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MainTabActivity;
import com.ralsarex.mobile72.studywithme.activity.QuestionSendActivity;
import com.ralsarex.mobile72.studywithme.activity.SearchQuestionActivity;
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

public class AskQuestionTabActivity extends BaseMainBaseFragmentActivity implements View.OnClickListener,ScreeningPage{

	private FragmentManager fragmentManager;
	private RelativeLayout tabAgeLayout, tabAllLayout,tabQuestionlayout,tabAnswerLayout;
	private TextView tabAgeTv, tabQuestionTv,tabAnswerTv,tabAllTv;
	private ImageView tabAllImg, tabQuestionImg,tabAnswerImg;
	private View  screenDisplayLayout;
	private Button tabnewAnswer_btn;
	public AskQuestionScreeningLayout resourceScreeningLayout;
	/**
	 * View id of the selected tab layout; it picks which condition map, fragment and edit box the
	 * filter, back and result handlers act on.
	 */
	private int current_tab=R.id.agequestion_layout;
	/**
	 * Filter conditions saved per tab, keyed by "subject_key" and "grade_key"; replaced whole on
	 * confirm or clear, never merged.
	 */
	private HashMap<String, SimpleValue> all_map;
	private HashMap<String, SimpleValue> age_map;
	private HashMap<String, SimpleValue> Question_map;
	private HashMap<String, SimpleValue> Answer_map;

	private ImageView arrow_img;
	/**
	 * Arrow x position after the last slide; each new slide starts here, so it must always match
	 * where the arrow is drawn.
	 */
	private float lastXposition = 0;// 每次移动后起始位置
	/**
	 * Measured width of the left tab margin, added to every arrow position.
	 */
	private int lastStart = 0;// 标签区左侧偏移宽度
	private int currentPosition = 0;// 当前页卡编号
	/**
	 * Width given to each of the four tabs, set on first layout pass; zero until then.
	 */
	private float offset;// 位移量
	/**
	 * Selected tab as 1 to 4, kept in step with current_tab and used by onResume to reshow the
	 * right fragment.
	 */
	private int currentType = 1;// 预设选中第1类提问
	private int lastPosition = 0;// 每次移动后，终点在  第几个页卡点
	/**
	 * Pixel width of the arrow bitmap, halved to centre the arrow under a tab.
	 */
	private float bmpW;// 动画图片宽度
	private long curgrade = -1;
	private long cursubject = -1;
	private long version = -1;
	private long xuduan = -1;
	private long period = -1;
	private long page = 1;

	private static final int REQUEST_CODE_SENDQUESTION = 3001;

	boolean hasMeasured = false;
	/**
	 * Set once the my-questions tab is opened; after a question is sent, that list reloads only if
	 * this is true.
	 */
	boolean isHasshow_Question=false;
	boolean isHasshow_Answer=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.askquestion_tab_layout);

		fragmentManager = getSupportFragmentManager();
		// Writes 0 under Consts.SP_QUESTION in a preferences file named by the current user's id,
		// then posts NoticeEvent(1) on the default EventBus so subscribers can react. The current
		// account must be non-null here.
		Account account=BaseApplication.getInstance().getCurrentAccount();
		SharedPreferences sp=getSharedPreferences(""+account.getUserId(), 0);
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt(Consts.SP_QUESTION, 0);
		editor.commit();
		EventBus.getDefault().post(new NoticeEvent(1));
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AskQuestionTabActivity.this.finish();

				}
			});
		}

		tabAllImg = (ImageView) findViewById(R.id.allquestion_btn_unread);

		tabQuestionImg = (ImageView) findViewById(R.id.myquestion_btn);

		tabAnswerImg = (ImageView) findViewById(R.id.myanswer_btn);

		tabAgeTv= (TextView) findViewById(R.id.agequestion_text);

		tabAllTv= (TextView) findViewById(R.id.allquestion_text);

		tabQuestionTv = (TextView) findViewById(R.id.myquestion_text);

		tabAnswerTv = (TextView) findViewById(R.id.myanswer_text);

		tabAgeLayout = (RelativeLayout) findViewById(R.id.agequestion_layout);

		tabAllLayout = (RelativeLayout) findViewById(R.id.allquestion_layout);

		tabQuestionlayout = (RelativeLayout) findViewById(R.id.myquestion_layout);

		tabAnswerLayout = (RelativeLayout) findViewById(R.id.myanswer_layout);

		tabnewAnswer_btn = (Button) findViewById(R.id.to_newquestion);
		
		tabAgeLayout.setOnClickListener(this);

		tabAllLayout.setOnClickListener(this);

		tabQuestionlayout.setOnClickListener(this);
		
		tabAnswerLayout.setOnClickListener(this);

		tabnewAnswer_btn.setOnClickListener(newQuestionListener);
		
		

		screenDisplayLayout = findViewById(R.id.screen_display_layout);
		resourceScreeningLayout = (AskQuestionScreeningLayout) findViewById(R.id.conditions_layout);
		// The filter panel is sized from the full screen width in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		resourceScreeningLayout.init(dm.widthPixels);
		findViewById(R.id.cancel_btn).setOnClickListener(onScreenCancelListener);
		findViewById(R.id.ok_btn).setOnClickListener(onScreenOkListener);
		findViewById(R.id.clear_conditions).setOnClickListener(onScreenClearListener);
		
		// Shows the default tab before the condition maps and the arrow are set up; the maps are
		// created right after, before any filter handler can read them.
		showAgeQuestionFragment();
		
		all_map=new HashMap<String, SimpleValue>();
		age_map=new HashMap<String, SimpleValue>();
		Question_map=new HashMap<String, SimpleValue>();
		Answer_map=new HashMap<String, SimpleValue>();
		// Must run before onResume, which animates arrow_img.
		initImgAnimationView();
	}
	
	/**
	 * When the panel is enabled, hides it and saves its current conditions into the map of the
	 * selected tab.
	 */
	public void closeScreeningLayout(){
		if(resourceScreeningLayout.isEnable()){
			resourceScreeningLayout.setVisibility(View.GONE);
			switch(current_tab){
			case R.id.agequestion_layout:
				age_map=resourceScreeningLayout.getConditions();
				break;
			case  R.id.myquestion_layout:
				Question_map=resourceScreeningLayout.getConditions();
				break;
			case R.id.myanswer_layout:
				Answer_map=resourceScreeningLayout.getConditions();
				break;
			case R.id.allquestion_layout:
				all_map=resourceScreeningLayout.getConditions();
				break;
			}
		}
	}

	/**
	 * A null map clears the filter: the tab's map is emptied and "0" is sent as grade and subject.
	 * A non-null map is stored for the tab, and a missing key is sent as -1; for example, a map
	 * with only a subject of label id 5 sends subject "5" and grade "-1". Either way the tab's
	 * list reloads from page 0.
	 */
	public void getVideoListByScreening(HashMap<String, SimpleValue> map) {
		if (map != null) {
			StringBuilder cat = new StringBuilder();
			LabledValue subject = (LabledValue) map.get("subject_key");
			cursubject = (subject == null) ? -1 : subject.getLabelId();
			if (subject != null) {
				cat.append(" " + subject.getName());
			}

			LabledValue grade = (LabledValue) map.get("grade_key");
			curgrade = (grade == null) ? -1 : grade.getLabelId();
			if (grade != null) {
				cat.append(" " + grade.getName());
			}

			switch(current_tab){
			case R.id.agequestion_layout:
				age_map=map;
				AllQuestionListFragment.getInstance().setGrade(""+curgrade);
				AllQuestionListFragment.getInstance().setsubject(""+cursubject);
				AllQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			case  R.id.myquestion_layout:
				Question_map=map;
				MyQuestionListFragment.getInstance().setGrade(""+curgrade);
				MyQuestionListFragment.getInstance().setsubject(""+cursubject);
				MyQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.myanswer_layout:
				Answer_map=map;
				MyAnswerListFragment.getInstance().setGrade(""+curgrade);
				MyAnswerListFragment.getInstance().setsubject(""+cursubject);
				MyAnswerListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.allquestion_layout:
				all_map=map;
				AllQuestionListFragment.getInstance().setGrade(""+curgrade);
				AllQuestionListFragment.getInstance().setsubject(""+cursubject);
				AllQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			}
		}else{
			switch(current_tab){
			case R.id.agequestion_layout:
				age_map=new HashMap<String, SimpleValue>();
				AllQuestionListFragment.getInstance().setGrade("0");
				AllQuestionListFragment.getInstance().setsubject("0");
				AllQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			case  R.id.myquestion_layout:
				Question_map=new HashMap<String, SimpleValue>();
				MyQuestionListFragment.getInstance().setGrade("0");
				MyQuestionListFragment.getInstance().setsubject("0");
				MyQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.myanswer_layout:
				Answer_map=new HashMap<String, SimpleValue>();
				MyAnswerListFragment.getInstance().setGrade("0");
				MyAnswerListFragment.getInstance().setsubject("0");
				MyAnswerListFragment.getInstance().getListFromNetwork(0);
				break;
			case R.id.allquestion_layout:
				all_map=new HashMap<String, SimpleValue>();
				AllQuestionListFragment.getInstance().setGrade("0");
				AllQuestionListFragment.getInstance().setsubject("0");
				AllQuestionListFragment.getInstance().getListFromNetwork(0);
				break;
			}
		}
	}

	/**
	 * 如果筛选界面处于显示状态，关闭筛选界面
	 * 
	 * @return 是否已关闭筛选界面
	 */
	public boolean hideSreeningLayout() {
		// Acts on resourceScreeningLayout and the parent's title arrow, unlike
		// hideScreeningLayout, which acts on screenDisplayLayout.
		boolean isHide = false;
		if (resourceScreeningLayout != null
				&& resourceScreeningLayout.getVisibility() == View.VISIBLE) {
			resourceScreeningLayout.setVisibility(View.GONE);
			((MainTabActivity) getParent()).setTitleRight(R.drawable.screeing_arrow_down,((MainTabActivity) getParent()).resourceScreeningOpenClickListener);
			isHide = true;
		}
		return isHide;
	}

	/**
	 * Copies the selected tab's saved map back into the panel, discarding edits that were not
	 * confirmed.
	 */
	public void restoreConditions() {
		if (resourceScreeningLayout != null) {
			switch(current_tab){
			case R.id.agequestion_layout:
				resourceScreeningLayout.restoreConditions(age_map);
				break;
			case  R.id.myquestion_layout:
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
		// Set before backcancel, so the edit box hidden is the one in the newly clicked tab's
		// fragment. Only the four tab layouts register this listener.
		current_tab=v.getId();
		backcancel();
		switch (v.getId()) {

		case R.id.agequestion_layout:
			// 当点击标签1时,其他标签均会恢复未点击状态
			resetTabChecked();
			pageSelected(currentType, 1);
			currentType = 1;
			showAgeQuestionFragment();
			break;
		case R.id.myquestion_layout:
			// 当点击标签2时,其他标签均会恢复未点击状态
			
			isHasshow_Question=true;
			resetTabChecked();
			pageSelected(currentType, 2);
			currentType = 2;
			showMyQuestionFragment();
			break;
		case R.id.myanswer_layout:
			// 当点击标签3时,其他标签均会恢复未点击状态
			isHasshow_Answer=true;
			resetTabChecked();
			pageSelected(currentType, 3);
			currentType = 3;
			showMyAnswerFragment();
			break;

		case R.id.allquestion_layout:
			// 当点击标签4时,其他标签均会恢复未点击状态
			resetTabChecked();
			pageSelected(currentType, 4);
			currentType = 4;
			showAllQuestionFragment();
			break;
		default:
			break;
		}
	}

	// 重置标签的状态为默认状态
	private void resetTabChecked() {

		// Greys all four labels; the show method that follows recolours only the selected one.
		tabAgeTv.setTextColor(getResources().getColor(R.color.ask_text_color_gray));
		tabAllTv.setTextColor(getResources().getColor(R.color.ask_text_color_gray));
		tabQuestionTv.setTextColor(getResources().getColor(R.color.ask_text_color_gray));
		tabAnswerTv.setTextColor(getResources()
				.getColor(R.color.ask_text_color_gray));
		
	}

	// 点击1时,显示该fragment并改变标签1的状态
	private void showAgeQuestionFragment() {
		// Only this tab puts a new-question button at the parent's title right; the other three
		// tabs remove it by passing false and null.
		setTitle(R.string.askquestion_online);
		
		tabAgeTv.setTextColor(getResources().getColor(
				R.color.ask_text_color));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, 
				SameAgeQuestionListFragment.getInstance());
		// commitAllowingStateLoss does not throw if the activity state has already been saved, at
		// the cost of the transaction possibly being lost.
		fragmentTransaction.commitAllowingStateLoss();
		LogUtils.e("showAgeQuestionFragment");
		
		((MainTabActivity) getParent()).setBlutTileRight(true, newQuestionListener);

	}

	// 点击4时，显示该fragment，并改变标签4的状态

	private void showAllQuestionFragment() {
		setTitle(R.string.askquestion_all);
		tabAllTv.setTextColor(getResources().getColor(R.color.ask_text_color));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, 
				AllQuestionListFragment.getInstance());
		fragmentTransaction.commitAllowingStateLoss();
		((MainTabActivity) getParent()).setBlutTileRight(false, null);
		
	}
	
	// 点击2时，显示该fragment，并改变标签2的状态
	private void showMyQuestionFragment() {
		setTitle(R.string.askquestion_ask);
		tabQuestionTv.setTextColor(getResources().getColor(R.color.ask_text_color));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, 
				MyQuestionListFragment.getInstance());
		fragmentTransaction.commitAllowingStateLoss();
		((MainTabActivity) getParent()).setBlutTileRight(false, null);
		
	}

	// 点击3时，显示该fragment，并改变标签3的状态
	private void showMyAnswerFragment() {

		setTitle(R.string.askquestion_answer);
		tabAnswerTv.setTextColor(getResources().getColor(R.color.ask_text_color));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, 
				MyAnswerListFragment.getInstance());
		fragmentTransaction.commitAllowingStateLoss();
		((MainTabActivity) getParent()).setBlutTileRight(false, null);
		
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reshows the selected tab's fragment on every resume, then pins the arrow at
		// lastXposition with a zero-length, fill-after animation so it appears under that tab
		// without sliding.
		switch (currentType) {
		case 1:
			showAgeQuestionFragment();
			break;
		case 2:
			showMyQuestionFragment();
			break;
		case 3:
			showMyAnswerFragment();
			break;
		case 4:
			showAllQuestionFragment();
			break;
		}
		Animation animation = new TranslateAnimation(lastXposition,
				lastXposition, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(0);
		arrow_img.startAnimation(animation);
	}

	/****************************************************************************/
	// 滑动页面改变底部箭头
	/**
	 * 初始化图片的动画效果
	 */
	private void initImgAnimationView() {
		arrow_img = (ImageView) findViewById(R.id.video_category_index);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.video_category_index);// 选中页卡向下箭头
		bmpW = bmp.getWidth();// 获取图片宽度

		final View tad_left = findViewById(R.id.ask_tab_left);

		// The widths are known only after layout, so offset and lastStart are set on the first
		// pre-draw pass; hasMeasured keeps later passes from redoing it.
		hasMeasured = false;
		ViewTreeObserver vto = tad_left.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					hasMeasured = true;
					lastStart = tad_left.getMeasuredWidth();

					// 获取分辨率宽度
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					// Space left for the tabs once the margin is taken off both sides. For
					// example, a 1080-pixel screen with a 60-pixel margin leaves 960, so offset is
					// 240.
					int vg_left_width = dm.widthPixels - lastStart * 2;

					int count = 4; // 标签数量
					// Integer division runs before the value is stored as a float, so any
					// remainder is dropped.
					offset = vg_left_width / count;// 标签中心距离
					Matrix matrix = new Matrix();
					matrix.postTranslate(0, 0);
					arrow_img.setImageMatrix(matrix);// 设置动画初始位置

					// 初始化第一页卡编号
					pageSelected(currentType, 1);
				}
				return true;
			}

		});
	}

	/**
	 * 移动选中标签位置
	 * 
	 * @param currentPage
	 *            当前所在页卡编号（1,2,3,4）
	 * @param changePage
	 *            下一页卡编号（1,2,3,4）
	 */
	private void pageSelected(int currentPage, int changePage) {

		// Only changePage sets the target; the start is taken from lastXposition, not from
		// currentPage.
		AnimationSet animationSet = new AnimationSet(true);

		// Centre of the target tab minus half the arrow width, plus the margin. With offset 240, a
		// 20-pixel arrow and a 60-pixel margin, tab 3 gives 2*240 + 120 - 10 + 60 = 650.
		float currentXposition = ((changePage - 1) * offset + offset / 2)
				- bmpW / 2 + lastStart;
		Animation translateAnimation = new TranslateAnimation(lastXposition,
				currentXposition, 0, 0);

		translateAnimation.setDuration(150);// 每次位移动画的时间
		animationSet.addAnimation(translateAnimation);

		// Saved immediately, so a click during the 150 ms slide starts the next slide from the
		// target rather than from where the arrow is drawn at that moment.
		lastXposition = currentXposition;

		animationSet.setFillAfter(true);

		// 设置移动变速效果
		animationSet.setInterpolator(new AccelerateInterpolator(3));
		arrow_img.startAnimation(animationSet);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// All key-up events go to the hosting activity; getParent() must be non-null.
		return getParent().onKeyUp(keyCode, event);
	}

	@Override
	public boolean hideScreeningLayout() {
		boolean isHide = false;
		// Returns true only when the panel was visible and has now been closed; the stored
		// conditions then overwrite the panel's unconfirmed edits.
		if(screenDisplayLayout!=null&&screenDisplayLayout.getVisibility()==View.VISIBLE){
			screenDisplayLayout.setVisibility(View.GONE);
			((MainTabActivity) getParent()).onHideScreeningLayout();
			if (resourceScreeningLayout != null)
				restoreConditions();
			isHide = true;
		}
		return isHide;
	}

	@Override
	public void displayScreeningLayout() {
		screenDisplayLayout.setVisibility(View.VISIBLE);
		restoreConditions();
	}

	@Override
	public void startScreening() {
		// Does nothing when the panel is not enabled, so the panel stays open.
		if(resourceScreeningLayout.isEnable()){
			screenDisplayLayout.setVisibility(View.GONE);
			((MainTabActivity) getParent()).onHideScreeningLayout();
			// Reads the panel's conditions, stores them for the selected tab and reloads that
			// tab's list.
			getVideoListByScreening(resourceScreeningLayout.getConditions());
		}
	}

	@Override
	public boolean isScreeningLayoutVisible() {
		return screenDisplayLayout.getVisibility()==View.VISIBLE;
	}

	View.OnClickListener onScreenOkListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startScreening();
		}
	};

	View.OnClickListener onScreenCancelListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hideScreeningLayout();
		}
	};
	
	View.OnClickListener onScreenClearListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clearScreeningConditions();
		}
	};
	
	@Override
	public void clearScreeningConditions(){
		// Hides the panel, reloads the list with no filter, then resets the panel's own fields.
		screenDisplayLayout.setVisibility(View.GONE);
		((MainTabActivity) getParent()).onHideScreeningLayout();
		getVideoListByScreening(null);
		resourceScreeningLayout.reset();
	}
	
	/**
	 * Launches the send screen for a result; a RESULT_OK reply is handled under
	 * REQUEST_CODE_SENDQUESTION in onActivityResult. Also passed to the parent's title bar while
	 * the same-age tab is shown.
	 */
	private View.OnClickListener newQuestionListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AskQuestionTabActivity.this,
					QuestionSendActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SENDQUESTION);
		}
	};

	/**
	 * Opens the search screen without asking for a result.
	 */
	private View.OnClickListener searchQuestionListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(AskQuestionTabActivity.this,
					SearchQuestionActivity.class));
		}
	};

	/**
	 * Returns the selected tab's fragment's answer to hideEditTexteee; if current_tab matches no
	 * tab, it returns false.
	 */
	public boolean backcancel(){
		boolean tag=false;
		switch(current_tab){
		case R.id.agequestion_layout:
			tag=SameAgeQuestionListFragment.getInstance().hideEditTexteee();
			break;
		case R.id.myquestion_layout:
			tag=MyQuestionListFragment.getInstance().hideEditTexteee();
			break;
		case R.id.myanswer_layout:
			tag=MyAnswerListFragment.getInstance().hideEditTexteee();
			break;
		case R.id.allquestion_layout:
			tag=AllQuestionListFragment.getInstance().hideEditTexteee();
			break;
		}
		return tag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are only passed on to the superclass call at the end.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 提问标签中的提问 成功、更新
			case REQUEST_CODE_SENDQUESTION:
				// 同龄提问 标签的复合筛选条件
				if (all_map != null && !all_map.isEmpty()) {
					LabledValue subject = (LabledValue) all_map.get("subject_key");
					if (subject != null) {
						subject.getLabelId();
					}
				
					LabledValue grade = (LabledValue) all_map.get("grade_key");

					if (grade != null) {
						grade.getLabelId();
					}
					SameAgeQuestionListFragment.getInstance().getSameAgeListFromNetwork(0);
				}else{
					all_map=new HashMap<String,SimpleValue>();
					SameAgeQuestionListFragment.getInstance().getSameAgeListFromNetwork(0);
				}
				// 我的提问 标签的复合筛选条件
				if (isHasshow_Question) {
					if (Question_map != null && !Question_map.isEmpty()) {
						LabledValue subject = (LabledValue) Question_map
								.get("subject_key");
						if (subject != null) {
							subject.getLabelId();
						}
						LabledValue grade = (LabledValue) Question_map
								.get("grade_key");
						if (grade != null) {
							grade.getLabelId();
						}
						MyQuestionListFragment.getInstance().getListFromNetwork(0);
					}else{
						Question_map=new HashMap<String,SimpleValue>();
						MyQuestionListFragment.getInstance().getListFromNetwork(0);
					}
				}
				break;
			// Passed to the selected tab's fragment for the my-questions, my-answers and all tabs
			// only; on the same-age tab nothing is forwarded.
			case 6778:
				switch (current_tab) {
				case R.id.myquestion_layout:
					MyQuestionListFragment.getInstance().onMyActivityResult(
							requestCode, resultCode, data);
					break;
				case R.id.myanswer_layout:
					MyAnswerListFragment.getInstance().onMyActivityResult(
							requestCode, resultCode, data);
					break;
				case R.id.allquestion_layout:
					AllQuestionListFragment.getInstance().onMyActivityResult(
							requestCode, resultCode, data);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
