/*
 * Lets the user pick one textbook per subject: each TeachBook entry from the intent becomes a
 * titled section of cover cells, three per row, and tapping a cover marks it as that subject's
 * choice. addItem builds the sections and pre-marks books already in BaseApplication's TeachBook
 * list, and refreshViews clears one subject's marks before a new pick. The submit handler copies
 * every marked book into that stored list, and uploadData then posts area, grade and books to the
 * server. The activity finishes with RESULT_OK only when the server replies result 1.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.BookItem;
import com.ralsarex.mobile72.studywithme.data.TeachBook;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetTeachBookActivity extends BaseActivity {
	private static final String TAG = "GetTeachBookActivity";

	/**
	 * Book cells per row; it sets both the row count and the width each cover gets.
	 */
	public static final int COLUMN_COUNT = 3;
	/**
	 * Cells indexed [subject][book]; the second size is the largest book count of any subject, so
	 * subjects with fewer books leave trailing nulls.
	 */
	View[][] select_views;
	LinearLayout[] llt;
	/**
	 * Rows of the subject section being built; reassigned per subject, so after addItem it holds
	 * only the last subject's rows.
	 */
	LinearLayout[] secondLlt;
	/**
	 * Number of subjects with a chosen book, recounted on each new pick.
	 */
	int selectBookNum;

	LinearLayout allLinearLayout;
	ImageView submit_teachbook;
	LayoutInflater inflater;

	List<TeachBook> teachBookList;
	/**
	 * Cells of the subject being built; replaced for each subject, so later lookups go through
	 * select_views.
	 */
	View[] v;
	/*
	 * teachbook_item
	 */
	TextView subjectname;
	/*
	 * book_item_set
	 */
	ImageView book;
	ImageView bookselect;
	TextView ver_name;
	LinearLayout.LayoutParams layoutParams;
	/**
	 * Largest book list length over all subjects, found at the start of addItem.
	 */
	int size;
	TextView select_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectbook);

		// The extra "list" must be a serialized Object[] of TeachBook, each cast while copying.
		Object[] sourceList = (Object[]) getIntent().getExtras()
				.getSerializable("list");
		teachBookList = new ArrayList<TeachBook>();
		for (int i = 0; i < sourceList.length; i++) {
			teachBookList.add((TeachBook) sourceList[i]);
		}

		inflater = getLayoutInflater();
		initeView();
		addItem();
	}

	private void addItem() {
		int linearLayoutNum = teachBookList.size();
		View[] vv = new View[linearLayoutNum];
		size = 0;
		for (int i = 0; i < linearLayoutNum; i++) {
			if (size < teachBookList.get(i).getBookList().size()) {
				size = teachBookList.get(i).getBookList().size();
			}
		}
		select_views = new View[linearLayoutNum][size];
		llt = new LinearLayout[vv.length];
		for (int i = 0; i < vv.length; i++) {
			final int h = i;// 为了回调时使用，否则报错
			vv[i] = inflater.inflate(R.layout.teachbook_item, null);
			llt[i] = (LinearLayout) vv[i]
					.findViewById(R.id.subjectLinearLayout);
			subjectname = (TextView) vv[i].findViewById(R.id.subjectname);
			subjectname.setText(teachBookList.get(i).getSubjectname());
			allLinearLayout.addView(vv[i]);

			int linearLayout2Num = teachBookList.get(i).getBookList().size()
					/ COLUMN_COUNT + 1;
			View[] vvv = new View[linearLayout2Num];
			secondLlt = new LinearLayout[vvv.length];
			for (int x = 0; x < vvv.length; x++) {
				vvv[x] = inflater.inflate(
						R.layout.linerlayout_item_province, null);
				secondLlt[x] = (LinearLayout) vvv[x].findViewById(R.id.llt);
				llt[i].addView(secondLlt[x]);
			}
			v = new View[teachBookList.get(i).getBookList().size()];
			for (int j = 0; j < teachBookList.get(i).getBookList().size(); j++) {
				final int k = j;
				v[j] = inflater.inflate(R.layout.book_item_set, null);
				book = (ImageView) v[j].findViewById(R.id.book);
				bookselect = (ImageView) v[j].findViewById(R.id.book_select);
				ver_name = (TextView) v[j].findViewById(R.id.ver_name);
				ImageUtils.displayTeachImage(teachBookList.get(i).getBookList()
						.get(j).getSemester_url(), book);
				ver_name.setText(teachBookList.get(i).getBookList().get(j)
						.getVer_name()
						+ " "
						+ teachBookList.get(i).getBookList().get(j)
								.getSemester_name());

				// 标记已经设置好的书本
				for (int c = 0; c < BaseApplication.getInstance().getTeachBook()
						.getBookList().size(); c++) {
					if (BaseApplication.getInstance().getTeachBook()
							.getBookList().get(c).getVer_id()
							.equals(teachBookList.get(i).getBookList().get(j)
									.getVer_id())
							&& BaseApplication.getInstance().getTeachBook()
									.getBookList().get(c).getSemester_id()
									.equals(teachBookList.get(i).getBookList()
											.get(j).getSemester_id())) {
						teachBookList.get(i).getBookList().get(j)
								.setSelect(true);
						teachBookList.get(i).setSelect(true);
						bookselect.setVisibility(View.VISIBLE);
						v[j].findViewById(R.id.bookRelative).setSelected(true);
					}
				}

				v[j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the chosen book does nothing; otherwise the subject's other
						// marks are cleared first, keeping one book per subject.
						if (!teachBookList.get(h).getBookList().get(k)
								.isSelect()) {
							refreshViews(h);
							teachBookList.get(h).getBookList().get(k)
									.setSelect(true);
							teachBookList.get(h).setSelect(true);
							v.findViewById(R.id.book_select).setVisibility(
									View.VISIBLE);
							v.findViewById(R.id.bookRelative).setSelected(true);
							// Subject flags are only ever set true, so this count only grows; e.g.
							// 2 of 5 subjects gives "2 set, 3 left".
							selectBookNum = 0;
							for (int c = 0; c < teachBookList.size(); c++) {
								if (teachBookList.get(c).isSelect()) {
									selectBookNum++;
								}
							}
							select_num.setText("已经设置" + selectBookNum + "个学科,还有"
									+ (teachBookList.size() - selectBookNum)
									+ "科没设置");
						}
					}
				});

				// Cover size is the screen width minus the left and right margins of all three
				// cells, split three ways, with height 6/5 of width; e.g. 1080 px and 10 px
				// margins give (1080-30-30)/3 = 340 by 408.
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displayMetrics);
				layoutParams = (LinearLayout.LayoutParams) ((RelativeLayout) v[j]
						.findViewById(R.id.bookRelative)).getLayoutParams();
				int layoutInnnerWidth = displayMetrics.widthPixels
						- layoutParams.leftMargin * COLUMN_COUNT
						- layoutParams.rightMargin * COLUMN_COUNT;
				int bookWidth = layoutInnnerWidth / COLUMN_COUNT;
				book.setLayoutParams(new RelativeLayout.LayoutParams(bookWidth, bookWidth
						* 6 / 5));
				// Book j goes to row j/3 of this subject and is recorded for refreshViews.
				secondLlt[j / COLUMN_COUNT].addView(v[j]);
				select_views[i][j] = v[j];
			}
			// 不足用空View补齐
			int y = linearLayout2Num;
			// Pads the last row up to COLUMN_COUNT cells. It reuses the params of the most
			// recently built book cell, once one has been built.
			for (int m = 0; m < y * COLUMN_COUNT
					- teachBookList.get(i).getBookList().size(); m++) {
				// Pads y*3 minus the book count: 5 books give 2*3-5 = 1 filler, while 6 books give
				// 3, filling an extra row.
				LinearLayout linearlayout = new LinearLayout(this);
				if (layoutParams != null) {
					linearlayout.setLayoutParams(layoutParams);
				}
				secondLlt[y - 1].addView(linearlayout);
			}
		}
	}

	private void initeView() {
		allLinearLayout = (LinearLayout) findViewById(R.id.allLinearLayout);
		submit_teachbook = (ImageView) findViewById(R.id.submit_teachbook);
		select_num = (TextView) findViewById(R.id.select_num);

		submit_teachbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored list is rebuilt on each submit, so it ends up holding exactly the
				// books flagged now.
				BaseApplication.getInstance().getTeachBook().getBookList().clear();
				for (int i = 0; i < teachBookList.size(); i++) {
					for (int j = 0; j < teachBookList.get(i).getBookList()
							.size(); j++) {
						if (teachBookList.get(i).getBookList().get(j) != null
								&& teachBookList.get(i).getBookList().get(j)
										.isSelect()) {
							teachBookList.get(i).getBookList().get(j)
									.setSelect(true);
							// Each pick becomes a new BookItem carrying the subject's id and name
							// plus the book's version, semester and cover url.
							BookItem bookItem = new BookItem();
							bookItem.setSubjectid(teachBookList.get(i)
									.getSubjectid());
							bookItem.setSubjectname(teachBookList.get(i)
									.getSubjectname());
							bookItem.setVer_id(teachBookList.get(i)
									.getBookList().get(j).getVer_id());
							bookItem.setVer_name(teachBookList.get(i)
									.getBookList().get(j).getVer_name());
							bookItem.setSemester_id(teachBookList.get(i)
									.getBookList().get(j).getSemester_id());
							bookItem.setSemester_name(teachBookList.get(i)
									.getBookList().get(j).getSemester_name());
							bookItem.setSemester_url(teachBookList.get(i)
									.getBookList().get(j).getSemester_url());
							BaseApplication.getInstance().getTeachBook()
									.getBookList().add(bookItem);
						}
					}
				}
				// Uploading happens only with at least one book, which listToJsonArray relies on.
				if (BaseApplication.getInstance().getTeachBook().getBookList()
						.size() == 0) {
					Toast.makeText(GetTeachBookActivity.this, "请选择各科教材", Toast.LENGTH_SHORT).show();
				} else {
					uploadData();
				}
			}
		});
	}

	private void refreshViews(int h) {
		// Resets only subject h: book flags off, ticks hidden, frames unselected; the subject's
		// own flag stays true.
		for (int i = 0; i < teachBookList.get(h).getBookList().size(); i++) {
			teachBookList.get(h).getBookList().get(i).setSelect(false);
			select_views[h][i].findViewById(R.id.book_select).setVisibility(
					View.INVISIBLE);
			View bookView = select_views[h][i].findViewById(R.id.bookRelative);
			bookView.setSelected(false);
		}
	}

	/**
	 * Builds array text with single-quoted keys and values from the stored book list, e.g. two
	 * books give [{...},{...}].
	 */
	private String listToJsonArray() {
		String result = "";
		result += "[";
		for (int i = 0; i < BaseApplication.getInstance().getTeachBook()
				.getBookList().size(); i++) {
			result += "{'sujectid':'"
					+ BaseApplication.getInstance().getTeachBook()
							.getBookList().get(i).getSubjectid()
					+ "','ver_id':'"
					+ BaseApplication.getInstance().getTeachBook()
							.getBookList().get(i).getVer_id()
					+ "','semester_id':'"
					+ BaseApplication.getInstance().getTeachBook()
							.getBookList().get(i).getSemester_id() + "'},";
		}
		// Drops the comma after the last object; with an empty list it would drop the opening
		// bracket, hence the non-empty check before uploading.
		result = result.substring(0, result.length() - 1);
		result += "]";
		return result;
	}
	
	/**
	 * 上传数据
	 */
	private void uploadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		ProgressDialogUtils.showProgressDialog("上传中", this);
		// Area and grade ids come from the stored TeachBook that the area and grade screens write
		// to.
		params.put("area_id", ""+BaseApplication.getInstance().getTeachBook().getArea_id());
		params.put("grade_id", ""+BaseApplication.getInstance().getTeachBook().getGrade_id());
		params.put("msglist", listToJsonArray());

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_uploadData,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("SERVER_getContacts response=" + response);
						// Any other result closes the dialog but keeps the screen open, showing
						// nothing.
						if (response.optInt("result") == 1) {
							GetTeachBookActivity.this.setResult(RESULT_OK);
							GetTeachBookActivity.this.finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						// The dialog is closed before StatusUtils handles the error, so it never
						// stays up after a failure.
						StatusUtils.handleError(error, GetTeachBookActivity.this);
					}
				});

		// The request is queued under this class's simple name as its tag.
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				GetTeachBookActivity.class.getSimpleName());
	}
	
}
