/*
 * Base activity for the app's screens. onCreate registers the activity with the application's
 * TaskManager as a data listener, and onDestroy unregisters it. setContentView binds a shared
 * title bar after each layout is set, and a load-more footer is inflated once per activity. The
 * lifecycle callbacks keep the ActivityMgr stack, page analytics and the application's active flag
 * in step. Picking a photo runs in this order: showChoseImageDialog, then startPhoto or
 * startTakeGallery, then onActivityResult, then HandleLocalBitmapTask, and finally the
 * onHandleLocalBitmapComplete hook. onRequestFail turns failed request data into toasts.
 */
package com.ralsarex.mobile72.studywithme.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import cn.jpush.android.api.JPushInterface;

import com.ralsarex.lib.exception.NetworkNotAvaiableException;
import com.ralsarex.lib.exception.SchoolException;
import com.ralsarex.lib.exception.ServerException;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.NetWorkUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements TaskManager.DataUpdateListener {
	/**
	 * The other request codes are offsets from this base, so the camera code is 1 + 2000 = 2001
	 * and the crop code is 1 + 2004 = 2005; onActivityResult acts only on the camera and gallery
	 * codes.
	 */
	public static final int REQUEST_FIRST_USER = 1;
	public static final int REQUEST_CODE_CAMERA = REQUEST_FIRST_USER + 2000;// 相机拍照
	public static final int REQUEST_CODE_CHOOSEPIC = REQUEST_FIRST_USER + 2001;// 从图库选取
	public static final int REQUEST_CODE_VIEWBIGPIC = REQUEST_FIRST_USER + 2002;//查看大图（删除）
	public static final int REQUEST_CODE_ADD = REQUEST_FIRST_USER + 2003;//添加
	public static final int REQUEST_CROP_IMAGE=REQUEST_FIRST_USER+2004;//裁剪图片
	
	protected static final String IMAGEFILEPATH = "ImageFilePath";

	/**
	 * Bundle key under which onSaveInstanceState stores CurrentPhoto's absolute path; onCreate
	 * reads it back so a camera result can still be found after the activity is recreated.
	 */
	private static final String KEY_CURRENT_PHOTO = "base_current_photo";

	public static final String KEY_FILEPATH = "file_path";

	/**
	 * This field and mTaskManager stay null until onCreate assigns them.
	 */
	protected BaseApplication mApp;

	protected TaskManager mTaskManager;

	/**
	 * Holds only the generated file name, not a full path; the file itself lives under
	 * ImageDirPath.
	 */
	protected String image_path;

	/**
	 * The file the camera app is told to write to; startPhoto sets it and onActivityResult reads
	 * it for REQUEST_CODE_CAMERA.
	 */
	public File CurrentPhoto;
    /**
     * Absolute path of the application's image workspace, set in onCreate; it is both the camera's
     * output directory and the directory passed to HandleLocalBitmapTask.
     */
    public String ImageDirPath;
    
    /**
     * The title views stay null until setContentView finds them, and they remain null if the
     * layout lacks the matching ids.
     */
    public ImageView common_title_left;
    public TextView common_title_middle;
    public ImageView common_title_right;
    public ImageView common_title_triangle;
    /**
     * The footer is inflated in onCreate and attached to no parent there; showLoadMore and
     * hideLoadMore switch between its button and its loading indicator.
     */
    public RelativeLayout common_loadMore;//底部加载更多
    public Button common_loadMore_btn;
    public LinearLayout common_loadMore_loading;
    
	/**
	 * Ld, Lw and Le forward to LogUtils at the debug, warn and error levels.
	 */
	protected void Ld(final String msg) {
		LogUtils.d(msg);
	}

	protected void Lw(final String msg) {
		LogUtils.w(msg);
	}

	protected void Le(final String msg) {
		LogUtils.e(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(getClass().getSimpleName() + "  onCreate()");
		// The task manager has to be fetched before registering, and this registration is paired
		// with unregisterDataListener in onDestroy.
		mApp = BaseApplication.getInstance();
		mTaskManager = mApp.getmTaskManager();
		mTaskManager.registerDataListener(this);
		ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
		// A missing key leaves CurrentPhoto null, as it is on a fresh start.
		if (savedInstanceState != null && savedInstanceState.getString(KEY_CURRENT_PHOTO) != null) {
			CurrentPhoto = new File(savedInstanceState.getString(KEY_CURRENT_PHOTO));
		}
        
		// Inflated with a null root, so the footer has no parent until a subclass adds it to a
		// view.
		common_loadMore = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_loadmore, null);
		common_loadMore_btn = (Button) common_loadMore.findViewById(R.id.btn_loadMore);
		common_loadMore_loading = (LinearLayout) common_loadMore.findViewById(R.id.loading_loadMore);
    }
	
	@Override
	public void setContentView(int layoutResID) {
		// super runs first so that findViewById can see the new layout; the lookups repeat on
		// every call, and so they track the most recently set layout.
		super.setContentView(layoutResID);
		
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		common_title_triangle = (ImageView) findViewById(R.id.common_title_triangle);
		// When the layout has a left title image, tapping it finishes the activity.
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	public void showTitleTriangle() {
		if (common_title_triangle != null) {
			common_title_triangle.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideTitleLeft() {
		if (common_title_left != null) {
			common_title_left.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void setTitle(int resId) {
		if (common_title_middle != null) {
			common_title_middle.setText(getString(resId));
		}
	}

	public void setTitle(String title) {
		if (common_title_middle != null) {
			common_title_middle.setText(title);
		}
	}

	/**
	 * Unlike the other title helpers, this one does not check for null, so it needs a layout that
	 * contains common_title_right.
	 */
	public void setTitleRight(int resId,View.OnClickListener listener){
        common_title_right.setImageResource(resId);
        common_title_right.setOnClickListener(listener);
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (CurrentPhoto != null) {
			outState.putString(KEY_CURRENT_PHOTO, CurrentPhoto.getAbsolutePath());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.d(getClass().getSimpleName() + "  onStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d(getClass().getSimpleName() + "  onResume()" + "  "  + this.getTaskId());
		// Pushed on every resume and removed in onDestroy; the count logged just below reflects
		// that stack.
		ActivityMgr.getInstance().push(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        LogUtils.e(getClass().getSimpleName()+ "@@@activity的个数" +ActivityMgr.getInstance().absoluteLength());
        // When an account is logged in and onStop had marked the app inactive, the app is marked
        // active again. If the return came from a notification click, only that flag is cleared;
        // otherwise the launcher badge is reset to 0.
        Account account = BaseApplication.getInstance().getCurrentAccount();
        LogUtils.d(account==null?"account is null":"account not null");
        if (null!=account){
            if (!BaseApplication.getInstance().getIsActive()) {
                BaseApplication.getInstance().setIsActive(true);
                if (BaseApplication.getInstance().getIsClickNotification())
                    BaseApplication.getInstance().setIsClickNotification(false);
                else
                    ShortcutBadger.with(this).count(0);
            }
            /** 清空 Notification SP的键值对**/
            SharedPreferences preferences = getSharedPreferences(account.getUserId() + "",
                    Context.MODE_PRIVATE);
            // The notification counter is kept in per-user preferences named by the user id, and
            // it is reset to 0 on every resume while an account exists.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(Consts.SP_EXTRA_NOTIFICATION, 0);
            // commit writes synchronously, so the reset is stored before onResume returns.
            editor.commit();
        }
        
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d(getClass().getSimpleName() + "  onPause()");
		
		// onPageEnd and onPause balance the onPageStart and onResume calls made in onResume.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.d(getClass().getSimpleName() + "  onStop()");
		
		// The app is marked inactive only when no part of it is in the foreground, which is what
		// makes the next onResume run the badge logic; the task id is recorded at the same moment.
		if(!isAppOnForeground()){
            BaseApplication.getInstance().setIsActive(false);
            BaseApplication.getInstance().setTaskId(getTaskId());
        }
	}

	@Override
	protected void onDestroy() {
		// The activity leaves the ActivityMgr stack before the framework teardown in
		// super.onDestroy.
		ActivityMgr.getInstance().removeActivity(this);
		super.onDestroy();
		LogUtils.d(getClass().getSimpleName() + "  onDestroy()");
		// Stops TaskManager callbacks to this activity once it is destroyed.
		mTaskManager.unregisterDataListener(this);
	}

	/**
	 * Empty by default; subclasses override it to receive TaskManager updates, with what
	 * identifying the update and successed reporting its outcome.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		
	}

	/**
	 * 网络请求出错时统一处理事件，统一处理后子类无需在处理
	 * 
	 * @param data
	 */
	protected void onRequestFail(BaseData data) {
		// RemoteErrorData is dispatched on the type of its exception, Result shows its own
		// summary, and any other BaseData produces no message.
		if (data instanceof RemoteErrorData) {
			RemoteErrorData error = (RemoteErrorData) data;
			Exception exception = error.getException();
			if (exception instanceof NetworkNotAvaiableException) {
				UIUtilities.showToast(this, R.string.network_not_avaiable);
			} else if (exception instanceof ServerException) {
				// onServerException and onSchoolException are the overridable hooks for these two
				// exception types.
				onServerException((ServerException) exception);
			} else if (exception instanceof SchoolException) {
				onSchoolException((SchoolException) exception);
			} else {
				UIUtilities.showToast(this, "网络异常");
			}
		} else if (data instanceof Result) {
			Result faultResult = (Result) data;
		    UIUtilities.showToast(this,faultResult.getSummary());
		}
	}

	protected void onServerException(ServerException e) {
		// Logs the exception and then shows the generic server-error string.
		LogUtils.e("onServerException", e);
		UIUtilities.showToast(this, R.string.server_error);
	}

	protected void onSchoolException(SchoolException e) {
		// Shows the description carried by the exception itself.
		UIUtilities.showToast(this, e.getDesc());
	}

	public void hideKeyboard(IBinder token) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
		inputMethodManager.hideSoftInputFromWindow(token, 0);
	}

	public <T extends DialogFragment> T showDialog(Class<T> clss) {
		// Same as the two-argument form, with null arguments.
		return showDialog(clss, null);
	}

	public <T extends DialogFragment> T showDialog(Class<T> clss, Bundle args) {
		// 供使用对话框fragment的activity调用.
		// 然后自动配置fragment的Manager
		DialogFragment fragment = null;
		try {
			// newInstance needs an accessible no-argument constructor. Any exception here,
			// including one thrown by show, is logged and results in a null return, so callers
			// have to check for null. The fragment's tag is the class's simple name.
			fragment = (DialogFragment) clss.newInstance();
			fragment.setArguments(args);
			fragment.show(getSupportFragmentManager(), clss.getSimpleName());
		} catch (Exception e) {
			LogUtils.e("showDialog", e);
			fragment = null;
		}
		return (T) fragment;
	}

	/**
	 * Adds the fragment through a transaction committed with commitAllowingStateLoss, so it can
	 * run after onSaveInstanceState without an IllegalStateException, at the risk that the dialog
	 * is not restored with the saved state.
	 */
	public <T extends DialogFragment> T showDialogAllowingStateLoss(
			Class<T> clss, Bundle args) {
		DialogFragment fragment = null;
		try {
			fragment = (DialogFragment) clss.newInstance();
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(fragment, clss.getSimpleName());
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			LogUtils.e("showDialogAllowingStateLoss", e);
			fragment = null;
		}
		return (T) fragment;
	}

	public Account getCurAccount() {
		return BaseApplication.getInstance().getCurrentAccount();
	}

	public Account getLogoutAccount() {
		return BaseApplication.getInstance().getLogoutAccount();
	}

	public String getAccountName() {
		Account account=getCurAccount();
		// Returns null when no account is logged in.
		return (account != null) ? account.getLoginName() : null;
	}

	/**
	 * Shows the load-more button and hides the loading indicator.
	 */
	protected void showLoadMore() {
		common_loadMore_btn.setVisibility(View.VISIBLE);
		common_loadMore_loading.setVisibility(View.GONE);
	}

	/**
	 * Keeps the footer container visible but hides both its button and its loading indicator.
	 */
	protected void hideLoadMore() {
		common_loadMore.setVisibility(View.VISIBLE);
		common_loadMore_btn.setVisibility(View.GONE);
		common_loadMore_loading.setVisibility(View.GONE);
	}
	
	/**
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only RESULT_OK is handled, so a cancelled capture or pick is ignored.
	    if(resultCode == RESULT_OK){
	        switch (requestCode) {
	        case REQUEST_CODE_CAMERA:
	                // The camera wrote its image to CurrentPhoto through EXTRA_OUTPUT, so the path
	                // comes from that field rather than from the result intent; the "" argument is
	                // not used by doInBackground.
	                new HandleLocalBitmapTask(ImageDirPath, CurrentPhoto.getAbsolutePath()).execute("");
	            break;
	        case REQUEST_CODE_CHOOSEPIC: {
	            // The gallery returns a content Uri, which FileUtils.getPath resolves to a file
	            // path before processing.
	            String picturePath = FileUtils.getPath(this, data.getData());
	            new HandleLocalBitmapTask(ImageDirPath, picturePath).execute("");
	        }
	            break;
	        default:
	            break;
	        }
	    }
	}
	
	
	/**
	 * Shows a progress dialog on the UI thread, passes the source image and the temporary
	 * directory to BitmapUtils off the UI thread, and then, back on the UI thread, dismisses the
	 * dialog and either shows an error toast or calls onHandleLocalBitmapComplete.
	 */
	public class HandleLocalBitmapTask extends AsyncTask<String,Void,String>{
	    private String tempDirPath;
	    private String nativeImagePath;
	    public HandleLocalBitmapTask(String tempDirPath , String nativeImagePath){
	        this.tempDirPath = tempDirPath;
	        this.nativeImagePath = nativeImagePath;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        ProgressDialogUtils.showProgressDialog("", BaseActivity.this, true);
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        // The returned path is the task's result; null or empty counts as failure in
	        // onPostExecute.
	        return BitmapUtils.handleLocalBitmapFile(this.nativeImagePath, tempDirPath);
	    }
	    
	    @Override
	    protected void onPostExecute(String resultPath) {
	        super.onPostExecute(resultPath);
	        ProgressDialogUtils.dismissProgressBar();
	        // TextUtils.isEmpty treats both null and "" as failure.
	        if (TextUtils.isEmpty(resultPath)) {
	            UIUtilities.showToast(BaseActivity.this, "获取图片失败");
	        }else {
	            onHandleLocalBitmapComplete(resultPath);
	        }
	    }
	}
	
	
	/**
	 * The entries of R.array.takePhoto_method have to stay in this order: index 0 starts the
	 * camera, index 1 opens the gallery, and any other index does nothing.
	 */
	protected void showChoseImageDialog(){
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.simple_list_item_1, getResources()
                            .getStringArray(R.array.takePhoto_method));
	        new AlertDialog.Builder(this).setTitle(R.string.choosePhoto)
	                .setAdapter(adapter, new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        switch (which) {
	                            case 0:// 拍照
	                                startPhoto();
	                                break;
	                            case 1:// 从图库中选取
	                                startTakeGallery();
	                                break;
	                            default:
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
	    // The name is a 14-digit yyyyMMddHHmmss timestamp followed by ".png"; it has one-second
	    // resolution, so two captures in the same second map to the same file.
	    image_path = createPhotoNameByTime();
	    CurrentPhoto = new File(ImageDirPath, image_path);
	    // The camera app gets a URI for CurrentPhoto from UIUtilities.getUriForOtherApp and writes
	    // the image there, not into the result intent.
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, UIUtilities.getUriForOtherApp(this, CurrentPhoto));
        intent.putExtra("return-data",true);
	    startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	private String createPhotoNameByTime() {
	    return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance()
	            .getTime()) + ".png";
	}
	/**
	 * Empty hook that subclasses override to receive the processed image path; it is called only
	 * when that path is non-empty.
	 */
	protected void onHandleLocalBitmapComplete(String imagePath){};
	
	 /**
	  * The importance of this app's own process decides the result when it is listed. Otherwise
	  * the result depends only on the first entry of the running-task list, the one on top. The
	  * loop below only chooses which message to log, and the method returns false whenever another
	  * package is on top.
	  */
	 public boolean isAppOnForeground() {
			final ActivityManager activityManager = (ActivityManager)this.getSystemService (ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (this.getPackageName().equals(process.processName)) {
						return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					}
				}
			}
			List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
			LogUtils.w("top pack=" + list.get(0).topActivity.getPackageName());
			LogUtils.w("top pack=" + list.get(0).topActivity.toString());
			if (!list.get(0).topActivity.getPackageName().equals(this.getPackageName())) {
				boolean running = false;
				for(ActivityManager.RunningTaskInfo info : list){
					if(info.topActivity.getPackageName().equals(this.getPackageName())){
						LogUtils.d("后台运行");
						running = true;
						break;
					}
				}
				if(!running){
					LogUtils.d("没有运行");
				}
				return false;
			} else {
				LogUtils.d("前台运行");
				return true;
			}
		}
}
