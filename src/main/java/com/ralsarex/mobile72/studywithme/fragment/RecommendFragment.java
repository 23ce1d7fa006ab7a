/*
 * Shows a pull-to-refresh list of recommended videos, with a sliding banner of top videos added as
 * the list header. onViewCreated builds the adapter over the shared list_adapter, adds the banner,
 * then sends two Volley POST requests tagged with TAG: one fills the banner, the other refills
 * list_adapter and notifies the adapter. The adapter then regroups the videos into two-column
 * rows, with a subject header above the first row of each subject. Tapping a cover opens
 * RecommendDetailActivity with "key_id", and tapping a header asks the host MicroClassActivity to
 * show that subject's channel. onDestroy cancels the tagged requests and clears the static
 * instance.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.RecommendDetailActivity;
import com.ralsarex.mobile72.studywithme.activity.main.MicroClassActivity;
import com.ralsarex.mobile72.studywithme.data.RecommandVideo;
import com.ralsarex.mobile72.studywithme.data.Video;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.SlidingImageGroup_news;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendFragment extends BaseFragment {

	private static final String TAG = RecommendFragment.class.getSimpleName();
	/**
	 * Cached instance returned by getInstance; onDestroy resets it to null only while it still
	 * points at the fragment being destroyed.
	 */
	private static RecommendFragment recommendFragment;
	private PullToRefreshListView mList;
	private RecommendGridAdapter mAdapter;
	private SlidingImageGroup_news mSlidingImageGroup;
	/**
	 * The same list object is held by the adapter as mData, so the response handler must clear and
	 * refill it in place rather than assign a new list, or the adapter would stop seeing updates.
	 */
	private List<RecommandVideo> list_adapter;

	/**
	 * Replaced on each banner response; the banner click listeners index into it at click time, so
	 * their positions must match its entries.
	 */
	private List<Video> listTop;
	private int curgrade = -1;
	private int cursubject = -1;
	/**
	 * Read once when the fragment is constructed and passed to the banner as its image directory
	 * path.
	 */
	private String ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();

	/**
	 * The instance is created on the first call and then returned on every later call until it is
	 * destroyed.
	 */
	public static RecommendFragment getInstance() {
		if (recommendFragment == null) {
			recommendFragment = new RecommendFragment();
		}
		return recommendFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mList = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
		list_adapter = new ArrayList<RecommandVideo>();
		mAdapter = new RecommendGridAdapter(getActivity(), list_adapter);
		mList.setAdapter(mAdapter);
		mList.setDivider(null);
		// Adds the banner as a header of the inner ListView, so adapter positions appear below it.
		initHeaderView();
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh reloads only the recommendation rows; the banner is fetched once,
				// from onViewCreated.
				getRecommandListFromNetwork();
			}
		});

		// Passes 0, the default msgid named in the method's comment.
		getTopVideoFromNetwork(0);
		getRecommandListFromNetwork();
	}

	private void initHeaderView() {
		mSlidingImageGroup = new SlidingImageGroup_news(BaseApplication.getInstance());
		DisplayMetrics metric = new DisplayMetrics();
		// The metrics come from the activity's display, so this needs an attached activity; a
		// 1080-pixel-wide screen gives a banner 648 pixels tall.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// banner height is 60% of the screen width
		mSlidingImageGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (metric.widthPixels * 0.6f)));
		mList.getRefreshableView().addHeaderView(mSlidingImageGroup);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View parentView = inflater.inflate(R.layout.recommend_layout, container, false);
		return parentView;
	}

	@Override
	public void onDestroy() {
		// Both requests use TAG, so this stops any reply from reaching views and getActivity()
		// after the fragment is gone.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		// The check keeps a newer instance, already stored by getInstance, from being cleared by
		// an older one being destroyed.
		if (recommendFragment == this) {
			recommendFragment = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取今日微职顶部videolist
	 * 
	 * @param msgid 消息id 默认值传0
	 */

	public void getTopVideoFromNetwork(long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_MICROCLASS);
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_MicroClassTopList));
		params.put("msgid", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_MicroClass, Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// A result of 1 is treated as success; any other value goes to
						// StatusUtils.handleStatus with the whole response.
						if (response.optInt("result") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e1) {
								e1.printStackTrace();
							}

							// A video that throws while parsing is skipped, and the URL, title and
							// listener lists below are all built from listTop, so index i in each
							// refers to the same video.
							listTop = new ArrayList<Video>();
							if (jsonObjs != null) {

								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										Video video = Video.parseFromJson(jsonObj);
										listTop.add(video);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}

							}

							List<String> imgurls = new ArrayList<String>();
							for (int i = 0; i < listTop.size(); i++) {
								imgurls.add(listTop.get(i).getCoverurl());
							}
							List<String> descs = new ArrayList<String>();
							for (int i = 0; i < listTop.size(); i++) {
								descs.add(listTop.get(i).getTitle());
							}
							List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
							for (int i = 0; i < imgurls.size(); i++) {
								// The index is copied into a final local so each anonymous
								// listener keeps its own position.
								final int position = i;
								View.OnClickListener listener = new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent mIntent = new Intent(getActivity(), RecommendDetailActivity.class);
										mIntent.putExtra("key_id", listTop.get(position).getVideoid());
										getActivity().startActivity(mIntent);
									}
								};
								listeners.add(listener);
							}
							mSlidingImageGroup.setLimitLength(0, 0);
							mSlidingImageGroup.setScaleType(ImageView.ScaleType.FIT_XY);
							mSlidingImageGroup.setImagesInfo(getActivity(), imgurls, descs, listeners, ImageDirPath);

						} else {
							StatusUtils.handleStatus(response, getActivity());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, getActivity());
					}

				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 获取今日微职推荐模块
	 * 
	 */

	public void getRecommandListFromNetwork() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Three subject ids paired by position with three counts, asking for up to four videos of
		// each, so at most twelve videos and, when all arrive, six two-column rows.
		params.put("subjectids", "42,43,50");
		params.put("subjectcounts", "4,4,4");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_ResourceRecommandList, Method.POST,
				params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Called first so the refresh indicator stops whether or not the result is
						// a success.
						mList.onRefreshComplete();
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("videolist");
							} catch (JsonParseException e1) {
								e1.printStackTrace();
							}
							// Cleared before parsing, so a reply without "videolist" leaves the
							// list empty after the notify below.
							list_adapter.clear();
							if (jsonObjs != null) {

								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										RecommandVideo video = RecommandVideo.parseFromJson(jsonObj);
										list_adapter.add(video);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// The pull mode is set here only when the array exists; the error
								// handler sets it in every case.
								mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}

							mAdapter.notifyDataSetChanged();
						} else {
							StatusUtils.handleStatus(response, getActivity());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mList.onRefreshComplete();
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						StatusUtils.handleError(arg0, getActivity());
					}

				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	// 推荐适配器
	class RecommendGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<RecommandVideo> mData;
		private List<DisplayVideo> displayList;

		public RecommendGridAdapter(Context context, List<RecommandVideo> list_adapter) {
			super();
			mData = list_adapter;
			mContext = context;
			mInflater = LayoutInflater.from(context);
			// Grouping runs in the constructor too, so getCount has a displayList before the first
			// notify.
			initData();
		}

		@Override
		public void notifyDataSetChanged() {
			// Rows must be regrouped before the base notify, because getCount and getView read
			// displayList, not mData.
			initData();
			super.notifyDataSetChanged();
		}

		// groups videos into rows of two; the first row of each subject shows its category header
		private void initData() {
			// Only neighbouring videos are compared, so the server order decides grouping: subject
			// ids A, A, A, B give rows [A1 A2] with header, [A3] without, and [B1] with header,
			// and a subject that reappears after another one gets a second header.
			displayList = new ArrayList<DisplayVideo>();
			RecommandVideo lastVideo = null;
			DisplayVideo lastDisplay = null;

			for (int i = 0; i < mData.size(); i++) {
				RecommandVideo currentVideo = mData.get(i);
				if (i == 0) {
					lastDisplay = new DisplayVideo();
					lastDisplay.showCategory = true;
					lastDisplay.leftVideo = currentVideo;
					displayList.add(lastDisplay);
				} else if (lastVideo.getSubjectId() == currentVideo.getSubjectId()) {
					if (lastDisplay.rightVideo == null) {
						lastDisplay.rightVideo = currentVideo;
					} else {
						lastDisplay = new DisplayVideo();
						lastDisplay.leftVideo = currentVideo;
						displayList.add(lastDisplay);
					}
				} else {
					lastDisplay = new DisplayVideo();
					lastDisplay.showCategory = true;
					lastDisplay.leftVideo = currentVideo;
					displayList.add(lastDisplay);
				}
				lastVideo = currentVideo;
			}
		}

		@Override
		public int getCount() {
			return displayList.size();
		}

		@Override
		public Video getItem(int position) {
			// Returns null and 0 below; getView reads displayList directly and does not use these.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final RecommandVideo leftVideo = displayList.get(position).leftVideo;
			final ViewHolder leftHolder;
			LinearLayout parentLayout = new LinearLayout(mContext);
			parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			View leftView = null;
			// Zero width with weight 1 splits the row into equal halves; the same params object is
			// applied to both cells and to the placeholder.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

			leftView = mInflater.inflate(R.layout.recommend_grid_item, null);
			leftView.setLayoutParams(params);

			leftHolder = new ViewHolder();
			leftHolder.videoRes = (ImageView) leftView.findViewById(R.id.videoRes);
			leftHolder.videoTitle = (TextView) leftView.findViewById(R.id.video_title);
			leftHolder.videoTeacher = (TextView) leftView.findViewById(R.id.video_teacher);
			leftHolder.videoTitle.setText(leftVideo.getTitle());
			leftHolder.videoTeacher.setText(leftVideo.getCreater());
			// Title, creator and cover come from the left video, which every row has; the right
			// cell is filled only when a second video exists.
			ImageUtils.displayWebImage(leftVideo.getCoverurl(), leftHolder.videoRes);
			leftHolder.videoRes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, RecommendDetailActivity.class);
					mIntent.putExtra("key_id", leftVideo.getVideoid());
					mContext.startActivity(mIntent);
				}
			});
			parentLayout.addView(leftView);
			if (displayList.get(position).rightVideo != null) {
				final RecommandVideo rightVideo = displayList.get(position).rightVideo;
				View rightView = null;
				rightView = mInflater.inflate(R.layout.recommend_grid_item, null);
				rightView.setLayoutParams(params);
				ViewHolder rightHolder = new ViewHolder();
				rightHolder.videoRes = (ImageView) rightView.findViewById(R.id.videoRes);
				rightHolder.videoTitle = (TextView) rightView.findViewById(R.id.video_title);
				rightHolder.videoTeacher = (TextView) rightView.findViewById(R.id.video_teacher);
				rightHolder.videoTitle.setText(rightVideo.getTitle());
				rightHolder.videoTeacher.setText(rightVideo.getCreater());
				ImageUtils.displayWebImage(rightVideo.getCoverurl(), rightHolder.videoRes);
				rightHolder.videoRes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(mContext, RecommendDetailActivity.class);
						mIntent.putExtra("key_id", rightVideo.getVideoid());
						mContext.startActivity(mIntent);
					}
				});
				parentLayout.addView(rightView);
			} else {
				// An empty view takes the right half when a row has one video, so the left cell
				// stays half width instead of stretching.
				View blackView = new View(mContext);
				parentLayout.addView(blackView, params);
			}
			// Rows that start a subject are wrapped in a vertical layout with the subject name
			// above the two cells.
			if (displayList.get(position).showCategory) {
				LinearLayout layout = new LinearLayout(mContext);
				layout.setOrientation(LinearLayout.VERTICAL);
				TextView categoryTextView = new TextView(mContext);
				LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				categoryTextView.setText(leftVideo.getSubjectName());
				categoryTextView.setTextSize(18);
				categoryTextView.setTextColor(mContext.getResources().getColor(R.color.black));
				categoryTextView.setBackgroundResource(R.drawable.resource_category_bg);
				layout.addView(categoryTextView, categoryParams);
				// The click casts getActivity() to MicroClassActivity, so the host activity must
				// be that class or the tap throws ClassCastException.
				categoryTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((MicroClassActivity) getActivity()).showSubjectChannel(leftVideo.getSubjectName(), leftVideo.getSubjectId());
					}
				});
				layout.addView(parentLayout);
				return layout;
			} else {
				return parentLayout;
			}
		}

		/**
		 * Holds an item's three views only inside one getView call; it is not attached to the view
		 * as a tag.
		 */
		class ViewHolder {
			protected ImageView videoRes;
			protected TextView videoTitle;
			protected TextView videoTeacher;
		}

	}

	/**
	 * One display row: leftVideo is set for every row, rightVideo may be null, and showCategory
	 * marks the first row of a subject run.
	 */
	private class DisplayVideo {
		RecommandVideo leftVideo;
		RecommandVideo rightVideo;
		boolean showCategory = false;
	}

}
