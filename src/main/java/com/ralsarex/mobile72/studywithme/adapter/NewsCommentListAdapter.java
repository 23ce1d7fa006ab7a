/*
 * Shows Comment entries as comment_list_item rows. Each row has the author's avatar, loaded from a
 * middle-size URL built from the user id and opening AvatarListener on tap, along with the user
 * name, a relative time and the comment text. The text is first passed through
 * FaceNewUtils.convertEmotion and then parsed with Html.fromHtml, and any images in it are loaded
 * through FaceImageGetter. getMinId gives the id of the last comment, or 0 when the list is empty.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.FaceImageGetter;
import com.ralsarex.mobile72.studywithme.utils.FaceNewUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.TimeUtils;

import java.util.List;

public class NewsCommentListAdapter extends BaseAdapter {
	private List<Comment> mData;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public NewsCommentListAdapter(Context context, List<Comment> list_adapter) {
		mLayoutInflater = LayoutInflater.from(context);
		mData = list_adapter;
		mContext = context;
	}
	
	/**
	 * Reads the comment's own id, not the position-based getItemId.
	 */
	public long getMinId() {
		return mData.size() > 0 ? getItem(getCount() - 1).getId() : 0;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Comment getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are plain list positions and change when items are added before them.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.comment_list_item, parent, false);
		}

		final Comment comment = getItem(position);
		ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
		ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(comment.getUser().getId()), avatarView);
		avatarView.setOnClickListener(new AvatarListener(mContext, comment.getUser()));
		
		TextView nameView = (TextView) convertView.findViewById(R.id.name_text);
		nameView.setText(comment.getUser().getName());

		TextView dateView = (TextView) convertView.findViewById(R.id.date_text);
		// The raw time string from the comment's public field is turned into relative text by
		// TimeUtils.
		String timeCount = comment.time;
		dateView.setText(TimeUtils.getRelativeDate(timeCount));

		TextView contentView = (TextView) convertView.findViewById(R.id.content_text);
		// The emotion conversion has to happen before parsing, because Html.fromHtml only calls
		// the image getter while it reads the markup.
		Spanned contentSpanString = Html.fromHtml(FaceNewUtils.convertEmotion(comment.getContent()), FaceImageGetter.getIntance(mContext), null);
		contentView.setText(contentSpanString);
		
		Button zan = (Button) convertView.findViewById(R.id.zan_num);
		// The like count is reset to 0 and hidden on every row, so a recycled row never shows an
		// old value.
		zan.setText("0");
		zan.setVisibility(View.GONE);
		return convertView;
	}

}
