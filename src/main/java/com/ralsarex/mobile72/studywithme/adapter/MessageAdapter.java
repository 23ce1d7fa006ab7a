/*
 * Binds a cursor of chat messages to list rows in six layouts: incoming or outgoing, each as text,
 * picture or audio. getItemViewType reads the is_inbound and type columns to choose a layout, and
 * newView inflates it. bindView fills a ViewHolder cached in the view's tag and shows or hides the
 * time-stamp header by comparing the row with the previous one. It then calls one generate method
 * per type, which sets content and send status and reuses the listeners kept on the holder. Column
 * indexes are resolved whenever a cursor arrives, and scroll-state changes decide when the list is
 * refreshed after a fling.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.im.ChatPageInterface;
import com.ralsarex.mobile72.studywithme.im.listener.ConvertedUpdateClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.ConvertedUpdateLongClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.listitem.AudioLocalClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.listitem.AudioOutLongClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.listitem.BrowseImageClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.listitem.PicOutLongClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.listitem.TextInLongClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.listitem.TextOutLongClickListener;
import com.ralsarex.mobile72.studywithme.im.provider.ChatStatusUtils;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.media.ChatAudioPlayManager;
import com.ralsarex.mobile72.studywithme.media.DownLoadAttachmentManager;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ChatTimeStampUtil;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Also registered as the list's scroll listener, so that a refresh can wait until a fling ends.
 */
public class MessageAdapter extends CursorAdapter implements AbsListView.OnScrollListener{

	private LayoutInflater layoutInflater;
	
	private ChatPageInterface chatPageInterface;

	private Context mContext;
	
	/**
	 * Last state reported to onScrollStateChanged; isScrolling compares it with
	 * SCROLL_STATE_FLING.
	 */
	private int mScrollState;
	/**
	 * Set from outside through setNeedRequeryCursor and read when a fling ends, to choose between
	 * a full requery and a redraw.
	 */
	private boolean mNeedRequeryCursor;
	
	/**
	 * Indexes cached by resolveColumnIndex. msgid and body are required and throw if missing; the
	 * others use getColumnIndex, which gives -1 for a missing column.
	 */
	private int mBodyColumn;
	private int mIdColumn;
	private int mMsgStatusColumn;
	private int mSenderidColum;	
	private int mMediaLastColumn;
	private int mChatTypeColumn;
	private int mReceivedTimeColumn;
	
	/**
	 * Overwritten for each row in bindView; mChatType decides whether an outgoing row shows the
	 * sender name.
	 */
	private int mChatType;
	private String mReceivedTime;
	
	/**
	 * Shared holder reassigned on every bindView; the generate methods receive it as a parameter
	 * rather than reading this field.
	 */
	ViewHolder holder;
	
	private ChatAudioPlayManager chatAudioPlayManager;

	private ChatTimeStampUtil chatTimeStampUtil;
	
	/**
	 * View types must stay within 0..5 to match getViewTypeCount. Outgoing types are 3 to 5, which
	 * lets bindView test the direction with viewType >= TYPE_OUT_TEXT.
	 */
	public static final int TYPE_IN_TEXT = 0;
	public static final int TYPE_IN_PIC = 1;
	public static final int TYPE_IN_AUDIO = 2;
	public static final int TYPE_OUT_TEXT = 3;
	public static final int TYPE_OUT_PIC = 4;
	public static final int TYPE_OUT_AUDIO = 5;
	
	/**
	 * Looks up the read status of incoming audio, keyed by the audio file id as a string.
	 */
	ChatStatusUtils mChatStatusUtils;
	/**
	 * Columns are resolved only for a non-null cursor; with a null cursor the indexes stay 0 until
	 * changeCursor supplies one.
	 */
	public MessageAdapter(Context context, Cursor c,ChatAudioPlayManager chatAudioPlayManager,ChatPageInterface chatPageInterface) {
		super(context, c);
		layoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.chatPageInterface = chatPageInterface;
		this.chatAudioPlayManager = chatAudioPlayManager;
		chatTimeStampUtil = new ChatTimeStampUtil();
		if (c != null) {
	        resolveColumnIndex(c);
	    }
		mChatStatusUtils = new ChatStatusUtils(context);
	}
	
