/*
 * Hosts a three-tab question screen (all questions, my questions, my answers), showing each tab by
 * swapping a list fragment into R.id.container. onCreateView only inflates and onViewCreated looks
 * up the tab icons, labels and layouts. onActivityCreated, which runs after that, wires the
 * listeners and picks the first tab. A tab switch first resets all three tabs to their normal
 * look, then lets the chosen show method highlight its own tab. The title bar's right button opens
 * the question composer for a result.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QuestionSendActivity;
import com.ralsarex.mobile72.studywithme.fragment.AllQuestionListFragment;
import com.ralsarex.mobile72.studywithme.fragment.MyAnswerListFragment;
import com.ralsarex.mobile72.studywithme.fragment.MyQuestionListFragment;

public class AskQuestionTabFragment extends MainBaseFragment implements View.OnClickListener {


	private static AskQuestionTabFragment fragmentInstance;
	/**
	 * Request code for the composer; because startActivityForResult is called on the fragment
	 * itself, the result comes back to this fragment's onActivityResult.
	 */
	private static final int REQUEST_CODE_SENDQUESTION = 3001;

	/**
	 * Lazily creates one shared instance and hands back the same object on every later call.
	 */
	public static AskQuestionTabFragment getInstance() {
		if (fragmentInstance == null) {
			fragmentInstance = new AskQuestionTabFragment();
		}
		return fragmentInstance;
	}

	private ImageView tabAllImg;
	private ImageView tabQuestionImg;
	private ImageView tabAnswerImg;

	private TextView tabAllTv;
	private TextView tabQuestionTv;
	private TextView tabAnswerTv;

	private RelativeLayout tabQuestionlayout;
	private RelativeLayout tabAnswerLayout;
	private RelativeLayout tabAllLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.askquestion_tab_layout,
				container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabAllImg = (ImageView) view.findViewById(R.id.allquestion_btn_unread);
		tabQuestionImg = (ImageView) view.findViewById(R.id.myquestion_btn);
		tabAnswerImg = (ImageView) view.findViewById(R.id.myanswer_btn);

		tabAllTv = (TextView) view.findViewById(R.id.allquestion_text);
		tabQuestionTv = (TextView) view.findViewById(R.id.myquestion_text);
		tabAnswerTv = (TextView) view.findViewById(R.id.myanswer_text);

		tabAllLayout = (RelativeLayout) view
				.findViewById(R.id.allquestion_layout);
		tabQuestionlayout = (RelativeLayout) view
				.findViewById(R.id.myquestion_layout);
		tabAnswerLayout = (RelativeLayout) view
				.findViewById(R.id.myanswer_layout);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Puts the add icon on the title bar's right button and routes its taps to
		// newQuestionListener.
		setRightButton(R.drawable.add_btn, newQuestionListener);
		tabAllLayout.setOnClickListener(this);
		tabQuestionlayout.setOnClickListener(this);
		tabAnswerLayout.setOnClickListener(this);
		// Only on a fresh start; on a restore the fragment manager re-adds the list fragment it
		// last held, so no replace is issued here.
		if (savedInstanceState == null) {
			showAllQuestionFragment();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.myquestion_layout:
			// Reset must come before the show call, because each show method highlights only its
			// own tab and never un-highlights the others.
			resetTabChecked();
			showMyQuestionFragment();
			break;

		case R.id.myanswer_layout:
			resetTabChecked();
			showMyAnswerFragment();
			break;

		case R.id.allquestion_layout:
			resetTabChecked();
			showAllQuestionFragment();
			break;

		default:
			break;
		}
	}

	// 恢复默认状态
	private void resetTabChecked() {
		// Returns every tab icon and label to its normal drawable and color, so exactly one tab
		// ends up highlighted after the following show call.
		tabAllImg.setBackgroundResource(R.drawable.wn_all_normal);

		tabQuestionImg.setBackgroundResource(R.drawable.wn_ask_normal);

		tabAnswerImg.setBackgroundResource(R.drawable.wn_answer_normal);

		tabAllTv.setTextColor(getResources().getColor(R.color.wn_tab_normal));

		tabQuestionTv.setTextColor(getResources().getColor(R.color.wn_tab_normal));

		tabAnswerTv.setTextColor(getResources().getColor(R.color.wn_tab_normal));

	}
	
	//全部问题
	private void showAllQuestionFragment() {
		setTitle("全部问题");
		tabAllImg.setBackgroundResource(R.drawable.wn_all_checked);
		tabAllTv.setTextColor(getResources().getColor(R.color.wn_tab_checked));
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// replace removes whatever occupies R.id.container in the manager this fragment belongs to
		// and adds the shared list instance; commit schedules the change rather than running it at
		// once.
		fragmentTransaction.replace(R.id.container,
				AllQuestionListFragment.getInstance());

		fragmentTransaction.commit();
	}


	//我的提问
	private void showMyQuestionFragment() {
		setTitle("我的提问");
		tabQuestionImg.setBackgroundResource(R.drawable.wn_ask_checked);
		tabQuestionTv.setTextColor(getResources().getColor(R.color.wn_tab_checked));
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.container,
				MyQuestionListFragment.getInstance());

		fragmentTransaction.commit();
	}

	// 	我的回答
	private void showMyAnswerFragment() {
		setTitle("我的回答");
		tabAnswerImg.setBackgroundResource(R.drawable.wn_answer_checked);
		tabAnswerTv.setTextColor(getResources().getColor(R.color.wn_tab_checked));
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container,
				MyAnswerListFragment.getInstance());
		fragmentTransaction.commit();
	}


	private View.OnClickListener newQuestionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the question composer; the outcome reaches onActivityResult below with
			// REQUEST_CODE_SENDQUESTION.
			startActivityForResult(new Intent(getActivity(),QuestionSendActivity.class),REQUEST_CODE_SENDQUESTION);

		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the superclass; no request code is acted on here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
