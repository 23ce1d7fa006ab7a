/*
 * Main screen shown after login. On the first creation in a login session it does the session
 * setup. It warns when the system setting that finishes activities is on. It either sends the user
 * to set a default class or subscribes push tags right away. Then it logs the background socket
 * service in and loads the teaching-book settings. When the class-setup activity returns,
 * onActivityResult finishes the same setup. Back needs two presses within EXIT_LIFECYCLE
 * milliseconds to quit. onResume and onStop keep the application's active flag, task id and badge
 * count in step with foreground state.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.register.XXTJoinClassActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.BookItem;
import com.ralsarex.mobile72.studywithme.data.Clazz;
import com.ralsarex.mobile72.studywithme.data.TeachBook;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.shortcutbager.ShortcutBadger;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.Utils;
import com.ralsarex.mobile72.studywithme.widget.CustomToast;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 应用主界面
 */
public class MainActivity extends MainTabActivity {
	private static final String TAG = "MainActivity";

	/**
	 * Milliseconds the exit toast stays up. It is also the window in which a second back press
	 * quits.
	 */
	private static final int EXIT_LIFECYCLE = 2000;
	/**
	 * Request code that links the class-setup activity started in onCreate to onActivityResult.
	 */
	public static final int SET_CLASS = 741;

	public static final int SDK_VERSION_LIMIT = 17;

	/**
	 * Computed once when the class loads. Settings.Global, read in onCreate, exists only from API
	 * 17, so the always-finish check runs only at 17 or above.
	 */
	public static boolean SHOW_TIP = Utils.getSDKVersionNumber() >= SDK_VERSION_LIMIT;

	protected BaseApplication mApp = BaseApplication.getInstance();
	private CustomToast exitToast;
	/**
	 * True between the first back press and either the mExitTask reset or the quitting second
	 * press.
	 */
	private boolean mInExitLifecycle = false;

	private Account account;

	private CommonDialogwithBtn commonDialog;

	private static Handler sHandler = new Handler();
	/**
	 * Posted by onKeyUp after EXIT_LIFECYCLE ms, so a later back press starts the two-press cycle
	 * again.
	 */
	private Runnable mExitTask = new Runnable() {

		@Override
		public void run() {
			mInExitLifecycle = false;
		}
	};

	/**
	 * 该接口只代表拦截返回键
	 * 
	 */
	public interface EventHandler {

		public void onMyBack();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().setcanGetMessage(true);
		account = BaseApplication.getInstance().getCurrentAccount();
		if (account == null) {
			// Everything below reads the account, so creation fails at once without a logged-in
			// account.
			throw new IllegalStateException("account is null");
		}
		LogUtils.d("Accout:", "MainActivity --- "+account.toString());
		// 加载用户头像
		ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(account.getUserId()), avatar);
		// Falls back to the login name when the real name is empty or is the literal text "null".
		if (!TextUtils.isEmpty(account.getRealName())&& !"null".equals(account.getRealName())) {
			userNameTv.setText(account.getRealName());
		} else {
			userNameTv.setText(account.getLoginName());
		}
		exitToast = new CustomToast(this, getString(R.string.hit_again_to_exit), EXIT_LIFECYCLE);
	        
