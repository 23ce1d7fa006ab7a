/*
 * A vertical list of comment rows, one inflated row per comment, each showing the sender's name in
 * colour, a colon and the text. setComments rebuilds every row from a list it keeps.
 * addMyCommentOnSucceed inserts the current account's comment at the front of that list and as a
 * new top row, so the list and the rows stay in the same order.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.DynamicComment;
import com.ralsarex.mobile72.studywithme.data.User;

import java.util.List;

/**
 * The comments under a dynamic in a feed row, one "name:content" line each (the dynamic
 * counterpart of BlogCommentsList).
 */
public class CommentsInList extends LinearLayout {
    private Context context;
    /**
     * This is the same list object the caller passed, so the insert made by addMyCommentOnSucceed
     * is seen by the caller too.
     */
    private List<DynamicComment> commentList;

    public CommentsInList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Rebuilds every row. A null list clears the rows and keeps the previous list; null entries
     * are skipped. The list is kept by reference.
     */
    public void setComments(List<DynamicComment> commentList) {
        // Orientation is set before any row is added. A row inflated without a parent takes
        // LinearLayout's default params, which are full width in vertical mode.
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();

        if (commentList != null) {
            this.commentList = commentList;
            for (int i = 0; i < commentList.size(); i++) {
                DynamicComment comment = commentList.get(i);
                if (comment != null) {
                    addView(createRow(comment.getSenderUser().getName(), comment.getContent(),
                            R.color.dynamic_text_bg));
                }
            }
        }
    }

    /**
     * Shows the current account's new comment at the top without a reload, and puts it first in
     * the kept list when there is one.
     */
    public void addMyCommentOnSucceed(String contentString) {
        Account mAccount = BaseApplication.getInstance().getCurrentAccount();
        User myUser = new User();
        // Only id and name are filled in; the row itself needs only the name.
        myUser.setId(mAccount.getUserId());
        myUser.setName(mAccount.getNickname());

        DynamicComment myComment = new DynamicComment();
        myComment.setSenderUser(myUser);
        myComment.setContent(contentString);
        if (commentList != null) {
            commentList.add(0, myComment);
        }
        // The own name is coloured with R.color.blue, so the new comment's name differs in colour
        // from other senders.
        addView(createRow(mAccount.getNickname(), contentString, R.color.blue), 0);
    }

    private View createRow(String userName, String content, int nameColorRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_in_listitem_layout, null);
        SpannableStringBuilder style = new SpannableStringBuilder();
        String name = userName + ":";
        style.append(name);
        style.append(content);
        // The span covers the name and its colon: for "Li" and "hi" the text is "Li:hi" and
        // characters 0 to 3 are coloured.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(nameColorRes)), 0,
                name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.content)).setText(style);
        return view;
    }
}
