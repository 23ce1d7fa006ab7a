/*
 * Shows the comments for one resource package in a pull-to-refresh list and lets the user post a
 * new one. The package id is read from the fragment arguments in onCreateView and sent as resid
 * with every list and post request. getCourseCommentListFromNetwork fetches pages: msgid 0
 * replaces the list (first load, pull-to-refresh, after a post), while any other value appends an
 * older page through the load-more footer. A resize listener on the root layout compares the
 * current height with a remembered full height and, through a Handler, tells the host
 * CourseDetailFragActivity to hide or stretch its layout as the soft keyboard appears or
 * disappears.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.adapter.resource.ResourceCommentListAdapter;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;
import com.ralsarex.ui.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResPackCommentFragment extends BaseFragment {

	public static final String TAG = "ResPackCommentFragment";
	private Button send_comment;
	private EditText comment_content;
	private PullToRefreshListView mCourseCommList;
	private ResourceCommentListAdapter mCourseCommAdapter;
	private View mCommentEmpty;
	private List<Comment> comments;
	private RelativeLayout common_loadMore;
	private Button common_loadMore_btn;
	private LinearLayout common_loadMore_loading;
	/**
	 * Resource package id from the "packageId" argument; it is 0 when the argument is absent.
	 */
	private long packageId;
	/**
	 * Full layout height remembered from the first resize; 0 means no resize has been measured
	 * yet.
	 */
	private int screenHeight;
	/**
	 * True for the 200 ms after the first resize, while screenHeight is still re-measured on each
	 * resize; handler message 3 clears it.
	 */
	private boolean isDisposed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View commentView = inflater.inflate(
				R.layout.res_pack_comment_layout, container, false);
		((ResizeLayout) findViewById(R.id.resize_layout))
				.setOnResizeListener(onResizeListener);
		packageId = getArguments().getLong("packageId", 0);
		return commentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		send_comment = (Button) view.findViewById(R.id.send_btn);
		comment_content = (EditText) view.findViewById(R.id.input_comment);
		comment_content.addTextChangedListener(mContentTextWatcher);
		send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendComment();
			}
		});
		mCourseCommList = (PullToRefreshListView)view.findViewById(R.id.course_comment_list);
		mCommentEmpty = view.findViewById(R.id.empty);
		// The adapter shares this list, so the response handlers change it in place and then call
		// notifyDataSetChanged.
		comments = new ArrayList<Comment>();
		mCourseCommAdapter = new ResourceCommentListAdapter(getActivity(), comments);
		mCourseCommList.setAdapter(mCourseCommAdapter);
		mCourseCommList.setDivider(null);
		mCourseCommList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshListView listView) {
				getCourseCommentListFromNetwork(0);
			}
		});
		// The load-more footer starts with its own layout state. Later, responses switch between
		// its button and its loading spinner.
		common_loadMore = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_loadmore, null);
		common_loadMore_btn = (Button)common_loadMore.findViewById(R.id.btn_loadMore);
		common_loadMore_loading = (LinearLayout)common_loadMore.findViewById(R.id.loading_loadMore);
		mCourseCommList.addFooterView(common_loadMore);
		common_loadMore_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Swap the button for the spinner so the same page is not requested twice while a
				// load is running.
				common_loadMore_btn.setVisibility(View.GONE);
				common_loadMore_loading.setVisibility(View.VISIBLE);
				getCourseCommentListFromNetwork(mCourseCommAdapter.getMinId());
			}
		});
		// First load uses msgid 0, so the list starts empty and is filled with the newest page.
		getCourseCommentListFromNetwork(0);
	}

	/**
	 * msgid 0 asks for the first page and replaces the list. Any other value, such as the
	 * adapter's minimum id from load-more, asks for the page after it and appends. Both callbacks
	 * run on the main thread through the application's request queue, tagged with TAG.
	 */
	public void getCourseCommentListFromNetwork(final long msgid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("resid", String.valueOf(packageId));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getcoursecomment,
				Request.Method.POST,params,true,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if(response.optInt("result") == 1){
							// Only a first-page load clears old comments; a load-more response is
							// added after the rows already shown.
							if(msgid == 0){
								comments.clear();
							}
							JSONObject jsonObj1 = null;
							JSONArray jsonObjs = null;
							try {
								jsonObj1 = response.optJSONObject("vedioCommetData");
								jsonObjs= jsonObj1 != null ? jsonObj1.optJSONArray("msglist") : null;
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// If the response lacks the data object or its msglist array, the list
							// and footer are left as they were.
							if(jsonObj1!=null && jsonObjs!=null){
								for(int i = 0;i<jsonObjs.length();i++){
									try {
										
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										jsonObj.optInt("count");
										// A row that fails to parse is logged and skipped, and the
										// rest of the page is still added.
										Comment comment = Comment.parseFromJson(jsonObj);
										comments.add(comment);	
										
									} catch (JsonParseException e) {
										e.printStackTrace();
									}

								}
								// A full page, for example PAGE_SIZE rows out of PAGE_SIZE, may
								// mean more exist, so the button is offered. A shorter page means
								// the end was reached, so both button and spinner are hidden.
								if(jsonObjs.length() == Consts.PAGE_SIZE){
									common_loadMore_btn.setVisibility(View.VISIBLE);
									common_loadMore_loading.setVisibility(View.GONE);
								}else{
									common_loadMore.setVisibility(View.VISIBLE);
									common_loadMore_btn.setVisibility(View.GONE);
									common_loadMore_loading.setVisibility(View.GONE);
								}
							}
								
						}else{
							StatusUtils.handleStatus(response, getActivity());
						}
						// These steps run on success and on a non-1 result alike, so the
						// pull-to-refresh header is always closed. The empty view is attached only
						// after a response has been handled.
						mCourseCommList.completeRefreshing();
						mCourseCommAdapter.notifyDataSetChanged();
						mCourseCommList.setEmptyView(mCommentEmpty);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mCourseCommList.completeRefreshing();
						// A failed refresh leaves the footer unchanged, but a failed load-more
						// brings the button back so the user can retry.
						if(msgid != 0){
							common_loadMore_btn.setVisibility(View.VISIBLE);
							common_loadMore_loading.setVisibility(View.GONE);
						}
						StatusUtils.handleError(error, getActivity());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Text is trimmed first, so a comment made only of spaces counts as empty and only shows a
	 * prompt. Otherwise the keyboard is hidden, a progress dialog is shown and the comment is
	 * posted.
	 */
	public void sendComment() {
		String content = comment_content.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			UIUtilities.showToast(getActivity(), "请输入评论内容");
		}else{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(comment_content.getWindowToken(), 0);  
			ProgressDialogUtils.showProgressDialog("发表中", getActivity());
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("resid", String.valueOf(packageId));
			params.put("commentid", "");
			params.put("content", content);
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_sendcoursecomment,
					Request.Method.POST, params ,true,new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// The dialog is dismissed first in both callbacks so it never stays
							// open after a reply.
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d("response=" + response);
							if(response.optInt("result") == 1){
								UIUtilities.showToast(getActivity(), "发表成功");
								comment_content.setText("");
								((CourseDetailFragActivity)getActivity()).increaseComment();
								// Reload from the first page so the new comment appears at the top
								// of a fresh list.
								getCourseCommentListFromNetwork(0);
							}else{
								StatusUtils.handleStatus(response, getActivity());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(error, getActivity());
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}

	private TextWatcher mContentTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) { }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }

		@Override
		public void afterTextChanged(Editable s) {
			// The toast fires only when the length is exactly 140, not for longer text.
			if (s.toString().length() == 140) {
				Toast.makeText(getActivity(), "评论字数最多为140，不能再输入了！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 1: keyboard hidden, 2: keyboard shown, 3: initial measuring finished
	private Handler resizeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					((CourseDetailFragActivity)getActivity()).stretchLayout();
					break;
				case 2:
					((CourseDetailFragActivity)getActivity()).hideLayout();
					break;
				case 3:
					isDisposed = false;
					break;
			}
			// Case 3 ends the re-measuring window started by the first resize.
			super.handleMessage(msg);
		};
	};

	private ResizeLayout.OnResizeListener onResizeListener = new ResizeLayout.OnResizeListener(){
		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			LogUtils.e("newHeight = "+h+"oldHeight = "+oldh);
			LogUtils.e("screenHeight = "+screenHeight);
			// First resize: take the larger of the two heights as the full height. Example:
			// h=1200, oldh=0 gives screenHeight=1200.
			if(screenHeight  == 0){
				isDisposed = true;
				screenHeight = Math.max(h, oldh);
				resizeHandler.sendEmptyMessageDelayed(3, 200);
			}else if(isDisposed){
				screenHeight = Math.max(h, oldh);
			}
			// Any height below the remembered one is treated as the keyboard being shown. Example:
			// screenHeight=1200 and h=700 sends message 2, and a later h=1200 sends message 1.
			if(h < screenHeight){
				resizeHandler.sendEmptyMessage(2);
			}else{
				resizeHandler.sendEmptyMessage(1);
			}
		}
	};

}
