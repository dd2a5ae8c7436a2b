package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A titled set of icons. Each HomeIconItem has a normal image URL, a selected image URL and a
 * position type, all kept as strings.
 */
public class HomeIcons extends PublicUseBean<HomeIcons> {
    public static class HomeIconItem implements Serializable {

        public String iconurl;
        public String iconurlselected;
        public String positiontype;
    }

    public String title;
    public List<HomeIconItem> icons;
    public static HomeIcons parse(String strJson) {
        return BeanParseUtil.parse(strJson, HomeIcons.class);
    }
}
