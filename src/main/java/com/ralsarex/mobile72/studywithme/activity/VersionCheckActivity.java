/*
 * Shows the installed version and lets the user check the server for a newer one, opening the
 * download link in a viewer when they accept. onCreate writes the shortened version name into the
 * page. Eight taps on the version image open a dialog with the version name, channel and
 * Consts.UpdateDate. checkVersion posts the version and channel to the server, and the reply is
 * compared through compareVersion; a newer version raises a forced or optional update dialog, held
 * in checkDialog. Accepting either dialog logs a download to the server and then fires an
 * ACTION_VIEW intent for the reply's url.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.Utils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.util.HashMap;

import org.json.JSONObject;

public class VersionCheckActivity extends BaseActivity {
    private TextView versionname;
    private String url;
    /**
     * The update dialog currently shown; it is kept so that a later check can dismiss the old one
     * and so that DialogClickListner can close it.
     */
    private CommonDialogwithBtn checkDialog;
    private Context mContext;
    private ImageView versionimg;
    private CommonDialogwithBtn versionInfoDialog; // 版本信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_cheack);
        mContext = this;
        versionname = (TextView) findViewById(R.id.version_id);
        versionname.setText(getshortCode(getVersionCode(this)));
        versionimg = (ImageView)findViewById(R.id.version_check_img);
        versionimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numClick++;
                // Counts taps on the image; the eighth tap opens the version info dialog, and on
                // success the count goes back to zero.
                if (numClick == 8) {
                    try {
                        PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                        String versionName = pi.versionName;
                        String channel = BaseApplication.getInstance().getChannel();
                        versionInfoDialog = new CommonDialogwithBtn(VersionCheckActivity.this, "版本信息", "当前版本：" + versionName+"\n"+"当前渠道号："+channel+"\n"+"更新时间："+ Consts.UpdateDate, "取消", "确定", false, true, false);
                        versionInfoDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                versionInfoDialog.dismiss();
                            }
                        });
                        versionInfoDialog.show();
                        numClick = 0;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        setTitle("版本更新");
    }

    /**
     * Tap count for the version info dialog, read and reset only inside the image click listener.
     */
    private int numClick = 0;

    /**
     * 获得当前应用版本名称
     *
     * @return 版本名称
     */
    public static String getVersionCode(Context context) {
        // The result stays null if the package lookup throws NameNotFoundException, and
        // String.valueOf turns a null versionName into the string "null".
        int versionCode = 0;
        String versonName = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            versonName = String.valueOf(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versonName;
    }

    /**
     * 简单格式化 1.2.0.0 -> 1.2.0
     * 假如 1.2 -> 1.2
     */
    public String getshortCode(String code) {
        // split takes a regular expression, so the dot must be escaped or every character would
        // count as a separator.
        String[] versionCodes = code.split("\\.");
        if (versionCodes.length > 3) {
            return versionCodes[0] + "." + versionCodes[1] + "." + versionCodes[2];
        }
        return code;
    }

    /**
     * 检查新版本
     * @param view
     */
    public void checkVersion(View view) {
        updateVersionByServer();
    }

    /**
     * 从服务器读取版本信息
     */
    private void updateVersionByServer() {
        HashMap<String, String> params = new HashMap<String, String>();
        String org = "a";
        String verNo = "V" + getVersionCode(VersionCheckActivity.this);
        params.put("org", org);
        params.put("verNo", verNo);
        params.put("channel", BaseApplication.getInstance().getChannel());
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_CheckVersion,
                Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("response=" + response);
                LogUtils.i("response =" + response.toString());
                // optString gives "" and optInt gives 0 for a missing key, so absent fields arrive
                // as empty text or zero.
                url = null;
                String version = null;
                String created_at = null;
                int update = 0;
                String update_info = null;
                try {
                    url = response.optString("url");
                    version = response.optString("version");
                    response.optString("msg");
                    response.optString("desc");
                    response.optString("description");
                    created_at = response.optString("created_at");
                    update = response.optInt("update");
                    response.optInt("forceUpdate");
                    update_info = response.optString("update_info");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                String contentText = "";
                // The dialog body is update_info, unless it is empty or the literal text "null",
                // in which case it is the creation date.
                if (TextUtils.isEmpty(update_info) || "null".equals(update_info)) {
                    contentText = created_at;
                } else {
                    contentText = update_info;
                }

                // For this reply the success flag is "ret", not "result"; other values go to
                // StatusUtils.
                if (response.optInt("ret") == 1) {
                    // Dot-separated parts are compared as numbers: "V1.10" is newer than "V1.9".
                    // A missing version is "", which every verNo meets, so the user sees
                    // "latest version".
                    if (compareVersion(verNo, version) >= 0) {
                        Toast.makeText(VersionCheckActivity.this, "当前是最新版本", Toast.LENGTH_LONG).show();
                    } else {
                        version = getshortCode(version);
                        int mVersionCode = Utils.getVersionCode(VersionCheckActivity.this);
                        // Dismissing the previous dialog keeps a repeated check from stacking
                        // dialogs, since checkDialog is overwritten below.
                        if (checkDialog != null) {
                            checkDialog.dismiss();
                        }
                        // The update is forced when the installed build number from
                        // Utils.getVersionCode is below the reply's update value: installed 12
                        // with update 13 forces it. An update of 0 from a missing key gives the
                        // optional dialog for any non-negative build number.
                        if (mVersionCode < update) {
                            checkDialog = new CommonDialogwithBtn(VersionCheckActivity.this, "版本强制更新(" + version + ")",
                                    contentText, "退出应用", "确定更新", true, true, false);
                            checkDialog.setOkListener(new DialogClickListner(url));
                            checkDialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkDialog.dismiss();
                                    //关闭当前页面
                                    finish();
                                }
                            });
                            checkDialog.show();
                        } else {
                            checkDialog = new CommonDialogwithBtn(VersionCheckActivity.this, "版本更新(" + version + ")", contentText, "取消",
                                    "确定更新", true, true, false);
                            checkDialog.setOkListener(new DialogClickListner(url));
                            checkDialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkDialog.dismiss();
                                }
                            });
                            checkDialog.show();
                        }
                    }
                } else {
                    StatusUtils.handleStatus(response, VersionCheckActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only show a toast.
                Toast.makeText(VersionCheckActivity.this, "版本更新数据获取失败", Toast.LENGTH_LONG).show();
            }
        });
        // The plain string equals the getSimpleName tag that getDownloadLog uses, so both requests
        // share one queue tag.
        BaseApplication.getInstance().addToRequestQueue(mRequest, "VersionCheckActivity");
    }

    /**
     * Returns negative, zero or positive as a is older than, equal to or newer than b. It walks
     * the dot-separated parts and pads the shorter version with "0". Parts that are digits after
     * optional leading non-digits are compared as numbers without parsing: leading letters and
     * zeros are stripped, a longer digit run wins, and runs of equal length compare as text, so
     * digit runs of any length compare without overflow. E.g. "V1.2" against "1.2.1": parts 1 and
     * 2 match, then "0" against "1" strips to "" and "1", and length 0 < 1 gives -1.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            if (p.matches("\\D*\\d+") && q.matches("\\D*\\d+")) {
                String pd = p.replaceAll("^\\D*0*", "");
                String qd = q.replaceAll("^\\D*0*", "");
                c = pd.length() != qd.length() ? pd.length() - qd.length() : pd.compareTo(qd);
            } else {
                // Mixed parts such as "2beta" fail the pattern, which must match the whole part,
                // and fall back to String.compareTo.
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * OK-button handler carrying the url captured when its dialog was built, so it opens that
     * reply's link even if the url field changes later.
     */
    class DialogClickListner implements View.OnClickListener {

        private String url;

        public DialogClickListner(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (checkDialog.isShowing()) {
                checkDialog.dismiss();
            }
            // The download log is queued before the viewer opens, and its reply is only logged.
            getDownloadLog();
            update(url);
        }
    }

    private int update(String url) {
        int res = -1; // 打开下载页面失败(-1),成功(0)
        // Any exception from building or starting the intent, e.g. ActivityNotFoundException when
        // no app handles the link, is caught and leaves -1.
        try {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            res = 0;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Reports a download to the server with fixed mps and status values; the reply is only written
     * to the debug log, and errors are ignored.
     */
    private void getDownloadLog() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mps", "a");
        params.put("status", "2");
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_DownloadLog,
                Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("DownloadLog response=" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, VersionCheckActivity.class.getSimpleName());
    }
}