	/**
	 * 设置下拉的view，为上面的父类
	 */
	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newDropDownView(context, cursor, parent);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		// The new cursor may order its columns differently, so the indexes are resolved again
		// after the swap.
		super.changeCursor(cursor);
		if (cursor != null) {
	        resolveColumnIndex(cursor);
	    }
	}
	
	private void resolveColumnIndex(Cursor cursor) {
		mIdColumn = cursor.getColumnIndexOrThrow("msgid");
		mBodyColumn = cursor.getColumnIndexOrThrow("body");
		mSenderidColum = cursor.getColumnIndex("sender_id");
		mMsgStatusColumn = cursor.getColumnIndex("outbound_status");
		mMediaLastColumn = cursor.getColumnIndex("media_last");
		mChatTypeColumn = cursor.getColumnIndex("chat_type");
		mReceivedTimeColumn = cursor.getColumnIndex("received_time");
	}

	/**
	 * 用于创建一个新的View，该View是由一个XML文件膨胀而来的，返回一个对应的layout的View。
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The view type comes from the cursor row, so the list recycles a view only into rows of
		// the same layout.
		View view = null;
		int viewType = getItemViewType(cursor.getPosition());
		if (viewType == TYPE_IN_TEXT) {
			view = layoutInflater.inflate(R.layout.chat_message_in_text, parent,
					false);
		} else if (viewType == TYPE_IN_PIC) {
			view = layoutInflater.inflate(R.layout.chat_message_in_pic, parent,
					false);
		}else if (viewType == TYPE_OUT_TEXT) {
			view = layoutInflater.inflate(R.layout.chat_message_out_text, parent,
					false);
		}else if (viewType == TYPE_OUT_PIC) {
			view = layoutInflater.inflate(R.layout.chat_message_out_pic, parent,
					false);
		}else if (viewType == TYPE_IN_AUDIO) {
			view = layoutInflater.inflate(R.layout.chat_message_in_voide, parent,
					false);
		}else if (viewType == TYPE_OUT_AUDIO) {
			view = layoutInflater.inflate(R.layout.chat_message_out_voide, parent,
					false);
		}
		return view;
	}
	
	/**
	 * Moves the cursor back one row to compare the two message times, then returns it to the
	 * original row. bindView relies on this, because it reads columns after the call. Example: for
	 * row 5 the cursor goes to 4, that time is read, the cursor moves back to 5, and needShowTime
	 * decides whether the header appears.
	 */
	private void initTimeStamp(ViewHolder holder,Cursor cursor){
		/****************对时间戳进行处理****************/
		Date currentDate = new Date(System.currentTimeMillis());
		// Today's calendar is passed to setDateSpan so the header can be formatted relative to the
		// current date.
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTime(currentDate);
		currentCal.get(Calendar.DATE);
		/************获取上一条的时间， 如果需要显示就显示************/
		boolean first = !cursor.moveToPrevious();	//是否是首条
		/********第一条直接显示时间戳************/
		if(first){
			// A failed moveToPrevious on row 0 leaves the cursor before the first row; moveToFirst
			// puts it back on the row being bound.
			cursor.moveToFirst();	
			chatTimeStampUtil.setDateSpan(cursor, holder.timeStampLayout, holder.dateView, currentCal);
		}
		/********非第一条按需显示时间戳************/
		else{
			Calendar previousMsgCal = chatTimeStampUtil.getMsgDateCalendar(cursor);	//获取上一条的时间
			cursor.moveToNext(); //指针回到原处
			Calendar oriMsgCal = chatTimeStampUtil.getMsgDateCalendar(cursor);
			boolean timeDiff = chatTimeStampUtil.needShowTime(previousMsgCal, oriMsgCal);
			if(timeDiff){
				chatTimeStampUtil.setDateSpan(cursor, holder.timeStampLayout, holder.dateView, currentCal);
			}
			else{
				// The header is hidden explicitly because a recycled view may still show the
				// header of the row it held before.
				holder.timeStampLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * bindView() 来把数据绑定到 ListView 的 item View 上，以完成数据的显示。
	 */
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// The views are looked up once per inflated view; the tag then hands the same holder back
		// whenever the list recycles the view.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.chat_avatar_image);
			holder.senderName = (TextView) view.findViewById(R.id.username);
			holder.timeStampLayout = view.findViewById(R.id.chat_date_ll);
			holder.dateView = (TextView) view.findViewById(R.id.date_text);
			holder.msgView = (TextView) view.findViewById(R.id.chat_message_text);
			holder.displayImage = (ImageView) view.findViewById(R.id.chat_message_image);
			holder.sendErrorView = view.findViewById(R.id.chat_message_error);
			holder.sendingProgressbar = (ProgressBar) view.findViewById(R.id.chat_message_progressbar);
			holder.lastTimeTv = (TextView) view.findViewById(R.id.voidetime);
			holder.isRead = (ImageView) view.findViewById(R.id.chat_void_isread);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// getItemViewType()方法,，判断是接受消息与发送消息,再根据对应的消息的类型来判断不同的消息
		int position = cursor.getPosition();
		int viewType = getItemViewType(position);
		long senderid = cursor.getLong(mSenderidColum);
		String bodyContent = cursor.getString(mBodyColumn);
		String msgId = cursor.getString(mIdColumn);
		// 时间戳处理
		initTimeStamp(holder, cursor);
		mReceivedTime = cursor.getString(mReceivedTimeColumn);
		mChatType = cursor.getInt(mChatTypeColumn);

		if (viewType >= TYPE_OUT_TEXT) { 
			// 发送消息头像和消息昵称显示
			Account account = BaseApplication.getInstance().getCurrentAccount();
			// Outgoing rows always show the current account's avatar, whoever the sender id names.
			ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(account.getUserId()), holder.avatarView, account.getUserType());
			// Chat type 1 hides the name; any other value shows it.
			if (mChatType == 1) {
				holder.senderName.setVisibility(View.GONE);
			} else {
				holder.senderName.setVisibility(View.VISIBLE);
			}
			// 获取消息的状态
			int msgStatue = cursor.getInt(mMsgStatusColumn);
			switch (viewType) {
			case TYPE_OUT_TEXT:
				generateTextOutView(view, holder, bodyContent, msgStatue, msgId);
				break;
			case TYPE_OUT_PIC:
				generatePicOutView(view, holder, bodyContent, msgStatue, msgId);
				break;
			case TYPE_OUT_AUDIO:
				generateAudioOutView(msgStatue, view, holder, bodyContent,
						msgId, cursor.getInt(mMediaLastColumn));
				break;
			default:
				break;
			}
		} else {// 收消息头像和消息昵称显示
			// Incoming rows get the sender from the chat page by sender id. Without a chat page or
			// a matching contact, the row falls back to the default avatar and hides the name.
			ClazzWorkContact contact = null;
			if (chatPageInterface != null) {
				contact = chatPageInterface.getAssociatedContact(senderid);
			}
			if (contact != null) {
				ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(contact.getUserid()), holder.avatarView, contact.getRole());
				holder.senderName.setVisibility(View.VISIBLE);
				// The nickname is preferred; the real name is used when the nickname is empty.
				holder.senderName.setText(TextUtils.isEmpty(contact.getNickName()) ? contact.getRealName() : contact.getNickName());
				holder.avatarView.setOnClickListener(new AvatarListener(context,contact));
			}
			else {
				holder.senderName.setVisibility(View.GONE);
				holder.avatarView.setImageResource(R.drawable.default_avatar);
			}
			switch (viewType) {
			case TYPE_IN_TEXT:
				generateTextInView(view, holder, bodyContent, msgId);
				break;
			case TYPE_IN_PIC:
				generatePicInView(view, holder, bodyContent, msgId);
				break;
			case TYPE_IN_AUDIO:
				// 语音未读
				
				long audioFileId = 0;
				try {
					audioFileId = Long.parseLong(bodyContent);
				} catch (NumberFormatException e) {
				}
				String id = String.valueOf(audioFileId);
				int msgStatue = mChatStatusUtils.find(id);
				
				
				generateAudioInView(mContext, msgStatue, view, holder,
						bodyContent, msgId, cursor.getInt(mMediaLastColumn));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置文本
	 */
	private void generateTextOutView(View view,ViewHolder holder,String bodyContent,int msgStatus,String msgId){
		// The body goes through FaceUtils.replaceFace before display. The error mark appears only
		// for status -2, whereas setOutMsgStatue also treats -3 as a failure.
		holder.msgView.setText(FaceUtils.replaceFace(mContext, bodyContent));
		holder.sendErrorView.setVisibility(msgStatus == -2?View.VISIBLE:View.GONE);
		// A listener is created once per holder. Later binds push the new row's data into it with
		// updateData, because the view may now show another message.
		if(holder.onLongClickListener == null){
			holder.onLongClickListener = new TextOutLongClickListener(mContext, bodyContent, msgStatus,msgId,chatPageInterface);
			view.setOnLongClickListener(holder.onLongClickListener);
		}else{
			holder.onLongClickListener.updateData(bodyContent,msgStatus,msgId,0);
		}
	}
	
	/**
	 * 设置发送的图片
	 */
	private void generatePicOutView(View view,ViewHolder holder,String bodyContent,int msgStatus,String msgId){
		// The body is either a local path or file URI, shown directly, or an image id turned into
		// server URLs. Example: the body "123", with no file at that path, gives FILE_SERVER/ +
		// SERVER_getSmallImage with % replaced by 123, then /sessionId/userId.
		setOutMsgStatue(msgStatus, holder.sendingProgressbar, holder.sendErrorView);
		String picUrl = null;
		boolean isFile = isFilePathOrId(bodyContent);
		if (!TextUtils.isEmpty(bodyContent) && bodyContent != null) {
			if(isFile){
				picUrl = bodyContent;
				ImageUtils.displayWebImage(picUrl, holder.displayImage, R.drawable.pic_out_failed);
			}else{
				String imageId = bodyContent;
				String sessionId = null;
				try {
					// If the remote call throws, sessionId stays null and string concatenation
					// puts "null" into the URL.
					sessionId = BaseApplication.getInstance().getSocketService().getSessionId();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				long userId = BaseApplication.getInstance().getCurrentAccount().getUserId();
				String smallImageUrl = Consts.FILE_SERVER + "/"
						+ Consts.SERVER_getSmallImage.replace("%", String.valueOf(imageId)) + "/"
						+ sessionId + "/" + userId;
				ImageUtils.displayWebImage(smallImageUrl, holder.displayImage, R.drawable.pic_out_failed);
				// The large image URL is built like the small one and is opened by the click
				// listener, while the list shows the small image.
				picUrl = Consts.FILE_SERVER + "/"
						+ Consts.SERVER_getBigImage.replace("%",  String.valueOf(imageId)) + "/"
						+ sessionId + "/" + userId;
			}
			if (holder.onClickListener == null) {
				holder.onClickListener = new BrowseImageClickListener(picUrl, mContext);
			}else{
				holder.onClickListener.updateData(0L,picUrl);
			}
			holder.displayImage.setOnClickListener(holder.onClickListener);
		}else{
			// 加载失败 占位图
			holder.displayImage.setImageResource(R.drawable.pic_out_failed);
			holder.displayImage.setOnClickListener(null);
		}
		// 长按监听
		if (holder.onLongClickListener == null) {
			// picUrl is null here when the body was empty.
			holder.onLongClickListener = new PicOutLongClickListener(mContext, picUrl, msgStatus,msgId,chatPageInterface);
			view.setOnLongClickListener(holder.onLongClickListener);
		}else{
			holder.onLongClickListener.updateData(picUrl, msgStatus,msgId,0);
		}
	}
	
	
	private void generateTextInView(View view,ViewHolder holder,String bodyContent,String msgId){
		holder.msgView.setText(FaceUtils.replaceFace(mContext, bodyContent));
		// 长按监听
		if (holder.onLongClickListener == null) {
			holder.onLongClickListener = new TextInLongClickListener(mContext, bodyContent, msgId,chatPageInterface);
			view.setOnLongClickListener(holder.onLongClickListener);
		}else{
			holder.onLongClickListener.updateData(bodyContent,1,msgId,0);
		}
	}
	
	private void generatePicInView(View view,ViewHolder holder,String bodyContent,String msgId){
		// 设置大小图
		String imageId = bodyContent;
		// A null body is turned into an empty string because String.replace throws on a null
		// replacement.
		if(TextUtils.isEmpty(bodyContent)){
			imageId = "";
			LogUtils.d("调用了这里","bodyContent为空");
		}
		String sessionId = null;
		try {
			sessionId = BaseApplication.getInstance()
					.getSocketService().getSessionId();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		long userId = BaseApplication.getInstance().getCurrentAccount()
				.getUserId();
		String smallImageUrl = Consts.FILE_SERVER + "/"
				+ Consts.SERVER_getSmallImage.replace("%", imageId) + "/"
				+ sessionId + "/" + userId;
		String bigImageUrl = Consts.FILE_SERVER + "/"
				+ Consts.SERVER_getBigImage.replace("%", imageId) + "/"
				+ sessionId + "/" + userId;
		ImageUtils.displayWebImage(smallImageUrl, holder.displayImage,
				R.drawable.pic_in_failed);
		// The click listener is attached only when it is created; after that the view keeps it,
		// and only its URL is updated.
		if (holder.onClickListener == null) {
			holder.onClickListener = new BrowseImageClickListener(
					bigImageUrl, mContext);
			holder.displayImage.setOnClickListener(holder.onClickListener);
		}else{
			holder.onClickListener.updateData(0L,bigImageUrl);
		}
	}
	
	/**
	 * Status values from mChatStatusUtils: 1 shows the unread mark, 0 and 2 hide it, and any other
	 * value leaves its visibility unchanged.
	 */
	private void generateAudioInView(Context mContext,int msgStatus,View view,ViewHolder holder,String bodyContent,String msgId,int mediaLast){
		switch (msgStatus) {
		case 0:			
			holder.isRead.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.isRead.setVisibility(View.VISIBLE);
			break;
			
		case 2:
			holder.isRead.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		
		// A body that is not a number leaves fileId at 0, which is then used for the
		// downloaded-path lookup and the listener.
		long fileId = 0;
		try{
			fileId = Long.parseLong(bodyContent);
		} catch(NumberFormatException e){
			
		}
		
		// 设置时间长度
		if (mediaLast > 0) {
			holder.lastTimeTv.setVisibility(View.VISIBLE);
			holder.lastTimeTv.setText(mediaLast + "\"");
		} else {
			holder.lastTimeTv.setVisibility(View.GONE);
		}
		String audioPath = DownLoadAttachmentManager
				.getDownLoadedAudioPath(fileId);
		// 点击监听
		if (holder.onClickListener == null) {
			// Without a chat page no click listener is created, so the row cannot be played.
			if(chatPageInterface != null){
				holder.onClickListener = chatPageInterface.getAudioClick(holder.isRead,mContext,bodyContent,msgId,
					fileId,holder.displayImage,true);
				view.setOnClickListener(holder.onClickListener);
			}
		}else{
			holder.onClickListener.updateData(fileId,null);
		}
		
		// 动画效果
		holder.displayImage.setBackgroundResource(R.drawable.chat_voice_playing_bg);
		// The true flag marks the row as incoming. The play manager is given the view and path, so
		// it can tie the view to the audio it is playing.
		chatAudioPlayManager.verifyAnimationView(holder.displayImage, audioPath, true);
	}
	
	/**
	 * A numeric body is an uploaded file id and is played through the chat page's listener. Any
	 * other body is taken as a local file path and played through AudioLocalClickListener.
	 * Example: "4521" takes the first branch, and a path takes the catch branch.
	 */
	private void generateAudioOutView(int msgStatus,View view,ViewHolder holder,String bodyContent,String msgId,int mediaLast){
		setOutMsgStatue(msgStatus, holder.sendingProgressbar, holder.sendErrorView);
		
		// 设置时间长度
		if (mediaLast > 0) {
			holder.lastTimeTv.setVisibility(View.VISIBLE);
			holder.lastTimeTv.setText(mediaLast + "\"");
		} else {
			holder.lastTimeTv.setVisibility(View.GONE);
		}
		String audioPath;
		try {
			// 点击
			long fileId = Long.parseLong(bodyContent);
			if (holder.onClickListener == null) {
				if (chatPageInterface != null) {
					holder.onClickListener = chatPageInterface.getAudioClick(holder.isRead, mContext, bodyContent, msgId, fileId, holder.displayImage, false);
				}
			} else {
				holder.onClickListener.updateData(fileId, null);
			}
			// The listener set on the view follows the branch taken, so a recycled view that held
			// a local recording now plays the remote one.
			view.setOnClickListener(holder.onClickListener);
			audioPath = DownLoadAttachmentManager.getDownLoadedAudioPath(fileId);
		} catch (NumberFormatException e) {
			// 本地语音文件路径
			audioPath = bodyContent;
			if (holder.audioLocalClickListener == null) {
				holder.audioLocalClickListener = new AudioLocalClickListener(audioPath, holder.displayImage, chatAudioPlayManager);
			} else {
				holder.audioLocalClickListener.updatefilePath(audioPath);
			}
			view.setOnClickListener(holder.audioLocalClickListener);
		}
		
		holder.displayImage.setBackgroundResource(R.drawable.chat_voice_playing_bg);
		chatAudioPlayManager.verifyAnimationView(holder.displayImage, audioPath, false);
		
		// 长按
		if (holder.onLongClickListener == null) {
			if (chatPageInterface != null) {
				// The long-click listener receives the resolved audio path, whether it was
				// downloaded or recorded locally.
				holder.onLongClickListener = new AudioOutLongClickListener(mContext, audioPath, msgStatus,msgId,mediaLast, chatPageInterface);
				view.setOnLongClickListener(holder.onLongClickListener);
			}
		}else{
			holder.onLongClickListener.updateData(audioPath,msgStatus,msgId,mediaLast);
		}
	}
	
	/**
	 * -3 and -2 show the error mark, -1 shows the progress bar, and 0 to 2 hide both. Any other
	 * value leaves both as the recycled view had them.
	 */
	private void setOutMsgStatue(int statue,ProgressBar progressBar,View sendErrorView){
		switch(statue){
		case -3:
			progressBar.setVisibility(View.GONE);
			sendErrorView.setVisibility(View.VISIBLE);
			break;
		case -2:
			progressBar.setVisibility(View.GONE);
			sendErrorView.setVisibility(View.VISIBLE);
			break;
		case -1:
			progressBar.setVisibility(View.VISIBLE);
			sendErrorView.setVisibility(View.GONE);
			break;
		case 0:
		case 1:
		case 2:
			progressBar.setVisibility(View.GONE);
			sendErrorView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回消息布局的类型数量（收/发 × 文本、图片、语音）
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants, because the list sizes its recycling pools
		// from this count.
		return 6;
	}

	/**
	 * 根据收发方向和消息类型返回对应的布局类型，以便复用View。
	 */
	@Override
	public int getItemViewType(int position) {
		// 判断是接受消息与发送消息,再根据对应的消息的类型来判断不同的消息
		Cursor cursor = (Cursor) getItem(position);
		// is_inbound 1 means incoming and 0 outgoing; type 1 is text, 2 audio and 3 picture.
		// Example: is_inbound 0 with type 3 gives TYPE_OUT_PIC, which is 4.
		int isIncoming = cursor.getInt(cursor.getColumnIndexOrThrow("is_inbound"));
		int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
		if (isIncoming == 1) {
			if (msgType == 1) {
				return TYPE_IN_TEXT;
			}
			if (msgType == 3) {
				return TYPE_IN_PIC;
			}
			if (msgType == 2) {
				return TYPE_IN_AUDIO;
			}
		}
		if (isIncoming == 0) {
			if (msgType == 1) {
				return TYPE_OUT_TEXT;
			}
			if (msgType == 3) {
				return TYPE_OUT_PIC;
			}
			if (msgType == 2) {
				return TYPE_OUT_AUDIO;
			}
		}
		// Any other combination falls back to the BaseAdapter default of 0, so the row gets the
		// incoming text layout.
		return super.getItemViewType(position);
	}
	
	 @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the end of a fling triggers a refresh, so changes held back during the fling are
        // applied once. Example: FLING to IDLE with the flag set calls requeryCursor; with the
        // flag clear it calls notifyDataSetChanged. The flag is not reset here.
        int oldState = mScrollState;
        mScrollState = scrollState;

        if (oldState == SCROLL_STATE_FLING) {
            if (mNeedRequeryCursor) {
        		if (chatPageInterface != null) {
					chatPageInterface.requeryCursor();
				}
            } else {
                notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
    
    public boolean isScrolling() {
        // True only during a fling, not during a touch scroll.
        return mScrollState == SCROLL_STATE_FLING;
    }
    
    public void setNeedRequeryCursor(boolean requeryCursor) {
        mNeedRequeryCursor = requeryCursor;
    }
	
    private boolean isFilePathOrId(String bodyContent){
    	if(bodyContent == null)
    		return false;
    	// if start with file,that means the body content is file path
		if(bodyContent.startsWith("file://"))
			return true;
		// otherwise it is a local path only if such a file exists
		return new File(bodyContent).exists();
    }
    
	/**
	 * Per-row cache. It also keeps the row's listeners, so a recycled row updates them instead of
	 * creating new ones.
	 */
	private class ViewHolder {					//内部类
		ImageView avatarView;					//好友的头像
		TextView dateView;
		TextView msgView;
		ImageView isRead;
		TextView senderName;					
		TextView lastTimeTv;
		View sendErrorView;						//发送失败
		ProgressBar sendingProgressbar;			//发送中
		ImageView displayImage;
		View timeStampLayout;
		ConvertedUpdateLongClickListener onLongClickListener;
		ConvertedUpdateClickListener onClickListener;
		AudioLocalClickListener audioLocalClickListener;
	}
}
