/*
 * Holds integer codes 0 to 3 for the music player's reset, preparing, playing and pausing states.
 */
package com.telrolin.dtstory.recordfunction;

/**
 * 页面功能：音乐属性<br>
 */
public class MusicData {

    //播放状态
    public class MusicPlayerState {
        public static final int reset = 0;

        public static final int preparing = 1;

        public static final int playing = 2;

        public static final int pausing = 3;

    }
}
