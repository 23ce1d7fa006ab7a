/*
 * Shows the user's saved favourites in one pull-to-refresh list, switched between the ask,
 * resource and course tabs, with the resource tab split into an all and a famous sub-list. That
 * gives four lists, four adapters and four page counters. A tab click sets one flag_* field and
 * clears the others, swaps its adapter into the shared list, and loads page 1 through getGrade on
 * its first visit. Pull-down, pull-up and onResume call getGrade again for whichever flag is set.
 * The title's right button is re-bound on each tab click: its first tap enters delete mode, and
 * the next gathers ticked ids into an ids_* string and, after a confirm dialog, deletStore sends
 * them and removes the ticked items locally. The back key and the title-left text leave delete
 * mode, and a rightward swipe over a quarter of the screen closes the screen.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.StoreListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Store;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity {
	/**
	 * Tag under which each request from this screen is added to the application's request queue.
	 */
	private static final String TAG = "StoreAvtivity";
	/**
	 * Single list view shared by all four favourite lists; the adapter and the pull mode are
	 * swapped into it whenever the shown list changes.
	 */
	private PullToRefreshListView mList;
	/**
	 * One adapter per list, each built once over the matching storeList_* below and kept for the
	 * life of the screen, so switching tabs keeps both the loaded items and each list's
	 * delete-mode state.
	 */
	private StoreListAdapter storeListAdapter_course;
	private StoreListAdapter storeListAdapter_wd;
	private StoreListAdapter storeListAdapter_resource;
	private StoreListAdapter storeListAdapter_resource_famous;

	/**
	 * Backing lists the adapters render: getGrade clears one on a successful refresh and appends
	 * to it on a load-more, and deletStore removes ticked items in place.
	 */
	private List<Store> storeList_course;
	private List<Store> storeList_wd;
	private List<Store> storeList_resource;
	private List<Store> storeList_resource_famous;
	/**
	 * 1-based page counters, reset to 1 on pull-down and incremented before a pull-up request.
	 * Only page_wd is sent to the server; the others are read only when a tab click chooses the
	 * pull mode.
	 */
	private int page_course;
	private int page_wd;
	private int page_resource;
	private int page_resource_famous;

	/**
	 * Empty-state text shown when the active adapter has no items; every tab switch and every list
	 * response sets its visibility.
	 */
	private TextView mEmpty;
	private TextView resource;
	private TextView ask;
	private TextView course;
	/**
	 * Tab that was selected last, so resetSlideBar can unselect it; null until the first tab
	 * click.
	 */
	private TextView mCurText;
	/**
	 * Title text shown only while the shown list is in delete mode, swapped with
	 * common_title_left; tapping it leaves delete mode.
	 */
	private TextView common_title_left_text;
	/**
	 * Title button whose image and click handler follow the active tab: one tap enters delete
	 * mode, the next confirms deletion of ticked items.
	 */
	private ImageView common_title_right;
	/**
	 * Confirm dialog, rebuilt on every delete tap; its OK and cancel handlers dismiss whatever
	 * this field holds at that moment.
	 */
	private CommonDialogwithBtn dialog;

	/**
	 * Sub-tab row holding all_res and famous_res, plus its line; both are visible only while the
	 * resource tab is selected.
	 */
	private View res_tab;
	private TextView all_res;
	private TextView famous_res;
	private View res_line;

	/**
	 * Comma-terminated ids of ticked items, built by the delete button before the confirm dialog
	 * and read by deletStore; e.g. ticked ids 12 and 34 give "12,34,". Each is reset to empty
	 * after its deletion succeeds.
	 */
	private String ids_wd;
	private String ids_resource;
	private String ids_resource_famous;
	private String ids_course;
	/**
	 * Which list is shown. The refresh listener, onResume, onKeyDown and the response handlers act
	 * on a list's view state only while its flag is set.
	 */
	private boolean flag_wd;
	private boolean flag_resource;
	private boolean flag_resource_famous;
	private boolean flag_course;
	/**
	 * True until the tab is first opened, so its first click loads page 1. Famous has no such flag
	 * because each famous_res click starts a refresh anyway.
	 */
	private boolean isFirst_wd;
	private boolean isFirst_resource;
	private boolean isFirst_course;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		// Touch slop in pixels; dispatchTouchEvent uses it to tell a swipe from a tap.
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		common_title_left_text = (TextView) findViewById(R.id.common_title_left_text);
		res_tab = findViewById(R.id.res_tab);
		res_line = findViewById(R.id.res_line);
		all_res = (TextView) findViewById(R.id.all_res);
		famous_res = (TextView) findViewById(R.id.famous_res);
		// All resources is the default sub-tab; the resource tab click reads all_res.isSelected()
		// to pick which of the two resource lists to attach.
		all_res.setSelected(true);
		famous_res.setSelected(false);
		// Switches to the all-resources sub-list: ends any refresh still shown for the other
		// sub-list, attaches this adapter and shows the refreshing state. Unlike the tab clicks,
		// this makes no direct getGrade call, and the pull mode set here holds until a response
		// sets it from the page size.
		all_res.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag_resource = true;
				flag_resource_famous = false;
				mEmpty.setVisibility(View.GONE);
				all_res.setSelected(true);
				famous_res.setSelected(false);
				if (mList.isRefreshing()) {
					mList.onRefreshComplete();
				}
				mList.setAdapter(storeListAdapter_resource);
				mList.setMode(Mode.PULL_FROM_START);
				mList.setRefreshing(true);
			}
		});
		famous_res.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag_resource = false;
				flag_resource_famous = true;
				mEmpty.setVisibility(View.GONE);
				all_res.setSelected(false);
				famous_res.setSelected(true);
				if (mList.isRefreshing()) {
					mList.onRefreshComplete();
				}
				mList.setAdapter(storeListAdapter_resource_famous);
				mList.setMode(Mode.PULL_FROM_START);
				mList.setRefreshing(true);
			}
		});

		// Tapping the title text leaves delete mode for the shown list. The adapter and each item
		// drop their delete flag, and the usual title and button image come back, as the back key
		// does in onKeyDown.
		common_title_left_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag_wd && storeListAdapter_wd.isDelet()) {
					storeListAdapter_wd.setDelet(false);
					for (int i = 0; i < storeList_wd.size(); i++) {
						storeList_wd.get(i).setList_isDelet(false);
					}
					common_title_right
							.setImageResource(R.drawable.store_delet_before);
					common_title_left_text.setVisibility(View.GONE);
					common_title_left.setVisibility(View.VISIBLE);
					storeListAdapter_wd.notifyDataSetChanged();
				}
				if (flag_resource && storeListAdapter_resource.isDelet()) {
					storeListAdapter_resource.setDelet(false);
					for (int i = 0; i < storeList_resource.size(); i++) {
						storeList_resource.get(i).setList_isDelet(false);
					}
					common_title_right
							.setImageResource(R.drawable.store_delet_before);
					common_title_left_text.setVisibility(View.GONE);
					common_title_left.setVisibility(View.VISIBLE);
					storeListAdapter_resource.notifyDataSetChanged();
				}
				if (flag_resource_famous && storeListAdapter_resource_famous.isDelet()) {
					storeListAdapter_resource_famous.setDelet(false);
					for (int i = 0; i < storeList_resource_famous.size(); i++) {
						storeList_resource_famous.get(i).setList_isDelet(false);
					}
					common_title_right
							.setImageResource(R.drawable.store_delet_before);
					common_title_left_text.setVisibility(View.GONE);
					common_title_left.setVisibility(View.VISIBLE);
					storeListAdapter_resource_famous.notifyDataSetChanged();
				}
				if (flag_course && storeListAdapter_course.isDelet()) {
					storeListAdapter_course.setDelet(false);
					for (int i = 0; i < storeList_course.size(); i++) {
						storeList_course.get(i).setList_isDelet(false);
					}
					common_title_right
							.setImageResource(R.drawable.store_delet_before);
					common_title_left_text.setVisibility(View.GONE);
					common_title_left.setVisibility(View.VISIBLE);
					storeListAdapter_course.notifyDataSetChanged();
				}
			}
		});
		// Start state: empty id strings, page 1 for every list, and all flags false until
		// resource.performClick() below picks the first tab.
		ids_wd = "";
		ids_resource = "";
		ids_resource_famous = "";
		ids_course = "";
		// Assigned before any click handler can run, since every tab and sub-tab handler toggles
		// it.
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mEmpty.setText("没有收藏");
		storeList_course = new ArrayList<Store>();
		storeList_wd = new ArrayList<Store>();
		storeList_resource = new ArrayList<Store>();
		storeList_resource_famous = new ArrayList<Store>();
		page_wd = 1;
		page_course = 1;
		page_resource = 1;
		page_resource_famous = 1;
		flag_wd = false;
		flag_resource = false;
		flag_resource_famous = false;
		flag_course = false;
		isFirst_wd = true;
		isFirst_resource = true;
		isFirst_course = true;
		// Must come before the performClick at the end, because it looks up the tab views and
		// binds their click handlers.
		setViews();

		// Pull-down reloads page 1 with mode 0, which replaces the list; pull-up bumps the page
		// and asks for the next one with mode 1, which appends. The type numbers map to lists: 1
		// course, 2 all resources, 3 ask, 4 famous resources.
		mList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (flag_wd) {
					page_wd = 1;
					getGrade(3, 0);
				}
				if (flag_course) {
					page_course = 1;
					getGrade(1, 0);
				}
				if (flag_resource) {
					page_resource = 1;
					getGrade(2, 0);
				}
				if(flag_resource_famous){
					page_resource_famous = 1;
					getGrade(4, 0);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (flag_wd) {
					page_wd += 1;
					getGrade(3, 1);
				}
				if (flag_course) {
					page_course += 1;
					getGrade(1, 1);
				}
				if (flag_resource) {
					page_resource += 1;
					getGrade(2, 1);
				}
				if(flag_resource_famous){
					page_resource_famous += 1;
					getGrade(4, 1);
				}
			}
		});
		//初始化列表
		initWd();
		// Each init call attaches its own adapter to the list, so after all four the course
		// adapter is attached; the performClick below then attaches the one actually shown.
		initResource();
		initResource_famous();
		initCourse();
		// Opens the resource tab on launch. With all_res selected this sets flag_resource,
		// attaches the all-resources adapter and, because isFirst_resource is still true, requests
		// its first page.
		resource.performClick();
	}
	
	private void initResource() {
		// The all and famous resource adapters are both built with type 2, over separate backing
		// lists.
		storeListAdapter_resource = new StoreListAdapter(storeList_resource, getLayoutInflater(), this, 2);
		mList.setAdapter(storeListAdapter_resource);
		mList.setDivider(null);
	}

	private void initResource_famous() {
		storeListAdapter_resource_famous = new StoreListAdapter(storeList_resource_famous, getLayoutInflater(), this, 2);
		mList.setAdapter(storeListAdapter_resource_famous);
		mList.setDivider(null);
	}

	private void initWd() {
		storeListAdapter_wd = new StoreListAdapter(storeList_wd, getLayoutInflater(), this, 3);
		mList.setAdapter(storeListAdapter_wd);
		mList.setDivider(null);
	}
	private void initCourse() {
		storeListAdapter_course = new StoreListAdapter(storeList_course, getLayoutInflater(), this, 1);
		mList.setAdapter(storeListAdapter_course);
		mList.setDivider(null);
	}
	
	@Override
	protected void onResume() {
		if (flag_wd) {
			page_wd = 1;
			getGrade(3, 0);
		}
		if (flag_course) {
			page_course = 1;
			getGrade(1, 0);
		}
		if (flag_resource) {
			page_resource = 1;
			getGrade(2, 0);
		}
		if(flag_resource_famous){
			page_resource_famous = 1;
			getGrade(4, 0);
		}
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void setViews() {
		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		ask = (TextView) findViewById(R.id.ask);
		resource = (TextView) findViewById(R.id.resource);
		course = (TextView) findViewById(R.id.course);
		ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The title follows this list's own delete mode, which survives tab switches
				// because the adapter keeps it.
				if (storeListAdapter_wd.isDelet()) {
					common_title_right
							.setImageResource(R.drawable.store_delet_selector);
					common_title_left_text.setVisibility(View.VISIBLE);
					common_title_left.setVisibility(View.GONE);
				} else {
					common_title_right
							.setImageResource(R.drawable.store_delet_before);
					common_title_left_text.setVisibility(View.GONE);
					common_title_left.setVisibility(View.VISIBLE);
				}
				flag_wd = true;
				flag_resource = false;
				flag_course = false;
				flag_resource_famous = false;
				mList.setAdapter(storeListAdapter_wd);
				clearColor();
				resetSlideBar(arg0);
				ask.setTextColor(getResources().getColor(
						R.color.news_title_btn_blue));
				// Pull-up is offered only when the loaded count reaches a full set of pages. E.g.
				// with page_wd 2 and a PAGE_SIZE of 10, 15 items (< 20) mean the last page came
				// back short, so only pull-down is offered.
				if (storeList_wd.size() < page_wd * Consts.PAGE_SIZE) {
					mList.setMode(Mode.PULL_FROM_START);
				} else {
					mList.setMode(Mode.BOTH);
				}
				if (storeListAdapter_wd.isEmpty()) {
					mEmpty.setVisibility(View.VISIBLE);
					common_title_right.setVisibility(View.GONE);
				} else {
					mEmpty.setVisibility(View.GONE);
					common_title_right.setVisibility(View.VISIBLE);
				}

				// This handler is replaced on every tab click, so the button acts on the tab
				// clicked last. The first tap turns on delete mode; a tap while in delete mode
				// counts the ticked items (isFlag) and collects their question ids.
				common_title_right.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (storeListAdapter_wd.isDelet()) {
									int j = 0;
									ids_wd = "";
									for (int i = 0; i < storeList_wd.size(); i++) {
										LogUtils.d(storeList_wd.size()+"");
										LogUtils.d(storeList_wd.get(i).getQuestionid());
										System.out.println(storeList_wd.get(i)
												.isFlag());
										if (storeList_wd.get(i).isFlag()) {
											j++;
											ids_wd += storeList_wd.get(i)
													.getQuestionid() + ",";
										}
									}
									// The dialog is built whatever the count, but it is shown only
									// when j is non-zero; otherwise a toast asks the user to pick
									// items.
									dialog = new CommonDialogwithBtn(
											StoreActivity.this, "",
											"您确定要删除" + j + "个收藏？", null,
											null, true, true, true);
									if (j != 0) {
										dialog.setOkListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// deletStore(3) sends the ids_wd string built just
														// above.
														deletStore(3);
														dialog.dismiss();
													}
												});
										dialog.setCancelListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
													}
												});
										dialog.show();
									} else {
										Toast.makeText(StoreActivity.this,
												"请选择删除条目", Toast.LENGTH_LONG)
												.show();
									}
								} else {
									// Entering delete mode marks every item and the adapter, so
									// the next tap takes the branch above and collects ticked
									// items.
									common_title_right
											.setImageResource(R.drawable.store_delet_selector);
									for (int i = 0; i < storeList_wd.size(); i++) {
										storeList_wd.get(i)
												.setList_isDelet(true);
									}
									storeListAdapter_wd.setDelet(true);
								}
								storeListAdapter_wd.notifyDataSetChanged();
							}
						});
				// First visit only: shows the refreshing state and fetches page 1; later visits
				// reuse what is already loaded.
				if (isFirst_wd) {
					mList.setRefreshing(true);
					getGrade(3, 0);
					isFirst_wd = false;
				}
			}
		});
		// The resource tab serves two lists. Which one is attached depends on the sub-tab left
		// selected, so the tab reopens on the sub-list shown last.
		resource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag_wd = false;
				flag_course = false;
				if (all_res.isSelected()) {
					flag_resource = true;
					flag_resource_famous = false;
					if (storeListAdapter_resource.isDelet()) {
						common_title_right.setImageResource(R.drawable.store_delet_selector);
						common_title_left_text.setVisibility(View.VISIBLE);
						common_title_left.setVisibility(View.GONE);
					} else {
						common_title_right.setImageResource(R.drawable.store_delet_before);
						common_title_left_text.setVisibility(View.GONE);
						common_title_left.setVisibility(View.VISIBLE);
					}
					mList.setAdapter(storeListAdapter_resource);
					if (storeList_resource.size() < page_resource * Consts.PAGE_SIZE) {
						mList.setMode(Mode.PULL_FROM_START);
					} else {
						mList.setMode(Mode.BOTH);
					}
					if (storeListAdapter_resource.isEmpty()) {
						common_title_right.setVisibility(View.GONE);
						mEmpty.setVisibility(View.VISIBLE);
					} else {
						mEmpty.setVisibility(View.GONE);
						common_title_right.setVisibility(View.VISIBLE);
					}
				} else {
					flag_resource = false;
					flag_resource_famous = true;
					if (storeListAdapter_resource_famous.isDelet()) {
						common_title_right.setImageResource(R.drawable.store_delet_selector);
						common_title_left_text.setVisibility(View.VISIBLE);
						common_title_left.setVisibility(View.GONE);
					} else {
						common_title_right.setImageResource(R.drawable.store_delet_before);
						common_title_left_text.setVisibility(View.GONE);
						common_title_left.setVisibility(View.VISIBLE);
					}
					mList.setAdapter(storeListAdapter_resource_famous);
					if (storeList_resource_famous.size() < page_resource_famous * Consts.PAGE_SIZE) {
						mList.setMode(Mode.PULL_FROM_START);
					} else {
						mList.setMode(Mode.BOTH);
					}
					if (storeListAdapter_resource_famous.isEmpty()) {
						common_title_right.setVisibility(View.GONE);
						mEmpty.setVisibility(View.VISIBLE);
					} else {
						mEmpty.setVisibility(View.GONE);
						common_title_right.setVisibility(View.VISIBLE);
					}
				}
				clearColor();
				resetSlideBar(arg0);
				resource.setTextColor(getResources().getColor(R.color.news_title_btn_blue));

				common_title_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Ticked items in the all list are split by type: type 1 ids go to
						// ids_resource and the rest to ids_resource_famous, so one confirmation
						// can cover both delete endpoints. Both strings are cleared first so ids
						// from an earlier attempt are not sent again.
						if(flag_resource){
							if (storeListAdapter_resource.isDelet()) {
								int j = 0;
								ids_resource = "";
								ids_resource_famous = "";
								for (int i = 0; i < storeList_resource.size(); i++) {
									if (storeList_resource.get(i).isFlag()) {
										j++;
										if(storeList_resource.get(i).getType() == 1){
											ids_resource += storeList_resource.get(i).getSrcid() + ",";
										}else{
											ids_resource_famous += storeList_resource.get(i).getSrcid() + ",";
										}
									}
								}
								dialog = new CommonDialogwithBtn(StoreActivity.this,"","您确定要删除"+ j + "个收藏？",null,null,true,true,true);
								if (j != 0) {
									dialog.setOkListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											LogUtils.d("ids_resource = " + ids_resource + " ids_resource_famous = " + ids_resource_famous);
											// deletStore(2) picks the endpoint itself: it sends
											// ids_resource first when it has any, then the famous
											// ids.
											if(!TextUtils.isEmpty(ids_resource)){
												deletStore(2);
												LogUtils.d("--------1--------");
											}else{
												deletStore(2);
												LogUtils.d("--------2--------");
											}
											dialog.dismiss();
										}
									});
									dialog.setCancelListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.show();
								} else {
									Toast.makeText(StoreActivity.this,"请选择删除条目", Toast.LENGTH_LONG).show();
								}
							} else {
								common_title_right.setImageResource(R.drawable.store_delet_selector);
								common_title_left_text.setVisibility(View.VISIBLE);
								common_title_left.setVisibility(View.GONE);
								for (int i = 0; i < storeList_resource.size(); i++) {
									storeList_resource.get(i).setList_isDelet(true);
								}
								storeListAdapter_resource.setDelet(true);
							}
							storeListAdapter_resource.notifyDataSetChanged();
							// The adapter is attached again after the change, as well as notified.
							mList.setAdapter(storeListAdapter_resource);
						}
						if(flag_resource_famous){
							// In the famous list every ticked id goes to ids_resource_famous,
							// which deletStore(4) sends.
							if (storeListAdapter_resource_famous.isDelet()) {
								int j = 0;
								ids_resource_famous = "";
								for (int i = 0; i < storeList_resource_famous.size(); i++) {
									if (storeList_resource_famous.get(i).isFlag()) {
										j++;
										ids_resource_famous += storeList_resource_famous.get(i).getSrcid() + ",";
									}
								}
								dialog = new CommonDialogwithBtn(
										StoreActivity.this, "", "您确定要删除"
												+ j + "个收藏？", null, null, true,
										true, true);
								if (j != 0) {
									dialog.setOkListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											deletStore(4);
											dialog.dismiss();
										}
									});
									dialog.setCancelListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.show();
								} else {
									Toast.makeText(StoreActivity.this, "请选择删除条目", Toast.LENGTH_LONG).show();
								}
							} else {
								common_title_right.setImageResource(R.drawable.store_delet_selector);
								common_title_left_text.setVisibility(View.VISIBLE);
								common_title_left.setVisibility(View.GONE);
								for (int i = 0; i < storeList_resource_famous.size(); i++) {
									storeList_resource_famous.get(i).setList_isDelet(true);
								}
								storeListAdapter_resource_famous.setDelet(true);
							}
							storeListAdapter_resource_famous.notifyDataSetChanged();
							mList.setAdapter(storeListAdapter_resource_famous);
						}
					}
				});
				// The first load follows the selected sub-tab: type 2 for all, 4 for famous.
				if (isFirst_resource) {
					mList.setRefreshing(true);
					getGrade(flag_resource ? 2 : 4, 0);
					isFirst_resource = false;
				}

			}
		});
		// Course tab: the same steps as the ask tab, except that ticked items are identified by
		// package id and deleted with deletStore(1).
		course.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag_course = true;
				flag_wd = false;
				flag_resource = false;
				flag_resource_famous = false;
				if (storeListAdapter_course.isDelet()) {
					common_title_right
							.setImageResource(R.drawable.store_delet_selector);
					common_title_left_text.setVisibility(View.VISIBLE);
					common_title_left.setVisibility(View.GONE);
				} else {
					common_title_right
							.setImageResource(R.drawable.store_delet_before);
					common_title_left_text.setVisibility(View.GONE);
					common_title_left.setVisibility(View.VISIBLE);
				}
				mList.setAdapter(storeListAdapter_course);
				if (storeList_course.size() < page_course * Consts.PAGE_SIZE) {
					mList.setMode(Mode.PULL_FROM_START);
				} else {
					mList.setMode(Mode.BOTH);
				}
				if (storeListAdapter_course.isEmpty()) {
					common_title_right.setVisibility(View.GONE);
					mEmpty.setVisibility(View.VISIBLE);
				} else {
					mEmpty.setVisibility(View.GONE);
					common_title_right.setVisibility(View.VISIBLE);
				}
				clearColor();
				resetSlideBar(arg0);
				course.setTextColor(getResources().getColor(
						R.color.news_title_btn_blue));
				common_title_right.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (storeListAdapter_course.isDelet()) {
									int j = 0;
									ids_course = "";
									for (int i = 0; i < storeList_course.size(); i++) {
										if (storeList_course.get(i).isFlag()) {
											j++;
											ids_course += storeList_course
													.get(i).getPackageid()
													+ ",";
										}
									}
									dialog = new CommonDialogwithBtn(
											StoreActivity.this, "", "您确定要删除"
													+ j + "个收藏？", null, null,
											true, true, true);
									if (j != 0) {
										dialog.setOkListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														deletStore(1);
														dialog.dismiss();
													}
												});
										dialog.setCancelListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
													}
												});
										dialog.show();
									} else {
										Toast.makeText(StoreActivity.this,
												"请选择删除条目", Toast.LENGTH_LONG)
												.show();
									}
								} else {
									common_title_right
											.setImageResource(R.drawable.store_delet_selector);
									common_title_left_text
											.setVisibility(View.VISIBLE);
									common_title_left
											.setVisibility(View.GONE);
									for (int i = 0; i < storeList_course.size(); i++) {
										storeList_course.get(i)
												.setList_isDelet(true);
									}
									storeListAdapter_course.setDelet(true);
								}
								storeListAdapter_course.notifyDataSetChanged();
							}
						});
				if (isFirst_course) {
					mList.setRefreshing(true);
					getGrade(1, 0);
					isFirst_course = false;
				}
			}
		});
	}

	/**
	 * Builds and queues one list request. type picks the list (1 course, 2 all resources, 3 ask, 4
	 * famous resources). mode 0 asks for the first page and replaces the list on success; mode 1
	 * appends the next page. Each reply first ends the refresh indicator, then fills the data; the
	 * pull mode and empty state are changed only while that list's flag is set, so a late reply
	 * for a hidden tab only fills its data.
	 */
	private void getGrade(int type, final int mode) {
		final HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = null;
		switch (type) {
		case 1:
			params.put("pagesize", String.valueOf(Consts.PAGE_SIZE));
			// favid 0 asks for the list from its start. The delete icon is reset here because a
			// reply carrying a list turns delete mode off for the adapter.
			if (mode == 0) {
				params.put("favid", "0");
				common_title_right
						.setImageResource(R.drawable.store_delet_before);
			} else {
				// Paging uses a cursor: the favid of the last loaded item. As in case 2, an
				// empty list sends no favid at all.
				if (storeList_course.size() > 0) {
					params.put("favid", storeList_course
							.get(storeList_course.size() - 1).getFavid());
				}
			}
			mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_courseStoreList, Method.POST, params,
					true, new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Stopped first so the indicator ends whatever the result code.
							mList.onRefreshComplete();
							LogUtils.d("ret=" + response);
							// This endpoint reports success as result == 1; any other value only
							// shows a toast.
							if (response.optInt("result") == 1) {
								if (mode == 0) {
									// A refresh drops the old items only once a successful reply
									// arrives, so a failed refresh keeps what was shown.
									storeList_course.clear();
									storeListAdapter_course.notifyDataSetChanged();
								}
								JSONArray ja = response.optJSONArray("msglist");
								if (ja != null) {
									// A page of fewer than PAGE_SIZE entries is taken as the last
									// one, and pull-up is turned off.
									if (flag_course) {
										if(ja.length() < Consts.PAGE_SIZE){
											mList.setMode(Mode.PULL_FROM_START);
										}else{
											mList.setMode(Mode.BOTH);
										}
									}
									for (int i = 0; i < ja.length(); i++) {
										storeList_course.add(Store
												.parseToObject(ja
														.optJSONObject(i)));
									}
									// Any reply carrying a list ends delete mode for this adapter.
									storeListAdapter_course.setDelet(false);
									storeListAdapter_course
											.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(StoreActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
							// Checked after every reply, success or not, while the course list is
							// shown, so the empty text and the delete button match what it holds.
							if (flag_course) {
								if (storeListAdapter_course.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
									mList.setMode(Mode.PULL_FROM_START);
									common_title_right.setVisibility(View.GONE);
								} else {
									mEmpty.setVisibility(View.GONE);
									common_title_right.setVisibility(View.VISIBLE);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							mList.onRefreshComplete();
							// The empty text is set here even when another tab is shown, unlike
							// the success path, which checks flag_course first.
							if (storeListAdapter_course.isEmpty()) {
								mEmpty.setVisibility(View.VISIBLE);
							} else {
								mEmpty.setVisibility(View.GONE);
							}
							Toast.makeText(StoreActivity.this, "网络异常",
									Toast.LENGTH_LONG).show();
							LogUtils.d(arg0);
							StatusUtils.handleError(arg0, StoreActivity.this);
						}

					});
			break;
		// All resources: the same cursor paging as courses, with type 0 selecting this list on the
		// shared v2 endpoint that case 4 calls with type 2.
		case 2:
			params.put("pagesize", String.valueOf(Consts.PAGE_SIZE));
			if (mode == 0) {
				params.put("favid", "0");
				common_title_right.setImageResource(R.drawable.store_delet_before);
			} else {
				// An empty list here sends no favid at all.
				if(storeList_resource != null && storeList_resource.size() > 0){
					params.put("favid", storeList_resource.get(storeList_resource.size() - 1).getFavid());
				}
			}
			params.put("type", "0");
			mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_resourceStoreList_v2, Method.POST, params, true,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							mList.onRefreshComplete();
							LogUtils.d("ret=" + response);
							if (response.optInt("result") == 1) {
								if (mode == 0) {
									storeList_resource.clear();
									storeListAdapter_resource.notifyDataSetChanged();
								}
								JSONArray ja = response.optJSONArray("msglist");
								if (ja != null) {
									if (flag_resource) {
										if(ja.length() < Consts.PAGE_SIZE){
											mList.setMode(Mode.PULL_FROM_START);
										}else{
											mList.setMode(Mode.BOTH);
										}
									}
									for (int i = 0; i < ja.length(); i++) {
										storeList_resource.add(Store
												.parseToObject(ja
														.optJSONObject(i)));
									}
									storeListAdapter_resource.setDelet(false);
									storeListAdapter_resource
											.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(StoreActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
							if (flag_resource) {
								if (storeListAdapter_resource.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
									mList.setMode(Mode.PULL_FROM_START);
									common_title_right.setVisibility(View.GONE);
									// On an empty result the adapter is attached again as well.
									mList.setAdapter(storeListAdapter_resource);
								} else {
									mEmpty.setVisibility(View.GONE);
									common_title_right.setVisibility(View.VISIBLE);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							mList.onRefreshComplete();
							if (storeListAdapter_resource.isEmpty()) {
								mEmpty.setVisibility(View.VISIBLE);
							} else {
								mEmpty.setVisibility(View.GONE);
							}
							Toast.makeText(StoreActivity.this, "网络异常", Toast.LENGTH_LONG).show();
							LogUtils.d(arg0);
							StatusUtils.handleError(arg0, StoreActivity.this);
						}
					});
			break;
		// The ask list pages by number, not by cursor. paging_id is 0 for a refresh and otherwise
		// page_wd, which the pull-up handler has already incremented. Its reply marks success in
		// ret rather than result.
		case 3:
			params.put("collection_type", "1");
			params.put("pagesize", String.valueOf(Consts.PAGE_SIZE));
			if (mode == 0) {
				params.put("paging_id", "0");
				common_title_right
						.setImageResource(R.drawable.store_delet_before);
			} else {
				params.put("paging_id", page_wd + "");
			}
			mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_WDStoreList, Method.POST, params, true,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							mList.onRefreshComplete();
							LogUtils.d("ret=" + response);
							if (response.optInt("ret") == 1) {
								if (mode == 0) {
									storeList_wd.clear();
									storeListAdapter_wd.notifyDataSetChanged();
								}
								JSONArray ja = response.optJSONArray("msglist");
								if (ja != null) {
									if (flag_wd) {
										if(ja.length() < Consts.PAGE_SIZE){
											mList.setMode(Mode.PULL_FROM_START);
										}else{
											mList.setMode(Mode.BOTH);
										}
									}
									for (int i = 0; i < ja.length(); i++) {
										storeList_wd.add(Store
												.parseToObject(ja
														.optJSONObject(i)));
									}
									storeListAdapter_wd.setDelet(false);
									storeListAdapter_wd
											.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(StoreActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
							if (flag_wd) {
								if (storeListAdapter_wd.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
									mList.setMode(Mode.PULL_FROM_START);
									common_title_right.setVisibility(View.GONE);
								} else {
									mEmpty.setVisibility(View.GONE);
									common_title_right.setVisibility(View.VISIBLE);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							mList.onRefreshComplete();
							if (storeListAdapter_wd.isEmpty()) {
								mEmpty.setVisibility(View.VISIBLE);
							} else {
								mEmpty.setVisibility(View.GONE);
							}
							Toast.makeText(StoreActivity.this, "网络异常",
									Toast.LENGTH_LONG).show();
							LogUtils.d(arg0);
							StatusUtils.handleError(arg0, StoreActivity.this);
						}

					});
			break;
		// Famous resources: type 2 on the same endpoint as case 2, with the same favid cursor
		// taken from the famous list.
		case 4:
			params.put("pagesize", String.valueOf(Consts.PAGE_SIZE));
			if (mode == 0) {
				params.put("favid", "0");
				common_title_right.setImageResource(R.drawable.store_delet_before);
			} else {
				if(storeList_resource_famous != null && storeList_resource_famous.size() > 0){
					params.put("favid", storeList_resource_famous.get(storeList_resource_famous.size() - 1).getFavid());
				}
			}
			params.put("type", "2");
			mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_resourceStoreList_v2, Method.POST, params, true,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							mList.onRefreshComplete();
							LogUtils.d("ret=" + response);
							if (response.optInt("result") == 1) {
								if (mode == 0) {
									storeList_resource_famous.clear();
									storeListAdapter_resource_famous.notifyDataSetChanged();
								}
								JSONArray ja = response.optJSONArray("msglist");
								if (ja != null) {
									if (flag_resource_famous) {
										if(ja.length() < Consts.PAGE_SIZE){
											mList.setMode(Mode.PULL_FROM_START);
										}else{
											mList.setMode(Mode.BOTH);
										}
									}
									for (int i = 0; i < ja.length(); i++) {
										storeList_resource_famous.add(Store
												.parseToObject(ja
														.optJSONObject(i)));
									}
									storeListAdapter_resource_famous.setDelet(false);
									storeListAdapter_resource_famous
											.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(StoreActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
							if (flag_resource_famous) {
								if (storeListAdapter_resource_famous.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
									mList.setMode(Mode.PULL_FROM_START);
									common_title_right.setVisibility(View.GONE);
									storeListAdapter_resource_famous.notifyDataSetChanged();
								} else {
									mEmpty.setVisibility(View.GONE);
									common_title_right.setVisibility(View.VISIBLE);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							mList.onRefreshComplete();
							if (storeListAdapter_resource_famous.isEmpty()) {
								mEmpty.setVisibility(View.VISIBLE);
							} else {
								mEmpty.setVisibility(View.GONE);
							}
							Toast.makeText(StoreActivity.this, "网络异常", Toast.LENGTH_LONG).show();
							LogUtils.d(arg0);
							StatusUtils.handleError(arg0, StoreActivity.this);
						}
					});
			break;
		}
		// One request is queued, built by whichever case ran, under TAG.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Moves the selected state from the last tab to the clicked one. The resource sub-tab row is
	 * shown only for the resource tab; every other tab hides it.
	 */
	private void resetSlideBar(View text) {
		if (mCurText != null) {
			mCurText.setSelected(false);
		}
		text.setSelected(true);
		if(text == resource){
			res_tab.setVisibility(View.VISIBLE);
			res_line.setVisibility(View.VISIBLE);
		}else if(text == course){
			res_tab.setVisibility(View.GONE);
			res_line.setVisibility(View.GONE);
		}else{
			res_tab.setVisibility(View.GONE);
			res_line.setVisibility(View.GONE);
		}
		mCurText = (TextView) text;
	}

	/**
	 * Greys all three tab labels; each tab click calls this and then colours its own label blue.
	 */
	private void clearColor() {
		ask.setTextColor(getResources()
				.getColor(R.color.news_title_btn_gray));
		resource.setTextColor(getResources().getColor(R.color.news_title_btn_gray));
		course.setTextColor(getResources().getColor(R.color.news_title_btn_gray));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag_wd && storeListAdapter_wd.isDelet()) {
				storeListAdapter_wd.setDelet(false);
				for (int i = 0; i < storeList_wd.size(); i++) {
					storeList_wd.get(i).setList_isDelet(false);
				}
				common_title_right
						.setImageResource(R.drawable.store_delet_before);
				common_title_left_text.setVisibility(View.GONE);
				common_title_left.setVisibility(View.VISIBLE);
				storeListAdapter_wd.notifyDataSetChanged();
				return true;
			} else if (flag_resource && storeListAdapter_resource.isDelet()) {
				storeListAdapter_resource.setDelet(false);
				for (int i = 0; i < storeList_resource.size(); i++) {
					storeList_resource.get(i).setList_isDelet(false);
				}
				common_title_right
						.setImageResource(R.drawable.store_delet_before);
				common_title_left_text.setVisibility(View.GONE);
				common_title_left.setVisibility(View.VISIBLE);
				storeListAdapter_resource.notifyDataSetChanged();
				return true;
			} else if (flag_resource_famous && storeListAdapter_resource_famous.isDelet()) {
				storeListAdapter_resource_famous.setDelet(false);
				for (int i = 0; i < storeList_resource_famous.size(); i++) {
					storeList_resource_famous.get(i).setList_isDelet(false);
				}
				common_title_right
						.setImageResource(R.drawable.store_delet_before);
				common_title_left_text.setVisibility(View.GONE);
				common_title_left.setVisibility(View.VISIBLE);
				storeListAdapter_resource_famous.notifyDataSetChanged();
				return true;
			} else if (flag_course && storeListAdapter_course.isDelet()) {
				storeListAdapter_course.setDelet(false);
				for (int i = 0; i < storeList_course.size(); i++) {
					storeList_course.get(i).setList_isDelet(false);
				}
				common_title_right
						.setImageResource(R.drawable.store_delet_before);
				common_title_left_text.setVisibility(View.GONE);
				common_title_left.setVisibility(View.VISIBLE);
				storeListAdapter_course.notifyDataSetChanged();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the ids the delete button gathered for one list and, on success, removes every ticked
	 * item from that list. A progress dialog is shown here and dismissed in each response and
	 * error handler. type uses getGrade's numbering: 1 course, 2 all resources, 3 ask, 4 famous.
	 */
	private void deletStore(int type) {
		ProgressDialogUtils.showProgressDialog("正在删除收藏",
				StoreActivity.this);
		final HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = null;
		switch (type) {
		case 1:
			// Strips the trailing comma, e.g. "12,34," becomes "12,34". The button calls this only
			// with at least one ticked item, so the string has a comma to strip.
			ids_course = ids_course
					.substring(0, ids_course.length() - 1);
			params.put("msgid", ids_course);
			params.put("type", "0");
			mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_courseStoreDelet, Method.POST, params,
					true, new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogUtils.d("ret=" + response);
							ProgressDialogUtils.dismissProgressBar();
							// i steps back after each removal so the item shifted into slot i is
							// checked too. With items 0 and 1 ticked, removing 0 moves the old
							// item 1 to index 0, and i-- makes the loop test it.
							if (response.optInt("result") == 1) {
								for (int i = 0; i < storeList_course
										.size(); i++) {
									if (storeList_course.get(i)
											.isFlag()) {
										storeList_course.remove(i);
										i--;
									}
								}
								storeListAdapter_course
										.notifyDataSetChanged();
								ids_course = "";
							} else {
								Toast.makeText(StoreActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(StoreActivity.this, "网络异常",
									Toast.LENGTH_LONG).show();
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d(arg0);
							StatusUtils
									.handleError(arg0, StoreActivity.this);
						}

					});
			break;
		case 2:
			// Two-step delete for the all list. When ids_resource holds type 1 ids they go to the
			// first endpoint, and the break inside this if queues that request. Otherwise control
			// falls through to the v2 request below for ids_resource_famous.
			if(!TextUtils.isEmpty(ids_resource)){
				params.put("msgid", ids_resource);
				params.put("flag", "0");
				mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
						+ "/" + Consts.SERVER_resourceStoreDelet,
						Method.POST, params, true,
						new Listener<JSONObject>() {
							@Override
							public void onResponse(
									JSONObject response) {
								LogUtils.d("ret=" + response);
								ProgressDialogUtils
										.dismissProgressBar();
								if (response.optInt("result") == 1) {
									for (int i = 0; i < storeList_resource
											.size(); i++) {
										if (storeList_resource
												.get(i).isFlag()) {
											storeList_resource
													.remove(i);
											i--;
										}
									}
									storeListAdapter_resource
											.notifyDataSetChanged();
									// ids_resource is cleared before the re-entry below, so the
									// nested deletStore(2) takes the v2 branch for the remaining
									// famous ids.
									ids_resource = "";
									LogUtils.d("----------------");
									if(!TextUtils.isEmpty(ids_resource_famous)){
										deletStore(2);
									}
								} else {
									Toast.makeText(
											StoreActivity.this,
											"网络异常",
											Toast.LENGTH_LONG)
											.show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(
									VolleyError arg0) {
								Toast.makeText(StoreActivity.this,
										"网络异常",
										Toast.LENGTH_LONG).show();
								ProgressDialogUtils
										.dismissProgressBar();
								LogUtils.d(arg0);
								StatusUtils.handleError(arg0,
										StoreActivity.this);
							}

						});
				break;
			}		
			// The v2 endpoint takes the current user id and the comma-joined identifiers; the
			// other fields are fixed strings.
			params.put("userId", String.valueOf(getCurAccount().getUserId()));
			params.put("identifier", ids_resource_famous);
			params.put("operType", "2");
			params.put("source", "2");
			params.put("imgUrl", "android_imgUrl");
			params.put("resourceUrl", "android_resourceUrl");
			params.put("title", "android_title");
			mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_resourceStoreDelet_v2, Method.POST, params, true,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogUtils.d("ret=" + response);
							ProgressDialogUtils.dismissProgressBar();
							// This endpoint reports success as result == 0, unlike the other
							// delete endpoints.
							if (response.optInt("result") == 0) {
								for (int i = 0; i < storeList_resource.size(); i++) {
									if (storeList_resource.get(i).isFlag()) {
										storeList_resource.remove(i);
										i--;
									}
								}
								LogUtils.d("================");
								storeListAdapter_resource.notifyDataSetChanged();
								ids_resource_famous = "";
							} else {
								Toast.makeText(StoreActivity.this,
										"网络异常", Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(StoreActivity.this, "网络异常",
									Toast.LENGTH_LONG).show();
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d(arg0);
							StatusUtils.handleError(arg0,
									StoreActivity.this);
						}
					});
		break;
		case 3:
			// ids_wd is sent as built, trailing comma included.
			params.put("msgids", ids_wd);
			params.put("type", "1");
			mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_WDStoreDelet, Method.POST, params,
					true, new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogUtils.d("ret=" + response);
							ProgressDialogUtils.dismissProgressBar();
							// Success here is ret == 1, matching the ask list request in getGrade.
							if (response.optInt("ret") == 1) {
								for (int i = 0; i < storeList_wd
										.size(); i++) {
									if (storeList_wd.get(i)
											.isFlag()) {
										storeList_wd.remove(i);
										i--;
									}
								}
								storeListAdapter_wd
										.notifyDataSetChanged();
								ids_wd = "";
							} else {
								Toast.makeText(StoreActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(StoreActivity.this, "网络异常",
									Toast.LENGTH_LONG).show();
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d(arg0);
							StatusUtils
									.handleError(arg0, StoreActivity.this);
						}

					});
			break;
		case 4:
			// The same v2 request as the second step of case 2, but on success the ticked items
			// are removed from the famous list.
			params.put("userId", String.valueOf(getCurAccount().getUserId()));
			params.put("identifier", ids_resource_famous);
			params.put("operType", "2");
			params.put("source", "2");
			params.put("imgUrl", "android_imgUrl");
			params.put("resourceUrl", "android_resourceUrl");
			params.put("title", "android_title");
			mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_resourceStoreDelet_v2, Method.POST, params, true,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogUtils.d("ret=" + response);
							ProgressDialogUtils.dismissProgressBar();
							if (response.optInt("result") == 0) {
								for (int i = 0; i < storeList_resource_famous.size(); i++) {
									if (storeList_resource_famous.get(i).isFlag()) {
										storeList_resource_famous.remove(i);
										i--;
									}
								}
								storeListAdapter_resource_famous.notifyDataSetChanged();
								ids_resource_famous = "";
							} else {
								Toast.makeText(StoreActivity.this,
										"网络异常", Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(StoreActivity.this, "网络异常",
									Toast.LENGTH_LONG).show();
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d(arg0);
							StatusUtils.handleError(arg0,
									StoreActivity.this);
						}
					});
		break;
		}
		// Queued under TAG; the progress dialog stays up until one of the handlers above dismisses
		// it.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK) {
			if(!data.getBooleanExtra("isfav", true)){
				LogUtils.d(data.getBooleanExtra("isfav", true)+ "");
				storeList_wd.remove(storeListAdapter_wd.getStore());
				storeListAdapter_wd.notifyDataSetChanged();
			}
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if(!data.getBooleanExtra("isfav", false)){
				// Resource results apply to whichever sub-list is shown.
				if(flag_resource){
					storeList_resource.remove(storeListAdapter_resource.getStore());
					storeListAdapter_resource.notifyDataSetChanged();
				}
				if(flag_resource_famous){
					storeList_resource_famous.remove(storeListAdapter_resource_famous.getStore());
					storeListAdapter_resource_famous.notifyDataSetChanged();
				}
			}
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if(!data.getBooleanExtra("isfav", false)){
				storeList_course.remove(storeListAdapter_course.getStore());
				storeListAdapter_course.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Swipe-to-close state. isHorizontalDragged is set once a horizontal drag is recognised;
	 * horizontalDraggedEnable turns off for the rest of a gesture once it moves vertically past
	 * the slop.
	 */
	private boolean isHorizontalDragged = false;
	private boolean horizontalDraggedEnable = true;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A down event that touches a screen edge returns false and is not dispatched to the
		// views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			return false;
		}
		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_DOWN: {
			mInitialMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			isHorizontalDragged = false;
			horizontalDraggedEnable = true;
			break;
		}
			
		case MotionEvent.ACTION_MOVE:
		{
			if (!horizontalDraggedEnable) {
				return super.dispatchTouchEvent(ev);
			}
			
			if (!isHorizontalDragged) {
				// A negative index means the tracked pointer is missing from this event; the event
				// is then dispatched normally.
				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
				if (pointerIndex < 0) {
					break;
				}
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				final float xDiff = Math.abs(x - mInitialMotionX);
				
				final float y = MotionEventCompat.getY(ev, pointerIndex);
				final float yDiff = Math.abs(y - mInitialMotionY);

				LogUtils.v("Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);
				// Horizontal wins only if it beats both the slop and the vertical distance. With a
				// slop of 16, dx 30 and dy 10 start a drag, while dx 10 and dy 30 disable drag
				// detection until the next down.
				if ( xDiff > mTouchSlop && xDiff > yDiff) {
					LogUtils.v("Starting drag!");
					isHorizontalDragged = true;
					return true;
				} else if (yDiff > mTouchSlop) {
					horizontalDraggedEnable = false;
				}
			} else {
				LogUtils.v("draging!");
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			if (isHorizontalDragged) {
				DisplayMetrics outMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				
			    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
			    if (pointerIndex < 0) {
			    	break;
			    }
				final float x = MotionEventCompat.getX(ev, pointerIndex);
			    final float dixx = x - mInitialMotionX;
			    LogUtils.e("onTouchEvent dixx:" + (mInitialMotionX - x));
			    // Closes only for a rightward move over a quarter of the width, e.g. more than 270
			    // px on a 1080 px screen. A leftward or shorter drag falls through to normal
			    // dispatch.
			    if (dixx > outMetrics.widthPixels / 4) {
			    	finish();
					overridePendingTransition(0, android.R.anim.slide_out_right);
			    	isHorizontalDragged = false;
			    	return true;
			    } 
			} 
			break;
		}
		// Cancel clears the drag; the enable flag is reset on the next down.
		case MotionEvent.ACTION_CANCEL:
			isHorizontalDragged = false;
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Start point and pointer id of the current gesture, recorded on ACTION_DOWN and read by the
	 * move and up events that follow.
	 */
	private float mInitialMotionX;
	private float mInitialMotionY;
	private int mActivePointerId;
	private int mTouchSlop;
}
