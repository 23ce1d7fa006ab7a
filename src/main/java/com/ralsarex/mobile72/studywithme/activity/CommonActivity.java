/*
 * Shows and saves the current user's reminder settings, and offers a cache clear. Four checkboxes
 * are read from and written to the chat socket service through getNotifyStatus and
 * setNotifyStatus. Four more are kept in a per-user SharedPreferences file. All eight are loaded
 * in onCreate and written back in onStop, so changes are saved when the screen leaves the
 * foreground. The cache button opens a bottom dialog whose buttons route back through the same
 * onClick. Confirming starts a background task that deletes the workspace files and image caches.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.socket.ISocketService;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.ui.widget.CustomDialog;

public class CommonActivity extends ShortMessageShieldActivity implements View.OnClickListener {

    private View clearCacheLayout;
    /**
     * These four are backed by the socket service, keyed by userId and a setting name.
     */
    private CheckBox voiceNotifyCb, vibrateNotifyCb, chatNotifyCb, groupMessageCb;
    /**
     * These four are backed by the SharedPreferences file opened in initPushCheckBox.
     */
    private CheckBox homeworkPushCb, questionPushCb, addfriendPushCb, teachNotifyCb;


    private Account account;

    private long userId;

    /**
     * Holds the dialog shown most recently, so the dialog's own buttons can dismiss it from
     * onClick.
     */
    private CustomDialog dialog;
    private Button clear_cache, exit_cache;
    private Button clear_records, exit_records;
    private LinearLayout custom_layout;
    private SharedPreferences setting;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);


        clearCacheLayout = findViewById(R.id.cls_cache_btn);
        voiceNotifyCb = (CheckBox) findViewById(R.id.voice_notify_cb);
        vibrateNotifyCb = (CheckBox) findViewById(R.id.vibrate_notify_cb);
        chatNotifyCb = (CheckBox) findViewById(R.id.chat_single_cb);
        groupMessageCb = (CheckBox) findViewById(R.id.chat_team_cb);
        homeworkPushCb = (CheckBox) findViewById(R.id.cb_homework_push);
        questionPushCb = (CheckBox) findViewById(R.id.cb_question_push);
        addfriendPushCb = (CheckBox) findViewById(R.id.cb_addfriend_push);
        teachNotifyCb = (CheckBox) findViewById(R.id.cb_teacher_notification);

        account = getCurAccount();
        // userId selects both the service settings and the preferences file name, so each account
        // keeps separate switches.
        userId = account.getUserId();
        initCheckBox();
        initPushCheckBox();
        setTitle("提醒");
        clearCacheLayout.setOnClickListener(this);
        // Short-message shielding setup is delegated to the parent class and receives the saved
        // state.
        initShortMessageShield(savedInstanceState);
    }


    private void initPushCheckBox() {
        // The file name is the user id followed by "Set", e.g. "1234Set", and mode 0 keeps the
        // file private to the app.
        setting = getSharedPreferences(userId + "Set", 0);
        // A missing key reads as true, so every push type starts switched on for a user who has
        // saved nothing yet.
        homeworkPushCb.setChecked(setting.getBoolean("homework_switch", true));
        teachNotifyCb.setChecked(setting.getBoolean("teachnotify_switch", true));
        questionPushCb.setChecked(setting.getBoolean("question_switch", true));
        addfriendPushCb.setChecked(setting.getBoolean("add_friend_switch", true));
    }

    private void initCheckBox() {
        try {
            ISocketService service = BaseApplication.getInstance().getSocketService();
            // With no socket service the screen cannot show or save these switches, so it reports
            // this and closes.
            if (service == null) {
                Toast.makeText(CommonActivity.this, "聊天服务未开启", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                voiceNotifyCb.setChecked(service.getNotifyStatus(userId, "setting_sound_switch"));
                vibrateNotifyCb.setChecked(service.getNotifyStatus(userId, "setting_vibrations_switch"));
                chatNotifyCb.setChecked(service.getNotifyStatus(userId, "setting_single_switch"));
                groupMessageCb.setChecked(service.getNotifyStatus(userId, "setting_group_switch"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop means no separate save button is needed. The last checkbox states are
        // written whenever the screen is hidden or closed.
        saveConfig();
        savePushConfig();
    }

    private void savePushConfig() {
        // setting is normally opened in onCreate. This reopens the same per-user file if it is
        // still unset.
        if (setting == null) {
            String s = userId + "Set";
            setting = getSharedPreferences(s, 0);
        }
        SharedPreferences.Editor edit = setting.edit();
        edit.putBoolean("homework_switch", homeworkPushCb.isChecked());
        edit.putBoolean("teachnotify_switch", teachNotifyCb.isChecked());
        edit.putBoolean("question_switch", questionPushCb.isChecked());
        edit.putBoolean("add_friend_switch", addfriendPushCb.isChecked());
        // commit writes synchronously, so the values are on disk before onStop returns.
        edit.commit();
    }

    private void saveConfig() {
        try {
            ISocketService service = BaseApplication.getInstance().getSocketService();
            if (service == null) {
                Toast.makeText(CommonActivity.this, "聊天服务未开启", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                service.setNotifyStatus(userId, "setting_sound_switch", voiceNotifyCb.isChecked());
                service.setNotifyStatus(userId, "setting_vibrations_switch", vibrateNotifyCb.isChecked());
                service.setNotifyStatus(userId, "setting_single_switch", chatNotifyCb.isChecked());
                service.setNotifyStatus(userId, "setting_group_switch", groupMessageCb.isChecked());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cls_cache_btn:
                dialog = new CustomDialog(this);
                dialog.setCustomView(R.layout.clear_cache);
                Window dialogWindow = dialog.getDialog().getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                // A full-width, content-height window at the bottom makes the dialog appear as a
                // bottom sheet.
                dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                custom_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
                custom_layout.setPadding(0, 0, 0, 0);
                clear_cache = (Button) dialog.findViewById(R.id.clear_cache);
                exit_cache = (Button) dialog.findViewById(R.id.exit_cache);
                // The dialog's buttons use this activity as listener, so their clicks come back
                // into this same switch by id.
                clear_cache.setOnClickListener(this);
                exit_cache.setOnClickListener(this);
                dialog.setCancelable(true);
                dialog.show();
                break;
            case R.id.cls_chat_btn:
                dialog = new CustomDialog(this);
                dialog.setCustomView(R.layout.clear_records);
                dialogWindow = dialog.getDialog().getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                custom_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
                custom_layout.setPadding(0, 0, 0, 0);
                clear_records = (Button) dialog.findViewById(R.id.clear_records);
                exit_records = (Button) dialog.findViewById(R.id.exit_records);
                clear_records.setOnClickListener(this);
                exit_records.setOnClickListener(this);
                dialog.setCancelable(true);
                dialog.show();
                break;
            case R.id.clear_cache:
                // Cleanup runs off the main thread, and the dialog closes at once without waiting
                // for it.
                new ClearCacheTask().execute();
                dialog.dismiss();
                break;
            case R.id.exit_cache:
                dialog.dismiss();
                break;
            case R.id.exit_records:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * doInBackground does the deleting on a worker thread, and onPostExecute shows the result on
     * the main thread.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            // Every file under the application's workspace directory is removed, then the
            // in-memory and on-disk image caches are cleared.
            FileUtils.delAllFile(BaseApplication.getInstance().getWorkspace().getAbsolutePath());
            ImageUtils.clearMemoryCache();
            ImageUtils.clearDiskCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(CommonActivity.this, "缓存清理完毕", Toast.LENGTH_SHORT).show();
        }

    }

}
