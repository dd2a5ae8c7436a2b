/*
 * Holds the short share link from a response and parses it from JSON.
 */
package com.telrolin.dtstory.bean;

public class ShareShortBean extends PublicUseBean<ShareShortBean> {

    public String shorturl; // 分享链接

    public static ShareShortBean parse(String json) {
        return BeanParseUtil.parse(json,ShareShortBean.class);
    }
}
