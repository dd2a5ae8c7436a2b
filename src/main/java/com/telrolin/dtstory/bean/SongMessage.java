/*
 * A play request: type is PLAYMUSIC together with songInfo, or SEEKTOMUSIC together with progress.
 * The fields can only be set from outside, never read here.
 */
package com.telrolin.dtstory.bean;

/**
 * A play request for the accompaniment: start with songInfo, or seek to progress.
 */
public class SongMessage {

    public static final int PLAYMUSIC = 1;
    public static final int SEEKTOMUSIC = 2;

    /**
     * 歌词类型: lrc
     */
    public static final int LRCTYPELRC = 0;

    private int type;
    private SongInfo songInfo;
    /**
     * Used with SEEKTOMUSIC; an int, while SongInfo keeps positions as long.
     */
    private int progress;

    public void setType(int type) {
        this.type = type;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
