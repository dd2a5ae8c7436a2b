package com.telrolin.dtstory.recordfunction.Interface;

/**
 * 页面功能：合成音频交互时的接口<br>
 */
public interface ComposeAudioInterface {

    /**合成音频时更新合成进度**/
    public void updateComposeProgress(int value);
    /**合成失败**/
    public void composeFail();
    /**合成成功**/
    public void composeSuccess();
}
