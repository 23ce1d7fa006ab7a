/*
 * Turns push-notice broadcasts into an in-app prompt. onReceive matches the intent action against
 * eleven known action strings. For a match it cancels the system notification named by
 * notification_id, lowers one unread counter in the current user's preferences, and calls
 * showCommonDialog with a short key for the notice kind. Extras the notice carries (ids, URLs,
 * titles, AppData, flags) are copied into instance fields rather than passed along, because the
 * dialog's View button listener reads them only later, when the user taps. That listener maps the
 * key to an activity plus extras and starts it from the topmost activity that ActivityMgr reports.
 */
package com.ralsarex.mobile72.studywithme.reveiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.activity.Html5Activity;
import com.ralsarex.mobile72.studywithme.activity.Html5CookieActivity;
import com.ralsarex.mobile72.studywithme.activity.HtmlAppActivity;
import com.ralsarex.mobile72.studywithme.activity.MainActivity;
import com.ralsarex.mobile72.studywithme.activity.MyAppDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.MyWebDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.NewHtml5CookieActivity;
import com.ralsarex.mobile72.studywithme.activity.NewsDetailActivity;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

/**
 * 自定义极光通知广播,相应进入通知后的操作
 */
public class MyJPushDialogReceiver extends BroadcastReceiver {

    /**
     * The one prompt this receiver instance owns. A new notice dismisses it if it is still
     * showing, then replaces it, so at most one prompt from this instance is visible at a time.
     */
    private CommonDialogwithBtn commonDialog;
    /**
     * package_id and src_id are set only by the study-detail branch and read only by the
     * study_detail click path; both default to -1 when the extra is absent.
     */
    private long package_id;
    private long src_id;
    /**
     * Set by the resource-detail branch with a default of 0, unlike the -1 the other id extras
     * use, then forwarded unchanged to ResourceDetailsActivity.
     */
    private long resourceid;
    private long newsid;
    /**
     * Deserialized from the APPDATA extra by the app-detail branch; its starttype string later
     * picks the native or web detail screen.
     */
    private AppData appData;
    /**
     * advUrl is shared by the h5 banner and h5 study branches. Whichever of those notices arrived
     * last decides the URL that the next tap opens.
     */
    private String advUrl;
    private String advTitle;
    private boolean showtitle;
    private String token;
    private String title;
    private String  appUrl;
    private String appName;
    /**
     * appid is forwarded only when flag equals "henan"; the other h5_app paths ignore it.
     */
    private long appid;
    /**
     * authUrl holds the key_url extra, which only the flag "1" path sends to HtmlAppActivity in
     * place of appUrl.
     */
    private String authUrl;
    //隶属省份标记
    private String flag;
    //整套权限标记
    private int auth;
    //产品标识
    private String productMark;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an action there is nothing to dispatch on. Returning here also keeps the equals
        // calls below from running on a null action.
        if (intent == null
                || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Every branch follows the same order: read the alert texts, cancel the notification, show
        // the prompt, then decrement the counter. The counter is decremented as soon as the notice
        // is received, whichever button the user later presses.
        if (intent.getAction().equals("new_study_notice_action")) {
            LogUtils.w("receive new study");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            // With no notification_id extra this falls back to 0, so cancel then targets
            // notification id 0.
            int id = intent.getIntExtra("notification_id", 0);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling removes the tray entry, so the dialog becomes the only remaining way to
            // open this notice.
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "study");
            // Counters live in a preferences file named after the current user's id, turned into a
            // String by the + "" concatenation. This keeps each account's unread counts in its own
            // file.
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Read-modify-write of the stored study count. A stored 3 becomes 2; a missing key
            // reads as 0 and is written back as -1.
            int StudyMessageCount = sp.getInt(Consts.SP_STUDY, 0) - 1;
            editor.putInt(Consts.SP_STUDY, StudyMessageCount);
            // commit writes synchronously on the receiving thread and returns once the file is
            // updated, not after a later background flush.
            editor.commit();
        } else if (intent.getAction().equals("new_resource_notice_action")) {
            LogUtils.w("receive new resource");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "resource");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int ResourceMessageCount = sp.getInt(Consts.SP_RESOURCE, 0) - 1;
            editor.putInt(Consts.SP_RESOURCE, ResourceMessageCount);
            editor.commit();
        } else if (intent.getAction().equals("new_news_notice_action")) {
            LogUtils.w("receive new news");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "news");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int NewsMessageCount = sp.getInt(Consts.SP_NEWS, 0) - 1;
            editor.putInt(Consts.SP_NEWS, NewsMessageCount);
            editor.commit();
        } else if (intent.getAction().equals("new_app_notice_action")) {
            LogUtils.w("receive new app");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "app");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int AppMessageCount = sp.getInt(Consts.SP_APP, 0) - 1;
            editor.putInt(Consts.SP_APP, AppMessageCount);
            editor.commit();
        } else if (intent.getAction().equals("new_study_detail_notice_action")) {
            LogUtils.w("receive new study detail");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            // Kept in fields because the click listener runs after onReceive has returned and can
            // only reach the payload through this instance.
            package_id = intent.getLongExtra("package_id", -1);
            src_id = intent.getLongExtra("src_id", -1);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "study_detail");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int StudyMessageCount = sp.getInt(Consts.SP_STUDY, 0) - 1;
            editor.putInt(Consts.SP_STUDY, StudyMessageCount);
            editor.commit();
        } else if (intent.getAction().equals("new_resource_detail_notice_action")) {
            LogUtils.w("receive new resource detail");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            resourceid = intent.getLongExtra("resourceid", 0);
            // Logs the parsed id so a notice that arrived without resourceid (logged as 0) can be
            // told apart in the log.
            LogUtils.d("action " + " resourceid=" + resourceid);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "resource_detail");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int ResourceMessageCount = sp.getInt(Consts.SP_RESOURCE, 0) - 1;
            editor.putInt(Consts.SP_RESOURCE, ResourceMessageCount);
            editor.commit();
        } else if (intent.getAction().equals("new_news_detail_notice_action")) {
            LogUtils.w("receive new news detail");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            newsid = intent.getLongExtra("newsid", -1);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "news_detail");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int NewsMessageCount = sp.getInt(Consts.SP_NEWS, 0) - 1;
            editor.putInt(Consts.SP_NEWS, NewsMessageCount);
            editor.commit();
        } else if (intent.getAction().equals("new_app_detail_notice_action")) {
            LogUtils.w("receive new app detail");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            // The cast assumes the APPDATA extra is an AppData. getSerializableExtra returns null
            // when the extra is absent, and appData is then null until the next app-detail notice
            // sets it.
            appData = (AppData) intent.getSerializableExtra("APPDATA");
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "app_detail");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int AppMessageCount = sp.getInt(Consts.SP_APP, 0) - 1;
            editor.putInt(Consts.SP_APP, AppMessageCount);
            editor.commit();
        } else if (intent.getAction().equals("new_h5_notice_action")) {
            LogUtils.w("receive new h5 banner detail");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            // The banner notice reads title into advTitle, not into the title field that h5 study
            // uses, so the two notices do not overwrite each other's title.
            advUrl = intent.getStringExtra("URL");
            advTitle = intent.getStringExtra("title");
            productMark = intent.getStringExtra("productMark");
            // auth defaults to 0 when absent. At click time 0 opens Html5CookieActivity, 1 opens
            // NewHtml5CookieActivity, and any other value opens nothing.
            auth = intent.getIntExtra("auth",0);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "h5_banner");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId()+ "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Banner notices are the only ones counted under SP_BANNER.
            int Banner = sp.getInt(Consts.SP_BANNER, 0) - 1;
            editor.putInt(Consts.SP_BANNER, Banner);
            editor.commit();
        } else if (intent.getAction().equals("new_h5_study_notice_action")) {
            LogUtils.w("receive new h5 study detail");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            advUrl = intent.getStringExtra("URL");
            // showtitle defaults to true, so a notice without this extra asks Html5Activity to
            // show its title.
            showtitle = intent.getBooleanExtra("showtitle", true);
            // The token is passed through untouched to Html5Activity; this receiver never inspects
            // it.
            token = intent.getStringExtra("token");
            title = intent.getStringExtra("title");
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "h5_study");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId() + "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int StudyMessageCount = sp.getInt(Consts.SP_STUDY, 0) - 1;
            editor.putInt(Consts.SP_STUDY, StudyMessageCount);
            editor.commit();
        } else if (intent.getAction().equals("new_h5_app_notice_action")) {
            LogUtils.w("receive new h5 app detail");
            String alertTitle = intent.getStringExtra("alertTitle");
            String alertMessage = intent.getStringExtra("alertMessage");
            int id = intent.getIntExtra("notification_id", 0);
            // The h5 app notice reuses the URL and title extra names but stores them in appUrl and
            // appName, separate from the banner and study fields.
            appUrl = intent.getStringExtra("URL");
            appName = intent.getStringExtra("title");
            appid = intent.getLongExtra("appid",-1);
            authUrl = intent.getStringExtra("key_url");
            // flag is compared only as a string at click time: "henan", "0" and "1" each lead
            // somewhere, and any other value, including null, opens nothing.
            flag = intent.getStringExtra("flag");
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
            showCommonDialog(alertTitle, alertMessage, "h5_app");
            SharedPreferences sp = context.getSharedPreferences(BaseApplication.getInstance().getCurrentAccount().getUserId() + "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // h5 app notices lower SP_APP, the same counter as the app and app-detail notices.
            int AppMessageCount = sp.getInt(Consts.SP_APP, 0) - 1;
            editor.putInt(Consts.SP_APP, AppMessageCount);
            editor.commit();
        }
    }

    //传的是action,而不是类全名
    private void showCommonDialog(String alertTitle, String alertMessage, final String action) {
        // Builds a fresh two-button prompt for the given key. It wires the View button to the
        // matching screen and the ignore button to a plain dismiss, then shows the prompt. The
        // payload is not passed in, because the listener reads it from the fields at tap time.
        LogUtils.e("show dialog");
        // Closes a prompt left open by an earlier notice so that the field reassignment below does
        // not leave it on screen with its listeners still attached.
        if (commonDialog != null && commonDialog.isShowing())
            commonDialog.dismiss();
        // The topmost activity hosts the dialog and also starts every target screen. It is
        // captured once, so all later startActivity calls go through this same instance even if
        // another activity has come to the front by the time the user taps.
        final Activity top = ActivityMgr.getInstance().getTop();
        // The buttons are labelled 忽略 (ignore) and 查看 (view). The four trailing booleans are
        // passed straight to CommonDialogwithBtn.
        commonDialog = new CommonDialogwithBtn(
                top, alertTitle, alertMessage, "忽略", "查看", true, true,
                true, true);
        // The View handler dispatches on the captured action key. A key that matches no branch
        // only closes the dialog.
        commonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss before navigating so that the dialog is not left attached to top once
                // the next activity covers it.
                if (commonDialog != null)
                    commonDialog.dismiss();
                // The four list keys all reopen MainActivity. CLEAR_TOP removes activities above
                // an existing MainActivity, and SINGLE_TOP reuses that instance, which then
                // receives the intent through onNewIntent instead of being recreated.
                if ("study".equals(action)) {
                    Intent notificationIntent = new Intent(top,
                            MainActivity.class);
                    notificationIntent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // cmd is put as a long (100L), so the reader must use getLongExtra;
                    // getIntExtra would find no int under this key and return its default. Study,
                    // resource, news and app use 100, 200, 300 and 400.
                    notificationIntent.putExtra("cmd", 100L);
                    top.startActivity(notificationIntent);
                } else if ("resource".equals(action)) {
                    Intent notificationIntent = new Intent(top,
                            MainActivity.class);
                    notificationIntent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.putExtra("cmd", 200L);
                    top.startActivity(notificationIntent);
                } else if ("news".equals(action)) {
                    Intent notificationIntent = new Intent(top,
                            MainActivity.class);
                    notificationIntent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.putExtra("cmd", 300L);
                    top.startActivity(notificationIntent);
                } else if ("app".equals(action)) {
                    Intent notificationIntent = new Intent(top,
                            MainActivity.class);
                    notificationIntent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.putExtra("cmd", 400L);
                    top.startActivity(notificationIntent);
                } else if ("study_detail".equals(action)) {
                    // The ids come from the fields set by the study-detail branch. The from value
                    // tags the launch as coming from a notice.
                    Intent notificationIntent = new Intent(top,
                            CourseDetailFragActivity.class);
                    notificationIntent.putExtra("package_id", package_id);
                    notificationIntent.putExtra("src_id", src_id);
                    notificationIntent.putExtra("package_name", "");
                    notificationIntent.putExtra("from", "study_detail_notice");
                    top.startActivity(notificationIntent);
                } else if ("resource_detail".equals(action)) {
                    // Only the package and class of this intent are taken from getTop(); the
                    // launch itself still goes through the captured top.
                    Intent notificationIntent = new Intent(
                            ActivityMgr.getInstance().getTop(),
                            ResourceDetailsActivity.class);
                    notificationIntent.putExtra("resourceid", resourceid);
                    notificationIntent.putExtra("from", "resource_detail_notice");
                    top.startActivity(notificationIntent);
                } else if ("news_detail".equals(action)) {
                    Intent notificationIntent = new Intent(
                            ActivityMgr.getInstance().getTop(),
                            NewsDetailActivity.class);
                    notificationIntent.putExtra("newsid", newsid);
                    notificationIntent.putExtra("from", "news_detail_notice");
                    top.startActivity(notificationIntent);
                } else if ("app_detail".equals(action)) {
                    // starttype is compared as a string: "1" opens the native detail screen and
                    // "0" the web detail screen. Any other value opens nothing, although the
                    // dialog has already closed.
                    if (appData.getStarttype().equals(String.valueOf(1))) { // 进入原生app内页
                        Intent notificationIntent = new Intent(
                                ActivityMgr.getInstance().getTop(),
                                MyAppDetailsActivity.class);
                        notificationIntent.putExtra("APPDATA", appData);
                        // APPSIZE is an int -1 here; the detail screen receives no real size from
                        // this path.
                        notificationIntent.putExtra("APPSIZE", -1);
                        notificationIntent.putExtra("from", "app_detail_notice");
                        top.startActivity(notificationIntent);
                    } else if (appData.getStarttype()
                            .equals(String.valueOf(0))) { // 进入h5 app内页
                        Intent notificationIntent = new Intent(
                                ActivityMgr.getInstance().getTop(),
                                MyWebDetailsActivity.class);
                        notificationIntent.putExtra("APPDATA", appData);
                        notificationIntent.putExtra("APPSIZE", -1);
                        notificationIntent.putExtra("from", "app_detail_notice");
                        top.startActivity(notificationIntent);
                    }
                } else if ("h5_banner".equals(action)) {
                    // auth 0 and auth 1 take the same URL and title, but only the auth 1 screen
                    // also receives productMark.
                    if(auth == 0){
                        Intent notificationIntent = new Intent(
                                ActivityMgr.getInstance().getTop(),
                                Html5CookieActivity.class);
                        notificationIntent.putExtra("URL", advUrl);
                        notificationIntent.putExtra("title", advTitle);
                        notificationIntent.putExtra("from","banner_notice");
                        top.startActivity(notificationIntent);
                    }else if(auth == 1){
                        Intent notificationIntent = new Intent(
                                ActivityMgr.getInstance().getTop(),
                                NewHtml5CookieActivity.class);
                        notificationIntent.putExtra("URL",advUrl);
                        notificationIntent.putExtra("title",advTitle);
                        notificationIntent.putExtra("productMark",productMark);
                        notificationIntent.putExtra("from", "banner_notice");
                        top.startActivity(notificationIntent);
                    }
                } else if ("h5_study".equals(action)) {
                    // h5 study forwards the showtitle, token and title values stored by its own
                    // branch, together with the shared advUrl.
                    Intent notificationIntent = new Intent(
                            ActivityMgr.getInstance().getTop(),
                            Html5Activity.class);
                    notificationIntent.putExtra("URL", advUrl);
                    notificationIntent.putExtra("showtitle", showtitle);
                    notificationIntent.putExtra("token", token);
                    notificationIntent.putExtra("title", title);
                    notificationIntent.putExtra("from", "h5_study_notice");
                    top.startActivity(notificationIntent);
                }else if("h5_app".equals(action)){
                    //河南应用及flag为0的应用走Html5Activity，flag为1的应用走HtmlAppActivity
                    if("henan".equals(flag)){
                        // A "henan" flag opens Html5Activity with the URL and title and is the
                        // only h5_app path that also forwards appid.
                        Intent notificationIntent = new Intent(
                                ActivityMgr.getInstance().getTop(),
                                Html5Activity.class);
                        notificationIntent.putExtra("URL", appUrl);
                        notificationIntent.putExtra("title", appName);
                        notificationIntent.putExtra("appid",appid);
                        notificationIntent.putExtra("from", "h5_app_notice");
                        top.startActivity(notificationIntent);
                    }else if("0".equals(flag)){
                        // Flag "0" opens the same Html5Activity but without appid.
                        Intent notificationIntent = new Intent(
                                ActivityMgr.getInstance().getTop(),
                                Html5Activity.class);
                        notificationIntent.putExtra("URL", appUrl);
                        notificationIntent.putExtra("title", appName);
                        notificationIntent.putExtra("from", "h5_app_notice");
                        top.startActivity(notificationIntent);
                    }else if("1".equals(flag)){
                        // Flag "1" opens HtmlAppActivity with key_url set to authUrl and does not
                        // send the URL extra at all.
                        Intent notificationIntent = new Intent(
                                ActivityMgr.getInstance().getTop(),
                                HtmlAppActivity.class);
                        notificationIntent.putExtra("title", appName);
                        notificationIntent.putExtra("key_url",authUrl);
                        notificationIntent.putExtra("from", "h5_app_notice");
                        top.startActivity(notificationIntent);
                    }
                }
            }
        });
        // Ignoring only closes the prompt. The unread counter was already lowered in onReceive, so
        // choosing ignore does not restore it.
        commonDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog.isShowing())
                    commonDialog.dismiss();
            }
        });
        // Shows the prompt over the captured top activity. Nothing else is persisted, so the
        // payload survives only as long as this receiver instance and its fields.
        commonDialog.show();
    }
}
