/*
 * Handles a choice in the resend dialog for an outgoing voice message. The dialog always closes
 * first. For the first item, status -3 calls sendVoiceUri with the id and media time, while status
 * -2 calls sendVoice, which also gets the file path. Any other item or status, or a null chat
 * page, does nothing more.
 */
package com.ralsarex.mobile72.studywithme.im.listener.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.studywithme.im.ChatPageInterface;

public class AudioDialogClickListener implements AdapterView.OnItemClickListener {
    private Dialog dialog;
    /**
     * Media time handed to either resend call unchanged.
     */
    private int mediaLastTime;
    private String filePath;
    private String msgId;
    /**
     * Fixed at construction; it decides which resend call runs and is never re-read from the
     * message.
     */
    private int msgStatus;


    private ChatPageInterface chatPageInterface;

    public AudioDialogClickListener(Dialog dialog, String msgId, String filePath, int mediaLastTime, int msgStatus, ChatPageInterface chatPageInterface) {
        this.dialog = dialog;
        this.msgId = msgId;
        this.filePath = filePath;
        this.msgStatus = msgStatus;
        this.mediaLastTime = mediaLastTime;
        this.chatPageInterface = chatPageInterface;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the null check, so the dialog closes on every choice even when nothing
        // is resent.
        dialog.dismiss();
        if (chatPageInterface != null) {
            switch (position) {
                case 0://重新发送
                    switch (msgStatus) {
                        case -3://重试
                            chatPageInterface.sendVoiceUri(msgId, mediaLastTime);
                            break;
                        case -2:
                            chatPageInterface.sendVoice(filePath, msgId, mediaLastTime);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
