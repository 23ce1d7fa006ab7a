/*
 * Long-press handler for an outgoing picture. When the stored status is -2 or -3, it opens a
 * titled list dialog with a PicDialogClickListener built from the current path, id and status, so
 * the first entry can resend the picture. For other statuses it returns false and does not consume
 * the press. updateData swaps in a new path, status and id.
 */
package com.ralsarex.mobile72.studywithme.im.listener.listitem;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.im.ChatPageInterface;
import com.ralsarex.mobile72.studywithme.im.listener.ConvertedUpdateLongClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.dialog.PicDialogClickListener;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;

public class PicOutLongClickListener implements ConvertedUpdateLongClickListener {

    private String picPath;
    private int msgStatue;
    private String msgId;
    private Context context;
    private ChatPageInterface chatPageInterface;

    public PicOutLongClickListener(Context context, String picPath, int msgStatue, String msgId, ChatPageInterface chatPageInterface) {

        this.context = context;
        this.picPath = picPath.replace("file://", "");
        this.msgStatue = msgStatue;
        this.msgId = msgId;
        this.chatPageInterface = chatPageInterface;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean isDeal = false;
        // Same status gate as the dialog listener, so the menu appears only when a resend call can
        // run.
        if (-2 == msgStatue || -3 == msgStatue) {
            Resources res = v.getResources();
            CommonDialogwithList dialog = new CommonDialogwithList(context, res.getString(R.string.chat_hislist), res.getStringArray(R.array.choose_chat_method_reply), true);
            // The dialog listener gets copies of the current values; later updates do not reach an
            // open dialog.
            dialog.setItemLister(new PicDialogClickListener(dialog, msgId, picPath, msgStatue, chatPageInterface));
            dialog.show();
            isDeal = true;
        }

        return isDeal;
    }

    @Override
    public void updateData(String picPath, int msgStatue, String msgId, int mediaLast) {
        this.picPath = picPath.replace("file://", "");
        this.msgStatue = msgStatue;
        this.msgId = msgId;
    }
}
