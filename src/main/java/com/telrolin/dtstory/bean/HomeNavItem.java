/*
 * Data for one home navigation entry: id, name, icon URL and an int type.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class HomeNavItem implements Serializable {
    public String navid;
    public String name;
    public String iconurl;
    public int type;

    public static HomeNavItem parse(String strJson) {
        return BeanParseUtil.parse(strJson, HomeNavItem.class);
    }
}
