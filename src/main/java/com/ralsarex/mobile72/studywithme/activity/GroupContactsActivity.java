/*
 * Lists the members of one class group, showing rows read from the account database after trying
 * to refresh that data from the server. onCreate needs a group id in the intent; with one, it sets
 * up the list and posts a contacts request for the signed-in user. The response handler rewrites
 * the account's group and contact tables. Every outcome (success, error status or network failure)
 * then starts LoadContacts, which reads the members of groupId off the main thread and hands them
 * to ChatContactPersonAdapter. The adapter appends the signed-in user to that list and shows each
 * row's name, avatar and friend label.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroupList;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupContactsActivity extends BaseActivity {

	private static final String TAG = GroupContactsActivity.class.getSimpleName();
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_NAME = "group_name";

	/**
	 * Group whose members are listed; -1 means the intent carried no id.
	 */
	public long groupId;

	private ListView listView;
	private TextView emptyView;
	private ChatContactPersonAdapter mAdapter;
	/**
	 * Rows backing the adapter. setIMContacts replaces them as a whole, and the addFriends error
	 * handler reads them by index.
	 */
	private List<ClazzWorkContact> mContacts = new ArrayList<ClazzWorkContact>();

	private Account currentAccount;

	private static final int DEALING_ADD_FRIENDS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_contacts_layout);

		currentAccount = BaseApplication.getInstance().getCurrentAccount();

		groupId = getIntent().getLongExtra(GROUP_ID, -1);

		// Without a group id nothing can be queried, so the activity shows a toast and closes
		// before any view is bound.
		if (groupId == -1) {
			Toast.makeText(this, "无法查看组成员!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setTitle("班级成员");
			listView = (ListView) findViewById(R.id.list);
			emptyView = (TextView) findViewById(R.id.empty);
			// setIMContacts always appends the signed-in user, so once LoadContacts finishes there
			// is at least one row and the empty view is hidden.
			listView.setEmptyView(emptyView);
			mAdapter = new ChatContactPersonAdapter();
			listView.setAdapter(mAdapter);

			getClaszzMemberFromNetWork();
		}
	}

	private void getClaszzMemberFromNetWork() {
		ProgressDialogUtils.showProgressDialog("Loading", this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The request is keyed by the signed-in user's id, not by groupId: every group of the user
		// comes back, and groupId is only applied when LoadContacts reads the database.
		params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts, Request.Method.POST,
				params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("SERVER_getContacts response=" + response);
						// ret 0 marks success. Any other value goes to StatusUtils, and the screen
						// falls back to the stored rows.
						if (response.optInt("ret") == 0) {
							ClazzWorkContactGroupList groups = new ClazzWorkContactGroupList();
							try {
								// Parse exceptions are only printed, so the loop stops at the
								// failing entry and the handler carries on with whatever groups
								// holds at that point.
								JSONArray array = response.optJSONObject("body").optJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									groups.add(ClazzWorkContactGroup.fromJsonObject(array.optJSONObject(i)));
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 满足要求，并保存
							if (groups.getList() != null && groups.getList().size() > 0) {
								SQLiteDatabase database = BaseApplication.getInstance().getAccountDB().getWritableDatabase();
								database.delete("clazzwork_contact_group", "account_name=?",
										new String[] { currentAccount.getLoginName() });
								// Contact rows with group_id -1 are kept. Every other contact row
								// of this account is deleted here and rewritten from the response.
								database.delete("clazzwork_contact", "current_account=? and group_id!= -1",
										new String[] { currentAccount.getLoginName() });
								// 持久化好友列表Group
								for (int i = 0; i < groups.getList().size(); i++) {
									ClazzWorkContactGroup clazzConGroup = groups.getList().get(i);
									ContentValues contentValuesgroup = new ContentValues();
									contentValuesgroup.put("account_name", currentAccount.getLoginName());
									contentValuesgroup.put("id", clazzConGroup.getGroup_id());
									contentValuesgroup.put("name", clazzConGroup.getGroup_name());
									contentValuesgroup.put("member_count",
											clazzConGroup.getGroup_members_count());
									database.insert("clazzwork_contact_group", null, contentValuesgroup);
									// 持久化group member
									for (int j = 0; j < clazzConGroup.getGroup_members().size(); j++) {
										ContentValues contentValues = new ContentValues();
										ClazzWorkContact clazzCon = clazzConGroup.getGroup_members().get(j);
										contentValues.put("current_account", currentAccount.getLoginName());
										contentValues.put("account_name", clazzCon.getAccountName());
										contentValues.put("real_name", clazzCon.getRealName());
										contentValues.put("nick_name", clazzCon.getNickName());
										contentValues.put("group_id", clazzConGroup.group_id);
										contentValues.put("role", clazzCon.getRole());
										contentValues.put("isFriend", clazzCon.getIsFriend());
										contentValues.put("id", clazzCon.getUserid());
										database.insert("clazzwork_contact", null, contentValues);
									}
								}
							}
							// Reading back from the database instead of using groups directly
							// means the list shows stored rows in the same way whether or not the
							// refresh succeeded.
							new LoadContacts().execute(0);
							ProgressDialogUtils.dismissProgressBar();
						} else {
							StatusUtils.handleStatus(response, GroupContactsActivity.this);
							new LoadContacts().execute(0);
							ProgressDialogUtils.dismissProgressBar();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, GroupContactsActivity.this);
						// On a network failure the stored members are still loaded, so the screen
						// shows the last saved list.
						new LoadContacts().execute(0);
						ProgressDialogUtils.dismissProgressBar();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG + "getContacts");
	}

	/**
	 * Sends a friend request for userId. position is the adapter row that is reset to isFriend 0
	 * if the request fails at the network level. A reply whose result is not 1 goes to StatusUtils
	 * without changing the row.
	 */
	protected void addFriends(long userId, final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(userId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_AddFriendShip,
				Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " response=" + response);
						if (response.optInt("result") == 1) {
							Toast.makeText(GroupContactsActivity.this, "请求提交成功", Toast.LENGTH_SHORT).show();
						} else {
							StatusUtils.handleStatus(response, GroupContactsActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, GroupContactsActivity.this);
						mContacts.get(position).setIsFriend(0);
						mAdapter.notifyDataSetChanged();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	class ChatContactPersonAdapter extends BaseAdapter {
		/**
		 * Replaces the whole list, then appends the signed-in user with isFriend 1 and their own
		 * user id, so getView labels that last row as self. With an empty result the list holds
		 * only that one row.
		 */
		public void setIMContacts(List<ClazzWorkContact> contacts) {
			mContacts.clear();
			mContacts.addAll(contacts);
			// 添加自己
			ClazzWorkContact contact = new ClazzWorkContact();
			contact.setAccountName(currentAccount.getLoginName());
			contact.setIsFriend(1);
			contact.setNickName(currentAccount.getNickname());
			contact.setRealName(currentAccount.getRealName());
			contact.setRole(currentAccount.getUserType());
			contact.setUserid(currentAccount.getUserId());
			mContacts.add(contact);
			notifyDataSetChanged();
		}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ClazzWorkContact contact = (ClazzWorkContact) getItem(position);
			EntityHolder holder = null;
			// A recycled view is reused only when its tag is an EntityHolder; any other view is
			// ignored and a fresh row is inflated.
			if (convertView == null || !(convertView.getTag() instanceof EntityHolder)) {
				convertView = getLayoutInflater().inflate(R.layout.group_contacts_item, parent, false);
				holder = new EntityHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name_text);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
				holder.addBtn = (TextView) convertView.findViewById(R.id.add_btn);
				holder.friendText = (TextView) convertView.findViewById(R.id.friend_text);
				convertView.setTag(holder);
			} else {
				holder = (EntityHolder) convertView.getTag();
			}

			LogUtils.e("contact.getIsFriend()=" + contact.getIsFriend());
			// isFriend 1 shows a label: "self" when the row's user id equals the signed-in user's
			// id, "friend" otherwise. For every other value both the label and the add button are
			// hidden.
			if (contact.getIsFriend() == 1) {
				if (contact.getUserid() == currentAccount.getUserId()) {
					holder.friendText.setText("自己");
				} else {
					holder.friendText.setText("好友");
				}
				holder.friendText.setVisibility(View.VISIBLE);
				holder.addBtn.setVisibility(View.GONE);
			} else if (contact.getIsFriend() == 2) {
				holder.friendText.setVisibility(View.GONE);
				holder.addBtn.setVisibility(View.GONE);
			} else {
				holder.friendText.setVisibility(View.GONE);
				holder.addBtn.setVisibility(View.GONE);
			}
			// The display name falls back from nickname to real name to account name, skipping
			// each one that is null or empty. For example, nickname "" with real name "R" shows
			// "R".
			holder.nameView.setText(TextUtils.isEmpty(contact.getNickName()) ? (TextUtils.isEmpty(contact.getRealName()) ? contact
					.getAccountName() : contact.getRealName()) : contact.getNickName());
			ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(contact.getUserid()), holder.avatarView);
			// A new AvatarListener is bound on every call, so a recycled row opens the contact it
			// now shows rather than the one it showed before.
			holder.avatarView.setOnClickListener(new AvatarListener(GroupContactsActivity.this, contact));
			return convertView;
		}
	}

	class EntityHolder {
		TextView nameView;
		ImageView avatarView;
		TextView addBtn;
		TextView friendText;
	}

	class LabelHolder {
		TextView nameView;
		TextView numView;
	}

	private class LoadContacts extends AsyncTask<Integer, Void, List<ClazzWorkContact>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on a background thread so the database query does not block the UI, and the Integer
		 * argument is not used. onPostExecute then passes the rows to the adapter on the main
		 * thread.
		 */
		protected List<ClazzWorkContact> doInBackground(Integer... params) {
			String accountName = currentAccount.getLoginName();
			return BaseApplication.getInstance().getAccountDB().getContactsByGroup(accountName, groupId, null);
		}

		@Override
		protected void onPostExecute(List<ClazzWorkContact> result) {
			mAdapter.setIMContacts(result);
		}
	}
}
