/*
 * Application subclass that acts as the process-wide hub: onCreate records the singleton instance,
 * opens the "HNX" preferences, configures the image loader, picks the server base from saved
 * preferences and listens for broadcasts that change it. Accounts are read through a cached
 * mAccount backed by a lazily created AccountDB, and each logged-in account gets its own XXTDB,
 * rebuilt on update and dropped on logout. The chat socket service is started and bound on demand;
 * work that needs it goes through callWhenServiceConnected, which holds Messages until the binding
 * arrives and then posts them on the Handler. Many plain getter and setter pairs hold the current
 * items that screens hand to one another.
 */
package com.ralsarex.mobile72.studywithme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.baidu.frontia.FrontiaApplication;
import com.ralsarex.lib.exception.GlobalExceptionStatistics;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Album;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.data.HomeWorkContact;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.data.PersonInfo;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.data.ResItem;
import com.ralsarex.mobile72.studywithme.data.TeachBook;
import com.ralsarex.mobile72.studywithme.data.Video;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.im.provider.Ws;
import com.ralsarex.mobile72.studywithme.socket.ISocketService;
import com.ralsarex.mobile72.studywithme.socket.SocketService;
import com.ralsarex.mobile72.studywithme.task.TaskManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ummeng.getchannel.ChannelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseApplication extends FrontiaApplication {
	public final String TAG = "BaseApplication";
	/**
	 * Assigned in onCreate, so getInstance returns null for any caller that runs before the
	 * Application has been created.
	 */
	private static BaseApplication mInstance;
	/**
	 * Created lazily by getRequestQueue; until then cancelPendingRequests has nothing to cancel.
	 */
	private RequestQueue mRequestQueue;

	private String studyToken;
	private String studyName;
	private String channel;

	public boolean isLogin = false;

	public boolean getIsClickNotification() {
		return isClickNotification;
	}

	public void setIsClickNotification(boolean isClickNotification) {
		this.isClickNotification = isClickNotification;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getUnreadTotalNum() {
		return unreadTotalNum;
	}

	public void setUnreadTotalNum(int unreadTotalNum) {
		this.unreadTotalNum = unreadTotalNum;
	}

	/**
	 * No floor is applied, so calling this when the count is 0 leaves it at -1.
	 */
	public void setUnreadTotalNumSubtract() {
		this.unreadTotalNum--;
	}

	public boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getStudyToken() {
		return studyToken;
	}

	public void setStudyToken(String studyToken) {
		this.studyToken = studyToken;
	}

	public String getStudyName() {
		return studyName;
	}

	public void setStudyName(String studyName) {
		this.studyName = studyName;
	}

	public AppData getCurrentAppData() {
		return currentAppData;
	}

	public void setCurrentAppData(AppData currentAppData) {
		this.currentAppData = currentAppData;
	}

	// 等待服务连接后再发送的消息队列
	private ArrayList<Message> mQueue = new ArrayList<Message>();
	/**
	 * Built in the Application's constructor, so it is bound to the main looper and every task
	 * sent through callWhenServiceConnected runs on the main thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Guards startImServiceIfNeed so the service is started and bound once; only stopImService
	 * resets it.
	 */
	private boolean mIsImServiceStarted;

	public int getmAppSize() {
		return mAppSize;
	}

	public void setmAppSize(int mAppSize) {
		this.mAppSize = mAppSize;
	}

	/**
	 * Set when the binding connects and cleared on disconnect or in stopImService;
	 * serviceConnected tests this field alone.
	 */
	private ISocketService mSocketService;

	/**
	 * Last chat marked active, with -1 and 0 as the values before any call; both are recorded only
	 * after the remote call succeeds.
	 */
	private long mBuddyId = -1;
	private int mChatType = 0;

	private ImageLoader mImageLoader;
	/**
	 * Per-account database keyed by login name: built lazily by getDB, rebuilt by updateAccount
	 * and set to null on logout.
	 */
	private XXTDB mDB;

	// 是否需要刷新置顶数据
	private boolean needUpdateOnTop = true;

	/**
	 * Cache for the current account; getCurrentAccount fills it from AccountDB and logoutAccout
	 * clears it.
	 */
	private Account mAccount;

	private AppData currentAppData;

	private String pushId;

	// 班级id, 班级名称
	private long classId;
	private String className;
	private SharedPreferences sp;
	private String loginCookie;

	private String noticeShow = "";

	public String getNoticeShow() {
		return noticeShow;
	}

	public void setNoticeShow(String noticeShow) {
		this.noticeShow = noticeShow;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	public void setLoginCookie(String loginCookie) {
		this.loginCookie = loginCookie;
	}

	public PersonInfo getCurrentPersonInfo() {
		return currentPersonInfo;
	}

	public void setCurrentPersonInfo(PersonInfo currentPersonInfo) {
		this.currentPersonInfo = currentPersonInfo;
	}

	private PersonInfo currentPersonInfo;

	public int getGradeCurrentPosition() {
		return gradeCurrentPosition;
	}

	public void setGradeCurrentPosition(int gradeCurrentPosition) {
		this.gradeCurrentPosition = gradeCurrentPosition;
	}

	/**
	 * -1 until a screen stores a position.
	 */
	private int gradeCurrentPosition = -1;

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	// 当前课程数据
	private ResItem currentRes;
	private String restype;
	private Video currentVideo;
	private News currentNews;
	private Album currentAlbum;
	private Question currentQuestion;
	private TeachBook teachBook;
	private List<HomeWorkContact> homeWorkContacts;
	/**
	 * The setter keeps the caller's own set, so later edits made by the caller are seen through
	 * the getter.
	 */
	private Set<HomeWorkContact> currentChoosenSet;

	public Question getCurrentQuestion() {
		return currentQuestion;
	}

	public void setCurrentQuestion(Question currentQuestion) {
		this.currentQuestion = currentQuestion;
	}

	public String getrestype() {
		return restype;
	}

	public void setrestype(String restyp) {
		this.restype = restyp;
	}

	public TeachBook getTeachBook() {
		return teachBook;
	}

	public void setTeachBook(TeachBook teachBook) {
		this.teachBook = teachBook;
	}

	public List<HomeWorkContact> getHomeWorkContacts() {
		return homeWorkContacts;
	}

	public void setHomeWorkContacts(List<HomeWorkContact> homeWorkContacts) {
		this.homeWorkContacts = homeWorkContacts;
	}

	public Set<HomeWorkContact> getCurrentChoosenSet() {
		return currentChoosenSet;
	}

	public void setCurrentChoosenSet(Set<HomeWorkContact> currentChoosenSet) {
		this.currentChoosenSet = currentChoosenSet;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.e("oncreate");
		// Set before any other setup so that getInstance works for anything triggered later in
		// this method.
		mInstance = this;
		mTaskManager = new TaskManager();
		teachBook = new TeachBook();

		// Private preferences file exposed through getSp; it is null until this line runs.
		sp = getSharedPreferences("HNX", Context.MODE_PRIVATE);

		gEState = GlobalExceptionStatistics.getInstance();
		gEState.init(getApplicationContext());
		channel = ChannelUtil.getChannel(getApplicationContext());

		// initImageLoader
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
		// transparency.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_image).showImageForEmptyUri(R.drawable.default_fail_image)
				.showImageOnFail(R.drawable.default_fail_image).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions).build();
		// The loader must be initialised before any screen asks it to display an image.
		mImageLoader.init(config);
		// A non-empty "lastServer" saved in default preferences wins; a missing or empty value
		// falls back to Consts.SERVER.
		String lastServer = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
				"lastServer", "");
		if (!TextUtils.isEmpty(lastServer)) {
			Consts.setALLSERVER(lastServer);
		} else {
			Consts.setALLSERVER(Consts.SERVER);
		}
		filter = new IntentFilter();
		filter.addAction("change_server_action");
		// Registered with the JPUSH_MESSAGE permission, so only broadcasters holding that
		// permission can switch the server.
		registerReceiver(mReciver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	private IntentFilter filter;

	private BroadcastReceiver mReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "change_server_action" action is handled; other intents are ignored.
			if (intent != null && intent.getAction() != "" && intent.getAction().equals("change_server_action")) {
				String server = intent.getStringExtra("server");
				// The "server" extra replaces the base for all later requests; when the extra is
				// absent, null is passed on.
				Consts.setALLSERVER(server);
			}
		}
	};

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public static BaseApplication getInstance() {
		return mInstance;
	}

	private TaskManager mTaskManager;

	public TaskManager getmTaskManager() {
		return mTaskManager;
	}

	public void setmTaskManager(TaskManager mTaskManager) {
		this.mTaskManager = mTaskManager;
	}

	public ResItem getCurrentRes() {
		return currentRes;
	}

	public void setCurrentRes(ResItem currentRes) {
		this.currentRes = currentRes;
	}

	public Video getCurrentVideo() {
		return currentVideo;
	}

	public void setCurrentVideo(Video currentVideo) {
		this.currentVideo = currentVideo;
	}

	public News getCurrentNews() {
		return currentNews;
	}

	public void setCurrentNews(News currentNews) {
		this.currentNews = currentNews;
	}

	public Album getCurrentAlbum() {
		return currentAlbum;
	}

	public void setCurrentAlbum(Album currentAlbum) {
		this.currentAlbum = currentAlbum;
	}

	/**
	 * Unlike getCurrentAccount, the database result here is returned without being cached in
	 * mAccount.
	 */
	public synchronized Account getDefaultAccount() {
		if (mAccount != null) {
			return mAccount;
		}
		return getAccountDB().getDefaultAccount();
	}

	/**
	 * The first call reads the current account from the database and caches it, so later changes
	 * in the database are not seen until mAccount is reset.
	 */
	public synchronized Account getCurrentAccount() {
		if (mAccount == null) {
			mAccount = getAccountDB().getCurrentAccount();
		}
		return mAccount;
	}

	public synchronized Account getLogoutAccount() {
		return getAccountDB().getLogoutAccount();
	}

	public synchronized Account getOutAccount() {
		return getAccountDB().getOutAccount();
	}

	public synchronized void updateLogoutAccount() {
		// Uses getCurrentAccount, so the account is loaded from the database first if it is not
		// cached.
		getAccountDB().updateLogoutAccount(getCurrentAccount());
	}

	/**
	 * Writes the account, then reads it back by login name so the cache matches the stored row,
	 * and opens that login's XXTDB; the row must be readable back, since the result is
	 * dereferenced immediately.
	 */
	public synchronized void updateAccount(Account account) {
		getAccountDB().updateAccount(account);
		mAccount = getAccountDB().getAccount(account.getLoginName());
		mDB = new XXTDB(this, mAccount.getLoginName());
	}

	private AccountDB accountDB;

	/**
	 * Synchronized lazy creation, so all callers share a single AccountDB.
	 */
	public synchronized AccountDB getAccountDB() {
		if (accountDB == null) {
			accountDB = new AccountDB(this);
		}
		return accountDB;
	}

	public synchronized void clearAccount() {
		getAccountDB().clearLoginedAccount();
	}

	/**
	 * Clears the cache before the database logout so no later read returns the old account, drops
	 * the per-account database, then re-tags push for a logged-out device.
	 */
	public synchronized void logoutAccout() {
		mAccount = null;
		getAccountDB().logoutAccount();
		mDB = null;
		boundUnlogin();
	}

	/**
	 * @description 极光推送设置未登录标签
	 */
	public synchronized void boundUnlogin() {
		Set<String> set = new HashSet<String>();
		set.add("ANDEDU_UNLOGIN");
		LogUtils.d("是否已经登出：  " + JPushInterface.isPushStopped(getApplicationContext()));
		// Push must be running again before tags can be set, so a stopped push service is resumed
		// first.
		if (JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.resumePush(getApplicationContext());
		}
		// Tags the device with the single "ANDEDU_UNLOGIN" tag; the callback only logs the result
		// code.
		JPushInterface.setTags(BaseApplication.this, set, new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				LogUtils.d("un设置tag的回调：  " + arg0);
			}

		});
	}

	public synchronized void clearDefaultAccout() {
		getAccountDB().clearDefaultAccout();
	}

	public String getXxtAccessToken() {
		Account account = getCurrentAccount();
		// Returns null when no account is logged in.
		return account != null ? account.getToken() : null;
	}

	/**
	 * Returns null while no account is logged in, so callers must check the result; once built,
	 * the database is reused until updateAccount or logout.
	 */
	public synchronized XXTDB getDB() {
		if (mDB == null) {
			mAccount = getCurrentAccount();
			if (mAccount != null) {
				mDB = new XXTDB(this, mAccount.getLoginName());
				LogUtils.i("getDB() " + (mDB == null));
			} else {
				LogUtils.i("尚未登录---by jpush");
			}
		}
		return mDB;
	}

	/**
	 * 网络是否可用
	 */

	public boolean isNetworkAvailable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself available; no active network
		// gives false.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	public String getRequestParamOrigin() {
		// 移动端来源标识
		return String.format("p%sa01v%s", "11", "1.6.9");
	}

	public boolean serviceConnected() {
		return mSocketService != null;
	}

	public ISocketService getSocketService() {
		return mSocketService;
	}

	/**
	 * When connected, the task is posted right away; otherwise the service is started if needed
	 * and the Message waits in mQueue. Either way the task runs later on the Handler's thread, not
	 * inside this call.
	 */
	public void callWhenServiceConnected(Runnable task) {
		Message msg = Message.obtain(handler, task);
		if (serviceConnected()) {
			msg.sendToTarget();
		} else {
			startImServiceIfNeed();
			// Shares the lock used when the connection drains the queue, so a Message cannot be
			// added after the drain and left behind.
			synchronized (mQueue) {
				mQueue.add(msg);
			}
		}
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The started flag stays true, so startImServiceIfNeed does not start or bind again
			// after a disconnect.
			mSocketService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The proxy is stored before the queue is drained, so queued tasks see a connected
			// service; Messages are posted in the order they were queued.
			mSocketService = ISocketService.Stub.asInterface(service);
			synchronized (mQueue) {
				for (Message msg : mQueue) {
					msg.sendToTarget();
				}
				mQueue.clear();
			}
		}
	};

	public boolean isSDCardAvailable() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only or removed media return false.
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	public void startImServiceIfNeed() {
		if (!mIsImServiceStarted) {
			Intent intent = new Intent();
			intent.setClass(this, SocketService.class);
			// Starting keeps the service alive apart from this binding; binding supplies the
			// ISocketService interface.
			startService(intent);
			bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
			mIsImServiceStarted = true;
		}
	}

	public void stopImService() {
		if (mIsImServiceStarted) {
			// Unbinds only while a connection exists, then stops the service and clears the flag
			// so the next start begins fresh.
			if (mSocketService != null) {
				unbindService(mServiceConnection);
				mSocketService = null;
			}
			Intent intent = new Intent();
			intent.setClass(this, SocketService.class);
			stopService(intent);
			mIsImServiceStarted = false;
		}
	}

	/**
	 * Stopping clears mSocketService, so callWhenServiceConnected queues the login task until the
	 * new binding arrives.
	 */
	public void reLoginIm() {
		LogUtils.d("QXIM", "在登录状态加入班级后，重启im服务");
		getInstance().stopImService();
		getInstance().startImServiceIfNeed();
		callWhenServiceConnected(new Runnable() {
			@Override
			public void run() {

				try {
					// A RemoteException from either call is only logged, so a failed login leaves
					// no further trace here.
					getInstance().getSocketService().login();
					getInstance().getSocketService().refreshRecentSessions();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean chatServiceReady() {
		try {
			LogUtils.e("serviceConnected():" + serviceConnected());
			LogUtils.e("isNetworkAvailable():" + isNetworkAvailable());
			if (mSocketService != null) {
				LogUtils.e("mSocketService.getConnectStatus() ():" + mSocketService.getConnectStatus());
			}
			// The short-circuit keeps getConnectStatus from being called without a service; full
			// readiness needs status exactly 4.
			if (serviceConnected() && isNetworkAvailable() && mSocketService.getConnectStatus() == 4) {
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean chatHttpReady() {
		try {
			// A looser test than chatServiceReady: any status of 2 or more counts.
			if (serviceConnected() && isNetworkAvailable() && mSocketService.getConnectStatus() >= 2) {
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getSQAppSerect() {
		return "YOUR_SQ_APP_SECRET";
	}

	/**
	 * Logs out of the socket service when connected, then finishes the activity whether or not
	 * logout succeeded; the service itself keeps running.
	 */
	public void stopself(Activity activity) {
		if (serviceConnected()) {
			try {
				getSocketService().logout();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
		activity.finish();
	}

	public File getWorkspace() {
		// Root folder "studywithme" on external storage, created on first use.
		File path = Environment.getExternalStorageDirectory();
		File w = new File(path, "studywithme/");
		if (!w.exists()) {
			w.mkdirs();
		}
		return w;
	}

	/**
	 * Each subfolder getter goes through getWorkspace, so the root is created before its child.
	 */
	public File getWorkspaceVoice() {
		File wa = getWorkspace();
		File voice = new File(wa, "voice/");
		if (!voice.exists()) {
			voice.mkdirs();
		}
		return voice;
	}

	public File getWorkspaceImage() {
		File wa = getWorkspace();
		File image = new File(wa, "image/");
		if (!image.exists()) {
			image.mkdirs();
		}
		return image;
	}

	public File getWorkspaceVideo() {
		File wa = getWorkspace();
		File vi = new File(wa, "video/");
		if (!vi.exists()) {
			vi.mkdirs();
		}
		return vi;
	}

	public File getWorkspaceDownload() {
		File wa = getWorkspace();
		File down = new File(wa, "download/");
		if (!down.exists()) {
			down.mkdirs();
		}
		return down;
	}

	public File getUploadImageOutputFile() {
		// The same path is returned on every call, so each new upload image replaces the previous
		// file.
		File f = new File(getWorkspaceImage(), "upload.jpeg");
		return f;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, so cancelPendingRequests("BaseApplication")
		// cancels such requests.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		VolleyLog.d("添加请求至: %s", TextUtils.isEmpty(tag) ? TAG : tag);
		VolleyLog.d("添加请求至队列: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		LogUtils.i("从队列里移除请求");
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public RequestQueue getRequestQueue() {
		// lazy initialize the requestqueue
		if (mRequestQueue == null) {
			// The application context lets the queue outlive any single activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	/**
	 * False until setcanGetMessage is called.
	 */
	private Boolean canGetMessage = false;

	public Boolean getcanGetMessage() {

		return canGetMessage;

	}

	public void setcanGetMessage(Boolean getcanGetMessage) {

		canGetMessage = getcanGetMessage;

	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setActiveBuddyId(long buddyId, int chattype) {
		// The field is copied to a local so a disconnect between the null check and the call
		// cannot clear it mid-use; no service means nothing is recorded.
		ISocketService service = mSocketService;
		if (service == null) {
			return;
		}
		try {
			service.setActiveBuddyId(buddyId, chattype);
			this.mBuddyId = buddyId;
			this.mChatType = chattype;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	public boolean isActiveBuddyId(long buddyId, int chattype) {
		// Compares against the last pair that setActiveBuddyId recorded; before any such call only
		// -1 with chat type 0 matches.
		return (mBuddyId == buddyId && mChatType == chattype);
	}

	private boolean isQuestionMessageChecked = false;

	public boolean isQuestionMessageChecked() {
		return isQuestionMessageChecked;
	}

	public void setQuestionMessageChecked(boolean isQuestionMessageChecked) {
		this.isQuestionMessageChecked = isQuestionMessageChecked;
	}

	public boolean isNeedUpdateOnTop() {
		return needUpdateOnTop;
	}

	public void setNeedUpdateOnTop(boolean needUpdateOnTop) {
		this.needUpdateOnTop = needUpdateOnTop;
	}

	public void setLocalSetting(long buddyId) {
		final Account account = getCurrentAccount();
		if (account == null) {
			return;
		}
		// Settings live in a preferences file named after the user id; with no current account the
		// method returns without doing anything.
		SharedPreferences sharedPreferences = getSharedPreferences("" + account.getUserId(),
				Context.MODE_PRIVATE);
		if (null != sharedPreferences) {
			LogUtils.e("getSetting---->userId=" + account.getUserId());

			// The key appends the buddy id, so buddy 42 reads "cls_set_ontop42", defaulting to 0
			// when unset.
			int onTop = sharedPreferences.getInt("cls_set_ontop" + String.valueOf(buddyId), 0);
			LogUtils.d("getSetting, onTopKey=cls_set_ontop" + String.valueOf(buddyId) + "onTopValue="
					+ onTop);

			// Only a stored 1 writes anything; other values leave the thread table untouched.
			if (1 == onTop) {
				ContentValues cv = new ContentValues();
				cv.put("account_name", String.valueOf(account.getLoginName()));
				cv.put("buddy_id", buddyId);
				cv.put("chat_type", 1);
				cv.put("on_top", onTop);
				// Updates the chat-type-1 thread row for this account and buddy, setting its
				// on_top column to the stored value.
				getContentResolver()
						.update(Ws.ThreadTable.CONTENT_URI, cv, "account_name=? and buddy_id=? and chat_type=?", new String[] {
								account.getLoginName(), String.valueOf(buddyId),String.valueOf(1)
								});
				LogUtils.e("saveSetting has update" + " onTop=" + onTop + " buddyId=" + buddyId);
			}
		}
	}

	public String getChannel() {
		// Recomputed whenever the cached value is null or empty.
		if (TextUtils.isEmpty(channel)) {
			channel = ChannelUtil.getChannel(getApplicationContext());
		}
		return channel;
	}

	private Boolean open_easy_register = false;
	private long userId = 0;// 当前登录用户的id
	private GlobalExceptionStatistics gEState;

	public Boolean getOpen_easy_register() {
		String mchannel = getChannel();

		// Any channel other than "00000" enables easy registration; "04100", for example, gives
		// true.
		if (mchannel.equals("00000")) {
			open_easy_register = false;
		} else
			open_easy_register = true;

		return open_easy_register;

	}

	private Boolean open_auto_update = true;

	public Boolean getOpen_auto_update() {

		String mchannel = getChannel();
		// Channels allowed to auto-update; "04200" is in the list and gives true, while "04300" is
		// not and gives false.
		String auto_update_channels = "00000,04000,04100,04200,04500,04600";

		String[] auto_update_channels_array = auto_update_channels.split(",");

		ArrayList<String> autoUpdateChannelList = new ArrayList<String>();

		for (int i = 0; i < auto_update_channels_array.length; i++)
			autoUpdateChannelList.add(auto_update_channels_array[i]);

		LogUtils.i("YLS:autoUpdateChannelList = " + autoUpdateChannelList.toString());

		if (autoUpdateChannelList.contains(mchannel)) {
			open_auto_update = true;
		} else
			open_auto_update = false;

		return open_auto_update;
	}

	public static boolean is_jump = false;
	/** Home键 */
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	/** Recent recent apps 长按Home键 */
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

	private int mAppSize = -1;

	private boolean isActive = true;

	private int unreadTotalNum = 0;
	private int taskId = 0;// 0表示已经处理过,1表示没有处理

	private boolean isClickNotification = false;// 记录的是自然上课时是否点击过通知

	private boolean isMain = true;// 记录当前页面为主页面；

}
