package com.ralsarex.mobile72.studywithme.adapter;

import android.app.Activity;

import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.data.QuestionDiscuss;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.util.Collections;
import java.util.List;

/**
 * 回答的讨论列表。每条讨论是一条Comment，行与评论列表（CommentListAdapter）相同。
 */
public class AnswerDiscussListAdapter extends CommentListAdapter {

    /**
     * @param list the discussions; later changes to it show after notifyDataSetChanged
     * @param listView the list the rows are shown in
     */
    public AnswerDiscussListAdapter(Activity activity, List<QuestionDiscuss> list,
            PullToRefreshListView listView) {
        super(activity, Collections.<Comment>unmodifiableList(list));
    }

    /**
     * 最后一条讨论的id，作为加载下一页的参数；列表为空时为0
     */
    public long getLastItemId() {
        return getMinId();
    }
}
