/*
 * Reads the actiontype extra of each broadcast. Only for 1 does it start DialogActivity, passing
 * the tips title and the reject text as string resource ids. Every other value is only logged.
 */
package com.ralsarex.mobile72.studywithme.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;

/**
 * Registered by SocketService for "com.ralsarex.mobile72.studywithme.socket.socketreceiver".
 * actiontype 1 (sent by SocketService.onReject when the IM server refuses the login with 409)
 * opens DialogActivity, whose OK button logs out and goes to the login screen.
 */
public class SocketReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 and is ignored.
        int actionType = intent.getIntExtra("actiontype", 0);
        LogUtils.d("SocketReceiver actiontype:" + actionType);
        if (actionType == 1) {
            Intent dialog = new Intent(context, DialogActivity.class);
            // Resource ids are passed, not the text itself.
            dialog.putExtra(DialogActivity.DLG_TTITLE, R.string.tips);
            dialog.putExtra(DialogActivity.DLG_INFO, R.string.tips_reject);
            // Started from the service's context, so it needs a task of its own.
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        }
    }
}
