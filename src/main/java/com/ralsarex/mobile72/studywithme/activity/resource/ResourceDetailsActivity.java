/*
 * Shows one learning resource on a two-page screen: a details page and a comment page, switched by
 * tabs or by swiping a ViewPager, with an arrow image under the tabs that slides to the selected
 * tab. The screen is built by one of three paths: from a Video passed in the intent (onCreate),
 * from a resource fetched by id (uploadData), or from initMyResource when that fetch reports
 * failure. The onCreate and initMyResource paths ask getVideoDetialFromNetwork to fill in the
 * details, cover action and collect button. The uploadData path fills the same views directly from
 * its own response. Favouriting, commenting, sharing and comment paging are POST requests queued
 * under TAG so that onDestroy can cancel them. Files that are not played in-app are downloaded by
 * FileWorkerTask into the workspace video folder and then opened.
 */
package com.ralsarex.mobile72.studywithme.activity.resource;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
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
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MainActivity;
import com.ralsarex.mobile72.studywithme.activity.PictureBrowseActivity;
import com.ralsarex.mobile72.studywithme.activity.VideoViewPlayingActivity;
import com.ralsarex.mobile72.studywithme.adapter.resource.ResourceCommentListAdapter;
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
import com.ralsarex.mobile72.studywithme.widget.CustomPhotoDialog;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceDetailsActivity extends BaseActivity {

	public static final String TAG = "ResourceDetailsActivity";
	/**
	 * Intent extra key for a Serializable Video; when present, onCreate builds the screen straight
	 * from it without the id lookup.
	 */
	public static final String RESOURCE = "resource";
	public static final String VIDEO_URL = "video_id";
	/**
	 * Intent extra key for the resource id; onCreate accepts it as either a String or a long
	 * extra, and initMyResource reads it as a long.
	 */
	public static final String RESOURCEID = "resourceid";
	/**
	 * Intent extra key for a cover image URL, read only by initMyResource to fill the top image
	 * before the details arrive.
	 */
	public static final String IMAGE_URL = "image_url";
	private RelativeLayout[] mTabs;
	private TextView detail_text;
	private TextView comment_text;

	/**
	 * Index of the selected tab (0 = details, 1 = comments); changTab does nothing when asked for
	 * this index, so the initial details state has to be set up by hand after initViews.
	 */
	private int curTabIndex = 0;
	private ViewPager mViewPager;
	private List<View> mViews;

	private PullToRefreshListView mCommentListView;
	private ResourceCommentListAdapter mCommentAdapter;
	private RelativeLayout common_loadMore;
	private Button common_loadMore_btn;
	private LinearLayout common_loadMore_loading;

	/**
	 * Backing list shared with mCommentAdapter; getVideoCommentListFromNetwork clears and appends
	 * to it in place, then notifies the adapter.
	 */
	private List<Comment> comments;
	/**
	 * The resource shown; set from the intent, by uploadData, or by the first detail response when
	 * still null, and updated locally after favourite or comment changes.
	 */
	private Video currentVideo;
	/**
	 * Folder used both to look for an already downloaded file and as the download target, so the
	 * two always agree on the path.
	 */
	private String videoDirPath;
	private ImageView arrow_img;
	private CommonDialogwithBtn dialog;
	private ImageView common_title_right, common_title_right2;

	private View mCommentEmpty;
	private Button send_comment;
	private EditText comment_content;
	private CustomPhotoDialog cPhotodialog;
	private EditText share_text;

	private TextView video_title;

	private TextView src_price;
	private TextView src_look_times;
	private TextView src_size;
	private TextView video_update_time;
	private RatingBar src_ratingbar;
	private TextView src_ratingbar_tv;
	private TextView video_content_introduce;
	private TextView video_content_null;
	private TextView video_content;

	/**
	 * Width in pixels of the arrow drawable, used to centre the arrow under a tab.
	 */
	private float bmpW;
	/**
	 * Half the screen width, i.e. the width of one of the two tabs.
	 */
	private float offset;

	private ProgressDialog progressDialog;
	/**
	 * Running download, kept so onDestroy can cancel it.
	 */
	private FileWorkerTask task;
	private ImageView image_top;
	private Long resourceId;
	/**
	 * Static, so it is shared by every instance of this screen; both response handlers overwrite
	 * it and the top-image tap handlers store it in the view history.
	 */
	public static MCViewHisData hisData;
	private String imageUrl;
	private TextView number;
	/**
	 * X position where the arrow animation last ended; each new animation starts here so the arrow
	 * slides from where it is drawn.
	 */
	private float lastXposition = 0;

	/**
	 * Does nothing when mData is null, so callers never open a screen without either a Video or an
	 * id.
	 */
	public static void startActivity(Context mContext, Video mData) {
		if (mData != null) {
			Intent mIntent = new Intent(mContext, ResourceDetailsActivity.class);
			mIntent.putExtra(RESOURCE, mData);
			mContext.startActivity(mIntent);
		}
	}

	/**
	 * Puts the id as a long extra; onCreate also accepts the same key as a String.
	 */
	public static void startActivity(Context mContext, long resourceId) {
		Intent mIntent = new Intent(mContext, ResourceDetailsActivity.class);
		mIntent.putExtra(RESOURCEID, resourceId);
		mContext.startActivity(mIntent);
	}

	/**
	 * Only warns: the toast appears when the text length becomes exactly 140, and the watcher
	 * itself neither trims nor blocks further input.
	 */
	private TextWatcher mContentTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() == 140) {
				Toast.makeText(ResourceDetailsActivity.this, "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Asks before favouriting; the title button is disabled while the dialog is up so repeated
	 * taps cannot stack dialogs, and both buttons re-enable it.
	 */
	protected void collectDialog() {
		dialog = new CommonDialogwithBtn(this, "", getString(R.string.dialog_Resource_share), null, null, true, true, true);
		common_title_right.setEnabled(false);
		dialog.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getCurrentVideo() != null) {
					// Type 1 means collect; the button icon and listener change only after the
					// server confirms, inside setFaviconsStatus.
					setFaviconsStatus(getCurrentVideo().getVideoid(), 1);
				}
				common_title_right.setEnabled(true);
				if (dialog.isShowing())
					dialog.dismiss();
			}
		});
		dialog.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing())
					dialog.dismiss();
				common_title_right.setEnabled(true);
			}
		});
		dialog.show();
	}

	/**
	 * Mirror of collectDialog for removing the favourite; the OK path sends type 0.
	 */
	protected void cancelCollectDialog() {
		dialog = new CommonDialogwithBtn(this, "", getString(R.string.dialog_Resource_share_cancel), null,
				null, true, true, true);
		common_title_right.setEnabled(false);
		dialog.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getCurrentVideo() != null) {
					setFaviconsStatus(getCurrentVideo().getVideoid(), 0);
				}
				common_title_right.setEnabled(true);
				if (dialog.isShowing())
					dialog.dismiss();
			}
		});
		dialog.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing())
					dialog.dismiss();
				common_title_right.setEnabled(true);
			}
		});
		dialog.show();
	}

	/**
	 * Swaps both the icon and the click behaviour together, so the button always offers the
	 * opposite of the current state (collected shows cancelCollectListener, not collected shows
	 * collectListener).
	 */
	protected void setCollectBtnStatus(int resID, android.view.View.OnClickListener listener) {
		common_title_right.setBackgroundResource(resID);
		common_title_right.setOnClickListener(listener);
	}

	private OnClickListener collectListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			collectDialog();
		}
	};
	private OnClickListener cancelCollectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelCollectDialog();
		}
	};

	/**
	 * A tap on a tab header routes through changTab, which also moves the pager and the arrow; the
	 * colour calls here repeat what changTab sets.
	 */
	private OnClickListener mTabOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.videos_detial:
				changTab(0);
				detail_text.setTextColor(Color.rgb(1, 92, 252));
				comment_text.setTextColor(Color.BLACK);
				break;
			case R.id.videos_comment:
				changTab(1);
				detail_text.setTextColor(Color.BLACK);
				comment_text.setTextColor(Color.rgb(1, 92, 252));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);

		// A Video extra selects the direct path; otherwise the screen shows a placeholder layout
		// until uploadData loads the resource by id.
		Video mData = (Video) getIntent().getSerializableExtra(RESOURCE);
		if (mData == null) {
			Long resourceId = 0L;
			// A String extra takes precedence over a long one; if neither is present the id stays
			// 0 and uploadData is still called with 0.
			if (!TextUtils.isEmpty(getIntent().getStringExtra(RESOURCEID))) {
				resourceId = Long.parseLong(getIntent().getStringExtra(RESOURCEID));
			} else if (getIntent().getLongExtra(RESOURCEID, -1) != -1) {
				resourceId = getIntent().getLongExtra(RESOURCEID, -1);
			}
			// The placeholder layout has none of the detail views, so every view setup is deferred
			// to uploadData's success handler.
			setContentView(R.layout.activity_null);
			uploadData(resourceId);
		} else {
			currentVideo = mData;

			setContentView(R.layout.activity_resource_details);
			setTitle("资源详情");
			initImgAnimationView();

			initViews();
			// curTabIndex is already 0, so this call changes nothing; the following
			// pageSelected(1, 1) and colour call are what actually place the arrow under the
			// details tab and highlight it.
			changTab(0);
			// With index 1 the arrow target is offset / 2 - bmpW / 2, e.g. screen 1080, arrow 40
			// gives 540 / 2 - 20 = 250.
			pageSelected(1, 1);
			detail_text.setTextColor(Color.rgb(1, 92, 252));

			// Shows the comment count carried in the intent's Video; sendComment later increments
			// it locally after a successful post.
			comment_text.setText("评论( " + mData.getCommentcount() + " )");
			common_title_right = (ImageView) findViewById(R.id.common_title_right);
			common_title_right2 = (ImageView) findViewById(R.id.common_title_right2);
			common_title_right.setVisibility(View.VISIBLE);
			common_title_right2.setVisibility(View.VISIBLE);

			comments = new ArrayList<Comment>();
			mCommentAdapter = new ResourceCommentListAdapter(this, comments);
			// Pull-to-refresh always reloads from the first page, because msgid 0 makes the
			// response handler clear the list first.
			mCommentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh(PullToRefreshListView listView) {
					getVideoCommentListFromNetwork(0L);
				}
			});
			mCommentListView.setAdapter(mCommentAdapter);
			mCommentListView.setDivider(null);
			common_loadMore = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_loadmore, null);
			common_loadMore_btn = (Button) common_loadMore.findViewById(R.id.btn_loadMore);
			common_loadMore_loading = (LinearLayout) common_loadMore.findViewById(R.id.loading_loadMore);
			// The load-more footer is added once per list; its button and spinner are toggled by
			// the comment response and error handlers.
			mCommentListView.addFooterView(common_loadMore);
			common_loadMore_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					common_loadMore_btn.setVisibility(View.GONE);
					common_loadMore_loading.setVisibility(View.VISIBLE);
					// Paging passes the smallest id the adapter holds, so the server returns the
					// next older page, which is appended rather than replacing the list.
					getVideoCommentListFromNetwork(mCommentAdapter.getMinId());
				}
			});

			common_title_right2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new dialog is built on every tap, and share_text is repointed to its input
					// field, which sendShareComment reads.
					cPhotodialog = new CustomPhotoDialog(ResourceDetailsActivity.this, R.style.customPhotoDialog,
							R.layout.share_dialog);
					Window window = cPhotodialog.getWindow();
					window.setGravity(Gravity.CENTER);
					// The dialog is only shown and filled when a resource is loaded; otherwise it
					// is created but never shown.
					if (currentVideo != null) {
						if (!cPhotodialog.isShowing()) {
							cPhotodialog.show();
						}
						window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

						ImageView pic = (ImageView) cPhotodialog.findViewById(R.id.pic);
						TextView news_title = (TextView) cPhotodialog.findViewById(R.id.news_title);
						TextView ic = (TextView) cPhotodialog.findViewById(R.id.dialog_title);
						if (TextUtils.isEmpty(currentVideo.getCoverurl())) {
							pic.setBackgroundResource(R.drawable.default_fail_image);
						} else {
							ImageUtils.displayWebImage(currentVideo.getCoverurl(), pic);
						}

						news_title.setText(currentVideo.getTitle());
						ic.setText("分享当前资源吧");
						Button news_share_cancel = (Button) cPhotodialog.findViewById(R.id.news_share_cancel);
						Button news_share_ok = (Button) cPhotodialog.findViewById(R.id.news_share_ok);
						share_text = (EditText) cPhotodialog.findViewById(R.id.input);
						news_share_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (currentVideo != null) {
									sendShareComment();
								}
							}
						});
						news_share_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								cPhotodialog.cancel();
							}
						});
						cPhotodialog.setCancelable(true);
					}

				}
			});
			// Starting the refresh indicator is expected to trigger the refresh listener above,
			// loading the first comment page.
			mCommentListView.startRefreshing();
			// The detail request fills the page and decides the collect button state and the
			// top-image action.
			getVideoDetialFromNetwork(mData.getVideoid());
			videoDirPath = BaseApplication.getInstance().getWorkspaceVideo().getAbsolutePath();
		}
	}

	/**
	 * Builds the screen when the id lookup reports failure: the layout and listeners are set up
	 * like onCreate, but without a Video, so currentVideo stays null until
	 * getVideoDetialFromNetwork succeeds.
	 */
	private void initMyResource() {
		// Read as a long with default 0; a String extra under the same key is not read here,
		// unlike onCreate.
		resourceId = getIntent().getLongExtra(RESOURCEID, 0L);
		Video video = new Video();
		imageUrl = getIntent().getStringExtra(IMAGE_URL);

		setContentView(R.layout.activity_resource_details);
		setTitle("资源详情");
		initImgAnimationView();
		initViews();
		changTab(0);
		pageSelected(1, 1);
		detail_text.setTextColor(Color.rgb(1, 92, 252));

		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		common_title_right2 = (ImageView) findViewById(R.id.common_title_right2);
		// Only the collect button is shown on this path; the share button stays in its layout
		// default state.
		common_title_right.setVisibility(View.VISIBLE);

		comments = new ArrayList<Comment>();
		mCommentAdapter = new ResourceCommentListAdapter(this, comments);
		mCommentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshListView listView) {
				getVideoCommentListFromNetwork(0L);
			}
		});
		mCommentListView.setAdapter(mCommentAdapter);
		mCommentListView.setDivider(null);
		common_loadMore = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_loadmore, null);
		common_loadMore_btn = (Button) common_loadMore.findViewById(R.id.btn_loadMore);
		common_loadMore_loading = (LinearLayout) common_loadMore.findViewById(R.id.loading_loadMore);
		mCommentListView.addFooterView(common_loadMore);
		common_loadMore_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				common_loadMore_btn.setVisibility(View.GONE);
				common_loadMore_loading.setVisibility(View.VISIBLE);
				getVideoCommentListFromNetwork(mCommentAdapter.getMinId());
			}
		});

		mCommentListView.startRefreshing();
		// Requests details for the id read above.
		getVideoDetialFromNetwork(resourceId);
		videoDirPath = BaseApplication.getInstance().getWorkspaceVideo().getAbsolutePath();

		// The play hint is hidden and the intent's image URL shown straight away, before the
		// detail response replaces the cover for non-picture types.
		findViewById(R.id.play_hint).setVisibility(View.GONE);
		ImageUtils.displayWebImage(imageUrl, image_top, R.drawable.res_default_video);
		// Starts in the collected state; the detail response resets the button from the server's
		// flag.
		setCollectBtnStatus(R.drawable.resource_collected, cancelCollectListener);
	}

	/**
	 * Posts the text from the current share dialog; empty or whitespace-only input only shows a
	 * toast and sends nothing.
	 */
	public void sendShareComment() {
		String sharetext = share_text.getText().toString().trim();
		if (TextUtils.isEmpty(sharetext)) {
			UIUtilities.showToast(ResourceDetailsActivity.this, "请输入分享内容");
			return;
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(share_text.getWindowToken(), 0); // 强制隐藏键盘
			ProgressDialogUtils.showProgressDialog("分享中", ResourceDetailsActivity.this);
			HashMap<String, String> params = new HashMap<String, String>();
			// Share type 3 and the account's user type are sent with every share from this screen.
			params.put("type", String.valueOf(3));
			params.put("user_type", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserType()));

			// Missing cover or description are sent as empty strings, so the request always
			// carries every share field.
			if (!TextUtils.isEmpty(currentVideo.getCoverurl())) {
				params.put("share_pic_url", currentVideo.getCoverurl());
			} else
				params.put("share_pic_url", "");

			params.put("share_titile", currentVideo.getTitle());
			if (!TextUtils.isEmpty(currentVideo.getDescription())) {
				params.put("share_sub_titile", currentVideo.getDescription());
			} else {
				params.put("share_sub_titile", "");
			}
			params.put("share_desc", sharetext);
			params.put("share_src_id", String.valueOf(currentVideo.getVideoid()));
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_SHARE, Request.Method.POST, params, true,

			new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					ProgressDialogUtils.dismissProgressBar();
					LogUtils.d("response=" + response);
					// Only result 1 counts as success; the dialog is closed and its text cleared
					// only then, otherwise StatusUtils handles the response and the dialog stays
					// open for a retry.
					if (response.optInt("result") == 1) {
						UIUtilities.showToast(ResourceDetailsActivity.this, "分享成功");
						share_text.setText("");
						cPhotodialog.cancel();
					} else {
						StatusUtils.handleStatus(response, ResourceDetailsActivity.this);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ProgressDialogUtils.dismissProgressBar();
					StatusUtils.handleError(error, ResourceDetailsActivity.this);
				}
			});
			// Queued under TAG so onDestroy can drop it if the screen closes first.
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}

	/**
	 * Requires the detail layout to be set; it inflates the two pager pages, wires the tabs, pager
	 * and comment input, and looks up every detail field, so it must run before any code touches
	 * those views.
	 */
	private void initViews() {
		mTabs = new RelativeLayout[2];
		// Slot 0 holds the comment tab view and slot 1 the details tab view; changTab clears the
		// background of mTabs[curTabIndex].
		mTabs[0] = (RelativeLayout) findViewById(R.id.videos_comment);
		mTabs[1] = (RelativeLayout) findViewById(R.id.videos_detial);
		mTabs[0].setOnClickListener(mTabOnClickListener);
		mTabs[1].setOnClickListener(mTabOnClickListener);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		detail_text = (TextView) findViewById(R.id.detail_text);
		comment_text = (TextView) findViewById(R.id.comment_text);
		image_top = (ImageView) findViewById(R.id.image_top);
		// Default tap on the top image only records view history; for non-picture types the detail
		// handlers replace this listener with one that also plays or opens the file.
		image_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MCDao mcDao = new MCDao(ResourceDetailsActivity.this);
				try {
					// hisData is static and is null until a detail response has been parsed.
					mcDao.addMcViewhHis(hisData);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view1 = mInflater.inflate(R.layout.resource_details_item, null);
		View view2 = mInflater.inflate(R.layout.resource_comment_item, null);

		mViews = new ArrayList<View>();
		mViews.add(view1);
		mViews.add(view2);
		// The two pages are fixed: index 0 is the details page and index 1 the comment page,
		// matching the tab indexes used by changTab.
		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping routes through changTab so the tab colours and arrow follow the page.
				changTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		video_title = (TextView) view1.findViewById(R.id.video_title);
		src_price = (TextView) view1.findViewById(R.id.src_price);
		src_look_times = (TextView) view1.findViewById(R.id.src_look_times);
		src_size = (TextView) view1.findViewById(R.id.src_size);
		video_update_time = (TextView) view1.findViewById(R.id.video_update_time);
		src_ratingbar_tv = (TextView) view1.findViewById(R.id.src_ratingbar_tv);
		src_ratingbar = (RatingBar) view1.findViewById(R.id.src_ratingbar);
		video_content_introduce = (TextView) view1.findViewById(R.id.video_content_introduce);
		video_content = (TextView) view1.findViewById(R.id.video_content);
		video_content_null = (TextView) view1.findViewById(R.id.video_content_null);

		mCommentListView = (PullToRefreshListView) view2.findViewById(R.id.listView);
		mCommentEmpty = view2.findViewById(R.id.empty);

		// The metrics filled here are not read later in this method.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		send_comment = (Button) view2.findViewById(R.id.send_btn);
		comment_content = (EditText) view2.findViewById(R.id.input_comment);
		comment_content.addTextChangedListener(mContentTextWatcher);
		send_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	/**
	 * Central tab switch used by tab taps, page swipes and setup; it recolours the labels, slides
	 * the arrow from the old tab to the new one, and moves the pager only if it is not already
	 * there, which avoids re-entering through onPageSelected.
	 */
	private void changTab(int index) {
		if (curTabIndex != index) {
			switch (index) {
			case 0:
				detail_text.setTextColor(Color.rgb(1, 92, 252));
				comment_text.setTextColor(Color.BLACK);
				break;
			case 1:
				detail_text.setTextColor(Color.BLACK);
				comment_text.setTextColor(Color.rgb(1, 92, 252));
				break;
			}
			mTabs[curTabIndex].setBackgroundResource(R.color.white);
			// pageSelected takes 1-based tab numbers, hence the +1 on both indexes.
			pageSelected(curTabIndex + 1, index + 1);
			// Updated before setCurrentItem so that a page-change callback for the same index sees
			// no change and returns.
			curTabIndex = index;
			if (mViewPager.getCurrentItem() != index) {
				mViewPager.setCurrentItem(index);
			}
		}
	}

	/**
	 * Type 1 adds a favourite and type 0 removes it; local state is changed only after a result of
	 * 1 from the server.
	 */
	public void setFaviconsStatus(long video_id, final int type) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgid", String.valueOf(video_id));
		params.put("flag", String.valueOf(type));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_ResourceFavicons, Request.Method.POST, params, true,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							if (type == 1) {
								UIUtilities.showToast(ResourceDetailsActivity.this, "收藏成功");
								getCurrentVideo().setFavflag(1);
								// The favourite count is bumped locally instead of reloading the
								// resource.
								getCurrentVideo().setFavcount(getCurrentVideo().getFavcount() + 1);
								setCollectBtnStatus(R.drawable.resource_collected, cancelCollectListener);
								// The result extra isfav lets the calling screen update its own
								// view of the favourite state.
								setResult(RESULT_OK, new Intent().putExtra("isfav", true));
							} else {
								UIUtilities.showToast(ResourceDetailsActivity.this, "取消成功");
								getCurrentVideo().setFavflag(0);

								// The count is only lowered while positive, so it never goes below
								// zero.
								if (getCurrentVideo().getFavcount() > 0) {
									getCurrentVideo().setFavcount(getCurrentVideo().getFavcount() - 1);
								}
								setCollectBtnStatus(R.drawable.title_favicons, collectListener);
								setResult(RESULT_OK, new Intent().putExtra("isfav", false));
							}

						} else {
							StatusUtils.handleStatus(response, ResourceDetailsActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, ResourceDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Fetches the full record for video_id and fills the details page; it also sets hisData, the
	 * collect button and what tapping the top image does.
	 */
	public void getVideoDetialFromNetwork(final long video_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_VIDEOINFO);
		params.put("videoid", String.valueOf(video_id));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_VideoDetialInfo, Request.Method.POST, params, true,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {

							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// An empty or missing msglist leaves the page unchanged with no
							// message.
							if (jsonObjs != null && jsonObjs.length() > 0) {

								JSONObject jsonObj = null;
								Video video = null;
								try {
									// Only the first element of msglist is used.
									jsonObj = (JSONObject) jsonObjs.opt(0);
									video = Video.parseFromJson(jsonObj);
									hisData = MCViewHisData.parseFromJson(jsonObj);
									response.optJSONArray("msglist");
								} catch (JsonParseException e) {
									e.printStackTrace();
								}
								if (video != null) {
									// A Video passed in the intent is kept as currentVideo; the
									// server copy only fills it when none exists yet.
									if (currentVideo == null) {
										currentVideo = video;
									}
									// The server's isSc flag decides the initial collect state,
									// overriding any default set earlier.
									if (video.getIsSc() == 1) {
										setCollectBtnStatus(R.drawable.resource_collected, cancelCollectListener);
									} else {
										setCollectBtnStatus(R.drawable.title_favicons, collectListener);
									}
									final Uri uri = Uri.parse(video.getVideourl());
									final String fileURL = video.getVideourl();
									// The requested id is stored in the history record, so the
									// entry matches what was asked for.
									hisData.setdataid(video_id);
									final int openType = hisData.getOpenType();
									// 1 video, 2 document, 3 audio, 4 picture
									switch (openType) {
									// Each type shows its cover with a type-specific placeholder;
									// an openType outside 1 to 4 shows no cover.
									case 1:
										ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,
												R.drawable.res_default_video);
										break;
									case 2:
										ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,
												R.drawable.res_default_pdf);
										break;
									case 3:
										ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,
												R.drawable.res_default_mp3);
										break;
									case 4:
										// Pictures hide the play hint, and the tap that opens the
										// full picture is attached only once the cover loads; if
										// it fails, a default picture is shown and the default
										// history-only listener stays.
										findViewById(R.id.play_hint).setVisibility(View.GONE);
										final String picUrl = video.getVideourl();
										ImageUtils.displayImagePager(video.getCoverurl(), image_top,
												new BitmapLoadCallBack<ImageView>() {
													@Override
													public void onLoadFailed(ImageView container, String uri,
															Drawable drawable) {
														container.setImageResource(R.drawable.res_default_pic);
														container
																.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
													}

													@Override
													public void onLoadCompleted(ImageView container, String uri,
															Bitmap bitmap, BitmapDisplayConfig config,
															BitmapLoadFrom from) {
														container.setImageBitmap(bitmap);
														container.setScaleType(ImageView.ScaleType.FIT_CENTER);
														container.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(View v) {
																Intent mIntent = new Intent(
																		ResourceDetailsActivity.this,
																		PictureBrowseActivity.class);
																// The full picture URL comes from the videourl
																// field, not from the cover URL shown here.
																mIntent.putExtra("picture_url", picUrl);
																startActivity(mIntent);
															}
														});
													}
												});
										break;
									}

									// For every non-picture type the tap records history first,
									// then either plays in-app or goes through the
									// download-or-open path.
									if (openType != 4) {
										image_top.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												MCDao mcDao = new MCDao(ResourceDetailsActivity.this);
												try {
													mcDao.addMcViewhHis(hisData);
												} catch (SQLException e) {
													e.printStackTrace();
												}

												// Video and audio stream through the player with the
												// URL as intent data; documents and unknown types
												// are downloaded and opened with an external app.
												if (openType == 1 || openType == 3) {
													Intent intent = new Intent(ResourceDetailsActivity.this,
															VideoViewPlayingActivity.class);
													intent.setData(uri);
													startActivity(intent);
												} else {
													downloadOrOpen(fileURL);
												}
											}
										});
									}
									video_title.setText(video.getTitle());
									// All these fields share one try block, so the first parse
									// failure, such as a non-numeric score, leaves every later
									// field unfilled.
									try {
										// A price of "0" (any case) shows the free label, and any
										// other value is shown as a currency amount.
										if (video.getPrice().equalsIgnoreCase("0")) {
											src_price.setText("免费");
										} else {
											src_price.setText("￥" + video.getPrice() + "元");
										}
										src_look_times.setText(video.getDownloadtimes() + "次");
										String srcSizeString = video.getSrcsize();
										// Size is treated as bytes and turned into kilobytes by
										// integer division, e.g. "512000" gives 500 and is shown
										// as "500k".
										Long srcLongSize = Long.valueOf(srcSizeString) / 1024;
										if (srcLongSize < 1024) {
											src_size.setText(srcLongSize + "k");
										} else {
											// For 1024 KB and above, one decimal of megabytes is
											// kept by dividing by 102 and then by 10, e.g. 3145728
											// bytes gives 3072 KB, then 30, then "3.0M".
											Long srcSize = srcLongSize / 102;
											float srcFloatSize = srcSize / 10f;
											src_size.setText(srcFloatSize + "M");
										}
										// The score is parsed as an integer and used as a
										// whole-star rating out of 5.
										int src_rat = Integer.parseInt(video.getScore());
										src_ratingbar.setNumStars(5);
										src_ratingbar.setRating(src_rat);

										// The literal text "null" from the server means no value,
										// so the view keeps its layout default.
										if (!(video.getUpdatetime().equals("null"))) {
											video_update_time.setText(video.getUpdatetime());
										}
										LogUtils.e("video.getIntroduce()==" + video.getIntroduce());
										if ("null".equals(video.getIntroduce())) {
											video_content_null.setText("暂无介绍");
										} else {
											video_content_introduce.setVisibility(View.VISIBLE);
											video_content.setText(video.getIntroduce());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							// On a non-success result the server's desc text is shown in a dialog
							// whose OK button closes the screen.
							String str = response.optString("desc");
							final CommonDialogwithBtn checkDialog = new CommonDialogwithBtn(
									ResourceDetailsActivity.this, "错误", str, "", "确定", false, true, false);
							checkDialog.setOkListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							});
							checkDialog.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, ResourceDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Posts a top-level comment (empty commentid) for the current resource; blank input only shows
	 * a toast.
	 */
	public void sendComment() {
		String content = comment_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(ResourceDetailsActivity.this, "请输入评论内容");
			return;
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(comment_content.getWindowToken(), 0); // 强制隐藏键盘
			ProgressDialogUtils.showProgressDialog("发表中", ResourceDetailsActivity.this);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(Consts.CMD_KEY, Consts.CMD_SENDVIDEOCOMMENT);
			// getCurrentVideo must already be set, i.e. a detail or resource response has arrived
			// on the id paths.
			params.put("videoid", String.valueOf(getCurrentVideo().getVideoid()));
			params.put("commentid", "");
			params.put("content", content);

			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_SendVideoComment, Request.Method.POST, params, true,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d("微课堂--发送资源评论" + response);
							if (response.optInt("result") == 1) {
								UIUtilities.showToast(ResourceDetailsActivity.this, "发表成功");
								// The count shown on the tab is raised locally, and a refresh
								// reloads the list from the first page so the new comment appears.
								getCurrentVideo().setCommentcount(getCurrentVideo().getCommentcount() + 1);
								comment_text.setText("评论( " + getCurrentVideo().getCommentcount() + " )");
								comment_content.setText("");
								mCommentListView.startRefreshing();
							} else {
								StatusUtils.handleStatus(response, ResourceDetailsActivity.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(error, ResourceDetailsActivity.this);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}

	/**
	 * msgid 0 requests the first page and replaces the list; any other value requests the page
	 * after that id and appends to it.
	 */
	public void getVideoCommentListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETVIDEOCOMMENTLIST);
		// The videoid parameter is left out while no resource is loaded.
		if (getCurrentVideo() != null) {
			params.put("videoid", String.valueOf(getCurrentVideo().getVideoid()));
		}
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_GetVideoCommentList, Request.Method.POST, params, true,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							if (msgid == 0) {
								comments.clear();
							}

							JSONObject jsonObj1 = null;
							JSONArray jsonObjs = null;
							try {
								// The comments sit under vedioCommentData.msglist; the spelling of
								// the key must match the server response.
								jsonObj1 = response.optJSONObject("vedioCommentData");
								jsonObjs = jsonObj1.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (jsonObj1 != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									JSONObject jsonObj = null;
									try {
										jsonObj = (JSONObject) jsonObjs.opt(i);
										jsonObj.optInt("count");
										// A comment that fails to parse is skipped and the rest of
										// the page is still added.
										Comment comment = Comment.parseFromJson(jsonObj);
										comments.add(comment);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// A full page means more may exist, so the load-more button is
								// shown; a shorter page hides both the button and the spinner,
								// ending paging.
								if (jsonObjs.length() == Consts.PAGE_SIZE) {
									common_loadMore_btn.setVisibility(View.VISIBLE);
									common_loadMore_loading.setVisibility(View.GONE);
								} else {
									common_loadMore.setVisibility(View.VISIBLE);
									common_loadMore_btn.setVisibility(View.GONE);
									common_loadMore_loading.setVisibility(View.GONE);
								}
							}
						} else {
							StatusUtils.handleStatus(response, ResourceDetailsActivity.this);
						}
						// Runs after success and failure results alike, so the refresh indicator
						// always stops and the empty view is attached once a response has arrived.
						mCommentListView.completeRefreshing();
						mCommentAdapter.notifyDataSetChanged();
						mCommentListView.setEmptyView(mCommentEmpty);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error a failed load-more gets its button back for a retry;
						// a failed first-page refresh only stops the indicator.
						mCommentListView.completeRefreshing();
						if (msgid != 0) {
							common_loadMore_btn.setVisibility(View.VISIBLE);
							common_loadMore_loading.setVisibility(View.GONE);
						}
						StatusUtils.handleError(error, ResourceDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * The local name comes from the URL, so a file already downloaded into the workspace folder is
	 * opened directly and not fetched again.
	 */
	private void downloadOrOpen(final String fileUrl) {
		String fileName = FileUtils.getFileName(fileUrl);
		File file = new File(videoDirPath, fileName);
		if (file.exists()) {
			com.ralsarex.lib.util.FileUtils.openFile(file, this);
		} else {
			task = new FileWorkerTask();
			task.execute(fileUrl, fileName, videoDirPath);
			LogUtils.e("URL: " + fileUrl);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels every queued request tagged with TAG, so no response handler runs against a
		// destroyed screen.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		if (task != null)
			task.cancel(false);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the placeholder path, where the arrow view and title buttons do not exist
		// yet; uploadData repeats this block itself once the layout is built.
		if (getCurrentVideo() != null) {
			// The collect button is re-enabled unless a collect dialog is still open, since that
			// dialog disables it until one of its buttons is pressed.
			if (dialog == null || !dialog.isShowing()) {
				common_title_right.setEnabled(true);
			}
			// A zero-length animation from and to lastXposition keeps the arrow drawn under the
			// selected tab after the screen returns to the foreground.
			Animation animation = new TranslateAnimation(lastXposition, lastXposition, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(0);
			arrow_img.startAnimation(animation);
		}
	}

	// 初始化动画
	private void initImgAnimationView() {
		arrow_img = (ImageView) findViewById(R.id.video_category_index);
		// The arrow width is read by decoding the drawable, so pageSelected can centre it
		// regardless of the image size.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.video_category_index).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Integer division by 2 gives the width of one of the two tabs, e.g. 1080 gives 540.
		offset = screenW / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		arrow_img.setImageMatrix(matrix);
	}

	// 动画效果
	private void pageSelected(int currentIndex, int index) {
		AnimationSet animationSet = new AnimationSet(true);
		// The target is the centre of tab index minus half the arrow width, e.g. with offset 540
		// and width 40, tab 2 gives 540 + 270 - 20 = 790.
		float currentXposition = (index - 1) * offset + offset / 2 - bmpW / 2;
		Animation translateAnimation = new TranslateAnimation(lastXposition, currentXposition, 0, 0);
		translateAnimation.setDuration(150);
		animationSet.addAnimation(translateAnimation);
		// Stored before the animation starts, so the next slide and onResume both begin at this
		// position.
		lastXposition = currentXposition;
		// Fill-after keeps the arrow at the end position; without it the arrow would jump back to
		// its layout position.
		animationSet.setFillAfter(true);
		animationSet.setInterpolator(new AccelerateInterpolator(3));
		arrow_img.startAnimation(animationSet);
	}

	/**
	 * Downloads one file off the UI thread behind a spinner dialog and opens it when done;
	 * cancellation, from onDestroy or from a download error, deletes the partial file.
	 */
	class FileWorkerTask extends AsyncTask<String, Integer, File> {
		private File file;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in the activity field, so downloadFile can reset its progress
			// and the other callbacks can reach it.
			progressDialog = new ProgressDialog(ResourceDetailsActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (progressDialog != null) {
				progressDialog.setProgress(0);
				progressDialog.show();
			}
		}

		@Override
		protected File doInBackground(String... params) {
			// params[0] url
			// params[1] filename
			// params[2] path
			file = new File(params[2], params[1]);
			downloadFile(params[0], params[1], params[2]);
			// The File is returned whether or not the download succeeded; onPostExecute checks
			// that it exists before opening it.
			return file;
		}

		@Override
		protected void onCancelled() {
			LogUtils.d("_______________onCancelled");
			super.onCancelled();
			// Runs instead of onPostExecute once the task is cancelled, so a partly written file
			// is removed and never opened.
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
			if (file != null && file.exists()) {
				// Opened with the same helper used for files that were already on disk.
				com.ralsarex.lib.util.FileUtils.openFile(file, ResourceDetailsActivity.this);
			}
		}

		// toasts from the worker thread have to be posted to the UI thread
		private void showToast(final String text) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ResourceDetailsActivity.this, text, Toast.LENGTH_SHORT).show();
				}
			});
		}

		// file download
		private void downloadFile(final String fileUrl, final String fileName, final String dirPath) {

			LogUtils.d("路径" + fileUrl);
			LogUtils.d("文件夹" + dirPath);
			LogUtils.d("文件名" + fileName);
			try {
				LogUtils.d("下载文件：" + fileUrl);
				URL url = new URL(fileUrl);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.connect();
				int length = con.getContentLength();
				InputStream is = con.getInputStream();
				File file = new File(dirPath, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int count = 0;
				while (true) {
					int numread = is.read(buf);
					if (numread <= 0) {
						break;
					}
					count += numread;
					// Percent of the reported content length, e.g. 1024 of 2048 bytes gives 50.
					int progress = (int) (((float) count / length) * 100);
					publishProgress(progress);
					// The chunk is written before the cancel check, so a cancel takes effect after
					// at most one more chunk.
					fos.write(buf, 0, numread);
					if (isCancelled()) {
						break;
					}
				}

				// After a cancel the partial file is deleted here as well, before the streams are
				// closed.
				if (isCancelled()) {
					LogUtils.i("取消下载" + fileUrl);
					file.delete();
					if (progressDialog != null) {
						progressDialog.setProgress(0);
					}
				}
				fos.close();
				is.close();
				con.disconnect();
			} catch (FileNotFoundException e) {
				// Every failure cancels the task, so onCancelled deletes the file and dismisses
				// the dialog, and a toast names the kind of failure.
				cancel(true);
				showToast("该资源不存在");
				e.printStackTrace();
			} catch (ConnectException e) {
				cancel(true);
				showToast("请检查您的网络连接");
				e.printStackTrace();
			} catch (Exception e) {
				cancel(true);
				showToast("获取资源失败");
				e.printStackTrace();
			}
		}
	}

	private Video getCurrentVideo() {
		return currentVideo;
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Always two pages, the details view and the comment view created in initViews.
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, so the view returned by instantiateItem is its
			// own key.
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
	 * Loads a resource by id when no Video was passed; on success it builds the whole detail
	 * screen from this one response instead of calling getVideoDetialFromNetwork.
	 */
	private void uploadData(final Long mID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("videoid", mID + "");
		// The progress dialog is dismissed in both the success and error handlers.
		ProgressDialogUtils.showProgressDialog("加载中", ResourceDetailsActivity.this);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_getResource, Request.Method.POST, params, true,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonarray = response.optJSONArray("msglist");
							// Only the first element of msglist is used, and the same object fills
							// both the Video and the history record.
							JSONObject jsonObj = (JSONObject) jsonarray.opt(0);
							final Video video = Video.parseFromJson(jsonObj);
							hisData = MCViewHisData.parseFromJson(jsonObj);
							final Uri uri = Uri.parse(video.getVideourl());
							final String fileURL = video.getVideourl();
							hisData.setdataid(mID);
							LogUtils.d(video.toString());
							// Set before the layout is built, because the share dialog, comment
							// requests and onResume check currentVideo.
							currentVideo = video;

							// Swaps the placeholder layout for the detail layout;
							// initImgAnimationView and initViews must follow before any view field
							// is used.
							setContentView(R.layout.activity_resource_details);
							setTitle("资源详情");

							initImgAnimationView();
							initViews();
							final int openType = hisData.getOpenType();
							// The from extra selects special back behaviour for screens opened
							// from a notification.
							final String from = getIntent().getStringExtra("from");
							findViewById(R.id.common_title_left).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// When opened from a notification with the matching
									// application flag, back opens MainActivity, clearing the
									// screens above it, instead of only closing.
									if (!TextUtils.isEmpty(from)
											&& from.equals("resource_detail_back_notice")
											&& "resource_detail_back".equals(BaseApplication
													.getInstance().getNoticeShow())) {
										Intent resultIntent = new Intent(ResourceDetailsActivity.this,
												MainActivity.class);
										resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(resultIntent);
										finish();
									} else {
										finish();
									}
								}
							});
							common_title_right2 = (ImageView) findViewById(R.id.common_title_right2);
							common_title_right2.setVisibility(View.VISIBLE);

							// Same share dialog setup as in onCreate, attached after the layout
							// switch.
							common_title_right2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									cPhotodialog = new CustomPhotoDialog(ResourceDetailsActivity.this,
											R.style.customPhotoDialog, R.layout.share_dialog);
									Window window = cPhotodialog.getWindow();
									window.setGravity(Gravity.CENTER);
									if (currentVideo != null) {
										if (!cPhotodialog.isShowing()) {
											cPhotodialog.show();
										}
										window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

										ImageView pic = (ImageView) cPhotodialog.findViewById(R.id.pic);
										TextView news_title = (TextView) cPhotodialog
												.findViewById(R.id.news_title);
										TextView ic = (TextView) cPhotodialog.findViewById(R.id.dialog_title);
										if (TextUtils.isEmpty(currentVideo.getCoverurl())) {
											pic.setBackgroundResource(R.drawable.default_fail_image);
										} else {
											ImageUtils.displayWebImage(currentVideo.getCoverurl(), pic);
										}

										news_title.setText(currentVideo.getTitle());
										ic.setText("分享当前资源吧");
										Button news_share_cancel = (Button) cPhotodialog
												.findViewById(R.id.news_share_cancel);
										Button news_share_ok = (Button) cPhotodialog
												.findViewById(R.id.news_share_ok);
										share_text = (EditText) cPhotodialog.findViewById(R.id.input);
										news_share_ok.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (currentVideo != null) {
													sendShareComment();
												}
											}
										});
										news_share_cancel.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												cPhotodialog.cancel();
											}
										});
										cPhotodialog.setCancelable(true);
									}

								}
							});
							// As in onCreate, changTab(0) is a no-op here, and pageSelected plus
							// the colour call set up the first tab.
							changTab(0);
							pageSelected(1, 1);
							detail_text.setTextColor(Color.rgb(1, 92, 252));

							// The comment count comes from this resource response.
							comment_text.setText("评论( " + video.getCommentcount() + " )");

							common_title_right = (ImageView) findViewById(R.id.common_title_right);
							common_title_right.setVisibility(View.VISIBLE);
							comments = new ArrayList<Comment>();
							mCommentAdapter = new ResourceCommentListAdapter(ResourceDetailsActivity.this, comments);
							mCommentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

								@Override
								public void onRefresh(PullToRefreshListView listView) {
									getVideoCommentListFromNetwork(0L);
								}
							});
							mCommentListView.setAdapter(mCommentAdapter);
							mCommentListView.setDivider(null);
							common_loadMore = (RelativeLayout) LayoutInflater
									.from(ResourceDetailsActivity.this).inflate(R.layout.list_loadmore, null);
							common_loadMore_btn = (Button) common_loadMore.findViewById(R.id.btn_loadMore);
							common_loadMore_loading = (LinearLayout) common_loadMore
									.findViewById(R.id.loading_loadMore);
							mCommentListView.addFooterView(common_loadMore);
							common_loadMore_btn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									common_loadMore_btn.setVisibility(View.GONE);
									common_loadMore_loading.setVisibility(View.VISIBLE);
									getVideoCommentListFromNetwork(mCommentAdapter.getMinId());
								}
							});
							// Starts the first comment page load; currentVideo is already set, so
							// the request carries the videoid.
							mCommentListView.startRefreshing();
							// The collect state comes straight from this response's isSc flag.
							if (video.getIsSc() == 1) {
								setCollectBtnStatus(R.drawable.resource_collected, cancelCollectListener);
							} else {
								setCollectBtnStatus(R.drawable.title_favicons, collectListener);
							}
							videoDirPath = BaseApplication.getInstance().getWorkspaceVideo().getAbsolutePath();
							// Repeats onResume's setup, because onResume ran while the placeholder
							// layout was showing and skipped it with no resource loaded.
							if (getCurrentVideo() != null) {
								if (dialog == null || !dialog.isShowing()) {
									common_title_right.setEnabled(true);
								}
								Animation animation = new TranslateAnimation(lastXposition, lastXposition, 0, 0);
								animation.setFillAfter(true);
								animation.setDuration(0);
								arrow_img.startAnimation(animation);
							}

							// 1 video, 2 document, 3 audio, 4 picture
							switch (openType) {
							case 1:
								ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,
										R.drawable.res_default_video);
								break;
							// Same cover and tap handling as in getVideoDetialFromNetwork, but
							// driven by this response.
							case 2:
								ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,
										R.drawable.res_default_pdf);
								break;
							case 3:
								ImageUtils.displayWebImage(hisData.getCoverurl(), image_top,
										R.drawable.res_default_mp3);
								break;
							case 4:
								findViewById(R.id.play_hint).setVisibility(View.GONE);
								final String picUrl = video.getVideourl();
								ImageUtils.displayImagePager(video.getCoverurl(), image_top,
										new BitmapLoadCallBack<ImageView>() {
											@Override
											public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
												container.setImageResource(R.drawable.res_default_pic);
												container.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
											}

											@Override
											public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
													BitmapDisplayConfig config, BitmapLoadFrom from) {
												container.setImageBitmap(bitmap);
												container.setScaleType(ImageView.ScaleType.FIT_CENTER);
												container.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent mIntent = new Intent(ResourceDetailsActivity.this,
																PictureBrowseActivity.class);
														mIntent.putExtra("picture_url", picUrl);
														startActivity(mIntent);
													}
												});
											}
										});
								break;
							}

							if (openType != 4) {
								image_top.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										MCDao mcDao = new MCDao(ResourceDetailsActivity.this);
										try {
											mcDao.addMcViewhHis(hisData);
										} catch (SQLException e) {
											e.printStackTrace();
										}
										// Video and audio play in-app from the parsed URI; other
										// types go through the cached-file or download path.
										if (openType == 1 || openType == 3) {
											Intent intent = new Intent(ResourceDetailsActivity.this,
													VideoViewPlayingActivity.class);
											intent.setData(uri);
											startActivity(intent);
										} else {
											downloadOrOpen(fileURL);
										}
									}
								});
							}
							// Same field filling as the detail handler, with one try block, so a
							// parse failure leaves the remaining fields unfilled.
							video_title.setText(video.getTitle());
							try {
								if (video.getPrice().equalsIgnoreCase("0")) {
									src_price.setText("免费");
								} else {
									src_price.setText("￥" + video.getPrice() + "元");
								}
								src_look_times.setText(video.getDownloadtimes() + "次");
								String srcSizeString = video.getSrcsize();
								// Same size rule as the detail handler: bytes to KB by integer
								// division, then tenths of a megabyte at 1024 KB and above.
								Long srcLongSize = Long.valueOf(srcSizeString) / 1024;
								if (srcLongSize < 1024) {
									src_size.setText(srcLongSize + "k");

								} else {
									Long srcSize = srcLongSize / 102;
									float srcFloatSize = srcSize / 10f;
									src_size.setText(srcFloatSize + "M");
								}
								int src_rat = Integer.parseInt(video.getScore());
								src_ratingbar.setNumStars(5);
								src_ratingbar.setRating(src_rat);

								if (!(video.getUpdatetime().equals("null"))) {
									video_update_time.setText(video.getUpdatetime());
								}
								LogUtils.e("video.getIntroduce()==" + video.getIntroduce());
								if ("null".equals(video.getIntroduce())) {
									video_content_null.setText("暂无介绍");
								} else {
									video_content_introduce.setVisibility(View.VISIBLE);
									video_content.setText(video.getIntroduce());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							// On any non-success result it falls back to initMyResource. There,
							// currentVideo is set when the detail response arrives.
							initMyResource();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error dismisses the progress dialog and closes the screen,
						// since the placeholder layout has nothing to show.
						ProgressDialogUtils.dismissProgressBar();
						finish();
						StatusUtils.handleError(error, ResourceDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
}
