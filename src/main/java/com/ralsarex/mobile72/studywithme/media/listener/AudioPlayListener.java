/*
 * Callbacks fired when audio playback ends, either by failure or normally.
 */
package com.ralsarex.mobile72.studywithme.media.listener;

/**
 * Description: 音频播放监听
 */
public interface AudioPlayListener {

    void onError();
    void onFinish();
}
