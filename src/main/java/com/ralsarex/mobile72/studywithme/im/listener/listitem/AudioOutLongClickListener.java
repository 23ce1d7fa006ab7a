/*
 * Long-press handler for an outgoing voice message. When the stored status is -2 or -3 it opens a
 * titled list dialog. It wires in an AudioDialogClickListener with the current path, id, media
 * time and status, so the dialog can resend the voice. For any other status it returns false and
 * leaves the long press unconsumed. updateData swaps in new values so the same instance can point
 * at another message.
 */
package com.ralsarex.mobile72.studywithme.im.listener.listitem;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.im.ChatPageInterface;
import com.ralsarex.mobile72.studywithme.im.listener.ConvertedUpdateLongClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.dialog.AudioDialogClickListener;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;

public class AudioOutLongClickListener implements ConvertedUpdateLongClickListener {
    private String filePath;
    private int msgStatue;
    private String msgId;
    private int mediaLast;
    private Context context;
    private ChatPageInterface chatPageInterface;

    public AudioOutLongClickListener(Context context, String filePath, int msgStatue, String msgId, int mediaLast, ChatPageInterface chatPageInterface) {
        this.context = context;
        this.filePath = filePath.replace("file://", "");
        this.msgStatue = msgStatue;
        this.msgId = msgId;
        this.mediaLast = mediaLast;
        this.chatPageInterface = chatPageInterface;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean isDeal = false;
        // These are the only two statuses AudioDialogClickListener acts on; other statuses show no
        // menu.
        if (-2 == msgStatue || -3 == msgStatue) {
            Resources res = v.getResources();
            CommonDialogwithList dialog = new CommonDialogwithList(context, res.getString(R.string.chat_hislist), res.getStringArray(R.array.choose_chat_method_reply), true);
            // The dialog listener receives the field values as they are now, so a later updateData
            // does not change a dialog that is already open.
            dialog.setItemLister(new AudioDialogClickListener(dialog, msgId, filePath, mediaLast, msgStatue, chatPageInterface));
            dialog.show();
            isDeal = true;
        }

        // True consumes the long press; false lets Android pass it on to other handling.
        return isDeal;
    }

    @Override
    public void updateData(String filePath, int msgStatue, String msgId, int mediaLast) {
        this.filePath = filePath.replace("file://", "");
        this.msgStatue = msgStatue;
        this.msgId = msgId;
        this.mediaLast = mediaLast;
    }
}
