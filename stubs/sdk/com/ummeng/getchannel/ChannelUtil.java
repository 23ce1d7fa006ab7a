/*
 * Stand-in for ChannelUtil (com.ummeng.getchannel), which tells the release channel the app was
 * built for. Here it reads the string meta-data UMENG_CHANNEL of the manifest's application, and
 * gives DEFAULT_CHANNEL when there is none; it never returns null.
 */
package com.ummeng.getchannel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelUtil {

    private static final String KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "00000";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString(KEY);
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
