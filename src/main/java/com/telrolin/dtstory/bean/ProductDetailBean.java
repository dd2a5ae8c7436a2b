/*
 * Envelope whose result is a single CommonProductsBean, parsed in one call.
 */
package com.telrolin.dtstory.bean;

public class ProductDetailBean extends PublicUseBean<CommonProductsBean> {

    public static ProductDetailBean parse(String data) {
        return BeanParseUtil.parse(data, ProductDetailBean.class);
    }

}
