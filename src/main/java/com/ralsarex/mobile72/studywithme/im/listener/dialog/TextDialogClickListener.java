/*
 * Handles a choice in a text message's long-press menu. The dialog always closes. Item 0 asks the
 * chat page to copy the text, item 1 asks it to reply quoting the text and message id, and other
 * items or a null chat page do nothing more.
 */
package com.ralsarex.mobile72.studywithme.im.listener.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.studywithme.im.ChatPageInterface;

public class TextDialogClickListener implements AdapterView.OnItemClickListener {
    private Dialog dialog;
    private String textContent;
    private String msgId;


    private ChatPageInterface chatPageInterface;

    public TextDialogClickListener(Dialog dialog, String msgId, String textContent, ChatPageInterface chatPageInterface) {
        this.dialog = dialog;
        this.msgId = msgId;
        this.textContent = textContent;
        this.chatPageInterface = chatPageInterface;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed before acting, whatever position was picked.
        dialog.dismiss();
        if (chatPageInterface != null) {
            switch (position) {
                case 0://复制文本
                    chatPageInterface.clipBoardCopy(textContent);
                    break;
                case 1://引用回复
                    // Both the text and the message id are passed, so the reply can point back to
                    // the quoted message.
                    chatPageInterface.replyText(textContent, msgId);
                    break;

                default:
                    break;
            }
        }
    }
}
