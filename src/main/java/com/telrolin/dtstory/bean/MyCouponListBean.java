/*
 * Holds one page of the user's coupons and parses itself from JSON through BeanParseUtil, with
 * itself as the type argument.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * 我的优惠券: one page of coupons.
 */
public class MyCouponListBean extends PublicUseBean<MyCouponListBean> {

    /**
     * Stays false when the parser leaves it unset.
     */
    private boolean more;
    private List<MyCouponItem> list;

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public List<MyCouponItem> getList() {
        return list;
    }

    public void setList(List<MyCouponItem> list) {
        this.list = list;
    }

    public static MyCouponListBean parse(String json) {
        return BeanParseUtil.parse(json, MyCouponListBean.class);
    }
}
