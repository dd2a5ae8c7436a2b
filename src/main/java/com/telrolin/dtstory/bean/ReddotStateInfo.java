/*
 * Red-dot state for three areas, coupon, column and messages, each with its own showflag; the
 * message part also carries dynamicmsg and noticemsg ints. It is its own envelope result type.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class ReddotStateInfo extends PublicUseBean<ReddotStateInfo> {

    public CouponStateInfo coupon;
    public WKColumnStateInfo wkcolumn;
    public MsgReadState message;

    public static ReddotStateInfo parse(String data) {
        return BeanParseUtil.parse(data, ReddotStateInfo.class);
    }


    public static class MsgReadState  implements Serializable {
        public int showflag;
        public int dynamicmsg;
        public int noticemsg;
    }


    public static class WKColumnStateInfo implements Serializable {
        public int showflag;
    }

    public static class CouponStateInfo implements Serializable {
        public int showflag;
    }

}
