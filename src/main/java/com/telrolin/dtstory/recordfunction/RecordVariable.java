package com.telrolin.dtstory.recordfunction;

/**
 * 页面功能：录制模块常量的集合<br>
 */
public class RecordVariable {
    /**cpu是否是bigEnding**/
    public static boolean isBigEnding;
}
