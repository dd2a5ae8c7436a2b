/*
 * Data for one home-screen button. It holds a content type, id, title, icon URL and link, and
 * defines named string keys for button kinds.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class HomeButtonItem implements Serializable {
    /**
     * Plain string keys; this class never compares them with contenttype or any other field
     * itself.
     */
    public static final String HOMEBUTTON_NAV_ASSORTMENT="nav_assortment";
    public static final String HOMEBUTTON_NAV_TAG="nav_tag";
    public static final String HOMEBUTTON_NAV_LATESTSTORY="nav_lateststory"; //最新
    public static final String HOMEBUTTON_NAV_NEWALBUM="nav_newalbum";
    public static final String HOMEBUTTON_NAV_WEB="nav_web";
    public static final String HOMEBUTTON_NAV_SPECIAL="special";
    public static final String HOMEBUTTON_NAV_YOUZAN_WEB="nav_youzan_web";
    public   String contenttype;
    public  String contentid;
    public  String title;
    public String iconurl;
    public String link;

    public static HomeButtonItem parse(String strJson) {
        return BeanParseUtil.parse(strJson, HomeButtonItem.class);
    }

}
