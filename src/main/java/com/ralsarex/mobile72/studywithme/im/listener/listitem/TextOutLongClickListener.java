/*
 * Long-press handler for an outgoing text message. It chooses the menu array by the stored status,
 * opens a titled list dialog, and wires a TextDialogClickListener with the text and message id. It
 * always consumes the event. updateData replaces the text, status and id.
 */
package com.ralsarex.mobile72.studywithme.im.listener.listitem;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.im.ChatPageInterface;
import com.ralsarex.mobile72.studywithme.im.listener.ConvertedUpdateLongClickListener;
import com.ralsarex.mobile72.studywithme.im.listener.dialog.TextDialogClickListener;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;

/**
 * 发送方消息长按监听
 */
public class TextOutLongClickListener implements ConvertedUpdateLongClickListener {

    private int msgStatue;
    private String textContent;
    private String msgId;
    private Context context;
    private ChatPageInterface chatPageInterface;

    public TextOutLongClickListener(Context context, String textContent, int msgStatue, String msgId, ChatPageInterface chatPageInterface) {
        this.context = context;
        this.textContent = textContent;
        this.msgStatue = msgStatue;
        this.msgId = msgId;
        this.chatPageInterface = chatPageInterface;
    }

    @Override
    public boolean onLongClick(View v) {
        Resources res = v.getResources();
        String[] s;
        // Statuses -2 and below get the copy-and-reply list and all others get the copy list; for
        // example -3 gets copyandreply and 0 gets copy. The chosen array decides which positions
        // TextDialogClickListener can receive.
        if (-2 >= msgStatue) {
            s = res.getStringArray(R.array.choose_chat_method_copyandreply);
        } else {
            s = res.getStringArray(R.array.choose_chat_method_copy);
        }

        CommonDialogwithList dialog = new CommonDialogwithList(context, res.getString(R.string.chat_hislist), s, true);

        dialog.setItemLister(new TextDialogClickListener(dialog, msgId, textContent, chatPageInterface));
        dialog.show();

        // Returned for every status, unlike the voice and picture handlers, which return false
        // outside -2 and -3.
        return true;
    }

    @Override
    public void updateData(String fileResId, int msgStatus, String msgId, int mediaLast) {
        // The first parameter holds the message text; mediaLast is ignored.
        this.textContent = fileResId;
        this.msgStatue = msgStatus;
        this.msgId = msgId;
    }
}
