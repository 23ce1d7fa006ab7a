/*
 * Vertical list of blog comments drawn as inflated rows, each showing the sender's name and a
 * colon in a highlight colour, then the comment text. setComments rebuilds every row from a list
 * and keeps a reference to that list. addMyCommentOnSucceed adds a row for the current account at
 * the top and inserts the same comment at the head of the kept list, so the rows and the list stay
 * in the same order.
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
import com.ralsarex.mobile72.studywithme.data.BlogComment;
import com.ralsarex.mobile72.studywithme.data.User;

import java.util.List;

public class BlogCommentsList extends LinearLayout {
	private Context context;
	private List<BlogComment> commentList;

	public BlogCommentsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setComments(List<BlogComment> commentList) {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();

		// A null list leaves the layout empty and keeps whatever list was stored before.
		if (commentList != null) {
			this.commentList = commentList;
			
			for (int i = 0; i < commentList.size(); i++) {
				BlogComment blogComment = commentList.get(i);				
				
				// Null entries are skipped, so there can be fewer rows than list items.
				if (blogComment != null) {
					View view = LayoutInflater.from(context).inflate(R.layout.comment_in_listitem_layout, null);
	
					SpannableStringBuilder style = new SpannableStringBuilder();
					String name = blogComment.getSenderUser().getName() + ":";
					style.append(name);
					style.append(blogComment.getContent());
	
					// The span covers only the name and colon: for a sender named Ann it spans
					// indices 0 to 4 of "Ann:text".
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dynamic_text_bg)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					((TextView) view.findViewById(R.id.content)).setText(style);
					addView(view);
				}

			}
		}
	}

	public void addMyCommentOnSucceed(String contentString){
		
		BlogComment myBlogComment = new BlogComment();
		User myUser = new User();
		
		Account mAccount = BaseApplication.getInstance().getCurrentAccount();
		
		myUser.setId(mAccount.getUserId());
		myUser.setName(mAccount.getNickname());
		
		myBlogComment.setSenderUser(myUser);
		myBlogComment.setContent(contentString);
		
		// If setComments has not stored a list yet, only the view is added.
		if(commentList != null){
			commentList.add(0, myBlogComment);
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.comment_in_listitem_layout, null);

		SpannableStringBuilder style = new SpannableStringBuilder();
		String name = mAccount.getNickname() + ":";
		style.append(name);
		style.append(contentString);

		// The user's own new comment gets a different name colour from the loaded comments.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) view.findViewById(R.id.content)).setText(style);
		addView(view, 0);
	}
	
	
}
