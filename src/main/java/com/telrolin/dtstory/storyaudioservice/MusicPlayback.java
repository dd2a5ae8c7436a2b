/*
 * Declares a player's contract: connection, playing and state queries, stream position, and start,
 * stop, pause, play by media id, seek and callback registration.
 */
package com.telrolin.dtstory.storyaudioservice;

/**
 * 音乐播放顶层接口
 */

public interface MusicPlayback {
    boolean isConnected();
    boolean isPlaying();
    int getState();
    int getCurrentStreamPosition();
    void setState(int state);

    void start();
    void stop(boolean notifyListeners);
    void updateLastKnownStreamPosition();
    void pause();
    void play(String mediaId);
    void seekTo(int position);
    void setCallback(Callback callback);
}
