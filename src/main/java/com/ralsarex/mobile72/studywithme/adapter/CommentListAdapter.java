/*
 * Binds Comment objects to comment_list_item rows showing the avatar, author name, relative time
 * and content, whose emotion codes are rendered through HTML. Views are looked up with
 * findViewById on every bind, as no holder is kept. getMinId hands the last item's id to the
 * caller as the paging parameter, and getItem is narrowed to return Comment so callers need no
 * cast.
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
 * 
 * 评论列表Adapter
 */
public class CommentListAdapter extends BaseAdapter {
    private List<Comment> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    
    public CommentListAdapter(Context context,
            List<Comment> list_adapter){
        mLayoutInflater = LayoutInflater.from(context);
        mData = list_adapter;
        mContext = context;
    }

    /**
     * 取最后一项的id，作为加载下一页的参数
     */
    public long getMinId() {
        // An empty list gives 0 instead of reading position -1.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.comment_list_item, parent,
                    false);
        }
        Comment comment = getItem(position);
        
        ImageView avatarImageView = (ImageView) convertView
                .findViewById(R.id.avatar_image);
        // The avatar URL is built from the author's user id, and tapping the avatar hands the
        // author to AvatarListener.
        ImageUtils.displayAvatar(
                AvatarUrlUtils.getMiddleAvatarUrl(comment.getUser().getId()),
                avatarImageView);
        avatarImageView.setOnClickListener(new AvatarListener(mContext,comment.getUser()));
        
        TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
        name_text.setText(comment.getUser().getName());
        TextView date_text = (TextView) convertView.findViewById(R.id.date_text);
        String timeCount = comment.time;
        // The raw time field is passed to TimeUtils to produce relative text.
        date_text.setText(TimeUtils.getRelativeDate(timeCount));
        TextView content_text = (TextView) convertView.findViewById(R.id.content_text);
        // The content is first converted by FaceNewUtils and then parsed as HTML; any img tags are
        // resolved through the FaceImageGetter instance, and no tag handler is given.
        Spanned contentSpanString = Html.fromHtml(FaceNewUtils.convertEmotion(comment.getContent()),
                FaceImageGetter.getIntance(mContext), null);
        content_text.setText(contentSpanString);
        
        Button zan_num = (Button) convertView.findViewById(R.id.zan_num);
        // The like count button is always reset to 0, whatever the comment.
        zan_num.setText("0");
        return convertView;
    }
    
}
