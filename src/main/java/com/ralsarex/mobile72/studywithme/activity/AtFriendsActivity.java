/*
 * Lets the user pick friends to mention. It posts a request for the current user's friend list and
 * saves the reply to the account database on a background task. It then reloads friends other than
 * the user from that database into mContacts, which the adapter displays. If the server returns an
 * error or the request fails, it loads whatever the database already holds. Ids passed in the
 * "at_tree_key" extra start checked, tapping a row toggles it, and submit returns the checked user
 * ids in that same extra.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ClazzChatContact;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtFriendsActivity extends BaseActivity {
	private static final String TAG = AtFriendsActivity.class.getSimpleName();
	private ListView mListView;
	private ChatContactPersonAdapter mAdapter;
	/**
	 * Single backing list for the adapter; only setIMContacts replaces its contents, and the
	 * submit handler reads the checked flags straight from these objects.
	 */
	private List<ClazzChatContact> mContacts = new ArrayList<ClazzChatContact>();
	protected View mProgressBar;
	protected TextView mEmpty;
	private TextView submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_friends_layout);
		setTitle("@好友");
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mEmpty.setText("暂无数据");
		mListView = (ListView) findViewById(android.R.id.list);
		
		mListView.setOnItemClickListener(mOnItemClickListener);
		mProgressBar = findViewById(R.id.progress_container);
		submitButton = (TextView) findViewById(R.id.submit);
		mAdapter = new ChatContactPersonAdapter();
		
		// Runs before setAdapter, but showProgressIfNeed still works because the adapter already
		// reads mContacts, which is empty here, so the spinner shows.
		syncSmsContact();
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A TreeSet sorts the ids and drops duplicates; with nothing checked an empty set
				// is still returned with RESULT_OK.
				TreeSet<Long> resultSet = new TreeSet<Long>();
				for (ClazzChatContact contact : mContacts) {
					if(contact.isChecked()){
						resultSet.add(contact.getUserid());
					}
				}
				Intent intent = new Intent();
				intent.putExtra("at_tree_key", resultSet);
				LogUtils.e("resultSet.size:" + resultSet.size());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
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
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItem returns the same object stored in mContacts, so the flipped flag is what
			// submit later collects.
			ClazzChatContact contact = (ClazzChatContact)parent.getAdapter().getItem(position);
			contact.setChecked(!contact.isChecked());
			// The color follows only this row's new state; getView also turns it black whenever it
			// draws a checked row.
			if (contact.isChecked()) {
				submitButton.setTextColor(Color.BLACK);
			}else{
				submitButton.setTextColor(Color.GRAY);
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * The spinner replaces the list only while no rows are loaded, so a reload over an existing
	 * list keeps it visible.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			showList(false);
			showProgressBar(true);
			showEmpty(false);
		}
	}
	
	private void onSyncEnd() {
		showList(true);
		showProgressBar(false);
		showEmpty(mAdapter.isEmpty());
	}


	/**
	 * Sends the current user id as "id". A reply with ret 0 has its body.users array parsed and
	 * saved. Any other ret, or a network error, is reported through StatusUtils and falls back to
	 * the local database.
	 */
	private void syncSmsContact() {//从后台获取好友列表
		showProgressIfNeed();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER+"/"+Consts.SERVER_getFriends, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " response=" + response);
						if (response.optInt("ret") == 0) {
							List<ClazzChatContact> tempContacts = new ArrayList<ClazzChatContact>();
							// Parse exceptions are caught outside the loop, so contacts parsed
							// before the failure are still saved.
							try{
								JSONArray array = response.optJSONObject("body").optJSONArray("users");
								for (int i = 0; i < array.length(); i++) {
									tempContacts.add(ClazzChatContact.fromJsonObject(array.optJSONObject(i)));
								}
							}catch(JsonParseException e){
								e.printStackTrace();
							}catch (JSONException e) {
								e.printStackTrace();
							}
							syncContactsSucced(tempContacts);
						}else{
							StatusUtils.handleStatus(response, AtFriendsActivity.this);
							loadLocalContacts(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, AtFriendsActivity.this);
						loadLocalContacts(false);
					}
				});
		// The TAG lets onDestroy cancel this request, so its callbacks do not touch a destroyed
		// activity.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	@Override
	public void onDestroy() {
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
	
	private void syncContactsSucced(List<ClazzChatContact> result) {
		SaveContactTask saveTask = new SaveContactTask(result);
		saveTask.execute();
	}
	/**
	 * Writes the fetched friends under the login name off the main thread, then reloads from the
	 * database. The list shown therefore always comes from the database, not from the parsed
	 * reply.
	 */
	class SaveContactTask extends AsyncTask<Void, Void, Boolean> {
		private List<ClazzChatContact> tempContacts;

		SaveContactTask(List<ClazzChatContact> tempContacts) {
			this.tempContacts = tempContacts;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
			BaseApplication.getInstance().getAccountDB().insertFriends(accountName, tempContacts);
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// doInBackground always returns true, so a reload always follows the save.
			if(result){
				loadLocalContacts(false);
			}
		}
	}
	private void loadLocalContacts(boolean firstload) {
		LogUtils.d("loadLocalContacts");
		new LoadContacts(firstload).execute();
	}
	
	/**
	 * Search filter handed to getFriendNonMe by SearchLoadContacts; LoadContacts resets it to null
	 * after each full load.
	 */
	private String serachKeyStr;
	private void loadSearchLocalContacts(boolean firstload) {
		LogUtils.d("loadSearchLocalContacts");
		new SearchLoadContacts(firstload).execute();
	}
	
	/**
	 * Reads every friend except the current user from the database, with no filter, and re-applies
	 * the preselection from the launching intent.
	 */
	private class LoadContacts extends AsyncTask<Integer, Void, List<ClazzChatContact>> {
		boolean firstload = true;
		public LoadContacts(boolean firstload){
			this.firstload = firstload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressIfNeed();
		}

		@Override
		protected List<ClazzChatContact> doInBackground(Integer... params) {
			Account myAccount = BaseApplication.getInstance().getCurrentAccount();
			String accountName = myAccount.getLoginName();
			long userId = myAccount.getUserId();
			return BaseApplication.getInstance().getAccountDB().getFriendNonMe(userId, accountName, null);
		}

		@Override
		protected void onPostExecute(List<ClazzChatContact> result) {
			//初始化check
			Set<Long> atFriends = (Set<Long>) getIntent().getSerializableExtra("at_tree_key");
			for (ClazzChatContact clazzChatContact : result) {
				if(atFriends != null && atFriends.contains(clazzChatContact.getUserid())){
					clazzChatContact.setChecked(true);
				}
			}
			
			serachKeyStr = null;
			mAdapter.setIMContacts(result);
			// Only a first load that comes back empty leaves the spinner up and skips the empty
			// text; with firstload false, onSyncEnd always runs.
			if (!(firstload && mAdapter.isEmpty())) {
				onSyncEnd();
			}
		}
	}
	/**
	 * Like LoadContacts, but filtered by serachKeyStr and without re-applying the at_tree_key
	 * preselection.
	 */
	private class SearchLoadContacts extends AsyncTask<Integer, Void, List<ClazzChatContact>> {
		boolean firstload = true;
		public SearchLoadContacts(boolean firstload){
			this.firstload = firstload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressIfNeed();
		}

		@Override
		protected List<ClazzChatContact> doInBackground(Integer... params) {
			Account myAccount = BaseApplication.getInstance().getCurrentAccount();
			String accountName = myAccount.getLoginName();
			long userId = myAccount.getUserId();
			return BaseApplication.getInstance().getAccountDB().getFriendNonMe(userId, accountName, serachKeyStr);
		}

		@Override
		protected void onPostExecute(List<ClazzChatContact> result) {
			mAdapter.setIMContacts(result);
			if (!(firstload && mAdapter.isEmpty())) {
				onSyncEnd();
			}
		}
	}

	//输出信息的条目适配器
	class EntityHolder {
		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		TextView categoryView;
		TextView nameView;
		ImageView avatarView;
		ImageView checkBox;
	}

	/**
	 * Adapter over mContacts; item ids are the contacts' user ids.
	 */
	class ChatContactPersonAdapter extends BaseAdapter {
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mContacts.get(position);
		}


		@Override
		public long getItemId(int position) {
			return mContacts.get(position).getUserid();
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClazzChatContact contact = (ClazzChatContact) getItem(position);
			EntityHolder holder = null;
			// A recycled view is reused only if its tag is an EntityHolder; otherwise a new row is
			// inflated and tagged.
			if (convertView == null || !(convertView.getTag() instanceof EntityHolder)) {
				convertView = (View) getLayoutInflater().inflate(R.layout.at_friends_list_item, parent, false);
				holder = new EntityHolder();
				holder.categoryView = (TextView) convertView.findViewById(R.id.category);
				holder.nameView = (TextView) convertView.findViewById(R.id.name_text);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.check_img);
				convertView.setTag(holder);
			} else {
				holder = (EntityHolder) convertView.getTag();
			}
			// A header shows only on the first row of each run of equal labels. For example,
			// labels A, A, B show headers on rows 0 and 2, so grouping holds only when equal
			// labels are adjacent in mContacts.
			if (position > 0) {
				ClazzChatContact lastContact = (ClazzChatContact) getItem(position - 1);
				if (lastContact.getCategoryLabel().equals(contact.getCategoryLabel())) {
					holder.categoryView.setVisibility(View.GONE);
				} else {
					holder.categoryView.setVisibility(View.VISIBLE);
					holder.categoryView.setText(contact.getCategoryLabel());
				}
			} else {
				holder.categoryView.setVisibility(View.VISIBLE);
				holder.categoryView.setText(contact.getCategoryLabel());
			}
			String name;
			// The nickname is preferred; the real name is used when the nickname is null or empty.
			if (TextUtils.isEmpty(contact.getNickName())) {
				name = contact.getRealName();
			} else {
				name = contact.getNickName();
			}
			holder.nameView.setText(name);
			if(contact.isChecked()){
				holder.checkBox.setBackgroundResource(R.drawable.friend_checked);
				submitButton.setTextColor(Color.BLACK);
			}else{
				holder.checkBox.setBackgroundResource(R.drawable.friend_uncheck);
			}
			ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(contact.getUserid()), holder.avatarView);
			// A new listener is set on every bind because a recycled row may now show a different
			// contact.
			holder.avatarView.setOnClickListener(new AvatarListener(AtFriendsActivity.this, contact));
			return convertView;
		}

		/**
		 * Copies the given list into mContacts rather than keeping a reference to it, then redraws
		 * the list.
		 */
		public void setIMContacts(List<ClazzChatContact> contacts) {
			mContacts.clear();
			mContacts.addAll(contacts);
			notifyDataSetChanged();
		}
	}
}
