/*
 * Flat status payload carrying order, payment, subscription, message and product fields side by
 * side. parse maps a string onto it, and PublicStatusBeanData wraps it as an envelope result.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;
import java.util.TreeSet;

public class PublicStatusBean implements Serializable {

    public int status;
    public String iconurl;
    public String ablumname;

    public int giveorderid;
    public int datafrom;
    public int productid;
    public int contentid;
    public int msgid;
    public String message;
    public String smscode;
    public boolean nameexists;

    public String orderid;
    public String couponprice;

    public int recordid;
    public int paystatus;
    public int issubscribe;

    /**
     * The TreeSet keeps story ids sorted in ascending order and drops duplicates.
     */
    public TreeSet<Integer> storyids;

    public String totalprice;
    public double balance;

    public String productname;

    public List<Integer> subproductids;

    public static PublicStatusBean parse(String data) {
        return BeanParseUtil.parse(data, PublicStatusBean.class);
    }
}
