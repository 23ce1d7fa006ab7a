/*
 * Hosts the chat screen with two tabs, messages and friends, each shown by replacing
 * R.id.container's content with a freshly created list fragment. onViewCreated sets the title and
 * right button, looks up views, shows the messages tab on a fresh start and builds the popup menu.
 * The right button opens that popup, anchored at the title bar's right view. A pick there starts
 * either the add-contact screen or the group-chat screen.
 */
package com.ralsarex.mobile72.studywithme.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.AddContactActivity;
import com.ralsarex.mobile72.studywithme.activity.ContactStartGroupTalkActivity;
import com.ralsarex.mobile72.studywithme.fragment.ContactFriendFragment;
import com.ralsarex.mobile72.studywithme.fragment.ContactMessageFragment;
import com.ralsarex.mobile72.studywithme.widget.ChooseDYorPhotoPop;

public class ContactListFragment extends MainBaseFragment implements View.OnClickListener {

	private static ContactListFragment contactListFragment;

	public static ContactListFragment getInstance() {
		if (contactListFragment == null) {
			contactListFragment = new ContactListFragment();
		}
		return contactListFragment;
	}
	private ImageView messagebtn,friendbtn;
	private TextView messagetext,friendtext;
	private LinearLayout messagelayout,friendlayout;
	private View commonTitleRight;
	private ChooseDYorPhotoPop mPop;
	/**
	 * Popup entries; their positions are the indexes changeType receives. Index 0 opens
	 * AddContactActivity and index 1 opens ContactStartGroupTalkActivity, so reordering this array
	 * requires reordering that switch.
	 */
	private String[] titles = {"添加好友","发起群聊"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.contact_list_layout,
				container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// addBtnListener reads mPop only when the button is tapped, and by then the end of this
		// method has assigned it.
		setRightButton(R.drawable.add_btn,addBtnListener);
		setTitle("聊一聊");
		// Popup anchor; it is looked up in this fragment's own view, so the layout must contain
		// main_title_right.
		commonTitleRight = view.findViewById(R.id.main_title_right);
		messagetext = (TextView)view.findViewById(R.id.messagetext);
		friendtext = (TextView)view.findViewById(R.id.friendtext);
		messagelayout = (LinearLayout)view.findViewById(R.id.messagelayout);
		friendlayout = (LinearLayout)view.findViewById(R.id.friendlayout);
		friendlayout.setOnClickListener(this);
		messagelayout.setOnClickListener(this);
		// Skipped on a restore, where the fragment manager re-adds the list fragment it last held.
		if (savedInstanceState == null) {
			showContactMessage();
			messagebtn.setBackgroundResource(R.drawable.contact_message_selected);
			messagetext.setTextColor(getResources().getColor(R.color.tab_txt_press));
		}
		mPop = new ChooseDYorPhotoPop(getActivity(), titles, new ChooseDYorPhotoPop.TypeChangeListener() {
			@Override
			public void changeType(int c) {
				// c is the tapped entry's index in titles; any other value does nothing.
				switch (c) {
				case 0:
					startActivity(new Intent(getActivity(),AddContactActivity.class));
					break;
				case 1:
					startActivity(new Intent(getActivity(),ContactStartGroupTalkActivity.class));
					break;
				default:
					break;
				}
			}
		});
	}
	private View.OnClickListener addBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPop.show(commonTitleRight, getActivity());
		}
	};
	@Override
	public void onClick(View v) {
		// Each branch sets the title and swaps the list fragment, then flips the icons and label
		// colors so the tapped tab shows as pressed and the other as normal.
		switch (v.getId()) {
		case R.id.messagelayout:
			setTitle("聊一聊");
			showContactMessage();
			messagebtn.setBackgroundResource(R.drawable.contact_message_selected);
			friendbtn.setBackgroundResource(R.drawable.contact_friend_default);
			messagetext.setTextColor(getResources().getColor(R.color.tab_txt_press));
			friendtext.setTextColor(getResources().getColor(R.color.tab_txt_normal));
			break;
		case R.id.friendlayout:
			setTitle("好友");
			showContactFriend();
			friendbtn.setBackgroundResource(R.drawable.contact_friend_selected);
			messagebtn.setBackgroundResource(R.drawable.contact_message_default);
			friendtext.setTextColor(getResources().getColor(R.color.tab_txt_press));
			messagetext.setTextColor(getResources().getColor(R.color.tab_txt_normal));
			break;

		default:
			break;
		}
	}
	
	//显示聊一聊
	public void showContactMessage(){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// A new ContactMessageFragment is built on every call, so switching tabs drops the
		// previous list instance and its state.
		fragmentTransaction.replace(R.id.container,
				new ContactMessageFragment());

		fragmentTransaction.commit();
	}
	//显示好友
	public void showContactFriend(){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Same as the messages tab: a fresh ContactFriendFragment replaces the container content
		// on each call.
		fragmentTransaction.replace(R.id.container,
				new ContactFriendFragment());

		fragmentTransaction.commit();
	}
}
