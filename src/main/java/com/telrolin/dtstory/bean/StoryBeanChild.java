/*
 * Adds a playing flag and a progress string to StoryBean. There is no CREATOR of its own, so the
 * inherited StoryBean.CREATOR rebuilds a plain StoryBean and both added fields are lost.
 */
package com.telrolin.dtstory.bean;

import android.annotation.SuppressLint;

/**
 * 故事显示信息
 */
@SuppressLint("ParcelCreator")
public class StoryBeanChild extends StoryBean {
    public static final String PLAYING = "playing";
    public static final String INPROGRESS = "inprogress";

    /**
     * 是否播放
     */
    public int playing = 0;

    /**
     * 进度
     */
    public String inprogress = "0";

    public String getInprogress() {
        return inprogress;
    }

    public void setInprogress(String inprogress) {
        this.inprogress = inprogress;
    }

    public int getPlaying() {
        return playing;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

}
