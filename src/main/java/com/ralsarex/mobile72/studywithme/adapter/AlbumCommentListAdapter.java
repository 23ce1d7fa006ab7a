/*
 * List adapter that renders each comment row with avatar, name, relative time and emoji-converted
 * HTML content, reading straight from the list the caller passed in. getMinId exposes the id of
 * the last comment, or 0 when the list is empty.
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

/**
 * 班级圈评论列表Adapter
 */
public class AlbumCommentListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    /**
     * Stored without copying, so a caller that changes this list must call notifyDataSetChanged
     * for the rows to follow.
     */
    private List<Comment> mData;
    private Context mContext;

    public AlbumCommentListAdapter(Context context, List<Comment> list_adapter) {
        mLayoutInflater = (LayoutInflater) LayoutInflater.from(context);
        mData = list_adapter;
        mContext = context;
    }

    public long getMinId() {
        // Returns the id of the final element, or 0 for an empty list; it is the smallest id only
        // if the list is ordered by descending id.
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

        // Row ids are positions, not comment ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are reused without a view holder, so every child is looked up again on each call.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.comment_list_item, parent, false);
        }
        Comment comment = getItem(position);

        // 显示头像
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
        ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(comment.getUser().getId()), avatarView);
        // 点击头像进入Profile
        avatarView.setOnClickListener(new AvatarListener(mContext, comment.getUser()));

        // 显示姓名
        TextView nameView = (TextView) convertView.findViewById(R.id.name_text);
        nameView.setText(comment.getUser().getName());
        // 显示日期
        TextView dateView = (TextView) convertView.findViewById(R.id.date_text);
        String timeCount = comment.time;
        // The raw time string is read from the public field and turned into relative text by
        // TimeUtils.
        dateView.setText(TimeUtils.getRelativeDate(timeCount));
        // 显示评论内容
        TextView contentView = (TextView) convertView.findViewById(R.id.content_text);
        // Emoji codes are first rewritten into HTML by FaceNewUtils, then Html.fromHtml loads the
        // image tags through the shared FaceImageGetter; no tag handler is given.
        Spanned contentSpanString = Html.fromHtml(FaceNewUtils.convertEmotion(comment.getContent()),
                FaceImageGetter.getIntance(mContext), null);
        contentView.setText(contentSpanString);

        final Button zan = (Button) convertView.findViewById(R.id.zan_num);
        // The like button is hidden and reset on every bind, so a recycled row never keeps an
        // earlier count or visibility.
        zan.setVisibility(View.GONE);
        zan.setText("0");

        return convertView;
    }

}
