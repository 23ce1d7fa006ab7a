/*
 * Launches an app entry either as a native app through an intent or as a page in one of two in-app
 * web activities. Both entry points first queue an asynchronous POST about the entry's product id,
 * and the launch does not wait for its response. For native launches whose auth value is "1", a
 * token built from the stored access token, the current time and a random int is passed through
 * Des3.encode and URL-encoded before it is added to the intent.
 */
package com.ralsarex.mobile72.studywithme.activity.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.activity.Html5Activity;
import com.ralsarex.mobile72.studywithme.activity.HtmlAppActivity;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class OpenApkUtils {

	public static void openApp(Context context, final AppData app) {
	    
	    // The request is only queued here, so the launch below runs at once and never depends on
	    // the server's answer.
	    appIsCanForFree(context, app);

		Intent intent = null;

		try {
			// Launcher type 1 treats the launcher string as a package name, 2 as an intent action
			// and 3 as a URI; any other type leaves intent null and ends in the failure toast.
			switch (app.getLauncherType()) {
				case 1:
					PackageManager packageManager = context.getPackageManager();
					intent = packageManager.getLaunchIntentForPackage(app.getAppLauncher());
					break;
				case 2:
					intent = new Intent();
					intent.setAction(app.getAppLauncher());
					break;
				case 3:
					intent = new Intent();
					intent.setData(Uri.parse(app.getAppLauncher()));
					break;
			}

			if (intent == null) {
				Toast.makeText(context, "无法打开应用", Toast.LENGTH_SHORT).show();
			} else {

				if (app.getAppAuth().equals("1")) {
					final StringBuilder sb = new StringBuilder();
					final String accessToken = BaseApplication.getInstance().getXxtAccessToken();
					if (TextUtils.isEmpty(accessToken)) {
						// This throw is caught by the generic catch below, so a missing token ends
						// in the failure toast and nothing is launched.
						throw new IllegalStateException("need an accessToken, but now is null");
					}
					sb.append(accessToken);
					sb.append(",");
					sb.append(Utilities.formatNow(null));
					sb.append(",");
					// The token text is joined with commas in the order access token, formatted
					// current time, random int.
					sb.append(Utilities.randomInt());

					final String extend = Des3.encode(sb.toString());

					final String te = URLEncoder.encode(extend, "UTF-8");

					// Entries whose province is 1664 still have the token built but get no token
					// extra.
					if (app.getAppProvince() != 1664) {
						intent.putExtra("token", te);
					}
				}

				// NEW_TASK is required when the context passed in is not an activity; without it
				// startActivity throws there.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		} catch (ActivityNotFoundException ane) {
			Toast.makeText(context, "无法打开应用", Toast.LENGTH_SHORT).show();
			ane.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "无法打开应用", Toast.LENGTH_SHORT).show();
		}
	}

	public static void openWeb(Context context, AppData app) {
	    
	    appIsCanForFree(context, app);
        
		// Only an auth value ending in "0" opens the plain page in Html5Activity, and province
		// 1664 passes the province and id instead of the link; every other auth value goes to
		// HtmlAppActivity with the client id.
		if (app.getAppAuth().endsWith("0")) {
			if (app.getAppProvince() == 1664) {
				Html5Activity.startActivity(context, String.valueOf(app.getAppProvince()), app.getId(), TextUtils.isEmpty(app.getName()) ? "应用详情" : app.getName());
			} else {
				Html5Activity.startActivity(context, app.getLink(), TextUtils.isEmpty(app.getName()) ? "应用详情" : app.getName());
			}
		} else {
			HtmlAppActivity.startActivity(context, app.getLink(), app.getClientid(), app.getName());
		}
	}
	
	/**
	 * 查询该应用是否可以免费使用
	 */
	public static void appIsCanForFree(Context context, final AppData app) {
        // Sends group_id taken from the product id; the success listener only logs the response,
        // the error listener does nothing, and the request is tagged "OpenAPK" in the
        // application's queue.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("group_id", String.valueOf(app.getProductId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/playment/iscanforfree", Request.Method.POST, params, true, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("open  response=" + response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, "OpenAPK");
	}

}
