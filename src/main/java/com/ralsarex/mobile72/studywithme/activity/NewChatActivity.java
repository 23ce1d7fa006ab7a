/*
 * Shows one chat conversation, either with a single contact (chat type 0) or with a group (any
 * other type). It lists the stored messages from the message content provider and sends text,
 * replies, pictures and voice through the application's socket service. The static getIntent
 * builders put the buddy id, group name and chat type into extras; onCreate and onNewIntent read
 * them in resolveIntent, which creates the adapter once and sets the title. An AsyncQueryHandler
 * loads the message cursor, and later resumes requery it. A broadcast receiver handles refresh and
 * history-paging actions, swaps the pull-to-refresh listener and, on first load, sends a receipt
 * for the newest incoming message.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.MessageAdapter;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB;
import com.ralsarex.mobile72.studywithme.im.ChatEditAcvitity;
import com.ralsarex.mobile72.studywithme.im.ChatPageInterface;
import com.ralsarex.mobile72.studywithme.im.listener.listitem.ChatAudioClickListener;
import com.ralsarex.mobile72.studywithme.im.provider.Ws;
import com.ralsarex.mobile72.studywithme.media.ChatAudioPlayManager;
import com.ralsarex.mobile72.studywithme.media.DownLoadAttachmentManager;
import com.ralsarex.mobile72.studywithme.media.RecordAudioManager;
import com.ralsarex.mobile72.studywithme.media.listener.AudioRecordListener;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewChatActivity extends ChatEditAcvitity implements
		ChatPageInterface {

	/**
	 * Broadcast action that makes the page ask the service for the latest messages; onCreate
	 * registers it only when the chat HTTP layer was not ready yet.
	 */
	public final static String NEED_REFRESH_CURRENT_SESSION = "need_refresh_current_session";// 刷新当前聊天界面广播
	/**
	 * History-paging actions, each with an optional "size" extra that the receiver adds to the
	 * first visible position to keep the scroll place.
	 */
	public final static String HISTORY_LOAD_MORE_ENABLE = "history_load_more_enable";
	public final static String HISTORY_LOAD_MORE_DISABLE = "history_load_more_disable";
	
	/**
	 * Columns loaded into the adapter cursor; the receipt scan in the receiver reads sender_id and
	 * msgid from this cursor.
	 */
	private final static String[] MESSAGE_PROJECTION = { "_id",
		"msgid", "buddy_id", "body",
		"is_inbound", "sent_time", "received_time",
		"outbound_status", "sender_id", "type",
		"chat_type", "media_last"};

	private static final String EXTRAS_BUDDY_ID = "extras_buddy_id";
	private static final String EXTRAS_CHAT_TYPE = "extras_chat_type";
	private static final String EXTRAS_SINGLE_NAME = "extras_single_name";
	private static final String EXTRAS_GROUP_NAME = "extras_group_name";

	/**
	 * Ties startQuery to onQueryComplete, and lets startQuery cancel a pending query before it
	 * issues a new one.
	 */
	private final static int QUERY_TOKEN = 10;
	
	/**
	 * Stays true until a receipt has been sent for an incoming message; while true, history
	 * broadcasts rescan the cursor.
	 */
	private boolean fristLoad = true;
	private QueryHandler mQueryHandler;
	
	private PullToRefreshListView mHistoryListView;
	public MessageAdapter mMessageAdapter;
	
	private ChatAudioPlayManager chatAudioPlayManager;
	private DownLoadAttachmentManager downLoadAttachmentManager;
	private RecordAudioManager recordAudioManager;
	
	private ImageButton sendMessage;
	private ClazzWorkContact mContact;
	/**
	 * 0 means a single-contact chat; other values (1 from the group builder) mean a group chat, as
	 * setupTitle and getAssociatedContact branch on it.
	 */
	private int mChatType = 0;
	private long mBuddyId = -1;
	private String groupName = "";
	private AccountDB mAccountDB;

	protected BaseApplication mApp;

	public ImageView common_title_left;
	public TextView common_title_middle;
	
	// 只缓存群成员
	private List<ClazzWorkContact> groupContactsCache;

	public static Intent getIntent(Context c, long buddyId) {
		return getIntent(c, buddyId, "",
				0);
	}

	/**
	 * Single-contact chat that also carries a display name, used by setupTitle when the contact is
	 * not in the account database.
	 */
	public static Intent getOthersIntent(Context c, long buddyId, String buddyName) {
		Intent intent = getIntent(c, buddyId, "", 0);
		intent.putExtra(EXTRAS_SINGLE_NAME, buddyName);
		return intent;
	}

	public static Intent getIntent(Context c, long buddyId, String groupName) {
		return getIntent(c, buddyId, groupName,
				1);
	}
	
	/**
	 * Every builder ends here; resolveIntent reads back these three extras.
	 */
	public static Intent getIntent(Context c, long buddyId, String groupName,
			int chattype) {
		Intent intent = new Intent(c, NewChatActivity.class);
		intent.putExtra(EXTRAS_BUDDY_ID, buddyId);
		intent.putExtra(EXTRAS_GROUP_NAME, groupName);
		intent.putExtra(EXTRAS_CHAT_TYPE, chattype);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = BaseApplication.getInstance();
		mAccountDB = mApp.getAccountDB();
		setContentView(R.layout.chat_new);
		// initView must run before resolveIntent, because updateChat sets the adapter on
		// mHistoryListView and the title on common_title_middle, both looked up in initView.
		initView();
		resolveIntent(getIntent());
		ImageView title_btn_Right = (ImageView) findViewById(R.id.common_title_right);
		title_btn_Right.setVisibility(View.VISIBLE);
		// Only group chats give the right title button a handler, which opens class info for this
		// buddy id.
		if (mChatType == 1) {
			title_btn_Right.setImageResource(R.drawable.group_chat_numbers_btn);
			title_btn_Right.setOnClickListener(mOnClickChat_Group);
		}

		// If HTTP is not ready, the refresh waits for the NEED_REFRESH broadcast; otherwise it is
		// requested at once. The two history actions are registered in both cases and unregistered
		// in onDestroy.
		IntentFilter filter = new IntentFilter();
		if (!mApp.chatHttpReady()) {
			Toast.makeText(this, "正在同步服务器,请稍候", Toast.LENGTH_SHORT).show();
			filter.addAction(NEED_REFRESH_CURRENT_SESSION);
		} else {
			mApp.callWhenServiceConnected(new Runnable() {
				@Override
				public void run() {
					try {
						mApp.getSocketService()
								.refreshLastestMessages(mBuddyId,mChatType);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
		filter.addAction(HISTORY_LOAD_MORE_ENABLE);
		filter.addAction(HISTORY_LOAD_MORE_DISABLE);
		registerReceiver(mReciver, filter);
	}

	private void resolveIntent(Intent intent) {
		// Assumes the intent has extras; a missing chat type falls back to 0.
		mBuddyId = intent.getExtras().getLong(EXTRAS_BUDDY_ID);
		groupName = intent.getExtras().getString(EXTRAS_GROUP_NAME);
		mChatType = intent.getExtras().getInt(EXTRAS_CHAT_TYPE,
				0);
		LogUtils.e("chattype:" + mChatType);
		LogUtils.e("buddyId:" + mBuddyId);
		updateChat();
	}
	
	@Override
	protected void initView() {
		super.initView();
		// Both the IME send action and IME_NULL, which an Enter key press produces, send the text;
		// returning true consumes the event.
		mMessageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		                boolean handled = false;
		                if (actionId == EditorInfo.IME_ACTION_SEND
		                	|| actionId == EditorInfo.IME_NULL) {
		                	sendText();
		                    handled = true;
		                }
		                return handled;
					}
		});
		View audioRecordBtn = findViewById(R.id.btn_yuyin);
		// The record manager reports to audioRecordListener, which sends the finished recording as
		// a voice message.
		recordAudioManager = new RecordAudioManager(this, audioRecordListener);
		recordAudioManager.attachToView(audioRecordBtn);
		mHistoryListView = (PullToRefreshListView) findViewById(R.id.list);
		sendMessage = (ImageButton) findViewById(R.id.send_message);
		sendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendText();
			}
		});
		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					}
				});
		}
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		whenResume();
	}

	private void whenResume() {
		// On the first resume the adapter still has a null cursor, so a full async query starts;
		// later resumes requery the existing cursor to pick up messages stored while paused.
		Cursor cursor = getMessageCursor();
		if (cursor == null) {
			startQuery();
		} else {
			requeryCursor();
		}
		// Marks this conversation as active while visible; onPause resets it to -1, -1.
		if(mApp.serviceConnected()) BaseApplication.getInstance().setActiveBuddyId(mBuddyId,mChatType);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mApp.serviceConnected()) BaseApplication.getInstance().setActiveBuddyId(-1,-1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback, closes the adapter's cursor, drops any queued requery and unregisters
		// the receiver from onCreate.
		chatAudioPlayManager.onClosePage();
		Cursor cursor = getMessageCursor();
		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		cancelRequery();
		unregisterReceiver(mReciver);
	}

	/**
	 * Removes a requery callback queued on mHandler and clears the reference, so it cannot run
	 * after the page is destroyed.
	 */
	private void cancelRequery() {
		if (mRequeryCallback != null) {
			mHandler.removeCallbacks(mRequeryCallback);
			mRequeryCallback = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reuses this instance: extras are read again and startQuery cancels any
		// pending query before loading the new buddy's messages.
		resolveIntent(intent);
		startQuery();
	}

	private void sendText() {
		if (!mApp.chatServiceReady()) {
			Toast.makeText(this, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The text is captured in a final local because the runnable may run later, after the
			// field has been cleared.
			final String message = mMessageEdit.getEditableText().toString();
			if (TextUtils.isEmpty(message)) {
				// Empty text only shows a prompt and sends nothing.
				Toast.makeText(this, "请输入聊天内容", 2000).show();
			} else {
				// The field is cleared before the service call is queued, so a second press does
				// not resend the same text.
				mMessageEdit.setText("");
				mApp.callWhenServiceConnected(new Runnable() {
					@Override
					public void run() {
						try {
							mApp.getSocketService().send(message, mBuddyId, mChatType);
						} catch (RemoteException e) {
							e.printStackTrace();
							Toast.makeText(NewChatActivity.this, "服务器未连接", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	@Override
	public void replyText(final String message, final String msgId) {
		if (!mApp.chatServiceReady()) {
			Toast.makeText(this, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mApp.callWhenServiceConnected(new Runnable() {
				@Override
				public void run() {
					try {
						mApp.getSocketService().reply(message, mBuddyId,
								mChatType, msgId);
					} catch (RemoteException e) {
						e.printStackTrace();
						Toast.makeText(NewChatActivity.this, "服务器未连接", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void sendPic(final String filePath, final String msgId) {
		if (!mApp.chatServiceReady()) {
			Toast.makeText(this, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mApp.callWhenServiceConnected(new Runnable() {
				@Override
				public void run() {
					try {
						mApp.getSocketService().sendPicFile(mBuddyId, filePath, mChatType, msgId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	@Override
	public void sendPicUri(final String msgId) {
		LogUtils.e("重发sendPicuri!!!!!!!!!!!!!!!!!"+msgId);
		if (!mApp.chatServiceReady()) {
			Toast.makeText(this, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
			return;
		} else {
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(Ws.MessageTable.CONTENT_URI, null,
						"msgid=?", new String[] { msgId }, null);
				if (cursor != null && cursor.moveToFirst()) {
					final String uploadFileId = cursor.getString(cursor.getColumnIndex("body"));
					mApp.callWhenServiceConnected(new Runnable() {
						@Override
						public void run() {
							try {
								mApp.getSocketService().replyPicFile(mBuddyId, uploadFileId,
										mChatType, msgId);
							} catch (RemoteException e) {
								e.printStackTrace();
								Toast.makeText(NewChatActivity.this, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
							}
						}
					});
					// Runs right after queueing the runnable, not after the service call finishes.
					updateMessage(msgId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	@Override
	public void sendVoiceUri(final String msgId, final int mediaLast) {
		LogUtils.e("重发sendVoiceuri!!!!!!!!!!!!!!!!!"+msgId);
		if (!mApp.chatServiceReady()) {
			Toast.makeText(this, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
			return;
		} else {
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(Ws.MessageTable.CONTENT_URI, null,
						"msgid=?", new String[] { msgId }, null);
				if (cursor != null && cursor.moveToFirst()) {
					final String uploadFileId = cursor.getString(cursor.getColumnIndex("body"));
					mApp.callWhenServiceConnected(new Runnable() {
						@Override
						public void run() {
							try {
								mApp.getSocketService().replyVoiceFile(mBuddyId, uploadFileId,
										mChatType,mediaLast, msgId);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});
					updateMessage(msgId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	@Override
	public void sendVoice(final String filePath, final String msgId, final int recodeTime) {
		if (!mApp.chatServiceReady()) {
			Toast.makeText(this, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mApp.callWhenServiceConnected(new Runnable() {
				@Override
				public void run() {
					try {
						mApp.getSocketService().sendVoiceFile(mBuddyId, filePath, mChatType, recodeTime, msgId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Sets outbound_status on the row with this msgid: -1 if the chat service is ready when
	 * called, otherwise -2.
	 */
	public void updateMessage(String msgId) {
		ContentValues cv = new ContentValues();
		cv.put("outbound_status",
				mApp.chatServiceReady() ? -1
						: -2);
		getContentResolver().update(Ws.MessageTable.CONTENT_URI, cv, "msgid=?",
				new String[] { msgId });
	}

	public void updateChat() {
		// The adapter and media managers are built only once, even when onNewIntent calls this
		// again. The adapter starts with a null cursor that QueryHandler fills later, and the
		// download manager shares the play manager and adapter.
		if (mMessageAdapter == null) {
			chatAudioPlayManager = new ChatAudioPlayManager(this);
			mMessageAdapter = new MessageAdapter(
					this, null, chatAudioPlayManager, this);
			downLoadAttachmentManager = new DownLoadAttachmentManager(
					mApp, chatAudioPlayManager, mMessageAdapter);
			mHistoryListView.setAdapter(mMessageAdapter);
		}
		setupTitle();
		mApp.callWhenServiceConnected(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getInstance().setActiveBuddyId(mBuddyId,mChatType);
			}
		});
	}

	private void setupTitle() {
		// For a single chat the title is the contact's nickname, then the intent's single-name
		// extra; if both are missing the title is left as it was.
		if (mChatType == 0) {
			mContact = getContact(mBuddyId);
			if (mContact != null) {
				common_title_middle.setText(mContact.getNickName());
			} else {
				// Activity.getIntent returns the launching intent, which onNewIntent does not
				// replace, so this reads the name from that intent.
				String name = getIntent().getStringExtra(EXTRAS_SINGLE_NAME);
				if (!TextUtils.isEmpty(name)) {
					common_title_middle.setText(name);
				}
			}
		} else {
			// For a group the title prefers the stored group name over the extra. The member list
			// becomes the cache that getAssociatedContact searches first.
			ClazzWorkContactGroup group = mAccountDB.getContactGroupById(getAccountName(), mBuddyId, false);
			common_title_middle.setText((group != null ? group.group_name : groupName));
			if (group != null) {
				groupContactsCache = group.group_members;
			}
		}
	}

	private ClazzWorkContact getContact(long buddy_id) {
		return mAccountDB.getContactById(getAccountName(),buddy_id);
	}

	/** ListView:历史消息 **/
	private PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		// Installed while older history can be loaded: a pull asks the service for history, and
		// the next HISTORY_LOAD_MORE broadcast ends the refresh.
		@Override
		public void onRefresh(PullToRefreshListView view) {
			LogUtils.e("OnRefresh!");
			BaseApplication.getInstance().callWhenServiceConnected(new Runnable() {
				@Override
				public void run() {
					try {
						BaseApplication.getInstance().getSocketService().loadHostiryMessages(mBuddyId, mChatType);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	};
	
	/**
	 * Installed after HISTORY_LOAD_MORE_DISABLE: a pull only ends the refresh spinner and requests
	 * nothing.
	 */
	private PullToRefreshListView.OnRefreshListener nonRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshListView view) {
			LogUtils.e("nonRefresh!");
			mHistoryListView.completeRefreshing();
		}
	};

	/**
	 * Touch-to-Record 结束的监听
	 */
	private AudioRecordListener audioRecordListener = new AudioRecordListener() {
		@Override
		public void onCancel() {
		}

		// Before recording starts, any playing chat audio is stopped and snubWillOpenFile is
		// called on the download manager.
		@Override
		public void preStart() {
			
			chatAudioPlayManager.stopCurrentAudio();
			downLoadAttachmentManager.snubWillOpenFile();
			
		}

		@Override
		public void onRecorded(String voidePath, int recordTime) {
			
			File file = new File(voidePath);
			// Only sends if the recorded file exists on disk.
			if(file.exists()){
				sendVoice(voidePath, null, recordTime);
			}
		}
	};

	/** 刷新当前会话，当后台拉取到新消息时 **/
	private final BroadcastReceiver mReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != "") {
				// A refresh request asks the service for the latest messages for this buddy and
				// chat type.
				if (intent.getAction().equals(NEED_REFRESH_CURRENT_SESSION)) {
					mApp.callWhenServiceConnected(new Runnable() {
						@Override
						public void run() {
							try {
								mApp.getSocketService().refreshLastestMessages(mBuddyId,mChatType);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					if (intent.getAction().equals(HISTORY_LOAD_MORE_DISABLE)) {
						LogUtils.e("completeRefreshing()");
						mHistoryListView.completeRefreshing();
						// Keeps the view steady as rows arrive: with first visible 0 and size 20,
						// setSelection(20) shows the row that was on top before, if the 20 new
						// rows came in above it.
						int current_listview_item_position = mHistoryListView
								.getFirstVisiblePosition();
						if (intent.getExtras() != null) {
							int size = intent.getExtras().getInt("size");
							mHistoryListView.setSelection(current_listview_item_position
									+ size);
						}
						mHistoryListView.setOnRefreshListener(nonRefreshListener);
					} else if (intent.getAction().equals(HISTORY_LOAD_MORE_ENABLE)) {
						mHistoryListView.completeRefreshing();
						int current_listview_item_position = mHistoryListView
								.getFirstVisiblePosition();
						if (intent.getExtras() != null) {
							int size = intent.getExtras().getInt("size");
							mHistoryListView.setSelection(current_listview_item_position
									+ size);
						}
						mHistoryListView.setOnRefreshListener(onRefreshListener);
					}
					// The receipt scan runs only while fristLoad is true and the cursor has rows,
					// and it always runs after a history broadcast.
					if (mMessageAdapter.getCursor() != null && mMessageAdapter.getCursor().getCount() > 0 && fristLoad) { 
						mApp.callWhenServiceConnected(new Runnable() {
							@Override
							public void run() {
								try {
									String myid = String.valueOf(mApp.getCurrentAccount().getUserId());
									Cursor c = mMessageAdapter.getCursor();
									// The cursor is sorted by received_time, so the last row is
									// the newest. The scan walks backward past rows whose
									// sender_id ends with the current user id and sends a receipt
									// for the first other sender's message.
									c.moveToLast();
									for (int i = 0; i < mMessageAdapter.getCount(); i++) {
										if (c.getString(c.getColumnIndex("sender_id")).endsWith(myid)) {
											if (mMessageAdapter.getCount() > 1) {
												// After own row i, the position becomes count-i-2,
												// one row back. Example: count 3 with rows 2 and 1
												// own goes 2 → 1 → 0, and row 0 gets the receipt.
												// With a single own row it returns, and fristLoad
												// stays true.
												c.moveToPosition(mMessageAdapter.getCount()-i-2);
											} else {
												return;
											}
										}else{
											// Cleared before putReceipt, so later history
											// broadcasts skip the scan.
											fristLoad = false;
											String msgId = c.getString(c.getColumnIndex("msgid"));
											BaseApplication.getInstance().getSocketService().putReceipt(mBuddyId, msgId,mChatType);
											return;	
										}
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		}
	};

	private View.OnClickListener mOnClickChat_Group = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(NewChatActivity.this,ClassInfosActivity.class);
			intent.putExtra("classId", mBuddyId);
			startActivity(intent);
		}
	};

	/**
	 * Runnable wrapper that lets a requery be posted on mHandler and removed again by
	 * cancelRequery.
	 */
	private class RequeryCallback implements Runnable {
		@Override
		public void run() {
			requeryCursor();
		}
	}
	
	private RequeryCallback mRequeryCallback = null;
	private Handler mHandler = new Handler();
	int index = 1;

	/** 从数据库查询出来后的回调函数，完成默认消息列表的填充 **/
	private final class QueryHandler extends AsyncQueryHandler {
		/**
		 * Runs the message query on the content resolver off the main thread. Only QUERY_TOKEN
		 * results reach the adapter; other tokens are ignored.
		 */
		public QueryHandler(Context context) {
			super(context.getContentResolver());
		}
		
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			switch (token) {
			case QUERY_TOKEN:
				mMessageAdapter.changeCursor(cursor);
				break;
			default:
				break;
			}
		}
	}

	private void startQuery() {
		// A pending query with the same token is cancelled, so only the latest query's result
		// reaches onQueryComplete.
		if (mQueryHandler == null) {
			mQueryHandler = new QueryHandler(this);
		} else {
			mQueryHandler.cancelOperation(QUERY_TOKEN);
		}
		// The buddy id is appended to the URI, and the selection narrows rows to this account and
		// chat type. Ordering by received_time puts the newest message last, which the receipt
		// scan depends on.
		Uri uri = ContentUris
				.withAppendedId(
						Ws.MessageTable.CONTENT_URI_MESSAGES_BY_BUDDY_ID,
						mBuddyId);
		mQueryHandler.startQuery(QUERY_TOKEN, null, uri,
				MESSAGE_PROJECTION, "account_name=?"
						+ " AND " + "chat_type" + "=?", new String[] { getAccountName(),
						String.valueOf(mChatType) }, "received_time");
	}

	@Override
	public void requeryCursor() {
		// When the adapter reports scrolling it is flagged with setNeedRequeryCursor; the requery
		// below runs in either case, and a null cursor (query not finished) is skipped.
		if (mMessageAdapter.isScrolling()) {
			mMessageAdapter.setNeedRequeryCursor(true);
		}
		Cursor cursor = getMessageCursor();
		if (cursor != null) {
			cursor.requery();
		}
	}

	private Cursor getMessageCursor() {
		// Null until updateChat creates the adapter, and also until the first query completes.
		return mMessageAdapter == null ? null : (Cursor) mMessageAdapter
				.getCursor();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d("================request:" + requestCode + "result:"
				+ resultCode);
		// Camera (2) and gallery (3) results both open the image editor with request 4. The
		// editor's result is saved and sent, and results other than RESULT_OK are ignored.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				onTakePhotoSucced(data);
			}
		} else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				onSelectPhotoSucced(data);
			}
		} else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				onEditImageSucced(data);
			}
		}
	}

	private void onTakePhotoSucced(Intent data) {
		LogUtils.d("onTakePhotoSucced:" + data);
		// The photo is read from the application's upload output file, not from the returned data.
		String filePath = mApp.getUploadImageOutputFile().toString();
		startActivityForResult(BrowseImageActivity.getEditIntent(this, 
				Uri.fromFile(new File(filePath))), 4);
	}

	private void onSelectPhotoSucced(Intent data) {
		LogUtils.d("onSelectPhotoSucced:" + data);
		// FileUtils.getPath turns the chosen content URI into a file path for the editor intent.
		String filePath = FileUtils.getPath(this, data.getData());
		startActivityForResult(BrowseImageActivity.getEditIntent(this, 
				Uri.fromFile(new File(filePath))), 4);
	}

	private void onEditImageSucced(Intent data) {
		LogUtils.d("onEditImageSucced:" + data);
		Uri uri = (Uri) data.getData();
		// Names the file by local time to the second; the thumbnail goes beside it with _thumbnail
		// before the extension, so X.jpeg gives X_thumbnail.jpeg.
		String ly_time = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(Calendar.getInstance().getTime());
		String filePath = mApp.getWorkspaceImage().toString() + "/" + ly_time
				+ ".jpeg";
		try {
			BitmapUtils.savePictoFile(uri, filePath);
			BitmapUtils.saveThumbnailtoFile(uri, filePath.replace(".jpeg", "_thumbnail.jpeg"));
			sendPic(filePath, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param content
	 * 复制到剪贴板
	 */
	@SuppressLint("NewApi")
	@Override
	public void clipBoardCopy(String content) {
		// API 11 and later use android.content.ClipboardManager with ClipData; older versions use
		// the android.text ClipboardManager's setText.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", content);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
	        clipboard.setText(content);
		}
	}

	@Override
	public void deleteMsg(String msgId) {
		// Deletes through the message-by-id URI, restricted to this account, buddy and chat type,
		// then requeries the adapter cursor so the row disappears.
		getContentResolver().delete( 
				Ws.MessageTable.getMessagesById(msgId),
				"account_name" + "=?" + " AND "
				+ "buddy_id" + "=?" + " AND "
				+ "chat_type" + "=?" + " ",
				new String[] { getAccountName(),
						String.valueOf(mBuddyId),
						String.valueOf(mChatType),
						String.valueOf(msgId),});
		getMessageCursor().requery();
	}

	/** 获取用户关联 **/
	@Override
	public ClazzWorkContact getAssociatedContact(long senderId){
		ClazzWorkContact associatedContact = null;
		// For groups the cache is searched by user id first; on a miss the database is asked, and
		// a found contact is added so the next lookup hits. A sender not in the database returns
		// null and is looked up again on each call.
		if (mChatType != 0) {// group
			if (groupContactsCache == null) {
				groupContactsCache = new ArrayList<ClazzWorkContact>();
			}
			for(ClazzWorkContact member : groupContactsCache){
				if(member.getUserid()==senderId){
					associatedContact = member;
					return associatedContact;
				}
			}
			associatedContact = mAccountDB.getContactById(getAccountName(),
					senderId);
			if (associatedContact != null) {
				groupContactsCache.add(associatedContact);
			}
		} else {
			// For single chats every sender maps to the contact that setupTitle loaded.
			associatedContact = mContact;
		}
		return associatedContact;
	}
	
	@Override
	public ChatAudioClickListener getAudioClick(ImageView isRead,
			Context context, String mediaPath, String msgId,long mBuddyId,
			ImageView iv_loading, boolean item_sent) {
		// The mBuddyId parameter shadows the field, so the caller's value is passed. Note that the
		// constructor takes msgId before mediaPath.
		return new  ChatAudioClickListener(
				isRead, context, msgId, mediaPath, downLoadAttachmentManager, mBuddyId,
				iv_loading, item_sent);
	}
}
