/*
 * One recharge record decoded from JSON: creation time as a long, order number, paid amount as
 * text, and numeric status and pay-type codes.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * 文 件 名: ChargeRecordItem
 */
public class ChargeRecordItem implements Serializable
{
    public long createtime;
    
    public String orderno;
    
    public String paymoney;
    
    public int paystatus;
    
    public int paytype;
    
    public static ChargeRecordItem parse(String json)
    {
        return BeanParseUtil.parse(json, ChargeRecordItem.class);
    }
}
