/*
 * Holds a plain list of hot search strings; parse delegates to BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class HotSearchListBean extends PublicUseBean<HotSearchListBean> {

    public List<String> list;

    public static HotSearchListBean parse(String strJson) {
        return BeanParseUtil.parse(strJson, HotSearchListBean.class);
    }
}
