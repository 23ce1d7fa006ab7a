/*
 * Lets the user pick one homework subject from a grid and returns its index to the caller. The
 * caller passes a serializable list of HomeWorkSubject under "subject" and the current index under
 * "position". That subject's name fills the header text, and its cell is highlighted in the grid.
 * Tapping a cell finishes with RESULT_OK and the tapped index, while the back icon finishes
 * without setting a result.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.HomeWorkSubject;

import java.util.List;

public class HomeWorkSubjectActivity extends BaseMainBaseFragmentActivity implements View.OnClickListener {

	private List<HomeWorkSubject> subjects;
	private HomeWorkSubjectAdapter mAdapter;
	private GridView homeWorkSubjectGrid;
	private TextView subjectText;
	private int mPosition;
	private ImageView common_title_left;
	public static final String SUBJECT_NAME = "subjectname";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_subject);
		setTitle("科目");
		Bundle bunde = getIntent().getExtras();
		// Both extras are required. A missing bundle or list throws, and position must be a valid
		// index into subjects or initeView throws when it reads the header name.
		subjects = (List<HomeWorkSubject>) bunde.getSerializable("subject");
		mPosition = bunde.getInt("position");
		LogUtils.e(mPosition + "   mPosition");
		initeView();
	}

	private void initeView() {
		subjectText = (TextView) findViewById(R.id.homework_subject);

		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_left.setOnClickListener(this);

		homeWorkSubjectGrid = (GridView) findViewById(R.id.homework_subject_grid);
		homeWorkSubjectGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		subjectText.setText(subjects.get(mPosition).getName());
		mAdapter = new HomeWorkSubjectAdapter(subjects);
		homeWorkSubjectGrid.setAdapter(mAdapter);
		homeWorkSubjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPosition = position;
				Intent it = new Intent();
				// The extra is keyed SUBJECT_NAME but carries the int index of the tapped subject,
				// not its name, so it has to be read with getIntExtra.
				setResult(RESULT_OK, it.putExtra(SUBJECT_NAME, position));
				finish();
			}
		});
	}

	class HomeWorkSubjectAdapter extends BaseAdapter {
		private List<HomeWorkSubject> subjects;

		public HomeWorkSubjectAdapter(List<HomeWorkSubject> subjects) {
			this.subjects = subjects;
		}

		public int getCount() {
			return subjects.size();
		}

		public Object getItem(int position) {
			return subjects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new view and ignores convertView, so a cell never keeps a
			// highlight from a previous position.
			View view = View.inflate(HomeWorkSubjectActivity.this, R.layout.study_subject_item, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(subjects.get(position).getName());
			LogUtils.e(mPosition + "    " + position);
			if (mPosition == position) {
				name.setBackgroundResource(R.drawable.choice_select);
			}
			return view;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:// 返回
			// No setResult is called on this path, so the caller receives RESULT_CANCELED.
			finish();
			break;
		}
	}

}
