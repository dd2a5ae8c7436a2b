/*
 * Turns a JSON string into an instance of the given class with fastjson. It returns null for null
 * or empty input and for any parse exception, after printing that exception's stack trace.
 */
package com.telrolin.dtstory.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * 文 件 名: BeanParseUtil
 */
public class BeanParseUtil
{
    public static <T> T parse(String content, Class<T> classT)
    {
        if (TextUtils.isEmpty(content))
        {
            return null;
        }
        try
        {
            return JSON.parseObject(content, classT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
}
