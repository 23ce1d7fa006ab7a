/*
 * Shows the resources linked to the host activity's question in a pull-to-refresh list. On start
 * it uses the resources the question already carries, and only when there are none does it start a
 * refresh, provided the network is available. Each pull sends msgid 0, so every successful
 * response replaces the whole list, and a copy of the result is handed to the host through
 * addLinkResources. The request uses the same command and endpoint as the answer list, with its
 * own page-size constant.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QuestionDetailActivity;
import com.ralsarex.mobile72.studywithme.adapter.QuestionLinkResourcesListAdapter;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.data.QuestionLinkResources;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionLinkResourcesFragment extends Fragment {

	public static final String TAG = "QuestionLinkResourcesFragment";
	public static final String KEY_QUESTION = "question";
	private QuestionLinkResourcesListAdapter mAdapter;
	private QuestionDetailActivity parentActivity;
	private PullToRefreshListView mListView;
	private List<QuestionLinkResources> list_adapter;
	private Question mQuestion;
	private TextView mEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_question_answer_list,
				container, false);
		// The adapter keeps this instance, so it is only ever cleared or added to.
		list_adapter = new ArrayList<>();
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		mAdapter = new QuestionLinkResourcesListAdapter(getActivity(),
				list_adapter,mListView);
		mListView.setAdapter(mAdapter);
		// Not attached as the empty view yet; setEmpty does that after the first successful load,
		// so an empty list shows no message before then.
		mEmpty = (TextView) view.findViewById(R.id.empty);
		mEmpty.setText("暂无数据");
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				// This fragment has no load-more, so every refresh asks for the first page.
				getListFromNetwork(0);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (QuestionDetailActivity) getActivity();
		mQuestion = parentActivity.getQuestion();
		// Cached resources are shown without any request; a network fetch starts only when the
		// question has none.
		if (mQuestion.getLinkresources() == null
				|| mQuestion.getLinkresources().size() == 0) {
			// Without network nothing is fetched and the list stays empty until the user pulls to
			// refresh.
			isShouldSync();
		}else{
			list_adapter.addAll(mQuestion.getLinkresources());
		}

	}

	/** 网络可用时开始刷新，返回是否已开始刷新 */
	private boolean isShouldSync() {
			if (BaseApplication.getInstance().isNetworkAvailable()) {
				mListView.startRefreshing();
				return true;
			}
			return false;
	}
	private void setEmpty() {
		mListView.setEmptyView(mEmpty);
	}
	private void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETQUESTIONANSWERLIST);
		params.put("questionid", String.valueOf(mQuestion.getId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_LINKRESOURCESLIST));
		params.put("msgid", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_CommentList,
				Method.POST,
				params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						LogUtils.d("response=" + response);
						// Success here is read from the "ret" key.
						if (response.optInt("ret") == 1) {// 成功
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// msgid is always 0 from onRefresh, so every successful response
							// replaces the list rather than extending it.
							if (msgid == 0) {
								list_adapter.clear();
							}
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										QuestionLinkResources ql = QuestionLinkResources
												.parseFromJson(jsonObj);
										list_adapter.add(ql);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
							}
							mAdapter.notifyDataSetChanged();
							// The host receives its own copy, so a later clear of the adapter's
							// list does not empty the host's list.
							List<QuestionLinkResources> list = new ArrayList<>();
							list.addAll(list_adapter);
							parentActivity.addLinkResources(list);
							setEmpty();
						} else {
							StatusUtils.handleStatus(response, getActivity());
						}
						// The refresh animation ends after both success and a failed status,
						// because this call sits outside the ret check.
						mListView.completeRefreshing();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.completeRefreshing();
						StatusUtils.handleError(error, getActivity());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onDestroy() {
		// Cancels the requests queued under this fragment's tag, so no response callback runs
		// against a destroyed fragment.
		BaseApplication.getInstance().cancelPendingRequests(TAG);

		super.onDestroy();
	}

}
