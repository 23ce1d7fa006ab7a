/*
 * Shows the questions of one homework item one at a time, records the answers locally, times the
 * session and submits the answers to the server. onCreate loads the item from the local database
 * by id. If it already holds questions, localQuestion(0) draws the first one; otherwise
 * getDetailFromNetwork fetches, stores and then draws them. Every move to another question,
 * whether by the previous/next buttons, a fling or the question picker, goes through
 * localQuestion, which first calls saveAnswer to read the previous question's widgets into the
 * item and persist it. A Timer thread counts seconds and posts to mHandler to refresh the time
 * label; the elapsed time is stored with every save. finishedListener checks that every question
 * has an answer, builds answerArray, confirms with the user and calls sendAnswer; once the server
 * accepts, status becomes 1 and the result screen opens.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.DailyWorkItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.widget.CustomLinearLayout;
import com.ralsarex.mobile72.studywithme.widget.NonScrollGridView;
import com.ralsarex.mobile72.studywithme.widget.SubordinateQuestionView;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = "HomeWorkActivity";
	/**
	 * Question type codes compared against getType(); type 10 holds subordinate questions, each
	 * drawn and collected by a SubordinateQuestionView.
	 */
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTIPLE = 2;
	public static final int TYPE_INPUT = 3;
	public static final int TYPE_JUDGE = 4;
	public static final int TYPE_WENDA = 5;
	public static final int TYPE_LUNSHU = 6;
	public static final int TYPE_COMPREHENSIVE = 10;
	/**
	 * Intent extra keys; onCreate reads the see-answer flag, the item id and the retry flag.
	 */
	public static final String KEY_SEEANSWER = "seeanswer";
	public static final String KEY_ITEMID = "itemid";
	public static final String KEY_REV_NAME = "rev_name";
	public static final String KEY_RETRY = "retry";
	/**
	 * Message id the timer thread posts so mHandler refreshes the elapsed-time label on the UI
	 * thread.
	 */
	private static final int MSG_FLAG = 1;
	private DailyWorkItem mDailyWorkItem;
	private List<DailyWorkItem.SubordinateQuestion> subordinateQuestions;
	private List<SubordinateQuestionView> subQuestionViews;
	/**
	 * True when the intent asks for it or when userType is 1; it shows the reference answer and
	 * analysis, hides the timer and stops any saving of take time.
	 */
	private Boolean isSeeAnswer;
	/**
	 * Lets a user answer again even when status is 1; every read-only check tests status 1
	 * together with !isRetry.
	 */
	private Boolean isRetry;
	private int userType;
	private CommonDialogwithBtn mdialog;
	private CommonDialogwithBtn backdialog;
	/**
	 * The EditText that last gained focus, either answer_edit or one inside a sub-question view;
	 * localQuestion hides the keyboard for it before switching questions.
	 */
	private EditText currentEditText;
	/**
	 * Shared by answer_edit and every SubordinateQuestionView, so all text fields report focus
	 * here.
	 */
	private View.OnFocusChangeListener currentEditTextListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus the keyboard is hidden using answer_edit's window token, which
				// works for sub-question fields too because they sit in the same window.
				if (hasFocus && v instanceof EditText) {
					currentEditText = (EditText) v;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(answer_edit.getWindowToken(), 0);
				}
		}
	};
	private BasePop mChooseQuestionPop;
	/**
	 * Maps an option index to its letter, so index 0 is "A" and index 2 is "C"; the adapters,
	 * setAnswer and saveAnswer all use this one table, which lets stored answers such as "A,C" map
	 * back to the same buttons. It holds 26 letters.
	 */
	private final String[] LETERS = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private ImageView title_img;
	private ImageView options_img;
	private ImageView analysis_img;
	private TextView question_number1;
	private TextView question_number2;
	private TextView question_number3;
	private TextView text_pre;
	private TextView text_next;
	private TextView percent;
	private TextView tv_no;
	private ImageView common_title_right;
	private RelativeLayout mShowTakeTimeLy;
	private TextView mShowTakeTime;
	private Timer mTimer;
	/**
	 * Elapsed time as formatted by Utilities.secToTime; it stays null until the first timer tick
	 * and is written to the database with each save.
	 */
	private String mTotalTime;
	/**
	 * A value of -1 means no question has been drawn yet; localQuestion and the back handlers test
	 * it so they only call saveAnswer once a question is on screen.
	 */
	private int currentIndex = -1;
	/**
	 * Local database id of the item from the intent; 0 when the extra is absent.
	 */
	private long id;
	private TextView referenceanswer;
	private TextView analysis;
	private WebView titleWeb;
	private WebView contentWeb;
	private NonScrollGridView answers_grid;
	/** The grid's size from the layout, which a judge question's fixed size replaces. */
	private ViewGroup.LayoutParams answersGridParams;
	private WebView referenceanswerWeb;
	private WebView analysisWeb;
	private EditText answer_edit;
	private WebView optionsWeb;
	private LinearLayout optionsArea;
	private LinearLayout chooseArea;
	private LinearLayout inputArea;
	private LinearLayout referenceanswerArea;
	private LinearLayout analysisArea;
	private LinearLayout subordinateQuestionArea;
	private LinearLayout homeworkWebviewLayout;
	// 监听手势
	private GestureDetector gestureDetector;
	// 屏幕长和宽
	int screen_width, screen_height;
	private ProgressDialog progressDialog;
	private CustomLinearLayout optionsLinearLayout;
	/**
	 * Built by finishedListener just before the confirmation dialog and read by sendAnswer, so
	 * sendAnswer must only run after a successful build.
	 */
	private JSONArray answerArray;
	/**
	 * Flag passed to updateDailyWorkItem with mTotalTime; it is set true before saves while
	 * answering, and forced false in see-answer mode and after a successful submit.
	 */
	private boolean saveTakeTime;
	/**
	 * Adapters of the question on screen; saveAnswer reads their button arrays directly, so they
	 * must still belong to currentIndex when it runs.
	 */
	MultipleChioceAdapter mMultipleAdapter;
	SingleChioceAdapter mSingleAdapter;

	// 答题计时
	private int mTakeTime = 0;
	private NonScrollGridView options_grid;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage can touch views that the Timer thread may not.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_FLAG:
				mShowTakeTime.setText("答题计时：" + mTotalTime);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_homework);
		userType = BaseApplication.getInstance().getCurrentAccount()
				.getUserType();
		isSeeAnswer = getIntent().getBooleanExtra(KEY_SEEANSWER, false);
		isRetry = getIntent().getBooleanExtra(KEY_RETRY, false);
		id = getIntent().getLongExtra(KEY_ITEMID, 0);
		// The returned item is used at once with no null check, so the id must exist in the local
		// database.
		mDailyWorkItem = getDB().getDailyWorkItem(id);
		// With userType 1 the item is treated as submitted in memory only and see-answer mode is
		// forced, so every later status test treats the screen as read-only.
		if (userType == 1) {
			mDailyWorkItem.setStatus(1);
			isSeeAnswer = true;
		}
		setTitle(mDailyWorkItem.getContent());
		initViews();
		mTimer = new Timer();
		// The first tick comes after one second and then one every second. mTakeTime is changed on
		// the Timer thread, and only the label update goes through mHandler; after 75 ticks
		// mTotalTime is secToTime(75).
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mTakeTime++;
				mTotalTime = Utilities.secToTime(mTakeTime);
				mHandler.sendEmptyMessage(MSG_FLAG);
			}
		}, 1000, 1000);
		// Local questions are used unless the list is null or empty, or see-answer mode is on
		// while the submit-completed flag is false. For example, isSeeAnswer true with
		// isSubmitCompleted false gives !(true && true), which is false, so the network path runs.
		// That fetch then sets the flag, so the next opening can use local data.
		if (mDailyWorkItem.getQuestions() != null
				&& mDailyWorkItem.getQuestions().size() != 0
				&& !((isSeeAnswer) && (!mDailyWorkItem.isSubmitCompleted()))) {
			// A submitted item that is not being retried gets a read-only text field: hidden for
			// userType 1, disabled otherwise.
			if ((mDailyWorkItem.getStatus() == 1)
					&& (!isRetry)) {
				if (userType == 1) {
					answer_edit.setVisibility(View.GONE);
				} else {
					answer_edit.setEnabled(false);
				}
			}
			localQuestion(0);
		} else {
			// The dialog exists only on the network path; getDetailFromNetwork and its callbacks
			// null-check it before showing or dismissing.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("网络获取作业信息");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			getDetailFromNetwork();
		}
		// A cancelled Timer cannot be scheduled again, so see-answer mode stays untimed for the
		// life of this activity; the later cancel in onDestroy does no harm.
		if (isSeeAnswer) {
			mShowTakeTimeLy.setVisibility(View.GONE);
			mTimer.cancel();
		}

		ImageView common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the hardware back key in onKeyDown: leave at once when read-only,
				// otherwise confirm and save the current answer first.
				if ((mDailyWorkItem.getStatus() == 1)
						&& (!isRetry)) {
					finish();
				} else {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							HomeWorkActivity.this);
					ad.setTitle("操作提醒");
					ad.setMessage("作业未完成，确定返回吗？");
					ad.setIcon(android.R.drawable.ic_dialog_alert);
					ad.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// While the network load is still running no question is drawn
									// and currentIndex is -1, so there is nothing to save.
									if (currentIndex >= 0) {
										saveTakeTime = true;
										saveAnswer(currentIndex);
									}
									finish();
								}
							});
					ad.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					ad.create();
					ad.show();
				}
			}
		});
	}

	/**
	 * Creates one CheckBox per option up front and returns the same instance for each position,
	 * ignoring convertView. This keeps check state across grid re-layouts and lets saveAnswer read
	 * mCheckBoxs directly. Boxes are disabled when the item is read-only.
	 */
	public class MultipleChioceAdapter extends BaseAdapter {

		private Context mContext;
		private CheckBox[] mCheckBoxs;
		private int count;

		public MultipleChioceAdapter(int itemCount, Context context) {
			mContext = context;
			count = itemCount;
			mCheckBoxs = new CheckBox[count];
			for (int i = 0; i < mCheckBoxs.length; i++) {
				mCheckBoxs[i] = new CheckBox(mContext);
				if ((mDailyWorkItem.getStatus() == 1)
						&& (!isRetry)) {
					mCheckBoxs[i].setEnabled(false);
				}
			}
		}

		/**
		 * Checks every option whose letter occurs anywhere in the stored answer; "A,C" checks
		 * indices 0 and 2. It only sets checks and never clears them, and result must be non-null.
		 */
		public void setAnswer(String result) {
			for (int i = 0; i < count; i++) {
				if (result.indexOf(LETERS[i]) != -1) {
					mCheckBoxs[i].setChecked(true);
				}
			}
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mCheckBoxs[position];
			((CheckBox) view).setText(LETERS[position]);
			((CheckBox) view).setTextColor(getResources().getColor(
					R.color.black));
			return view;
		}

	}

	/**
	 * Holds one RadioButton per option, reused like the multiple-choice boxes. In judge mode there
	 * are exactly two buttons: index 0 pairs with answer "0" and index 1 with answer "1", in both
	 * setAnswer and saveAnswer.
	 */
	public class SingleChioceAdapter extends BaseAdapter {

		private Context mContext;
		private RadioButton[] mRadios;
		private int count;
		private Boolean isJudge;

		public SingleChioceAdapter(int itemCount, Context context,
				Boolean judge) {
			mContext = context;
			count = itemCount;
			isJudge = judge;
			mRadios = new RadioButton[count];
			// Judge mode fills indices 0 and 1 only, so it needs an itemCount of at least 2;
			// localQuestion passes 2.
			if (isJudge) {
				View mview1 = LayoutInflater.from(context).inflate(
						R.layout.homework_chooes, null);
				mRadios[0] = (RadioButton) mview1
						.findViewById(R.id.radioButton);
				mRadios[0].setText("错");
				mRadios[0].setTextSize(14);
				mRadios[0].setTextColor(getResources()
						.getColor(R.color.black));
				View mview2 = LayoutInflater.from(context).inflate(
						R.layout.homework_chooes, null);
				mRadios[1] = (RadioButton) mview2
						.findViewById(R.id.radioButton);
				mRadios[1].setText("对");
				mRadios[1].setTextSize(14);
				mRadios[1].setTextColor(getResources()
						.getColor(R.color.black));
				if ((mDailyWorkItem.getStatus() == 1)
						&& (!isRetry)) {
					mRadios[0].setEnabled(false);
					mRadios[1].setEnabled(false);
				}
			} else {
				for (int i = 0; i < mRadios.length; i++) {
					mRadios[i] = (RadioButton) LayoutInflater.from(context)
							.inflate(R.layout.choose_radio, null);
					mRadios[i].setText(LETERS[i]);
					if ((mDailyWorkItem.getStatus() == 1)
							&& (!isRetry)) {
						mRadios[i].setEnabled(false);
					}
				}
			}
		}

		/**
		 * Letters must match the whole answer, so "B" checks index 1. Judge answers must be "0" or
		 * "1"; any other value leaves every button unchecked.
		 */
		public void setAnswer(String result) {
			if (!isJudge) {
				for (int i = 0; i < count; i++) {
					if (result.equals(LETERS[i])) {
						mRadios[i].setChecked(true);
						break;
					}
				}
			} else {
				if (result.equals("0")) {
					mRadios[0].setChecked(true);
				} else if (result.equals("1")) {
					mRadios[1].setChecked(true);
				}
			}
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The buttons sit in a grid rather than a RadioGroup, so on each click this listener
		 * unchecks every other index by hand. It reaches them through the outer mSingleAdapter
		 * field, which is this adapter while it is the grid's adapter.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = mRadios[position];
			((RadioButton) view).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.d("");
					for (int i = 0; i < count; i++) {
						if (i != position) {
							mSingleAdapter.mRadios[i].setChecked(false);
						}
					}
				}
			});
			return view;
		}

	}

	/**
	 * Lists option items with convertView reuse. Each row reads "value.desc"; because the Spanned
	 * from Html.fromHtml is joined to a String it loses its styling, so value "A" with desc
	 * "<b>x</b>" shows "A.x".
	 */
	public class ChioceAdapter extends BaseAdapter {

		private List<DailyWorkItem.OptionItem> options;
		private LayoutInflater layoutInflater;

		public ChioceAdapter(List<DailyWorkItem.OptionItem> list, Context context) {
			options = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public DailyWorkItem.OptionItem getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView == null) {
				view = layoutInflater.inflate(R.layout.grid_item_chioce,
						parent, false);
			}
			DailyWorkItem.OptionItem option = options.get(position);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(option.getValue() + "." + Html.fromHtml(option.getDesc()));
			return view;
		}

	}

	public interface QuestionChangeListener {

		public void changeQuestion(int index);
	}

	/**
	 * Looks up every view once. The grid's layout params are captured here before any judge
	 * question replaces them with a fixed size.
	 */
	private void initViews() {
		mShowTakeTimeLy = (RelativeLayout) findViewById(R.id.ly_take_time);
		mShowTakeTime = (TextView) findViewById(R.id.tv_take_time);
		text_pre = (TextView) findViewById(R.id.text_pre);
		text_next = (TextView) findViewById(R.id.text_next);
		percent = (TextView) findViewById(R.id.percent);
		tv_no = (TextView) findViewById(R.id.no);
		title_img = (ImageView) findViewById(R.id.title_img);
		titleWeb = (WebView) findViewById(R.id.title_web);
		optionsWeb = (WebView) findViewById(R.id.options_web);
		options_img = (ImageView) findViewById(R.id.options_img);
		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		// The submit button starts invisible; setFlipText shows it only on the last question of an
		// item that is not read-only.
		common_title_right.setBackgroundResource(R.drawable.homework_commit_bg);
		common_title_right.setVisibility(View.INVISIBLE);
		common_title_right.setOnClickListener(finishedListener);
		answers_grid = (NonScrollGridView) findViewById(R.id.answers_grid);
		answersGridParams = answers_grid.getLayoutParams();
		contentWeb = (WebView) findViewById(R.id.content_web);
		referenceanswerWeb = (WebView) findViewById(R.id.referenceanswer_web);
		analysisWeb = (WebView) findViewById(R.id.analysis_web);
		answer_edit = (EditText) findViewById(R.id.answer_edit);
		answer_edit.setOnFocusChangeListener(currentEditTextListener);
		optionsArea = (LinearLayout) findViewById(R.id.optionsArea);
		chooseArea = (LinearLayout) findViewById(R.id.chooseArea);
		inputArea = (LinearLayout) findViewById(R.id.inputArea);
		subordinateQuestionArea = (LinearLayout) findViewById(R.id.subordinateQuestionArea);
		homeworkWebviewLayout = (LinearLayout) findViewById(R.id.homework_webview_layout);
		referenceanswerArea = (LinearLayout) findViewById(R.id.referenceanswerArea);
		analysisArea = (LinearLayout) findViewById(R.id.analysisArea);
		referenceanswer = (TextView) findViewById(R.id.referenceanswer);
		analysis = (TextView) findViewById(R.id.analysis);
		analysis_img = (ImageView) findViewById(R.id.analysis_img);
		// The screen size gives the fling thresholds below.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		// A fling counts as horizontal when |x| >= |y|, and acts only beyond a third of the screen
		// width. Right moves back and left moves forward through performClick, which runs whatever
		// listener setFlipText installed; at either end that listener is null, so nothing happens.
		// For example, at width 1080 the limit is 360, so a 400 px leftward fling shows the next
		// question. Vertical flings are only logged.
		GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				float x = e2.getX() - e1.getX();
				float y = e2.getY() - e1.getY();
				float x_limit = screen_width / 3;// 这里使用屏幕长宽的1/3作为手势
													// 防止手势与点击事件冲突
				float y_limit = screen_height / 3;
				float x_abs = Math.abs(x);
				float y_abs = Math.abs(y);
				if (x_abs >= y_abs) {
					if(x > x_limit || x < -x_limit){
						/********************X轴滑动*************************/
						if (x > 0) {
							LogUtils.d("*******滑动手势→");
							text_pre.performClick();//performClick()是模拟点击事件
						} else if (x < 0) {
							LogUtils.d("*******滑动手势←");
							text_next.performClick();
						}
					}
				} else {
					if(y > y_limit || y < -y_limit){
						if (y > 0) {
							LogUtils.d("*******滑动手势↓");
						} else if (y < 0) {
							LogUtils.d("*******滑动手势↑");
						}
					}
				}
				return true;
			}
		};
		// The detector is fed from dispatchTouchEvent.
		gestureDetector =  new GestureDetector(this, onGestureListener);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Central question switch. It hides the keyboard, saves the outgoing question (or builds the
	 * picker on the first call), records the new index and rebuilds navigation and the counter. It
	 * then shows the areas and content for the new question's type, and finally the answer
	 * sections in see-answer mode. saveAnswer must run before the adapters are replaced because it
	 * reads the old question's buttons.
	 */
	private void localQuestion(final int position) {
		if (currentEditText != null) {
			hideKeyboard(currentEditText.getWindowToken());
			currentEditText = null;
		}
		if (currentIndex >= 0) {
			saveTakeTime = true;
			saveAnswer(currentIndex);
		} else {
			initPop();
		}
		currentIndex = position;
		setFlipText(position);
		DailyWorkItem.HomeWorkQuestion mQuestion = mDailyWorkItem.getQuestions().get(position);
		// Labels are 1-based; position 2 of 5 questions shows "3/5".
		tv_no.setText("题目" + (position + 1));
		int all = mDailyWorkItem.getQuestions().size();
		int now = position + 1;
		percent.setText(now + "/" + all);
		// For type 10 the content WebView is removed and, when there is HTML, a new one is
		// inserted at child index 4. Title and options views likewise go to indices 1 and 6, so
		// the layout must keep enough children before those positions for addView to accept them.
		if (mQuestion.getType() == 10) {
			optionsWeb.setVisibility(View.GONE);
			optionsArea.setVisibility(View.GONE);
			chooseArea.setVisibility(View.GONE);
			inputArea.setVisibility(View.GONE);
			options_img.setVisibility(View.GONE);
			homeworkWebviewLayout.removeView(contentWeb);
			if (mQuestion.getHtmlContent() != null && !mQuestion.getHtmlContent().equals("")) {
				contentWeb = new WebView(this);
				contentWeb.getSettings().setDefaultTextEncodingName("UTF-8");
				contentWeb.loadDataWithBaseURL(null, mQuestion.getHtmlContent(), "text/html", "UTF-8", null);
				homeworkWebviewLayout.addView(contentWeb, 4);				
			} else {
				contentWeb.setVisibility(View.GONE);
			}				
			subordinateQuestionArea.removeAllViews();
			subordinateQuestionArea.setVisibility(View.VISIBLE);
			// The list is rebuilt for each comprehensive question; saveAnswer asks each view in it
			// whether its sub-answer is complete.
			subQuestionViews = new ArrayList<SubordinateQuestionView>();
			subordinateQuestions = mQuestion.getSubordinateQuestions();
			for (int i = 0; i < subordinateQuestions.size(); i++) {
				DailyWorkItem.SubordinateQuestion subQuestion = subordinateQuestions.get(i);
				SubordinateQuestionView subordinateQuestionView = new SubordinateQuestionView(subQuestion, currentEditTextListener);
				subQuestionViews.add(subordinateQuestionView);
				subordinateQuestionArea.addView(subordinateQuestionView.initView(HomeWorkActivity.this, 
								isSeeAnswer,
								userType == 1));
			}
		} else {
			contentWeb.setVisibility(View.GONE);
			subordinateQuestionArea.setVisibility(View.GONE);
		}
		// Each question gets a new title WebView at child index 1 instead of reloading the old
		// one.
		if (!TextUtils.isEmpty(mQuestion.getTitle())) {
			homeworkWebviewLayout.removeView(titleWeb);
			titleWeb = new WebView(this);
			titleWeb.getSettings().setDefaultTextEncodingName("UTF-8");
			titleWeb.loadDataWithBaseURL(null, mQuestion.getTitle(), "text/html", "UTF-8", null);
			homeworkWebviewLayout.addView(titleWeb, 1);
		} else {
			titleWeb.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(mQuestion.getTitle_url())) {
			title_img.setVisibility(View.GONE);
		} else {
			title_img.setVisibility(View.GONE);
		}
		switch (mQuestion.getType()) {
		case TYPE_SINGLE:
			// 单选
			if (userType != 1) {
				optionsArea.setVisibility(View.VISIBLE);
				chooseArea.setVisibility(View.VISIBLE);
			} else {
				optionsArea.setVisibility(View.GONE);
				chooseArea.setVisibility(View.GONE);
			}
			inputArea.setVisibility(View.GONE);
			// Options are drawn as one HTML page with a div per option; options A "2" and B "3"
			// give "<div>A 2</div><div>B 3</div>".
			if (mQuestion.getOptions().size() > 0) {
				homeworkWebviewLayout.removeView(optionsWeb);
				StringBuilder sBuilder = new StringBuilder();
				for (int i = 0; i < mQuestion.getOptions().size(); i++) {
					DailyWorkItem.OptionItem option = mQuestion.getOptions().get(i);
					option.setDesc(mQuestion.getOptions().get(i).getDesc());
					option.setValue(mQuestion.getOptions().get(i).getValue());
					sBuilder.append("<div>" + mQuestion.getOptions().get(i).getValue() + " "
							+ mQuestion.getOptions().get(i).getDesc() + "</div>");
				}
				LogUtils.e(sBuilder.toString());
				optionsWeb = new WebView(this);
				optionsWeb.getSettings().setDefaultTextEncodingName("UTF-8");
				optionsWeb.loadDataWithBaseURL(null, sBuilder.toString(), "text/html", "UTF-8", null);
				homeworkWebviewLayout.addView(optionsWeb, 6);
			} else {
				optionsWeb.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mQuestion.getOptions_url())) {
				options_img.setVisibility(View.GONE);
				LogUtils.d(mQuestion.getId() + "   OPTIONSID");
			} else {
				options_img.setVisibility(View.GONE);
			}
			// The number of radio buttons comes from getOptions_count, not from the size of the
			// options list.
			mSingleAdapter = new SingleChioceAdapter(mQuestion.getOptions_count(), HomeWorkActivity.this, false);
			answers_grid.setNumColumns(4);
			// Restores the layout's own grid size, since an earlier judge question may have left a
			// fixed size on the grid.
			answers_grid.setLayoutParams(answersGridParams);
			answers_grid.setHorizontalSpacing(0);
			answers_grid.setAdapter(mSingleAdapter);					
			// Restores a previously saved answer so that coming back to a question shows its
			// selection.
			if (!TextUtils.isEmpty(mQuestion.getMyanswer())) {
				mSingleAdapter.setAnswer(mQuestion.getMyanswer());
			}
			break;

		case TYPE_MULTIPLE:
			// 多选
			if (userType != 1) {
				optionsArea.setVisibility(View.VISIBLE);
				chooseArea.setVisibility(View.VISIBLE);
			} else {
				optionsArea.setVisibility(View.GONE);
				chooseArea.setVisibility(View.GONE);
			}
			inputArea.setVisibility(View.GONE);
			if (mQuestion.getOptions().size() > 0) {
				homeworkWebviewLayout.removeView(optionsWeb);
				StringBuilder sBuilder = new StringBuilder();
				for (int i = 0; i < mQuestion.getOptions().size(); i++) {
					DailyWorkItem.OptionItem option = mQuestion.getOptions().get(i);
					option.setDesc(mQuestion.getOptions().get(i).getDesc());
					option.setValue(mQuestion.getOptions().get(i).getValue());
					sBuilder.append("<div>" + mQuestion.getOptions().get(i).getValue() + " "
							+ mQuestion.getOptions().get(i).getDesc() + "</div>");
				}
				LogUtils.e(sBuilder.toString());
				optionsWeb = new WebView(this);
				optionsWeb.getSettings().setDefaultTextEncodingName("UTF-8");
				optionsWeb.loadDataWithBaseURL(null, sBuilder.toString(), "text/html", "UTF-8", null);
				homeworkWebviewLayout.addView(optionsWeb, 6);
			} else {
				optionsWeb.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mQuestion.getOptions_url())) {
				options_img.setVisibility(View.GONE);
			} else {
				options_img.setVisibility(View.GONE);
			}
			mMultipleAdapter = new MultipleChioceAdapter(mQuestion.getOptions_count(), HomeWorkActivity.this);
			answers_grid.setNumColumns(4);				
			answers_grid.setLayoutParams(answersGridParams);
			answers_grid.setHorizontalSpacing(0);
			answers_grid.setAdapter(mMultipleAdapter);
			if (!TextUtils.isEmpty(mQuestion.getMyanswer())) {
				mMultipleAdapter.setAnswer(mQuestion.getMyanswer());
			}

			break;

		// INPUT and WENDA fall through into LUNSHU, so all three text types share the same areas
		// and the single answer_edit field. Its text is replaced with the stored answer for the
		// new question.
		case TYPE_INPUT:
			// 填空
			optionsWeb.setVisibility(View.GONE);
			options_img.setVisibility(View.GONE);
		case TYPE_WENDA:
			// 问答
			optionsWeb.setVisibility(View.GONE);
			options_img.setVisibility(View.GONE);
		case TYPE_LUNSHU:
			// 论述
			optionsWeb.setVisibility(View.GONE);
			options_img.setVisibility(View.GONE);
			optionsArea.setVisibility(View.GONE);
			chooseArea.setVisibility(View.GONE);
			if (userType != 1) {
				inputArea.setVisibility(View.VISIBLE);
			} else {
				inputArea.setVisibility(View.GONE);
			}	
			answer_edit.setText(mQuestion.getMyanswer());
			break;
			
		case TYPE_JUDGE:
			optionsWeb.setVisibility(View.GONE);
			options_img.setVisibility(View.GONE);
			// 判断题
			optionsArea.setVisibility(View.GONE);
			if (userType != 1) {
				chooseArea.setVisibility(View.VISIBLE);
			} else {
				chooseArea.setVisibility(View.GONE);
			}
			inputArea.setVisibility(View.GONE);
			mSingleAdapter = new SingleChioceAdapter(2, HomeWorkActivity.this, true);
			answers_grid.setNumColumns(2);				
			// The judge grid gets a fixed 270 by 20 pixel size, 2 columns and 150 px spacing;
			// single and multiple questions put the saved params back.
			answers_grid.setLayoutParams(new LinearLayout.LayoutParams(270, 20));
			answers_grid.setHorizontalSpacing(150);
			answers_grid.setAdapter(mSingleAdapter);
			if (!TextUtils.isEmpty(mQuestion.getMyanswer())) {
				mSingleAdapter.setAnswer(mQuestion.getMyanswer());
			}
			break;
		default:
			break;
		}
		
		// The reference answer for type 10 is HTML in a WebView; other types use a TextView. Judge
		// answers "0" and "1" map to the two labels that match the judge buttons. The analysis
		// WebView is rebuilt each time and inserted at child index 3 of analysisArea.
		if (isSeeAnswer) {			
			referenceanswerArea.setVisibility(View.VISIBLE);
			analysisArea.setVisibility(View.VISIBLE);
			if (mQuestion.getType() == TYPE_COMPREHENSIVE) {
				referenceanswerWeb.setVisibility(View.VISIBLE);
				referenceanswerWeb.getSettings().setDefaultTextEncodingName("UTF -8");
				referenceanswerWeb.loadDataWithBaseURL(null, mQuestion.getAnswer(),
						"text/html", "UTF-8", null);
			} else {
				referenceanswerWeb.setVisibility(View.GONE);
				referenceanswer.setVisibility(View.VISIBLE);
				if (mQuestion.getType() == TYPE_JUDGE) {
					if (mQuestion.getAnswer().equals("0")) {
						referenceanswer.setText("错");
					} else if (mQuestion.getAnswer().equals("1")) {
						referenceanswer.setText("对");
					}
				} else {
					referenceanswer.setText(mQuestion.getAnswer());
				}
			}
			analysisArea.removeView(analysisWeb);
			analysisWeb = new WebView(this);
			analysisWeb.getSettings().setDefaultTextEncodingName("UTF -8");
			analysisWeb.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Redraws the view once the analysis HTML has finished loading.
					analysisWeb.invalidate();
				}
			});
			analysisWeb.loadDataWithBaseURL(null, mQuestion.getAnalysis(), "text/html", "UTF-8", null);
			analysisArea.addView(analysisWeb,3);
			analysis.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mQuestion.getAnalysis_url())) {
				analysis_img.setVisibility(View.GONE);
			} else {
				analysis_img.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds one picker entry per question, labelled with its 1-based number; picking one calls
	 * localQuestion with that index, so it saves the current answer like any other move.
	 */
	private void initPop() {
		if (mDailyWorkItem.getQuestions().size() > 0) {
			BasePop.PopListener mPopListener = new BasePop.PopListener() {

				@Override
				public void onSelected(int position) {
					localQuestion(position);
				}
			};
			List<BasePop.OptionItem> mOptions = new ArrayList<BasePop.OptionItem>();
			for (int i = 0; i < mDailyWorkItem.getQuestions().size(); i++) {
				BasePop.OptionItem op = new BasePop.OptionItem();
				op.setTitle("题目" + (i + 1));
				mOptions.add(op);
			}
			mChooseQuestionPop = new BasePop(this, mPopListener, mOptions);
		}
	}

	/**
	 * The listeners capture position, so they must be rebuilt on every question change. With 3
	 * questions, position 0 gets next only, position 1 gets both, and position 2 gets previous
	 * only plus the submit button. A single question gets neither button but may show submit.
	 * Submit stays invisible when the item is read-only.
	 */
	private void setFlipText(final int position) {

		View.OnClickListener pre_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				localQuestion(position - 1);
				saveTakeTime = true;
			}
		};

		View.OnClickListener next_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				localQuestion(position + 1);
				saveTakeTime = true;
			}
		};

		int totalCount = mDailyWorkItem.getQuestions().size();
		if (position == 0 && totalCount == 1) {
			text_pre.setEnabled(false);
			text_pre.setOnClickListener(null);
			text_next.setOnClickListener(null);
			text_next.setEnabled(false);
			if ((mDailyWorkItem.getStatus() == 1)
					&& (!isRetry)) {
				common_title_right.setVisibility(View.INVISIBLE);
			} else {
				common_title_right.setVisibility(View.VISIBLE);
			}
		} else if (position == 0 && totalCount > 1) {
			text_pre.setEnabled(false);
			text_pre.setOnClickListener(null);
			text_next.setEnabled(true);
			text_next.setOnClickListener(next_listener);
			common_title_right.setVisibility(View.INVISIBLE);
		} else if (position > 0 && position < totalCount - 1) {
			text_pre.setEnabled(true);
			text_pre.setOnClickListener(pre_listener);
			text_next.setEnabled(true);
			text_next.setOnClickListener(next_listener);
			common_title_right.setVisibility(View.INVISIBLE);
		} else if (position > 0 && position == totalCount - 1) {
			text_pre.setEnabled(true);
			text_pre.setOnClickListener(pre_listener);
			text_next.setOnClickListener(null);
			text_next.setEnabled(false);
			common_title_right.setOnClickListener(finishedListener);
			if ((mDailyWorkItem.getStatus() == 1)
					&& (!isRetry)) {
				common_title_right.setVisibility(View.INVISIBLE);
			} else {
				common_title_right.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Saves the question on screen first, so the last answer is included before checking.
	 * See-answer mode just closes; an unsubmitted item is checked, built and confirmed; a
	 * submitted item being retried goes straight to the result screen.
	 */
	private View.OnClickListener finishedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveTakeTime = true;
			saveAnswer(currentIndex);
			if (isSeeAnswer) {
				finish();
			} else if (mDailyWorkItem.getStatus() != 1) {
				List<DailyWorkItem.HomeWorkQuestion> questions = mDailyWorkItem.getQuestions();
				answerArray = new JSONArray();
				for (int i = 0; i < questions.size(); i++) {
					DailyWorkItem.HomeWorkQuestion mQuestion = questions.get(i);
					// Stops at the first question with an empty answer and names it in a toast.
					// The partly built array is dropped and is rebuilt on the next click. A type
					// 10 question only has a non-empty answer once saveAnswer stored its marker,
					// which needs every sub-answer complete.
					if (TextUtils.isEmpty(mQuestion.getMyanswer())) {
						Toast.makeText(HomeWorkActivity.this, "第" + (i + 1) + "道题还未作答", 2000).show();
						return;
					}
					JSONObject answerItem = new JSONObject();
					// The payload type comes from getOriginaltype, not getType. One entry looks
					// like {"type":1,"subjectid":id,"answer":"A"}; for type 10 the answer is an
					// array of {"questionid","answer"} objects taken from the subordinate
					// questions.
					int type = mQuestion.getOriginaltype();
					try {
						answerItem.put("type", type);
						answerItem.put("subjectid", mQuestion.getId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (type == 10) {
						JSONArray jsonArray = new JSONArray();
						for (int j = 0; j < mQuestion.getSubordinateQuestions()
								.size(); j++) {
							DailyWorkItem.SubordinateQuestion subQuestion = mQuestion
									.getSubordinateQuestions().get(j);
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("questionid",
										subQuestion.getSubordinateId());
								jsonObject.put("answer",
										subQuestion.getSubordinateAnswer());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							jsonArray.put(jsonObject);
						}
						try {
							answerItem.put("answer", jsonArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							answerItem.put("answer", mQuestion.getMyanswer());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					answerArray.put(answerItem);
				}
				mdialog = new CommonDialogwithBtn(HomeWorkActivity.this, "",
						R.string.dialog_homework_submint, null, null, true,
						true, true);
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveTakeTime = true;
						// Persists the final elapsed time before the timer is stopped and the
						// upload starts.
						getDB().updateDailyWorkItem(mDailyWorkItem, mDailyWorkItem.getId(), 
								mDailyWorkItem.getStudent_id(), mDailyWorkItem.getStudent_name(), 
								mTotalTime, saveTakeTime);
						mTimer.cancel();
						sendAnswer();
						mdialog.dismiss();
					}
				};
				mdialog.setOkListener(okListener);

				View.OnClickListener canListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mdialog.dismiss();
					}
				};
				mdialog.setCancelListener(canListener);
				mdialog.show();
			} else {
				showTestResult();
				mTimer.cancel();
			}
		}
	};
	/**
	 * Parses HTML on a background thread because the ImageGetter opens each image URL
	 * synchronously, and Android does not allow network access on the main thread. The result is
	 * posted to webPicHandler with what 1 for "title", 2 for "analysis", and 0 for any other flag.
	 */
	class mThread extends Thread {
		private String source;
		private String flag;

		public mThread(String htmlSource, String flagValue) {
			source = htmlSource;
			flag = flagValue;
		}

		@Override
		public void run() {
			super.run();
			Html.ImageGetter imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					URL url;
					try {
						url = new URL(source);
						drawable = Drawable.createFromStream(url.openStream(),
								null);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					return drawable;
				}
			};

			CharSequence textCharSequence = Html.fromHtml(source, imageGetter,
					null);
			Message message = Message.obtain();
			if (flag.equals("title")) {
				message.what = 1;
			} else if (flag.equals("analysis")) {
				message.what = 2;
			}
			message.obj = textCharSequence;
			webPicHandler.sendMessage(message);
		}
	}

	/**
	 * Runs on the main thread. Only what 2 changes the UI, by setting the analysis text; what 1
	 * and the rest are ignored.
	 */
	Handler webPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 2:
				analysis.setText((CharSequence) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the widgets of the question at position into one string, stores it as myanswer, then
	 * persists the whole item with the time. Single gives a letter such as "B", multiple a comma
	 * list such as "A,C", judge "0" or "1", text types the trimmed input. Type 10 gives a fixed
	 * marker only when every sub-view reports complete. Any other case stores "", which
	 * finishedListener treats as unanswered.
	 */
	private void saveAnswer(int position) {
		DailyWorkItem.HomeWorkQuestion mQuestion = mDailyWorkItem.getQuestions().get(position);
		String result = "";
		if (mQuestion.getType() == TYPE_SINGLE) {
			for (int i = 0; i < mSingleAdapter.getCount(); i++) {
				if (mSingleAdapter.mRadios[i].isChecked()) {
					result = LETERS[i];
					break;
				}
			}
		} else if (mQuestion.getType() == TYPE_MULTIPLE) {
			for (int i = 0; i < mMultipleAdapter.getCount(); i++) {
				if (mMultipleAdapter.mCheckBoxs[i].isChecked()) {
					if (TextUtils.isEmpty(result)) {
						result = LETERS[i];
					} else {
						result += "," + LETERS[i];
					}
				}
			}
		} else if (mQuestion.getType() == TYPE_JUDGE) {
			for (int i = 0; i < mSingleAdapter.getCount(); i++) {
				if (mSingleAdapter.mRadios[i].isChecked()) {
					result = String.valueOf(i);
					break;
				}
			}
		} else if (mQuestion.getType() == TYPE_INPUT) {
			result = answer_edit.getText().toString().trim();
		} else if (mQuestion.getType() == TYPE_WENDA) {
			result = answer_edit.getText().toString().trim();
		} else if (mQuestion.getType() == TYPE_LUNSHU) {
			result = answer_edit.getText().toString().trim();
		} else if (mQuestion.getType() == TYPE_COMPREHENSIVE) {
			if (subQuestionViews != null) {
				boolean completedAllSubs = true;
				// The loop does not break early, so completeAnswer is called on every sub-view
				// even after one returns false.
				for (int i = 0; i < subQuestionViews.size(); i++) {
					if (!subQuestionViews.get(i).completeAnswer()) {
						completedAllSubs = false;
					}
				}
				if (completedAllSubs) {
					result = "完成作答";
				}
			}
		}
		mQuestion.setMyanswer(result);
		// See-answer mode never saves take time, whatever the caller set.
		if (isSeeAnswer) {
			saveTakeTime = false;			
		}
		LogUtils.d("saveAnswer = " + Boolean.toString(saveTakeTime));
		LogUtils.d("saveAnswer = " + mTotalTime);
		// Saves the whole item, all questions' answers included, so every move between questions
		// writes the full state.
		getDB().updateDailyWorkItem(mDailyWorkItem, mDailyWorkItem.getId(), mDailyWorkItem.getStudent_id(), 
				mDailyWorkItem.getStudent_name(), mTotalTime, saveTakeTime);
	}

	/**
	 * 显示测试结果
	 * 
	 */
	private void showTestResult() {
		// Passes the item id under the same "itemid" key this activity reads, then closes this
		// screen so back does not return to it.
		Intent mIntent = new Intent(HomeWorkActivity.this, TestResultActivity.class);
		mIntent.putExtra("itemid",	mDailyWorkItem.getId());
		startActivity(mIntent);
		finish();
	}

	/**
	 * 提交做题结果
	 * 
	 */
	private void sendAnswer() {
		// Needs answerArray already built by finishedListener. The total time is read back from
		// the database, where the confirm handler has just written mTotalTime. When ret is 1,
		// status 1 is saved with saveTakeTime false and RESULT_OK is set before the result screen
		// opens; other replies go to StatusUtils.handleStatus. Both paths dismiss the progress
		// bar, and network errors go to handleError.
		ProgressDialogUtils.showProgressDialog(R.string.uploading, this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_SENDHOMEWORK);
		params.put("itemid", String.valueOf(mDailyWorkItem.getId()));
		params.put("student_id", String.valueOf(mDailyWorkItem.getStudent_id()));
		params.put("answer", answerArray.toString());
		params.put("totalTime", getDB().getDailyWorkItem(id).getTake_time());
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_SendHomeworkTwo,
				Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("response=" + response);
						if (response.optInt("ret") == 1) {
							mDailyWorkItem.setStatus(1);
							saveTakeTime = false;
							getDB().updateDailyWorkItem(
									mDailyWorkItem, mDailyWorkItem.getId(),
									mDailyWorkItem.getStudent_id(),
									mDailyWorkItem.getStudent_name(),
									mTotalTime, saveTakeTime);
							setResult(RESULT_OK);
							showTestResult();
						} else {
							StatusUtils.handleStatus(response,
									HomeWorkActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, HomeWorkActivity.this);
					}
				});
		// Requests carry this activity's tag in the shared queue.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 题目、答案网络请求
	 * 
	 */
	private void getDetailFromNetwork() {
		if (progressDialog != null) {
			progressDialog.show();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETDAILYWORKDETAIL);
		params.put("itemid", String.valueOf(mDailyWorkItem.getId()));
		params.put("student_id", String.valueOf(mDailyWorkItem.getStudent_id()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_GetDailyhomeworkdetailTwo,
				Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							mDailyWorkItem.setQuestions(new ArrayList<DailyWorkItem.HomeWorkQuestion>());
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
									DailyWorkItem.HomeWorkQuestion mHomeWorkQuestion = DailyWorkItem.parseQuestionFromJson(jsonObj);
									mDailyWorkItem.getQuestions().add(
											mHomeWorkQuestion);
								}
								if (mDailyWorkItem.getQuestions().size() > 0) {
									// Marking the item as complete here lets onCreate's check take
									// the local path next time in see-answer mode.
									if (isSeeAnswer) {
										mDailyWorkItem.setSubmitCompleted(true);
									}
									getDB().updateDailyWorkItem(mDailyWorkItem, mDailyWorkItem.getId(), 
											mDailyWorkItem.getStudent_id(), mDailyWorkItem.getStudent_name(), 
											mTotalTime, saveTakeTime);
									// The text field is disabled before the first question is
									// drawn, as onCreate does on the local path.
									if ((mDailyWorkItem.getStatus() == 1)
											&& (!isRetry)) {
										answer_edit.setEnabled(false);
									}
									localQuestion(0);
								} else {
									String desc = response
											.optString("desc");
									if (desc != null) {
										UIUtilities.showToast(HomeWorkActivity.this, desc);
									} else {
										UIUtilities.showToast(HomeWorkActivity.this, "获取作业详细失败");
									}
									HomeWorkActivity.this.finish();
								}
							}
						} else {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							HomeWorkActivity.this.finish();
							String desc = response.optString("desc");
							if (desc != null) {
								UIUtilities.showToast(HomeWorkActivity.this, desc);
							} else {
								StatusUtils.handleStatus(response,
										HomeWorkActivity.this);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						HomeWorkActivity.this.finish();
						StatusUtils.handleError(error, HomeWorkActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		// Every touch goes to the gesture detector before normal dispatch, so flings work over
		// child views that consume touches, while returning super keeps their clicks working.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rules as the title-bar arrow: read-only leaves at once,
		// otherwise a dialog offers to save the current answer and leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((mDailyWorkItem.getStatus() == 1)
					&& (!isRetry)) {
				finish();
			} else {
				backdialog = new CommonDialogwithBtn(HomeWorkActivity.this, "",
						R.string.dialog_homework_back, null, null, true, true, true);
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (currentIndex >= 0) {
							saveTakeTime = true;
							saveAnswer(currentIndex);
						}
						finish();
					}
				};
				backdialog.setOkListener(okListener);

				View.OnClickListener canListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						backdialog.dismiss();
					}
				};
				backdialog.setCancelListener(canListener);
				backdialog.show();
			}
		}
		// True is returned for every key, so no key reaches the default handling.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the counting thread once the activity is gone.
		mTimer.cancel();
	}
}
