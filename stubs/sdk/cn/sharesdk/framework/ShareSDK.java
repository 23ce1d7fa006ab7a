/*
 * Stand-in for ShareSDK's ShareSDK entry point. Nothing needs setting up here; getPlatform gives
 * a Platform for any name, and no platform's client is on this machine (see Platform.share).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        // ShareSDK gives null for unknown names.
        return new Platform(name);
    }
}
