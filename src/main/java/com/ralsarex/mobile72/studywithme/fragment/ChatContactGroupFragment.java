/*
 * Shows the current account's class contact groups in a pull-to-refresh list. It reads them from
 * the local account database first and asks the server only when that first read is empty or the
 * user pulls to refresh. Local reads run in LoadContacts. A server reply is parsed and written
 * back by SaveContactTask, which then triggers another local read, so the screen is always filled
 * from the database. The fragment's mGroups list is the same object the adapter displays. Tapping
 * a row opens either a class-dynamics screen or a group chat, depending on the IS_CLASS_SPACE
 * argument.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.NewChatActivity;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroupList;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatContactGroupFragment extends Fragment {
	private static final String TAG = ChatContactGroupFragment.class
			.getSimpleName();
	private ChatContactGroupAdapter mAdapter;
	/**
	 * Handed by reference to the adapter in onActivityCreated, so the adapter refills this same
	 * list in place.
	 */
	private List<ClazzWorkContactGroup> mGroups = new ArrayList<ClazzWorkContactGroup>();
	private PullToRefreshListView mListView;
	protected View mProgressBar;
	protected TextView mEmpty;
	/**
	 * Argument key; when true, taps open class dynamics instead of a group chat.
	 */
	public static final String IS_CLASS_SPACE = "isClassSpace";
	private static final String EXTRAS_BUDDY_ID = "extras_buddy_id";
	private static final String EXTRAS_GROUP_NAME = "extras_group_name";
	private static final String EXTRAS_CHAT_TYPE = "extras_chat_type";

	/**
	 * The flag goes into the arguments Bundle so it is still there when the framework recreates
	 * the fragment.
	 */
	public static ChatContactGroupFragment newInstance(boolean isClassSpace) {
		ChatContactGroupFragment fragment = new ChatContactGroupFragment();
		Bundle args = new Bundle();
		args.putBoolean(IS_CLASS_SPACE, isClassSpace);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A pull always goes to the server, whatever the local data holds.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			syncSmsContact();
		}
	};
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ClazzWorkContactGroup group = (ClazzWorkContactGroup) mAdapter
					.getItem(position);
			Intent intent;
			Bundle bundle = getArguments();
			// A missing Bundle or a false flag both fall through to the group-chat branch.
			if (bundle != null && bundle.getBoolean(IS_CLASS_SPACE)) {
				// 班级动态
				intent = ClassDynamicActivity.getIntent(getActivity(),
						group.group_id, group.group_name);

			} else {
				// Accounts whose province code reads "410000", or whose xxt user id starts with
				// "1664_", get no chat, and the tap does nothing. The "" + concatenation turns any
				// value into text, so a null code becomes "null" and does not match.
				if (("" + BaseApplication.getInstance().getCurrentAccount()
						.getProvinceCode()).equals("410000")
						|| (!TextUtils.isEmpty(BaseApplication.getInstance()
								.getCurrentAccount().getXxtUserId()) && BaseApplication
								.getInstance().getCurrentAccount()
								.getXxtUserId().startsWith("1664_"))) {
					return;
				}
				// 班级群聊
				intent = new Intent(getActivity(), NewChatActivity.class);
				intent.putExtra(EXTRAS_BUDDY_ID, group.getGroup_id());
				intent.putExtra(EXTRAS_GROUP_NAME, group.getGroup_name());
				// The chat type value 1 is passed to NewChatActivity with the group id and name.
				intent.putExtra(EXTRAS_CHAT_TYPE, 1);
			}
			startActivity(intent);
		}
	};

	/**
	 * Reloads with firstload false, so a database change never starts a network sync by itself.
	 */
	ContentObserver contentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadLocalContacts(false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_load_list_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.base_pull_list);
		mProgressBar = view.findViewById(R.id.progress_container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new ChatContactGroupAdapter(mGroups);

		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setDivider(null);
		// Only this initial load passes true, which allows the fallback to a server sync when
		// nothing is stored locally.
		loadLocalContacts(true);
		getActivity().getContentResolver().registerContentObserver(
				AccountDB.CONTACTS_CHANGED, true, contentObserver);

	}

	@Override
	public void onDestroy() {
		// getActivity returns null once the fragment is detached, so the call is guarded.
		if (getActivity() != null) {
			getActivity().getContentResolver().unregisterContentObserver(
					contentObserver);
		}
		super.onDestroy();
	}

	public PullToRefreshListView getList() {
		return mListView;
	}

	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}

	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showList(boolean show) {
		mListView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Acts only when the adapter is empty, so refreshing over existing rows keeps them visible
	 * instead of showing the spinner.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			showList(false);
			showProgressBar(true);
			showEmpty(false);
		}
	}

	/**
	 * Reached at the end of every path: a local load, an empty server list, a non-zero ret, or a
	 * network error. The empty view is shown only when the adapter holds no rows.
	 */
	private void onSyncEnd() {
		showList(true);
		showProgressBar(false);
		showEmpty(mAdapter.isEmpty());
		mListView.onRefreshComplete();
	}

	// 请求服务器通信录
	private void syncSmsContact() {
		showProgressIfNeed();
		HashMap<String, String> params = new HashMap<String, String>();
		// The server receives the user id under the key "id".
		params.put("id", "" + BaseApplication.getInstance().getCurrentAccount()
				.getUserId());

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts,
				// 请求服务器通信录
				Method.POST, params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("SERVER_getContacts response=" + response);
						// A ret of 0 is taken as success; any other value is passed to StatusUtils
						// and the sync ends.
						if (response.optInt("ret") == 0) {
							JSONArray array = null;
							// The groups come from body.list; a JsonParseException here leaves
							// array null, so nothing is added.
							try {
								array = response.optJSONObject("body")
										.optJSONArray("list");

							} catch (JsonParseException e1) {
								e1.printStackTrace();
							}
							ClazzWorkContactGroupList contatList = new ClazzWorkContactGroupList();
							if (array != null) {
								// Each element is parsed on its own, so a failing one is logged
								// and skipped while the rest are still added.
								for (int i = 0; i < array.length(); i++) {
									try {
										try {
											JSONObject object = array
													.optJSONObject(i);
											contatList
													.add(ClazzWorkContactGroup
															.fromJsonObject(object));
										} catch (JsonParseException e) {
											e.printStackTrace();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// A non-empty result is saved and reloaded; an empty one ends the sync
							// and leaves the current rows unchanged.
							if (contatList.getList() != null
									&& contatList.getList().size() > 0) {
								syncContactsSucced(contatList.getList());
							} else {
								onSyncEnd();
							}
						} else {
							StatusUtils.handleStatus(response, getActivity());
							onSyncEnd();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, getActivity());
						onSyncEnd();
					}
				});
		// Queued under this fragment's TAG.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	private void syncContactsSucced(List<ClazzWorkContactGroup> groups) {
		new SaveContactTask(groups).execute();
	}

	private class SaveContactTask extends AsyncTask<Void, Void, Boolean> {
		private List<ClazzWorkContactGroup> groups;

		SaveContactTask(List<ClazzWorkContactGroup> groups) {
			this.groups = groups;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Writes on a background thread under the current login name. The method always
			// returns true, so onPostExecute always reloads.
			BaseApplication
					.getInstance()
					.getAccountDB()
					.insertContacts(
							BaseApplication.getInstance().getCurrentAccount()
									.getLoginName(), groups, true);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				// Reloads with firstload false, so an empty result after a sync cannot start
				// another sync.
				loadLocalContacts(false);
			}
		}
	}

	private void loadLocalContacts(boolean firstload) {
		LogUtils.d("loadLocalContacts");
		(new LoadContacts(firstload)).execute();
	}

	private class LoadContacts extends
			AsyncTask<Integer, Void, List<ClazzWorkContactGroup>> {
		/**
		 * Decides whether an empty local result falls back to a server sync.
		 */
		boolean firstload = true;

		public LoadContacts(boolean firstload) {
			this.firstload = firstload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the query, showing the spinner only if the list is
			// still empty.
			showProgressIfNeed();
		}

		@Override
		protected List<ClazzWorkContactGroup> doInBackground(Integer... params) {
			String accountName = BaseApplication.getInstance()
					.getCurrentAccount().getLoginName();
			return BaseApplication.getInstance().getAccountDB()
					.getContactGroups(accountName, false);
		}

		@Override
		protected void onPostExecute(List<ClazzWorkContactGroup> result) {
			mAdapter.setIMContactGroups(result);
			// Example: on a fresh install the first read returns no rows, so the refresh header is
			// shown and syncSmsContact runs. Its save then reloads with false, which reaches
			// onSyncEnd even if still empty.
			if (firstload && mAdapter.isEmpty()) { // 本地没有数据，第一次加载则从网上获取。
				mListView.setRefreshing();
				syncSmsContact();
			} else {
				onSyncEnd();
			}
		}
	}

	class ChatContactGroupAdapter extends BaseAdapter {
		private List<ClazzWorkContactGroup> mGroups;

		ChatContactGroupAdapter(List<ClazzWorkContactGroup> groups) {
			mGroups = groups;
		}

		@Override
		public int getCount() {
			return mGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Each row's id is its group_id.
			return mGroups.get(position).group_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; a new row is inflated only when none is offered.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.chat_contact_list_group_item, parent, false);
			}
			ClazzWorkContactGroup item = (ClazzWorkContactGroup) getItem(position);
			((ImageView) convertView.findViewById(R.id.avatar_image))
					.setImageResource(R.drawable.group_avatar);
			TextView tvgroupname = ((TextView) convertView
					.findViewById(R.id.group_name));
			// The shown count is group_members_count plus one; for example, 29 members shows
			// "Name（30人）".
			tvgroupname.setText(item.group_name + "（" + (item.group_members_count + 1) + "人）");

			((TextView) convertView.findViewById(R.id.group_talk_content))
					.setText("聊天最后说的话。。。");
			((TextView) convertView.findViewById(R.id.group_talk_time))
					.setText("17:20");	

			return convertView;
		}

		/**
		 * Clears and refills the shared list rather than replacing it, so the fragment's mGroups
		 * and the adapter keep pointing at one object.
		 */
		public void setIMContactGroups(List<ClazzWorkContactGroup> groups) {
			mGroups.clear();
			mGroups.addAll(groups);
			notifyDataSetChanged();
		}
	}

	class LabelHolder {
		TextView nameView;
		TextView numView;
	}

	class EntityHolder {
		ImageView avatarView;
		TextView nameView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
