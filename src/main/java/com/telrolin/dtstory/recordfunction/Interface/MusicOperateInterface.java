/*
 * Callbacks a music player screen implements for its buttons; each one receives the View that was
 * tapped.
 */
package com.telrolin.dtstory.recordfunction.Interface;

import android.view.View;

/**
 * 页面功能：音乐播放操作接口<br>
 */
public interface MusicOperateInterface {
    void goMusicPlayer(View musicNameText);
    void playPrevious(View view);
    void playToggle(View view);
    void playNext(View view);
    void collectMusic(View view);
}
