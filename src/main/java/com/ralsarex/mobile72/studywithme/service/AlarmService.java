/*
 * Started service that, one second after its first start, reads the short class name of the top
 * activity in the foreground task. Unless that activity is one of the login, main, server-switch,
 * forgot-password or registration screens, it shows a toast asking the user to confirm the login
 * environment is safe. The service stops itself right after scheduling the check.
 */
package com.ralsarex.mobile72.studywithme.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 启动一秒后，若当前顶部界面不是登录相关页面，则提示确认登录环境是否安全
 */
public class AlarmService extends Service {
    /**
     * Guards against scheduling a second check if another start reaches this same instance before
     * it is destroyed.
     */
    boolean isStart = false;
    Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!isStart) {
            isStart = true;
            handler.postDelayed(alarmRunnable, 1000);

            // Stopping here does not cancel the delayed check: the runnable is already queued on
            // the main thread's looper and still runs afterwards.
            stopSelf();
        }
        return START_STICKY;
    }

    Runnable alarmRunnable = new Runnable() {

        public void run() {

            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo rti = am.getRunningTasks(1)
                    .get(0);

            // 更具当前正在运行的activity来得到信息
            String className = rti.topActivity.getShortClassName();
            // Short class names are relative to the app package, so each entry needs its leading
            // dot, e.g. ".activity.LoginActivity".
            if (!".activity.SchoolLoginActivity".equals(className)
                    && !".activity.LoginActivity".equals(className)
                    && !".activity.MainActivity".equals(className)
                    && !".activity.LoginServerSwitchActivity".equals(className)
                    && !".activity.ForgetPwdActivity".equals(className)
                    && !".activity.register.StartRegisterActivity"
                            .equals(className)) {

                Toast.makeText(getApplicationContext(), "请确认登陆环境是否安全",
                        Toast.LENGTH_SHORT).show();
            }
        }

    };

}
