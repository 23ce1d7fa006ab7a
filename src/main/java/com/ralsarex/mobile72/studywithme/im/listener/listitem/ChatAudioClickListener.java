/*
 * Click handler for a voice message that needs the chat connection. On click it reads the socket
 * service's connect status, and below 2 it only shows a toast. Otherwise, with a positive file id,
 * it asks DownLoadAttachmentManager to download or open the audio. It then hides the isRead image
 * and records status 2 for that id in ChatStatusUtils. A non-positive id shows a different toast.
 */
package com.ralsarex.mobile72.studywithme.im.listener.listitem;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.im.listener.ConvertedUpdateClickListener;
import com.ralsarex.mobile72.studywithme.im.provider.ChatStatusUtils;
import com.ralsarex.mobile72.studywithme.media.DownLoadAttachmentManager;

public class ChatAudioClickListener implements ConvertedUpdateClickListener {

    private boolean isLeft;
    private ImageView displayView;
    private long fileId;
    ChatStatusUtils mChatStatusUtils;
    private DownLoadAttachmentManager downLoadAttachmentManager;
    /**
     * May be null; it is hidden only when present.
     */
    private ImageView isRead;

    public ChatAudioClickListener(ImageView isRead, Context context, String msgId, String url, DownLoadAttachmentManager downLoadAttachmentManager, long fileId, ImageView displayView, boolean isLeft) {
        this.downLoadAttachmentManager = downLoadAttachmentManager;
        this.fileId = fileId;
        this.displayView = displayView;
        this.isLeft = isLeft;
        this.isRead = isRead;
        mChatStatusUtils = new ChatStatusUtils(context);
    }

    @Override
    public void onClick(View v) {
        // Stays 0 if the remote call throws, which the check below treats as not connected.
        int chatServiceState = 0;
        try {
            chatServiceState = BaseApplication.getInstance().getSocketService().getConnectStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A status of 2 or higher counts as connected; for example 1 shows the toast and 2
        // proceeds.
        if (chatServiceState < 2) {
            Toast.makeText(v.getContext(), "聊天服务器未连接", Toast.LENGTH_SHORT).show();
        } else {
            if (fileId > 0l) {
                downLoadAttachmentManager.downloadOrOpenChatAudioAttachment(fileId, displayView,isLeft);
                if (isRead != null) {
                    isRead.setVisibility(View.INVISIBLE);

                }
                // Lookup and update are keyed by the file id as a string; the write is skipped
                // when the stored value is already 2.
                if (mChatStatusUtils.find(String.valueOf(fileId)) != 2) {
                    mChatStatusUtils.update(String.valueOf(fileId), 2);
                }
            } else {
                Toast.makeText(v.getContext(), "无效的文件路径", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void updateData(long fileId, String fileResId) {
        // Only the file id changes; fileResId is ignored.
        this.fileId = fileId;
    }
}
