/*
 * Lets the user choose which homework contact groups are selected by editing a working copy that
 * is committed only on confirm. onCreate takes the contact list and the current selection set from
 * the application object, sets each contact's checked flag from that set, and copies the set into
 * tempChoosenSet. Row taps toggle both the contact's flag and tempChoosenSet. The confirm button
 * replaces the shared set's contents with the copy and returns RESULT_OK, while the back button
 * just finishes and leaves the shared set as it was.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.HomeWorkContact;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomewWorkClassActivity extends BaseMainBaseFragmentActivity {

	private Button common_title_right_btn;
	private HomeWorkClassAdapter mAdapter;
	private List<HomeWorkContact> contacts;
	private PullToRefreshListView mList;
	/**
	 * The application object owns this set, not this screen; this activity changes it only in
	 * submitListener, so other readers see the new selection only after a confirm.
	 */
	Set<HomeWorkContact> currentChoosenSet;
	private Set<HomeWorkContact> tempChoosenSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_class);
		setTitle("选择班级");
		contacts = BaseApplication.getInstance().getHomeWorkContacts();
		currentChoosenSet = BaseApplication.getInstance()
				.getCurrentChoosenSet();
		// With either list missing there is nothing to show, so the screen closes at once, and the
		// else branch keeps the rest of setup away from the null data.
		if (contacts == null || currentChoosenSet == null) {
			finish();
		}
		else {
			// Checked flags live on the shared contact objects and can still hold toggles from an
			// earlier visit that was backed out of, so they are reset from the committed set here;
			// contains relies on HomeWorkContact's equals and hashCode.
			for (int i=0;i<contacts.size();i++) {
				HomeWorkContact contact = contacts.get(i);
				contact.setChecked(currentChoosenSet.contains(contact));
			}
			// A separate copy lets the user's taps be thrown away by backing out, without touching
			// the committed set.
			tempChoosenSet = new HashSet<HomeWorkContact>();
			tempChoosenSet.addAll(currentChoosenSet);
			common_title_right_btn = (Button) findViewById(R.id.common_title_right_btn);
			common_title_right_btn.setVisibility(View.VISIBLE);
			common_title_right_btn.setText("确定");
			common_title_right_btn.setTextColor(Color.WHITE);
			common_title_right_btn.setOnClickListener(submitListener);
			common_title_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
			mAdapter = new HomeWorkClassAdapter(contacts);
			mList.setMode(PullToRefreshBase.Mode.DISABLED);
			mList.setDivider(null);
			mList.setAdapter(mAdapter);
		}

	}

	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing and refilling, rather than assigning tempChoosenSet, keeps the same set
			// object that the application hands out.
			currentChoosenSet.clear();
			currentChoosenSet.addAll(tempChoosenSet);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}

	};

	class HomeWorkClassAdapter extends BaseAdapter {
		private List<HomeWorkContact> homeWorkContacts;

		private HomeWorkClassAdapter(List<HomeWorkContact> homeWorkContacts) {
			this.homeWorkContacts = homeWorkContacts;
		}

		@Override
		public int getCount() {
			return homeWorkContacts.size();
		}

		@Override
		public HomeWorkContact getItem(int position) {
			return homeWorkContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeWorkContact contact = homeWorkContacts.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.homework_class_item, parent, false);
			}
			ImageView checkBox = (ImageView) convertView
					.findViewById(R.id.check_image);
			ImageView avatar = (ImageView) convertView
					.findViewById(R.id.avatar_image);
			// Groups with no members get fixed placeholder images whatever their checked flag,
			// which matches SelectListener refusing to toggle them.
			if (contact.getGroup_members_count() == 0) {
				checkBox.setImageResource(R.drawable.default_checked_img);
				avatar.setImageResource(R.drawable.default_class_img);
			}
			else {
				if (contact.isChecked()) {
					checkBox.setImageResource(R.drawable.del_checked);
				} else {
					checkBox.setImageResource(R.drawable.del_uncheck);
				}
				avatar.setImageResource(R.drawable.group_avatar);
			}
			TextView nameView = (TextView) convertView
					.findViewById(R.id.group_name);
			// Shows the group name followed by its member count in full-width parentheses; for
			// example, a group of 3 shows its name then （3人）.
			nameView.setText(homeWorkContacts.get(position).getGroup_name()
					+ "（"
					+ homeWorkContacts.get(position).getGroup_members_count()
					+ "人）");
			// A new listener is bound on every bind because a recycled row view may now show a
			// different contact.
			convertView.setOnClickListener(new SelectListener(contact));

			return convertView;
		}

	}

	class SelectListener implements View.OnClickListener {

		private HomeWorkContact contact;

		public SelectListener(HomeWorkContact contact) {
			super();
			this.contact = contact;
		}

		@Override
		public void onClick(View v) {
			// Empty groups only raise a toast, so they can never be added to tempChoosenSet.
			if (contact.getGroup_members_count() == 0) {
				Toast.makeText(HomewWorkClassActivity.this, "该班级没有其他成员",
						Toast.LENGTH_SHORT).show();
			}
			else {
				Boolean isChecked = contact.isChecked();
				if (isChecked) {
					tempChoosenSet.remove(contact);
				} else {
					tempChoosenSet.add(contact);
				}
				contact.setChecked(!isChecked);
			}
			// Redraws all rows so that the tapped row's check image follows its new flag.
			mAdapter.notifyDataSetChanged();
		}

	}

}
