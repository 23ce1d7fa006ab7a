package com.ralsarex.mobile72.studywithme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.DateUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.NoticeDetailActivity;
import com.ralsarex.mobile72.studywithme.data.NoticeData;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告：the notices tab of the contacts screen. The same notices as NoticeListActivity, from the
 * network only; a tap marks one read and opens it.
 */
public class NoticeFragment extends BaseFragment {

	private static final String TAG = NoticeFragment.class.getSimpleName();

	private PullToRefreshListView mList;
	private TextView mEmpty;
	private List<NoticeData> noticeList;
	private NoticeAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pull_list_with_empty, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mList = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mEmpty.setText("没有通知");

		noticeList = new ArrayList<NoticeData>();
		mAdapter = new NoticeAdapter();
		mList.setAdapter(mAdapter);
		mList.setDivider(null);
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListFromNetwork(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last notice's id asks for the page after it, as in NoticeListActivity.
				getListFromNetwork(noticeList.isEmpty() ? 0 : noticeList.get(noticeList.size() - 1)
						.getId());
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - mList.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < noticeList.size()) {
					NoticeData notice = noticeList.get(index);
					notice.setReadFlag(1);
					mAdapter.notifyDataSetChanged();
					NoticeDetailActivity.startActivity(getActivity(), notice);
				}
			}
		});
		mList.setRefreshing();
		getListFromNetwork(0);
	}

	/**
	 * 获取通知列表；msgid 0 is the first page and replaces the list.
	 */
	private void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(Consts.PAGE_SIZE_NOTICE));
		params.put("page", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_Notice_List, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  response=" + response);
						mList.onRefreshComplete();
						if (response.optInt("ret") == 1) {
							if (msgid == 0) {
								noticeList.clear();
							}
							JSONArray jsonArray = response.optJSONArray("msglist");
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										noticeList.add(NoticeData.parseFromJson(jsonArray
												.getJSONObject(i)));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// A full page means more notices may follow.
								if (jsonArray.length() == Consts.PAGE_SIZE_NOTICE) {
									mList.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
							mAdapter.notifyDataSetChanged();
						} else {
							StatusUtils.handleStatus(response, getActivity());
							mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, getActivity());
						mList.onRefreshComplete();
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onDestroy() {
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	/** A row a notice, laid out as in NoticeListActivity. */
	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public NoticeData getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.notice_list_item,
						parent, false);
			}
			NoticeData notice = getItem(position);
			TextView grade = (TextView) convertView.findViewById(R.id.notice_grade);
			TextView time = (TextView) convertView.findViewById(R.id.notice_time);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			ImageView unread = (ImageView) convertView.findViewById(R.id.notice_mark);
			// A teacher sees the recipients, everyone else the sender.
			if (getCurAccount().getUserType() == 1) {
				grade.setText(notice.getRecvUserName());
			} else {
				grade.setText(notice.getSendUserName());
			}
			try {
				time.setText(DateUtils.getHomeWorkRelativeDate(getActivity(),
						Long.parseLong(notice.getRecvTime())));
			} catch (NumberFormatException e) {
				time.setText(notice.getRecvTime());
			}
			content.setText(FaceUtils.replaceFace(getActivity(), notice.getMessageContent().trim()));
			convertView.findViewById(R.id.notice_unsend).setVisibility(View.GONE);
			unread.setVisibility(notice.getReadFlag() == 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
