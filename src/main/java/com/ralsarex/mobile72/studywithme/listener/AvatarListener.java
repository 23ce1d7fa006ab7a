/*
 * Handles a tap on an avatar by opening PersonInfoActivity for the person tied to that view. Each
 * of the five constructors stores one kind of source object; onClick either puts that person's id
 * in the "personid" extra or, for a PersonInfo, hands the whole object to the application instance
 * before starting the activity.
 */
package com.ralsarex.mobile72.studywithme.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.activity.person.PersonInfoActivity;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.data.PersonInfo;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.data.User;

/**
 * 点击头像的响应
 */
public class AvatarListener implements View.OnClickListener {
	private Context mContext;
	private PersonInfo personInfo;
	private Comment.User commentUser;
	private User user;
	private ClazzWorkContact contact;
	private Question question;
	
	public AvatarListener(Context context,User user){
		this.mContext = context;
		this.user = user;
	}
	public AvatarListener(Context context,Comment.User user){
		this.mContext = context;
		this.commentUser = user;
	}
	public AvatarListener(Context context,PersonInfo personInfo){
		this.mContext = context;
		this.personInfo = personInfo;
	}
	public AvatarListener(Context context,ClazzWorkContact contact){
		this.mContext = context;
		this.contact = contact;
	}
	public AvatarListener(Context context,Question question){
		this.mContext = context;
		this.question = question;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext,PersonInfoActivity.class);
		// Stops at the first non-null field; if the object given to the constructor was null,
		// every branch is skipped and the activity starts with no person attached.
		if(personInfo!=null){
			BaseApplication.getInstance().setCurrentPersonInfo(personInfo);
		} else if(commentUser!=null){
			intent.putExtra("personid", commentUser.getId());
		} else if(user!=null){
			intent.putExtra("personid", user.getId());
		} else if(contact!=null){
			intent.putExtra("personid", contact.getUserid());
		} else if(question!=null){
			intent.putExtra("personid", question.getCreateuser_id());
		}
		mContext.startActivity(intent);
	}
}
