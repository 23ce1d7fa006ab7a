/*
 * Stand-in for the Baidu Frontia SDK's FrontiaPushMessageReceiver, the receiver of Baidu push
 * callbacks. No Baidu push service runs here; a broadcast that reaches the receiver with a
 * "message" extra (and optionally "custom_content") is handed to onMessage, the way a pushed
 * message would be, and one with "method" = "method_bind" to onBind (extras "error_msg", "appid",
 * "user_id", "channel_id", "request_id"), the way the service reports the phone's binding.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message != null) {
            onMessage(context, message, intent.getStringExtra("custom_content"));
        } else if ("method_bind".equals(intent.getStringExtra("method"))) {
            Object errorCode = intent.getExtras().get("error_msg");
            onBind(context, errorCode instanceof Number ? ((Number) errorCode).intValue() : 0,
                    intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
