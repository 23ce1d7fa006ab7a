/*
 * Background service that, when created, registers a repeating alarm which starts this same
 * service again every 15 seconds. stopTask cancels that alarm and stops the running instance. The
 * alarm manager, its pending intent and the live instance sit in static fields so stopTask can
 * reach them without a service reference; a field that is still null, as before onCreate has run,
 * is simply skipped. getListFromNetwork builds the request parameters for the daily work list and
 * returns early when no access token is held.
 */
package com.ralsarex.mobile72.studywithme.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;

import java.util.ArrayList;
import java.util.HashMap;

public class GetDailyworkService extends Service {
    public static final String ACTION_GETDAILYWORK_SERVICE = "com.ralsarex.mobile72.studywithme.service.GetDailyworkService";
    public static final int NOTIFYCATION_ID_DAILYWORK = 1001;

    /**
     * Alarm interval in milliseconds: 15 * 1000 = 15000.
     */
    private static final int DELAY_TIME = 15 * 1000;

    private static AlarmManager mAlarmManager = null;
    private static PendingIntent mPendingIntent = null;
    private static GetDailyworkService mInstance;
    public static ArrayList<EventHandler> ehList = new ArrayList<EventHandler>();

    public static void stopTask() {
        if (mAlarmManager != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
        if (mInstance != null) {
            mInstance.stopSelf();
        }
    }

    /**
     * Listener type held in the static ehList; onMessage takes a single int argument.
     */
    public interface EventHandler {
        public void onMessage(int whatWork);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mInstance = this;
        Intent i = new Intent(getApplicationContext(), GetDailyworkService.class);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so an alarm left by a
        // previous instance stops targeting it. ELAPSED_REALTIME does not wake a sleeping device,
        // and a first trigger at the current elapsed time makes the first run due at once.
        mPendingIntent = PendingIntent.getService(this, 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // 立即开始执行，之后每隔15秒执行一次
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), DELAY_TIME, mPendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY,
                startId);
    }

    public void getListFromNetwork() {
        // Without an access token no parameters are built at all.
        if (BaseApplication.getInstance().getXxtAccessToken() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_GETDAILYWORKLIST);
        params.put("date_count",
                String.valueOf(Consts.PAGE_SIZE_QUESTIONLIST));
        params.put("date", "0");
        params.put("subjecttype", "-1");
    }
}
