/*
 * Stand-in for the JPush SDK's JPushInterface. No push service runs here: init and onResume do
 * nothing, push is never stopped, and setTags only reports the tags back to the callback.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            // Answers at once, on this thread; JPush answers after its server replies.
            callback.gotResult(0, null, tags);
        }
    }
}
