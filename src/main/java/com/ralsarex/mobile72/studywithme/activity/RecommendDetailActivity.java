/*
 * Shows one recommended resource's details and its comment list on a two-page ViewPager, lets the
 * user post comments, and plays, opens or downloads the resource. onCreate builds the views
 * through initViews and reads the id from the intent. It wires pull-to-refresh and a load-more
 * footer to getVideoCommentListFromNetwork, then asks the list to start refreshing and queues the
 * detail request. The detail response fills the static hisData and replaces image_top's click
 * listener with a TopOnclickListener, which records view history and then either starts the player
 * or calls downloadOrOpen. downloadOrOpen reuses a cached file or runs FileWorkerTask. Every
 * Volley request is tagged with TAG so that onDestroy can cancel them together with the download
 * task and its dialog.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.CommentListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.data.MCViewHisData;
import com.ralsarex.mobile72.studywithme.data.Video;
import com.ralsarex.mobile72.studywithme.datasource.MCDao;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendDetailActivity extends BaseActivity {
	/**
	 * Also serves as the Volley request tag, which is what cancelPendingRequests matches in
	 * onDestroy.
	 */
	public static final String TAG = "VideoDetialActivity";
	/**
	 * Intent extra holding the resource id; if it is missing, video_id becomes 0 and 0 is sent as
	 * videoid.
	 */
	public static final String KEY_ID = "key_id";
	
	public long video_id;
	
	private LinearLayout[] mTabs;
	private ViewPager mViewPager;
	private TextView detail_text, comment_text;
	private ImageView image_top;
	private int curTabIndex = 0;
	private List<View> mViews;
	private PullToRefreshListView mCommentListView;
	private TextView mCommentEmpty;
	private LinearLayout common_loadMore_loading;
	private Button common_loadMore_btn;
	private RelativeLayout common_loadMore;
	private TextView video_title;
	private TextView src_price;
	private TextView src_look_times;
	private TextView src_size;
	private TextView video_update_time;
	private TextView src_ratingbar_tv;
	private RatingBar src_ratingbar;
	private TextView video_content;
	private EditText comment_content;
	private List<Comment> comments;
	private CommentListAdapter mCommentAdapter;
	private TextView number;
	/**
	 * Static, so it is shared by every instance of this activity. It is written only by the detail
	 * response, so a click that comes before that response passes whatever value it currently
	 * holds.
	 */
	public static MCViewHisData hisData;

	/*
	 * down and open file
	 */
	private  AlertDialog downloadDialog;
	/**
	 * Kept in a field so onDestroy can cancel a running download.
	 */
	private  FileWorkerTask task;
	private  ProgressDialog progressDialog;

	/**
	 * Assigned at the end of onCreate; downloads start only from a click, which happens after
	 * onCreate has returned.
	 */
	private  String videoDirPath;


	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_recommend_detial);
		setTitle("详情");
		initViews();
		// curTabIndex already starts at 0, so this call makes no change; page 0 is the pager's
		// default page anyway.
		changTab(0);
		detail_text.setTextColor(Color.rgb(16, 82, 150));
		video_id = getIntent().getLongExtra(KEY_ID, 0);

		comments = new ArrayList<Comment>();
		mCommentAdapter = new CommentListAdapter(this, comments);

		// A pull-to-refresh reloads with msgid 0, which makes the response handler clear the
		// current comments before adding the new ones.
		mCommentListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshListView listView) {
						getVideoCommentListFromNetwork(0);
					}
				});
		mCommentListView.setAdapter(mCommentAdapter);
		mCommentListView.setDivider(null);

		// Footer holding a load-more button and a loading indicator; exactly one of the two is
		// made visible at a time.
		common_loadMore = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_loadmore, null);
		common_loadMore_btn = (Button) common_loadMore
				.findViewById(R.id.btn_loadMore);
		common_loadMore_loading = (LinearLayout) common_loadMore
				.findViewById(R.id.loading_loadMore);
		mCommentListView.addFooterView(common_loadMore);
		common_loadMore_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				common_loadMore_btn.setVisibility(View.GONE);
				common_loadMore_loading.setVisibility(View.VISIBLE);
				// The adapter's minimum id is sent as msgid, the cursor for the next page. Because
				// it is nonzero, the response appends to the comments already loaded instead of
				// clearing them.
				getVideoCommentListFromNetwork(mCommentAdapter.getMinId());
			}
		});

		mCommentListView.startRefreshing();
		getVideoDetialFromNetwork(video_id);
		videoDirPath= BaseApplication.getInstance().getWorkspaceVideo().getAbsolutePath();
	}

	/**
	 * Assigns mCommentListView and the other view fields, so it must run before onCreate touches
	 * any of them.
	 */
	private void initViews() {
		mTabs = new LinearLayout[2];
		mTabs[0] = (LinearLayout) findViewById(R.id.videos_comment);
		mTabs[1] = (LinearLayout) findViewById(R.id.videos_detial);
		mTabs[0].setOnClickListener(mTabOnClickListener);
		mTabs[1].setOnClickListener(mTabOnClickListener);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		detail_text = (TextView) findViewById(R.id.detail_text);
		comment_text = (TextView) findViewById(R.id.comment_text);
		image_top = (ImageView) findViewById(R.id.image_top);
		// Temporary listener that only records view history; the detail response replaces it with
		// a TopOnclickListener.
		image_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MCDao mcDao = new MCDao(RecommendDetailActivity.this);
				try {
					mcDao.addMcViewhHis(hisData);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view1 = layoutInflater.inflate(R.layout.video_detial_item, null);
		View view2 = layoutInflater.inflate(R.layout.video_comment, null);

		// The order sets the page index: 0 is the detail page and 1 is the comment page, matching
		// the positions passed to changTab.
		mViews = new ArrayList<View>();
		mViews.add(view1);
		mViews.add(view2);

		mViewPager.setAdapter(new MyPagerAdapter());
		// Swiping keeps curTabIndex in step through changTab; the tab text colors change only on
		// tab clicks, not here.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		Button send_comment = (Button) view2.findViewById(R.id.send_btn);
		comment_content = (EditText) view2.findViewById(R.id.input_comment);
		comment_content.addTextChangedListener(mContentTextWatcher);
		number = (TextView) view2.findViewById(R.id.number);
		send_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});

		video_title = (TextView) view1.findViewById(R.id.video_title);
		src_price = (TextView) view1.findViewById(R.id.src_price);
		src_look_times = (TextView) view1.findViewById(R.id.src_look_times);
		src_size = (TextView) view1.findViewById(R.id.src_size);
		video_update_time = (TextView) view1
				.findViewById(R.id.video_update_time);
		src_ratingbar_tv = (TextView) view1.findViewById(R.id.src_ratingbar_tv);
		src_ratingbar = (RatingBar) view1.findViewById(R.id.src_ratingbar);
		video_content = (TextView) view1.findViewById(R.id.video_content);

		mCommentListView = (PullToRefreshListView) view2.findViewById(R.id.listView);
		mCommentEmpty = (TextView) view2.findViewById(R.id.empty);
		mCommentEmpty.setText("暂无评论");
	}

	private TextWatcher mContentTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only shows a warning when the length is exactly 140; it does not trim or block
			// further input.
			if (s.toString().length() == 140) {
				Toast.makeText(RecommendDetailActivity.this, "评论字数最多为140，不能再输入了！",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
	};

	private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The videos_detial tab maps to page 0 and the videos_comment tab maps to page 1; the
			// title and highlight colors are swapped to match.
			switch (v.getId()) {
			case R.id.videos_detial:
				changTab(0);
				setTitle("详情");
				detail_text.setTextColor(Color.rgb(16, 82, 150));
				comment_text.setTextColor(Color.BLACK);
				break;
			case R.id.videos_comment:
				changTab(1);
				setTitle("评论");
				detail_text.setTextColor(Color.BLACK);
				comment_text.setTextColor(Color.rgb(16, 82, 150));
				break;
			}
		}
	};

	private void changTab(int position) {
		// The equality guard stops a loop: setCurrentItem fires onPageSelected, which calls back
		// here with the same position and returns at once.
		if (curTabIndex != position) {
			mTabs[curTabIndex].setBackgroundResource(R.drawable.video_table);
			curTabIndex = position;
			if (mViewPager.getCurrentItem() != position) {
				mViewPager.setCurrentItem(position);
			}
		}
	}

	/*********************************** 视频详细信息 ***************************************/
	public void getVideoDetialFromNetwork(long video_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_VIDEOINFO);
		params.put("videoid", String.valueOf(video_id));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_VideoDetialInfo,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// A result of 1 means success; any other value is passed to
						// StatusUtils.handleStatus.
						if (response.optInt("result") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e1) {
								e1.printStackTrace();
							}
							// Only the first element of msglist is used. It is parsed twice: into
							// a Video for the text fields and into MCViewHisData for history and
							// the open type.
							if (jsonObjs != null && jsonObjs.length() > 0) {
								Video video = null;
								try {
									JSONObject jsonObj = (JSONObject) jsonObjs
											.opt(0);
									video = Video.parseFromJson(jsonObj);
									hisData = MCViewHisData
											.parseFromJson(jsonObj);
								} catch (JsonParseException e) {
									e.printStackTrace();
								}

								// If no history record exists, nothing is displayed and image_top
								// keeps its temporary listener.
								if (hisData == null) {
									return;
								}
								// Stamps the requested id onto the history record that later
								// clicks save.
								hisData.setdataid(video_id);
								// The open type chooses the placeholder drawable shown while the
								// cover loads; a value other than 1 to 4 loads no cover.
								int openType = hisData.getOpenType();
								// 1 视频, 2 PDF, 3 音频, 4 图片
								switch (openType) {
								case 1:
										ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,R.drawable.res_default_video);
									break;
								case 2:
										ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,R.drawable.res_default_pdf);
									break;
								case 3:
										ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,R.drawable.res_default_mp3);
									break;
								case 4:
										ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,R.drawable.res_default_pic);
									break;
								}

								// Replaces the temporary listener. If the video failed to parse,
								// video is null and the new listener only records history.
								TopOnclickListener mTopOnclickListener = new TopOnclickListener(
										openType, video);
								image_top
										.setOnClickListener(mTopOnclickListener);
								if (video != null) {
									video_title.setText(video.getTitle());
									try {
										// A price of exactly "0" is shown as free; otherwise it is
										// wrapped in the yuan sign and unit, for example "12"
										// becomes "￥12元".
										if (video.getPrice().equalsIgnoreCase(
												"0")) {
											src_price.setText("免费");
										} else {
											src_price.setText("￥"
													+ video.getPrice() + "元");
										}
										src_look_times.setText(video
												.getDownloadtimes() + "次");
										src_size.setText(video.getSrcsize());
										src_ratingbar_tv.setText("("
												+ video.getScore() + "分)");
										// The score must be an integer string: "4" gives 4 of 5
										// stars. A value such as "4.5" makes parseInt throw after
										// the "(4.5分)" label is already set, and the catch then
										// skips the update time and the introduction.
										int src_rat = Integer.parseInt(video
												.getScore());
										src_ratingbar.setNumStars(5);
										src_ratingbar.setRating(src_rat);
										video_update_time.setText(video
												.getUpdatetime());
										video_content.setText(video
												.getIntroduce());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							StatusUtils.handleStatus(response,
									RecommendDetailActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error,
								RecommendDetailActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	public void sendComment() {
		String content = comment_content.getText().toString().trim();
		// The text is trimmed first, so input made only of whitespace gets the prompt toast and
		// sends no request.
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(RecommendDetailActivity.this, "请输入评论内容");
			return;
		} else {
			/* 关闭软键盘 */
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(comment_content.getWindowToken(), 0);

			// The progress dialog is dismissed in both the success and the error callbacks.
			ProgressDialogUtils.showProgressDialog("发表中", this);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put(Consts.CMD_KEY, Consts.CMD_SENDVIDEOCOMMENT);
			params.put("videoid", String.valueOf(video_id));
			params.put("commentid", "");
			params.put("content", content);

			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
					Consts.INTERFACE_SERVER + "/"
							+ Consts.SERVER_SendVideoComment,
					Request.Method.POST, params, true,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d("response=" + response);
							if (response.optInt("result") == 1) {
								UIUtilities.showToast(
										RecommendDetailActivity.this, "发表成功");
								// On success the input is cleared and the list is refreshed from
								// the first page so the new comment appears.
								comment_content.setText("");
								mCommentListView.startRefreshing();
							} else {
								StatusUtils.handleStatus(response,
										RecommendDetailActivity.this);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(error,
									RecommendDetailActivity.this);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}

	/*********************************** 视频评论列表 ***************************************/
	public void getVideoCommentListFromNetwork(final long msgid) {
		// msgid 0 requests the first page; a nonzero msgid requests the page after that cursor,
		// with page_size entries at most.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETVIDEOCOMMENTLIST);
		params.put("videoid", String.valueOf(video_id));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_GetVideoCommentList,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							JSONObject jsonObj1 = null;
							JSONArray jsonObjs = null;
							try {
								jsonObj1 = response.optJSONObject("vedioCommentData");
								if (jsonObj1 != null) {
									jsonObjs = jsonObj1.optJSONArray("msglist");
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// Clearing happens only inside the success branch, so a failed refresh
							// keeps the comments already shown.
							if (msgid == 0) {
								comments.clear();
							}
							if (jsonObj1 != null && jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										Comment comment = Comment.parseFromJson(jsonObj);
										comments.add(comment);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}

								// The count shown is the number of comments loaded so far, not a
								// total reported by the server.
								number.setText("" + comments.size() + "");

								// A full page means more comments may exist, so the button is
								// shown. A shorter page, for example 3 entries when PAGE_SIZE is
								// larger, hides both the button and the loader but leaves the
								// footer itself visible.
								if (jsonObjs.length() == Consts.PAGE_SIZE) {
									common_loadMore_btn
											.setVisibility(View.VISIBLE);
									common_loadMore_loading
											.setVisibility(View.GONE);
								} else {
									common_loadMore
											.setVisibility(View.VISIBLE);
									common_loadMore_btn
											.setVisibility(View.GONE);
									common_loadMore_loading
											.setVisibility(View.GONE);
								}
							}
						} else {
							StatusUtils.handleStatus(response,
									RecommendDetailActivity.this);
						}
						// Runs after both success and a failed status: ends the refresh animation,
						// redraws the adapter and attaches the empty view so it appears when the
						// list has no items.
						mCommentListView.completeRefreshing();
						mCommentAdapter.notifyDataSetChanged();
						mCommentListView.setEmptyView(mCommentEmpty);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mCommentListView.completeRefreshing();
						// After a failed load-more the button comes back so the user can retry; a
						// failed refresh (msgid 0) leaves the footer as it was.
						if (msgid != 0) {
							common_loadMore_btn.setVisibility(View.VISIBLE);
							common_loadMore_loading.setVisibility(View.GONE);
						}
						StatusUtils.handleError(error,
								RecommendDetailActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Serves the two views built in initViews. The same views are added and removed, never
	 * recreated, and destroyItem leaves them in mViews.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}
	}

	/**
	 * Created once per detail response and holds that response's open type and Video.
	 */
	private class TopOnclickListener implements View.OnClickListener {
		private Video video;
		private int openType;

		public TopOnclickListener(int openType, Video video) {
			super();
			this.video = video;
			this.openType = openType;
		}

		@Override
		public void onClick(View v) {
			MCDao mcDao = new MCDao(RecommendDetailActivity.this);
			try {
				// History is saved on every click, before checking whether a Video was parsed.
				mcDao.addMcViewhHis(hisData);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (video == null) {
				return;
			}
			// 视频直接播放，其他类型下载后打开
			if (openType == 1) {
				Intent intent = new Intent(RecommendDetailActivity.this,
						VideoViewPlayingActivity.class);
				intent.setData(Uri.parse(video.getVideourl()));
				startActivity(intent);
			} else {
				downloadOrOpen(video.getVideourl());
			}
		}
	}

	/******************************** Download and open file ***********************************/
	private void downloadOrOpen(String fileUrl) {
		// The local name is derived from the URL. A file with that name already in videoDirPath is
		// opened directly, without downloading again.
		String fileName = FileUtils.getFileName(fileUrl);
		File file = new File(videoDirPath, fileName);
		if (file.exists()) {
			com.ralsarex.lib.util.FileUtils.openFile(file, this);
		} else {
			task = new FileWorkerTask();
			task.execute(fileUrl,// 下载路径
					fileName, videoDirPath);
			LogUtils.e("URL: " + fileUrl);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels every queued request with this tag, interrupts the download and dismisses its
		// dialog before the activity's window goes away.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		if (task != null) {
			task.cancel(true);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * execute expects three strings in this order: the download URL, the file name and the target
	 * directory.
	 */
	class FileWorkerTask extends AsyncTask<String, Integer, File> {

		private File file;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created for each run and stored in the activity field so onDestroy
			// can dismiss it. Because the style is spinner, setProgress shows no bar.
			progressDialog = new ProgressDialog(RecommendDetailActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (progressDialog != null) {
				progressDialog.setProgress(0);
				progressDialog.show();
			}

		}

		@Override
		protected File doInBackground(String... params) {
			// Kept in a field before downloading so onCancelled can delete a partial file.
			file = new File(params[2], params[1]);
			downloadFile(params[0], params[1], params[2]); 
			
			// The file is returned even when nothing was written; onPostExecute checks that it
			// exists before opening it.
			return file;
		}

		@Override
		protected void onCancelled() {
			LogUtils.d("_______________onCancelled");
			super.onCancelled();
			// 如果停止下载，把下载的文件删除。
			if (file != null && file.exists()) {
				file.delete();
			}
			if (progressDialog != null) {
				progressDialog.setProgress(0);
				progressDialog.dismiss();
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			LogUtils.d("_______________onProgressUpdate");
			if (progressDialog != null) {
				progressDialog.setProgress(progresses[0]);
			}
		}

		@Override
		protected void onPostExecute(File file) {
			super.onPostExecute(file);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Opens the downloaded file through the shared FileUtils helper, which picks the app
			// for its type.
			if (file != null && file.exists()) {
				com.ralsarex.lib.util.FileUtils.openFile(file, RecommendDetailActivity.this);
			}
		}

		private void downloadFile(String URLPath, String fileName,
				String filePath) {
			LogUtils.d("路径" + URLPath);
			LogUtils.d("文件夹" + filePath);
			LogUtils.d("文件名" + fileName);
			try {
				LogUtils.d("下载文件：" + URLPath);
				URL url = new URL(URLPath);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.connect();

				// Progress is computed against this length. For example, with 512000 bytes,
				// reading 256000 gives (256000/512000)*100 = 50.
				int length = con.getContentLength(); // 获取文件大小
				InputStream is = con.getInputStream(); // 获取输入流
				File file1 = new File(filePath, fileName); // 创建文件
				FileOutputStream fos = new FileOutputStream(file1); // 创建输出流
				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;
				// The loop runs until read returns -1 at the end of the stream.
				while ((ch = is.read(buf)) > 0) {
					count += ch;
					// 计算下载进度。
					int progress = (int) (((float) count / length) * 100);
					publishProgress(progress); // 回调进度

					// Each chunk is written before the cancel check, so the chunk just read is
					// saved before the loop breaks.
					fos.write(buf, 0, ch);
					// 判断是否取消了
					if (isCancelled()) {
						break;
					}
				}

				// On cancellation the partial file is deleted here, and onCancelled tries to
				// delete it again through the file field.
				if (isCancelled()) {
					LogUtils.i("取消下载" + URLPath);
					file1.delete(); // 把下载的文件删除掉
					if (progressDialog != null) {
						progressDialog.setProgress(0);
					}
				}

				fos.close();
				is.close();
				con.disconnect();
			} catch (Exception e) {
				// Any failure cancels the task, so onCancelled deletes the file and dismisses the
				// dialog instead of onPostExecute opening a file.
				cancel(true);
				e.printStackTrace();
			}
		}
	}
}
