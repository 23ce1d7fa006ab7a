package com.ralsarex.mobile72.studywithme.fragment.individual;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.person.PersonDiaryDetailsActivity;
import com.ralsarex.mobile72.studywithme.data.Diary;
import com.ralsarex.mobile72.studywithme.fragment.BaseFragment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Another user's diaries, as a paged pull-to-refresh list; a tap opens the diary. The hosting
 * activity must implement OtherUserInterface, which names the user.
 */
public class IndividualDiaryFragment extends BaseFragment {

	private static final String TAG = IndividualDiaryFragment.class.getSimpleName();

	/**
	 * The "type" that asks for the user's own diaries, as PersonDiaryActivity's MY_DIARY_LIST.
	 */
	private static final int USER_DIARY_LIST = 2;

	private PullToRefreshListView mList;
	private TextView mEmpty;
	private List<Diary> diaryList;
	private DiaryAdapter mAdapter;

	/**
	 * A new fragment each time, so one user's diaries never show under another user's title.
	 */
	public static Fragment getInstance() {
		return new IndividualDiaryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pull_list_with_empty, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mList = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mEmpty.setText("暂无日志");

		diaryList = new ArrayList<Diary>();
		mAdapter = new DiaryAdapter();
		mList.setAdapter(mAdapter);
		mList.setDivider(null);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListFromNetwork(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last note id shown asks for the entries after it.
				getListFromNetwork(mAdapter.getLastItemId());
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows, if the list has any, come before the diaries.
				int index = position - mList.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < diaryList.size()) {
					Diary diary = diaryList.get(index);
					Intent intent = new Intent(getActivity(), PersonDiaryDetailsActivity.class);
					intent.putExtra("diary_name", diary.getTitle());
					intent.putExtra("diary_time", diary.getTime());
					intent.putExtra("diary_content", diary.getContent());
					intent.putExtra("diary_id", diary.getNoteId());
					startActivity(intent);
				}
			}
		});
		getListFromNetwork(0);
	}

	/**
	 * 获取日志列表；msgid 0 is the first page and replaces the list.
	 */
	public void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(((OtherUserInterface) getActivity()).getUser_2().getId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("type", String.valueOf(USER_DIARY_LIST));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_GetPersonalDiarylist, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " response=" + response);
						mList.onRefreshComplete();
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (msgid == 0) {
								diaryList.clear();
							}
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										diaryList.add(Diary.parseFromJson((JSONObject) jsonObjs.opt(i)));
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// A full page means more diaries may follow.
								if (jsonObjs.length() == Consts.PAGE_SIZE_DYNAMICLIST) {
									mList.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
							mAdapter.notifyDataSetChanged();
							mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
						} else {
							StatusUtils.handleStatus(response, getActivity());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mList.onRefreshComplete();
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						StatusUtils.handleError(error, getActivity());
					}
				});
		mList.setRefreshing();
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onDestroy() {
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	/** One row a diary: title, writer and date. */
	private class DiaryAdapter extends BaseAdapter {

		public long getLastItemId() {
			int size = diaryList.size();
			return size > 0 ? diaryList.get(size - 1).getNoteId() : 0;
		}

		@Override
		public int getCount() {
			return diaryList.size();
		}

		@Override
		public Diary getItem(int position) {
			return diaryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.class_diary_list,
						parent, false);
			}
			Diary diary = getItem(position);
			((TextView) convertView.findViewById(R.id.diary_name)).setText(diary.getTitle());
			((TextView) convertView.findViewById(R.id.diary_sender)).setText(diary
					.getSenderUser() != null ? diary.getSenderUser().getName() : "");
			((TextView) convertView.findViewById(R.id.diary_date)).setText(formatDate(diary
					.getTime()));
			return convertView;
		}
	}

	/** "2014-03-07" is shown as "2014年03月07日", as in the own diary list. */
	private static String formatDate(String time) {
		if (time == null) {
			return "";
		}
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
			return String.format("%d年%02d月%02d日", c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			return time;
		}
	}
}
