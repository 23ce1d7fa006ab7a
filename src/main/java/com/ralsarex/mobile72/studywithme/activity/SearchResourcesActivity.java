/*
 * Searches learning resources by keyword and shows the results two to a row in a pull-to-refresh
 * list. A keyword from the launching intent or the keyboard action is stored in keyString, and the
 * list is put into its refreshing state. The pull-down listener resets the page counter and
 * fetches the first page with msgid 0. Pull-up fetches more, passing the last loaded video's id.
 * getVideoListFromNetwork posts the query and appends parsed videos to the list it shares with
 * RecommendGridAdapter. It clears that list first for a first-page request, and it turns pull-up
 * on or off depending on whether a full page came back.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Video;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索资源
 */
public class SearchResourcesActivity extends BaseActivity {

	/**
	 * Tag under which requests join the application's request queue.
	 */
	private static final String TAG = SearchResourcesActivity.class
			.getSimpleName();
	private PullToRefreshListView mListView;
	private RecommendGridAdapter mAdapter;
	/**
	 * Both stay -1 in this class and are sent as the graderange and subject filters on every
	 * request.
	 */
	private int curgrade = -1;
	private int cursubject = -1;
	/**
	 * Static, so it is shared by every instance of this activity; it is reset to 1 in onCreate and
	 * on pull-down, and incremented after each successful response.
	 */
	private static int page;
	/**
	 * The same list object the adapter holds as mData, so items added or cleared here show up
	 * after notifyDataSetChanged.
	 */
	private List<Video> list_adapter;

	private EditText edit_search;
	private LinearLayout edit_layout;
	private TextView mEmpty;
	/**
	 * Current search keyword; null until the intent or the editor supplies one, and pull-up sends
	 * it unchanged.
	 */
	private String keyString;
	private static final String DEFAULT_KEYWORD = "default_keyword";

