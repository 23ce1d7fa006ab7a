/*
 * Renders the comments on a resource, keeping the data handling of CommentListAdapter and
 * replacing only how a row is built. Each row shows the author's middle-size avatar, which opens
 * AvatarListener when tapped, along with the author's name, a relative publish time and the
 * content with its emotion codes turned into images.
 */
package com.ralsarex.mobile72.studywithme.adapter.resource;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.CommentListAdapter;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.FaceImageGetter;
import com.ralsarex.mobile72.studywithme.utils.FaceNewUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ResourceCommentListAdapter extends CommentListAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public ResourceCommentListAdapter(Context context, List<Comment> list_adapter) {
		super(context, list_adapter);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The row is inflated against the parent to get its layout parameters but is not
			// attached, because the list adds the row itself. No view holder is kept, so the child
			// views are looked up on every call.
			convertView = mLayoutInflater.inflate(R.layout.resource_comment_list_item, parent, false);
		}

		Comment comment = getItem(position);

		ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
		ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(comment.getUser().getId()), avatarView);
		avatarView.setOnClickListener(new AvatarListener(mContext, comment.getUser()));

		TextView nameView = (TextView) convertView.findViewById(R.id.name_text);
		nameView.setText(comment.getUser().getName());

		TextView dateView = (TextView) convertView.findViewById(R.id.date_text);

		// The comment time must match yyyy-MM-dd HH:mm. If parsing fails, the stack trace is
		// printed and the date text keeps whatever it held before.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = sdf.parse(comment.time);
			String publishTime = TimeUtils.getRelativeDate(mContext, date.getTime());
			dateView.setText(publishTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		TextView contentView = (TextView) convertView.findViewById(R.id.content_text);
		// The content first passes through FaceNewUtils.convertEmotion and is then parsed as HTML,
		// with FaceImageGetter supplying the drawable for each img tag.
		Spanned contentSpanString = Html.fromHtml(FaceNewUtils.convertEmotion(comment.getContent()), FaceImageGetter.getIntance(mContext), null);
		contentView.setText(contentSpanString);

		return convertView;
	}
}
