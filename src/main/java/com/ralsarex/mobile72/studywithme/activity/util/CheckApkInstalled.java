/*
 * Reports whether a package is installed by asking the package manager for its application info;
 * null or empty names return false without a lookup, and NameNotFoundException also yields false.
 */
package com.ralsarex.mobile72.studywithme.activity.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CheckApkInstalled {

	public static boolean isPkgInstalled(Context context, String packageName) {
		boolean b = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
				if (applicationInfo != null) {
					b = true;
				}
			} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			}

		}
		return b;
	}
}
