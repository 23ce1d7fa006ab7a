/*
 * Shows another user's talk posts in a pull-to-refresh list and lets the viewer like them and add
 * comments, using Volley requests. onViewCreated sets up the list, adapter and inline comment bar,
 * then loads the first page. Pull-down reloads from msgid 0, and pull-up sends the adapter's
 * minimum id so the results are appended. The adapter reports likes through the DianZan callback
 * and comment taps through onShowCommentEdit, which stores the target position and comments widget
 * for the send button to use. All requests carry TAG, so onDestroy cancels any that are still
 * pending, and the host activity must implement OtherUserInterface.
 */
package com.ralsarex.mobile72.studywithme.fragment.individual;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.PersonalTalkListAdapter;
import com.ralsarex.mobile72.studywithme.adapter.PersonalTalkListAdapter.OnEditCommentListener;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Blog;
import com.ralsarex.mobile72.studywithme.fragment.BaseFragment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.DianZan;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.BlogCommentsList;
import com.ralsarex.mobile72.studywithme.widget.CustomToast;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives onShowCommentEdit from PersonalTalkListAdapter, which gets this fragment as its
 * OnEditCommentListener.
 */
public class IndividualTalkFragment extends BaseFragment implements OnEditCommentListener {

	private static final String TAG = IndividualTalkFragment.class.getSimpleName();

	private PullToRefreshListView mList;

	private TextView mEmpty;

	/**
	 * The adapter's backing list is changed in place, so every add or clear must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Blog> list_adapter;
	private PersonalTalkListAdapter mAdapter;
	private EditText inputCommentEt;
	private Button sendBtn;
	private CustomToast customToast;
	private BlogCommentsList currentCommentsInList;

	private View sendCommentLayout;

	private Boolean isFirst = true;
	
	private Account mAccount;

	private static IndividualTalkFragment mPersonDiscussFragment;
	
	/**
	 * Created lazily and cached statically, so every call after the first returns the same
	 * fragment object.
	 */
	public static IndividualTalkFragment getInstance() {
		if (mPersonDiscussFragment == null) {
			mPersonDiscussFragment = new IndividualTalkFragment();
		}
		return mPersonDiscussFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mAccount = getCurAccount();
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);

		sendCommentLayout = (LinearLayout) findViewById(R.id.sendcomment_layout);
		inputCommentEt = (EditText) findViewById(R.id.input_comment);
		inputCommentEt.addTextChangedListener(mContentTextWatcher);
		sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(sendCommentListener);

