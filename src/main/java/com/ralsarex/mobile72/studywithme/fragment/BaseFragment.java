/*
 * Base fragment for the app's screens. onCreate takes the application and its TaskManager, and
 * onViewCreated binds the title-bar views. The helpers then set the title, up to two right-hand
 * buttons and the left button, and read the current account. onRequestFail is the shared failure
 * path that turns remote errors or fault results into toasts. The title and button helpers depend
 * on onViewCreated having run first.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.lib.exception.NetworkNotAvaiableException;
import com.ralsarex.lib.exception.SchoolException;
import com.ralsarex.lib.exception.ServerException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.RemoteErrorData;
import com.ralsarex.mobile72.studywithme.data.result.Result;
import com.ralsarex.mobile72.studywithme.task.TaskManager;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

public class BaseFragment extends Fragment implements TaskManager.DataUpdateListener {

	protected ImageView leftView;
	protected ImageView rightView;
	protected ImageView rightView2;
	protected TextView centerView;
	/**
	 * Obtained from the application in onCreate, and null before that.
	 */
	protected TaskManager mTaskManager;
	protected BaseApplication mApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = BaseApplication.getInstance();
		mTaskManager = mApp.getmTaskManager();
	}

	protected View findViewById(int viewId) {
		View ret = getActivity().findViewById(viewId);
		if (ret == null)
			ret = null;
		return ret;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	  	// These ids are looked up in this fragment's own view. A missing one stays null, and the
	  	// button helpers then do nothing.
	  	leftView = (ImageView) view.findViewById(R.id.main_title_left);
	  	rightView = (ImageView) view.findViewById(R.id.main_title_right);
	  	rightView2 = (ImageView) view.findViewById(R.id.main_title_right_2);
	  	centerView = (TextView) view.findViewById(R.id.main_title_mid);
		LogUtils.e("centerView:" + centerView);
	}

	/**
	 * 设置左边按钮backgroud
	 */
	public void setLeftButton(int resId, OnClickListener l) {
		if (leftView != null) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setBackgroundResource(resId);
			leftView.setOnClickListener(l);
		}
	}

	/**
	 * 重置顶部右按钮
	 * */
	public void resetRightButton() {
		// Hides the buttons only when both right-hand views were found.
		if (rightView != null && rightView2 != null) {
			rightView.setVisibility(View.GONE);
			rightView2.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置顶部右按钮，只支持两个按钮
	 * */
	public void setRightButton(int resId, OnClickListener l) {
		// Fills rightView first, then rightView2. For example, after resetRightButton the first
		// call fills rightView, the second fills rightView2, and a third throws. A null listener
		// keeps whatever listener the view already had.
		if (rightView != null && rightView2 != null) {
			if (rightView2.getVisibility() == View.VISIBLE) {
				throw new UnsupportedOperationException("totle have two button");
			} else if (rightView.getVisibility() == View.VISIBLE) {
				rightView2.setVisibility(View.VISIBLE);
				rightView2.setBackgroundResource(resId);
				rightView2.setEnabled(true);
				if (l != null) {
					rightView2.setOnClickListener(l);
				}
			} else {
				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(resId);
				rightView.setEnabled(true);
				if (l != null) {
					rightView.setOnClickListener(l);
				}
			}
		}
	}

	public void setTitle(int resId) {
		setTitle(getString(resId));
	}

	public void setTitle(int resId, OnClickListener l) {
		setTitle(getString(resId));
		if (centerView != null && l != null) {
			centerView.setOnClickListener(l);
		}
	}

	public void setTitle(CharSequence text) {
		// There is no null check here, so the title view must have been found in onViewCreated.
		centerView.setText(text);
	}

	/**
	 * 获取当前账号
	 */
	public Account getCurAccount() {
		return BaseApplication.getInstance().getCurrentAccount();
	}

	/**
	 * 获取当前账号名字
	 */
	public String getAccountName() {
		// Returns null when there is no current account.
		String name = null;
		Account account = getCurAccount();
		if (account != null) {
			name = account.getLoginName();
		}
		return name;
	}

	public void hideKeyboard(IBinder token) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}


	public TaskManager getTaskManager() {
		return mTaskManager;
	}

	/**
	 * Does nothing by default, so subclasses override it to react to TaskManager updates.
	 */
	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
	}

	/**
	 * 子类可重载这个方法
	 */
	protected void onRequestFail(BaseData data) {
		// A network-unavailable error shows a fixed toast, server and school errors go to
		// overridable hooks, and a Result shows its summary. Any other exception or data type
		// shows nothing.
		if (data instanceof RemoteErrorData) {
			RemoteErrorData error = (RemoteErrorData) data;
			Exception e = error.getException();
			if (e instanceof NetworkNotAvaiableException) {
				UIUtilities.showToast(getActivity(), R.string.network_not_avaiable);
			} else if (e instanceof ServerException) {
				onServerException((ServerException) e);
			} else if (e instanceof SchoolException) {
				onSchoolException((SchoolException) e);
			}
		} else if (data instanceof Result) {
			Result faultResult = (Result) data;
			UIUtilities.showToast(getActivity(), faultResult.getSummary());
		}
	}

	/**
	 * Logs the exception, then shows a generic server-error toast. Subclasses can override this to
	 * react differently.
	 */
	protected void onServerException(ServerException e) {
		LogUtils.e("onServerException", e);
		UIUtilities.showToast(getActivity(), R.string.server_error);
	}

	protected void onSchoolException(SchoolException e) {
		UIUtilities.showToast(getActivity(), e.getDesc());
	}
}
