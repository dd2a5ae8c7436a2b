/*
 * Envelope whose result is a list of MyCouponItem entries, parsed in one call.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class ProductCouponListBean extends PublicUseBean<List<MyCouponItem>> {
    public static ProductCouponListBean parse(String data) {
        return BeanParseUtil.parse(data, ProductCouponListBean.class);
    }

}
