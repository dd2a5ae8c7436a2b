/*
 * Gift details for one product: its type, name, id, price, story count, a message, an icon URL and
 * a message id. Every field is private behind plain getters and setters, and the bean sits inside
 * the PublicUseBean wrapper. Unlike CommonProductsBean, it keeps storycount as a String and offers
 * no formatted price getter. realityprice is returned as the raw double, so any display formatting
 * happens elsewhere.
 */
package com.telrolin.dtstory.bean;

public class GiftInfoBean extends PublicUseBean<GiftInfoBean> {

    private int contenttype;
    private String productname;
    private int productid;
    private double realityprice;
    private String storycount;
    private String message;
    private String iconurl;
    private String msgid;

    public int getContenttype() {
        return contenttype;
    }

    public void setContenttype(int contenttype) {
        this.contenttype = contenttype;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public double getRealityprice() {
        return realityprice;
    }

    public void setRealityprice(double realityprice) {
        this.realityprice = realityprice;
    }

    public String getStorycount() {
        return storycount;
    }

    public void setStorycount(String storycount) {
        this.storycount = storycount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
    public static GiftInfoBean parse(String strJson) {
        return BeanParseUtil.parse(strJson, GiftInfoBean.class);
    }
}
