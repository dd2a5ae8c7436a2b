package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * Order number, order_info text and a datafrom value, decoded from JSON through BeanParseUtil.
 */
public class AliPayParam implements Serializable
{
    public String orderno;
    
    public String order_info;
    
    public int datafrom;
    
    public static AliPayParam parse(String json)
    {
        return BeanParseUtil.parse(json, AliPayParam.class);
    }
    
}