	/**
	 * Builds an intent carrying an initial keyword; if it is non-empty, onCreate starts that
	 * search at once.
	 */
	public static Intent getIntent(Context context, String keyword) {
		Intent intent = new Intent(context, SearchResourcesActivity.class);
		intent.putExtra(DEFAULT_KEYWORD, keyword);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resources_layout);

		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				// Only the go, done and search IME actions are handled; any other action returns
				// false so default editor handling still applies.
				if ((actionId == EditorInfo.IME_ACTION_GO)
						|| (actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_ACTION_SEARCH)) {
					String editString = edit_search.getText().toString().trim();
					// The text is trimmed first, so a whitespace-only entry gets the prompt toast
					// instead of a search, and the action is still consumed.
					if (TextUtils.isEmpty(editString)) {
						Toast.makeText(SearchResourcesActivity.this,
								"请输入搜索关键字", Toast.LENGTH_SHORT).show();
					} else {
						keyString = editString;
						// The search is started by entering the refreshing state rather than by
						// calling the fetch directly, so the spinner and the fetch go through the
						// same path as a manual pull.
						mListView.setRefreshing();
						LogUtils.d("onEditorAction");
						hideKeyboard(edit_search.getWindowToken());
					}
					result = true;
				}
				return result;
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		// Focuses the search box and asks for the soft keyboard so the user can type immediately.
		edit_search.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_search, 0);

		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		list_adapter = new ArrayList<Video>();
		mAdapter = new RecommendGridAdapter(this, list_adapter);
		mListView.setAdapter(mAdapter);
		mEmpty = (TextView) findViewById(R.id.empty);
		mEmpty.setText("暂无数据");
		mEmpty.setVisibility(View.GONE);
		mListView.setDivider(null);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts at page 1, and msgid 0 tells the response
						// handler to replace the list rather than append to it.
						page = 1;
						if (!TextUtils.isEmpty(keyString)) {
							getVideoListFromNetwork(0, keyString);
						} else {
							// With no keyword there is nothing to query, so the spinner is stopped
							// straight away.
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// getMinId gives the last loaded video's id as the cursor; on an empty
						// list it gives 0, which the response handler treats as a first page.
						getVideoListFromNetwork(mAdapter.getMinId(), keyString);
					}
				});
		// Resets the static counter, which may still hold a value left by an earlier instance.
		page = 1;

		String defaultKeyword = getIntent().getStringExtra(DEFAULT_KEYWORD);
		if (!TextUtils.isEmpty(defaultKeyword)) {
			keyString = defaultKeyword;
			mListView.setRefreshing();
			edit_search.setText(defaultKeyword);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows when the user returns, for example from the details screen.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从网络上获取视频列表
	 */
	public void getVideoListFromNetwork(long msgid, String keyString) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_MICROCLASS);
		params.put("graderange", String.valueOf(curgrade));
		params.put("subject", String.valueOf(cursubject));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));
		params.put("keystring", keyString);
		params.put("page", String.valueOf(page));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_VideoList, Request.Method.POST, params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The spinner is stopped before the result is checked, so it ends on both
						// success and server-side failure.
						mListView.onRefreshComplete();
						LogUtils.d("获取学科资源列表--2" + response);
						int result = response.optInt("result");
						if (result == 1) {// 返回数据成功
							// The page counter only advances when the server reports result 1.
							page++;
							JSONArray jsonObjs = null;
							try {
								JSONArray msgList = response
										.optJSONArray("msglist");
								// Only the videolist of the first msglist entry is read; a missing
								// or empty msglist leaves jsonObjs null.
								if (msgList != null && msgList.length() > 0) {
									JSONObject jsonObject = msgList
											.optJSONObject(0);
									jsonObjs = jsonObject
											.optJSONArray("videolist");
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// The list is cleared only after a successful reply to a first-page
							// request, so a failed refresh keeps the previous results on screen.
							if (msgid == 0) {// 第一页
								list_adapter.clear();
								mAdapter.notifyDataSetChanged();
							}
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										// A video that fails to parse is skipped, and the rest of
										// the page is still added.
										Video video = Video.parseFromJson(jsonObj);
										list_adapter.add(video);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								mAdapter.notifyDataSetChanged();
								// isEmpty counts rows from getCount, so the empty text shows only
								// when no videos are loaded at all.
								if (mAdapter.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
								} else {
									mEmpty.setVisibility(View.GONE);
								}
								// A full page suggests more results may exist, so pull-up is
								// enabled; a short page, for example 3 items when PAGE_SIZE is
								// larger, limits the list to pull-down.
								if (jsonObjs.length() == Consts.PAGE_SIZE) {
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
						} else {
							// Any result other than 1 is handed to StatusUtils, and the list is
							// left untouched.
							StatusUtils.handleStatus(response,
									SearchResourcesActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mListView.onRefreshComplete();
						// After a network error only pull-down stays available, so a retry starts
						// from the first page.
						mListView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						StatusUtils.handleError(arg0,
								SearchResourcesActivity.this);
					}
				});

		mListView.setRefreshing();
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Presents the flat video list as rows: row p shows items 2p and 2p+1. Each cell's cover opens
	 * that video's details.
	 */
	class RecommendGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Video> mData;
		private Context mContext;

		public RecommendGridAdapter(Context context, List<Video> list_adapter) {
			super();
			mData = list_adapter;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Rounds up so an odd count gets a final half row: 5 videos give (5 + 1) / 2 = 3 rows.
		 */
		@Override
		public int getCount() {
			// two videos per row
			return (mData.size() + 1) / 2;

		}

		@Override
		public Video getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Returns the id of the last item in list order, which becomes the msgid cursor for the
		 * next page, or 0 when nothing is loaded.
		 */
		public long getMinId() {
			return mData.size() > 0 ? mData.get(mData.size() - 1).getVideoid()
					: 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row and fresh cells are built on every call; convertView is not reused.
			LinearLayout itemLayout = new LinearLayout(mContext);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);	

			final Video leftVideo = mData.get(2*position);
			// Zero width with weight 1 makes the two cells share the row equally; the same params
			// object is applied to both cells.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1);
            View leftItem = mInflater .inflate(R.layout.recommend_grid_item, null); 
            leftItem.setLayoutParams(params); 
            ViewHolder holder;
        	holder = new ViewHolder();
        	holder.videoRes = (ImageView) leftItem
    				.findViewById(R.id.videoRes);
        	holder.videoTitle = (TextView) leftItem
    				.findViewById(R.id.video_title);
        	holder.videoTeacher = (TextView) leftItem
    				.findViewById(R.id.video_teacher);
        	holder.videoTitle.setText(leftVideo.getTitle());
        	holder.videoTeacher.setText(leftVideo.getCreater());
        	
    	    // The open type picks which default drawable is passed to displayWebImage; any type
    	    // other than 1 to 4 uses the two-argument form with no default drawable.
    	    switch (leftVideo.getOpenType()) {
    		case 1:
    			ImageUtils.displayWebImage(leftVideo.getCoverurl(),
    					holder.videoRes, R.drawable.res_default_video);
    			break;
    		case 2:
    			ImageUtils.displayWebImage(leftVideo.getCoverurl(),
    					holder.videoRes, R.drawable.res_default_pdf);
    			break;
    		case 3:
    			ImageUtils.displayWebImage(leftVideo.getCoverurl(),
    					holder.videoRes, R.drawable.res_default_mp3);
    			break;
    		case 4:
    			ImageUtils.displayWebImage(leftVideo.getCoverurl(),
    					holder.videoRes, R.drawable.res_default_pic);
    			break;
    		default:
    			ImageUtils.displayWebImage(leftVideo.getCoverurl(), holder.videoRes);
    			break;
    		}
    		holder.videoRes.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				ResourceDetailsActivity.startActivity(mContext, leftVideo);
    			}
    		});
            itemLayout.addView(leftItem); 
            
            // The right cell is filled unless the left item is the last one: with 5 videos, row 1
            // shows indexes 2 and 3, while row 2 has 2*2 = 4 = size - 1 and gets the placeholder.
            if((2*position)!=(mData.size()-1)){
            	final Video rightVideo = mData.get(2*position+1);
            	View rpItem = mInflater .inflate(R.layout.recommend_grid_item, null); 
                rpItem.setLayoutParams(params); 
                ViewHolder rightRholder;
                rightRholder = new ViewHolder();
                rightRholder.videoRes = (ImageView) rpItem
        				.findViewById(R.id.videoRes);
                rightRholder.videoTitle = (TextView) rpItem
        				.findViewById(R.id.video_title);
                rightRholder.videoTeacher = (TextView) rpItem
        				.findViewById(R.id.video_teacher);
                rightRholder.videoTitle.setText(rightVideo.getTitle());
                rightRholder.videoTeacher.setText(rightVideo.getCreater());
            	
        	    switch (rightVideo.getOpenType()) {
        		case 1:
        			ImageUtils.displayWebImage(rightVideo.getCoverurl(),
        					rightRholder.videoRes, R.drawable.res_default_video);
        			break;
        		case 2:
        			ImageUtils.displayWebImage(rightVideo.getCoverurl(),
        					rightRholder.videoRes, R.drawable.res_default_pdf);
        			break;
        		case 3:
        			ImageUtils.displayWebImage(rightVideo.getCoverurl(),
        					rightRholder.videoRes, R.drawable.res_default_mp3);
        			break;
        		case 4:
        			ImageUtils.displayWebImage(rightVideo.getCoverurl(),
        					rightRholder.videoRes, R.drawable.res_default_pic);
        			break;
        		default:
        			ImageUtils.displayWebImage(rightVideo.getCoverurl(), rightRholder.videoRes);
        			break;
        		}
        		rightRholder.videoRes.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				ResourceDetailsActivity.startActivity(mContext, rightVideo);
        			}
        		});
            	itemLayout.addView(rpItem);
            }else{
            	// empty placeholder keeps the last odd item at half width
            	View rpItem = new View(mContext); 
                LinearLayout.LayoutParams P = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1);
                rpItem.setLayoutParams(P); 
                itemLayout.addView(rpItem);
            }
			
			   
			return itemLayout;
		}

		/**
		 * Holds one cell's cover, title and creator views; it is created per cell and is not
		 * stored as a view tag.
		 */
		class ViewHolder {
			protected ImageView videoRes;
			protected TextView videoTitle;
			protected TextView videoTeacher;
		}
	}

}
