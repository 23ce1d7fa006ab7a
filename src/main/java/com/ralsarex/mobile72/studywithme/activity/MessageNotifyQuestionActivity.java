/*
 * Lists the current account's stored question notices, newest first, and opens the question that a
 * tapped row refers to. onCreate queries the message table once and hands the cursor to a
 * CursorAdapter created with auto-requery, so rows added while the screen is alive still appear.
 * The adapter owns that cursor until onDestroy closes it. onResume and onPause toggle a flag on
 * the application object, and every resume also zeroes the thread's unread count.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.im.provider.Ws;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

/**
 * 在线答疑消息：会话列表里 buddy_id 为 -11 的那一行点开后，列出推送存下的问答提醒（有人@您回答问题、
 * 有人回答了您的问题），点一条打开那个问题。
 * <p>
 * The rows are the messages the push receiver stores (type 11, buddy_id -11, body = the question
 * id, is_inbound 1 for an invitation and 0 for an answer). While this screen is in front, new
 * question messages are counted as read, and opening it clears the thread's unread count.
 */
public class MessageNotifyQuestionActivity extends BaseActivity {

	private ListView mList;
	private QuestionMessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_notify_question);
		setTitle("在线答疑");

		mList = (ListView) findViewById(R.id.message_notify_list);
		mList.setEmptyView(findViewById(android.R.id.empty));
		// The filter is account plus the question buddy id, sorted by received time descending;
		// the projection keeps _id because CursorAdapter requires that column.
		Cursor cursor = getContentResolver().query(
				Ws.MessageTable.CONTENT_URI,
				new String[] { "_id", Ws.MessageColumns.BODY, Ws.MessageColumns.IS_INBOUND,
						Ws.MessageColumns.RECEIVED_TIME },
				Ws.MessageColumns.ACCOUNT_NAME + "=? AND " + Ws.MessageColumns.BUDDY_ID + "=?",
				new String[] { getAccountName(), String.valueOf(Ws.MessageType.QUESTION_BUDDYID) },
				Ws.MessageColumns.RECEIVED_TIME + " DESC");
		mAdapter = new QuestionMessageAdapter(this, cursor);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns the adapter's cursor moved to this row, so the body read next is
				// the clicked row's question id.
				Cursor c = (Cursor) mAdapter.getItem(position);
				String questionId = c.getString(c.getColumnIndex(Ws.MessageColumns.BODY));
				Intent intent = new Intent(MessageNotifyQuestionActivity.this,
						QuestionDetailActivity.class);
				intent.putExtra(QuestionDetailActivity.QUESTION_ID, questionId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set before the unread count is cleared and reset in onPause, so it is true
		// only between resume and pause.
		BaseApplication.getInstance().setQuestionMessageChecked(true);
		// The question thread of this account is read now.
		ContentValues values = new ContentValues();
		values.put(Ws.ThreadColumns.UNREAD_COUNT, 0);
		// The thread row is matched by message type rather than by buddy id; because this runs on
		// every resume, messages that arrived while paused are cleared too.
		getContentResolver().update(Ws.ThreadTable.CONTENT_URI, values,
				Ws.ThreadColumns.ACCOUNT_NAME + "=? and " + Ws.ThreadColumns.MSG_TYPE + "=?",
				new String[] { getAccountName(), String.valueOf(Ws.MessageType.TYPE_ASK_ANSWER) });
	}

	@Override
	protected void onPause() {
		BaseApplication.getInstance().setQuestionMessageChecked(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// This closes the one cursor created in onCreate, which nothing else closes.
		if (mAdapter != null && mAdapter.getCursor() != null) {
			mAdapter.getCursor().close();
		}
		super.onDestroy();
	}

	private static class QuestionMessageAdapter extends CursorAdapter {

		private LayoutInflater mInflater;

		QuestionMessageAdapter(Context context, Cursor cursor) {
			// Passing true makes CursorAdapter requery when the underlying data changes.
			super(context, cursor, true);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.message_notify_question_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView text = (TextView) view.findViewById(R.id.message_notify_text);
			TextView time = (TextView) view.findViewById(R.id.message_notify_time);
			// The same wording as the conversation row of this thread.
			if (cursor.getInt(cursor.getColumnIndex(Ws.MessageColumns.IS_INBOUND)) == 1) {
				text.setText("@您:有好友邀请您回答问题");
			} else {
				text.setText("有好友回答了您的问题");
			}
			// The stored receive time in milliseconds is shown relative to now.
			time.setText(Utilities.getRelativeDate(context,
					cursor.getLong(cursor.getColumnIndex(Ws.MessageColumns.RECEIVED_TIME))));
		}
	}
}
