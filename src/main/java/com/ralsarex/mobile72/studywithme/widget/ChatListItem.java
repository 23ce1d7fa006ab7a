/*
 * Conversation-list row bound from a database cursor. init must run first to cache the column
 * indexes; bindView then reads the current row through them to set the relative date, title,
 * avatar, preview text and unread indicator. One-to-one chats look up the contact by buddy id.
 * Group chats look up the sending member by user id to build a name prefix and the group by buddy
 * id, then fit the group name and member count beside the date. A buddy id of -11 shows a fixed
 * question-and-answer entry instead.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatListItem extends LinearLayout {
	/**
	 * These are captured once when the view is constructed, so the row keeps using the account
	 * that was current then.
	 */
	BaseApplication mBaseApp = BaseApplication.getInstance();
	Account account = mBaseApp.getCurrentAccount();
	AccountDB mAccountDb = mBaseApp.getAccountDB();

	private RelativeLayout relativeLayout;
	private ImageView mAvatarView;
	private TextView mBuddyNameView;
	private TextView mMsgTextView;
	private TextView mDateView;
	private TextView mUnreadCountView;

	private TextView mBuddyNumView;

	private int mBuddyIdColumn;
	private int mMsgBodyColumn;
	private int mRecieveTimeColumn;
	private int mSentTimeColumn;
	private int mIsInBoundColumn;
	private int mMsgTypeColumn;
	private int mChatTypeColumn;
	private int mUserIdColumn;
	private int mUnreadCountColumn;
	private int mOnTopColumn;

	private ImageView unread_iv;
	private LinearLayout lyCont;
	Context mContext;

	public ChatListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAvatarView = (ImageView) findViewById(R.id.avatar);
		mBuddyNameView = (TextView) findViewById(R.id.buddy_name);
		mBuddyNumView = (TextView) findViewById(R.id.buddy_num);
		mMsgTextView = (TextView) findViewById(R.id.msg_text);
		mDateView = (TextView) findViewById(R.id.date);
		mUnreadCountView = (TextView) findViewById(R.id.unread_count);
		unread_iv = (ImageView) findViewById(R.id.unread_iv);
		lyCont = (LinearLayout) findViewById(R.id.lyCont);
		relativeLayout = (RelativeLayout) findViewById(R.id.msg_top);
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the cursor
	 * must carry all ten columns; later cursors given to bindView must use the same column layout.
	 */
	public void init(Cursor cursor) {
		mBuddyIdColumn = cursor.getColumnIndexOrThrow("buddy_id");
		mMsgBodyColumn = cursor.getColumnIndexOrThrow("msg_body");
		mRecieveTimeColumn = cursor.getColumnIndexOrThrow("msg_receive_time");
		mSentTimeColumn = cursor.getColumnIndexOrThrow("msg_sent_time");
		mIsInBoundColumn = cursor.getColumnIndexOrThrow("msg_is_inbound");
		mMsgTypeColumn = cursor.getColumnIndexOrThrow("msg_type");
		mChatTypeColumn = cursor.getColumnIndexOrThrow("chat_type");

		mUserIdColumn = cursor.getColumnIndexOrThrow("user_id");
		mUnreadCountColumn = cursor.getColumnIndexOrThrow("unread_count");
		mOnTopColumn = cursor.getColumnIndexOrThrow("on_top");
	}

	public void bindView(Cursor cursor) {
		Resources rs = getResources();

		ImageView avatarIcon = mAvatarView;
		TextView buddyNameView = mBuddyNameView;
		TextView msgText = mMsgTextView;
		TextView dateText = mDateView;

		// The receive time is treated as epoch milliseconds and shown as relative text; the same
		// string is measured later to size the group title.
		long dateTime = cursor.getLong(mRecieveTimeColumn);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date dt = new Date(dateTime);
		String sDateTime = Utilities.getRelativeDate(mContext, dt);
		dateText.setText(sDateTime);


		long buddyId = cursor.getLong(mBuddyIdColumn);
		int msgType = cursor.getInt(mMsgTypeColumn);
		int unreadcount;

		// For this entry msg_is_inbound chooses between the invitation text and the answer text;
		// any other value leaves the preview text unchanged.
		if (buddyId == -11) {
			buddyNameView.setText("和教育在线答疑");
			avatarIcon.setImageResource(R.drawable.ic_launcher);

			int AtOrAnswer = cursor.getInt(mIsInBoundColumn);

			if (AtOrAnswer == 1) {
				msgText.setText("@您:有好友邀请您回答问题");
			} else if (AtOrAnswer == 0) {
				msgText.setText("有好友回答了您的问题");
			}

		} else {
			
			// The background is set in both branches so the colour reflects only this cursor row's
			// on_top value.
			if (1 == cursor.getInt(mOnTopColumn)) {
				lyCont.setBackgroundColor(mContext.getResources().getColor(R.color.chat_ontop));
			} else {
				lyCont.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
			}


			int chattype = cursor.getInt(mChatTypeColumn);
			String sMsgBody = cursor.getString(mMsgBodyColumn);
			unreadcount = cursor.getInt(mUnreadCountColumn);
			String user = "";

			// chat_type 0 is a one-to-one chat: the title is the nickname, or the real name when
			// the nickname is empty, and the separate count view is hidden.
			if (chattype == 0) {
				ClazzWorkContact contact = mAccountDb.getContactById(account.getLoginName(), buddyId);

				if (contact != null) {
					buddyNameView.setText(TextUtils.isEmpty(contact.getNickName()) ? contact.getRealName() : contact.getNickName());

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					buddyNameView.setLayoutParams(params);

					mBuddyNumView.setVisibility(View.GONE);
					String url = AvatarUrlUtils.getMiddleAvatarUrl(contact.getUserid());
					ImageUtils.displayAvatar(url, avatarIcon, contact.getRole());
				} else {
					avatarIcon.setImageResource(R.drawable.default_avatar);
					buddyNameView.setText("");
				}
			} else {

				// The member in user_id supplies the name prefix for the preview; if no contact is
				// found the prefix stays empty.
				long userid = cursor.getLong(mUserIdColumn);

				ClazzWorkContact contact = mAccountDb.getContactById(account.getLoginName(), userid);

				if (contact != null) {
					if (TextUtils.isEmpty(contact.getNickName())) {
						user = contact.getRealName();
					} else {
						user = contact.getNickName();
					}
				}

				switch (msgType) {

				// msg_type 4 skips setting the group title and avatar.
				case 4:

					break;

				default:

					ClazzWorkContactGroup group = mAccountDb.getContactGroupById(account.getLoginName(), buddyId);

					// 获取时间控件的宽度
					Paint paint = new Paint();
					paint.setTextSize(Utils.dp2px(mContext, 12.5f));
					// Date width is the date text measured at 12.5dp plus 5dp of spacing.
					int dateWidth = (int) paint.measureText(sDateTime) + Utils.dp2px(mContext, 5);

					// 群成员数的默认文本
					String num = "（人）";
					if (group != null) {
						// The shown count adds one to the stored member count: a group with 9
						// stored members shows （10人）.
						num = "（" + (group.group_members_count + 1) + "人）";
					}

					// 获取群成员数控件的宽度
					paint.setTextSize(Utils.dp2px(mContext, 15));
					int numWidth = (int) paint.measureText(num);


					//群组的名称
					String groupString = "";
					if(group != null){
						groupString = group.group_name;
					}

					
					// Room left for the name is the window width minus 95dp of fixed space and the
					// count and date widths; e.g. a 1080 window, 95dp worth 285, a count of 90 and
					// a date of 150 leave 555.
					int groupWidthMax = Utils.getWindowWidth((Activity) mContext) - Utils.dp2px(mContext, 95) - numWidth - dateWidth;

					// An empty or missing group name leaves the title and count views as they
					// were.
					if (!TextUtils.isEmpty(groupString)) {
						paint.setTextSize(Utils.dp2px(mContext, 15));
						int groupWidth = (int) paint.measureText(groupString);

						// When name, count and date do not fit together, the count moves to its
						// own view and the name is clamped to groupWidthMax; otherwise the count
						// is appended to the name in one view.
						if (numWidth + dateWidth + groupWidth > Utils.getWindowWidth((Activity) mContext) - Utils.dp2px(mContext, 95)) {
							buddyNameView.setText(group != null ? group.group_name : "");
							mBuddyNumView.setText("（" + (group.group_members_count + 1) + "人）");
							mBuddyNumView.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(groupWidthMax, RelativeLayout.LayoutParams.WRAP_CONTENT);
							buddyNameView.setLayoutParams(params);

						} else {
							buddyNameView.setText(group != null ? group.group_name + "（" + (group.group_members_count + 1) + "人）" : "");
							mBuddyNumView.setVisibility(View.GONE);
						}
					}

					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(numWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					avatarIcon.setImageResource(R.drawable.group_avatar);
					break;
				}
				// The colon is added only when a member name was found, so unknown senders get no
				// prefix.
				if (!TextUtils.isEmpty(user)) {
					user = user + ":";
				}
			}
			
			// Preview by msg_type: 1 is text with face codes replaced and the name prefix; 3 and 2
			// are fixed picture and audio labels with the prefix; 4 and 5 show the body without a
			// prefix. Type 11 sets the count badge here because the unread switch below leaves
			// type 11 alone.
			switch (msgType) {
			case 1:
				sMsgBody = cursor.getString(mMsgBodyColumn);
				msgText.setText(FaceUtils.replaceFace(mContext, user + sMsgBody, 5));
				break;

			case 3:
				msgText.setText(user + rs.getString(R.string.pic));
				break;

			case 4:
			case 5:
				sMsgBody = cursor.getString(mMsgBodyColumn);
				msgText.setText(FaceUtils.replaceFace(mContext, sMsgBody));
				break;
				
			case 2:
				msgText.setText(user + rs.getString(R.string.audio));
				break;

			case 11:
				unread_iv.setVisibility(View.GONE);
				mUnreadCountView.setVisibility(View.VISIBLE);
				mUnreadCountView.setBackgroundResource(R.drawable.unread_bg0);
				mUnreadCountView.setText(String.valueOf(unreadcount));
				break;
				
			default:
				break;

			}

		}

		// This value is read again here because the -11 branch never assigns unreadcount. Zero or
		// less hides both indicators; types 1–3 show the numeric badge, 4 and 5 only the dot
		// image, and other types keep their earlier visibility.
		unreadcount = cursor.getInt(mUnreadCountColumn);
		if (unreadcount <= 0) {
			mUnreadCountView.setVisibility(View.GONE);
			unread_iv.setVisibility(View.GONE);
		} else {
			switch (msgType) {

			case 2:
			case 1:
			case 3:
				unread_iv.setVisibility(View.GONE);
				mUnreadCountView.setVisibility(View.VISIBLE);
				mUnreadCountView.setBackgroundResource(R.drawable.unread_bg0);
				mUnreadCountView.setText(String.valueOf(unreadcount));
				break;
			case 4:
			case 5:
				unread_iv.setVisibility(View.VISIBLE);
				mUnreadCountView.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	}

	public interface setParamsListener {
		public void setParams();
	}

}
