/*
 * Assorted device and encoding helpers: dp-to-pixel conversion, window width, the device id
 * through Utilities, an MD5 digest in Base64, the app's version code and the platform SDK level.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class Utils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static String getIMEI(Context context) {
        return Utilities.getIMEI(context);
    }

    /**
     * Base64 of the MD5 of the text's UTF-8 bytes: the form the login password is sent in.
     */
    public static String md5Base64(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // MD5 always yields 16 bytes, so the Base64 text is always 24 characters ending in "==".
        // Callers must still handle both checked exceptions.
        return Base64.getEncoder().encodeToString(md5.digest(text.getBytes("UTF-8")));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means "unknown" when the package lookup fails.
            return 0;
        }
    }

    public static int getSDKVersionNumber() {
        return Build.VERSION.SDK_INT;
    }
}
