/*
 * Lets the user pick a province, then a grade, then a set of textbooks, and shows the chosen books
 * as a grid of cover cards, three per row. On creation it fetches the saved setting from the
 * server and only builds the views once the reply arrives. Each selector row posts its own
 * request, parses the JSON reply into TeachBook objects in the shared list, and opens a picker
 * activity for a result. After each step the screen reads its values from the application-wide
 * TeachBook. The back key, the left title control and a rightward swipe all refuse to leave while
 * that object's book list is empty.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.main.StudyTabActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.BookItem;
import com.ralsarex.mobile72.studywithme.data.TeachBook;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three selector rows; onClick tells them apart by view id.
 */
public class SetTeachBookActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tags both the progress dialogs and the queued Volley requests of this screen.
	 */
	private final static String TAG = "SetTeachBookActivity";

	private RelativeLayout select_teachbook, select_grade, select_province, select_r;

	private TextView tv_province, tv_grade, hidden, tv1, tv2;

	private LinearLayout linear_select, logo;

	private ImageView book_select, book, iv_logo;

	private TextView ver_name, subject_name;

	private List<TeachBook> list;

	/**
	 * Points at the same TeachBook object the application holds, assigned in setViews, so changes
	 * made through either reference are seen by both.
	 */
	public static TeachBook mTeachBook;

	private boolean flag;

	// 请求码
	public final static int REQUEST_AREA = 1;
	/**
	 * Each request code picks the branch of onActivityResult that refreshes the matching part of
	 * the screen.
	 */
	public final static int REQUEST_GRADE = 2;
	public final static int REQUEST_BOOK = 3;

	// 设置列数
	public final static int COLUMN_COUNT = 3;
	/**
	 * Margins of the last book card built in setViews; they are reused for the spacer views that
	 * pad out the final row.
	 */
	LinearLayout.LayoutParams layoutParams;
	/**
	 * Same role as layoutParams, but for the grid rebuilt in onActivityResult.
	 */
	LinearLayout.LayoutParams layoutParams2;
	
	/**
	 * Touch position of the current gesture's first pointer, recorded on ACTION_DOWN and compared
	 * against on MOVE and UP.
	 */
	private float mInitialMotionX, mInitialMotionY;
	/**
	 * mActivePointerId follows the first finger across later events; mTouchSlop is the minimum
	 * travel in pixels before a move counts as a drag.
	 */
	private int mActivePointerId, mTouchSlop;
	/**
	 * isHorizontalDragged latches once a horizontal drag is seen; horizontalDraggedEnable turns
	 * false for the rest of a gesture once it proves vertical.
	 */
	private boolean isHorizontalDragged = false, horizontalDraggedEnable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachbook);
		// Scaled per device density, so the drag threshold is the same physical distance on every
		// screen.
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		// 获取教材设置
		getTeachSet();
	}

	/**
	 * 初始化控件
	 */
	private void setViews() {
		// Every lookup below must run before any onActivityResult branch touches these fields.
		select_teachbook = (RelativeLayout) this.findViewById(R.id.select_teachbook);
		select_grade = (RelativeLayout) this.findViewById(R.id.select_grade);
		select_province = (RelativeLayout) this.findViewById(R.id.select_province);
		select_r = (RelativeLayout) this.findViewById(R.id.select_r);
		tv_province = (TextView) this.findViewById(R.id.tv_province);
		tv_grade = (TextView) this.findViewById(R.id.tv_grade);
		hidden = (TextView) this.findViewById(R.id.hidden);
		tv1 = (TextView) this.findViewById(R.id.tv1);
		tv2 = (TextView) this.findViewById(R.id.tv2);
		logo = (LinearLayout) this.findViewById(R.id.logo);

		linear_select = (LinearLayout) this.findViewById(R.id.linear_select);
		iv_logo = (ImageView) this.findViewById(R.id.iv_logo);
		// Closing through the title bar is refused with a prompt while no textbook has been
		// configured.
		common_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (BaseApplication.getInstance().getTeachBook().getBookList().isEmpty()) {
					Toast.makeText(SetTeachBookActivity.this, "请配置教材", Toast.LENGTH_LONG).show();
				} else {
					finish();
				}

			}
		});
		// 初始化教材
		mTeachBook = BaseApplication.getInstance().getTeachBook();
		// The labels keep their layout defaults when no province or grade has been set yet.
		if (BaseApplication.getInstance().getTeachBook().getArea_name() != null) {
			tv_province.setText(BaseApplication.getInstance().getTeachBook().getArea_name());
		}
		if (BaseApplication.getInstance().getTeachBook().getGrade_name() != null) {
			tv_grade.setText(BaseApplication.getInstance().getTeachBook().getGrade_name());
		}
		// With at least one configured book, the intro texts and logo are hidden and the grid is
		// built; otherwise the grid area stays as laid out.
		if (!BaseApplication.getInstance().getTeachBook().getBookList().isEmpty()) {
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			iv_logo.setVisibility(View.GONE);
			hidden.setVisibility(View.GONE);
			select_r.setVisibility(View.VISIBLE);
			linear_select.setVisibility(View.VISIBLE);
			linear_select.removeAllViews();
			// 根据课程的数量控制布局
			int columnCount = BaseApplication.getInstance().getTeachBook().getBookList().size() / COLUMN_COUNT + 1; // 总行数
			View vv[] = new View[columnCount];
			LinearLayout secondLlt[] = new LinearLayout[columnCount];
			// Each row is the LinearLayout with id llt inside an inflated row layout, added
			// straight into linear_select.
			for (int j = 0; j < vv.length; j++) {
				vv[j] = getLayoutInflater().inflate(
						R.layout.linerlayout_item_province, null);
				secondLlt[j] = (LinearLayout) vv[j].findViewById(R.id.llt);
				linear_select.addView(secondLlt[j]);
			}
			View v[] = new View[BaseApplication.getInstance().getTeachBook()
					.getBookList().size()];
			for (int j = 0; j < BaseApplication.getInstance().getTeachBook()
					.getBookList().size(); j++) {
				// The fields book_select, book, ver_name and subject_name are overwritten on every
				// pass, so afterwards they refer only to the last card.
				v[j] = getLayoutInflater().inflate(R.layout.book_item, null);
				book_select = (ImageView) v[j].findViewById(R.id.book_select);
				book = (ImageView) v[j].findViewById(R.id.book);
				ver_name = (TextView) v[j].findViewById(R.id.ver_name);
				subject_name = (TextView) v[j].findViewById(R.id.subject_name);
				book_select.setVisibility(View.VISIBLE);
				subject_name.setVisibility(View.VISIBLE);
				// Card caption is version name, a space, then semester name, taken from the
				// BookItem at the same index.
				ImageUtils.displayTeachImage(BaseApplication.getInstance()
						.getTeachBook().getBookList().get(j).getSemester_url(), book);
				ver_name.setText(BaseApplication.getInstance().getTeachBook()
						.getBookList().get(j).getVer_name()
						+ " " +
						BaseApplication.getInstance().getTeachBook()
						.getBookList().get(j).getSemester_name());
				subject_name.setText(BaseApplication.getInstance()
						.getTeachBook().getBookList().get(j).getSubjectname());
				// Cover width is a third of the screen minus three left and three right margins:
				// on a 1080 px screen with 10 px margins, (1080-30-30)/3 = 340 px wide and 340*6/5
				// = 408 px tall.
				DisplayMetrics outMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				RelativeLayout layout = (RelativeLayout) v[j].findViewById(R.id.bookRelative);
				layoutParams = (android.widget.LinearLayout.LayoutParams) layout.getLayoutParams();
				int width = (outMetrics.widthPixels - layoutParams.leftMargin * 3 - layoutParams.rightMargin * 3) / 3;
				book.setLayoutParams(new RelativeLayout.LayoutParams(width,width*6/5));
				// Card j goes into row j/3, so cards 0 to 2 fill row 0 and card 3 starts row 1.
				secondLlt[j / COLUMN_COUNT].addView(v[j]);
			}
			int lastLlt = columnCount;
			// Pads the last row up to rows*3 children with empty layouts so its cards keep the
			// same width as full rows: 4 books in 2 rows add 6-4 = 2 spacers to row 1.
			for (int j = 0; j < lastLlt * COLUMN_COUNT
					- BaseApplication.getInstance().getTeachBook()
							.getBookList().size(); j++) {
				LinearLayout lastLayout = new LinearLayout(this);
				lastLayout.setLayoutParams(layoutParams);
				secondLlt[lastLlt - 1].addView(lastLayout);
			}
		}
		select_teachbook.setOnClickListener(this);
		select_grade.setOnClickListener(this);
		select_province.setOnClickListener(this);

		// Created here, in the same method that attaches the click listeners, so the list exists
		// before any request callback can clear or fill it.
		list = new ArrayList<TeachBook>();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.select_province:
			getProvince();
			break;
		case R.id.select_grade:
			// Grade choices depend on the province, so the grade picker only opens after an area
			// name is stored.
			if (BaseApplication.getInstance().getTeachBook().getArea_name() == null) {
				Toast.makeText(SetTeachBookActivity.this, "您还没有选择省份", Toast.LENGTH_LONG).show();
			} else {
				getGrade();
			}
			break;
		case R.id.select_teachbook:
			// Books are looked up by both area and grade, so a missing grade name blocks the
			// request.
			if (BaseApplication.getInstance().getTeachBook().getGrade_name() == null) {
				Toast.makeText(SetTeachBookActivity.this, "您还没有选择省份或年级",
						Toast.LENGTH_LONG).show();
			} else {
				getTeachBook();
			}
			break;
		}
	}

	/**
	 * 获取教材列表
	 */
	private void getTeachBook() {
		HashMap<String, String> params = new HashMap<String, String>();
		ProgressDialogUtils.showProgressDialog("加载中",
				SetTeachBookActivity.this, true, TAG);
		// Ids are sent as strings built by concatenation, so a null id would be sent as the text
		// "null".
		params.put("area_id",
				BaseApplication.getInstance().getTeachBook().getArea_id() + "");
		params.put("grade_id",
				BaseApplication.getInstance().getTeachBook().getGrade_id() + "");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getTeachBook,
				WDJsonObjectRequest.Method.POST, params,true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("SERVER_getContacts response=" + response);
						// The shared list is emptied before parsing so entries from an earlier
						// province or grade reply do not mix in.
						list.clear();
						if (response.optInt("result") == 1) {
							list.clear();
							//返回教材列表
							JSONArray array = response.optJSONArray("msglist");
							// One TeachBook per subject in msglist; its book list is flattened
							// from every version's semesters, so a subject with 2 versions of 2
							// semesters each yields 4 BookItems.
							for (int i = 0; i < array.length(); i++) {
								TeachBook teachBook = new TeachBook();
								teachBook.setSubjectid(array.optJSONObject(i).optString("subjectid"));
								teachBook.setSubjectname(array.optJSONObject(i).optString("subjectname"));
								// 解析版本及学期信息
								JSONArray Jsonarray = array.optJSONObject(i).optJSONArray("subjectlist");
								// A subject whose subjectlist is missing or empty is still added,
								// just with no books.
								if (Jsonarray != null && Jsonarray.length() > 0){
									for (int j = 0; j < Jsonarray.length(); j++) {
										if (Jsonarray.optJSONObject(j) != null) {
											JSONArray Jsonarraysub = Jsonarray.optJSONObject(j).optJSONArray("semesterlist");
											if (Jsonarraysub != null && Jsonarraysub.length() > 0){
												for (int k = 0; k < Jsonarraysub.length(); k++) {
													BookItem bookItem = new BookItem();
													// Version id and name are copied into each
													// semester's item, so every BookItem stands alone
													// without its parent version.
													bookItem.setVer_id(Jsonarray.optJSONObject(j).optString("ver_id"));
													bookItem.setVer_name(Jsonarray.optJSONObject(j).optString("ver_name"));
													bookItem.setSemester_name(Jsonarraysub.optJSONObject(k).optString("semester_name"));
													bookItem.setSemester_id(Jsonarraysub.optJSONObject(k).optString("semester_id"));
													bookItem.setSemester_url(Jsonarraysub.optJSONObject(k).optString("semester_url"));
													teachBook.getBookList().add(bookItem);
												}
											}
										}
									}
								}
								list.add(teachBook);
							}
							// 跳转到获取教材
							Intent mIntent = new Intent(
									SetTeachBookActivity.this,
									GetTeachBookActivity.class);
							Bundle mBundle = new Bundle();
							// 传递教材列表
							mIntent.putExtra("list",
									(Serializable) list.toArray());
							mIntent.putExtras(mBundle);
							// The reply comes back to onActivityResult under REQUEST_BOOK, which
							// rebuilds the grid.
							startActivityForResult(mIntent, REQUEST_BOOK);
						} else {
							// Any result other than 1 is shown as a network error and no picker is
							// opened.
							Toast.makeText(SetTeachBookActivity.this, "网络异常", Toast.LENGTH_LONG)
									.show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ProgressDialogUtils.dismissProgressBar();
						// Transport failures are passed to StatusUtils after the dialog is closed,
						// so the spinner never stays up.
						StatusUtils.handleError(arg0, SetTeachBookActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

	}

	/**
	 * 获取省份列表
	 */

	private void getProvince() {
		// No parameters are sent, so the province list does not depend on any earlier choice.
		HashMap<String, String> params = new HashMap<String, String>();
		ProgressDialogUtils.showProgressDialog("加载中",
				SetTeachBookActivity.this, true, TAG);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getProvince,
				WDJsonObjectRequest.Method.POST, params,true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							// 返回省份列表
							list.clear();
							JSONArray array = response.optJSONArray("msglist");
							for (int i = 0; i < array.length(); i++) {
								TeachBook teachBook = new TeachBook();
								// Only area_id and area_name are filled in; every other field of
								// these TeachBook entries keeps its default.
								teachBook.setArea_id(array.optJSONObject(i).optInt("area_id"));
								teachBook.setArea_name(array.optJSONObject(i).optString("area_name"));
								list.add(teachBook);
							}
							// 跳转到获取省份
							Intent mIntent = new Intent(SetTeachBookActivity.this,
									GetAreaActivity.class);
							Bundle mBundle = new Bundle();
							// 传递省份列表
							mIntent.putExtra("list", (Serializable) list.toArray());
							mIntent.putExtras(mBundle);
							// On return, REQUEST_AREA resets the grade label and hides the book
							// grid.
							startActivityForResult(mIntent, REQUEST_AREA);
						} else {
							Toast.makeText(SetTeachBookActivity.this, "网络异常", Toast.LENGTH_LONG)
									.show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(arg0, SetTeachBookActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 获取年级列表
	 */
	private void getGrade() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The stored area id limits the grades to the chosen province.
		params.put("area_id",
				BaseApplication.getInstance().getTeachBook().getArea_id() + "");
		ProgressDialogUtils.showProgressDialog("加载中",
				SetTeachBookActivity.this, true, TAG);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getGrade,
				WDJsonObjectRequest.Method.POST, params,true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("SERVER_getContacts response=" + response);
						ProgressDialogUtils.dismissProgressBar();
						if (response.optInt("result") == 1) {
							list.clear();
							// 返回年级列表
							JSONArray array = response.optJSONArray("msglist");
							for (int i = 0; i < array.length(); i++) {
								TeachBook teachBook = new TeachBook();
								// Each grade becomes a TeachBook holding only grade_id and
								// grade_name.
								teachBook.setGrade_id(array.optJSONObject(i).optInt("grade_id"));
								teachBook.setGrade_name(array.optJSONObject(i).optString("grade_name"));
								list.add(teachBook);
							}
							// 跳转年级列表
							Intent mIntent = new Intent(SetTeachBookActivity.this,
									GetGradeActivity.class);
							Bundle mBundle = new Bundle();
							mIntent.putExtra("list", (Serializable) list.toArray());
							mIntent.putExtras(mBundle);
							startActivityForResult(mIntent, REQUEST_GRADE);
						} else {
							Toast.makeText(SetTeachBookActivity.this, "网络异常",
									Toast.LENGTH_LONG).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils
								.handleError(arg0, SetTeachBookActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing on screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_AREA) {
				// 获取省份后的变化
				if (tv_province != null) {
					// Shows whatever area name the application-wide TeachBook holds on return, and
					// asks for a grade again, because the earlier grade belonged to the old
					// province.
					tv_province.setText(BaseApplication.getInstance()
							.getTeachBook().getArea_name());
				}
				if (tv_grade != null) {
					tv_grade.setText("请选择年级");
				}
				// A new province or grade empties the visible selection: the grid is hidden and
				// the intro text and logo return.
				hidden.setVisibility(View.VISIBLE);
				select_r.setVisibility(View.GONE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				iv_logo.setVisibility(View.VISIBLE);
				linear_select.setVisibility(View.GONE);
			}
			// Unlike the area branch, this one does not null-check tv_grade, so it assumes
			// setViews has already run.
			if (requestCode == REQUEST_GRADE) {
				tv_grade.setText(BaseApplication.getInstance().getTeachBook()
				.getGrade_name());
				hidden.setVisibility(View.VISIBLE);
				select_r.setVisibility(View.GONE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				iv_logo.setVisibility(View.VISIBLE);
				linear_select.setVisibility(View.GONE);
			}
			if (requestCode == REQUEST_BOOK) {
				
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				iv_logo.setVisibility(View.GONE);
				hidden.setVisibility(View.GONE);
				select_r.setVisibility(View.VISIBLE);
				linear_select.setVisibility(View.VISIBLE);
				linear_select.removeAllViews();
				// 根据课程的数量控制布局
				int columnCount = BaseApplication.getInstance().getTeachBook().getBookList().size() / COLUMN_COUNT + 1; // 总行数
				View vv[] = new View[columnCount];
				LinearLayout secondLlt[] = new LinearLayout[columnCount];
				for (int j = 0; j < vv.length; j++) {
					vv[j] = getLayoutInflater().inflate(R.layout.linerlayout_item_province, null);
					secondLlt[j] = (LinearLayout) vv[j].findViewById(R.id.llt);
					linear_select.addView(secondLlt[j]);
				}
				View v[] = new View[BaseApplication.getInstance().getTeachBook().getBookList().size()];
				for (int j = 0; j < BaseApplication.getInstance().getTeachBook().getBookList().size(); j++) {
					v[j] = getLayoutInflater().inflate(R.layout.book_item, null);
					book_select = (ImageView) v[j].findViewById(R.id.book_select);
					book = (ImageView) v[j].findViewById(R.id.book);
					ver_name = (TextView) v[j].findViewById(R.id.ver_name);
					subject_name = (TextView) v[j].findViewById(R.id.subject_name);
					book_select.setVisibility(View.VISIBLE);
					subject_name.setVisibility(View.VISIBLE);
					ImageUtils.displayTeachImage(BaseApplication.getInstance().getTeachBook().getBookList().get(j).getSemester_url(), book);
					ver_name.setText(BaseApplication.getInstance().getTeachBook().getBookList().get(j).getVer_name()+ " " +
							         BaseApplication.getInstance().getTeachBook().getBookList().get(j).getSemester_name());
					subject_name.setText(BaseApplication.getInstance().getTeachBook().getBookList().get(j).getSubjectname());
					DisplayMetrics outMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
					RelativeLayout layout = (RelativeLayout) v[j].findViewById(R.id.bookRelative);
					// Saved in layoutParams2 rather than layoutParams so the spacer loop below
					// uses margins from this rebuild.
					layoutParams2 = (android.widget.LinearLayout.LayoutParams) layout.getLayoutParams();
					int width = (outMetrics.widthPixels - layoutParams2.leftMargin * 3 - layoutParams2.rightMargin * 3) / 3;
					book.setLayoutParams(new RelativeLayout.LayoutParams(width,width*6/5));
					secondLlt[j / COLUMN_COUNT].addView(v[j]);
				}
				int lastLlt = columnCount;
				for (int j = 0; j < lastLlt * COLUMN_COUNT- BaseApplication.getInstance().getTeachBook().getBookList().size(); j++) {
					LinearLayout lastLayout = new LinearLayout(this);
					lastLayout.setLayoutParams(layoutParams2);
					secondLlt[lastLlt - 1].addView(lastLayout);
				}
				//刷新学习资源
				sendBroadcast(new Intent(StudyTabActivity.REFRESH_RESOURCE_CATEGORY));
						
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed with a prompt while the book list is empty; any other key, or
		// back with books configured, goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (BaseApplication.getInstance().getTeachBook().getBookList().isEmpty()) {
				Toast.makeText(this, "请配置教材", Toast.LENGTH_LONG).show();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 获取教材设置
	 */
	private void getTeachSet() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the second progress dialog variant, tagged like the others, while the saved setting
		// loads.
		ProgressDialogUtils.showProgressDialog2("加载中", SetTeachBookActivity.this, true, TAG);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getTeachSet,
				WDJsonObjectRequest.Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						ProgressDialogUtils.dismissProgressBar();
						// Result 1 with a stored area id keeps the parsed setting; result 1
						// without one, or result -1, installs an empty TeachBook. Either way the
						// views are then built.
						if (response.optInt("result") == 1) {
							// 根据返回的结果配置当前教材
							TeachBook tb = TeachBook.parseToObject(response);
							// Logs the first book's version name only when the parsed list has
							// books, since get(0) would fail on an empty list.
							if (!tb.getBookList().isEmpty()) {
								LogUtils.d(tb.getBookList().get(0).getVer_name());
							}
							if (tb.getArea_id()!=null) {
								BaseApplication.getInstance().setTeachBook(tb);
								setViews();
							} else {
								BaseApplication.getInstance().setTeachBook(new TeachBook());
								setViews();
							}	
						} else if (response.optInt("result") == -1) {
							// 设置为空教材
							BaseApplication.getInstance().setTeachBook(new TeachBook());
							setViews();
						} else {
							// Any other result closes the screen, because without the current
							// setting the views are never built.
							Toast.makeText(SetTeachBookActivity.this, "网络异常", Toast.LENGTH_LONG).show();
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ProgressDialogUtils.dismissProgressBar();
						Toast.makeText(SetTeachBookActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						// finish only marks the activity to close, so handleError still runs on
						// this instance afterwards.
						finish();
						StatusUtils.handleError(arg0, SetTeachBookActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A down event starting on a screen edge is refused outright, so none of that gesture
		// reaches the views.
		if(ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0){
			return false;
		}
		 boolean handled = false;
		 // Masking strips the pointer index bits, so secondary-pointer actions do not match the
		 // cases below.
		 switch (ev.getAction() &  MotionEventCompat.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN: 
	            /*
	             * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
	             */
	        	mInitialMotionX = ev.getX();
	            mInitialMotionY = ev.getY();
	            mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
	            /**
	             * Reset the drag state whenever a new gesture starts.
	             */
	            isHorizontalDragged=false;horizontalDraggedEnable=true;
	            break;

	        case MotionEvent.ACTION_MOVE:
	           // Once a gesture is known to be vertical, moves pass straight through to the
	           // children, such as a scrolling view.
	           if(!horizontalDraggedEnable){
	              return super.dispatchTouchEvent(ev);
	           }
	           // During a horizontal drag, moves are consumed and the views never see them.
	           if(isHorizontalDragged){
	        	  handled = true;
	              LogUtils.v("draging!");
	           }else{
		            // If the first pointer is missing from this event, getX/getY throw
		            // IllegalArgumentException and the distances stay at 0, so no drag starts.
		            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
		            float x = 0;
		            float xDiff = 0;
		            float y = 0;
		            float yDiff = 0;
		            try{
		                x = MotionEventCompat.getX(ev, pointerIndex);
		                xDiff = Math.abs(x - mInitialMotionX);
		
		                y = MotionEventCompat.getY(ev, pointerIndex);
		                yDiff = Math.abs(y - mInitialMotionY);
		            }catch (IllegalArgumentException ex) {
		                ex.printStackTrace();
		            }
		            LogUtils.v("Moved x to " + x + "," + y 
		                     + " diff=" + xDiff + "," + yDiff);
		            // A drag starts only when horizontal travel is past the slop and larger than
		            // vertical travel: with an 8 px slop, moves of 20 px across and 5 px down
		            // start a drag, while 5 px across and 20 px down lock it as vertical.
		            if (xDiff > mTouchSlop  && xDiff > yDiff) {
		                LogUtils.v("Starting drag!");
		                isHorizontalDragged = true;
		                handled=true;
		            }else{
		            	/**
		            	 * If the drag is not horizontal, disable this event.
		            	 * The gesture is probably a vertical scroll.
		            	 */
		            	if(yDiff > mTouchSlop){
		            		horizontalDraggedEnable=false;
		            	}
		            }
	           }
	           break;
	        case MotionEvent.ACTION_UP:
	        	// Only a horizontal drag can close the screen; a plain tap or vertical gesture
	        	// falls through to normal dispatch.
	        	if(isHorizontalDragged){
	        		DisplayMetrics outMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
		            float x = 0;
		            try{
		                 x = MotionEventCompat.getX(ev, pointerIndex);
		            }catch(Exception e){
		            	e.printStackTrace();
		            }
		            // Computed only for the log; the decision below uses the opposite sign, x
		            // minus the start.
		            final float dixx = mInitialMotionX-x;
		            LogUtils.e("onTouchEvent dixx:"+dixx);
					// Closing needs a rightward travel of more than a quarter of the screen and a
					// configured book list: on a 1080 px screen the finger must end more than 270
					// px right of where it went down.
					if (x - mInitialMotionX >outMetrics.widthPixels/4
							&& !BaseApplication.getInstance().getTeachBook().getBookList().isEmpty()) {
						finish();
						// Overrides the close animation so the screen slides out to the right,
						// following the swipe.
						overridePendingTransition(0, android.R.anim.slide_out_right);
						isHorizontalDragged = false;
						return true;
					}
	        	}
	        	break;
	        	
	        case MotionEvent.ACTION_CANCEL:
	            /**
	             * Reset dragged mode.
	             */
	        	isHorizontalDragged=false;
	    	    break;
		 }
		 
		 // Consumed moves are not forwarded, which is what keeps children from scrolling during a
		 // swipe.
		 if (handled) {
		     return true;
	     }else{
	    	 return super.dispatchTouchEvent(ev);
	     }
	}
}
