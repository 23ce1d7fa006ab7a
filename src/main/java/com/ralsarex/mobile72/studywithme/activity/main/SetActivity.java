/*
 * Settings screen that shows the current account's avatar, sends row taps to other screens and
 * runs an app-version check. onCreate resets a per-user setting flag and posts a NoticeEvent
 * before wiring the rows to onClick. The version check posts the installed versionName, prefixed
 * with "V", to the server. The response leads to an up-to-date toast, an optional update dialog or
 * a forced one whose other button exits the app. Accepting an update passes the returned url to
 * update, which opens it with an ACTION_VIEW intent.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.CommonActivity;
import com.ralsarex.mobile72.studywithme.activity.FeedbackActivity;
import com.ralsarex.mobile72.studywithme.activity.util.SysApplication;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.event.NoticeEvent;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.ui.widget.CustomDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SetActivity";

    public static final int REQUEST_CODE_CAMERA = 2001;

    public static final int REQUEST_CODE_CHOOSEPIC = 2002;

    public static final int REQUEST_CROP_IMAGE = 2005;

    public static final int RESULT_OK = -1;

    private CustomDialog dialog;

    private LinearLayout custom_layout;

    private Button take_photo, choose_album, exit_choose;

    /**
     * Row views; layout_5 starts the version check and is made clickable again whenever an update
     * dialog closes.
     */
    private RelativeLayout laytou_1, layout_2, layout_3,  layout_5,
            layout_6, layout_7;

    private Account account;

    private CircularImage userAvater;

    private String ImageDirPath;

    private AlertDialog alertDialog;

    private File currentPhoto;

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        setTitle(R.string.menu_setting);
        account = BaseApplication.getInstance().getCurrentAccount();
        // Preferences file named after the user id, so each account keeps its own settings.
        SharedPreferences preferences = getSharedPreferences(
                account.getUserId() + "", this.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the stored 0 is on disk before NoticeEvent(1) is posted
        // below.
        editor.putInt(Consts.SP_SETTING, 0);
        editor.commit();

        // Posted on the default EventBus to whatever subscribers are registered at that moment.
        EventBus.getDefault().post(new NoticeEvent(1));
        userAvater = (CircularImage) findViewById(R.id.avatar);
        ImageDirPath = BaseApplication.getInstance().getWorkspaceImage()
                .getAbsolutePath();
        String avatar_url = AvatarUrlUtils.getLargeAvatarUrl(account
                .getUserId());
        // The large-avatar URL depends only on the user id; the user type is passed to
        // displayAvatar as well.
        ImageUtils.displayAvatar(avatar_url, userAvater, account.getUserType());
        laytou_1 = (RelativeLayout) findViewById(R.id.relativelayout_1);
        layout_2 = (RelativeLayout) findViewById(R.id.relativelayout_2);
        layout_3 = (RelativeLayout) findViewById(R.id.relativelayout_3);
        layout_5 = (RelativeLayout) findViewById(R.id.relativelayout_5);
        layout_6 = (RelativeLayout) findViewById(R.id.relativelayout_6);
        layout_7 = (RelativeLayout) findViewById(R.id.relativelayout_7);

        laytou_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);
        layout_5.setOnClickListener(this);
        layout_6.setOnClickListener(this);
        layout_7.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // relativelayout_2 and relativelayout_7 also have this listener but match no case, so
        // tapping them does nothing here.
        switch (v.getId()) {

            case R.id.relativelayout_1:
                Intent personalIntent = new Intent(SetActivity.this,
                        SetPersonalAcitivity.class);
                startActivity(personalIntent);
                break;


            case R.id.relativelayout_3:
                Intent commonIntent = new Intent(SetActivity.this,
                        CommonActivity.class);
                startActivity(commonIntent);
                break;

            case R.id.relativelayout_5:
                // The check runs asynchronously; everything it shows comes from the request's
                // listeners.
                updateVersionByServer();
                break;

            case R.id.relativelayout_6:
                Intent feedbackIntent = new Intent(SetActivity.this,
                        FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the avatar load from onCreate, so the avatar is reloaded each time the screen
        // returns to the foreground.
        ImageDirPath = BaseApplication.getInstance().getWorkspaceImage()
                .getAbsolutePath();
        String avatar_url = AvatarUrlUtils.getLargeAvatarUrl(account
                .getUserId());
        ImageUtils.displayAvatar(avatar_url, userAvater, account.getUserType());
    }

    /**
     * Returns the package's versionName, not its versionCode, as a string, or null when the
     * package manager cannot find this package; String.valueOf turns a null versionName into
     * "null".
     */
    public static String getVersionCode(Context context) {
        String s = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return s = String.valueOf(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns 0 once the view intent has started and -1 when parsing or startActivity throws, for
     * example when no app can handle the url.
     */
    private int update(String url) {
        int ret = -1;
        try {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            ret = 0;
        } catch (Exception e) {
            ret = -1;
        }

        return ret;
    }

    private void updateVersionByServer() {
        HashMap<String, String> params = new HashMap<String, String>();
        String org = "a";
        // Final so the response listener can compare against it; a versionName of 1.2 gives
        // "V1.2".
        final String verNo = "V" + getVersionCode(SetActivity.this);
        params.put("org", org);
        params.put("verNo", verNo);

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_CheckVersion, Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("response=" + response);
                        String url = null;
                        String version = null;
                        String msg = null;
                        String desc = null;
                        String description = null;
                        String created_at = null;
                        int update = 0;
                        int forceUpdate = 0;

                        // optString and optInt return defaults instead of throwing when a key is
                        // missing, so an absent update or forceUpdate reads as 0 and matches no
                        // branch below.
                        try {
                            url = response.optString("url");
                            version = response.optString("version");
                            msg = response.optString("msg");
                            desc = response.optString("desc");
                            description = response.optString("description");
                            created_at = response.optString("created_at");
                            update = response.optInt("update");
                            forceUpdate = response.optInt("forceUpdate");
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }

                        // ret must be 1; any other value goes to StatusUtils.handleStatus.
                        if (response.optInt("ret") == 1) {
                            // When the server sends no version, its msg is shown as a toast
                            // instead of any dialog.
                            if (version != null && !version.equals("")) {
                                // A case-insensitive match with verNo ends the check; a server
                                // version "v1.2" against local "V1.2" counts as current.
                                if (version.equalsIgnoreCase(verNo)) {
                                    Toast.makeText(SetActivity.this, "当前是最新版本", Toast.LENGTH_LONG).show();
                                } else if (update == 1 && forceUpdate == 2) {//非强制更新
                                    // update 1 with forceUpdate 2 offers an optional update; the
                                    // title shows the server version and the body puts description
                                    // and created_at on separate lines.
                                    alertDialog = new AlertDialog.Builder(SetActivity.this)
                                            .setTitle("版本更新 (version:" + version + ")")
                                            .setMessage(description + "\n" + created_at)
                                            .setPositiveButton("确定更新", new DialogClickListner(url))
                                            .setNegativeButton("取消",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int i) {
                                                            dialog.dismiss();
                                                            // The cancel button only dismisses the dialog and
                                                            // re-enables the version row.
                                                            layout_5.setClickable(true);
                                                        }
                                                    }).create();
                                    alertDialog
                                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(
                                                        DialogInterface dialog) {
                                                    layout_5.setClickable(true);
                                                }
                                            });// 设置返回事件
                                    alertDialog.show();
                                    // Called after show; tapping outside cancels the dialog and
                                    // runs the cancel listener set above.
                                    alertDialog.setCanceledOnTouchOutside(true);

                                } else if (update == 2 && forceUpdate == 1) {
                                    //强制更新
                                    alertDialog = new AlertDialog.Builder(SetActivity.this)
                                            .setTitle("版本强制更新  (version:" + version + ")")
                                            .setMessage(description + "\n" + created_at)
                                            .setPositiveButton("确定更新", new DialogClickListner(url))
                                            .setNegativeButton("退出应用",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int i) {
                                                            dialog.dismiss();
                                                            // Declining a forced update exits through
                                                            // SysApplication instead of returning to settings.
                                                            SysApplication.getInstance().exit();
                                                        }
                                                    }).create();
                                    // A back press or an outside tap still cancels this forced
                                    // dialog; that path only re-enables the version row and the
                                    // app keeps running.
                                    alertDialog
                                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(
                                                        DialogInterface dialog) {
                                                    layout_5.setClickable(true);
                                                }
                                            });// 设置返回事件
                                    alertDialog.show();
                                    alertDialog.setCanceledOnTouchOutside(true);

                                } else if (update == 1 && forceUpdate == 1) {
                                    //强制更新
                                    alertDialog = new AlertDialog.Builder(SetActivity.this)
                                            .setTitle("版本强制更新  (version:" + version + ")")
                                            .setMessage(description + "\n" + created_at)
                                            .setPositiveButton("确定更新", new DialogClickListner(url))
                                            .setNegativeButton("退出应用",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int i) {
                                                            dialog.dismiss();
                                                            SysApplication.getInstance().exit();
                                                        }
                                                    }).create();
                                    // Same cancel behaviour as the other forced dialog: the row
                                    // becomes clickable again and nothing else happens.
                                    alertDialog
                                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(
                                                        DialogInterface dialog) {
                                                    layout_5.setClickable(true);
                                                }
                                            });// 设置返回事件
                                    alertDialog.show();
                                    alertDialog.setCanceledOnTouchOutside(true);


                                } else if (update == 2 && forceUpdate == 2) {
                                    // update 2 with forceUpdate 2 counts as up to date; any other
                                    // pair of values shows nothing at all.
                                    Toast.makeText(SetActivity.this, "当前是最新版本", Toast.LENGTH_LONG).show();
                                }


                            } else {
                                // With ret 1 but no version, the server's msg text is shown as is.
                                Toast.makeText(SetActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            StatusUtils.handleStatus(response, SetActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show a toast; no dialog opens and the row's
                // clickable state is left as it was.
                Toast.makeText(SetActivity.this, "发送请求失败", Toast.LENGTH_LONG).show();
            }
        });

        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Positive-button handler shared by all three update dialogs; it keeps the url from the
     * response that created it, so each dialog opens its own link.
     */
    class DialogClickListner implements DialogInterface.OnClickListener {
        private String url;

        public DialogClickListner(String url) {
            this.url = url;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Re-enables the version row first, then opens the stored url through update.
            layout_5.setClickable(true);
            update(url);
        }
    }
}
