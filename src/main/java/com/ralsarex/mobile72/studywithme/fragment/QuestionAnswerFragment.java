/*
 * Shows the answers to the host activity's question in a pull-to-refresh list, loads them page by
 * page from the server, and sends like requests for single answers. onCreateView builds the list,
 * the adapter and the footers, and onActivityCreated then takes the question from the host
 * QuestionDetailActivity, so no fetch can work before that second step. questionAnswerList is one
 * list shared with the adapter; it is only changed in place, and after each change it is handed
 * back to the host through addAnswer. A page request with msgid 0 replaces the list, and any other
 * msgid appends the answers that come after that item id.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QuestionDetailActivity;
import com.ralsarex.mobile72.studywithme.adapter.QuestionAnswerListAdapter;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.data.QuestionAnswer;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CustomToast;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionAnswerFragment extends Fragment {

	public static final String TAG = "QuestionAnswerFragment";
	public static final String KEY_QUESTION = "question";
	private QuestionAnswerListAdapter mAdapter;
	private QuestionDetailActivity parentActivity;
	private PullToRefreshListView mListView;
	private List<QuestionAnswer> questionAnswerList;
	private Question mQuestion;
	/**
	 * Set true while a like request is in flight and reset when it finishes, so a second like
	 * cannot be sent until the first one answers.
	 */
	private Boolean zan_b;// 判断点赞时是否阻塞判断
	private CustomToast customToast;
	private View emptyView;
	private RelativeLayout common_loadMore;
	private Button common_loadMore_btn;
	private LinearLayout common_loadMore_loading;

	public interface DianZan {
		void click(int type,int position);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_question_answer_list,
				container, false);
		zan_b = false;
		// Only type 1 sends a request; any other type shows the toast built in onActivityCreated,
		// which says the answer was already liked.
		DianZan dz = new DianZan() {

			@Override
			public void click(int type ,final int position) {
				if (!zan_b) {
					if(type==1){
						dianzan(type, position);
					}else{
						customToast.showToast();
					}
				}
			}
		};
		// The adapter keeps this same instance, so the list must never be reassigned, only cleared
		// or added to.
		questionAnswerList = new ArrayList<QuestionAnswer>();
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		mAdapter = new QuestionAnswerListAdapter(getActivity(),
				questionAnswerList, dz);
		
		emptyView = (View) inflater.inflate(R.layout.empty_list_layout, null, false);
		// The list was created just above, so this check always passes and the empty view is
		// always the first footer.
		if (questionAnswerList.size()==0) {
			mListView.addFooterView(emptyView, null, false);
		}
		// The load-more footer is not added here; notifyListChange adds it once the list has data.
		common_loadMore = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.list_loadmore, null);
		common_loadMore_btn = (Button) common_loadMore.findViewById(R.id.btn_loadMore);
		common_loadMore_loading = (LinearLayout) common_loadMore.findViewById(R.id.loading_loadMore);
		
		//设置加载更多按钮事件
		common_loadMore_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				common_loadMore_btn.setVisibility(View.GONE);
				common_loadMore_loading.setVisibility(View.VISIBLE);
				// Asks for the page after the adapter's last item id, which the response handler
				// appends rather than replacing.
				getListFromNetwork(mAdapter.getLastItemId());
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				// msgid 0 marks a first-page load, which clears the list and ends the refresh
				// animation.
				getListFromNetwork(0);
			}
		});
		mListView.setDivider(null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here rather than in onCreateView because it needs the attached activity.
		customToast = new CustomToast(getActivity(),"您已经点过赞了",2000);
		// The cast requires the host to be a QuestionDetailActivity.
		parentActivity = (QuestionDetailActivity) getActivity();
		mAdapter.setQuestionDetailView(parentActivity.getQuestionDisplayView());
		mQuestion = parentActivity.getQuestion();
		mListView.startRefreshing();
		// Answers the question already carries are shown at once; when the first-page response
		// arrives it clears them and puts the server's list in their place.
		if(mQuestion.getAnswers()!=null){
			questionAnswerList.addAll(mQuestion.getAnswers());
			notifyListChange();
			parentActivity.addAnswer(questionAnswerList);
		}

	}

	public void refreshLocalData() {
		mListView.startRefreshing();
	}

	private void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETQUESTIONANSWERLIST);
		params.put("questionid", String.valueOf(mQuestion.getId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_QUESTIONANSWERLIST));
		params.put("msgid", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_CommentList,
				Method.POST,
				params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						LogUtils.d("response=" + response);
						// ret 1 is success; any other value is passed to StatusUtils with the
						// whole response.
						if (response.optInt("ret") == 1) {// 成功
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// Only a first-page load clears the list and stops the pull animation;
							// load-more pages are appended to the end.
							if (msgid == 0) {
								questionAnswerList.clear();
								mListView.completeRefreshing();
							}
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									// An item that fails to parse is skipped, and the rest of the
									// page is still added.
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										QuestionAnswer q = QuestionAnswer
												.parseFromJson(jsonObj);
										questionAnswerList.add(q);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
							}
							notifyListChange();
							// When msglist is missing, the footer keeps whatever state
							// notifyListChange gave it.
							if (jsonObjs != null) {
								// A full page means more may follow: with a page size of 10, ten
								// items show the button and seven hide it.
								if (jsonObjs.length() == Consts.PAGE_SIZE_QUESTIONANSWERLIST) {
									showLoadMore();
								} else {
									hideLoadMore();
								}
							}
							parentActivity
									.setTotal_count(response.optInt("count"));
							parentActivity.addAnswer(questionAnswerList);
						} else {
							StatusUtils.handleStatus(response, getActivity());
							mListView.completeRefreshing();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.completeRefreshing();
						StatusUtils.handleError(error, getActivity());
						// A failed load-more brings the button back in place of the spinner so the
						// user can retry.
						if (msgid != 0) {
							showLoadMore();
						}
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	private void dianzan(final int type, final int position) {
		// Set before the request is queued and cleared in both callbacks; if either reset were
		// missing, every later like would be ignored.
		zan_b = true;
		final QuestionAnswer answer = (QuestionAnswer) mAdapter
				.getItem(position);
		ProgressDialogUtils.showProgressDialog(R.string.uploading,
				getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_ANSWERDIANZAN);
		params.put("answer_id", String.valueOf(answer.getId()));
		params.put("type", String.valueOf(type));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Praise, Method.POST, params,
				true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("response=" + response);
						if (response.optInt("ret") == 1) {// 成功
							// The item is looked up again by position when the response arrives,
							// and its own state and count are updated in place.
							QuestionAnswer mQa = (QuestionAnswer) mAdapter
									.getItem(position);
							mQa.setZan_current(type);
							// Type 1 adds one like and any other type removes one, mirroring the
							// type that was sent.
							if (type == 1) {
								mQa.setZancount(mQa.getZancount() + 1);
							} else {
								mQa.setZancount(mQa.getZancount() - 1);
							}
							mAdapter.notifyDataSetChanged();
							parentActivity.addAnswer(questionAnswerList);
						} else {
							StatusUtils.handleStatus(response, getActivity());
						}
						zan_b = false;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, getActivity());
						zan_b = false;
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**<p>显示加载更多按钮，隐藏加载中视图</p>**/
	protected void showLoadMore() {
		common_loadMore_btn.setVisibility(View.VISIBLE);
		common_loadMore_loading.setVisibility(View.GONE);
	}

	/**<p>隐藏加载更多按钮和加载中视图</p>**/
	protected void hideLoadMore() {
		common_loadMore.setVisibility(View.VISIBLE);
		common_loadMore_btn.setVisibility(View.GONE);
		common_loadMore_loading.setVisibility(View.GONE);
	}
	
	/**
	 * 刷新列表，并根据数据切换空视图与加载更多视图<br>
	 * 
	 */
	private void notifyListChange() {
		if (questionAnswerList.size() == 0) {//列表没有数据
			if (mListView.getFooterViewsCount() > 0) {//已有底部视图，直接刷新适配器
				mAdapter.notifyDataSetChanged();
			} else {//没有底部视图，则添加空视图
				mListView.addFooterView(emptyView);
				emptyView.setVisibility(View.VISIBLE);
			}
		}else if(questionAnswerList.size() > 0 ){//列表有数据
			if (mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(emptyView);
				mListView.removeFooterView(common_loadMore);
				emptyView.setVisibility(View.GONE);
				mListView.addFooterView(common_loadMore);
				// Compares the total list size, not the last page, so after two full pages the
				// button is hidden here, and the response handler then shows it again from the
				// page length.
				if (questionAnswerList.size() == Consts.PAGE_SIZE_QUESTIONANSWERLIST) {
					showLoadMore();
				} else {
					hideLoadMore();
				}
				mAdapter.notifyDataSetChanged();
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the requests queued under this fragment's tag, so their callbacks do not touch
		// views or the activity after destruction.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
}
