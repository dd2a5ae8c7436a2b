package com.telrolin.dtstory.recordfunction.Interface;

/**
 * 页面功能： 解码操作的接口<br>
 */
public interface DecodeOperateInterface {
    /**解码成功**/
    public void decodeSuccess();
    /**解码失败**/
    public void decodeFail();
    /**解码时候更新进度**/
    public void updateDecodeProgress(int progress);
}
