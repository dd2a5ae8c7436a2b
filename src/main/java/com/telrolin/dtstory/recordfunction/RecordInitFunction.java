/*
 * Initialisation for recording: Initialise runs TestCPU, which stores in
 * RecordVariable.isBigEnding whether the device's native byte order is big-endian.
 */
package com.telrolin.dtstory.recordfunction;

import android.app.Application;

import java.nio.ByteOrder;

/**
 * 页面功能：录制项目的初始化<br>
 */
public class RecordInitFunction {


    public static  void TestCPU(){

        //cpu类型测试
        if(ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN){
            RecordVariable.isBigEnding=true;
        }else{
            RecordVariable.isBigEnding=false;
        }
    }

    public synchronized static void Initialise(Application context) {

        //cpu类型测试
        TestCPU();
    }
}
