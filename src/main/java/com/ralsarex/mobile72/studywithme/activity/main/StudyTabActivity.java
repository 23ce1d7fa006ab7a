/*
 * Shows the study categories fetched from the server as a strip of radio-button tabs and swaps the
 * content container to a fragment chosen by the selected category's column type. onCreate wires
 * the views and requests the list; the response fills categoryList, updateCategory inflates one
 * button per entry whose id is its list index, and checking the current button fires
 * onCheckedChangeListener, which highlights the tab, syncs the grid, stores the restype and shows
 * the fragment. Picks from the screening grid come back through onNewsChoice, and broadcasts
 * either reload the list or jump back to the first tab. categoryList and currentTab are shared by
 * all these paths, and every findViewById(i) call depends on button id matching list index.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MainTabActivity;
import com.ralsarex.mobile72.studywithme.activity.MenuActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.CurriculumScreeningActivity;
import com.ralsarex.mobile72.studywithme.adapter.NewsChoiceAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.StudyCategory;
import com.ralsarex.mobile72.studywithme.event.NoticeEvent;
import com.ralsarex.mobile72.studywithme.fragment.StudyHtmlResFragment;
import com.ralsarex.mobile72.studywithme.fragment.StudyResFragment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.HorizontalScrollTab;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyTabActivity extends BaseMainBaseFragmentActivity implements
		NewsChoiceAdapter.OnNewsChoice {
	public static String TAG = StudyTabActivity.class.getSimpleName();
	public static String REFRESH_RESOURCE_CATEGORY = "refresh_resource_category";
	private float mCurrentCheckedRadioLeft;
	private float lastXposition = 0;
	/**
	 * Index of the selected category in categoryList, which is also the id of its radio button in
	 * topBtns.
	 */
	private int currentTab = 0;

	public RadioGroup topBtns;
	private View displayArrow, screeningArrow, displayLayout, screeningLayout;
	private GridView screeningGrid;
	private NewsChoiceAdapter gridAdapter;
	/**
	 * The same list instance is handed to gridAdapter in onCreate, so it is cleared and refilled
	 * in place rather than replaced.
	 */
	private List<StudyCategory> categoryList = new ArrayList<StudyCategory>();
	private FragmentManager fragmentManager;
	boolean hasMeasured = false;
	boolean isHasshow_Question = false;
	boolean isHasshow_Answer = false;
	private float originalTextSize = 15;
	private float spaceUnit;
	private HorizontalScrollTab scrollTab;
	/**
	 * Static flag set to true for column type 1 and false for type 2; type 3 leaves it unchanged.
	 */
	public static boolean isShowTitleRight2 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studay_tab_layout);
		// Clears the stored restype until a category is selected.
		BaseApplication.getInstance().setrestype("");
		fragmentManager = getSupportFragmentManager();
		Account account = BaseApplication.getInstance().getCurrentAccount();
		// The preferences file is named after the user id, so each account keeps its own
		// SP_QUESTION counter; it is reset to 0 and committed before NoticeEvent(1) is posted.
		SharedPreferences sharedPreferences = this.getSharedPreferences(""
				+ account.getUserId(), Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt(Consts.SP_QUESTION, 0);
		prefsEditor.commit();
		EventBus.getDefault().post(new NoticeEvent(1));
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StudyTabActivity.this.finish();
				}
			});
		}
		spaceUnit = getResources().getDimension(R.dimen.title_space);
		LogUtils.d("1spaceUnit = " + spaceUnit);
		topBtns = (RadioGroup) this.findViewById(R.id.new_top_rg);
		((MenuActivity) this.getParent()).addIgnoreView(topBtns);
		displayArrow = findViewById(R.id.arrow_display);
		screeningArrow = findViewById(R.id.arrow_screening);
		displayLayout = findViewById(R.id.display_layout);
		screeningLayout = findViewById(R.id.screening_layout);
		displayArrow.setOnClickListener(displayListener);
		screeningArrow.setOnClickListener(screeningListener);
		screeningGrid = (GridView) findViewById(R.id.classes_grid);
		scrollTab = (HorizontalScrollTab) this.findViewById(R.id.scroll_view);
        
		// The adapter gets this activity as its OnNewsChoice callback, so grid taps arrive in
		// onNewsChoice.
		gridAdapter = new NewsChoiceAdapter(this, 0, categoryList, this);
		screeningGrid.setAdapter(gridAdapter);
		categoryList.clear();
		getCategoryListFromNetwork();
		// The request is only queued above; its response is delivered later on the main thread,
		// after this listener is in place, so the first setChecked in the response reaches it.
		topBtns.setOnCheckedChangeListener(onCheckedChangeListener);
		

		initAnimation();

		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_RESOURCE_CATEGORY);
		filter.addAction("new_study_notice_action_default");
		// Registered for both actions here and unregistered in onDestroy, so the receiver lives
		// exactly as long as the activity.
		this.registerReceiver(mReciver, filter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mReciver);
	}

	private final BroadcastReceiver mReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == "")
				return;
			// Clears both the list and the buttons before refetching, because the response appends
			// to categoryList and updateCategory adds a button for every entry; currentTab is kept
			// and clamped in the response if the new list is shorter.
			if (intent.getAction().equals(REFRESH_RESOURCE_CATEGORY)) {
				categoryList.clear();
				topBtns.removeAllViews();
				getCategoryListFromNetwork();
			}else if(intent.getAction().equals("new_study_notice_action_default")){
				LogUtils.e("!收到study default");
				BaseApplication.getInstance().setNoticeShow("");
				// Jumps back to the first tab; the null check covers a broadcast arriving before
				// the buttons have been built.
				currentTab = 0;
				if(topBtns.findViewById(currentTab) != null){
					((RadioButton) topBtns.findViewById(currentTab))
					.setChecked(true);
					((RadioButton) topBtns.findViewById(currentTab)).setTextSize(originalTextSize + 1);
				}
			}
		}

	};
	public boolean backcancel(){
		return false;
		
	}
	/**
	 * Builds a StudyHtmlResFragment from the URL, name, id and column type and replaces the
	 * container with it; commitAllowingStateLoss lets the swap go through even after the activity
	 * state has been saved, and any exception is only printed.
	 */
	private void showH5Fragment(String str,String name,String id,int ColumnType) {
		setTitle(R.string.to_edu);
		StudyHtmlResFragment fragment = new StudyHtmlResFragment();
		Bundle nBundle = new Bundle();
		nBundle.putString("URL", str);
		nBundle.putString("name", name);
		nBundle.putString("id", id);
		nBundle.putInt("ColumnType", ColumnType);
		fragment.setArguments(nBundle);
		try{
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Reads the display name from categoryList at currentTab, so currentTab must be a valid index
	 * whenever this runs.
	 */
	private void showResFragment(String str) {
		setTitle(R.string.to_edu);
		StudyResFragment fragment = new StudyResFragment();
		Bundle nBundle = new Bundle();
		nBundle.putString("restypeid", str);
		nBundle.putString("name",categoryList.get(currentTab).getRestypename());
		fragment.setArguments(nBundle);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.commitAllowingStateLoss();
		LogUtils.e("showResFragment type:"+str);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Animation anim = new TranslateAnimation(lastXposition,
				lastXposition, 0, 0);
		anim.setFillAfter(true);
		anim.setDuration(0);
		LogUtils.e("study tab  resume=="+BaseApplication.getInstance().getNoticeShow());
		if(BaseApplication.getInstance() != null){
		}
	}

	private void initAnimation() {
		// Resets the checked-tab offset and the last x position to the left edge.
		mCurrentCheckedRadioLeft = 0;
		lastXposition = mCurrentCheckedRadioLeft;
		LogUtils.d("2spaceUnit = " + spaceUnit);
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			LogUtils.d("lf " + TAG + " ---------------------->checkedId="
					+ checkedId);
			currentTab = checkedId;
			scrollTab.scrollToChild(currentTab);
			for(int i=0;i<categoryList.size();i++){
				((RadioButton) topBtns.findViewById(i)).setTextSize(originalTextSize);
			}
			((RadioButton) topBtns.findViewById(currentTab)).setTextSize(originalTextSize + 1);
			backcancel();
			gridAdapter.setSelectedPosition(currentTab);
			gridAdapter.notifyDataSetChanged();
			String restype = categoryList.get(currentTab).getRestypeid();
			BaseApplication.getInstance().setrestype(restype);
			LogUtils.e("showResFragment restype:"+restype);
			// Dispatch by column type: 1 shows the title button that opens the screening activity
			// and loads StudyResFragment; 2 hides that button and loads the HTML fragment; 3 loads
			// the HTML fragment without touching the button; any other type leaves the current
			// fragment in place. For types [1,2,3], checking id 1 hides the button and opens item
			// 1's column URL.
			if(categoryList.get(currentTab).getColumnType() == 1){
				isShowTitleRight2 = true;
				((MainTabActivity) getParent()).setTitleRight2Blue(
						R.drawable.reside_person_diary, packageScreeningListenter);
				showResFragment(restype);
			
			}else if(categoryList.get(currentTab).getColumnType() == 2){
				((MainTabActivity) getParent()).hideTitleRight2Blue(); 
				isShowTitleRight2 = false;
				showH5Fragment(categoryList.get(currentTab).getColumnUrl(),categoryList.get(currentTab).getRestypename(),String.valueOf(categoryList.get(currentTab).getRestypeid()),categoryList.get(currentTab).getColumnType());
			}else if(categoryList.get(currentTab).getColumnType() == 3){
				showH5Fragment(categoryList.get(currentTab).getColumnUrl(),categoryList.get(currentTab).getRestypename(),String.valueOf(categoryList.get(currentTab).getRestypeid()),categoryList.get(currentTab).getColumnType());
			}
			
		}
	};

	/**
	 * Opens CurriculumScreeningActivity for the current category, passing its name as
	 * "packagename".
	 */
	private View.OnClickListener packageScreeningListenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(((MainTabActivity) getParent()),
					CurriculumScreeningActivity.class);
			intent.putExtra("packagename", categoryList.get(currentTab).getRestypename());
			startActivity(intent);
		}
	};

	/**
	 * This listener and the next toggle between the display and screening layouts so that only one
	 * of them is visible.
	 */
	private View.OnClickListener displayListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			displayLayout.setVisibility(View.VISIBLE);
			screeningLayout.setVisibility(View.GONE);
		}
	};

	private View.OnClickListener screeningListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			displayLayout.setVisibility(View.GONE);
			screeningLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 从服务器获取学习分类并生成顶部标签;
	 */
	public void getCategoryListFromNetwork() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The only request parameter is the current account's user type.
		params.put("user_type",
				"" + BaseApplication.getInstance().getCurrentAccount().getUserType());
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER
						+ "/" + Consts.SERVER_StudyCategory_new,
				Request.Method.POST, params, (boolean) true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("study category:" + response);
						// A result of 1 means success; anything else logs the "desc" text and
						// shows the empty view.
						if (response.optInt("result") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("restypelist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							List<StudyCategory> list = new ArrayList<StudyCategory>();
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									// Each element is parsed on its own, so a JsonParseException
									// drops only that element and the rest are still added.
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										StudyCategory q = StudyCategory
												.parseFromJson(jsonObj);
										list.add(q);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								LogUtils.d("jsonObjs.length()"
										+ jsonObjs.length());
								for (int i = 0; i < list.size(); i++) {
									LogUtils.d("lf , parse category data:"
											+ list.get(i).toString());
								}
								// Parsed items are appended and then a button is built for every
								// entry in categoryList.
								categoryList.addAll(list);
								updateCategory();
							}
							// An empty list after parsing, including a missing "restypelist",
							// shows the empty view instead of the tabs.
							if(categoryList.size() == 0){
								showEmpty();
							}else{
								topBtns.setVisibility(View.VISIBLE);
							// Clamps a stale selection after a refresh, for example currentTab 4
							// with three categories becomes 0.
							if (currentTab >= categoryList.size()) {
								currentTab = 0;
							}
							((RadioButton) topBtns.findViewById(currentTab))
									.setChecked(true);
							((RadioButton) topBtns.findViewById(currentTab)).setTextSize(originalTextSize + 1);
							String restype = categoryList.get(0).getRestypeid();
							BaseApplication.getInstance().setrestype(restype);
							}
						} else {
							String errInfo = response.optString("desc");
							LogUtils.e("get category err:" + errInfo);
							showEmpty();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors go to StatusUtils and then to the empty view.
						StatusUtils.handleError(error, StudyTabActivity.this);
						showEmpty();
					}
				});
		// Queued under TAG, which serves as this activity's request tag.
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				TAG);
	}
	

	/**
	 * Hides the tab strip and shows the empty placeholder.
	 */
	protected void showEmpty() {
		topBtns.setVisibility(View.GONE);
		findViewById(R.id.empty).setVisibility(View.VISIBLE);
	}

	/**
	 * Appends one inflated radio button per category with id equal to its index; existing buttons
	 * are not removed, so callers clear topBtns first.
	 */
	private void updateCategory() {
		for (int i = 0; i < categoryList.size(); i++) {
			RadioButton btn = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.news_top_radio, null);
			btn.setText(categoryList.get(i).getRestypename());
			btn.setId(i);
			topBtns.addView(btn);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events go to the parent activity instead of being handled here.
		return this.getParent().onKeyUp(keyCode, event);
	}

	@Override
	public void onNewsChoice(int position, long groupId) {
		for(int i=0;i<categoryList.size();i++){
			((RadioButton) topBtns.findViewById(i)).setTextSize(originalTextSize);
		}
		currentTab = position;
		((RadioButton) topBtns.findViewById(currentTab)).setChecked(true);
		((RadioButton) topBtns.findViewById(currentTab)).setTextSize(originalTextSize + 1);
		displayLayout.setVisibility(View.VISIBLE);
		screeningLayout.setVisibility(View.GONE);
	}
}
