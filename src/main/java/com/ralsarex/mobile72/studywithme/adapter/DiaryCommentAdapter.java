/*
 * Binds DiaryComment entries to diary_comment_layout rows showing the sender's avatar, name, raw
 * time string and HTML-rendered content. Rows are recycled through a ViewHolder kept in the view
 * tag. getLastItemId gives the caller the last comment's id for paging.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.DiaryComment;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.FaceImageGetter;
import com.ralsarex.mobile72.studywithme.utils.FaceNewUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.List;

/**
 * 
 * 日记评论列表
 */
public class DiaryCommentAdapter extends BaseAdapter {

	private Context mContext ;
	private List<DiaryComment> mData ;
	private LayoutInflater mLayoutInflater ;
	
	public DiaryCommentAdapter (Context context ,List<DiaryComment> diaryCommentList, View listView) {
		mContext = context ; 
		// The caller's list is kept by reference, so changes made to it appear after the next
		// notifyDataSetChanged.
		mData = diaryCommentList ;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 取最后一项的id，作为加载下一页的参数
	 */
	public long getLastItemId() {
		int firstVisibleIndex = mData.size();
		// An empty list yields 0 rather than indexing -1.
		return firstVisibleIndex > 0 ? mData.get(firstVisibleIndex - 1).getCommentId() : 0; 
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its four views looked up once; recycled rows reuse the
		// holder from the tag, so every bind must set all four views.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.diary_comment_layout,
					parent, false);
			holder = new ViewHolder();
			holder.sendUserAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.sendUserName = (TextView) convertView.findViewById(R.id.user_name);
			holder.sendTime = (TextView) convertView.findViewById(R.id.comment_time);
			holder.sendContent = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DiaryComment diaryComment = mData.get(position) ;

		User senderUser = diaryComment.getSenderUser();

		// The avatar URL comes from the sender's user id; both this line and the name below need a
		// non-null sender.
		ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(diaryComment.getSenderUser().getId()),holder.sendUserAvatar);
		holder.sendUserName.setText(senderUser.getName()) ;
		// The time string is shown as received, without reformatting.
		holder.sendTime.setText(diaryComment.getTime());
		
		// FaceNewUtils converts the content first, then Html.fromHtml renders it and resolves any
		// img tags through the FaceImageGetter instance.
		Spanned contentSpanString = Html.fromHtml(FaceNewUtils.convertEmotion(diaryComment.getContent()),
                FaceImageGetter.getIntance(mContext), null);
		holder.sendContent.setText(contentSpanString) ;
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView sendUserAvatar;
		public TextView sendUserName;
		public TextView sendTime;
		public TextView sendContent;
	}
	
}
