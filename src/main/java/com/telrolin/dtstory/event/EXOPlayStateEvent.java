/*
 * Event reporting playback state for a play URL and voice id.
 */
package com.telrolin.dtstory.event;

public class EXOPlayStateEvent {
    /**
     * playUrl:播放地址
     * state:播放状态(PlayerStatus)
     */
    public String playUrl;
    public int state;
    public int voiceId;
    /**
     * The argument order is url, voiceId, state, while the fields are assigned state before
     * voiceId.
     */
    public EXOPlayStateEvent(String playUrl, int voiceId, int state){
        this.playUrl = playUrl;
        this.state = state;
        this.voiceId = voiceId;
    }
}
