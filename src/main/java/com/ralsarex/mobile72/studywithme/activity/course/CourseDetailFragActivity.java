/*
 * Shows the detail screen of one resource package, whose id, source id and name come in as intent
 * extras. The overridden setContentView binds the views, wires the title bar and tab buttons, and
 * POSTs for the package detail. The parsed response replaces the shared res field, and the summary
 * fragment, header, share dialog, collect toggle and comment counter all read that field. Tapping
 * the cover plays media, browses a picture, or opens a file, downloading it first through
 * FileWorkerTask into the video workspace directory. The lifecycle hooks record in BaseApplication
 * whether the app is active and reset the launcher badge.
 */
package com.ralsarex.mobile72.studywithme.activity.course;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.data.ResItem;
import com.ralsarex.mobile72.studywithme.fragment.ResPackCommentFragment;
import com.ralsarex.mobile72.studywithme.fragment.StudyResLinkFragment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.shortcutbager.ShortcutBadger;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.CustomPhotoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailFragActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Also used as the tag for every network request this activity adds to the application's
	 * request queue.
	 */
	public static final String TAG = CourseDetailFragActivity.class.getSimpleName();

	/**
	 * Extra keys that startActivity writes and onCreate reads back.
	 */
	public static final String PACKAGE_ID = "package_id";
	public static final String SRC_ID = "src_id";
	public static final String PACKAGE_NAME = "package_name";
	/**
	 * Stays 0 when the caller sent no package id extra.
	 */
	private long packageId;

	private TextView title;
	private ImageView left;
	/**
	 * Two title-bar icons that do the same things as collectBtn and shareBtn; onClick handles each
	 * pair in one case.
	 */
	private ImageView common_title_right;//右上角的收藏
	private ImageView common_title_right2;//右上角的分享

	private View subTitleLayout; // sub title layout that contains image
	private View topImageLayout; // image layout
	private View courseBottomTabs; // summary and comment tab
	private View zanComment; // like comment layout

	private View summaryBtn;
	private View relatedBtn;
	private View commentBtn;
	private ImageView collectBtn;
	private ImageView shareBtn;
	private TextView pack_title;
	private TextView commentCount;
	private TextView favCount;
	/**
	 * A value of -1 means no source was chosen, and showSummaryFragment then falls back to the
	 * first source of the package.
	 */
	private long srcId;
	private FragmentManager fragmentManager;
	/**
	 * Holds the most recently started download; each download in downloadOrOpen replaces it.
	 */
	private FileWorkerTask task;
	/**
	 * Shared by the activity and FileWorkerTask: it is created in onPreExecute and later updated,
	 * dismissed or reset by the task's callbacks.
	 */
	private ProgressDialog progressDialog;
	private String videoDirPath;

	/**
	 * Starts as an empty ResItem in setContentView, so handlers that run before the detail
	 * response do not see null, and is replaced when the response is parsed.
	 */
	private ResItem res;
	private ImageView resCover;

	private List<Map<String, Object>> srcList;

	/**
	 * A new dialog is built on every share tap, and the success handler in sendShareComment
	 * cancels whichever one is current.
	 */
	private CustomPhotoDialog dialog;
	private EditText share_text;
	private String name;

	/**
	 * Packs the three extras the screen needs. Passing -1 as srcId makes the summary tab open on
	 * the package's first source.
	 */
	public static void startActivity(Context cxt, long packageId, long srcId,String name) {
		Intent i = new Intent(cxt, CourseDetailFragActivity.class);
		i.putExtra(PACKAGE_ID, packageId);
		i.putExtra(SRC_ID, srcId);
		i.putExtra(PACKAGE_NAME, name);
		cxt.startActivity(i);
	}

	/**
	 * Holds the optional "from" extra, which the back button checks to decide whether to return to
	 * MainActivity.
	 */
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		// The extras have to be read before setContentView runs, because the overridden version
		// uses name for the title and sends packageId and srcId with the detail request.
		packageId = i.getLongExtra(PACKAGE_ID, 0);
		srcId = i.getLongExtra(SRC_ID, -1);
		name = i.getStringExtra(PACKAGE_NAME);
		from = getIntent().getStringExtra("from");

		setContentView(R.layout.coursefragment);
		// Assigned after the request is queued; it is only read later, when the cover is tapped
		// and downloadOrOpen runs.
		videoDirPath = BaseApplication.getInstance().getWorkspaceVideo().getAbsolutePath();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		common_title_right2 = (ImageView) findViewById(R.id.common_title_right2);

		common_title_right.setVisibility(View.VISIBLE);
		common_title_right2.setVisibility(View.VISIBLE);

		// Clears the margins on the collect icon's RelativeLayout params so that it sits flush
		// next to the share icon.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)common_title_right.getLayoutParams();
		layoutParams.setMargins(0,0,0,0);
		common_title_right.setLayoutParams(layoutParams);

		common_title_right.setOnClickListener(this);
		common_title_right2.setOnClickListener(this);

		common_title_right2.setImageResource(R.drawable.share_btn_bg);
		common_title_right.setImageResource(R.drawable.coursedetail_collect_default_top);

		courseBottomTabs = findViewById(R.id.course_bottom_indicator);
		subTitleLayout = findViewById(R.id.sub_title_layout);
		topImageLayout = findViewById(R.id.top_image_layout);
		zanComment = findViewById(R.id.zan_comment);

		summaryBtn = findViewById(R.id.course_summary_btn);
		relatedBtn = findViewById(R.id.course_related_btn);
		commentBtn = findViewById(R.id.course_comment_btn);
		collectBtn = (ImageView) findViewById(R.id.course_collect_btn);
		shareBtn = (ImageView) findViewById(R.id.course_share_btn);
		pack_title = (TextView) findViewById(R.id.package_name);
		resCover = (ImageView) findViewById(R.id.image_top);

		commentCount = (TextView) findViewById(R.id.comment_count);
		favCount = (TextView) findViewById(R.id.zan_count);

		title = (TextView) findViewById(R.id.common_title_middle);
		// Uses a fixed title when the caller passed no package name.
		if (!TextUtils.isEmpty(name)){
			title.setText(name);
		}else{
			title.setText("新东方课程");
		}

		left = (ImageView) findViewById(R.id.common_title_left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				//从提醒跳转过来时，后退回到主页
				if (!TextUtils.isEmpty(from) && from.equals("study_detail_back_notice") && "study_detail_back".equals(BaseApplication.getInstance().getNoticeShow())) {
					Intent intent = new Intent(CourseDetailFragActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					CourseDetailFragActivity.this.finish();
				} else {
					CourseDetailFragActivity.this.finish();
				}

			}
		});

		summaryBtn.setOnClickListener(this);
		relatedBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		srcList = new ArrayList<Map<String, Object>>();

		res = new ResItem();
		// The request is asynchronous, so the summary fragment and header are filled in later, by
		// the response listener.
		getPackageResDetail();
		// A disabled tab button marks the selected tab; resetIndicator re-enables all of them
		// before another tab is picked.
		summaryBtn.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:
			case R.id.course_collect_btn:
				sendVideoCollect();
				break;

			case R.id.common_title_right2:
			case R.id.course_share_btn:
				// Builds the share dialog from the current res, so the cover image and title shown
				// are those of the latest parsed response.
				dialog = new CustomPhotoDialog(CourseDetailFragActivity.this, R.style.customPhotoDialog, R.layout.share_dialog);

				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				if (res != null) {
					if (!dialog.isShowing())
						dialog.show();
					window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ImageView picView = (ImageView) dialog.findViewById(R.id.pic);
					TextView res_title = (TextView) dialog.findViewById(R.id.news_title);
					TextView dialogtitle = (TextView) dialog.findViewById(R.id.dialog_title);
					// Without a cover URL the dialog shows a fixed fallback image instead of
					// loading one from the web.
					if (TextUtils.isEmpty(res.getCoverurl())) {
						picView.setBackgroundResource(R.drawable.default_fail_image);
					} else {
						ImageUtils.displayWebImage(res.getCoverurl(), picView);
					}
					res_title.setText(res.getCourceTitle());
					dialogtitle.setText("分享本次课程吧");
					final Button cancel = (Button) dialog.findViewById(R.id.news_share_cancel);
					Button ok = (Button) dialog.findViewById(R.id.news_share_ok);

					share_text = (EditText) dialog.findViewById(R.id.input);

					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (res != null) {
								sendShareComment();
							}
						}
					});

					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.cancel();
						}
					});
					dialog.setCancelable(true);
				}
				break;
			// Each tab uses the same pattern: re-enable all buttons, disable the chosen one so it
			// reads as selected, then replace the container fragment.
			case R.id.course_summary_btn:
				resetIndicator();
				summaryBtn.setEnabled(false);
				showSummaryFragment();
				break;
			case R.id.course_related_btn:
				resetIndicator();
				relatedBtn.setEnabled(false);
				showLinkedResFragment();
				break;
			case R.id.course_comment_btn:
				resetIndicator();
				commentBtn.setEnabled(false);
				showCommentFragment();
				break;
		}
	}

	private void showSummaryFragment() {

		// Nothing is shown until res has at least one source. With srcId -1 and a first source
		// whose getSrcid is "57", for example, the fragment gets scid 57; any other srcId is
		// passed through unchanged.
		if (res != null && res.getsrcList() != null && res.getsrcList().size() > 0) {
			fragmentManager = getSupportFragmentManager();
			CourseSummaryFragment summaryFrag = new CourseSummaryFragment();
			Bundle bundle = new Bundle();
			if (srcId == -1) {
				bundle.putLong("scid", Long.valueOf(((ResItem.ResSrcItem) res.getsrcList().get(0)).getSrcid()));
			} else {
				bundle.putLong("scid", srcId);
			}

			summaryFrag.setArguments(bundle);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container, summaryFrag);
			// commitAllowingStateLoss does not throw if this runs after the state was saved, which
			// can happen because this method is also called from the network response.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void showLinkedResFragment() {
		fragmentManager = getSupportFragmentManager();
		// The related-resources tab gets the package id and name; the comment tab below gets only
		// the package id.
		StudyResLinkFragment commFrag = new StudyResLinkFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("packageId", packageId);
		bundle.putString("packagename", name);
		commFrag.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.container, commFrag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showCommentFragment() {
		fragmentManager = getSupportFragmentManager();
		ResPackCommentFragment commFrag = new ResPackCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("packageId", packageId);
		commFrag.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.container, commFrag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void sendShareComment() {
		// Trimmed before the check, so input made only of whitespace counts as empty and only
		// shows the toast.
		String sharetext = share_text.getText().toString().trim();
		if (TextUtils.isEmpty(sharetext)) {
			UIUtilities.showToast(this, "请输入分享内容");
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before the progress dialog appears.
			imm.hideSoftInputFromWindow(share_text.getWindowToken(), 0);
			ProgressDialogUtils.showProgressDialog("分享中", this);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", String.valueOf(1));
			params.put("user_type", String.valueOf( BaseApplication.getInstance().getCurrentAccount().getUserType()));
			// A missing cover URL or description is sent as an empty string, so these keys are
			// always present in the POST.
			if (!TextUtils.isEmpty(res.getCoverurl())) {
				params.put("share_pic_url", res.getCoverurl());
			} else {
				params.put("share_pic_url", "");
			}
			params.put("share_titile", res.getCourceTitle());
			if (!TextUtils.isEmpty(res.getDescription())) {
				params.put("share_sub_titile", res.getDescription());
			} else {
				params.put("share_sub_titile", "");
			}
			params.put("share_desc",sharetext);
			// The shared item is identified by the package id, not by the current source id.
			params.put("share_src_id",String.valueOf(packageId));
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER +"/"+ Consts.SERVER_SHARE, Method.POST, params, Boolean.valueOf(true), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					ProgressDialogUtils.dismissProgressBar();
					LogUtils.d("response=" + response);
					if (response.optInt("result") == 1) {
						UIUtilities.showToast(CourseDetailFragActivity.this, "分享成功");
						// The text is cleared and the dialog closed only on success, so after a
						// failure the user's text stays in place for a retry.
						share_text.setText("");
						dialog.cancel();
					} else {
						StatusUtils.handleStatus(response, CourseDetailFragActivity.this);
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ProgressDialogUtils.dismissProgressBar();
					StatusUtils.handleError(error, CourseDetailFragActivity.this);
				}
			});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}

	/**
	 * Toggles the favourite state. An isSc of 0 sends type "1" to add the favourite, and any other
	 * value sends "0" to remove it. No progress dialog is shown for this request.
	 */
	public void sendVideoCollect() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgid", String.valueOf(packageId));

		if (res.getIsSc() == 0) {
			params.put("type", "1");
		} else {
			params.put("type", "0");
		}

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Collect, Method.POST, params, Boolean.valueOf(true), new

				Response.Listener<JSONObject>()

				{
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if (response.optInt("result") == 1) {
							// The local state changes only after the server confirms it, and isSc
							// is read again here, so the same value that chose the request type
							// decides which way the UI flips.
							if (res.getIsSc() == 0) {
								res.setIsSc(1);
								collectBtn.setImageDrawable(getResources().getDrawable(R.drawable.collect_count));
								common_title_right.setImageDrawable(getResources().getDrawable(R.drawable.coursedetail_collect_press_top));
								UIUtilities.showToast(CourseDetailFragActivity.this, "收藏成功");
								res.setFavcount(res.getFavcount() + 1);
								// The result extra "isfav" tells the calling screen the new
								// favourite state once this activity finishes.
								setResult(RESULT_OK, new Intent().putExtra("isfav", true));
							} else {
								res.setIsSc(0);
								collectBtn.setImageDrawable(getResources().getDrawable(R.drawable.course_detail_collect));
								common_title_right.setImageDrawable(getResources().getDrawable(R.drawable.coursedetail_collect_default_top));
								UIUtilities.showToast(CourseDetailFragActivity.this, "取消收藏成功");

								// The count never drops below zero: 5 becomes 4, and 0 or 1 both
								// become 0.
								res.setFavcount(res.getFavcount() - 1 > 0 ? res.getFavcount() - 1 : 0);
								setResult(RESULT_OK, new Intent().putExtra("isfav", false));
							}
							favCount.setText(String.valueOf(res.getFavcount()));
						} else {
							StatusUtils.handleStatus(response, CourseDetailFragActivity.this);
						}
					}
				}, new

				Response.ErrorListener()

				{
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, CourseDetailFragActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Fetches the package detail for the current packageId and srcId; it is called from
	 * setContentView and again from refreashself.
	 */
	private void getPackageResDetail() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("packageid", String.valueOf(packageId));
		params.put("srcid", String.valueOf(srcId));

		ProgressDialogUtils.showProgressDialog("请求数据中", this);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getPackageResDetail, Method.POST, params, Boolean.valueOf(true), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtils.d("返回来的资源包详情response=" + response);
					ProgressDialogUtils.dismissProgressBar();
					// For any result other than 1, StatusUtils handles the response and the screen
					// closes.
					if (response.optInt("result") == 1) {
						try {
							JSONObject jsonObjs = response.getJSONObject("msglist");
							res = ResItem.parseFromJson(jsonObjs);
							// A package without sources cannot show a summary, so the screen tells
							// the user and closes.
							if (res.getsrcList().size() == 0) {
								Toast.makeText(CourseDetailFragActivity.this, "没有获得资源包所关联的资源信息", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// Publishes the parsed item to BaseApplication before the
								// fragments and header are filled in.
								BaseApplication.getInstance().setCurrentRes(res);
								showSummaryFragment();
								if (res.getIsSc() == 1) {
									collectBtn.setImageDrawable(getResources().getDrawable(R.drawable.collect_count));
									common_title_right.setImageResource(R.drawable.coursedetail_collect_press_top);
								} else {
									collectBtn.setImageDrawable(getResources().getDrawable(R.drawable.course_detail_collect));
									common_title_right.setImageResource(R.drawable.coursedetail_collect_default_top);
								}
								initHeader(res);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						StatusUtils.handleStatus(response, CourseDetailFragActivity.this);
						finish();
					}
				}
				}, new Response.ErrorListener()

		{
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error closes the screen after StatusUtils has handled the error.
				StatusUtils.handleError(error, CourseDetailFragActivity.this);
				finish();
			}
		});
		BaseApplication.getInstance().

				addToRequestQueue(mRequest, TAG);

	}

	/**
	 * Fills the count and title views and picks the cover's default image by openType. Types 1 and
	 * 3 open the video player with the video URL, type 4 opens the picture browser once the image
	 * has loaded, and every other value goes through downloadOrOpen.
	 */
	protected void initHeader(ResItem res) {
		// The same video URL serves as the player's data URI, the download URL and the picture
		// browser's extra.
		final Uri uri = Uri.parse(res.getVideourl());
		final String fileURL = res.getVideourl();
		commentCount.setText(String.valueOf(res.getCommentcount()));
		favCount.setText(String.valueOf(res.getFavcount()));
		pack_title.setText(res.getCourceTitle());
		final int openType = res.getOpenType();

		//根据默认类型设置首图和点击事件
		switch (openType) {
			case 1:

				ImageUtils.displayWebImage(res.getCoverurl(), resCover, R.drawable.res_default_video);
				break;

			case 2:

				ImageUtils.displayWebImage(res.getCoverurl(), resCover, R.drawable.res_default_pdf);
				break;

			case 3:

				ImageUtils.displayWebImage(res.getCoverurl(), resCover, R.drawable.res_default_mp3);
				break;

			case 4:

				// For type 4 the play hint is hidden, and the click listener is attached only in
				// onLoadCompleted, so a cover that fails to load gets the fallback image and no
				// click action from this method.
				findViewById(R.id.play_hint).setVisibility(View.GONE);
				ImageUtils.displayImagePager(res.getCoverurl(), resCover, new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView view, String url, Drawable drawable) {
						view.setImageResource(R.drawable.res_default_pic);
						view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}

					@Override
					public void onLoadCompleted(ImageView view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom loadFrom) {
						view.setImageBitmap(bitmap);
						view.setScaleType(ImageView.ScaleType.FIT_CENTER);
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(CourseDetailFragActivity.this, PictureBrowseActivity.class);
								mIntent.putExtra("picture_url", fileURL);
								startActivity(mIntent);
							}
						});

					}
				});
				break;

			default:
				break;
		}

		//根据类型动态设置点击事件，如果为图文不设置，因为加载后会重新设置点击事件
		if (openType != 4) {
			resCover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if(openType == 1 || openType == 3) {
						Intent intent = new Intent(CourseDetailFragActivity.this, VideoViewPlayingActivity.class);
						intent.setData(uri);
						startActivity(intent);
					} else {
						downloadOrOpen(fileURL);
					}

				}
			});
		}
	}



	/**
	 * The local file name comes from the URL. If a file of that name already exists in the video
	 * directory it is opened directly; otherwise FileWorkerTask downloads it with the arguments
	 * url, name, directory, in that order.
	 */
	private void downloadOrOpen(String fileUrl) {
		String fileName = FileUtils.getFileName(fileUrl);
		File file = new File(videoDirPath, fileName);
		if (file.exists()) {
			com.ralsarex.lib.util.FileUtils.openFile(file, CourseDetailFragActivity.this);
		} else {
			task = new FileWorkerTask();
			task.execute(fileUrl, fileName, videoDirPath);
			LogUtils.e("URL: " + fileUrl);
		}
	}

	/**
	 * Re-enables every tab button and icon, so that the caller can then disable the newly selected
	 * tab.
	 */
	private void resetIndicator() {
		summaryBtn.setEnabled(true);
		relatedBtn.setEnabled(true);
		commentBtn.setEnabled(true);
		collectBtn.setEnabled(true);
		shareBtn.setEnabled(true);
	}

	/**
	 * Switches to another source by fetching the whole package detail again. The response then
	 * shows the summary fragment for the new srcId.
	 */
	public void refreashself(long srcId) {
		this.srcId = srcId;
		getPackageResDetail();
	}

	/**
	 * Changes only the local count and its label; no request is sent.
	 */
	public void increaseComment() {
		res.setCommentcount(res.getCommentcount() + 1);
		commentCount.setText(String.valueOf(res.getCommentcount()));
	}

	/**
	 * Hides the header areas and tabs as a group. The check on courseBottomTabs makes repeated
	 * calls do nothing.
	 */
	public void hideLayout() {
		if (courseBottomTabs.getVisibility() == View.VISIBLE) {
			courseBottomTabs.setVisibility(View.GONE);
			subTitleLayout.setVisibility(View.GONE);
			topImageLayout.setVisibility(View.GONE);
			zanComment.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the same four views that hideLayout hides, again keyed on courseBottomTabs, so it
	 * only acts after a hide.
	 */
	public void stretchLayout() {
		if (courseBottomTabs.getVisibility() == View.GONE) {
			courseBottomTabs.setVisibility(View.VISIBLE);
			subTitleLayout.setVisibility(View.VISIBLE);
			topImageLayout.setVisibility(View.VISIBLE);
			zanComment.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onDestroy() {
		// Pairs with the push in onResume, taking this activity out of ActivityMgr.
		ActivityMgr.getInstance().removeActivity(CourseDetailFragActivity.this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("onResume  " + BaseApplication.getInstance().getIsActive());
		ActivityMgr.getInstance().push(CourseDetailFragActivity.this);
		// isActive is false only after onStop found the app in the background. On the first resume
		// after that, a resume caused by a notification click just clears that flag, and any other
		// resume resets the launcher badge to 0.
		if (!BaseApplication.getInstance().getIsActive()) {
			BaseApplication.getInstance().setIsActive(true);
			if (BaseApplication.getInstance().getIsClickNotification()) {
				BaseApplication.getInstance().setIsClickNotification(false);
			} else {
				LogUtils.d("!!!count " + TAG);
				ShortcutBadger.with(CourseDetailFragActivity.this).count(0);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.d("onStop");
		// When the app has left the foreground, it is marked inactive and this task id is stored
		// in BaseApplication.
		if(!isAppOnForeground()) {
			BaseApplication.getInstance().setIsActive(false);
			BaseApplication.getInstance().setTaskId(getTaskId());
		}
	}

	/**
	 * Two checks. First, any process named after this package that is not at foreground importance
	 * returns false. Then the top task of up to 20 running tasks must belong to this package. The
	 * loop after that only logs whether the app still has a task; the result is false either way.
	 */
	public boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(getPackageName())
						&& appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return false;
				}
			}
		}
		List<ActivityManager.RunningTaskInfo> list = am
				.getRunningTasks(20);
		LogUtils.w("top pack=" + list.get(0).topActivity.getPackageName());
		LogUtils.w("top pack=" + list.get(0).topActivity.toString());
		if (!list
				.get(0).topActivity
				.getPackageName()
				.equals(getPackageName())) {
			boolean flag =false;
			for (ActivityManager.RunningTaskInfo taskInfo : list) {
				if (taskInfo.topActivity.getPackageName().equals(
						getPackageName())) {
					LogUtils.d("后台运行");
					flag =true;
					break;
				}
			}
			if(!flag) {
				LogUtils.d("没有运行");
			}
			return false;
		} else {
			LogUtils.d("前台运行");
			return true;
		}
	}

	/**
	 * Downloads a file off the UI thread and opens it when done. The params are url, file name and
	 * directory, in that order, matching downloadOrOpen.
	 */
	class FileWorkerTask extends AsyncTask<String, Integer, File> {

		private File file;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(CourseDetailFragActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (progressDialog != null) {
				progressDialog.setProgress(0);
				progressDialog.show();
			}
		}

		@Override
		protected File doInBackground(String... params) {
			// Stored in the field so that onCancelled can delete a partly written file.
			file = new File(params[2], params[1]);
			downloadFile(params[0], params[1], params[2]);
			return file;
		}

		@Override
		protected void onCancelled() {
			LogUtils.d("_______________onCancelled");
			super.onCancelled();
			// AsyncTask calls this instead of onPostExecute once the task is cancelled, so a
			// failed or cancelled download is deleted here and is not opened.
			if (file != null && file.exists()) {
				file.delete();
			}
			if (progressDialog != null) {
				progressDialog.setProgress(0);
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			LogUtils.d("_______________onProgressUpdate");
			if (progressDialog != null) {
				progressDialog.setProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The file is opened only if it exists after the download.
			if (result != null && result.exists()) {
				com.ralsarex.lib.util.FileUtils.openFile(result, CourseDetailFragActivity.this);
			}
		}

		// 后台线程不能直接弹出Toast，切到主线程显示
		private void showToast(final String text) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CourseDetailFragActivity.this, text, Toast.LENGTH_SHORT).show();
				}
			});
		}

		private void downloadFile(String fileUrl, String fileName, String dirPath) {

			LogUtils.d("路径" + fileUrl);
			LogUtils.d("文件夹" + dirPath);
			LogUtils.d("文件名" + fileName);

			try {
				LogUtils.d("下载文件：" + fileUrl);
				URL url = new URL(fileUrl);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.connect();
				// The percentage is count * 100 / length. For example, with length 4096, after two
				// 1024-byte reads count is 2048 and the progress is 50.
				int length = con.getContentLength();
				InputStream is = con.getInputStream();
				File file = new File(dirPath, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int count = 0;
				// Reads at most 1024 bytes at a time. The loop stops at end of stream, when read
				// returns 0 or less, or when a cancel is seen after a chunk has been written.
				do {
					int numread = is.read(buf);
					if (numread <= 0) {
						break;
					}
					count += numread;
					// 计算进度条位置
					int progress = (int) (((float) count / length) * 100);
					// 更新进度
					publishProgress(progress);
					fos.write(buf, 0, numread);
				} while (!isCancelled());
				// A download cancelled mid-loop removes its partial file here; onCancelled also
				// deletes it.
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
				// Each failure cancels the task so that onCancelled cleans up, and each exception
				// type gets its own toast. HttpURLConnection throws FileNotFoundException for a
				// missing resource, such as an HTTP 404.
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
}
