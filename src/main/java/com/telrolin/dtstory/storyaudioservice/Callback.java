/*
 * Listener interface through which a player reports, per URL and voice id, completion with extra
 * fields, playback start, status changes, errors and progress, plus one call when all playback has
 * ended.
 */
package com.telrolin.dtstory.storyaudioservice;

/**
 * 音乐播放回调类
 */

public interface Callback {
    //播放完成
    void onCompletion(String url,int voiceId,String extFields);
    //开始播放
    void onPlayBegin(String url,int voiceId);
    //播放全部结束
    void onPlayOver();
    //播放状态改变 2、暂停播放 3、播放中
    void onPlaybackStatusChanged(String url,int voiceId,int state);
    //播放出错
    void onError(String url,int voiceId,String errorMsg);

    /**
     * MusicService sends the position and duration it reads from its player here, about once a
     * second while in state 3.
     */
    void onProgress(String url,int voiceId,long progress,long duration);
}
