/*
 * Shows one remote image full screen in a zoomable view and lets the user save it to the app's
 * image folder. onCreate reads the URL from the launching intent, sizes the ZoomImageView to the
 * screen and starts the load. The view's PreviewImageListener callbacks then switch how the
 * surrounding layout handles touch: a tap closes the screen while the image loads, and once it has
 * loaded, gestures reach the image and the save button appears. onResume and onStop share activity
 * and badge flags with BaseApplication and ActivityMgr.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.MoblieUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.shortcutbager.ShortcutBadger;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.widget.ZoomImageView;

import java.io.File;
import java.util.List;

/**
 * 图片浏览界面
 */
public class PictureBrowseActivity extends Activity implements ZoomImageView.PreviewImageListener ,View.OnClickListener{

	/**
	 * Intent extra key that startActivity writes and onCreate reads for the image URL.
	 */
	public static final String PICTURE_URL = "picture_url";
	private static final String TAG = "PictureBrowseActivity";
	// 地址
	private String pictureUrl;
	// 图片
	private ZoomImageView browserView;
	// 保存按钮
	private ImageButton picStorgeButton;
	private FrameLayout zoomTouchLayout;
	// 状态栏高度
	private int state_height ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_browse);

		picStorgeButton = (ImageButton) findViewById(R.id.pic_storge_bt);
		pictureUrl = getIntent().getStringExtra(PICTURE_URL);
		browserView = (ZoomImageView) findViewById(R.id.image_view);
		zoomTouchLayout = (FrameLayout) findViewById(R.id.zoom_touch_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This first sizing uses the full display height, because the status bar cannot be
		// measured yet; the layout listener below shrinks it once the window is laid out.
		browserView.setScreen(dm.widthPixels, dm.heightPixels);
		// 获取宽和高
		ViewTreeObserver viewTreeObserver = browserView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The check makes the measuring run once; while frame.top stays zero, for
						// example with no visible status bar, it runs again on each layout pass.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							// 获取宽和高
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							browserView.setScreen(dm.widthPixels, dm.heightPixels - state_height);
						}
					}
				});

		browserView.setPreviewImageListener(this);
		// The drawable is shown if the load fails; the load's progress comes back through
		// onLoadingStart and onLoadingEnd.
		ImageUtils.displayWebImage(pictureUrl, browserView, R.drawable.default_fail_image);
	}

	@Override
	public void onClick() {
		finish();
	}

	@Override
	public void onLoadingStart() {
		// While the image is loading, the layout takes plain clicks, so any tap closes the screen,
		// and the zoom view gets no touch events.
		zoomTouchLayout.setOnClickListener(this);
		zoomTouchLayout.setOnTouchListener(null);
	}

	@Override
	public void onLoadingEnd(final Bitmap bitmap) {
		// The save button becomes visible only once a bitmap exists; its listener keeps that
		// loaded bitmap for the save.
		picStorgeButton.setVisibility(View.VISIBLE);
		picStorgeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					storgeBitmap(bitmap);
				}
			});
		zoomTouchLayout.setOnClickListener(null);
		// Hands touch events to the zoom view, so pinch and drag work instead of tap-to-close.
		zoomTouchLayout.setOnTouchListener(browserView);
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	/**
	 * 启动查看图片activity
	 */
	public static void startActivity(Context context, String pictureUrl) {
		Intent i = new Intent(context, PictureBrowseActivity.class);
		// NEW_TASK lets this be called with a non-activity context such as the application.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(PictureBrowseActivity.PICTURE_URL, pictureUrl);
		context.startActivity(i);
	}

	/**
	 * 保存图片到本地
	 *
	 * @param bitmap 以bitmap的方式保存
	 */
	private void storgeBitmap(Bitmap bitmap) {
		// Builds the path from the workspace image folder and the name taken from the URL, writes
		// the bitmap, then checks the file on disk; success means the file exists and is not
		// empty. A null bitmap does nothing.
		if (bitmap != null) {
			if (!MoblieUtils.isSdPresent()){
				Toast.makeText(PictureBrowseActivity.this,"SD卡不存在",Toast.LENGTH_SHORT).show();
			}else{
				File dir = BaseApplication.getInstance().getWorkspaceImage();
				String mFileName = getRemoteFileName();
				/*未获取到文件名称，使用当前系统时间戳当文件名称*/
				if(TextUtils.isEmpty(mFileName)){
					mFileName = System.currentTimeMillis() + ".jpg";
				}

				String mFilePath = "";
				/*如果配置目录下的路径不是以"/"结尾，则拼接其目录分割符*/
				if (dir.getAbsolutePath().endsWith(String.valueOf(File.separatorChar))) {
					mFilePath = dir.getAbsolutePath() + mFileName;
				} else {
					mFilePath = dir.getAbsolutePath() + File.separatorChar + mFileName;
				}

				/*把图片写入到该路径*/
				BitmapUtils.writeImageFile(mFilePath, bitmap);
				File file = new File(mFilePath);
				if(!file.exists() || file.length() == 0){
					Toast.makeText(PictureBrowseActivity.this,"保存失败，请检查您的设备写入权限",Toast.LENGTH_SHORT).show();
					LogUtils.e("无法获取文件:"+mFilePath+"文件大小为"+file.exists()+file.length());
				}else{
					/*提示用户保存成功*/
					Toast.makeText(PictureBrowseActivity.this,"保存成功，图片已经保存在"+mFilePath, Toast.LENGTH_LONG).show();
					// Asks the media scanner to index the new file so it shows up in gallery apps.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + mFilePath)));

				}
			}
		}
	}

	/**
	 * 获取远程文件的文件名称（包含后缀名部分）
	 * @return 远程文件名称
	 */
	private String getRemoteFileName() {
		String mFileName = null;
		if(pictureUrl!=null){
			int beginsuffixindex = pictureUrl.indexOf("?");
			if (beginsuffixindex < 0) {
				beginsuffixindex = pictureUrl.length();
			}
			int beginnameindex = pictureUrl.lastIndexOf("/", beginsuffixindex) + 1;
			mFileName = pictureUrl.substring(beginnameindex, beginsuffixindex);
		}
		return mFileName;
	}

	@Override
	protected void onDestroy() {
		ActivityMgr.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen with ActivityMgr on every resume; onDestroy removes it.
		ActivityMgr.getInstance().push(this);
		Boolean isActive=BaseApplication.getInstance().getIsActive();
		// When the app returns from the background, the launcher badge is cleared, unless the
		// return came from tapping a notification; in that case only the notification flag is
		// reset.
		if(!isActive){
			BaseApplication.getInstance().setIsActive(true);
			// 如果是点击通知的情况，则无需清除角标
			if (BaseApplication.getInstance().getIsClickNotification()){
				BaseApplication.getInstance().setIsClickNotification(false);
			}else {
				ShortcutBadger.with(this).count(0);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the app's process is not in the foreground or another app's task is on top, the
		// app is marked inactive and this task id is stored.
		if(!isAppOnForeground()){
			BaseApplication.getInstance().setIsActive(false);
			BaseApplication.getInstance().setTaskId(getTaskId());
		}
	}

	public boolean isAppOnForeground(){
		// Returns false as soon as a process named like this package is not at foreground
		// importance; otherwise the package of the top activity in the first of up to 20 running
		// tasks decides.
		ActivityManager mActivityManager=(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses=mActivityManager.getRunningAppProcesses();
		if(appProcesses!=null){
			for(ActivityManager.RunningAppProcessInfo appProcess:appProcesses){
				if(appProcess.processName.equals(getPackageName())
						&&appProcess.importance!=ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					return false;
				}
			}
		}
		List<ActivityManager.RunningTaskInfo> mRunningTaskInfos=mActivityManager.getRunningTasks(20);
		LogUtils.w("top pack="+mRunningTaskInfos.get(0).topActivity.getPackageName());
		LogUtils.w("top pack="+mRunningTaskInfos.get(0).topActivity.toString());
		// Otherwise only the top task decides the result. The loop below only logs whether the app
		// is still running in the background.
		if(!mRunningTaskInfos.get(0).topActivity.getPackageName().equals(getPackageName())){
			boolean isAppRunning=false;
			for(ActivityManager.RunningTaskInfo info:mRunningTaskInfos){
				if(info.topActivity.getPackageName().equals(getPackageName())){
					LogUtils.d("后台运行");
					isAppRunning=true;
					break;
				}
			}
			if(!isAppRunning){
				LogUtils.d("没有运行");
			}
			return false;
		}else{
			LogUtils.d("前台运行");
			return true;
		}
	}


}
