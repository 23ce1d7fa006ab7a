/*
 * Shows a fixed grid of nine school grades and returns the one the user picks to the calling
 * activity. onCreate builds the grade list, hands that same list object to SchoolGridAdapter, and
 * reads the last chosen position from the BaseApplication singleton so that cell is highlighted. A
 * tap puts the grade name and numeric id into a result intent, saves the tapped position back to
 * the singleton for the next visit, and finishes with RESULT_OK.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;

import java.util.ArrayList;
import java.util.List;

public class GradeListActivity extends BaseActivity {
	private GridView schoolGrid;
	private List<SimpleValue> gradeList;
	private SchoolGridAdapter mAdapter;
	public static final String GRADE_NAME = "gradename";
	public static final String GRADE_ID = "gradeid";
	/**
	 * Grid index of the grade chosen last time, shared through BaseApplication; getView compares
	 * it with each cell's position to draw the highlight.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade_list_activity);
		setTitle("年级");
		currentPosition = BaseApplication.getInstance().getGradeCurrentPosition();
		gradeList = new ArrayList<SimpleValue>();
		// Fills gradeList before the adapter is built; the adapter keeps this same list object, so
		// adapter positions and the click listener's gradeList.get(position) refer to the same
		// entries.
		getGradeSubjectInfo();
		schoolGrid = (GridView) findViewById(R.id.school_grid);
		LogUtils.e(gradeList + "   gradeList");
		mAdapter = new SchoolGridAdapter(gradeList);
		schoolGrid.setAdapter(mAdapter);
		schoolGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		schoolGrid.setOnItemClickListener(mOnClickListener);
	}

	/**
	 * 年级初始化
	 */
	private void getGradeSubjectInfo() {
		// Ids run from 3 to 11, so id is always position plus three: position 0 is id 3 (primary
		// grade one) and position 8 is id 11 (junior middle grade three). The default branch is
		// never reached for this range.
		for (int i = 3; i < 12; i++) {
			SimpleValue gradeSubject = new SimpleValue();
			gradeSubject.setId(i);
			switch (i) {
			case 3:
				gradeSubject.setName("小学一年级");
				break;
			case 4:
				gradeSubject.setName("小学二年级");
				break;
			case 5:
				gradeSubject.setName("小学三年级");
				break;
			case 6:
				gradeSubject.setName("小学四年级");
				break;
			case 7:
				gradeSubject.setName("小学五年级");
				break;
			case 8:
				gradeSubject.setName("小学六年级");
				break;
			case 9:
				gradeSubject.setName("初中一年级");
				break;
			case 10:
				gradeSubject.setName("初中二年级");
				break;
			case 11:
				gradeSubject.setName("初中三年级");
				break;
			default:
				break;
			}
			gradeList.add(gradeSubject);
		}
	}

	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent it = new Intent();
			it.putExtra(GRADE_NAME, gradeList.get(position).getName());
			// The id is put as an int, so the receiver has to read GRADE_ID with getIntExtra; the
			// name is the same label shown in the cell.
			it.putExtra(GRADE_ID, gradeList.get(position).getId());
			// Stored before finishing so that a later launch highlights this grade.
			BaseApplication.getInstance().setGradeCurrentPosition(position);
			setResult(RESULT_OK, it);
			finish();
		}
	};

	class SchoolGridAdapter extends BaseAdapter {
		private List<SimpleValue> gradeList;

		public SchoolGridAdapter(List<SimpleValue> grades) {
			this.gradeList = grades;
		}

		public int getCount() {
			return gradeList.size();
		}

		public SimpleValue getItem(int position) {
			return gradeList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(GradeListActivity.this, R.layout.grade_list_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(gradeList.get(position).getName());
			if (currentPosition == position) {
				holder.nameText.setBackgroundResource(R.drawable.choice_select);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView nameText;
		}
	}
}
