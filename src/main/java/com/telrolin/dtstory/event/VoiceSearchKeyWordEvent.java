/*
 * Event carrying a voice-search keyword and an int start type, stored as given.
 */
package com.telrolin.dtstory.event;

/**
 * 语音搜索到关键字
 */

public class VoiceSearchKeyWordEvent {
    public String keyWord;
    public int startType;
    public VoiceSearchKeyWordEvent(String keyWord ,int startType){
        this.keyWord = keyWord;
        this.startType = startType;
    }
}