		// Taps are ignored while a like request is in flight (processZan). Type 1 starts a like,
		// and any other type shows customToast, which is created in onActivityCreated.
		DianZan dz = new DianZan() {

			@Override
			public void click(int type, int position) {
				if (!processZan) {
					if (type == 1) { // 点赞有效
						dianzan(true, position);
					} else {
						customToast.showToast();
					}
				}

			}
		};
		// A new list is made each time the view is created, so items shown by an earlier view are
		// dropped.
		list_adapter = new ArrayList<Blog>();
		mAdapter = new PersonalTalkListAdapter(getActivity(), list_adapter, dz, this);
		mList.setAdapter(mAdapter);

		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mEmpty.setText("没有说说");
		mList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListFromNetwork(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Passing the smallest loaded id as msgid requests the next older page, which the
				// response appends instead of replacing.
				getListFromNetwork(mAdapter.getMinId());
			}

		});

		mList.setDivider(null);

		mList.setOnItemClickListener(mOnItemClickListener);
		getListFromNetwork(0);
	}

	private TextWatcher mContentTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			// Warns only when the length is exactly 140. A paste that jumps from 130 to 150
			// characters shows no warning.
			if (s.toString().length() == 140) {
				Toast.makeText(getActivity(), "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};// 评论字数限制

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.individual_talk_layout, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The last argument, 2000, is passed to CustomToast for this "already liked" message.
		customToast = new CustomToast(getActivity(), "您已经点过赞了", 2000);
	}

	@Override
	public void onResume() {
		super.onResume();

		// mAdapter is still null if onResume runs before onViewCreated has set it.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		}
	};

	/**
	 * msgid 0 loads the first page and replaces the list. Any other msgid appends the returned
	 * page to the items already shown.
	 */
	public void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Throws ClassCastException if the host activity does not implement OtherUserInterface.
		params.put("userid", String.valueOf(((OtherUserInterface) getActivity()).getUser_2().getId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("type", "2");

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_WeiboList,
				Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " response=" + response);
						// Stops the refresh indicator on every response, successful or not.
						mList.onRefreshComplete();

						if (response.optInt("result") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// A fresh load clears old items first. The empty view stays visible
							// until parsed items arrive.
							if (msgid == 0) {
								list_adapter.clear();
								mAdapter.notifyDataSetChanged();
								mEmpty.setVisibility(View.VISIBLE);
							}
							// If msglist is absent, the list and pull mode stay unchanged, so a
							// fresh load is left cleared.
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									JSONObject jsonObj;
									try {
										// An entry that fails to parse is skipped, and the
										// remaining entries are still added.
										jsonObj = (JSONObject) jsonObjs.opt(i);
										Blog talk = Blog.parseFromJson(jsonObj);
										list_adapter.add(talk);
									} catch (JsonParseException e) {

										e.printStackTrace();
									}

								}

								mAdapter.notifyDataSetChanged();
								if (mAdapter.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
								} else {
									mEmpty.setVisibility(View.GONE);
								}
								// A full page means more items may exist, so pull-up is enabled.
								// For example, with a page size of 10, a reply of 7 leaves only
								// pull-down.
								if (jsonObjs.length() == Consts.PAGE_SIZE_DYNAMICLIST) {
									mList.setMode(Mode.BOTH);
								} else {
									mList.setMode(Mode.PULL_FROM_START);
								}
							}
						} else {
							StatusUtils.handleStatus(response, getActivity());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mList.onRefreshComplete();
						// After a failure only pull-down stays available until a full page loads
						// again.
						mList.setMode(Mode.PULL_FROM_START);
						StatusUtils.handleError(arg0, getActivity());
					}
				});
		// Shows the refreshing indicator for loads started in code too, such as the first load.
		mList.setRefreshing();
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onDestroy() {
		// Cancels every pending request tagged TAG, including like and comment requests.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	/**
	 * Set true just before a like request is queued and reset in both callbacks, so only one like
	 * is in flight at a time.
	 */
	private boolean processZan = false;

	private void dianzan(final boolean isUp, int position) {
		final Blog blog = (Blog) mAdapter.getItem(position);

		// The request is skipped for a post already marked as liked.
		if (blog.isUp()) {
			Toast.makeText(getActivity(), "你已经点过赞了", Toast.LENGTH_SHORT).show();
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_UPDYNAMIC);
		params.put("userid", String.valueOf(mAccount.getUserId()));
		params.put("blog_id", String.valueOf(blog.getBlogId()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_WeiboPraise, Method.POST, params, true, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				processZan = false;
				LogUtils.d(TAG + " response=" + response);
				// Result 1 marks the post liked and adds one to its count. Result 2 marks it liked
				// without changing the count and reports the status. Any other result only reports
				// the status.
				if (response.optInt("result") == 1) {
					blog.setUp(true);
					blog.setUpCount(blog.getUpCount() + 1);
					mAdapter.notifyDataSetChanged();
				} else if (response.optInt("result") == 2) {
					blog.setUp(true);
					StatusUtils.handleStatus(response, getActivity());
					mAdapter.notifyDataSetChanged();
				} else {
					StatusUtils.handleStatus(response, getActivity());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				processZan = false;
				StatusUtils.handleError(error, getActivity());
			}
		});
		processZan = true;
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Written by onShowCommentEdit and read by the send button, so a comment goes to the last post
	 * whose edit was opened.
	 */
	private int mposition;// 要评论条目的position

	@Override
	public void onShowCommentEdit(long talkId, BlogCommentsList commentsInList, int position) {

		// Clears earlier text, shows the bar, stores the target, and then focuses the field so the
		// soft keyboard has a view to attach to.
		inputCommentEt.setText("");
		sendCommentLayout.setVisibility(View.VISIBLE);
		currentCommentsInList = commentsInList;
		mposition = position;

		inputCommentEt.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(inputCommentEt, 0);
	}

	private OnClickListener sendCommentListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Looks up the post from the stored position even when the content turns out to be
			// empty.
			final Blog blog = (Blog) mAdapter.getItem(mposition);
			final String content = inputCommentEt.getText().toString();
			// Whitespace-only input is rejected. The sent content is left untrimmed.
			if (TextUtils.isEmpty(content.trim())) {
				Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputCommentEt.getWindowToken(), 0);

				ProgressDialogUtils.showProgressDialog("发送中", getActivity(), true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("blog_id", String.valueOf(blog.getBlogId()));
				params.put("content", content);
				WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_WeiboSendComment, Method.POST, params, true,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								ProgressDialogUtils.dismissProgressBar();
								LogUtils.d("response=" + response);
								try {
									if (response.optInt("result") == 1) {
										inputCommentEt.setText("");
										Toast.makeText(getActivity(), "发表成功", Toast.LENGTH_SHORT).show();
										// The new comment is added locally only after the server
										// confirms it, and the post's comment count goes up by
										// one.
										if (currentCommentsInList != null) {
											currentCommentsInList.addMyCommentOnSucceed(content);
											currentCommentsInList.setVisibility(View.VISIBLE);
										}
										blog.setCommentCount(blog.getCommentCount() + 1);
										mAdapter.notifyDataSetChanged();
									} else {
										StatusUtils.handleStatus(response, getActivity());
									}
								} catch (JsonParseException e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								ProgressDialogUtils.dismissProgressBar();
								StatusUtils.handleError(arg0, getActivity());
							}
						});
				BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
				// The bar is hidden as soon as the request is queued, without waiting for the
				// response. The text is cleared only on success.
				sendCommentLayout.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Returns true only if it hid a visible bar. It returns false before the view exists or when
	 * the bar is already hidden.
	 */
	public boolean hideEditText() {
		if (sendCommentLayout != null && sendCommentLayout.getVisibility() == View.VISIBLE) {
			sendCommentLayout.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the comment bar so it is not still open when the fragment comes back.
		sendCommentLayout.setVisibility(View.GONE);
	}

}
