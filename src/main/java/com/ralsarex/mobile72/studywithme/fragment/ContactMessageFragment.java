/*
 * Shows the current account's chat threads from the Ws thread table in a pull-to-refresh list,
 * pinned (on_top) threads first. A tap opens the chat or notification screen for the row's
 * buddy_id, and a long press offers to delete that buddy's thread rows. Pull-to-refresh asks the
 * socket service to refresh recent sessions and raises the application's need-update-on-top flag.
 * A COMPLETE_REFRESH_THREAD broadcast stops the refresh indicator and, while that flag is set,
 * passes every row's buddy_id to setLocalSetting; onResume does the same pass before requerying.
 * onViewCreated must run before onActivityCreated, which uses mListView.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MessageNotifyQuestionActivity;
import com.ralsarex.mobile72.studywithme.activity.NewChatActivity;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB;
import com.ralsarex.mobile72.studywithme.fragment.main.ContactListFragment;
import com.ralsarex.mobile72.studywithme.im.provider.Ws;
import com.ralsarex.mobile72.studywithme.widget.ChatListItem;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

public class ContactMessageFragment extends BaseFragment {

	/**
	 * Lazily filled by getInstance and shared by every caller for the life of the process.
	 */
	private static ContactListFragment contactListFragment;

	/**
	 * The listeners look up buddy_id and chat_type by name with getColumnIndexOrThrow, so dropping
	 * either column makes them throw IllegalArgumentException.
	 */
	private static final String[] THREAD_PORJECTION = {
			"_id", "buddy_id", "msg_body",
			"msg_id", "msg_is_inbound",
			"msg_outbound_status", "msg_receive_time",
			"msg_sent_time", "msg_type",
			"chat_type", "user_id",
			"unread_count", "on_top" };

	/**
	 * Action of the broadcast that ends a pull-to-refresh; the receiver below is registered for it
	 * in onViewCreated.
	 */
	public static final String COMPLETE_REFRESH_THREAD = "complete_refresh_thread";

	/**
	 * Returns the single cached ContactListFragment, creating it on the first call.
	 */
	public static ContactListFragment getInstance() {
		if (contactListFragment == null) {
			contactListFragment = new ContactListFragment();
		}
		return contactListFragment;
	}

	private ThreadAdapter mAdapter;
	private PullToRefreshListView mListView;
	private Cursor mThreadsCursor;
	private View emptyView;
	private CommonDialogwithBtn dialog;

	/**
	 * Moves the shared thread cursor to the tapped position and reads that row's buddy_id before
	 * deciding where to go.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			BaseApplication mapp = BaseApplication.getInstance();
			mThreadsCursor.moveToPosition(position);
			long buddyId = mThreadsCursor
					.getLong(mThreadsCursor
							.getColumnIndexOrThrow("buddy_id"));
			// A buddy_id of -11 opens MessageNotifyQuestionActivity instead of a chat.
			if (buddyId == -11) {
				startActivity(new Intent(getActivity(),
						MessageNotifyQuestionActivity.class));
			} else {
				int chatType = mThreadsCursor.getInt(mThreadsCursor
						.getColumnIndexOrThrow("chat_type"));
				AccountDB dbutils = mapp.getAccountDB();
				String name = "";
				// Chat type 0 resolves a contact and prefers the nickname, falling back to the
				// real name; any other type resolves a group name. If nothing is found the name
				// stays "".
				if (chatType == 0) {
					ClazzWorkContact contact = dbutils.getContactById(mapp.getCurrentAccount().getLoginName(), buddyId);
					if (contact != null) {
						if (TextUtils.isEmpty(contact.getNickName())) {
							name = contact.getRealName();
						} else {
							name = contact.getNickName();
						}
					}
				} else {
					ClazzWorkContactGroup group = dbutils.getContactGroupById(mapp.getCurrentAccount().getLoginName(), buddyId);
					if (group != null) {
						name = group.group_name;
					} else {
						name = "";
					}
				}
				// browerHistoryChat passes the name on only for non-zero chat types.
				browerHistoryChat(buddyId, chatType, name);
			}
		}
	};

	/**
	 * buddyId is read now and captured as final, because the shared cursor may be moved again
	 * before the user confirms the dialog.
	 */
	private AdapterView.OnItemLongClickListener mOnItemLognClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			mThreadsCursor.moveToPosition(position);
			final long buddyId = mThreadsCursor
					.getLong(mThreadsCursor
							.getColumnIndexOrThrow("buddy_id"));
			// Kept in a field so both button listeners can dismiss it; each long press replaces
			// the previous dialog.
			dialog = new CommonDialogwithBtn(getActivity(), "",
					R.string.dialog_chat_messagelist, null, null, true,
					true, true);
			dialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes every thread row for this account and buddy, not only the row that
					// was pressed.
					getActivity().getContentResolver()
							.delete(Ws.ThreadTable.CONTENT_URI,
									"account_name=? AND buddy_id=?  ",
									new String[] { getAccountName(),
											String.valueOf(buddyId) });
					mAdapter.notifyDataSetChanged();
					updateViews();
					dialog.dismiss();

				}
			});
			dialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};

	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshListView listView) {
			// Confirm the socket connect
			BaseApplication.getInstance().callWhenServiceConnected(
					new Runnable() {
						@Override
						public void run() {
							try {
								BaseApplication.getInstance()
										.getSocketService()
										.refreshRecentSessions();
								// The flag is raised only if the remote call returned without a
								// RemoteException.
								mApp.setNeedUpdateOnTop(true);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.contact_message_layout,
				container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list);
		emptyView = view.findViewById(R.id.singleChat);
		mListView.setEmptyView(emptyView);
		mListView.setOnRefreshListener(onRefreshListener);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(COMPLETE_REFRESH_THREAD);
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(mReciver, mFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ContentResolver cr = getActivity().getContentResolver();
		// Sorting: a row with a higher on_top value is listed above any lower one regardless of
		// time, and ties are ordered by the newest msg_receive_time.
		mThreadsCursor = cr.query(Ws.ThreadTable.CONTENT_URI, THREAD_PORJECTION,
				"account_name=?", new String[] { String
						.valueOf(getAccountName()) }, "on_top DESC, msg_receive_time DESC");
		// Hands the cursor's lifecycle to the host activity.
		getActivity().startManagingCursor(mThreadsCursor);
		mAdapter = new ThreadAdapter(getActivity(), mThreadsCursor);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnItemLongClickListener(mOnItemLognClickListener);
		// The Handler binds to the thread that runs onActivityCreated, so onChange, and with it
		// updateViews, runs there whenever the cursor's content changes.
		mThreadsCursor.registerContentObserver(new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				updateViews();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReciver);
	}

	private final BroadcastReceiver mReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == ""
					|| !intent.getAction().equals(COMPLETE_REFRESH_THREAD)) {
				return;
			}
			LogUtils.e("completeRefreshing()");
			mListView.completeRefreshing();
			if (mThreadsCursor != null) {
				LogUtils.d(">>>>>>receiver, mThreadsCursor.getCount()="
						+ mThreadsCursor.getCount() + " NeedUpdate="
						+ mApp.isNeedUpdateOnTop());
				// Runs only while the flag is set and rows exist. moveToPosition(-1) makes the
				// first moveToNext land on row 0; afterwards the cursor is left on the first row
				// and the flag is cleared, so the pass runs once per refresh.
				if (mApp.isNeedUpdateOnTop()
						&& mThreadsCursor.getCount() > 0) {
					mThreadsCursor.moveToPosition(-1);
					while (mThreadsCursor.moveToNext()) {
						mApp.setLocalSetting(mThreadsCursor.getInt(mThreadsCursor
								.getColumnIndexOrThrow("buddy_id")));
					}
					mThreadsCursor.moveToFirst();
					mApp.setNeedUpdateOnTop(false);
				}
			}
		}
	};

	void browerHistoryChat(long buddyId, int chatType, String name) {
		if (chatType == 0) {
			startActivity(NewChatActivity.getIntent(getActivity(), buddyId));
		} else {
			startActivity(NewChatActivity.getIntent(getActivity(), buddyId,
					name));
		}
	}

	/**
	 * newView inflates chat_history_list_item, whose root must be a ChatListItem or the cast
	 * fails, and init runs once per created view. bindView then fills reused views from the
	 * current row.
	 */
	private final class ThreadAdapter extends CursorAdapter {

		private LayoutInflater mLayoutInflater;

		public ThreadAdapter(Context context, Cursor c) {
			super(context, c);
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((ChatListItem) view).bindView(cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ChatListItem listItem = (ChatListItem) mLayoutInflater.inflate(
					R.layout.chat_history_list_item, parent, false);
			listItem.init(cursor);
			return listItem;
		}
	}

	/**
	 * Shows the list when the cursor has at least one row, and the empty view otherwise, including
	 * when the cursor is null.
	 */
	void updateViews() {
		if (mThreadsCursor != null && mThreadsCursor.getCount() > 0) {
			mListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same per-buddy pass as the refresh receiver, so a flag raised while the fragment was
		// away is handled on return.
		if (mApp.isNeedUpdateOnTop() && mThreadsCursor != null
				&& mThreadsCursor.getCount() > 0) {
			mThreadsCursor.moveToPosition(-1);
			while (mThreadsCursor.moveToNext()) {
				mApp.setLocalSetting(mThreadsCursor.getInt(mThreadsCursor
						.getColumnIndexOrThrow("buddy_id")));
			}
			mThreadsCursor.moveToFirst();
			mApp.setNeedUpdateOnTop(false);
		}
		if (mThreadsCursor != null) {
			// Reloads the rows, then reattaches the adapter so the list redraws from the
			// reloaded cursor.
			mThreadsCursor.requery();
			mAdapter.notifyDataSetChanged();
			mListView.setAdapter(mAdapter);
		}
	}
}
