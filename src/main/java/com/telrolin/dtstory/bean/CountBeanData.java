package com.telrolin.dtstory.bean;

/**
 * Wraps CountBean in PublicUseBean; parse builds the whole wrapper through BeanParseUtil.
 */
public class CountBeanData extends PublicUseBean<CountBean> {
    public static CountBeanData parse(String strJson) {
        return BeanParseUtil.parse(strJson, CountBeanData.class);
    }
}
