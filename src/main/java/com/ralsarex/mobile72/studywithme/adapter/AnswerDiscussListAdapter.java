/*
 * Shows question discussions with the comment rows of CommentListAdapter by passing the base
 * adapter a private copy of the caller's list. The copy is synced again in isEmpty, which the list
 * view calls when an empty view is set. That call is the only point where changes to the caller's
 * list reach the rows.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.app.Activity;

import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.data.QuestionDiscuss;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答的讨论列表。每条讨论是一条Comment，行与评论列表（CommentListAdapter）相同。
 */
public class AnswerDiscussListAdapter extends CommentListAdapter {

    private final List<QuestionDiscuss> list;
    private final List<Comment> shown;

    /**
     * @param list the discussions; the activity changes it without telling the adapter, and then
     *            sets the list view's empty view, which asks isEmpty: the rows take the list there
     * @param listView the list the rows are shown in
     */
    public AnswerDiscussListAdapter(Activity activity, List<QuestionDiscuss> list,
            PullToRefreshListView listView) {
        this(activity, list, new ArrayList<Comment>(list));
    }

    private AnswerDiscussListAdapter(Activity activity, List<QuestionDiscuss> list, List<Comment> shown) {
        super(activity, shown);
        this.list = list;
        this.shown = shown;
    }

    @Override
    public boolean isEmpty() {
        // equals compares element by element, so the copy is rebuilt and notifyDataSetChanged is
        // called only when the caller's list differs from it.
        if (!shown.equals(list)) {
            shown.clear();
            shown.addAll(list);
            notifyDataSetChanged();
        }
        return shown.isEmpty();
    }

    /**
     * 最后一条讨论的id，作为加载下一页的参数；列表为空时为0
     */
    public long getLastItemId() {
        return getMinId();
    }
}
