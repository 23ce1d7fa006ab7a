/*
 * Shows a pull-to-refresh grid of videos fetched from the server, filtered by grade range,
 * subject, version, xuduan and period. onViewCreated wires the views and the adapter.
 * onActivityCreated sizes the screening panel and starts the first load. A pull down sends msgid
 * 0, which starts a fresh query from page 1. A pull up sends the id of the last video shown, and
 * its results are appended. The fragment fills list_adapter, and the inner adapter reads that same
 * list directly. Closing the screening panel reloads with the chosen conditions, and requests
 * tagged with TAG are cancelled in onDestroy.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.RecommendDetailActivity;
import com.ralsarex.mobile72.studywithme.data.LabledValue;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.data.Video;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment {

	private static final String TAG = ClassifyFragment.class.getSimpleName();
	private static ClassifyFragment classifyFragment;

	/**
	 * Creates the instance on the first call and returns that same static instance on every later
	 * call.
	 */
	public static ClassifyFragment getInstance() {
		if (classifyFragment == null) {
			classifyFragment = new ClassifyFragment();
		}
		return classifyFragment;
	}

	private PullToRefreshGridView mList;
	private List<Video> list_adapter;
	private ClassifyGridAdapter mAdapter;

	/**
	 * Each filter holds -1 when no condition is chosen for it, and that -1 is sent to the server
	 * as the string "-1".
	 */
	private long curgrade = -1;
	private long cursubject = -1;
	private long version = -1;
	private long xuduan = -1;
	private long period = -1;
	/**
	 * The page counter starts at 1 and goes back to 1 for every fresh query (msgid 0).
	 */
	private long page = 1;

	private ResourceScreeningLayout resourceScreeningLayout;
	private TextView screenConditionTv;
	private View screeningArrow;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mList = (PullToRefreshGridView) view.findViewById(R.id.base_pull_grid);
		screenConditionTv = (TextView) view
				.findViewById(R.id.screening_condition);
		resourceScreeningLayout = (ResourceScreeningLayout) view
				.findViewById(R.id.conditions_layout);
		// Uses the fragment's own findViewById rather than the inflated view, unlike the lookups
		// above.
		screeningArrow = findViewById(R.id.arrow);
		view.findViewById(R.id.screening_btn).setOnClickListener(screening);
		list_adapter = new ArrayList<Video>();
		mAdapter = new ClassifyGridAdapter(getActivity(), list_adapter);
		mList.setAdapter(mAdapter);
		mList.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				getVideoListFromNetwork(0);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// getMinId returns 0 on an empty grid, so a pull up with no items behaves exactly
				// like a fresh query.
				getVideoListFromNetwork(mAdapter.getMinId());
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screening panel is given 80% of the screen width, for example 864 pixels on a
		// 1080-pixel-wide display.
		resourceScreeningLayout.init((int) (dm.widthPixels * 0.8f));
		Bundle bundle = getArguments();
		if (bundle != null) {
			long subjectId = bundle.getLong("SUBJECT_ID", 0);
			String subjectName = bundle.getString("SUBJECT_NAME");
			// When arguments exist but their subject id is 0 or absent, no request is sent here.
			if (subjectId != 0) {
				getVideoListByScreening(subjectName,subjectId);
			}
		}else {
			getVideoListFromNetwork(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.classify_layout, container, false);
		return parentView;
	}

	/**
	 * Sends one page request using the current filters and the page counter; msgid 0 means a new
	 * query, any other value is the id of the last shown video. Trace: a fresh query sets page to
	 * 1 and sends 1; a successful reply makes page 2, so the next pull up sends page 2 together
	 * with the last video id.
	 */
	public void getVideoListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_MICROCLASS);
		params.put("graderange", String.valueOf(curgrade));
		params.put("subject", String.valueOf(cursubject));
		params.put("version", String.valueOf(version));
		params.put("xuduan", String.valueOf(xuduan));
		params.put("period", String.valueOf(period));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));
		params.put("keystring", "");
		if (msgid == 0) {
			page = 1;
		}
		params.put("page", String.valueOf(page));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_VideoList,
				Method.POST, params, true, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The refresh indicator is stopped before the result is checked, so it
						// ends whether the reply succeeds or fails.
						mList.onRefreshComplete();
						LogUtils.d("response="+response);
						if (response.optInt("result") == 1) {
							// page only advances on a reply whose result is 1, so a failed page is
							// asked for again on the next pull.
							page++;
							JSONArray jsonObjs = null;
	                        try {
	                        	// Videos are read from msglist[0].videolist; if any level is
	                        	// missing, jsonObjs stays null, nothing is added and the grid mode
	                        	// is left unchanged.
	                        	JSONArray msglist = response.optJSONArray("msglist");
	                        	JSONObject first = msglist == null ? null : msglist.optJSONObject(0);
	                        	jsonObjs = first == null ? null : first.optJSONArray("videolist");
	                        } catch (JsonParseException e) {
	                            e.printStackTrace();
	                        }
	                        // a zero msgid means a fresh query, so drop the old results
	                        if (msgid == 0) {
								// Clearing happens only after a successful reply, so the old items
								// stay on screen while a fresh query is in flight or if it fails.
								list_adapter.clear();
								mAdapter.notifyDataSetChanged();
							}
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										Video video = Video.parseFromJson(jsonObj);
										// A video that fails to parse is skipped alone, and the
										// rest of the page is still added.
										list_adapter.add(video);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								mAdapter.notifyDataSetChanged();
								// A full page of PAGE_SIZE items suggests more may follow, so pull
								// up is enabled; a shorter page is treated as the last one, and
								// only pull down is left.
								if (jsonObjs.length() == Consts.PAGE_SIZE) {
									mList.setMode(Mode.BOTH);
								}else{
									mList.setMode(Mode.PULL_FROM_START);
								}
							}
						} else {
							StatusUtils
									.handleStatus(response, getActivity());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mList.onRefreshComplete();
						// After a network error, loading more is disabled until a later successful
						// full page turns pull up back on.
						mList.setMode(Mode.PULL_FROM_START);
						StatusUtils.handleError(error, getActivity());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Each of the five conditions missing from the map resets its filter to -1. Names are joined
	 * in the fixed order section, subject, version, grade, semester for the label; if there is no
	 * section, the text starts with a space. A null map changes nothing and sends no request.
	 */
	public void getVideoListByScreening(HashMap<String, SimpleValue> map) {
		if (map != null) {
			StringBuilder builder = new StringBuilder();

			LabledValue xuduanValue = (LabledValue) map.get("section_key");
			xuduan = xuduanValue == null ? -1 : xuduanValue.getLabelId();
			if (xuduanValue != null)
				builder.append(
						xuduanValue.getName());

			LabledValue subjectValue = (LabledValue) map
					.get("subject_key");
			cursubject = subjectValue == null ? -1 : subjectValue.getLabelId();
			if (subjectValue != null)
				builder.append(
						" " + subjectValue.getName());
			LabledValue versionValue = (LabledValue) map.get("version_key");
			version = versionValue == null ? -1 : versionValue.getLabelId();
			if (versionValue != null)
				builder.append(
						" " + versionValue.getName());
			LabledValue gradeValue = (LabledValue) map.get("grade_key");
			curgrade = gradeValue == null ? -1 : gradeValue.getLabelId();
			if (gradeValue != null)
				builder.append(
						" " + gradeValue.getName());
			LabledValue periodValue = (LabledValue) map
					.get("semester_key");
			period = periodValue == null ? -1 : periodValue.getLabelId();
			if (periodValue != null)
				builder.append(
						" " + periodValue.getName());

			screenConditionTv.setText(builder);
			getVideoListFromNetwork(0);
		}
        
	}
	
	/**
	 * Only the subject filter is replaced; the other filters keep whatever values they already
	 * hold.
	 */
	public void getVideoListByScreening(String subjectName, long subjectId) {
		cursubject = subjectId;
		screenConditionTv.setText(subjectName);
		getVideoListFromNetwork(0);
	}

	OnClickListener screening = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (resourceScreeningLayout.getVisibility() == View.GONE) {
				resourceScreeningLayout.setVisibility(View.VISIBLE);
				screeningArrow
						.setBackgroundResource(R.drawable.screeing_arrow_up);
			} else {
				// While the conditions are not enabled, the click leaves the panel open and sends
				// no request.
				if (resourceScreeningLayout.isEnable()) {
					resourceScreeningLayout.setVisibility(View.GONE);
					screeningArrow
							.setBackgroundResource(R.drawable.screeing_arrow_down);
					getVideoListByScreening(resourceScreeningLayout
							.getConditions());
				}
			}
		}
	};

	/**
	 * Returns true only when it actually closed a visible panel, so the caller can tell whether
	 * the action was used. The null check covers calls made before the views exist.
	 */
	public boolean hideSreeningLayout() {
		if (resourceScreeningLayout != null
				&& resourceScreeningLayout.getVisibility() == View.VISIBLE) {
			resourceScreeningLayout.setVisibility(View.GONE);
			screeningArrow.setBackgroundResource(R.drawable.screeing_arrow_down);
			return true;
		}
		return false;
	}

	public void restoreConditions() {
		if (resourceScreeningLayout != null) {
			resourceScreeningLayout.restoreConditions();
		}
	}

	/**
	 * Binds the video list to grid cells. mData is the fragment's own list_adapter, not a copy, so
	 * changes show after notifyDataSetChanged.
	 */
	class ClassifyGridAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<Video> mData;

		public ClassifyGridAdapter(Context context, List<Video> list_adapter) {
			super();
			mData = list_adapter;
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Video getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids are not stable when the list is cleared or
			// reordered.
			return position;
		}

		/**
		 * Returns the id of the last video in the list, which the server receives as msgid for the
		 * next page, or 0 when the list is empty.
		 */
		public long getMinId() {
		    return mData.size() > 0 ? getItem(getCount() - 1).getVideoid() : 0;
		}
		
		class ViewHolder {
			protected ImageView videoRes;
			protected TextView videoTitle;
			protected TextView videoTeacher;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell reuses the views cached in its ViewHolder tag, so findViewById runs
			// only when a cell is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.recommend_grid_item, null);
				holder = new ViewHolder();
				holder.videoRes = (ImageView) convertView.findViewById(R.id.videoRes);
				holder.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
				holder.videoTeacher = (TextView) convertView.findViewById(R.id.video_teacher);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.videoTitle.setText(mData.get(position).getTitle());
			holder.videoTeacher.setText(mData.get(position).getCreater());
			ImageUtils.displayWebImage(mData.get(position).getCoverurl(), holder.videoRes);
			// A new listener is set on every bind because the cell may be recycled for another
			// position. The captured position opens the video that is currently shown.
			holder.videoRes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext,
							RecommendDetailActivity.class);
					mIntent.putExtra("key_id", mData.get(position).getVideoid());
					mContext.startActivity(mIntent);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling before super.onDestroy stops pending replies from touching mList or
		// getActivity after the fragment is gone.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
}
