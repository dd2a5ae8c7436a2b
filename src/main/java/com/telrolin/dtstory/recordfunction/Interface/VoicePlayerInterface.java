package com.telrolin.dtstory.recordfunction.Interface;

/**
 * 页面功能：播放录音交互接口<br>
 */
public interface VoicePlayerInterface {

    /**播放开始**/
    public void playVoiceBegin();
    /**播放结束**/
    public void playVoiceFinish();
    /**播放失败**/
    public void playVoiceFail();
}
