/*
 * Plays a stored voice file on click, handing the path and the indicator image to the shared
 * ChatAudioPlayManager.
 */
package com.ralsarex.mobile72.studywithme.im.listener.listitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.media.ChatAudioPlayManager;

public class AudioLocalClickListener implements View.OnClickListener {

    private ImageView displayView = null;
    private String filePath = null;
    private ChatAudioPlayManager chatAudioPlayManager;
    public AudioLocalClickListener(String uri, ImageView displayView, ChatAudioPlayManager chatAudioPlayManager) {
        this.filePath = uri.replace("file://", "");
        this.displayView = displayView;
        this.chatAudioPlayManager = chatAudioPlayManager;
    }
    @Override
    public void onClick(View v) {
        // An empty path, such as a uri that held only the prefix, turns the click into a no-op.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        chatAudioPlayManager.playAudio(displayView, filePath, false);

    }

    /**
     * Points the listener at another file, stripped the same way; filePath must be non-null.
     */
    public void updatefilePath(String filePath){
        this.filePath=filePath.replace("file://", "");
    }
}
