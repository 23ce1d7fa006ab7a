/*
 * Loads a list page by page from one POST endpoint and shows it in a pull-to-refresh list with an
 * empty-text view. Subclasses supply the adapter, the request parameters, the JSON-to-item parser,
 * the id that asks for the next page and the tap action. onViewCreated wires these up and starts
 * the first load, and getListFromNetwork runs every load. All loads share the items list: the
 * first page replaces it, later pages append to it, and a page of exactly pageSize entries keeps
 * pull-up on. Requests are tagged with the class name and cancelled in onDestroy.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.os.Bundle;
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
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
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
 * A paged pull-to-refresh list read from one endpoint (its "msglist"): a pull down reloads the
 * first page, a pull up asks for the page after the last item shown; a tap opens an item.
 */
public abstract class PagedListFragment<T> extends BaseFragment {

	/**
	 * Tags both the log lines and the queued requests, so onDestroy cancels every request queued
	 * under this class's simple name.
	 */
	private final String TAG = getClass().getSimpleName();

	private final String emptyText;
	/** The list endpoint, under INTERFACE_SERVER. */
	private final String server;
	/** A page this long means more items may follow. */
	protected final int pageSize;

	protected PullToRefreshListView mList;
	protected TextView mEmpty;
	/**
	 * Created in onViewCreated, before createAdapter, and changed only by successful responses.
	 */
	protected List<T> items;
	protected BaseAdapter mAdapter;

	protected PagedListFragment(String emptyText, String server, int pageSize) {
		this.emptyText = emptyText;
		this.server = server;
		this.pageSize = pageSize;
	}

	/** The adapter over items. */
	protected abstract BaseAdapter createAdapter();

	/** The request parameters for the page after msgid. */
	protected abstract void putParams(HashMap<String, String> params, long msgid);

	/**
	 * Called once per msglist entry; a JSONException or JsonParseException thrown from it skips
	 * only that entry.
	 */
	protected abstract T parse(JSONObject json);

	/** The id that asks for the page after this item. */
	protected abstract long getMsgid(T item);

	protected abstract void onItemClick(T item);

	/** Called after the list could not be read, once the error was shown. */
	protected void onLoadFailed() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.pull_list_with_empty, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mList = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mEmpty.setText(emptyText);

		// items must exist before createAdapter runs, since subclasses build their adapters over
		// it.
		items = new ArrayList<T>();
		mAdapter = createAdapter();
		mList.setAdapter(mAdapter);
		mList.setDivider(null);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 0 asks for the first page, which replaces the list on success.
				getListFromNetwork(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing shown, a pull up falls back to a first-page load; otherwise the
				// last item's id, e.g. 57 for a list ending in item 57, asks for what follows it.
				getListFromNetwork(items.isEmpty() ? 0 : getMsgid(items.get(items.size() - 1)));
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows, if the list has any, come before the items.
				int index = position - mList.getRefreshableView().getHeaderViewsCount();
				// Taps on header or footer rows fall outside 0..size-1 and are ignored.
				if (index >= 0 && index < items.size()) {
					PagedListFragment.this.onItemClick(items.get(index));
				}
			}
		});
		// The refresh header shows, and the listener loads the first page.
		mList.setRefreshing();
	}

	/**
	 * msgid 0 is the first page and replaces the list.
	 */
	public void getListFromNetwork(final long msgid) {
		// Subclasses add their own paging keys; the map is then sent as the form of an
		// authenticated POST.
		HashMap<String, String> params = new HashMap<String, String>();
		putParams(params, msgid);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ server, Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " response=" + response);
						// The refresh spinner stops first, whatever the outcome.
						mList.onRefreshComplete();
						// ret 1 is success; anything else goes to StatusUtils and then
						// onLoadFailed.
						if (response.optInt("ret") == 1) {
							// Cleared only here, so a failed refresh keeps the old rows on screen.
							if (msgid == 0) {
								items.clear();
							}
							JSONArray jsonArray = response.optJSONArray("msglist");
							// With no msglist array nothing is added, and the mode is left as it
							// was.
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										// A bad entry is logged and skipped, so a page can add
										// fewer items than it had entries.
										items.add(parse(jsonArray.getJSONObject(i)));
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// The raw entry count decides: with pageSize 20, a page of 20
								// entries turns pull-up on even if some failed to parse, while 7
								// entries leaves only pull down.
								mList.setMode(jsonArray.length() == pageSize ? PullToRefreshBase.Mode.BOTH
										: PullToRefreshBase.Mode.PULL_FROM_START);
							}
							mAdapter.notifyDataSetChanged();
							// The empty text follows the adapter's count after the redraw.
							showEmpty();
						} else {
							StatusUtils.handleStatus(response, getActivity());
							onLoadFailed();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mList.onRefreshComplete();
						// Pull-up goes off, so a retry starts with a pull down.
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						StatusUtils.handleError(error, getActivity());
						onLoadFailed();
					}
				});
		// Tagged for cancelPendingRequests in onDestroy.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	protected void showEmpty() {
		// Shown only while the adapter has no rows.
		mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		// Pending requests are cancelled first, so responses that arrive later are not delivered
		// to this fragment's views.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
}
