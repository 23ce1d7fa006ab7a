/*
 * Base screen for letter-indexed lists. Its setContentView override inflates the layout, creates
 * the section, position and index containers, builds the adapter around them and wires up the
 * letter bar and list. Subclasses must therefore call it with a layout containing search_text,
 * members_bladeview and base_pull_list before filling those containers in place. Row clicks and
 * the hint text are handed to the abstract methods.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.SearchContactInfoAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.SpellInfo;
import com.ralsarex.ui.widget.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仿ios快速滑动首字母智能查找
 */
public abstract class QuickAlphabeticBarActivity extends BaseActivity {
	public QuickAlphabeticBar mQuickAlphabeticBar;
	public List<String> mSections;
	public List<Integer> mPositions;
	/**
	 * Maps a section letter to the list position of its first row.
	 */
	public Map<String, Integer> mIndexer;
	public List<SpellInfo> spellInfos;
	public ListView mList;
	public SearchContactInfoAdapter mAdapter;
	public TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		/* 右边快速首字母列表 */
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();
		textView = (TextView) findViewById(R.id.search_text);
		mQuickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.members_bladeview);
		mQuickAlphabeticBar.setOnItemClickListener(new QuickAlphabeticBar.OnLetterClickListener() {
			@Override
			public void onItemClick(String s) {
				LogUtils.e(mIndexer + "   mIndexer");
				if (mIndexer.get(s) != null) {
					// Letters with no entry in mIndexer are ignored.
					mList.setSelection(mIndexer.get(s));
				}
			}

		});
		spellInfos = new ArrayList<SpellInfo>();
		mList = (ListView) findViewById(R.id.base_pull_list);
		// The adapter keeps these same list objects, so subclasses must add to them rather than
		// assign new lists, or the adapter will not see the data.
		mAdapter = new SearchContactInfoAdapter(spellInfos, this, mPositions, mSections,
				 mQuickAlphabeticBar);
		mList.setOnItemClickListener(mOnItemClickListener);
		mList.setAdapter(mAdapter);
		mList.setDivider(null);
	}

	/**
	 * Because this is a field initialiser, the listener already exists when setContentView
	 * attaches it.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			setSpellClick(position, spellInfos);
		}

	};
	public abstract void setText(String text);
	public abstract void setSpellClick(int positon, List<SpellInfo> spellInfos);
}
