/*
 * Callbacks around a recording: before it starts, when saved with its length, or when cancelled.
 */
package com.ralsarex.mobile72.studywithme.media.listener;

/**
 * Description:音频录音监听
 */
public interface AudioRecordListener {

    void preStart();
    void onRecorded(String path, int seconds);
    void onCancel();

}
