/*
 * Modal, activity-based dialog that shows a title and message passed as string resource ids in the
 * launching intent, with only an OK button that logs the user out and opens the login screen. Back
 * presses and touches outside the window are swallowed, so OK is the only way out. onResume and
 * onStop also keep the application's active flag in step with foreground state. They clear the
 * launcher badge when the app returns without a notification tap and record the task id when it
 * goes to the background.
 */
package com.ralsarex.mobile72.studywithme.socket;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.LoginActivity;
import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.shortcutbager.ShortcutBadger;

import java.util.List;

public class DialogActivity extends Activity {
    /**
     * Both extras carry string resource ids; a missing or non-positive id leaves that view's
     * layout text untouched and is logged.
     */
    public static final String DLG_TTITLE = "dialogTitle";
    public static final String DLG_INFO = "dialogInfo";

    private TextView tvTitle;
    private TextView tvInfo;
    private Button btnOK;
    private Button btnCancel;
    private View div;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        tvTitle = (TextView) findViewById(R.id.title);
        tvInfo = (TextView) findViewById(R.id.contentTextView);
        btnOK = (Button) findViewById(R.id.ok);
        btnCancel = (Button) findViewById(R.id.cancel);
        div = findViewById(R.id.div);

        // Only the OK button is offered, so the cancel button and the div view are hidden.
        btnCancel.setVisibility(View.GONE);
        div.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            int iTitle = intent.getIntExtra(DLG_TTITLE, 0);
            int iInfo = intent.getIntExtra(DLG_INFO, 0);

            if (iTitle > 0) {
                tvTitle.setText(iTitle);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                LogUtils.e("kw, DialogActivity, invalid titile text resId:" + iTitle);
            }
            if (iInfo > 0) {
                tvInfo.setText(iInfo);
            } else {
                LogUtils.e("kw, DialogActivity, invalid info text resId:" + iInfo);
            }

        } else {
            LogUtils.e("kw, DialogActivity, intent is null!!!");
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs in this order: message receiving is turned off and this dialog
                // finished, the tracked activities are cleared, the account is marked logged out,
                // and LoginActivity is launched last.
                BaseApplication.getInstance().setcanGetMessage(false);
                finish();
                ActivityMgr.getInstance().clear();
                BaseApplication.getInstance().updateLogoutAccount();

                Intent intent = new Intent(DialogActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN outside the window keeps Activity's default handling from running,
        // which could otherwise finish a dialog-themed activity on an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Coordinates are relative to the window, so outside touches give negative values or values
     * past the decor view's size, and the scaled window touch slop widens the accepted area.
     * Example: with slop 16 and a 600-pixel-wide decor view, x = 610 counts as inside and x = 620
     * as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityMgr.getInstance().push(this);
        // Only the change from inactive to active is handled. If the app came back through a
        // notification tap, that flag is just consumed; otherwise the launcher badge count is
        // reset to 0.
        if (!BaseApplication.getInstance().getIsActive()) {
            BaseApplication.getInstance().setIsActive(true);
            if (BaseApplication.getInstance().getIsClickNotification()) {
                BaseApplication.getInstance().setIsClickNotification(false);

            } else {
                //清除角标
                ShortcutBadger.with(this).count(0);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The app is marked inactive and this task's id remembered only when the app as a whole is
        // no longer in front, not when another of its own screens covers this one.
        if (!isAppOnForeground()) {//APP处于后台
            BaseApplication.getInstance().setIsActive(false);
            BaseApplication.getInstance().setTaskId(this.getTaskId());
        }
    }

    /**
     * Returns false as soon as any process named after the package has an importance other than
     * foreground; a null process list skips this check. Then it looks at up to 20 running tasks.
     * If the first task's top activity belongs to another package, it only logs whether some other
     * task of this app exists and returns false. True requires this package to own that top
     * activity.
     */
    public boolean isAppOnForeground() {
        // Returns a list of the tasks that are running on the device

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(20);

        LogUtils.w("top pack=" + tasksInfo.get(0).topActivity.getPackageName());
        LogUtils.w("top pack=" + tasksInfo.get(0).topActivity.toString());
        if (!tasksInfo.get(0).topActivity.getPackageName().equals(packageName)) {

            boolean trace = false;
            // Iterate over the RunningTasks and look at the topActivity in each
            for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
                // If this task belongs to this application, then this
                // application is running in the background
                if (taskInfo.topActivity.getPackageName().equals(packageName)) {
                    LogUtils.d("后台运行");
                    trace = true;
                    break;
                }
            }
            if (!trace) {
                LogUtils.d("没有运行");
            }
            return false;
        }

        LogUtils.d("前台运行");
        return true;
    }


}