		   // BaseApplication.isLogin is set to true at the end of onCreate, so this setup runs
		   // once per login session. A recreated MainActivity skips it until onKeyUp clears the
		   // flag on quit.
		   if(!BaseApplication.getInstance().isLogin){
			if (SHOW_TIP) {
				// A value of 1 means the system destroys each activity once it leaves the screen,
				// so the user is offered a shortcut to developer settings.
				int alwaysFinish = Settings.Global.getInt(getContentResolver(),Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
				if (alwaysFinish == 1) {
					alwaysFinishDialog();
				}
			}
			 /*如果教育云账号绑定了省份且未设置默认班级则跳转班级设置页面*/
	         if(account.getProvinceType()>0 && TextUtils.isEmpty(account.getDefaultClassName())){
					// Push tags, service login and getTeachSet are skipped here. onActivityResult
					// runs them when the class-setup screen returns RESULT_OK.
					Intent intent = new Intent(this, XXTJoinClassActivity.class);
					startActivityForResult(intent, SET_CLASS);
	         }else{
    	  
	        if(account!=null){
	        	boundLoginEntrance();
	        }
	        
	        /*打开app立即登陆后台服务*/
		    BaseApplication.getInstance().callWhenServiceConnected(new Runnable() {
				
				@Override
				public void run() {
					// Runs only after BaseApplication reports the service connected. A null
					// service means login is skipped, and a RemoteException is only printed.
					if (BaseApplication.getInstance().getSocketService() != null) {
						try {
							BaseApplication.getInstance()
									.getSocketService().login();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} 
					
				}
			});
	        
	       // getTeachSet is skipped when the configured login server equals one fixed address.
	       String LoginServer = Consts.getLOGIN_SERVER();
	       if(!"http://203.0.113.95:8882/educloudapi".equals(LoginServer)){
	    	   getTeachSet();
	       }

	         }
        // Fresh sessions start with a cleared launcher badge and an unread total of zero.
        ShortcutBadger.with(this).count(0);
        BaseApplication.getInstance().setUnreadTotalNum(0);
	    }
	    BaseApplication.getInstance().isLogin = true;
	}
	
	private void alwaysFinishDialog(){
		// Cancel dismisses the dialog. "设置" opens developer settings, where the always-finish
		// option lives.
		commonDialog = new CommonDialogwithBtn(this, "",getResources().getString(R.string.always_finish_tip),"取消", "设置", true, true, true);
		commonDialog.setOkListener(new View.OnClickListener() {
			public void onClick(View v) {
				//打开开发者选项设置页面
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
				startActivity(intent);
			}
		});
		commonDialog.setCancelListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(commonDialog.isShowing()){
					commonDialog.dismiss();
				}
			}
		});
		commonDialog.show();
	}
	
	/**
	 * Builds push tags from the account and the "entrance" extra of the launching Intent, then
	 * registers them with JPush. Example: user 12 in classes 3 and 5, entrance "ANDEDU_XXT",
	 * province 2, user type 1 gives ANDEDU_LOGIN, USER_12, CLASS_3, CLASS_5, ANDEDU_XXT,
	 * ANDEDU_XXT_PROVINCE_2, ANDEDU_XXT_ROLE_1 and ANDEDU_XXT_PROVINCE_2_ROLE_1. A missing or
	 * other entrance adds no entrance tags.
	 */
	private void boundLoginEntrance() {
		  Set<String> set = new HashSet<String>();
		   set.add("ANDEDU_LOGIN");
		   set.add("USER_"+account.getUserId());
		   if(account.getClasses()!=null){
			   Clazz[] clazz = account.getClasses();
			   for(int i = 0; i < clazz.length;i++){
				   set.add("CLASS_"+clazz[i].getId());
			   }
		   }
		   Intent intent = getIntent();
		   if(intent != null){
			   String entrance = intent.getStringExtra("entrance");
			   if("ANDEDU_HLW".equals(entrance)){
				   LogUtils.d("test 互联网登陆。。。。");
				   set.add("ANDEDU_HLW");
				   set.add("ANDEDU_HLW_ROLE_"+account.getUserType());
			   }else if("ANDEDU_XXT".equals(entrance)){
				   LogUtils.d("校讯通登陆。。。。");
				   set.add("ANDEDU_XXT");
				   set.add("ANDEDU_XXT_PROVINCE_"+account.getProvinceType());
				   set.add("ANDEDU_XXT_ROLE_"+account.getUserType());
				   set.add("ANDEDU_XXT_PROVINCE_"+account.getProvinceType()+"_ROLE_"+account.getUserType());
			   }
		   }
		   LogUtils.d("JPush是否已经登出：  "+JPushInterface.isPushStopped(getApplicationContext()));
		 // Push is resumed first if it was stopped, before the tags are set.
		 if (JPushInterface.isPushStopped(getApplicationContext())){			 
			 JPushInterface.resumePush(getApplicationContext());	
		 }  
		 JPushInterface.setTags(this, set, new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					// arg0 is the JPush result code. It is only logged, with no retry.
					LogUtils.d("JPush设置tag的回调：  "+arg0);
				}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();		
		if(account!=null){
			// The app is inactive only after onStop found it in the background. On the first
			// resume after that, a notification-click flag is cleared instead of resetting the
			// badge. Otherwise the badge count is set to 0.
			if (!BaseApplication.getInstance().getIsActive()) {
				BaseApplication.getInstance().setIsActive(true);
				if (BaseApplication.getInstance().getIsClickNotification()) {
					BaseApplication.getInstance().setIsClickNotification(false);
				} else {
					ShortcutBadger.with(this).count(0);
				}
			}
			SharedPreferences sp = null;
			// Stored per user in a preferences file named after the user id. commit writes
			// synchronously, so the notification counter is 0 before onResume returns.
			sp = getSharedPreferences(account.getUserId()+"", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(Consts.SP_EXTRA_NOTIFICATION, 0);
			editor.commit();
		}
		
	}

	protected void onPause() {
		super.onPause();
		LogUtils.e("onPause");
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The app is marked inactive and its task id is stored only when its process is not in the
		// foreground or another package's activity is on top.
		if (!isAppOnForeground()) {
			BaseApplication.getInstance().setIsActive(false);
			BaseApplication.getInstance().setTaskId(getTaskId());
		}
	}

	@Override
	public boolean isTaskRoot() {
		// Always reports task root, whatever the real task order.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When onMainBackPressed returns true, the back key is consumed and nothing else
			// happens.
			if (onMainBackPressed()) {
				// do nothing
			} else if (mInExitLifecycle) {
				// Second press inside the window. It clears the session flags so the next
				// MainActivity creation runs the first-login setup again.
				mApp.setNeedUpdateOnTop(true);
				quit();
				BaseApplication.getInstance().isLogin = false;
				BaseApplication.is_jump = false;
				System.gc();
				finish();
			} else {
				exitToast.showToast();
				mInExitLifecycle = true;
				// First press. The toast shows and mExitTask resets the flag after EXIT_LIFECYCLE
				// ms.
				sHandler.postDelayed(mExitTask, EXIT_LIFECYCLE);
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onRestart() {
		// Reloads the large avatar into both the avatar and leftImage views, so a changed picture
		// shows on return.
		ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(account.getUserId()), avatar);
		ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(account.getUserId()), leftImage);
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Returns false as soon as a process named like this package is listed with an importance
	 * other than foreground. Processes with other names are ignored.
	 */
	public boolean isAppOnForeground() {
		// 获取正在运行的任务列表

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(getPackageName())
						&& appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return false;
				}
			}
		}
		// Otherwise only the first task decides the result. The loop below affects logging only.
		// tasks.get(0) expects at least one task in the list.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);
		LogUtils.w("top pack=" + tasks.get(0).topActivity.getPackageName());//判断当前应用处于前台还是后台，看topActivity的包名是否是当前应用的包名
		LogUtils.w("top pack=" + tasks.get(0).topActivity.toString());
		String packageName = getPackageName();
		if (tasks.get(0).topActivity.getPackageName().equals(packageName)) {
			LogUtils.d("前台运行");
			return true;
		} else {
			boolean inStack = false;
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.topActivity.getPackageName().equals(packageName)) {
					LogUtils.d("后台运行");
					inStack = true;
					break;
				}
			}
			if (!inStack)
				LogUtils.d("没有运行");
			return false;
		}
	}

	/**
	 * Posts an empty parameter map to the teaching-set endpoint and queues it under TAG. On result
	 * 1, the parsed TeachBook is stored if it has an area id. Otherwise an empty TeachBook is
	 * stored and SetTeachBookActivity opens, as it also does on result -1. Any other result and
	 * any network error show "网络异常". Errors also go to StatusUtils.handleError.
	 */
	private void getTeachSet(){
		HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getTeachSet,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						if (response.optInt("result") ==1) {
							TeachBook tb = TeachBook.parseToObject((JSONObject) response);
							// Only logs the first book's version name, and only if the list is
							// non-empty.
							if (!tb.getBookList().isEmpty()) {
								LogUtils.d(((BookItem) tb.getBookList().get(0)).getVer_name());
							}
							if((tb.getArea_id())!=null){
								BaseApplication.getInstance().setTeachBook(tb);
						}else{
								BaseApplication.getInstance().setTeachBook(new TeachBook());
								startActivity(new Intent(MainActivity.this, SetTeachBookActivity.class));
						}
						}else if(response.optInt("result") ==-1){
							BaseApplication.getInstance().setTeachBook(new TeachBook());
							startActivity(new Intent(MainActivity.this, SetTeachBookActivity.class));	
						} else {
							Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_LONG)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						StatusUtils.handleError(error, MainActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the class-setup request is handled. Any result other than RESULT_OK finishes
		// MainActivity, so the user cannot stay on the main screen without a default class.
		if (requestCode == SET_CLASS) {
				if (resultCode == RESULT_OK) {
					if(account!=null){
						// Same tags as boundLoginEntrance, except ANDEDU_LOGIN, which is not added
						// here. The extra comes from this activity's launching Intent.
						Set<String> set = new HashSet<String>();
						  set.add("USER_"+account.getUserId());
						  LogUtils.d("userid ==  "+account.getUserId());
						   if(account.getClasses()!=null){
							   Clazz[] clazz = account.getClasses();
							   for(int i = 0; i < clazz.length;i++){
								   set.add("CLASS_"+clazz[i].getId());
								   LogUtils.d("classid == "+clazz[i].getId());
							   }
						   }
					   String entrance = getIntent().getStringExtra("entrance");
					   if("ANDEDU_HLW".equals(entrance)){
						   LogUtils.d("互联网登陆。。。。");
						   set.add("ANDEDU_HLW");
						   set.add("ANDEDU_HLW_ROLE_"+account.getUserType());
					   }else if("ANDEDU_XXT".equals(entrance)){
						   LogUtils.d("校讯通登陆。。。。");
						   set.add("ANDEDU_XXT");
						   set.add("ANDEDU_XXT_PROVINCE_"+account.getProvinceType());
						   set.add("ANDEDU_XXT_ROLE_"+account.getUserType());
						   set.add("ANDEDU_XXT_PROVINCE_"+account.getProvinceType()+"_ROLE_"+account.getUserType());
					   }
					   LogUtils.d("是否已经登出：========  "+JPushInterface.isPushStopped(getApplicationContext()));
					   if (JPushInterface.isPushStopped(getApplicationContext())){			 
						 JPushInterface.resumePush(getApplicationContext());	
					 }
						 JPushInterface.setTags(this, set, new TagAliasCallback() {
							
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								LogUtils.d("设置tag的回调：  "+arg0);
							}
						});
					}
					 // The same deferred socket login as in onCreate, now that the class is set.
					 BaseApplication.getInstance().callWhenServiceConnected(new Runnable() {
							
							@Override
							public void run() {
								if (BaseApplication.getInstance().getSocketService() != null) {
									try {
										BaseApplication.getInstance()
												.getSocketService().login();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								} 
								
							}
						});
					//设置课程教材版本
			    	getTeachSet();
				}else{
					finish();
				}
		}
	}
	
}
