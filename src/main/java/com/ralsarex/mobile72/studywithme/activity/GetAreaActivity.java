/*
 * Shows the TeachBook entries passed in the launching intent as a grid of area names, four per
 * row, and stores the tapped entry's area in the TeachBook held by BaseApplication. onCreate
 * copies the list, then initeView sets the title and submit handler, then addItem builds the grid.
 * A cell click greys out every cell through refreshViews before highlighting the chosen one.
 * Submitting returns RESULT_OK only once an area name is stored.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.TeachBook;

import java.util.ArrayList;
import java.util.List;

public class GetAreaActivity extends BaseActivity {
	LinearLayout allLinearLayout;
	TextView title;
	ImageView submit_teachbook;
	LayoutInflater inflater;
	TextView name;

	List<TeachBook> teachBookList;
	/**
	 * Item cells indexed like teachBookList; refreshViews and the click handlers reach cells
	 * through it.
	 */
	View[] v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_item);

		// The extra "list" must be a serialized Object[] whose elements are all TeachBook, since
		// each is cast as it is copied.
		Object[] sourceList = (Object[]) getIntent().getExtras()
				.getSerializable("list");
		teachBookList = new ArrayList<TeachBook>();
		for (int i = 0; i < sourceList.length; i++) {
			teachBookList.add((TeachBook) sourceList[i]);
		}

		inflater = getLayoutInflater();
		// initeView must run first because addItem adds its rows to the allLinearLayout found
		// there.
		initeView();
		addItem();
	}

	private void addItem() {
		// One row per four items plus one, e.g. 6 items give 6/4+1 = 2 rows and 8 items give 3.
		int linearLayoutNum = teachBookList.size() / 4 + 1;
		View[] vv = new View[linearLayoutNum];
		final LinearLayout[] llt = new LinearLayout[vv.length];
		for (int i = 0; i < vv.length; i++) {
			vv[i] = inflater
					.inflate(R.layout.linerlayout_item_province, null);
			llt[i] = (LinearLayout) vv[i].findViewById(R.id.llt);
			allLinearLayout.addView(llt[i]);
		}
		v = new View[teachBookList.size()];
		// One params object, zero width with weight 1, is shared by every cell, so the cells in a
		// row split its width evenly.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < teachBookList.size(); i++) {
			final int j = i;
			v[i] = inflater.inflate(R.layout.teachbook_gridview_item, null);
			name = (TextView) v[i].findViewById(R.id.name);
			name.setText(teachBookList.get(i).getArea_name());
			layoutParams.setMargins(8, 5, 8, 5);
			v[i].setLayoutParams(layoutParams);
			// Highlights the cell matching the stored area id, but leaves its select flag false,
			// so a tap on it is still handled.
			if (BaseApplication.getInstance().getTeachBook().getArea_id() != null
					&& BaseApplication.getInstance().getTeachBook().getArea_id()
							.equals(teachBookList.get(i).getArea_id())) {
				name.setTextColor(Color.parseColor("#0099fd"));
				name.setBackgroundResource(R.drawable.borad_blue);
			}
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on a cell already flagged selected are ignored.
					if (!teachBookList.get(j).isSelect()) {
						refreshViews();
						teachBookList.get(j).setSelect(true);
						name = (TextView) (GetAreaActivity.this.v[j])
								.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#0099fd"));
						name.setBackgroundResource(R.drawable.borad_blue);
						BaseApplication.getInstance().getTeachBook()
								.setArea_id(teachBookList.get(j).getArea_id());
						BaseApplication.getInstance().getTeachBook()
								.setArea_name(teachBookList.get(j).getArea_name());
						// Choosing an area clears the stored grade, so the grade screen's submit
						// check sees no grade until one is picked again.
						BaseApplication.getInstance().getTeachBook().setGrade_id(null);
						BaseApplication.getInstance().getTeachBook().setGrade_name(null);
					}
				}
			});
			// Item i goes to row i/4, e.g. item 5 to row 1.
			llt[i / 4].addView(v[i]);
		}
		// 不足用空View补齐
		int y = teachBookList.size() / 4;
		// Fills row y with blank cells up to four: 6 items give (1+1)*4-6 = 2 blanks, and 8 items
		// give 4, a whole row of blanks.
		for (int k = 0; k < (y + 1) * 4 - teachBookList.size(); k++) {
			LogUtils.d("addTextView");
			View view = inflater.inflate(R.layout.teachbook_gridview_item, null);
			((TextView)view.findViewById(R.id.name)).setBackgroundDrawable(null);
			view.setLayoutParams(layoutParams);
			llt[y].addView(view);
		}

	}

	private void initeView() {
		allLinearLayout = (LinearLayout) findViewById(R.id.allLinearLayout);
		title = (TextView) findViewById(R.id.title_teachbook);
		submit_teachbook = (ImageView) findViewById(R.id.submit_teachbook);
		title.setText("省份");
		submit_teachbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any stored area name counts as a choice, including one kept from an earlier
				// visit.
				if(BaseApplication.getInstance().getTeachBook().getArea_name()!=null){
					GetAreaActivity.this.setResult(RESULT_OK);
					GetAreaActivity.this.finish();
				}else{
					Toast.makeText(GetAreaActivity.this, "您还没有选择", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void refreshViews() {
		// Clears every select flag and restores black text on the grey border for all cells.
		for (int i = 0; i < teachBookList.size(); i++) {
			teachBookList.get(i).setSelect(false);
			name = (TextView) v[i].findViewById(R.id.name);
			name.setTextColor(Color.parseColor("#000000"));
			name.setBackgroundResource(R.drawable.borad_gray);
		}
	}

}
