package com.ralsarex.mobile72.studywithme.fragment.individual;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.ralsarex.mobile72.studywithme.activity.person.PersonalViewAlbumActivity;
import com.ralsarex.mobile72.studywithme.adapter.PersonalAlbumAdapter;
import com.ralsarex.mobile72.studywithme.data.Album;
import com.ralsarex.mobile72.studywithme.fragment.BaseFragment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Another user's albums, as a paged pull-to-refresh list; a tap opens the album. The hosting
 * activity must implement OtherUserInterface, which names the user.
 */
public class IndividualAlbumFragment extends BaseFragment {

	private static final String TAG = IndividualAlbumFragment.class.getSimpleName();

	/**
	 * The "type" that asks for the user's own albums, as PersonSpaceAlbumActivity's
	 * MY_ALBUM_LIST.
	 */
	private static final int USER_ALBUM_LIST = 2;

	private PullToRefreshListView mList;
	private TextView mEmpty;
	private List<Album> list_adapter;
	private PersonalAlbumAdapter mAdapter;

	/**
	 * A new fragment each time, so one user's albums never show under another user's title.
	 */
	public static Fragment getInstance() {
		return new IndividualAlbumFragment();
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
		mEmpty.setText("暂无相册");

		list_adapter = new ArrayList<Album>();
		mAdapter = new PersonalAlbumAdapter(getActivity(), list_adapter);
		mList.setAdapter(mAdapter);
		mList.setDivider(null);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListFromNetwork(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The smallest id shown asks for the older albums after it.
				getListFromNetwork(mAdapter.getMinId());
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows, if the list has any, come before the albums.
				int index = position - mList.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < mAdapter.getCount()) {
					Album album = mAdapter.getItem(index);
					startActivity(PersonalViewAlbumActivity.getIntent(getActivity(), album.getId(),
							album.getName(), album.getCreater_id()));
				}
			}
		});
		getListFromNetwork(0);
	}

	/**
	 * 获取相册列表；msgid 0 is the first page and replaces the list.
	 */
	public void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(((OtherUserInterface) getActivity()).getUser_2().getId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_ALBUMLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("type", String.valueOf(USER_ALBUM_LIST));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_Personal_AlbumList, Request.Method.POST, params, true,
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
								list_adapter.clear();
							}
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										list_adapter.add(Album.parseFromJson((JSONObject) jsonObjs.opt(i)));
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// A full page means more albums may follow.
								if (jsonObjs.length() == Consts.PAGE_SIZE_ALBUMLIST) {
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
}
