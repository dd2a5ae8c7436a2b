package com.telrolin.dtstory.recordfunction.Interface;

/**
 * 页面功能：录音操作的交互接口<br>
 */
public interface VoiceRecorderOperateInterface {

    /**语音被放弃**/
    public void giveUpRecordVoice();
    /**语音被恢复**/
    public void recoverRecordVoice();

    /**准备放弃录音**/
    public void prepareGiveUpRecordVoice();
    /**录音成功**/
    public void recordVoiceFinish();
    /**录音失败**/
    public void recordVoiceFail();
    /**开始录音**/
    public void recordVoiceBegin();

    /**录制时状态的改变**/
    public void recordVoiceStateChanged(int volume,long time);
}
