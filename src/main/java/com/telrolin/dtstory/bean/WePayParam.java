/*
 * Plain serializable holder of client payment fields: prepay id, signature, timestamp, nonce,
 * package, order number, source, partner id, app id and key.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class WePayParam implements Serializable {

    //获取统一订单之后返回的支付参数
    public String prepayid;
    public String sign;
    public String timestamp;
    public String noncestr;
    public String orderno;
    public int datafrom;
    public String partnerid;
    public String appid;
    public String packagee; //"Sign=WXPay"
    public String key;

    /** 解析JSON数据*/
    public static WePayParam parse(String jsonData){
        return BeanParseUtil.parse(jsonData,WePayParam.class);

    }
}
