/*
 * Lets the user tick one or more classes from a list handed in by the caller and returns the
 * choice. The list arrives as the "class" extra and is shared with the adapter, so tapping a row
 * flips the GroupData check flag in place. The title's confirm button gathers the checked entries
 * into comma-joined id and name strings and returns them, with the whole list, on the launching
 * intent. Classes with no members get a different look and refuse to be ticked. getClassList
 * fetches groups from the server and appends them to the same list before refreshing the adapter.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.GroupData;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeClassSel extends BaseActivity {

	private static final String TAG = NoticeClassSel.class.getSimpleName();
	private PullToRefreshListView mListView;
	List<GroupData> list;
	ClassGroupAdapter myAdapter;
	private Button common_title_right_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_class);
		setTitle("选择班级");

		// Kept as the same list object the adapter holds, so check flags set by row taps are seen
		// here when confirming.
		list = (List<GroupData>) getIntent().getSerializableExtra("class");

		common_title_right_btn =  (Button)findViewById(R.id.common_title_right_btn);
		common_title_right_btn.setVisibility(View.VISIBLE);
		common_title_right_btn.setText("确定");
		common_title_right_btn.setTextColor(Color.WHITE);
		common_title_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Collects the checked entries; sellist is filled but the result carries the full
                // list instead.
                List<GroupData> sellist=new ArrayList<GroupData>();
				String id="";
				String name="";
				for (int i = 0; i < list.size(); i++) {

					if (list.get(i).isIscheak()) {

						GroupData data= list.get(i);
						sellist.add(data);
						
						// Each pick is prefixed with a comma, e.g. ids 3 and 5 give ",3,5" and the
						// leading comma is dropped below.
						id=id+","+list.get(i).getId();
						name=name+","+list.get(i).getGroup_nam();

					}
				}
				// An empty id string means nothing was ticked, so the user is prompted and the
				// screen stays open.
				if (TextUtils.isEmpty(id)) {
					Toast.makeText(NoticeClassSel.this, "请选择班级", 2000).show();
				}else {
					
					// Strips the leading comma, turning ",3,5" into "3,5"; safe here because id
					// and name are non-empty.
					id=id.substring(1, id.length());
					name=name.substring(1, name.length());
					// Reuses the launching intent as the result, overwriting its "class" extra
					// with the updated list so the caller keeps every check state.
					Intent intent = NoticeClassSel.this.getIntent();
					intent.putExtra("class", (Serializable)list);
					intent.putExtra("name", name);
					intent.putExtra("id", id);
					setResult(RESULT_OK, intent);
					
					finish();
				}
			}
		});

		myAdapter = new ClassGroupAdapter(list);
		mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mListView.setAdapter(myAdapter);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

			}

		});
		// Pull-to-refresh is turned off; the list only shows what was passed in or appended by
		// getClassList.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	class ClassGroupAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private Context mContext = NoticeClassSel.this;
		private List<GroupData> mData;

		public ClassGroupAdapter(List<GroupData> list) {
			mData = list;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Returns the id of the last entry, or 0 when the list is empty.
		 */
		public long getLastItemId() {
			int size = mData.size();
			return size > 0 ? mData.get(size - 1).getId() : 0;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Standard holder pattern: a recycled row keeps its holder in the tag, so views are
			// looked up once per inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.notice_class_sel_item, parent, false);
				holder = new ViewHolder();
				holder.groupName = (TextView) convertView
						.findViewById(R.id.notice_class_name);
				holder.checkBoxDelete = (CheckBox) convertView
						.findViewById(R.id.notice_checkBox);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.avatar_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Memberless classes get the default images for both avatar and checkbox, matching the
			// click handler below that refuses to tick them.
			if (mData.get(position).getGroup_members_count() == 0) {
				holder.avatar.setImageResource(R.drawable.default_class_img);
				holder.checkBoxDelete
						.setBackgroundResource(R.drawable.default_checked_img);
			} else {
				holder.avatar.setImageResource(R.drawable.group_avatar);
				holder.checkBoxDelete
						.setBackgroundResource(R.drawable.checkbox_delete);
			}

			// Label reads as the group name followed by the member count in full-width brackets.
			holder.groupName.setText(mData.get(position).getGroup_nam() + "（"
					+ mData.get(position).getGroup_members_count() + "人）");
			holder.checkBoxDelete.setChecked(mData.get(position).isIscheak());
			final ViewHolder holder1 = holder;
			// A new listener is set on every bind so a recycled row always acts on its current
			// position, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mData.get(position).getGroup_members_count() == 0) {
						Toast.makeText(NoticeClassSel.this, "该班级没有其他成员", 2000).show();
					} else {
						// Both the checkbox and the data flag are set from the same pre-toggle
						// value, keeping the view and model in step.
						holder1.checkBoxDelete.setChecked(!mData.get(position)
								.isIscheak());
						mData.get(position).setIscheak(!mData.get(position).isIscheak() ? true : false);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView avatar;
			public TextView groupName;
			public CheckBox checkBoxDelete;
			public LinearLayout linear;
		}
	}

	/**
	 * Posts to the group-list endpoint with no parameters and appends each parsed group to the
	 * shared list, then refreshes the adapter.
	 */
	private void getClassList() {
		HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_Notice_GetGroupList, 1,
				params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  班级列表response=" + response);
						int ret = response.optInt("ret");
						// A "ret" of 0 means success; any other value is passed to StatusUtils for
						// the status-specific handling.
						if (ret == 0) {
							try {
								
								JSONArray jsonArray = response
										.optJSONArray("groupList");
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										// Parsing is caught per item, so one bad entry is skipped
										// while the rest are still added.
										try {
											GroupData group = GroupData.parseFromJson(jsonArray
													.getJSONObject(i));
											list.add(group);

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									myAdapter.notifyDataSetChanged();
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
						}else {
							StatusUtils.handleStatus(response, NoticeClassSel.this);
						}						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, NoticeClassSel.this);
					}
				});
		// The request is queued under TAG so requests from this screen can be grouped by that tag.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

}
