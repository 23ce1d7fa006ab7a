/*
 * Base activity that the app's screens extend to share a custom title bar, a load-more list
 * footer, dialog helpers, request-failure toasts and a capture-or-pick photo flow. onCreate
 * registers with the application's TaskManager so onUpdate receives task results, and onDestroy
 * unregisters. onResume and onDestroy add and remove the activity in ActivityMgr. onResume and
 * onStop keep the application's active flag in step with whether the app is in the foreground.
 * Photos come from the camera or the gallery through startActivityForResult, return in
 * onActivityResult, are processed off the UI thread by HandleLocalBitmapTask, and reach subclasses
 * through onHandleLocalBitmapComplete.
 */
package com.ralsarex.mobile72.studywithme.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.lib.exception.NetworkNotAvaiableException;
import com.ralsarex.lib.exception.SchoolException;
import com.ralsarex.lib.exception.ServerException;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.NetWorkUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.RemoteErrorData;
import com.ralsarex.mobile72.studywithme.data.result.Result;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.shortcutbager.ShortcutBadger;
import com.ralsarex.mobile72.studywithme.task.TaskManager;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BaseMainBaseFragmentActivity extends FragmentActivity implements TaskManager.DataUpdateListener {

	public static final int REQUEST_FIRST_USER = 1;
	public static final String KEY_FILEPATH = "file_path";
	public static final int REQUEST_CODE_CAMERA = 2001;// 从相机中获取照片
	public static final int REQUEST_CODE_CHOOSEPIC = 2002;// 本地获取照片
	public static final int REQUEST_CODE_VIEWBIGPIC = 2003;// 查看大图
	public static final int REQUEST_CODE_ADD = 2004;// 添加
	public static final int REQUEST_CROP_IMAGE = 2005;// 裁剪
	protected BaseApplication mApp;
	protected TaskManager mTaskManager;
	protected static final String IMAGEFILEPATH = "ImageFilePath";
	/**
	 * Target file of the current camera capture, set by startPhoto and read when the camera result
	 * arrives; it stays null until a capture has been started from this instance.
	 */
	public File CurrentPhoto;
	/**
	 * Absolute path of the application's image workspace, filled in onCreate. Camera files are
	 * written here, and HandleLocalBitmapTask passes it to BitmapUtils as the output directory.
	 */
	public String ImageDirPath;
	/**
	 * Bare file name, with no directory, of the last camera capture as built by
	 * createPhotoNameByTime.
	 */
	protected String image_path;
	/**
	 * Title bar views, looked up in setContentView(int); each is null when the layout lacks the
	 * matching id.
	 */
	public TextView common_title_middle;
	public ImageView common_title_left;
	public ImageView common_title_right;
	public ImageView common_title_triangle;
	/**
	 * Footer for paged lists that a subclass attaches to its own list; showLoadMore and
	 * hideLoadMore toggle the button and loading row inside it.
	 */
	public RelativeLayout common_loadMore;
	public LinearLayout common_loadMore_loading;
	public Button common_loadMore_btn;

	/**
	 * Logging shorthands that forward to LogUtils at debug, warning and error level.
	 */
	protected void Ld(String msg) {
		LogUtils.d(msg);
	}
	
	protected void Lw(String msg) {
		LogUtils.w(msg);
	}
	
	protected void Le(String msg) {
		LogUtils.e(msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Ld(getClass().getSimpleName() + "  onCreate()");
		mApp = BaseApplication.getInstance();
		mTaskManager = mApp.getmTaskManager();
		// Registration lets onUpdate receive this manager's results until onDestroy unregisters.
		mTaskManager.registerDataListener(this);
		ImageDirPath = BaseApplication.getInstance().getWorkspaceImage()
				.getAbsolutePath();
		// Inflated with a null parent, so the footer's root layout params are not applied until it
		// is added to a list.
		common_loadMore = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.list_loadmore, null);
		common_loadMore_btn = (Button) common_loadMore
				.findViewById(R.id.btn_loadMore);
		common_loadMore_loading = (LinearLayout) common_loadMore
				.findViewById(R.id.loading_loadMore);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Lookups run only after super has inflated the layout; the setContentView(View) overloads
		// are not overridden and leave these fields null.
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		common_title_triangle = (ImageView) findViewById(R.id.common_title_triangle);
		// Without the left icon there is no back action; with it, a tap finishes this activity.
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	/**
	 * 显示标题三角
	 */
	public void showTitleTriangle() {
		if (common_title_triangle != null) {
			common_title_triangle.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 隐藏标题左边的按钮
	 */
	public void hideTitleLeft() {
		if (common_title_left != null) {
			common_title_left.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setTitle(int resId) {
		// Does not call super, so only the custom title text changes and the window title is left
		// alone; nothing happens before setContentView(int) or without the title view.
		if (common_title_middle != null) {
			common_title_middle.setText(getString(resId));
		}
	}

	public void setTitle(String title) {
		if (common_title_middle != null) {
			common_title_middle.setText(title);
		}
	}

	public void setTitleRight(int resId, View.OnClickListener listener) {
		// Unlike the title setters, these use common_title_right without a null check, so the
		// layout must contain that id and setContentView(int) must have run first.
		common_title_right.setImageResource(resId);
		common_title_right.setOnClickListener(listener);
		common_title_right.setVisibility(View.VISIBLE);
	}

	public void setTitleRight(int resId) {
		common_title_right.setImageResource(resId);
		// Shows the icon but keeps whatever click listener was set before.
		common_title_right.setVisibility(View.VISIBLE);

	}

	public boolean isNetworkAvailable() {
		return NetWorkUtils.isNetworkAvailable(this);
	}

	public XXTDB getDB() {
		return BaseApplication.getInstance().getDB();
	}

	public TaskManager getTaskManager() {
		return mTaskManager;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Ld(getClass().getSimpleName() + "  onStart()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Ld(getClass().getSimpleName() + "  onResume() " + getTaskId());
		// Each resume pushes this activity onto ActivityMgr; onDestroy removes it.
		ActivityMgr.getInstance().push(this);
		Le(getClass().getSimpleName() + "@@@activity的个数"
				+ ActivityMgr.getInstance().absoluteLength());
		// Only a return after onStop cleared the active flag gets here: a resume caused by a
		// notification tap just clears that flag, any other return sets the badge count to 0.
		if (!BaseApplication.getInstance().getIsActive()) {
			BaseApplication.getInstance().setIsActive(true);
			if (BaseApplication.getInstance().getIsClickNotification())
				BaseApplication.getInstance().setIsClickNotification(false);
			else
				ShortcutBadger.with(this).count(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Ld(getClass().getSimpleName() + "  onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Ld(getClass().getSimpleName() + "  onStop()");
		// When the app has left the foreground, marking it inactive is what makes the next
		// onResume do the badge handling; this task's id is also kept in the application.
		if (!isAppOnForeground()) {
			BaseApplication.getInstance().setIsActive(false);
			BaseApplication.getInstance().setTaskId(getTaskId());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Ld(getClass().getSimpleName() + "  onDestroy()");
		mTaskManager.unregisterDataListener(this);
		ActivityMgr.getInstance().removeActivity(this);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {

	}

	/**
	 * A RemoteErrorData is dispatched by its exception type and a Result shows its summary text.
	 * Other data, and exception types other than the three checked, show nothing. Subclasses can
	 * override onServerException or onSchoolException to change those two cases.
	 */
	protected void onRequestFail(BaseData data) {
		if (data instanceof RemoteErrorData) {
			RemoteErrorData error = (RemoteErrorData) data;
			Exception exception = error.getException();
			if (exception instanceof NetworkNotAvaiableException) {
				UIUtilities.showToast(this, R.string.network_not_avaiable);
			} else if (exception instanceof ServerException) {
				onServerException((ServerException) exception);
			} else if (exception instanceof SchoolException) {
			    onSchoolException((SchoolException) exception);
			}
		} else if (data instanceof Result) {
			Result faultResult = (Result) data;
			UIUtilities.showToast(this, faultResult.getSummary());
		}
	}

	protected void onServerException(ServerException e) {
		LogUtils.e("onServerException", e);
		UIUtilities.showToast(this, R.string.server_error);
	}

    protected void onSchoolException(SchoolException e) {
        UIUtilities.showToast(this, e.getDesc());
    }

	public void hideKeyboard(IBinder token) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard however it was shown; the token is the window token of a view
		// in the window holding focus.
		imm.hideSoftInputFromWindow(token, 0);
	}

	/**
	 * Creates the dialog by reflection, so the class needs an accessible no-argument constructor.
	 * The simple class name is the fragment tag. Any failure, including one thrown by show, is
	 * logged and null returned.
	 */
	public <T extends DialogFragment> T showDialog(Class<T> clss) {
		return showDialog(clss, null);
	}

	public <T extends DialogFragment> T showDialog(Class<T> clss, Bundle args) {
		try {
			T df = clss.newInstance();
			df.setArguments(args);
			df.show(getSupportFragmentManager(), clss.getSimpleName());
			return df;
		} catch (Exception e) {
			LogUtils.e("showDialog", e);
		}
		return null;
	}

	/**
	 * Adds the fragment itself and commits with commitAllowingStateLoss, so it works after the
	 * activity's state is saved, at the cost of the dialog not being restored if the activity is
	 * recreated.
	 */
	public <T extends DialogFragment> T showDialogAllowingStateLoss(
			Class<T> clss, Bundle args) {
		try {
			T df = clss.newInstance();
			df.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(df, clss.getSimpleName());
			ft.commitAllowingStateLoss();
			return df;
		} catch (Exception e) {
			LogUtils.e("showDialogAllowingStateLoss", e);
		}
		return null;
	}

	public Account getCurAccount() {
		return BaseApplication.getInstance().getCurrentAccount();
	}

	public String getAccountName() {
		Account account = getCurAccount();
		// Null when no account is current.
		return account == null ? null : account.getLoginName();
	}

	protected void showLoadMore() {
		common_loadMore_btn.setVisibility(View.VISIBLE);
		common_loadMore_loading.setVisibility(View.GONE);

	}

	/**
	 * Leaves the footer visible while hiding both its button and its loading row.
	 */
	protected void hideLoadMore() {
		common_loadMore.setVisibility(View.VISIBLE);
		common_loadMore_btn.setVisibility(View.GONE);
		common_loadMore_loading.setVisibility(View.GONE);
	}

	// 图库回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored. Camera results rely on CurrentPhoto rather than the intent,
		// because the camera writes to the EXTRA_OUTPUT file; gallery results turn the content Uri
		// into a file path first. The empty string passed to execute is never read by
		// doInBackground.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				new HandleLocalBitmapTask(ImageDirPath,
						CurrentPhoto.getAbsolutePath()).execute("");
				break;
			case REQUEST_CODE_CHOOSEPIC:
				Uri uri = data.getData();
				String picturePath = FileUtils.getPath(this, uri);
				new HandleLocalBitmapTask(ImageDirPath, picturePath)
						.execute("");
				break;
			}
		}
	}

	protected void showChoseImageDialog() {
		// The order in R.array.takePhoto_method must match the switch: position 0 starts the
		// camera, 1 the gallery, and any other position does nothing.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.takePhoto_method));
		new AlertDialog.Builder(this).setTitle(R.string.choosePhoto)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startPhoto();
							break;
						case 1:
							startTakeGallery();
							break;
						}

					}
				}).create().show();
	}

	protected void startTakeGallery() {
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(i, REQUEST_CODE_CHOOSEPIC);
	}

	protected void startPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// File目录对象
		image_path = createPhotoNameByTime();
		CurrentPhoto = new File(ImageDirPath, image_path);
		// 设置Uri参数
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				UIUtilities.getUriForOtherApp(this, CurrentPhoto));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 以系统时间作为文件名
	 */
	protected String createPhotoNameByTime() {
		// The pattern yields 4+2+2+2+2+2 = 14 digits, so a capture at 09:05:03 ends in 090503.png.
		// Names have one-second resolution, so two captures within the same second share one name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String fileName = dateFormat.format(Calendar.getInstance().getTime())
				+ ".png";
		return fileName;
	}

	/**
	 * Empty hook run on the UI thread with the non-empty name from
	 * BitmapUtils.handleLocalBitmapFile; subclasses override it to use the processed image.
	 */
	protected void onHandleLocalBitmapComplete(String path) {
	}

	/**
	 * Inner, not static, so its callbacks can reach this activity's dialog, toast and hook; it
	 * holds the activity until the task ends.
	 */
	public class HandleLocalBitmapTask extends AsyncTask<String, Void, String> {

		private String tempDirPath;
		private String nativeImagePath;

		public HandleLocalBitmapTask(String tempDirPath, String nativeImagePath) {
			this.tempDirPath = tempDirPath;
			this.nativeImagePath = nativeImagePath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the work starts; onPostExecute dismisses it on both
			// outcomes.
			ProgressDialogUtils.showProgressDialog("",
					BaseMainBaseFragmentActivity.this, true);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; a null or empty return counts as failure in onPostExecute.
			String imageName = BitmapUtils.handleLocalBitmapFile(
					nativeImagePath, tempDirPath);
			return imageName;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			ProgressDialogUtils.dismissProgressBar();
			if (TextUtils.isEmpty(result)) {
				UIUtilities.showToast(BaseMainBaseFragmentActivity.this, "获取图片失败");
			} else {
				onHandleLocalBitmapComplete(result);
			}

		}

	}

    /**
     * Returns false when this app's own process is listed without foreground importance.
     * Otherwise returns true only when the top activity of the first listed task belongs to this
     * package. The scan of up to 20 tasks only logs the outcome, and the method returns false
     * either way.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(BaseMainBaseFragmentActivity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Without a process list the importance check is skipped, and the task check below
        // decides.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(getPackageName())
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }

        // 检查任务栈顶是否为本应用
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(20);
        Lw("top pack="+taskList.get(0).topActivity.getPackageName());
        Lw("top pack="+taskList.get(0).topActivity.toString());
        if (!taskList.get(0).topActivity
                .getPackageName().equals(
                        getPackageName()))
        {
            boolean isAppRunning = false;
            for (ActivityManager.RunningTaskInfo info : taskList) {
                if (info.topActivity.getPackageName().equals(
                        getPackageName())) {
                    isAppRunning = true;
                    LogUtils.d("后台运行");
                    break;
                }
            }
            if (!isAppRunning) {
                LogUtils.d("没有运行");
            }
            return false;
        }
        LogUtils.d("前台运行");
        return true;

    }


}
