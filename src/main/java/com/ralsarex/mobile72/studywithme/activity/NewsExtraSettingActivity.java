/*
 * Shows a category's child entries in a grid so the user can pick one and return its index to the
 * calling activity. The caller supplies a Category under the "allvalue" extra, and its stored
 * position is highlighted as the current choice and its name shown as the heading. Tapping a cell
 * returns that cell's position under PUT_POSITION with RESULT_OK and closes the screen; the
 * title's left icon closes it with no result.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Category;
import com.ralsarex.mobile72.studywithme.data.ChildCategory;

import java.util.ArrayList;

public class NewsExtraSettingActivity extends BaseMainBaseFragmentActivity implements View.OnClickListener{

	/**
	 * Result-intent key under which the tapped grid position is returned.
	 */
	public static final String PUT_POSITION = "putposition";

	private TextView subjectText;
	private GridView studySubjectGrid;
	private LinearLayout allLinearLayout;
	/**
	 * Index of the child category currently chosen, taken from the Category passed in; the adapter
	 * compares each cell's position against it to decide which cell gets highlighted.
	 */
	private int selectNum;
	private ImageView common_title_left;
	
	private studySubjectAdapter mAdapter;

	private Category sendList=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_subject);
		
		// The launching intent must carry a Category under "allvalue"; without it sendList is null
		// and the next line throws.
		sendList = (Category)getIntent().getSerializableExtra("allvalue");
		selectNum = sendList.getPosition();
		
		initeView();
	}



	private void initeView(){
		allLinearLayout = (LinearLayout)findViewById(R.id.allLinearLayout);

		subjectText = (TextView)findViewById(R.id.study_subject);
		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_left.setOnClickListener(this);
		
		studySubjectGrid = (GridView)findViewById(R.id.study_subject_grid);
		//解决GRIDVIEW点了不出现盖板问题
		studySubjectGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		
		// Assumes selectNum is a valid index into the child list, e.g. position 2 needs at least
		// three children.
		subjectText.setText(sendList.getChildCateList().get(selectNum).getName());
		
		mAdapter = new studySubjectAdapter(sendList.getChildCateList());
		studySubjectGrid.setAdapter(mAdapter);
		
		studySubjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The result carries only the index, so the caller must map it back to its own
				// copy of the child list.
				setResult(RESULT_OK, intent.putExtra(PUT_POSITION, position));
				finish();
			}
		});

	}


	class studySubjectAdapter extends BaseAdapter{

		private ArrayList<ChildCategory> sendLists;

		public studySubjectAdapter(ArrayList<ChildCategory> sendList) {
			sendLists = sendList;

		}

		@Override
		public int getCount() {
			return sendLists.size();
		}

		@Override
		public Object getItem(int position) {
			return sendLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call instead of reusing convertView, so no highlight
			// from a previous row can carry over.
			View view=View.inflate(NewsExtraSettingActivity.this, R.layout.study_subject_item, null);
			
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(sendLists.get(position).getName());
			
			// Only the matching cell gets the selected background; other cells keep the layout's
			// default because each view is fresh.
			if (selectNum == position) {
				name.setBackgroundResource(R.drawable.choice_select);
			}
			
			return view;
		}
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_left:
			finish();
		break;
		
		}
		
	}
}
