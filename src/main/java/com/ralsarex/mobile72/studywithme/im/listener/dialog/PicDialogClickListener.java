/*
 * Handles a choice in the resend dialog for an outgoing picture. The dialog always closes. For the
 * first item, status -3 calls sendPicUri with only the message id, while status -2 calls sendPic
 * with the local path and id. Other positions or statuses, or a null chat page, do nothing more.
 */
package com.ralsarex.mobile72.studywithme.im.listener.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.studywithme.im.ChatPageInterface;

public class PicDialogClickListener implements AdapterView.OnItemClickListener {
    private Dialog dialog;
    private String msgId;
    private String picPath;
    /**
     * Copied in at construction, so a later change to the message status does not reach an open
     * dialog.
     */
    private int msgStatus;


    private ChatPageInterface chatPageInterface;

    public PicDialogClickListener(Dialog dialog, String msgId, String picPath,int msgStatus, ChatPageInterface chatPageInterface) {
        this.dialog = dialog;
        this.msgId = msgId;
        this.picPath = picPath;
        this.chatPageInterface = chatPageInterface;
        this.msgStatus=msgStatus;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (chatPageInterface != null) {
            switch (position) {
                case 0://重新发送
                    // Only -3 and -2 match; any other status falls through and nothing is sent.
                    switch (msgStatus) {
                        case -3://重试
                            chatPageInterface.sendPicUri(msgId);
                            break;
                        case -2:
                            chatPageInterface.sendPic(picPath, msgId);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
