/*
 * Serializable set of payment request fields: order ids, amount, merchant and product text, sign
 * and URL. productid starts at -1 and bcharge at false, while every other field starts at its Java
 * default.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class HuaweiPayParam implements Serializable{
    public String orderid;
    public int productid=-1;
    public String amount;
    public String merchantId;
    public String productName;
    public String productDesc;
    public String requestId;
    public String orderno;
    public String url;
    public boolean bcharge=false;
    public int  datafrom;
    public String sign;
    public  String showmoney;
    public static HuaweiPayParam parse(String strJson) {
        return BeanParseUtil.parse(strJson, HuaweiPayParam.class);
    }

}
