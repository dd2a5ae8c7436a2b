/*
 * Shared constants for recording: sample rate in Hz, top volume rank, decode pool size, debug
 * switch and milliseconds per second.
 */
package com.telrolin.dtstory.recordfunction;

/**
 * 页面功能：常量配置<br>
 */
public class PcmConstant {
    /**录制采样率**/
    public static final int RecordSampleRate=22050;
    /**录制音量最高等级**/
    public static final int RecordVolumeMaxRank=9;
    /**解码pcm的pool count**/
    public static final int ThreadPoolCount=5;
    /**调试标记**/
    public static final boolean Debug=false;
    public static final int OneSecond=1000;


}
