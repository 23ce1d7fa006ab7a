/*
 * Long-press handler for a received text message. Every long press opens a titled list dialog
 * built from the copy menu array. It wires a TextDialogClickListener holding the text and message
 * id and always consumes the event. The chat page carries out the chosen action.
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
 * 接收方消息长按监听
 */
public class TextInLongClickListener implements ConvertedUpdateLongClickListener {

    private String msgId;
    private String textContent;
    private Context context;
    private ChatPageInterface chatPageInterface;

    public TextInLongClickListener(Context context , String msgContent,String msgId,ChatPageInterface chatPageInterface){
        this.context = context;
        this.textContent = msgContent;
        this.msgId = msgId;
        this.chatPageInterface = chatPageInterface;
    }

    @Override
    public  boolean onLongClick(View v) {
        Resources res = v.getResources();
        String[] s;
        // Received messages always get the copy list, whatever their status.
        s = res.getStringArray(R.array.choose_chat_method_copy);
        CommonDialogwithList dialog = new CommonDialogwithList(context, res.getString(R.string.chat_hislist), s, true);
        dialog.setItemLister(new TextDialogClickListener(dialog, msgId, textContent, chatPageInterface));
        dialog.show();
        // Always true, so the long press never falls through to other handling.
        return true;
    }

    @Override
    public void updateData(String fileResId, int msgStatus, String msgId, int mediaLast) {
        this.textContent = fileResId;
        this.msgId = msgId;
    }
}
