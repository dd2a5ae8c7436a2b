/*
 * Envelope whose result is a PublicStatusBean, so errcode and errmsg come with it.
 */
package com.telrolin.dtstory.bean;

public class PublicStatusBeanData extends PublicUseBean<PublicStatusBean> {

    public static PublicStatusBeanData parse(String data) {
        return BeanParseUtil.parse(data, PublicStatusBeanData.class);
    }


}
