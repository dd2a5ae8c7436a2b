package com.telrolin.dtstory.bean;

/**
 * Wraps a single AdBanner in the ufo field.
 */
public class HomeUfoBean extends PublicUseBean<HomeUfoBean>{
    public AdBanner ufo;

    public static HomeUfoBean parse(String strJson) {
        return BeanParseUtil.parse(strJson, HomeUfoBean.class);
    }
}
