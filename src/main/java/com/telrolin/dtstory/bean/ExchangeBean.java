/*
 * Bean for an exchange result: code and message, what was exchanged, the content it refers to, an
 * amount and an expiry. parse delegates to BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class ExchangeBean extends PublicUseBean<ExchangeBean> {

    public int code;
    public String msg;
    public String exchangetype;
    public  String contenttype;
    public String contentname;
    public int contentid;
    public double money;
    public String expiretime;
    public static ExchangeBean parse(String strJson) {
        return BeanParseUtil.parse(strJson, ExchangeBean.class);
    }

}
