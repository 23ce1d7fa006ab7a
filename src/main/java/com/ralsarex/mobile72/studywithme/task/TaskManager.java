/*
 * Builds the app's HTTP request tasks, runs them through one RequestManager and broadcasts each
 * outcome to registered DataUpdateListeners. Each request method creates an anonymous task
 * subclass whose onSucceed and onFailed call updateResult with a fixed integer code, so listeners
 * tell results apart by that code and the succeeded flag. executeTask attaches the shared cookie
 * and, for asynchronous runs, hands the task to the manager before starting it, so stopTask and
 * stopAll can reach it. The static instance is whichever TaskManager was constructed last.
 */
package com.ralsarex.mobile72.studywithme.task;

import android.text.TextUtils;

import com.ralsarex.lib.task.AbstractAsyncRequestTask;
import com.ralsarex.lib.task.IManageableTask;
import com.ralsarex.lib.task.RequestManager;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.Attachment;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.OnUploadAttachment;
import com.ralsarex.mobile72.studywithme.data.RemoteErrorData;
import com.ralsarex.mobile72.studywithme.data.result.ListClazzResult;
import com.ralsarex.mobile72.studywithme.data.result.LoginResult;
import com.ralsarex.mobile72.studywithme.data.result.UpdateVersionResult;
import com.ralsarex.mobile72.studywithme.data.result.XXTLoginResult;
import com.ralsarex.mobile72.studywithme.task.contact.GetClassesTask;
import com.ralsarex.mobile72.studywithme.task.contact.LoginTask;
import com.ralsarex.mobile72.studywithme.task.contact.UploadAttachmentTask;
import com.ralsarex.mobile72.studywithme.task.contact.XXTLoginTask;
import com.ralsarex.mobile72.studywithme.task.interfacetask.AlterPasswordTask;
import com.ralsarex.mobile72.studywithme.task.interfacetask.FeedBackTask;
import com.ralsarex.mobile72.studywithme.task.interfacetask.UpdateAvatarTask;
import com.ralsarex.mobile72.studywithme.task.interfacetask.UpdateVersionTask;
import com.ralsarex.mobile72.studywithme.task.prepare.RequestUtils;
import com.ralsarex.mobile72.studywithme.utils.CookieUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class TaskManager {

	/**
	 * what is the request code (0 to 7 in this class); date is the result on success or a
	 * RemoteErrorData wrapping the exception on failure.
	 */
	public static interface DataUpdateListener {
		void onUpdate(int what, BaseData date, boolean succeeded);
	}

	private RequestManager mManager;

	/**
	 * A set, so registering the same listener twice still gives one callback per update; every
	 * access synchronizes on it.
	 */
	private Set<DataUpdateListener> mListeners;

	/**
	 * Null until a TaskManager is constructed; each new construction replaces it.
	 */
	private static TaskManager sInstance = null;

	public TaskManager() {
		mListeners = new HashSet<DataUpdateListener>();
		mManager = new RequestManager();
		sInstance = this;
	}

	public RequestManager getManager() {
		return mManager;
	}

	public static TaskManager getInstance() {
		return sInstance;
	}

	public <T extends IManageableTask> void stopTask(Class<T> taskClass) {
		mManager.stopTask(taskClass);
	}

	public void updateResult(int what, BaseData date, boolean succeeded) {
		// The lock is held across all callbacks; a listener that registers or unregisters from
		// inside onUpdate on the same thread changes the set mid-iteration and gets a
		// ConcurrentModificationException.
		synchronized (mListeners) {
			for (DataUpdateListener l : mListeners) {
				l.onUpdate(what, date, succeeded);
			}
		}
	}

	public void registerDataListener(DataUpdateListener l) {
		synchronized (mListeners) {
			mListeners.add(l);
		}
	}

	public void unregisterDataListener(DataUpdateListener l) {
		synchronized (mListeners) {
			mListeners.remove(l);
		}
	}

	public void stopAll() {
		mManager.stopAll();
	}

	/**
	 * execute task either sync or async.
	 * 
	 * @param async
	 * @param task
	 * @return either succeeded or not if sync, or true if async
	 */
	private <T> boolean executeTask(boolean async, AbstractAsyncRequestTask<T> task) {
		boolean succeeded = true;

		// A shared cookie is attached only when one exists, so tasks without a stored cookie run
		// with none set here.
		if (task != null) {
			String cookie = CookieUtils.getShareCookie();
			if (!TextUtils.isEmpty(cookie)) {
				task.setCookie(cookie);
			}
		}

		// Synchronous path: blocks in syncExecute, reports isSucceed and does not hand the task to
		// mManager.
		if (!async) {
			task.syncExecute();
			succeeded = task.isSucceed();
		} else {
			// Handed to the manager before execute so stopping by class can reach the task as soon
			// as it starts.
			mManager.manageTask(task);
			task.execute();
		}
		// Every caller in this class passes async as true, so the value returned to them is always
		// true and is not used.
		return succeeded;
	}
	
	/** 学有云登录 */
	public void login(String account, String pwd, int role, int loginType, int provinceid, String imei,String verification_code) {
		// Reports under code 2, both on success with the LoginResult and on failure.
		final LoginTask task = new LoginTask(RequestUtils.createLoginParams(account, pwd, role, imei, loginType, provinceid, verification_code)) {

			@Override
			protected void onFailed(Exception e) {
				updateResult(2, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(LoginResult result) {
				updateResult(2, result, true);
			}
		};
		executeTask(true, task);
	}

	/** 校讯通登录 */
	public void xxtlogin(String account, String pwd, int role, long provinceId, String imei, String verification_code) {
		// Reports under code 0.
		final XXTLoginTask task = new XXTLoginTask(RequestUtils.createxxtLoginParams(account, pwd, role, imei, provinceId, verification_code)) {

			@Override
			protected void onFailed(Exception e) {
				updateResult(0, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(XXTLoginResult result) {
				updateResult(0, result, true);
			}
		};
		executeTask(true, task);
	}
	
	/** 获取班级 */
	public void getClasses(String username) {
		// Reports under code 3 with the ListClazzResult on success.
		final GetClassesTask task = new GetClassesTask(RequestUtils.createGetClazzParams(username)) {

			@Override
			protected void onFailed(Exception e) {
				updateResult(3, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(ListClazzResult result) {
				updateResult(3, result, true);
			}
		};
		executeTask(true, task);
	}
	
	/** 提交反馈 */
	public void feedback(String content) {
		// Reports under code 1.
		final FeedBackTask task = new FeedBackTask(RequestUtils.createFeedbackParams(content)) {

			@Override
			protected void onFailed(Exception e) {
				updateResult(1, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(com.ralsarex.mobile72.studywithme.data.result.Result result) {
				updateResult(1, result, true);
			}
		};
		executeTask(true, task);
	}
	
	/** 修改密码 */
	public void alterPassword(String oldPwd, String newPwd) {
		// Reports under code 4.
		final AlterPasswordTask task = new AlterPasswordTask(RequestUtils.createAlterPasswordParams(oldPwd, newPwd)) {

			@Override
			protected void onFailed(Exception e) {
				updateResult(4, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(com.ralsarex.mobile72.studywithme.data.result.Result result) {
				updateResult(4, result, true);
			}
		};
		executeTask(true, task);
	}
	
	/** 上传头像 */
	public void updateAvatar(String imgName) {
		// Reports under code 5; the image name goes straight to the task rather than through
		// RequestUtils.
		final UpdateAvatarTask task = new UpdateAvatarTask(imgName) {

			@Override
			protected void onFailed(Exception e) {
				updateResult(5, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(com.ralsarex.mobile72.studywithme.data.result.Result result) {
				updateResult(5, result, true);
			}
		};
		executeTask(true, task);
	}
	
	/** 版本更新 */
	public void updateVersion(String org, String version) {
		// Reports under code 6 with the UpdateVersionResult on success.
		final UpdateVersionTask task = new UpdateVersionTask(RequestUtils.createUpdateVersionParams(org, version)) {

			@Override
			protected void onFailed(Exception e) {
				updateResult(6, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(UpdateVersionResult result) {
				updateResult(6, result, true);
			}
		};
		executeTask(true, task);
	}
    
    /**上传附件*/
    public void uploadAttachment(String file,String type){
    	// Reports under code 7, the same code as uploadChoosenAttachment, so listeners cannot tell
    	// the two apart by code.
    	final UploadAttachmentTask task = new UploadAttachmentTask(){
			@Override
			protected void onFailed(Exception e) {
				updateResult(7, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(Attachment result) {
				updateResult(7, result, true);
			}
    	};
    	File tempFile = new File(file);
		// The file is added after construction and before executeTask, so the body is in place
		// when the task runs; the path is not checked for existence here.
		task.addPostBodyFile("file", tempFile, type);
		executeTask(true, task);
    }
    
    public void uploadChoosenAttachment(String filePath,final OnUploadAttachment attachment,String type){
    	final UploadAttachmentTask task = new UploadAttachmentTask(){
			@Override
			protected void onFailed(Exception e) {
				updateResult(7, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(Attachment result) {
				// The URL is stored on the attachment before listeners are notified, so a listener
				// handling code 7 already sees it; attachment must not be null.
				attachment.setUploadedUrl(Consts.IM_ATTACHMENT_PACKAGE + result.getUrl());
				updateResult(7, result, true);
			}
    	};
    	File tempFile = new File(filePath);
		task.addPostBodyFile("file", tempFile, type);
		executeTask(true, task);
    }
    
    public void stopUploadAttachmentTask(){
    	// Asks the manager to stop tasks registered under the UploadAttachmentTask class, the base
    	// of both upload methods' tasks.
    	mManager.stopTask(UploadAttachmentTask.class);
    }
}
