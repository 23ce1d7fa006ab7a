/*
 * Loads a class's diary categories from the server, shows them in a grid with the caller's current
 * category highlighted, and returns the user's pick. onCreate reads the class id and current
 * category name, then calls getCategoryFromNetwork. That method shows a cancelable spinner and
 * queues a POST; the reply fills list, finds the index of categoryName and builds the grid
 * adapter. The adapter calls back onCategoryChoice, which returns the name and id with the
 * RETURN_CATEGORY result code. Cancelling the spinner, a failed result or a network error all just
 * finish.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.ClassDiaryCategoryAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.DiaryCategory;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassDiaryChooseCategoryActivity extends BaseActivity implements
		ClassDiaryCategoryAdapter.OnCategoryChoice {
	public final String TAG = ClassDiaryChooseCategoryActivity.class
			.getSimpleName();
	public static final String KEY_CLASS_ID = "key_classid";
	public static final String KEY_CATEGORY_NAME = "key_category_name";
	public static final String KEY_CATEGORY_ID = "key_categoryid";
	/**
	 * Result code used instead of RESULT_OK, so the caller must compare against 1001 to accept the
	 * result.
	 */
	public static final int RETURN_CATEGORY = 1001;
	private static final String LAST_CATEGORY_ID = "last_categoryid";
	private static final String LAST_CATEGORY_CHOICE = "last_categorychoice";

	private GridView categoryGrid;
	private TextView categoryText;
	private ClassDiaryCategoryAdapter gridAdapter;
	/**
	 * Filled only from the server reply; its positions are the ones the adapter reports to
	 * onCategoryChoice.
	 */
	private List<DiaryCategory> list;
	private long classId;
	private ProgressDialog proDialog;

	private String categoryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_diary_category);
		setTitle("选择分类");
		list = new ArrayList<DiaryCategory>();
		Intent intent = getIntent();
		classId = intent.getLongExtra(KEY_CLASS_ID, 0);
		// May be null; then no category name equals it, and the first entry is highlighted.
		categoryName = intent.getStringExtra(KEY_CATEGORY_NAME);
		categoryGrid = (GridView) findViewById(R.id.category_grid);
		categoryText = (TextView) findViewById(R.id.category_text);
		getCategoryFromNetwork();
	}

	public void getCategoryFromNetwork() {
		proDialog = new ProgressDialog(this);
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		proDialog.setMessage("Loading");
		proDialog.setIndeterminate(false);
		/**
		 * 功能描述：设置ProgressDialog 是否可以取消 参数：true or false 返回值：无
		 */

		proDialog.setCancelable(true);
		// Cancelling the spinner closes the screen instead of leaving an empty grid.
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				finish();
			}

		});
		proDialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("class_id", String.valueOf(classId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_GetClassDairyCategory, Request.Method.POST,
				params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " 获取班级日志分类" + response);
						// This endpoint reports success in "result", unlike the "ret" field used
						// by album creation; a missing field reads as 0 and closes the screen.
						if (response.optInt("result") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("category_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (jsonObjs != null) {
								LogUtils.e("jsonObjs.length:"
										+ jsonObjs.length());
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										// An element that throws JsonParseException is skipped, so
										// list can be shorter than the array; grid positions then
										// follow list, not the array.
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										DiaryCategory diaryCategory = DiaryCategory.parseFromJson(jsonObj);
										list.add(diaryCategory);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}

								}
								// For example, with list [A, B, C] and categoryName "B" the loop
								// stops at 1; with no match or a null name the index stays 0.
								int index = 0;
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getCategoryName()
											.equals(categoryName)) {
										index = i;
										break;
									}
								}
								gridAdapter = new ClassDiaryCategoryAdapter(
										ClassDiaryChooseCategoryActivity.this,
										index, list,
										ClassDiaryChooseCategoryActivity.this);
								categoryGrid.setAdapter(gridAdapter);
								// Guards the empty case, where list.get(0) would fail; the grid
								// then shows nothing and the label keeps its layout text.
								if (!list.isEmpty()) {
									categoryText.setText(list.get(index)
											.getCategoryName());
								}
								// The spinner is dismissed only after the grid and label are set.
								if (proDialog != null) {
									proDialog.dismiss();
								}

							}

						} else {
							StatusUtils.handleStatus(response,
									ClassDiaryChooseCategoryActivity.this);
							// After handleStatus has reported the server's status, the screen
							// closes with no result set.
							finish();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error,
								ClassDiaryChooseCategoryActivity.this);
						finish();
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onCategoryChoice(int position, long categoryId) {
		categoryText.setText(list.get(position).getCategoryName());
		Intent intent = new Intent();
		intent.putExtra(KEY_CATEGORY_NAME, list.get(position).getCategoryName());
		intent.putExtra(KEY_CATEGORY_ID, categoryId);
		LogUtils.d(categoryId + "");
		setResult(RETURN_CATEGORY, intent);
		finish();
	}

}
